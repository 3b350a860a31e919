/*
 * Asserts, under Robolectric, what starting SyriFenApplication leaves behind: the LibCore core set
 * up with this build's application id, station group "kacp" and more than one station, a single
 * notification channel, and the Nimbus ad keys taken from string resources.
 */
package com.syrifen.syrifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;

import com.calteto.syrifen_kernel.LibCore;
import com.valtator.Nimbus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SyriFenApplicationTest {

    @Test
    public void startSetsUpCoreChannelAndAds() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric creates the application class named in the manifest, so this confirms that
        // the startup code under test is what ran.
        assertEquals(SyriFenApplication.class, app.getClass());
        assertEquals(BuildConfig.APPLICATION_ID, LibCore.getCore().getAppId());
        assertEquals("kacp", LibCore.getCore().getStationGroup());
        assertFalse(LibCore.getCore().getGlobalAppToggle().isSingleStation());
        // shadowOf exposes the channels Robolectric's NotificationManager has recorded, and
        // exactly one is expected.
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).getNotificationChannels().size());
        // Comparing against the resource keeps the key values out of the test, and the Nimbus
        // stub's static fields show what initialize received.
        assertEquals(app.getString(R.string.nimbus_publisherKey), Nimbus.publisherKey);
        assertEquals(app.getString(R.string.nimbus_apiKey), Nimbus.apiKey);
    }
}

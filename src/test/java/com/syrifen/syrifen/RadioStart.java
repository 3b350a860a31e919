/*
 * Manual run under Robolectric that prints instead of asserting: it registers a receiver logging
 * six broadcast actions, builds RadioService with station extras from system properties, binds a
 * Messenger, and sends PLAY then PAUSE. After each command it idles the main looper and prints the
 * posted notification's title, text and first action, if one is shown.
 */
package com.syrifen.syrifen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.calteto.syrifen_kernel.radio_service.RadioCommands;
import com.calteto.syrifen_kernel.radio_service.RadioNotificationManager;
import com.calteto.syrifen_kernel.radio_service.RadioService;
import com.calteto.syrifen_kernel.ui.activities.RadioInteractorActivity;
import com.calteto.syrifen_kernel.ui.fragments.tabs.RadioInteractorFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric and plays the part of a bound client: binds RadioService with
 * the station given as system properties (url, name, school, logo, id), sends PLAY then PAUSE, and
 * prints what the service broadcasts and shows. Run it with: mvn test -Dtest=RadioStart -Durl=...
 */
@RunWith(RobolectricTestRunner.class)
public class RadioStart {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The playback state, metadata and station-change actions, all routed to one printing
        // receiver.
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{RadioInteractorActivity.ACTION_PLAYBACK_STARTED,
                RadioInteractorActivity.ACTION_PLAYBACK_PAUSED, RadioInteractorActivity.ACTION_PLAYBACK_ERROR,
                RadioInteractorFragment.ACTION_PLAYBACK_NONE, RadioService.METADATA_ACTION,
                RadioService.STATION_CHANGE_ACTION}) {
            filter.addAction(action);
        }
        // An explicit export flag is required for runtime receivers from Android 14 on.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("broadcast: " + intent.getAction());
            }
        }, filter, Context.RECEIVER_EXPORTED);

        // Extras come from -D system properties; a missing property just yields a null extra.
        Intent intent = new Intent(app, RadioService.class)
                .putExtra(RadioService.STATION_URL, System.getProperty("url"))
                .putExtra(RadioService.STATION_NAME, System.getProperty("name"))
                .putExtra(RadioService.STATION_SCHOOL, System.getProperty("school"))
                .putExtra(RadioService.STATION_LOGO, System.getProperty("logo"))
                .putExtra(RadioService.STATION_ID, System.getProperty("id"));
        // create runs onCreate only, so the intent reaches the service solely through the direct
        // onBind call.
        RadioService service = Robolectric.buildService(RadioService.class, intent).create().get();
        Messenger messenger = new Messenger(service.onBind(intent));
        for (RadioCommands command : new RadioCommands[]{RadioCommands.PLAY, RadioCommands.PAUSE}) {
            System.out.println("send: " + command);
            // Unlike in RadioServiceTest, each message carries only the command's ordinal as what,
            // with no obj.
            messenger.send(Message.obtain(null, command.ordinal()));
            // Idling delivers the message and runs whatever it queues before the notification is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            Notification shown = shadowOf(app.getSystemService(android.app.NotificationManager.class))
                    .getNotification(RadioNotificationManager.getNotificationId());
            // Skipped when nothing is posted under the shared id.
            if (shown != null) {
                System.out.println("notification: " + shown.extras.getString(Notification.EXTRA_TITLE) + " | "
                        + shown.extras.getString(Notification.EXTRA_TEXT) + " | " + shown.actions[0].title);
            }
        }
    }
}

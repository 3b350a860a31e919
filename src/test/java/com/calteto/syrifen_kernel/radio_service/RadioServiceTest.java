/*
 * Robolectric tests that drive RadioService as a bound client: the service is built and created
 * before each test, a Messenger is bound, and RadioCommands go out with their ordinal as what and
 * a station map as obj, each followed by idling the main looper. Outcomes are read from recorded
 * broadcasts, the shadow notification manager, the media session's playback state, the
 * AnalyticsManager log and private fields reached by reflection.
 */
package com.calteto.syrifen_kernel.radio_service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.media.MediaBrowserCompat.MediaItem;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import androidx.media.MediaBrowserServiceCompat;

import com.calteto.syrifen_kernel.model.Attributes;
import com.calteto.syrifen_kernel.model.apiResponseUsers.UsersMetadata;
import com.calteto.syrifen_kernel.ui.activities.LoadingActivity;
import com.calteto.syrifen_kernel.ui.activities.RadioInteractorActivity;
import com.calteto.syrifen_kernel.ui.fragments.tabs.RadioInteractorFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class RadioServiceTest {

    /**
     * Shorthands for the two broadcast actions most assertions compare against.
     */
    private static final String STARTED = RadioInteractorActivity.ACTION_PLAYBACK_STARTED;
    private static final String PAUSED = RadioInteractorActivity.ACTION_PLAYBACK_PAUSED;

    private final Application app = RuntimeEnvironment.getApplication();
    private final Intent bindIntent = new Intent("client");
    private ServiceController<RadioService> controller;
    private RadioService service;
    private Messenger messenger;

    @Before
    public void bind() {
        // create runs onCreate but not onStartCommand; calling onBind directly yields the binder
        // the Messenger wraps.
        controller = Robolectric.buildService(RadioService.class, bindIntent).create();
        service = controller.get();
        messenger = new Messenger(service.onBind(bindIntent));
    }

    @After
    public void clearAdId() {
        // getAdId is static, so it is reset after every test to keep one test's value out of the
        // next.
        LoadingActivity.getAdId = "";
    }

    private void send(RadioCommands command, Map<String, String> station) throws Exception {
        // The command's ordinal becomes the message what and the station map its obj; idling then
        // delivers it on the main looper.
        messenger.send(Message.obtain(null, command.ordinal(), station));
        idle();
    }

    private static void idle() {
        // Runs every task queued on the main looper, including posted handler callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the station map the service reads; URL, name and school all end in the id, and every
     * station is in group kacp.
     */
    private static Map<String, String> station(String id) {
        Map<String, String> station = new HashMap<>();
        station.put(RadioService.STATION_URL, "http://stream.test/" + id);
        station.put(RadioService.STATION_NAME, "Name " + id);
        station.put(RadioService.STATION_SCHOOL, "School " + id);
        station.put(RadioService.STATION_ID, id);
        station.put(RadioService.STATION_GROUP, "kacp");
        return station;
    }

    /**
     * All broadcasts the application has sent so far, oldest first.
     */
    private List<Intent> broadcasts() {
        return shadowOf(app).getBroadcastIntents();
    }

    private Intent lastIntent() {
        return broadcasts().get(broadcasts().size() - 1);
    }

    private String lastBroadcast() {
        return lastIntent().getAction();
    }

    /**
     * The notification currently posted under the shared id, or null when none is.
     */
    private Notification notification() {
        return shadowOf(app.getSystemService(NotificationManager.class))
                .getNotification(RadioNotificationManager.getNotificationId());
    }

    /**
     * Reads the URL set on the wrapped player through private field hops; null when the playback
     * manager has no player, as after a stop.
     */
    private String dataSource() {
        Object player = ReflectionHelpers.getField(ReflectionHelpers.getField(service, "mRadioManager"), "player");
        return player == null ? null : ReflectionHelpers.getField(ReflectionHelpers.getField(player, "exoPlayer"), "dataSource");
    }

    private MediaSessionCompat session() {
        return ReflectionHelpers.getField(service, "mediaSession");
    }

    private MediaSessionCompat.Callback sessionCallback() {
        // Gets the callback registered on the session from its private implementation, so tests
        // can press play, pause and stop as a media controller would.
        return ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(session(), "mImpl"), "getCallback");
    }

    /**
     * Playback state as seen by the session's controller, compared with PlaybackStateCompat
     * constants.
     */
    private int sessionState() {
        return session().getController().getPlaybackState().getState();
    }

    /**
     * Expects a started broadcast, a foreground notification with the station's name, school and a
     * Pause button, and the ad id appended to the stream URL as the lsid parameter.
     */
    @Test
    public void playStartsForegroundWithStationAndAdId() throws Exception {
        LoadingActivity.getAdId = "ad1";
        send(RadioCommands.PLAY, station("a"));
        assertEquals(STARTED, lastBroadcast());
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals("Name a", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("School a", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Pause", shown.actions[0].title);
        assertEquals("http://stream.test/a?lsid=gaid:ad1", dataSource());
    }

    @Test
    public void stationLogoBecomesTheLargeIcon() throws Exception {
        // Writes a real 4 by 4 PNG to a temp file so the service can load it through a file URI.
        File logo = File.createTempFile("logo", ".png");
        try (FileOutputStream out = new FileOutputStream(logo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Map<String, String> station = station("a");
        station.put(RadioService.STATION_LOGO, logo.toURI().toString());
        send(RadioCommands.PLAY, station);
        // The logo loads on a background thread, so this polls up to 100 times, 20 ms apart, for
        // about 2 s in all, idling the looper each round to run the posted update.
        for (int i = 0; i < 100 && notification().getLargeIcon() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        // A width of 4 shows the large icon came from the written file.
        assertEquals(4, notification().getLargeIcon().getBitmap().getWidth());
    }

    /**
     * Covers the Messenger path and the notification button: after PAUSE the button reads Play,
     * UPDATE_STATE adds exactly one broadcast repeating the current state, and two button presses
     * toggle paused and started.
     */
    @Test
    public void pauseResumeAndStateThroughMessengerAndNotification() throws Exception {
        send(RadioCommands.PLAY, station("a"));
        send(RadioCommands.PAUSE, null);
        assertEquals(PAUSED, lastBroadcast());
        assertEquals("Play", notification().actions[0].title);
        send(RadioCommands.RESUME, null);
        assertEquals(STARTED, lastBroadcast());
        // Counted so the next assertion proves UPDATE_STATE sends one broadcast, not zero or two.
        int sent = broadcasts().size();
        send(RadioCommands.UPDATE_STATE, null);
        assertEquals(sent + 1, broadcasts().size());
        assertEquals(STARTED, lastBroadcast());

        // Fires the button's PendingIntent; idling delivers it to the receiver, and the rebuilt
        // button then carries the opposite action.
        notification().actions[0].actionIntent.send();
        idle();
        assertEquals(PAUSED, lastBroadcast());
        notification().actions[0].actionIntent.send();
        idle();
        assertEquals(STARTED, lastBroadcast());
        assertEquals("Pause", notification().actions[0].title);
    }

    /**
     * Session callbacks must update both the broadcasts and the session's playback state; onStop
     * must also leave the foreground and drop the player, so dataSource reads null.
     */
    @Test
    public void sessionControlsReachThePlayer() throws Exception {
        send(RadioCommands.PLAY, station("a"));
        sessionCallback().onPause();
        assertEquals(PAUSED, lastBroadcast());
        assertEquals(PlaybackStateCompat.STATE_PAUSED, sessionState());
        sessionCallback().onPlay();
        assertEquals(STARTED, lastBroadcast());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, sessionState());
        sessionCallback().onStop();
        assertEquals(RadioInteractorFragment.ACTION_PLAYBACK_NONE, lastBroadcast());
        assertEquals(PlaybackStateCompat.STATE_STOPPED, sessionState());
        assertTrue(shadowOf(service).isForegroundStopped());
        assertNull(dataSource());
    }

    /**
     * RESUME before any PLAY is expected to broadcast an error; after a stop, RESUME must play the
     * last station again, with no ad id since none is set.
     */
    @Test
    public void resumeWithoutPlayerPlaysTheStationAgain() throws Exception {
        send(RadioCommands.RESUME, null);
        assertEquals(RadioInteractorActivity.ACTION_PLAYBACK_ERROR, lastBroadcast());
        send(RadioCommands.PLAY, station("a"));
        sessionCallback().onStop();
        send(RadioCommands.RESUME, null);
        assertEquals(STARTED, lastBroadcast());
        assertEquals("http://stream.test/a", dataSource());
    }

    /**
     * Transient loss pauses and gain resumes; a permanent loss pauses and abandons focus with the
     * service as listener, and a later gain leaves it paused.
     */
    @Test
    public void audioFocusLossPausesAndTransientGainResumes() throws Exception {
        send(RadioCommands.PLAY, station("a"));
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals(PAUSED, lastBroadcast());
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(STARTED, lastBroadcast());
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertEquals(PAUSED, lastBroadcast());
        assertEquals(service, shadowOf(app.getSystemService(AudioManager.class)).getLastAbandonedAudioFocusListener());
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(PAUSED, lastBroadcast());
    }

    /**
     * Expects a title to be broadcast unchanged, but "ab" to be replaced by the station's school
     * and name joined with " : ".
     */
    @Test
    public void songTitlesAreBroadcast() throws Exception {
        send(RadioCommands.PLAY, station("a"));
        service.onMetadataUpdated("Artist - Song");
        assertEquals("Artist - Song", lastIntent().getStringExtra(RadioService.METADATA));
        service.onMetadataUpdated("ab");
        Intent last = lastIntent();
        assertEquals(RadioService.METADATA_ACTION, last.getAction());
        assertEquals("School a : Name a", last.getStringExtra(RadioService.METADATA));
    }

    /**
     * A station change then destroy must log two listening records, CHANGED_STATION then
     * APP_WAS_CLOSED; durations vary, so the regex strips the seconds before comparing.
     */
    @Test
    public void listeningTimeIsRecordedOnStationChangeAndClose() throws Exception {
        send(RadioCommands.PLAY, station("a"));
        send(RadioCommands.PLAY, station("b"));
        controller.destroy();
        List<String> records = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AnalyticsManager")) {
            if (item.msg.startsWith("Listening time")) {
                records.add(item.msg.replaceAll(", \\d+ s", ""));
            }
        }
        assertEquals(List.of("Listening time: station a, group kacp, CHANGED_STATION",
                "Listening time: station b, group kacp, APP_WAS_CLOSED"), records);
    }

    /**
     * Unbinding must cancel the notification and leave no RadioNotificationManager receiver
     * registered.
     */
    @Test
    public void unbindHidesNotificationAndUnregistersReceiver() throws Exception {
        send(RadioCommands.PLAY, station("a"));
        controller.unbind();
        assertNull(notification());
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .noneMatch(w -> w.broadcastReceiver instanceof RadioNotificationManager));
    }

    /**
     * Builds an unmanaged station with the same URL, name and school pattern as station(), plus a
     * logo that may be null.
     */
    private static UsersMetadata stored(String id, String logo) {
        Attributes attributes = new Attributes();
        attributes.setStream("http://stream.test/" + id);
        attributes.setStationName("Name " + id);
        attributes.setStationSchool("School " + id);
        attributes.setStationLogo(logo);
        UsersMetadata station = new UsersMetadata();
        station.setId(id);
        station.setAttributes(attributes);
        return station;
    }

    /**
     * Three stations are stored and two items are expected, the second subtitled "Name c"; of the
     * three, only b has no logo.
     */
    @Test
    public void browserListsStoredStationsAndPlaysById() {
        Realm.getDefaultInstance().executeTransaction(realm -> {
            realm.insertOrUpdate(stored("a", "file:///logo-a.png"));
            realm.insertOrUpdate(stored("b", null));
            realm.insertOrUpdate(stored("c", "file:///logo-c.png"));
        });
        MediaBrowserServiceCompat.BrowserRoot root = service.onGetRoot("client", 0, null);
        // Result's constructor is not public, so it is called by reflection; onLoadChildren fills
        // the private mediaItems list read next.
        service.onLoadChildren(root.getRootId(), ReflectionHelpers.callConstructor(MediaBrowserServiceCompat.Result.class,
                ReflectionHelpers.ClassParameter.from(Object.class, "test")));
        List<MediaItem> items = ReflectionHelpers.getField(service, "mediaItems");
        assertEquals(2, items.size());
        assertEquals("Name c", items.get(1).getDescription().getSubtitle());

        // Playing by media id must broadcast the station id and start that station's stored
        // stream.
        sessionCallback().onPlayFromMediaId("c", null);
        assertEquals("c", lastIntent().getStringExtra(RadioService.UPDATED_STATION_ID));
        assertEquals("http://stream.test/c", dataSource());
        service.onMetadataUpdated("Artist - Song");
        // Read from the session's private implementation; the song title is expected under the
        // album key and the station id as media id.
        MediaMetadataCompat metadata = ReflectionHelpers.getField(ReflectionHelpers.getField(session(), "mImpl"), "mMetadata");
        assertEquals("c", metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
        assertEquals("Artist - Song", metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM));

        // An unknown media id must send no broadcast at all.
        int sent = broadcasts().size();
        sessionCallback().onPlayFromMediaId("unknown", null);
        assertEquals(sent, broadcasts().size());
    }
}

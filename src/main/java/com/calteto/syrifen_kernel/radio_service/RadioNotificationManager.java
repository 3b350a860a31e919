/*
 * Owns the single playback notification and also receives its button's broadcasts. Each
 * createNotification call makes a new builder whose action is Play only for PAUSED and Pause for
 * every other status, and starts a background logo download when the URL changes.
 * updateNotification posts the result, hideNotification cancels it, and onReceive maps the
 * button's broadcast to service.pause or service.resume.
 */
package com.calteto.syrifen_kernel.radio_service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.calteto.syrifen_kernel.utils.EventReason;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Builds the station notification with a pause or play button, and receives those buttons'
 * broadcasts to pause or resume the service.
 */
public class RadioNotificationManager extends BroadcastReceiver {

    /**
     * On Android O and later a notification on this channel appears only once
     * createNotificationChannels has created it.
     */
    private static final String CHANNEL_ID = "radio_playback";
    private static final int NOTIFICATION_ID = 1;
    private static final String ACTION_PAUSE = "com.sampledev.radiostream.pause";
    private static final String ACTION_PLAY = "com.sampledev.radiostream.play";

    private final RadioService service;
    private final NotificationManager notificationManager;
    /**
     * Logo results are posted here so the stale check and field writes run on the main looper, not
     * the download thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null after hideNotification, which keeps a late logo from posting the notification again.
     */
    private NotificationCompat.Builder builder;
    private String logoUrl;
    private Bitmap logo;

    public RadioNotificationManager(RadioService service, boolean singleStation) {
        this.service = service;
        notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Requires API 26, where NotificationChannel first exists; low importance means the channel
     * makes no sound.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    public static void createNotificationChannels(Context context) {
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Radio playback",
                NotificationManager.IMPORTANCE_LOW);
        context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
    }

    public static int getNotificationId() {
        return NOTIFICATION_ID;
    }

    public Notification createNotification(Context context, RadioStatus status, String stationName,
                                           String stationSchool, String logoUrl) {
        // Only a new non-null URL starts a download; a null URL keeps the current logo, and a
        // repeated URL reuses it.
        if (logoUrl != null && !logoUrl.equals(this.logoUrl)) {
            this.logoUrl = logoUrl;
            // Cleared so the new station does not show the old station's logo while its own
            // downloads.
            logo = null;
            loadLogo(logoUrl);
        }
        boolean paused = status == RadioStatus.PAUSED;
        // The button carries the opposite action: PAUSED builds ACTION_PLAY, while PLAYING,
        // CONNECTING or any other status builds ACTION_PAUSE.
        Intent intent = new Intent(paused ? ACTION_PLAY : ACTION_PAUSE).setPackage(context.getPackageName());
        PendingIntent button = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(stationName)
                .setContentText(stationSchool)
                .setLargeIcon(logo)
                .setOngoing(true)
                .addAction(paused ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause,
                        paused ? "Play" : "Pause", button);
        return builder.build();
    }

    public void updateNotification(Context context, RadioStatus status, String stationName,
                                   String stationSchool, String logoUrl) {
        notificationManager.notify(NOTIFICATION_ID,
                createNotification(context, status, stationName, stationSchool, logoUrl));
    }

    public void hideNotification() {
        notificationManager.cancel(NOTIFICATION_ID);
        builder = null;
    }

    /**
     * Each call downloads on its own thread; an IOException is only logged, leaving no large icon.
     */
    private void loadLogo(String url) {
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                mainHandler.post(() -> {
                    // Drops results for a superseded URL or a hidden notification: if A is still
                    // loading when B arrives, A's bitmap is discarded.
                    if (url.equals(logoUrl) && builder != null) {
                        logo = bitmap;
                        notificationManager.notify(NOTIFICATION_ID, builder.setLargeIcon(bitmap).build());
                    }
                });
            } catch (IOException e) {
                Log.w("RadioNotification", "Station logo not loaded: " + url, e);
            }
        }).start();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Pause is recorded as MAIN_PAUSE_BUTTON; other actions are ignored.
        if (ACTION_PAUSE.equals(intent.getAction())) {
            service.pause(EventReason.MAIN_PAUSE_BUTTON);
        } else if (ACTION_PLAY.equals(intent.getAction())) {
            service.resume();
        }
    }
}

/*
 * Runs radio playback as a media browser service. Station details arrive through bound intent
 * extras, Messenger commands or media-session calls, and are kept in shared fields that play(),
 * resume() and the session callback all read. Commands go to RadioPlaybackManager, which reports
 * status and stream metadata back through its callback interface; those reports drive the
 * foreground notification, broadcasts to the UI and the session's state and metadata. Audio focus
 * is requested before playback starts or resumes, and focus changes pause or resume playback.
 * Media-id lookups and onPlayFromMediaId depend on the list built in onLoadChildren, so they find
 * nothing until a client has loaded children.
 */
package com.calteto.syrifen_kernel.radio_service;

import android.app.Notification;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.core.app.ServiceCompat;
import androidx.core.content.ContextCompat;
import androidx.media.MediaBrowserServiceCompat;

import com.calteto.syrifen_kernel.DaggerCore;
import com.calteto.syrifen_kernel.LibCore;
import com.calteto.syrifen_kernel.managers.AnalyticsManager;
import com.calteto.syrifen_kernel.managers.RealmManager;
import com.calteto.syrifen_kernel.model.Attributes;
import com.calteto.syrifen_kernel.model.apiResponseUsers.UsersMetadata;
import com.calteto.syrifen_kernel.toggles.GlobalAppToggle;
import com.calteto.syrifen_kernel.ui.activities.LoadingActivity;
import com.calteto.syrifen_kernel.ui.activities.RadioInteractorActivity;
import com.calteto.syrifen_kernel.ui.fragments.tabs.RadioInteractorFragment;
import com.calteto.syrifen_kernel.utils.EventReason;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.inject.Inject;

public class RadioService extends MediaBrowserServiceCompat implements
        RadioPlaybackManager.RadioPlayerCallback, AudioManager.OnAudioFocusChangeListener {

    /**
     * The app id is prefixed with no separator, so each host app gets its own metadata action
     * string.
     */
    public static final String METADATA_ACTION = LibCore.getCore().getAppId() + "metadata_action";
    public static final String METADATA = "metadata";
    public static final String STATION_CHANGE_ACTION = "station_change_action";
    public static final String UPDATED_STATION_ID = "updated_station_id";

    /**
     * These keys are shared by intent extras, Messenger maps and media-item extras bundles. They
     * are not final, so reassigning one would change the key for every reader.
     */
    public static String STATION_URL = "station_url";
    public static String STATION_LOGO = "station_logo";
    public static String STATION_NAME = "station_name";
    public static String STATION_SCHOOL = "station_school";
    public static String STATION_ID = "station_id";
    public static String STATION_GROUP = "station_group";
    @Inject
    GlobalAppToggle mGlobalAppToggle;
    /**
     * Station whose listening time analytics is tracking. It differs from mStationId after a new
     * station is selected and until play() records the switch.
     */
    private String mTrackedStationId;
    private String mTrackedStationGroup;
    /**
     * Guards against calling startForeground twice, or stopForeground when the service is not in
     * the foreground.
     */
    private boolean isForegroundNotificationStarted;
    /**
     * True while mRadioNotificationManager is registered as a receiver. play() registers it once
     * and onUnbind undoes it.
     */
    private boolean isNotificationReceiverRegistered;
    private RadioPlaybackManager mRadioManager;
    private RadioNotificationManager mRadioNotificationManager;
    private String mCurrentStationUrl;
    private MediaSessionCompat mediaSession;
    private String mCurrentStationName;
    private String mCurrentStationSchool;
    private String mStationLogoUrl;
    private String mStationId;
    private String mStationGroup;
    private AnalyticsManager mAnalyticsManager;
    /**
     * Receives commands from clients that bind with a non-browser intent; see RadioCommandHandler.
     */
    final Messenger mMessenger = new Messenger(new RadioCommandHandler());
    private MediaControllerCompat.TransportControls transportControls;
    private AudioManager mAudioManager;
    /**
     * Shared builder. setMediaSessionMetadata fills the station fields and updateSongInfo adds the
     * album text, so each metadata object the session publishes carries both.
     */
    MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder();

    private AudioAttributes playbackAttributes;

    /**
     * Set when focus is lost briefly while playing, so that a later focus gain resumes only
     * playback that was interrupted.
     */
    private boolean isAudioFocusLost;

    /**
     * Result of the latest requestAudioFocus call. play() and resume() start audio only when it
     * equals AUDIOFOCUS_REQUEST_GRANTED.
     */
    int audioFocusResult;

    /**
     * Starts true and is flipped by the session's onPlay and onPause callbacks. onAudioFocusChange
     * reads it to decide whether to resume after a transient loss.
     */
    private boolean playing = true;

    /**
     * Becomes true after the first setMediaSessionMetadata. Until then updateSongInfo only stores
     * the album text and does not publish it.
     */
    private boolean nameUpdated = false;

    @Override
    public void onCreate() {
        super.onCreate();
        mediaSession = new MediaSessionCompat(this, SESSION_TAG);
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        // Initial actions, advertised before any playback. setMediaPlaybackState replaces them
        // with a set that depends on the state.
        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder()
                .setActions(
                        PlaybackStateCompat.ACTION_PLAY |
                                PlaybackStateCompat.ACTION_PLAY_PAUSE |
                                PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID |
                                PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
                                PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                );

        mediaSession.setPlaybackState(stateBuilder.build());

        // Injection runs here and again below. mGlobalAppToggle must be set before
        // RadioNotificationManager is built at the end of onCreate.
        DaggerCore.getComponent().inject(this);
        mediaSession.setCallback(new MediaSessionCompat.Callback() {

            @Override
            public void onPlay() {
                super.onPlay();
                // Reached through transportControls.play() from the service's resume() and from
                // external media controllers. It marks the session as playing and sets the flag
                // used for focus decisions.
                requestAudioFocus();
                mRadioManager.resume();
                mediaSession.setActive(true);
                setMediaPlaybackState(PlaybackStateCompat.STATE_PLAYING);
                playing = true;

            }

            // Skip actions are advertised, but both callbacks only call the base implementation,
            // so a skip request does not change the station.
            @Override
            public void onSkipToPrevious() {
                super.onSkipToPrevious();

            }

            @Override
            public void onSkipToNext() {
                super.onSkipToNext();

            }

            @Override
            public void onPause() {
                super.onPause();
                // Reached from the service's pause() through transportControls.pause() as well as
                // from external controllers. Clearing playing keeps a later transient focus loss
                // from marking playback for auto-resume.
                mRadioManager.pause();
                setMediaPlaybackState(PlaybackStateCompat.STATE_PAUSED);
                playing = false;


            }

            @Override
            public void onPlayFromSearch(String query, Bundle extras) {
                // The search query is not used; the current station is resumed.
                super.onPlayFromSearch(query, extras);
                mRadioManager.resume();
                mediaSession.setActive(true);
                setMediaPlaybackState(PlaybackStateCompat.STATE_PLAYING);

            }

            @Override
            public void onPlayFromMediaId(String mediaId, Bundle extras) {
                super.onPlayFromMediaId(mediaId, extras);
                try {
                    // Looks up the item in the list from onLoadChildren. If no item matches, the
                    // null result throws on the next line, the catch below prints the exception,
                    // and nothing else in this method runs.
                    MediaBrowserCompat.MediaItem preparedMedia = getMediaById(mediaId);

                    MediaDescriptionCompat description = preparedMedia.getDescription();
                    Bundle stationInfo = description.getExtras();

                    // Overwrites the shared station fields, so later resume() calls, notifications
                    // and analytics use this station.
                    mCurrentStationUrl = stationInfo.getString(STATION_URL);
                    mCurrentStationName = stationInfo.getString(STATION_NAME);
                    mCurrentStationSchool = stationInfo.getString(STATION_SCHOOL);
                    mStationLogoUrl = stationInfo.getString(STATION_LOGO);
                    mStationId = stationInfo.getString(STATION_ID);
                    mStationGroup = stationInfo.getString(STATION_GROUP);

                    mediaSession.setActive(true);

                    // This goes straight to the playback manager and skips the service's play().
                    // No analytics session is logged, and there is no focus check or notification
                    // receiver registration here. The service's own play() and resume() have
                    // already started the stream and say so in the extras.
                    if (extras == null || !extras.getBoolean(STREAM_STARTED)) {
                        mRadioManager.play(String.valueOf(description.getMediaUri()));
                    }

                    setMediaPlaybackState(PlaybackStateCompat.STATE_PLAYING);
                    setMediaSessionMetadata(preparedMedia);

                    // Tells UI listeners which station is now current.
                    Intent updatedStation = new Intent(STATION_CHANGE_ACTION);
                    updatedStation.putExtra(UPDATED_STATION_ID, mStationId);
                    sendBroadcast(updatedStation);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStop() {
                super.onStop();
                mRadioManager.stop();
                setMediaPlaybackState(PlaybackStateCompat.STATE_STOPPED);
            }
        });

        // Set the session's token so that client activities can communicate with it.
        setSessionToken(mediaSession.getSessionToken());

        // Controller on the service's own session. pause() and resume() route through its
        // transport controls so the session callbacks update the session state.
        MediaControllerCompat mediaController = new MediaControllerCompat(this, mediaSession);
        transportControls = mediaController.getTransportControls();
        DaggerCore.getComponent().inject(this);
        mAudioManager = (AudioManager) getApplicationContext().getSystemService(AUDIO_SERVICE);

        playbackAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        // Focus is requested at creation, before any stream plays; later requests overwrite
        // audioFocusResult.
        requestAudioFocus();
        mRadioManager = new RadioPlaybackManager(getApplicationContext());
        // Registering the service as callback lets onPlaybackStatusChanged and onMetadataUpdated
        // receive player events.
        mRadioManager.setRadioPlayerCallback(this);
        // Single-station mode is fixed at creation from the injected toggle.
        mRadioNotificationManager = new RadioNotificationManager(this, mGlobalAppToggle.isSingleStation());
        mAnalyticsManager = new AnalyticsManager(this);

    }

    public void requestAudioFocus() {
        // Request audio focus for playback; this service is the focus change listener

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Delayed gain is accepted, so the request can return AUDIOFOCUS_REQUEST_DELAYED.
            // play() and resume() then do not start audio, and a later AUDIOFOCUS_GAIN resumes
            // only if isAudioFocusLost is set.
            AudioFocusRequest focusRequest =
                    new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                            .setAudioAttributes(playbackAttributes)
                            .setAcceptsDelayedFocusGain(true)
                            .setOnAudioFocusChangeListener(this)
                            .build();
            audioFocusResult = mAudioManager.requestAudioFocus(focusRequest);

        } else {
            // Before Android O the stream-based request is used, with the same listener.
            audioFocusResult = mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);

        }
    }

    /**
     * Returns the neighbouring item by index. For example, with items [a, b, c] and mediaId b,
     * indexOf gives 1 and c's id is returned; an index past either end makes get throw
     * IndexOutOfBoundsException.
     */
    private String getNextMediaId(String mediaId) {
        MediaBrowserCompat.MediaItem preparedMedia = getMediaById(mediaId);
        int nextIndex = mediaItems.indexOf(preparedMedia) + 1;
        return mediaItems.get(nextIndex).getMediaId();
    }

    private String getPreviousMediaId(String mediaId) {
        MediaBrowserCompat.MediaItem preparedMedia = getMediaById(mediaId);
        int previousIndex = mediaItems.indexOf(preparedMedia) - 1;
        return mediaItems.get(previousIndex).getMediaId();
    }

    private boolean hasPrevious(String mediaId) {
        MediaBrowserCompat.MediaItem preparedMedia = getMediaById(mediaId);
        // An unknown id gives index -1, which is also reported as having no previous item.
        int currentIndex = mediaItems.indexOf(preparedMedia);
        return currentIndex > 0;
    }


    private boolean hasNext(String mediaId) {
        int currentIndex = mediaItems.indexOf(getMediaById(mediaId));
        return currentIndex < mediaItems.size();
    }

    @Override
    public IBinder onBind(Intent intent) {
        String action = intent.getAction();

        // Clients binding with the media browser action get the base binder. Any other bind is
        // treated as a command client: its extras set the current station, an absent extra sets
        // the field to null, and the Messenger binder is returned.
        if (SERVICE_INTERFACE.equals(action)) {
            return super.onBind(intent);
        }

        mCurrentStationUrl = intent.getStringExtra(STATION_URL);
        mCurrentStationName = intent.getStringExtra(STATION_NAME);
        mCurrentStationSchool = intent.getStringExtra(STATION_SCHOOL);
        mStationLogoUrl = intent.getStringExtra(STATION_LOGO);
        mStationId = intent.getStringExtra(STATION_ID);
        mStationGroup = intent.getStringExtra(STATION_GROUP);

        return mMessenger.getBinder();
    }

    @Override
    public void onAudioFocusChange(int focusState) {
        switch (focusState) {
            // Resumes only after a transient loss that interrupted playback, then clears the flag.
            case AudioManager.AUDIOFOCUS_GAIN:
                if (isAudioFocusLost) {
                    resume();
                    isAudioFocusLost = false;
                }
                break;
            // Permanent loss pauses with MAIN_PAUSE_BUTTON, which also abandons focus.
            // isAudioFocusLost is not set, so no auto-resume follows.
            case AudioManager.AUDIOFOCUS_LOSS:
                pause(EventReason.MAIN_PAUSE_BUTTON);
                break;
            // Both transient losses, ducking included, pause playback; isAudioFocusLost is set
            // only if playing is still true.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                pause(EventReason.AUDIO_SOURCE_WAS_CHANGED);
                if (playing) {
                    isAudioFocusLost = true;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlaybackStatusChanged(RadioStatus state) {
        // The notification is refreshed for every status using the current station fields. The
        // status is then mapped to a broadcast action, and a status with no case here, such as
        // CONNECTING, sends no broadcast.
        updateNotification(state, mCurrentStationName, mCurrentStationSchool, mStationLogoUrl);
        String action = null;
        switch (state) {
            case PLAYING:
                action = RadioInteractorActivity.ACTION_PLAYBACK_STARTED;
                break;
            case PAUSED:
                action = RadioInteractorActivity.ACTION_PLAYBACK_PAUSED;
                break;
            case ERROR:
                action = RadioInteractorActivity.ACTION_PLAYBACK_ERROR;
                break;
            case NONE:
                action = RadioInteractorFragment.ACTION_PLAYBACK_NONE;
                break;
        }

        if (action != null) {
            Intent intent = new Intent(action);
            sendBroadcast(intent);
        }
    }

    @Override
    public void onMetadataUpdated(String metadata) {
        Intent metadataBroadCastIntent = new Intent(METADATA_ACTION);
        // Missing metadata, or text of five characters or fewer, is replaced by "school : name".
        // For example, a title of " " with school X and name Y becomes "X : Y".
        if (metadata == null || metadata.length() <= 5) {
            metadata = mCurrentStationSchool + " : " + mCurrentStationName;
        }
        metadataBroadCastIntent.putExtra(METADATA, metadata);
        sendBroadcast(metadataBroadCastIntent);

        // The same text is stored as the session's album field.
        updateSongInfo(metadata);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the session, stops the stream and records listening time with APP_WAS_CLOSED.
        // Any exception is printed and ignored, so later steps after a failure are skipped.
        try {
            mediaSession.setActive(false);
            mediaSession.release();
            mRadioManager.stop();

            mAnalyticsManager.recordListeningTime(mStationId, mStationGroup, EventReason.APP_WAS_CLOSED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Cleanup depends on receiver registration. If play() never registered the receiver, focus
        // is not abandoned and the notification is not hidden here.
        if (isNotificationReceiverRegistered) {
            mAudioManager.abandonAudioFocus(this);
            mRadioNotificationManager.hideNotification();
            unregisterReceiver(mRadioNotificationManager);
            isNotificationReceiverRegistered = false;
        }

        return super.onUnbind(intent);
    }

    private void play(String streamUrl) {
        // On the first play, tracking starts without recording anything. For example, if tracking
        // "A" and mStationId is "B", A's listening time is recorded with CHANGED_STATION and
        // tracking moves to B. A session-start event is logged on every call, even when focus is
        // refused or the URL is null and nothing plays.
        if (mTrackedStationId == null) {
            mTrackedStationId = mStationId;
            mTrackedStationGroup = mStationGroup;
        } else {
            if (!mTrackedStationId.equals(mStationId))  {
                mAnalyticsManager.recordListeningTime(mTrackedStationId, mTrackedStationGroup, EventReason.CHANGED_STATION);
            }
        }
        mAnalyticsManager.logSessionStarted(mStationId, mStationGroup);
        mTrackedStationId = mStationId;
        mTrackedStationGroup = mStationGroup;
        requestAudioFocus();
        if (streamUrl != null && audioFocusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            // Registered once per binding, as an exported receiver, for the notification's play
            // and pause actions.
            if (!isNotificationReceiverRegistered) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.sampledev.radiostream.pause");
                intentFilter.addAction("com.sampledev.radiostream.play");

                ContextCompat.registerReceiver(this, mRadioNotificationManager, intentFilter, ContextCompat.RECEIVER_EXPORTED);
                isNotificationReceiverRegistered = true;
            }

            mRadioManager.play(streamUrl);
            // Without a station id the session is not updated and keeps its previous state and
            // metadata.
            if (mStationId != null && !mStationId.isEmpty()) {
                // Pushes the station through the session so browser clients see the same station.
                // The extras keep onPlayFromMediaId from playing the session's media URI again.
                Bundle started = new Bundle();
                started.putBoolean(STREAM_STARTED, true);
                transportControls.playFromMediaId(mStationId, started);
                setMediaPlaybackState(PlaybackStateCompat.STATE_PLAYING);
            }
        }
    }

    public void resume() {
        // Analytics is recorded before the focus check, so the event is logged even if focus is
        // refused.
        mAnalyticsManager.recordSessionOrAddEvent(mStationId, mStationGroup);
        requestAudioFocus();
        if (audioFocusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            // If the manager cannot resume, the current URL is played from the start and the
            // session is synced as in play(). Otherwise transportControls.play() lets the session
            // callback mark playback as playing.
            if (!mRadioManager.resume()) {
                mRadioManager.play(mCurrentStationUrl);
                if (mStationId != null && !mStationId.isEmpty()) {
                    Bundle started = new Bundle();
                    started.putBoolean(STREAM_STARTED, true);
                    transportControls.playFromMediaId(mStationId, started);
                    setMediaPlaybackState(PlaybackStateCompat.STATE_PLAYING);
                }
            } else {
                transportControls.play();
            }
        }
    }

    public void pause(EventReason pauseReason) {
        // Logs a pause event with its reason, pauses the player, then syncs the session through
        // its pause callback. Only MAIN_PAUSE_BUTTON gives up focus; pauses caused by a transient
        // loss keep focus registration, so a later gain can resume.
        mAnalyticsManager.addEventWithReason(AudioEventType.pause, mStationId, new Date(), pauseReason);
        mRadioManager.pause();
        transportControls.pause();
        if (pauseReason == EventReason.MAIN_PAUSE_BUTTON) {
            mAudioManager.abandonAudioFocus(this);
        }
    }

    public void updateSongInfo(String metadata) {
        metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, metadata);
        if (nameUpdated) {
            mediaSession.setMetadata(metadataBuilder.build());
        }
    }

    private void updateNotification(RadioStatus state, String stationName, String stationSchool, String logoUrl) {
        // PLAYING, CONNECTING and PAUSED keep the service in the foreground. Any other status
        // leaves the foreground with false, so the notification stays posted.
        if (!(state == RadioStatus.PLAYING || state == RadioStatus.CONNECTING || state == RadioStatus.PAUSED)) {
            if (isForegroundNotificationStarted) {
                stopForeground(false);
                isForegroundNotificationStarted = false;
            }
        } else {
            // The first qualifying status creates the notification and starts the foreground;
            // later statuses only update it. From Android O the media-playback foreground type is
            // declared through ServiceCompat.
            if (!isForegroundNotificationStarted) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Notification notification = mRadioNotificationManager.createNotification(this, state,
                            stationName, stationSchool, logoUrl);

                    ServiceCompat.startForeground(this, RadioNotificationManager.getNotificationId(),
                            notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
                    isForegroundNotificationStarted = true;
                } else {
                    Notification notification = mRadioNotificationManager.createNotification(this, state, stationName, stationSchool, logoUrl);
                    startForeground(RadioNotificationManager.getNotificationId(), notification);
                    isForegroundNotificationStarted = true;
                }
            } else {
                mRadioNotificationManager.updateNotification(this, state, stationName, stationSchool, logoUrl);
            }
        }
    }


    /**
     * Filled by onLoadChildren and replaced on each call. It is null until the first load, which
     * getMediaById treats as no match.
     */
    private List<MediaBrowserCompat.MediaItem> mediaItems;

    private MediaBrowserCompat.MediaItem getMediaById(String mediaId) {
        if (mediaItems != null) {
            for (MediaBrowserCompat.MediaItem item : mediaItems) {
                // Linear search; Objects.equals lets a null id match an item whose id is null.
                if (Objects.equals(item.getMediaId(), mediaId)) {
                    return item;
                }
            }
        }
        return null;
    }

    private void setMediaSessionMetadata(MediaBrowserCompat.MediaItem item) {
        // Items built by onLoadChildren always carry icon and media URIs, because only stations
        // with both a logo and a stream are added.
        if (item.getDescription() != null) {
            metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, item.getDescription().getIconUri().toString());
            metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, String.valueOf(item.getDescription().getMediaId()));
            metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, item.getDescription().getTitle().toString());
            metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, item.getDescription().getMediaUri().toString());
            // Duration is set to -1 instead of a real length.
            metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, -1);
        }
        mediaSession.setMetadata(metadataBuilder.build());
        // After this, updateSongInfo publishes each new album text at once.
        nameUpdated = true;
    }

    /**
     * Matches msg.what against RadioCommands ordinals, so senders must use the same enum order.
     * Any value that is not UPDATE_STATE, PLAY or RESUME is handled as a pause.
     */
    class RadioCommandHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == RadioCommands.UPDATE_STATE.ordinal()) {
                mRadioManager.changeState();
            } else if (msg.what == RadioCommands.PLAY.ordinal()) {
                // PLAY may carry a Map of station keys to values. Without one, the previously set
                // station is played again.
                if (msg.obj != null) {
                    Map<String, String> stationInfo = (Map<String, String>) msg.obj;
                    mCurrentStationUrl = stationInfo.get(STATION_URL);
                    mCurrentStationName = stationInfo.get(STATION_NAME);
                    mCurrentStationSchool = stationInfo.get(STATION_SCHOOL);
                    mStationLogoUrl = stationInfo.get(STATION_LOGO);
                    mStationId = stationInfo.get(STATION_ID);
                    mStationGroup = stationInfo.get(STATION_GROUP);
                }
                // A non-empty LoadingActivity.getAdId is appended as an lsid parameter. The suffix
                // always starts with "?", so it is added as the first query parameter.
                if (LoadingActivity.getAdId.equals("")) {
                    play(mCurrentStationUrl);
                } else {
                    play(mCurrentStationUrl + "?lsid=gaid:" + LoadingActivity.getAdId);
                }
            } else if (msg.what == RadioCommands.RESUME.ordinal()) {
                resume();
            } else {
                pause(EventReason.MAIN_PAUSE_BUTTON);
            }
        }
    }

    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        // Every client receives the same root id, which onLoadChildren recognises.
        return new BrowserRoot(MY_MEDIA_ROOT_ID, null);
    }

    @Override
    public void onLoadChildren(String parentId, final Result<List<MediaBrowserCompat.MediaItem>> result) {
        // mediaItems is rebuilt on every call, even for an unknown parent, so loading any other
        // parent empties the list that media-id lookups use.
        mediaItems = new ArrayList<>();
        if (MY_MEDIA_ROOT_ID.equals(parentId)) {
            RealmManager realmManager = RealmManager.realmManager();
            List<UsersMetadata> listOfStations = realmManager.getAllStations();
            // Each station from Realm becomes a playable item whose extras carry the keys that
            // onPlayFromMediaId reads. Stations missing a logo or a stream URL are left out.
            for (UsersMetadata usersMetadata : listOfStations) {
                Attributes attributes = usersMetadata.getAttributes();
                Bundle bundle = new Bundle();
                bundle.putString(STATION_URL, attributes.getStream());
                bundle.putString(STATION_NAME, attributes.getStationName());
                bundle.putString(STATION_SCHOOL, attributes.getStationSchool());
                bundle.putString(STATION_LOGO, attributes.getStationLogo());
                bundle.putString(STATION_ID, usersMetadata.getId());
                bundle.putString(STATION_GROUP, LibCore.getCore().getStationGroup());
                if (attributes.getStationLogo() != null && attributes.getStream() != null) {
                    bundle.putString(STATION_GROUP, LibCore.getCore().getStationGroup());
                    MediaDescriptionCompat description = new MediaDescriptionCompat.Builder()
                            .setMediaId(usersMetadata.getId())
                            .setTitle(attributes.getStationSchool())
                            .setSubtitle(attributes.getStationName())
                            .setDescription(attributes.getStationDescription())
                            .setIconUri(Uri.parse(attributes.getStationLogo()))
                            .setMediaUri(Uri.parse(attributes.getStream()))
                            .setExtras(bundle)
                            .build();

                    MediaBrowserCompat.MediaItem mediaItem = new MediaBrowserCompat.MediaItem(
                            description,
                            MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);

                    mediaItems.add(mediaItem);
                }
            }
        }
        result.sendResult(mediaItems);
    }

    /**
     * Completion and error reports from the player are not acted on here. ERROR broadcasts come
     * from onPlaybackStatusChanged.
     */
    @Override
    public void onCompletion() {
    }

    @Override
    public void onError(String error) {
    }

    /**
     * Root id returned by onGetRoot and matched in onLoadChildren.
     */
    private static final String MY_MEDIA_ROOT_ID = "my_media_root_id";
    private static final String SESSION_TAG = "MY_MEDIA_SESSION";
    /**
     * Extras flag set by play() and resume() when they push a station through playFromMediaId.
     */
    private static final String STREAM_STARTED = "stream_started";

    private void setMediaPlaybackState(int state) {
        PlaybackStateCompat.Builder playbackstateBuilder = new PlaybackStateCompat.Builder();
        // PAUSE is advertised while playing and PLAY otherwise, alongside play/pause and skip. The
        // state reports a fixed position of 3 and a speed of 1.
        if (state == PlaybackStateCompat.STATE_PLAYING) {
            playbackstateBuilder.setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_PAUSE);
        } else {
            playbackstateBuilder.setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_PLAY);
        }
        playbackstateBuilder.setState(state, 3L, 1);
        mediaSession.setPlaybackState(playbackstateBuilder.build());
    }


}

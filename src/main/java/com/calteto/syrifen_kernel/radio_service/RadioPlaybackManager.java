/*
 * Keeps the current Player and its RadioStatus: play swaps in a fresh player as CONNECTING,
 * onPlayerPrepared starts it as PLAYING, pause and resume switch between PAUSED and PLAYING, and
 * stop tears it down to NONE. Every change goes through setStatus, which forwards it to the
 * callback.
 */
package com.calteto.syrifen_kernel.radio_service;

import android.content.Context;
import android.media.AudioManager;

import java.io.IOException;

/**
 * Drives one Player at a time and reports its state to a RadioPlayerCallback.
 */
public class RadioPlaybackManager {

    public interface RadioPlayerCallback {
        void onPlaybackStatusChanged(RadioStatus state);

        void onMetadataUpdated(String metadata);

        void onCompletion();

        void onError(String error);
    }

    private final Context context;
    private RadioPlayerCallback radioPlayerCallback;
    private Player player;
    private RadioStatus status = RadioStatus.NONE;

    public RadioPlaybackManager(Context context) {
        this.context = context;
    }

    public void setRadioPlayerCallback(RadioPlayerCallback radioPlayerCallback) {
        this.radioPlayerCallback = radioPlayerCallback;
    }

    public void play(String streamUrl) {
        if (player != null) {
            // The previous station's player is released before the new one replaces it.
            player.release();
        }
        player = new STExoPlayer(this, context, AudioManager.STREAM_MUSIC, null, false);
        // Reported before setDataSource, so a failure reads as CONNECTING then ERROR.
        setStatus(RadioStatus.CONNECTING);
        try {
            player.setDataSource(streamUrl);
        } catch (IOException | RuntimeException e) {
            // Any IOException or runtime failure is reported as error 0, 0; the failed player is
            // kept.
            onPlayerError(player, 0, 0);
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
            setStatus(RadioStatus.PAUSED);
        }
    }

    /**
     * @return false when there is no player to resume, so the caller has to play again
     */
    public boolean resume() {
        if (player == null) {
            return false;
        }
        // Only a PAUSED player resumes; for any other status it returns true and changes nothing.
        if (status == RadioStatus.PAUSED) {
            player.resume();
            setStatus(RadioStatus.PLAYING);
        }
        return true;
    }

    public void stop() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        // NONE is reported even when there was no player.
        setStatus(RadioStatus.NONE);
    }

    public void changeState() {
        // Re-sends the unchanged status, so the callback hears it again.
        setStatus(status);
    }

    void onPlayerPrepared() {
        player.start();
        setStatus(RadioStatus.PLAYING);
    }

    void onPlayerError(Player failed, int what, int extra) {
        setStatus(RadioStatus.ERROR);
        radioPlayerCallback.onError("Player error " + what + ", " + extra);
    }

    void onPlayerCompletion() {
        radioPlayerCallback.onCompletion();
    }

    /**
     * No null check on the callback, so setRadioPlayerCallback must run before any status change.
     */
    private void setStatus(RadioStatus status) {
        this.status = status;
        radioPlayerCallback.onPlaybackStatusChanged(status);
    }
}

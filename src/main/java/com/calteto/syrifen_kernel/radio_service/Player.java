/*
 * Playback backend behind RadioPlaybackManager, which calls setDataSource on play, start once
 * prepared, pause, resume, and stop then release on teardown; release also runs on a replaced
 * player.
 */
package com.calteto.syrifen_kernel.radio_service;

import android.content.Context;

import java.io.IOException;

/**
 * An audio player driven by RadioPlaybackManager.
 */
public interface Player {
    boolean isPlaying();

    void setAudioStreamType(int streamType);

    void setDataSource(String dataSource) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    void prepareAsync() throws IllegalStateException;

    void pause();

    void start();

    void resume();

    void reset();

    void setVolume(float left, float right);

    void setWakeMode(Context context, int mode);

    void seekToLive();

    void release();

    void stop();
}

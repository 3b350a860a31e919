/*
 * Adapts a SimpleSTPlayer to the Player interface used by RadioPlaybackManager, forwarding
 * playback calls and reporting prepare, error and completion back to that manager. Setting a data
 * source counts as preparation, because onPrepared fires as soon as it returns. prepareAsync,
 * reset, setAudioStreamType, setWakeMode and seekToLive do nothing.
 */
package com.calteto.syrifen_kernel.radio_service;

import android.content.Context;

import java.io.IOException;

import smarttones.com.sdk.player.STToneListener;
import smarttones.com.sdk.player.SimpleSTPlayer;

public class STExoPlayer implements Player {
    private SimpleSTPlayer exoPlayer;
    private RadioPlaybackManager radioPlaybackManager;

    STExoPlayer(RadioPlaybackManager radioPlaybackManager, Context context, Integer stream, STToneListener stToneListener, boolean debug) {
        // A null manager is rejected because every callback forwards to it. The stream, listener
        // and debug arguments go straight to the wrapped player.
        if (radioPlaybackManager == null) {
            throw new IllegalArgumentException("RadioPlaybackManager cannot be null");
        }
        this.radioPlaybackManager = radioPlaybackManager;
        this.exoPlayer = new SimpleSTPlayer(context, stream, stToneListener, debug);
    }

    @Override
    public boolean isPlaying() {
        return this.exoPlayer.isPlaying();
    }

    @Override
    public void setAudioStreamType(int streamType) {
    }

    @Override
    public void setDataSource(String dataSource) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        this.exoPlayer.setDataSource(dataSource);
        // The manager is told the player is prepared inside this call, before it returns. If the
        // wrapped setDataSource throws, no prepared callback happens.
        onPrepared(this);
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
    }

    @Override
    public void pause() {
        this.exoPlayer.pause();
    }

    @Override
    public void start() {
        this.exoPlayer.start();
    }

    @Override
    public void resume() {
        this.exoPlayer.resume();
    }

    @Override
    public void reset() {
    }

    @Override
    public void setVolume(float left, float right) {
        this.exoPlayer.setVolume(left, right);
    }

    @Override
    public void setWakeMode(Context context, int mode) {
    }

    @Override
    public void seekToLive() {
    }

    @Override
    public void release() {
        this.exoPlayer.release();
    }

    @Override
    public void stop() {
        this.exoPlayer.stop();
    }

    public void onPrepared(STExoPlayer player) {
        this.radioPlaybackManager.onPlayerPrepared();
    }

    public boolean onError(STExoPlayer player, int what, int extra) {
        // The player argument is ignored and this wrapper is passed instead. The method always
        // returns true after forwarding.
        this.radioPlaybackManager.onPlayerError(this, what, extra);
        return true;
    }

    public void onCompletion(STExoPlayer player) {
        this.radioPlaybackManager.onPlayerCompletion();
    }
}

/*
 * States RadioPlaybackManager reports; NONE at first and after stop.
 */
package com.calteto.syrifen_kernel.radio_service;

public enum RadioStatus {
    NONE,
    CONNECTING,
    PLAYING,
    PAUSED,
    ERROR
}

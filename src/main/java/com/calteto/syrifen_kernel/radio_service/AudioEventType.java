/*
 * Event kinds that AnalyticsManager.addEventWithReason writes to the log.
 */
package com.calteto.syrifen_kernel.radio_service;

public enum AudioEventType {
    play,
    pause
}

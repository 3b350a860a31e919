/*
 * Reasons attached to AnalyticsManager listening-time records and events.
 */
package com.calteto.syrifen_kernel.utils;

public enum EventReason {
    MAIN_PAUSE_BUTTON,
    AUDIO_SOURCE_WAS_CHANGED,
    APP_WAS_CLOSED,
    CHANGED_STATION
}

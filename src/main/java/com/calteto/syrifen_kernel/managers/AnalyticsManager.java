/*
 * Tracks one listening session at a time and reports sessions, durations and events only through
 * Log.i. A session opens when logSessionStarted stamps sessionStart, called directly or through
 * recordSessionOrAddEvent, and recordListeningTime closes it; a close with no open session is
 * dropped.
 */
package com.calteto.syrifen_kernel.managers;

import android.content.Context;
import android.util.Log;

import com.calteto.syrifen_kernel.radio_service.AudioEventType;
import com.calteto.syrifen_kernel.utils.EventReason;

import java.util.Date;

/**
 * Keeps the open listening session in memory and writes each record to Logcat.
 */
public class AnalyticsManager {

    private static final String TAG = "AnalyticsManager";

    /**
     * Null means no open session; otherwise the wall-clock time the current one began.
     */
    private Date sessionStart;

    public AnalyticsManager(Context context) {
    }

    public void logSessionStarted(String stationId, String stationGroup) {
        sessionStart = new Date();
        Log.i(TAG, "Session started: station " + stationId + ", group " + stationGroup);
    }

    /**
     * Closes the open session, if any, and records how many seconds it lasted.
     */
    public void recordListeningTime(String stationId, String stationGroup, EventReason reason) {
        if (sessionStart == null) {
            return;
        }
        // Integer division drops the remainder, so 2,999 ms between start and close logs 2 s.
        long seconds = (new Date().getTime() - sessionStart.getTime()) / 1000;
        // Cleared so a repeated close without a new start logs nothing.
        sessionStart = null;
        Log.i(TAG, "Listening time: station " + stationId + ", group " + stationGroup + ", "
                + seconds + " s, " + reason);
    }

    public void recordSessionOrAddEvent(String stationId, String stationGroup) {
        if (sessionStart == null) {
            logSessionStarted(stationId, stationGroup);
        } else {
            addEventWithReason(AudioEventType.play, stationId, new Date(), null);
        }
    }

    public void addEventWithReason(AudioEventType type, String stationId, Date date, EventReason reason) {
        Log.i(TAG, "Event " + type + ": station " + stationId + " at " + date + ", " + reason);
    }
}

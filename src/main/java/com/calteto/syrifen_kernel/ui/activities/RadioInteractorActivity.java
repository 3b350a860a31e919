/*
 * Broadcast actions the tests expect when playback starts, pauses or fails.
 */
package com.calteto.syrifen_kernel.ui.activities;

public class RadioInteractorActivity {
    public static final String ACTION_PLAYBACK_STARTED = "action_playback_started";
    public static final String ACTION_PLAYBACK_PAUSED = "action_playback_paused";
    public static final String ACTION_PLAYBACK_ERROR = "action_playback_error";
}

/*
 * Action the tests expect broadcast after a session stop.
 */
package com.calteto.syrifen_kernel.ui.fragments.tabs;

public class RadioInteractorFragment {
    public static final String ACTION_PLAYBACK_NONE = "action_playback_none";
}

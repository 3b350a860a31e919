package com.calteto.syrifen_kernel.ui.activities;

/**
 * With the ad id ad1, the stream URL gains ?lsid=gaid:ad1.
 */
public class LoadingActivity {
    /**
     * The advertising id, appended to stream URLs when not empty.
     */
    public static String getAdId = "";
}

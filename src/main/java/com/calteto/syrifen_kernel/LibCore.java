/*
 * Static holder for startup configuration: initCore builds an immutable LibCore, replacing any
 * earlier one, and getCore hands it out. getCore returns null until initCore has run, and
 * AppModule's provider calls getGlobalAppToggle on that result, so initCore must run before Dagger
 * injects anything.
 */
package com.calteto.syrifen_kernel;

import com.calteto.syrifen_kernel.toggles.GlobalAppToggle;

/**
 * Holds what the app hands to the core library at startup: its toggles, name, links and ids.
 */
public class LibCore {

    /**
     * The single shared instance, set only by initCore.
     */
    private static LibCore core;

    private final GlobalAppToggle globalAppToggle;
    private final String appName;
    private final String shareLink;
    private final String apiEndPoint;
    private final String stationGroup;
    private final String appId;

    private LibCore(GlobalAppToggle globalAppToggle, String appName, String shareLink, String apiEndPoint,
                    String stationGroup, String appId) {
        this.globalAppToggle = globalAppToggle;
        this.appName = appName;
        this.shareLink = shareLink;
        this.apiEndPoint = apiEndPoint;
        this.stationGroup = stationGroup;
        this.appId = appId;
    }

    /**
     * Each call replaces the stored instance; no argument is checked for null.
     */
    public static void initCore(GlobalAppToggle globalAppToggle, String appName, String shareLink, String apiEndPoint,
                                String stationGroup, String appId) {
        core = new LibCore(globalAppToggle, appName, shareLink, apiEndPoint, stationGroup, appId);
    }

    public static LibCore getCore() {
        return core;
    }

    public GlobalAppToggle getGlobalAppToggle() {
        return globalAppToggle;
    }

    public String getStationGroup() {
        return stationGroup;
    }

    public String getAppId() {
        return appId;
    }
}

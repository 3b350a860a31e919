// Stand-in for the Adswizz SDK's configuration: keeps the two ids it is given.
package com.adswizz.sdk;

public class AdswizzSDKConfig {

    private final String installationId;
    private final String playerId;

    public AdswizzSDKConfig(String installationId, String playerId) {
        this.installationId = installationId;
        this.playerId = playerId;
    }
}

// Stand-in for the Adswizz audio ad SDK: keeps its configuration and plays no ads.
package com.adswizz.sdk;

import android.content.Context;

public final class AdswizzSDK {

    public static final AdswizzSDK INSTANCE = new AdswizzSDK();

    private AdswizzSDKConfig config;

    public void initialize(Context context, AdswizzSDKConfig config) {
        this.config = config;
    }
}

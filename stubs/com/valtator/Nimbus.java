// Stand-in for the Nimbus ad SDK: keeps the keys it is given and shows no ads.
package com.valtator;

import android.content.Context;

public class Nimbus {

    public static boolean testMode;
    public static String publisherKey;
    public static String apiKey;

    public static void initialize(Context context, String publisherKey, String apiKey) {
        Nimbus.publisherKey = publisherKey;
        Nimbus.apiKey = apiKey;
    }
}

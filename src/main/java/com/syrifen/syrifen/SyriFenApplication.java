/*
 * Starts the app process: multidex is enabled before anything else loads. onCreate then sets up
 * Realm storage and passes the app name, share link, API endpoint, station group and application
 * id to the core library. It then starts Nimbus from string resources found by name, creates
 * notification channels on Oreo and later, and initializes AdswizzSDK. The instance is kept in a
 * static field for getContext.
 */
package com.syrifen.syrifen;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.valtator.Nimbus;
import com.adswizz.sdk.AdswizzSDK;
import com.adswizz.sdk.AdswizzSDKConfig;
import com.calteto.syrifen_kernel.LibCore;
import com.calteto.syrifen_kernel.dagger.AppComponent;
import com.calteto.syrifen_kernel.radio_service.RadioNotificationManager;
import com.calteto.syrifen_kernel.toggles.GlobalAppToggle;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * Application class that sets up storage, the core library and the ad SDKs at startup.
 */
public class SyriFenApplication extends MultiDexApplication {

    /**
     * Assigned in onCreate, so getContext returns null before the application has been created.
     */
    private static SyriFenApplication context;
    AppComponent mComponent;

    /**
     * The cast only works when the manifest declares this class as the application; any other
     * application class throws ClassCastException.
     */
    public static AppComponent getComponent(Context context) {
        return ((SyriFenApplication) context.getApplicationContext()).mComponent;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs in attachBaseContext, before onCreate, so classes in secondary dex files can
        // load during startup.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        context = this;

        //setup realm
        Realm.init(this);
        // A schema change deletes the local database instead of migrating it, so stored data is
        // lost when models change.
        RealmConfiguration config = new RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build();
        Realm.setDefaultConfiguration(config);

        // This must run before the Nimbus block, which reads the app id through LibCore.getCore().
        LibCore.initCore(
                new GlobalAppToggle(this, R.raw.global_toggle),
                getString(R.string.app_name),
                getString(R.string.share_link),
                BuildConfig.API_END_POINT,
                BuildConfig.stationGroup,
                BuildConfig.APPLICATION_ID);

        // Nimbus ads, set up from the app's string resources
        int nimbusPublisherKeyIdentifier = 0;
        int nimbusApiKeyIdentifier = 0;

        PackageManager manager = getPackageManager();
        try {
            Resources resourcesForApplication = manager.getResourcesForApplication(LibCore.getCore().getAppId());
            // getIdentifier returns 0 when no resource has that name, and getString(0) then throws
            // Resources.NotFoundException, which the catch below absorbs.
            nimbusPublisherKeyIdentifier = resourcesForApplication.getIdentifier("nimbus_publisherKey", "string", LibCore.getCore().getAppId());
            nimbusApiKeyIdentifier = resourcesForApplication.getIdentifier("nimbus_apiKey", "string", LibCore.getCore().getAppId());
            Nimbus.initialize(context, resourcesForApplication.getString(nimbusPublisherKeyIdentifier), resourcesForApplication.getString(nimbusApiKeyIdentifier));
            // DEBUG is false in this build, so test mode is off.
            Nimbus.testMode = BuildConfig.DEBUG;
        } catch (Exception e) {
            // Missing Nimbus keys leave Nimbus uninitialized
        }

        // Notification channel is mandatory for Android Oreo and more.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            RadioNotificationManager.createNotificationChannels(this);

        AdswizzSDKConfig adswizzSDKConfig = new AdswizzSDKConfig("YOUR_ADSWIZZ_ID", "YOUR_ADSWIZZ_ID");
        AdswizzSDK.INSTANCE.initialize(this, adswizzSDKConfig);
    }

    /**
     * @return SyriFenApplication current instance
     */
    public static SyriFenApplication getContext() {
        return context;
    }
}

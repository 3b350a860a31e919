/*
 * Builds the Dagger component on the first getComponent call and reuses it; its module reads
 * LibCore, so initCore must run before any injection.
 */
package com.calteto.syrifen_kernel;

import com.calteto.syrifen_kernel.dagger.AppComponent;
import com.calteto.syrifen_kernel.dagger.DaggerAppComponent;

/**
 * Holds the one AppComponent of the core library.
 */
public class DaggerCore {

    private static AppComponent component;

    public static AppComponent getComponent() {
        if (component == null) {
            component = DaggerAppComponent.create();
        }
        return component;
    }
}

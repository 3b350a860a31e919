package com.calteto.syrifen_kernel.dagger;

import com.calteto.syrifen_kernel.LibCore;
import com.calteto.syrifen_kernel.toggles.GlobalAppToggle;

import dagger.Module;
import dagger.Provides;

/**
 * Provides the toggles that the app gave to LibCore.
 */
@Module
public class AppModule {
    @Provides
    static GlobalAppToggle provideGlobalAppToggle() {
        // Throws NullPointerException if LibCore.initCore has not run yet.
        return LibCore.getCore().getGlobalAppToggle();
    }
}

/*
 * Dagger component whose only entry point injects fields into a RadioService.
 */
package com.calteto.syrifen_kernel.dagger;

import com.calteto.syrifen_kernel.radio_service.RadioService;

import dagger.Component;

@Component(modules = AppModule.class)
public interface AppComponent {
    void inject(RadioService radioService);
}

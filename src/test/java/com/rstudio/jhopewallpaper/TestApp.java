/*
 * Sets up the application under test: Fresco starts with buffer-backed memory chunks and native
 * code off, then a client to the Picasso-named provider authority is opened and closed at once.
 */
package com.rstudio.jhopewallpaper;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

/** Host-only set-up under Robolectric: Fresco without native code, and Picasso's provider created. */
public class TestApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true).build());
        // Acquiring the client is what creates the provider; only that creation is wanted, so the
        // client is released straight away.
        getContentResolver().acquireContentProviderClient("com.rstudio.jhopewallpaper.com.squareup.picasso").close();
    }
}

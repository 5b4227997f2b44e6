package com.facebook.drawee.backends.pipeline;

import android.content.Context;

/**
 * Stand-in for Fresco's entry point (com.facebook.fresco:fresco), the one call the app makes.
 * The real 1.13.0 AARs resolve, but Fresco.initialize stops under Robolectric: SoLoader reads the
 * application's nativeLibraryDir, which the host leaves unset. Nothing in the app draws through
 * Fresco, so initializing only records the application context.
 */
public class Fresco {
    private static Context applicationContext;

    public static void initialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}

package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

/**
 * Stand-in for MPAndroidChart 2.x's Easing (the library is served only from JitPack). Holds the
 * one easing curve the app asks for.
 */
public class Easing {

    public enum EasingOption implements TimeInterpolator {
        /** Speeds up over the first half, slows down over the second. */
        EaseInOutQuad;

        @Override
        public float getInterpolation(float t) {
            if (t < 0.5f) {
                return 2 * t * t;
            }
            float u = 1 - t;
            return 1 - 2 * u * u;
        }
    }
}

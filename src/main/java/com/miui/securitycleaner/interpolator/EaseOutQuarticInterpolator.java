/*
 * Quartic ease-out computing 1 − (t−1)^4, so 0.5 maps to 0.9375 and 1 maps to 1.
 */
package com.miui.securitycleaner.interpolator;

import android.view.animation.Interpolator;

public class EaseOutQuarticInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        input -= 1.0f;
        return -(input * (input * input * input) - 1.0f);
    }
}

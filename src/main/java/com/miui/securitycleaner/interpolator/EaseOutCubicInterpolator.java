/*
 * Cubic ease-out computing (t−1)^3 + 1, so 0.5 maps to 0.875 and motion slows near the end.
 */
package com.miui.securitycleaner.interpolator;

import android.view.animation.Interpolator;

public class EaseOutCubicInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        input -= 1.0f;
        return input * input * input + 1;
    }
}

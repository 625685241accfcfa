/*
 * Quartic ease-in that returns the input to the fourth power, so 0.5 maps to 0.0625.
 */
package com.miui.securitycleaner.interpolator;

import android.view.animation.Interpolator;

public class EaseInQuarticInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        return input * input * input * input;
    }
}

/*
 * Cubic ease-in that returns the input cubed, so 0.5 maps to 0.125 and motion starts slowly.
 */
package com.miui.securitycleaner.interpolator;

import android.view.animation.Interpolator;

public class EaseInCubicInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        return input * input * input;
    }
}

/*
 * Quartic ease-in-out that doubles the input; below 1 it gives 0.5·x^4, otherwise 1 − 0.5·(x−2)^4.
 * So 0.25 maps to 0.03125 and 0.75 to 0.96875.
 */
package com.miui.securitycleaner.interpolator;

import android.view.animation.Interpolator;

public class EaseInOutQuarticInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        input = input * 2;
        if (input < 1) {
            return input * (0.5f * input * input * input);
        } else {
            input = input - 2;
            return -0.5f * (input * (input * input * input) - 2.0f);
        }
    }
}

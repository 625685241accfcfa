/*
 * Sine ease-in-out computing −0.5·(cos(πt) − 1), so 0 maps to 0, 0.5 to 0.5 and 1 to 1.
 */
package com.miui.securitycleaner.interpolator;

import android.view.animation.Interpolator;

public class EaseInOutSineInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        return -0.5f * (float) (Math.cos(Math.PI * input) - 1);
    }
}

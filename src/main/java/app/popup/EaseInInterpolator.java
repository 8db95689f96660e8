/*
 * Interpolator with curve t*t*(2t-1): it runs from 0 to 1 but dips below zero early, for example
 * -0.03125 at t=0.25.
 */
package app.popup;

import android.view.animation.Interpolator;

public class EaseInInterpolator implements Interpolator {

    private final float strength;

    public EaseInInterpolator() {
        this.strength = 1.0f;
    }

    @Override
    public float getInterpolation(float t) {
        return t * t * (2.0f * t - 1.0f);
    }

}

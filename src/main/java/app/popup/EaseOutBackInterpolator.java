/*
 * Ease-out curve with tension 0.7 that overshoots 1 before settling: about 1.0144 at t=0.8, then
 * exactly 1 at t=1.
 */
package app.popup;

import android.view.animation.Interpolator;

public class EaseOutBackInterpolator implements Interpolator {

    private final float tension;

    public EaseOutBackInterpolator() {
        this.tension = 0.7f;
    }

    @Override
    public float getInterpolation(float t) {
        return ((t - 1) * (t - 1) * ((tension + 1) * (t - 1) + tension) + 1.0f);
    }

}

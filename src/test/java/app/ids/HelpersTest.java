/*
 * Checks helpers under app.ids and the popup easing curves: a boolean setting round trip, points
 * on the volume curve, the bundled font, and the start, end and dip or overshoot of each
 * interpolator.
 */
package app.ids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Typeface;

import app.popup.EaseInInterpolator;
import app.popup.EaseOutBackInterpolator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void settingsAreStoredInGameSettingsAndReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        // Before any write, the supplied default, true, comes back.
        assertTrue(SettingsPrefs.getBoolSetting(context, "Sound", true));
        SettingsPrefs.putBoolSetting(context, "Sound", false);
        assertFalse(SettingsPrefs.getBoolSetting(context, "Sound", true));
        // Reading straight from the GameSettings preferences file fixes the file name and key the
        // helper must use.
        assertFalse(context.getSharedPreferences("GameSettings", Context.MODE_PRIVATE).getBoolean("Sound", true));
    }

    @Test
    public void volumeCurveMapsStepsOntoLogScale() {
        // Four points with 100 steps: step 0 gives 0, step 60 the default volume, step 90 half
        // volume, and the top step positive infinity.
        assertEquals(0f, SettingsPrefs.volumeCurve(0, 100), 0f);
        assertEquals(SettingsPrefs.defaultVolume, SettingsPrefs.volumeCurve(60, 100), 1e-6f);
        assertEquals(0.5f, SettingsPrefs.volumeCurve(90, 100), 1e-6f);
        assertEquals(Float.POSITIVE_INFINITY, SettingsPrefs.volumeCurve(100, 100), 0f);
    }

    @Test
    public void fontLoaderLoadsTheBundledFont() {
        Typeface font = FontLoader.load(RuntimeEnvironment.getApplication(), 0);
        // Only checks that the result is not the default typeface instance.
        assertNotSame(Typeface.DEFAULT, font);
    }

    @Test
    public void popupCurvesStartAtZeroEndAtOneAndDipOrOvershoot() {
        EaseInInterpolator easeIn = new EaseInInterpolator();
        EaseOutBackInterpolator easeOutBack = new EaseOutBackInterpolator();
        assertEquals(0f, easeIn.getInterpolation(0f), 1e-6f);
        assertEquals(1f, easeIn.getInterpolation(1f), 1e-6f);
        // At a quarter of the time the ease-in curve is slightly below zero, -1/32, before it
        // rises to 1.
        assertEquals(-0.03125f, easeIn.getInterpolation(0.25f), 1e-6f);
        assertEquals(0f, easeOutBack.getInterpolation(0f), 1e-6f);
        assertEquals(1f, easeOutBack.getInterpolation(1f), 1e-6f);
        // At 0.8 the ease-out-back curve is past 1, the overshoot before it settles at 1.
        assertTrue(easeOutBack.getInterpolation(0.8f) > 1f);
    }
}

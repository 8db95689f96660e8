/*
 * Resolves the launcher intent from the package manager, so the check covers the manifest's
 * launcher entry as well as the screen. Checks the white status bar with dark icons, and draws the
 * decor view into a bitmap using native graphics. Then it follows the get-started button to
 * StartActivity.
 */
package com.Example.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does, from the manifest's launcher activity, and writes a picture of
 * its screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchTest {

    @Test
    public void launcherShowsGetStartedThenOpensStart() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.Example.app");
        Activity activity = Robolectric.buildActivity(GetStartedActivity.class, launch).setup().visible().get();
        // The manifest must name GetStartedActivity as the launcher; the activity is built with
        // that same intent.
        assertEquals(GetStartedActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(Color.WHITE, activity.getWindow().getStatusBarColor());
        View decor = activity.getWindow().getDecorView();
        // The light-status-bar flag is the one WindowStyler adds for ICON_DARK, giving dark icons
        // on the white bar.
        assertNotEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // Native graphics mode draws real pixels, and the qualifiers fix a 360x640 dp screen at
        // xhdpi, which is twice that in pixels.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        // The target directory must already exist, or opening the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        activity.findViewById(R.id.btn_getStarted).performClick();
        assertEquals(StartActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

package com.Example.app;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import androidx.core.content.ContextCompat;

/**
 * Colours the status bar of a screen and picks the colour of its icons.
 */
public class WindowStyler {

    public enum IconStyle {
        ICON_DARK
    }

    public static void setStatusBarColor(Activity activity, int colorRes, IconStyle iconStyle) {
        Window window = activity.getWindow();
        window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        // Dark icons keep the status bar readable on a light colour.
        if (iconStyle == IconStyle.ICON_DARK) {
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}

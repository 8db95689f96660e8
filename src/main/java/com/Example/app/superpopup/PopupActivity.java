/*
 * A fullscreen, title-less activity that shows the CustomPopup from its layout and fills it
 * through a PopupPresenter chosen by an int code in the launching intent. initPopup picks the
 * presenter, inflates the presenter's layout into the popup, routes the popup's dismissal to the
 * presenter and binds the intent and view. Music in SettingsPrefs is started or paused to match
 * the sound setting at creation and on each resume.
 */
package com.Example.app.superpopup;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.Example.app.R;

import app.ids.SettingsPrefs;

import app.popup.GameOverPopup;
import app.popup.PopupPresenter;
import app.popup.SettingsPopup;

public class PopupActivity extends Activity {
    Bundle extras;
    CustomPopup popup;


    public CustomPopup getPopup() {
        return popup;
    }



    PopupPresenter helper;

    public void initPopup() {
        // The intent carries a Bundle under popup_types, and the code sits inside that Bundle
        // under the same key.
        extras = getIntent().getBundleExtra("popup_types");
        if (SettingsPrefs.soundOn) {
            if (SettingsPrefs.player != null) {
                SettingsPrefs.player.start();
            }
        } else {
            if (SettingsPrefs.player != null) {
                SettingsPrefs.player.pause();
            }
        }
        popup = findViewById(R.id.custompopup_base_popup);


        // 16 selects the game-over presenter and 100 the settings one; any other code falls back
        // to game-over.
        switch (extras.getInt("popup_types")) {
            case 16:
                helper = new GameOverPopup(this);
                break;

            case 100:
                helper = new SettingsPopup(this);
                break;
            default:
                helper = new GameOverPopup(this);

        }
        if (helper == null) {
            throw new IllegalStateException("PopupHelper not defined");
        }
        // Any failure while inflating or binding is rethrown as IllegalStateException with a fixed
        // message.
        try {
            View contentView = View.inflate(this, helper.getLayoutId(), null);
            popup.setContentView(contentView);
            // While disabled, the popup's onInterceptTouchEvent returns false at once, so no drag
            // or outside touch is intercepted.
            popup.setEnabled(false);
            popup.setPopupListener(new CustomPopup.DismissListener() {
                @Override
                public void onDismiss() {
                    helper.dismiss();
                }
            });
            helper.bindIntent(getIntent());
            helper.bindView(contentView);

        } catch (Exception e) {
            throw new IllegalStateException("getLayoutResource() is not implemented or the layout resource does not exist");
        }
    }
    /**
     * Back closes the activity directly, with no dismissal animation or listener call.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, and initPopup needs the layout
        // in place to find the popup.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_popup);
        initPopup();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Player errors are only printed, so resuming continues.
        try {
            if (SettingsPrefs.soundOn){
                if (SettingsPrefs.player!=null){
                    SettingsPrefs.player.start();
                }
            }else{
                if (SettingsPrefs.player!=null){
                    SettingsPrefs.player.pause();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

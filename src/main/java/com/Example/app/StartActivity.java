/*
 * Hub screen whose four buttons all go to the one onClick, which switches on the view id and runs
 * each action (opening HomeActivity, rating, the privacy policy page or sharing) only from the
 * interstitial's completion callback. A native ad fills the nativeLay container at creation, and
 * Back opens GetStartedActivity instead of finishing.
 */
package com.Example.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import ads.AdCallback;
import ads.AdsManager;
import ads.AppActions;

public class StartActivity extends AppCompatActivity implements View.OnClickListener {

    private CardView getStartedButton, rateUsButton, privacyButton, shareButton;

    // it setup different buttons for click
    private void setupButtons() {
        getStartedButton = findViewById(R.id.btn_getStarted);
        rateUsButton = findViewById(R.id.btn_rateUs);
        privacyButton = findViewById(R.id.btn_privacyPolicy);
        shareButton = findViewById(R.id.btn_shareApp);

        // One listener object serves all four buttons, so onClick has to tell them apart by view
        // id.
        getStartedButton.setOnClickListener(this);
        rateUsButton.setOnClickListener(this);
        privacyButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back does not call super, so this screen stays on the stack under a new
        // GetStartedActivity.
        startActivity(new Intent(this, GetStartedActivity.class));
    }


    @Override
    public void onClick(View view) {
        // An id with no matching case falls through the switch and does nothing; only the four
        // buttons registered in setupButtons use this listener.
        switch (view.getId()) {
            case R.id.btn_getStarted:
                AdsManager.getInstance().showInterstitial(this, new AdCallback() {
                    @Override
                    public void onComplete() {
                        startActivity(new Intent(StartActivity.this, HomeActivity.class));
                    }
                });
                break;
            case R.id.btn_rateUs:
                AdsManager.getInstance().showInterstitial(this, new AdCallback() {
                    @Override
                    public void onComplete() {
                        AppActions.rateApp(StartActivity.this);
                    }
                });
                break;
            case R.id.btn_privacyPolicy:
                AdsManager.getInstance().showInterstitial(this, new AdCallback() {
                    @Override
                    public void onComplete() {
                        // The policy address comes from the privacyPolicy string resource, read
                        // when the ad completes.
                        AppActions.openUrl(StartActivity.this, getString(R.string.privacyPolicy));
                    }
                });
                break;
            case R.id.btn_shareApp:
                AdsManager.getInstance().showInterstitial(this, new AdCallback() {
                    @Override
                    public void onComplete() {
                        AppActions.shareApp(StartActivity.this);
                    }
                });
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowStyler.setStatusBarColor(this, R.color.white, WindowStyler.IconStyle.ICON_DARK);
        setContentView(R.layout.activity_start);
        AdsManager.getInstance().showNativeAd(this, findViewById(R.id.nativeLay));
        // setup different buttons for click
        setupButtons();
    }
}

/*
 * Entry screen that shows a native ad and one button; tapping it plays an interstitial and opens
 * StartActivity only once the ad's completion callback runs, while Back opens the exit screen
 * instead of closing this one.
 */
package com.Example.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import ads.AdCallback;
import ads.AdsManager;

import vocsy.ads.ExitScreen;

public class GetStartedActivity extends AppCompatActivity {

    private CardView getStartedButton;

    // setup click listener for get started button
    private void setupButton() {
        getStartedButton = findViewById(R.id.btn_getStarted);

        getStartedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // StartActivity is opened from onComplete, so navigation waits until AdsManager
                // reports that the interstitial has completed.
                AdsManager.getInstance().showInterstitial(GetStartedActivity.this, new AdCallback() {
                    @Override
                    public void onComplete() {
                        startActivity(new Intent(GetStartedActivity.this, StartActivity.class));
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back does not call super, so this screen stays on the stack and ExitScreen is pushed on
        // top of it.
        startActivity(new Intent(getApplicationContext(), ExitScreen.class));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowStyler.setStatusBarColor(this, R.color.white, WindowStyler.IconStyle.ICON_DARK);
        setContentView(R.layout.activity_get_started);
        AdsManager.getInstance().showNativeAd(this, findViewById(R.id.nativeLay));
        // setup get started button
        setupButton();

    }
}

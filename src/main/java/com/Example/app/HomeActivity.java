/*
 * Mode menu that routes to the game screen: kids mode opens MainActivity with custom false after
 * an interstitial completes, custom mode opens it with custom true at once, and the settings card
 * opens PopupActivity. Both the toolbar back view and system Back end up finishing this screen.
 */
package com.Example.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.Example.app.superpopup.PopupActivity;

import ads.AdCallback;
import ads.AdsManager;

public class HomeActivity extends AppCompatActivity {
    Context context = this;

    private void onBackButtonClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Finishes rather than calling super, returning to whichever screen started this one.
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowStyler.setStatusBarColor(this, R.color.white, WindowStyler.IconStyle.ICON_DARK);
        setContentView(R.layout.activity_home);
        AdsManager.getInstance().showNativeAd(this, findViewById(R.id.nativeLay));
        findViewById(R.id.back).setOnClickListener(v -> onBackButtonClick(v));

        CardView layoutKidsMode = findViewById(R.id.layoutKidsMode);
        CardView layoutCustomMode = findViewById(R.id.layoutCustomMode);
        CardView layoutSetting = findViewById(R.id.layoutSetting);

        layoutSetting.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The popup reads its options from a Bundle stored under the extra key
                // popup_types, and that Bundle holds popup_types 100, Score -1 and From_home true;
                // request code 31 is the same code MainActivity uses for this popup.
                Intent popupIntent = new Intent(HomeActivity.this, PopupActivity.class);
                Bundle b = new Bundle();
                b.putInt("popup_types", 100);
                b.putInt("Score", -1);
                b.putBoolean("From_home", true);
                popupIntent.putExtra("popup_types", b);
                startActivityForResult(popupIntent, 31);
            }
        });

        layoutKidsMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only kids mode waits for the interstitial; MainActivity reads the custom extra
                // to choose its timer length and its settings dialog.
                AdsManager.getInstance().showInterstitial(HomeActivity.this, new AdCallback() {
                    @Override
                    public void onComplete() {
                        Intent mIntent = new Intent(HomeActivity.this, MainActivity.class);
                        mIntent.putExtra("custom", false);
                        startActivity(mIntent);
                    }
                });
            }
        });

        layoutCustomMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(HomeActivity.this, MainActivity.class);
                mIntent.putExtra("custom", true);
                startActivity(mIntent);
            }
        });
    }
}

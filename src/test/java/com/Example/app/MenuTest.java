/*
 * Checks the navigation between the menu screens. Each click goes through click, which returns the
 * next intent Robolectric recorded, so the tests inspect intents rather than the screens they
 * would open. GameTest also uses click to get the intent that starts a game.
 */
package com.Example.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import vocsy.ads.ExitScreen;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Returns null if the click started nothing; each recorded intent is handed out once, so
     * successive calls see successive launches.
     */
    static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void backOnLaunchScreenOpensExitScreenWhichClosesTheApp() {
        GetStartedActivity launch = Robolectric.buildActivity(GetStartedActivity.class).setup().get();
        // Back on the launch screen starts ExitScreen instead of only closing.
        launch.onBackPressed();
        Intent exit = shadowOf(launch).getNextStartedActivity();
        assertEquals(ExitScreen.class.getName(), exit.getComponent().getClassName());
        // ExitScreen finishes during its own setup.
        assertTrue(Robolectric.buildActivity(ExitScreen.class, exit).setup().get().isFinishing());
    }

    @Test
    public void startCardsOpenHomeStorePolicyAndShare() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), click(start, R.id.btn_getStarted).getComponent().getClassName());

        // The rate card opens this package's store page with ACTION_VIEW.
        Intent rate = click(start, R.id.btn_rateUs);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.Example.app", rate.getDataString());

        Intent policy = click(start, R.id.btn_privacyPolicy);
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        // The policy address comes from the privacyPolicy string resource.
        assertEquals(start.getString(R.string.privacyPolicy), policy.getDataString());

        Intent share = click(start, R.id.btn_shareApp);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The share card wraps an ACTION_SEND intent in a chooser, and the shared text ends with
        // this package's id.
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.Example.app"));

        // Back from the start screen returns to the launch screen by starting it again.
        start.onBackPressed();
        assertEquals(GetStartedActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeCardsOpenGameModesAndSettings() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent kids = click(home, R.id.layoutKidsMode);
        assertEquals(MainActivity.class.getName(), kids.getComponent().getClassName());
        // Each default is the opposite of the expected value, so a missing extra fails: kids mode
        // must carry false and custom mode true.
        assertFalse(kids.getBooleanExtra("custom", true));
        Intent custom = click(home, R.id.layoutCustomMode);
        assertEquals(MainActivity.class.getName(), custom.getComponent().getClassName());
        assertTrue(custom.getBooleanExtra("custom", false));

        home.findViewById(R.id.layoutSetting).performClick();
        // Settings opens the popup for a result with type 100 and From_home set, using the same
        // request code, 31, as the game-over popup.
        ShadowActivity.IntentForResult settings = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(31, settings.requestCode);
        Bundle types = settings.intent.getBundleExtra("popup_types");
        assertEquals(100, types.getInt("popup_types"));
        assertTrue(types.getBoolean("From_home"));

        home.findViewById(R.id.back).performClick();
        // Back on the home screen finishes it.
        assertTrue(home.isFinishing());
    }
}

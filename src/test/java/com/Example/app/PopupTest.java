/*
 * Checks PopupActivity opened from a lost game, from the home settings card and reopened without a
 * score. endGame runs before each test and leaves a finished kids game with score 2, plus the
 * intent that opened its game-over popup. Helpers open a popup and wait for its swing-in, read
 * texts and the sound icon, swap panels and send raw touches. Result codes set by the popup are
 * fed back to the game to check the restart.
 */
package com.Example.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Example.app.superpopup.CustomPopup;
import com.Example.app.superpopup.PopupActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.ids.SettingsPrefs;

@RunWith(RobolectricTestRunner.class)
public class PopupTest {

    private MainActivity game;
    private Intent gameOver;

    @Before
    public void endGame() {
        // Same 60-second media info as in GameTest, so the game's sounds can play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        game = GameTest.startGame(false).get();
        // Two right answers and then a wrong one give a score of 2, which is also the best score
        // in a fresh run.
        GameTest.judge(game, true);
        GameTest.judge(game, true);
        GameTest.judge(game, false);
        gameOver = shadowOf(game).getNextStartedActivityForResult().intent;
    }

    /** Opens the popup and waits for its content to swing in. */
    static PopupActivity open(Intent intent) {
        PopupActivity popup = Robolectric.buildActivity(PopupActivity.class, intent).setup().get();
        // One second covers the content's entry animation.
        GameTest.idle(1000);
        return popup;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int icon(Activity activity) {
        // The resource id of the drawable on the volume button is what tells the on and off icons
        // apart.
        return shadowOf(((ImageView) activity.findViewById(R.id.img_volume)).getDrawable()).getCreatedFromResId();
    }

    /** Clicks the button, which shows one panel and hides the other. */
    static void swap(Activity popup, int button, int shown, int hidden) {
        popup.findViewById(button).performClick();
        assertEquals(View.VISIBLE, popup.findViewById(shown).getVisibility());
        assertEquals(View.GONE, popup.findViewById(hidden).getVisibility());
    }

    static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        // A short idle after each event lets posted work and animation frames run.
        GameTest.idle(20);
    }

    @Test
    public void gameOverPopupSwingsInShowsScoreAndNewGameRestarts() {
        PopupActivity popup = Robolectric.buildActivity(PopupActivity.class, gameOver).setup().get();
        // The swinging content is the popup's first child, and it stays invisible until the entry
        // animation runs.
        View content = popup.getPopup().getChildAt(0);
        assertEquals(View.INVISIBLE, content.getVisibility());
        GameTest.idle(1000);
        assertEquals(View.VISIBLE, content.getVisibility());
        // The title shows the best score and the description this game's score, both 2 here.
        assertEquals("HIGHEST SCORE: 2", text(popup, R.id.gameover_title));
        assertEquals("Your score is 2.", text(popup, R.id.gameover_desc));
        assertEquals("Thanks for Download App.", text(popup, R.id.credits));
        // The credits use a custom typeface, not the default one.
        assertNotSame(Typeface.DEFAULT, ((TextView) popup.findViewById(R.id.credits)).getTypeface());

        popup.findViewById(R.id.btn_new_game).performClick();
        // New game closes the popup only after an exit animation, so the activity is still open
        // right after the click.
        assertFalse(popup.isFinishing());
        GameTest.idle(300);
        assertTrue(popup.isFinishing());
        // Result 17 goes back to the game, which resets its score to 0.
        assertEquals(17, shadowOf(popup).getResultCode());
        shadowOf(game).receiveResult(gameOver, shadowOf(popup).getResultCode(), null);
        assertFalse(game.gameOver);
        assertEquals(0, game.score);
    }

    @Test
    public void gameOverButtonsSetResultsSwapPanelsShareAndToggleSound() {
        // Each row is a button id and the result code that button closes the popup with.
        int[][] closers = {{R.id.btnBlitz, 33}, {R.id.btnLeaderboard, 18}};
        for (int[] closer : closers) {
            PopupActivity popup = open(gameOver);
            popup.findViewById(closer[0]).performClick();
            GameTest.idle(300);
            assertTrue(popup.isFinishing());
            assertEquals(closer[1], shadowOf(popup).getResultCode());
        }

        PopupActivity popup = open(gameOver);
        popup.findViewById(R.id.btnAchieve).performClick();
        // Achievements opens the developer page and closes at once with 19, without waiting for an
        // animation.
        assertEquals("https://play.google.com/store/apps/developer?id=Example",
                shadowOf(popup).getNextStartedActivity().getDataString());
        assertEquals(19, shadowOf(popup).getResultCode());
        assertTrue(popup.isFinishing());

        popup = open(gameOver);
        swap(popup, R.id.btnOptions, R.id.gameOptions, R.id.gameModes);
        swap(popup, R.id.btnBack, R.id.gameModes, R.id.gameOptions);
        swap(popup, R.id.btn_help, R.id.aboutLayout, R.id.menu);
        swap(popup, R.id.btnGo, R.id.menu, R.id.aboutLayout);

        popup.findViewById(R.id.btnShare).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(popup).getNextStartedActivity().getAction());

        // Sound starts on; the button stops the shared player, stores Sound as off and swaps the
        // icon.
        assertEquals(R.drawable.ic_volume_up, icon(popup));
        popup.findViewById(R.id.btnSound).performClick();
        assertFalse(SettingsPrefs.player.isPlaying());
        assertFalse(SettingsPrefs.getBoolSetting(popup, "Sound", true));
        assertEquals(R.drawable.ic_volume_off, icon(popup));
        // A popup opened afterwards reads the stored setting and starts with the off icon.
        assertEquals(R.drawable.ic_volume_off, icon(open(gameOver)));
        popup.findViewById(R.id.btnSound).performClick();
        assertTrue(SettingsPrefs.player.isPlaying());
        assertEquals(R.drawable.ic_volume_up, icon(popup));
    }

    @Test
    public void settingsPopupFromHomeOpensDeveloperPageAndTogglesSoundWithoutPlayer() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.layoutSetting).performClick();
        // Clearing the shared player checks that the sound toggle still works with no music
        // player.
        SettingsPrefs.player = null;
        PopupActivity popup = open(shadowOf(home).getNextStartedActivityForResult().intent);
        // Without a score, the description shows the intro line.
        assertEquals("Bring out your math skills! ", text(popup, R.id.gameover_desc));

        // Opened from home, the new-game button opens the developer page and leaves the popup open
        // with no result set.
        popup.findViewById(R.id.btn_new_game).performClick();
        GameTest.idle(300);
        assertEquals("https://play.google.com/store/apps/developer?id=Example",
                shadowOf(popup).getNextStartedActivity().getDataString());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(popup).getResultCode());
        assertFalse(popup.isFinishing());

        popup.findViewById(R.id.btnSound).performClick();
        assertFalse(SettingsPrefs.getBoolSetting(popup, "Sound", true));
        assertEquals(R.drawable.ic_volume_off, icon(popup));
    }

    @Test
    public void reopenedPopupWithoutScoreShowsIntro() {
        // Request 1009 makes the game reopen the popup without a score.
        game.onActivityResult(1009, 0, null);
        PopupActivity popup = open(shadowOf(game).getNextStartedActivityForResult().intent);
        assertEquals("Bring out your math skills! ", text(popup, R.id.gameover_desc));
    }

    @Test
    public void enabledPopupDismissesOnLongDragOrOutsideTouchAndSnapsBackOtherwise() {
        PopupActivity popup = open(gameOver);
        CustomPopup custom = popup.getPopup();
        // Drag to dismiss is switched on explicitly here.
        custom.setEnabled(true);
        View content = custom.getChildAt(0);
        // Touches start 20 px below the content's top edge, horizontally centred, so they land on
        // the content.
        float x = content.getLeft() + content.getWidth() / 2f, y = content.getTop() + 20;
        float centred = content.getY();

        // A 40 px drag is too short: on release the content returns to within a pixel of its
        // start, and the popup stays open.
        touch(custom, MotionEvent.ACTION_DOWN, x, y);
        touch(custom, MotionEvent.ACTION_MOVE, x, y + 20);
        touch(custom, MotionEvent.ACTION_MOVE, x, y + 40);
        touch(custom, MotionEvent.ACTION_UP, x, y + 40);
        GameTest.idle(500);
        assertEquals(centred, content.getY(), 1f);
        assertFalse(popup.isFinishing());

        touch(custom, MotionEvent.ACTION_DOWN, x, y);
        touch(custom, MotionEvent.ACTION_MOVE, x, y + 20);
        // A drag of half the content height dismisses the popup.
        touch(custom, MotionEvent.ACTION_MOVE, x, y + content.getHeight() / 2f);
        touch(custom, MotionEvent.ACTION_UP, x, y + content.getHeight() / 2f);
        GameTest.idle(500);
        assertTrue(popup.isFinishing());

        popup = open(gameOver);
        custom = popup.getPopup();
        custom.setEnabled(true);
        custom.setOutsideTouchable(true);
        custom.setDismissOnOutsideTouch(true);
        // With outside touches enabled and set to dismiss, a touch at (1, 1), outside the content,
        // closes the popup.
        touch(custom, MotionEvent.ACTION_DOWN, 1, 1);
        GameTest.idle(500);
        assertTrue(popup.isFinishing());
    }
}

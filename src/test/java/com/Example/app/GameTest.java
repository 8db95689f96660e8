/*
 * Plays MainActivity end to end under Robolectric by advancing the main looper's clock. startGame
 * opens a game the way the home screen does, and judge and drag answer the head question by button
 * or by swipe. idle lets animations, timers and posted work run. The tests cover scoring and
 * refill, game over and its popup, popup results, the custom-mode timer and tiers, the answer
 * dialog, cleanup on close and background music; PopupTest reuses these helpers.
 */
package com.Example.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.Example.app.card.SwipeFlingAdapterView;
import com.Example.app.superpopup.PopupActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.ids.SettingsPrefs;
import app.ids.StateFlags;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    @Before
    public void playableSounds() {
        // Every sound source gets a 60-second length, so the shadow media player can prepare and
        // play the app's sounds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    public static void idle(long millis) {
        // Runs the main-looper tasks due within the given time, including animation frames and
        // delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A game as HomeActivity's kids-mode or custom-mode card starts it. */
    static ActivityController<MainActivity> startGame(boolean custom) {
        // The intent comes from a real home-screen click, so it carries the custom extra exactly
        // as the app sets it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent intent = MenuTest.click(home, custom ? R.id.layoutCustomMode : R.id.layoutKidsMode);
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // A short idle lets work posted during setup run before the test inspects the game.
        idle(10);
        return game;
    }

    /** Judges the head card by button: rightly or not. */
    static void judge(MainActivity game, boolean rightly) {
        // judge(game, true) always answers correctly: it presses the right button for a correct
        // sum and the wrong button for an incorrect one.
        boolean correct = game.questions.get(0).correct;
        game.findViewById(correct == rightly ? R.id.btnRight : R.id.btnWrong).performClick();
        // 300 ms outlasts the card stack's 200 ms fly-out, so the exit callbacks have run when
        // this returns.
        idle(300);
    }

    /** Drags the top card by dx and lets it go. */
    public static void drag(View stack, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        // Touches start at the stack's centre, where the centred top card lies, so they reach its
        // drag listener.
        float x = stack.getWidth() / 2f, y = stack.getHeight() / 2f;
        stack.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        stack.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        stack.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle(300);
    }

    static String cardText(MainActivity game) {
        SwipeFlingAdapterView stack = game.findViewById(R.id.frame);
        return ((TextView) stack.getSelectedView().findViewById(R.id.bookText)).getText().toString();
    }

    @Test
    public void kidsGameScoresRightJudgementsRefillsAndEndsOnWrongOne() {
        MainActivity game = startGame(false).get();
        StateFlags head = game.questions.get(0);
        assertEquals(head.leftOperand + " + " + head.rightOperand + " \n = " + head.shownSum, cardText(game));

        View stack = game.findViewById(R.id.frame);
        // Half the width is past the quarter-width fling threshold, and the direction follows the
        // answer: right for a correct sum, left otherwise.
        drag(stack, (game.questions.get(0).correct ? 1 : -1) * stack.getWidth() / 2f, 0);
        assertEquals(1, game.score);
        // One card was used, so 19 questions remain and a different one is at the head.
        assertEquals(19, game.questions.size());
        assertFalse(head == game.questions.get(0));
        for (int i = 2; i <= 18; i++) {
            judge(game, true);
            assertEquals(i, game.score);
        }
        // By the eighteenth right answer the question list has been refilled to 20.
        assertEquals(20, game.questions.size());
        // A right answer plays the next sound.
        assertTrue(game.nextSound.isPlaying());

        // A wrong judgement ends the game and leaves the score at 18.
        judge(game, false);
        assertTrue(game.gameOver);
        assertEquals(18, game.score);
        assertFalse(stack.isEnabled() || game.rightButton.isEnabled() || game.wrongButton.isEnabled());
        assertEquals(View.INVISIBLE, game.findViewById(R.id.flingControls).getVisibility());
        // The best score is saved under HighestScore in the TYKPref preferences.
        assertEquals(18, game.getSharedPreferences("TYKPref", Context.MODE_PRIVATE).getInt("HighestScore", 0));
        ShadowActivity.IntentForResult popup = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(PopupActivity.class.getName(), popup.intent.getComponent().getClassName());
        // The game-over popup is opened for a result with request code 31, with type 16 and the
        // score in the popup_types bundle.
        assertEquals(31, popup.requestCode);
        Bundle types = popup.intent.getBundleExtra("popup_types");
        assertEquals(16, types.getInt("popup_types"));
        assertEquals(18, types.getInt("Score"));
    }

    @Test
    public void bestScoreOnlyGrows() {
        MainActivity game = startGame(false).get();
        // A stored best of 50 beats this game's score of 1 and must survive the game over.
        game.getSharedPreferences("TYKPref", Context.MODE_PRIVATE).edit().putInt("HighestScore", 50).commit();
        judge(game, true);
        judge(game, false);
        assertEquals(50, game.getSharedPreferences("TYKPref", Context.MODE_PRIVATE).getInt("HighestScore", 0));
    }

    @Test
    public void popupResultsRestartCloseOrReopen() {
        MainActivity game = startGame(false).get();
        judge(game, true);
        judge(game, false);
        Intent popup = shadowOf(game).getNextStartedActivityForResult().intent;

        // Result 18 leaves the game over, while each of 16, 17, 19 and 33 restarts it with a fresh
        // list and visible controls.
        shadowOf(game).receiveResult(popup, 18, null);
        assertTrue(game.gameOver);
        for (int code : new int[] {16, 17, 19, 33}) {
            // A round is lost each time, so the next result has a finished game to act on.
            judge(game, true);
            judge(game, false);
            shadowOf(game).receiveResult(popup, code, null);
            assertFalse(game.gameOver);
            assertEquals(0, game.score);
            assertEquals(20, game.questions.size());
            assertEquals(View.VISIBLE, game.findViewById(R.id.flingControls).getVisibility());
        }

        // Request 1009 makes the game reopen the popup without a Score entry, so getInt falls back
        // to -1.
        game.onActivityResult(1009, 0, null);
        ShadowActivity.IntentForResult reopened = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(31, reopened.requestCode);
        assertEquals(16, reopened.intent.getBundleExtra("popup_types").getInt("popup_types"));
        assertEquals(-1, reopened.intent.getBundleExtra("popup_types").getInt("Score", -1));

        // Result 240 closes the game.
        shadowOf(game).receiveResult(popup, 240, null);
        assertTrue(game.isFinishing());
    }

    @Test
    public void customTimerDrainsProgressAndEndsGame() {
        MainActivity game = startGame(true).get();
        // Custom mode starts with two-second rounds.
        assertEquals(2000, MainActivity.roundDuration);
        judge(game, true);
        // Halfway through the round the bar is below 60 and the game still runs; after the full
        // round the game ends with the bar at 100.
        idle(1000);
        assertTrue(game.progressBar.getProgress() < 60);
        assertFalse(game.gameOver);
        idle(1000);
        assertTrue(game.gameOver);
        assertEquals(100, game.progressBar.getProgress());
        assertEquals(16, shadowOf(game).getNextStartedActivityForResult().intent
                .getBundleExtra("popup_types").getInt("popup_types"));
    }

    @Test
    public void closingTheGameMidRoundStopsTheTimerAndReleasesSounds() {
        ActivityController<MainActivity> controller = startGame(true);
        MainActivity game = controller.get();
        // Captured up front, so the same player object can be checked after destroy.
        MediaPlayer music = SettingsPrefs.player;
        judge(game, true);
        game.findViewById(R.id.back).performClick();
        controller.pause().stop().destroy();
        // Waiting past the 2000 ms round shows the timer was stopped, because the game never
        // reaches game over.
        idle(3000);
        assertFalse(game.gameOver);
        for (MediaPlayer player : new MediaPlayer[] {music, game.nextSound, game.gameOverSound}) {
            // END is the state a media player enters after release().
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }
    }

    @Test
    public void customPickerSetsRoundAndScoringTierAndTutorialClears() {
        MainActivity game = startGame(true).get();
        View tutorial = game.findViewById(R.id.layoutTut);
        assertEquals(View.VISIBLE, tutorial.getVisibility());
        game.findViewById(R.id.BtnTutorial).performClick();
        assertEquals(View.GONE, tutorial.getVisibility());

        // Each row is an option id, the expected round length in ms and the points per right
        // answer; shorter rounds score more, from 5 at one second down to 1 at five seconds.
        int[][] tiers = {{R.id.one, 1000, 5}, {R.id.two, 2000, 3}, {R.id.three, 3000, 2}, {R.id.five, 5000, 1}};
        for (int[] tier : tiers) {
            game.findViewById(R.id.imgSettings).performClick();
            ShadowDialog.getLatestDialog().findViewById(tier[0]).performClick();
            assertEquals(tier[1], MainActivity.roundDuration);
            int before = game.score;
            judge(game, true);
            // The score is compared with its value before this judgement, so the tiers are checked
            // one after another in the same game.
            assertEquals(tier[2], game.score - before);
        }
        MainActivity again = startGame(true).get();
        // Once dismissed, the tutorial does not show again in a new game.
        assertEquals(View.GONE, again.findViewById(R.id.layoutTut).getVisibility());
    }

    @Test
    public void kidsAnswerDialogShowsSumAndJudgesIt() {
        MainActivity game = startGame(false).get();
        StateFlags head = game.questions.get(0);
        game.findViewById(R.id.imgSettings).performClick();
        // imgSettings opens a dialog whose answer button closes it and opens the answer dialog.
        Dialog ads = ShadowDialog.getLatestDialog();
        ads.findViewById(R.id.btn_Answer).performClick();
        Dialog answer = ShadowDialog.getLatestDialog();
        assertFalse(ads.isShowing());
        // The answer line starts with a space, unlike the card text.
        assertEquals(" " + head.leftOperand + " + " + head.rightOperand + " = " + head.shownSum,
                ((TextView) answer.findViewById(R.id.txt_answer)).getText().toString());
        assertEquals(head.correct ? "Correct Sum!" : "Wrong Sum!",
                ((TextView) answer.findViewById(R.id.answerTv)).getText().toString());
        // The answer dialog's button also has the id btn_Answer, and pressing it is expected to
        // score a point whether the sum was right or wrong.
        answer.findViewById(R.id.btn_Answer).performClick();
        idle(300);
        assertEquals(1, game.score);
        assertFalse(game.gameOver);
    }

    @Test
    public void musicLoopsWhileSoundIsOnAndFollowsTheScreen() {
        ActivityController<MainActivity> controller = startGame(false);
        // SettingsPrefs.player is static and shared, and the game starts it looping.
        assertTrue(SettingsPrefs.player.isLooping());
        assertTrue(SettingsPrefs.player.isPlaying());
        // Stopping the screen pauses the music, and restarting the screen resumes it.
        controller.pause().stop();
        assertFalse(SettingsPrefs.player.isPlaying());
        controller.restart().resume();
        assertTrue(SettingsPrefs.player.isPlaying());

        // With Sound off, the next game does not start the music.
        SettingsPrefs.putBoolSetting(controller.get(), "Sound", false);
        startGame(false);
        assertFalse(SettingsPrefs.player.isPlaying());
    }
}

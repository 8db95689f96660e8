/*
 * Runs a swipe quiz over addition cards. generateQuestions keeps a list of up to 20 sums,
 * SumAdapter draws it in the swipe view, and each swipe or button press goes to onSwipeResult,
 * which scores a right answer, tops the list up and restarts the countdown, or calls endGame on a
 * wrong one. endGame saves the best score and opens PopupActivity, whose result code makes
 * onActivityResult either call resetGame or finish. The static roundDuration sets each countdown's
 * length and the points per answer, and shared SettingsPrefs state holds the sound flag and
 * background player.
 */
package com.Example.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.Example.app.card.SwipeFlingAdapterView;
import com.Example.app.superpopup.PopupActivity;

import app.ids.SettingsPrefs;
import app.ids.StateFlags;

import ads.AdCallback;
import ads.AdsManager;

import java.util.ArrayList;
import java.util.Random;

public class MainActivity extends AppCompatActivity {

    /**
     * Static, so a value set by one instance or by the timer dialog carries over to the next
     * MainActivity; it is read when a CountDownTimer is built, so a change applies from the next
     * restartTimer.
     */
    static long roundDuration = 30 * 60000;
    /**
     * Alternating sign that generateQuestions uses to widen the operand range on even positions
     * and narrow it on odd ones.
     */
    final int[] signs = {1, -1};
    /**
     * When set, a right answer scores the progress bar's current value instead of the fixed points
     * per duration.
     */
    boolean timeBonus = false;
    /**
     * Shared by reference with SumAdapter; index 0 is the card on top, and each change needs
     * adapter.notifyDataSetChanged to reach the swipe view.
     */
    ArrayList<StateFlags> questions;
    SharedPreferences prefs;
    SumAdapter adapter;
    MediaPlayer gameOverSound, nextSound, music;
    ProgressBar progressBar;
    private CardView settingsButton;
    CardView rightButton, wrongButton;
    TextView timerText, scoreText;
    ImageView rateUsImage;
    CountDownTimer countDownTimer;
    boolean gameOver = false;
    private SwipeFlingAdapterView swipeView;
    private SharedPreferences savedPrefs = null;
    private boolean soundReady = true;
    private boolean paused = false;
    private boolean finishing = false;
    long progressValue = 100;
    int score = 0;
    Context context = this;
    private RelativeLayout tutorialLayout;
    /**
     * maybeShowAd resets swipeCount when it reaches this threshold; the first cycle is 3, and
     * later ones are 10 to 12.
     */
    int swipeThreshold = 3;
    int swipeCount = 0;
    int currentIndex = 0;


    /**
     * Reveals whether the top card's sum is right; choosing to answer clicks rightButton or
     * wrongButton to match, so the card is swiped and scored through the usual path rather than
     * here.
     */
    private void showAnswerDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_answer);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView txtAnswer = dialog.findViewById(R.id.txt_answer);
        TextView answerTv = dialog.findViewById(R.id.answerTv);
        CardView btnAnswer = dialog.findViewById(R.id.btn_Answer);
        CardView btnCancel = dialog.findViewById(R.id.btn_Cancel);

        StateFlags question = questions.get(currentIndex);
        txtAnswer.setText(" " + question.leftOperand + " + " + question.rightOperand + " = " + question.shownSum);

        if (questions.get(currentIndex).correct) {
            answerTv.setTextColor(Color.parseColor("#4CAF50")); // Green
            answerTv.setText("Correct Sum!");
        } else {
            answerTv.setTextColor(Color.parseColor("#F44336")); // Red
            answerTv.setText("Wrong Sum!");
        }

        btnAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View cardToClick = questions.get(currentIndex).correct  ? rightButton : wrongButton;
                cardToClick.performClick();

                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Gate for the answer reveal: the answer dialog opens only from the interstitial's completion
     * callback, and this dialog is dismissed at that point too, so Cancel closes it without
     * revealing anything.
     */
    private void showAdsDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_ads);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        CardView btnAnswer = dialog.findViewById(R.id.btn_Answer);
        CardView btnCancel = dialog.findViewById(R.id.btn_Cancel);

        btnAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdsManager.getInstance().showInterstitial(MainActivity.this, new AdCallback() {
                    @Override
                    public void onComplete() {
                        showAnswerDialog();
                        dialog.dismiss();
                    }
                });
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Compares the swipe direction with the card's correct flag; right means "correct sum". The
     * swiped card is assumed to be the head of questions, since index 0 is the one removed.
     */
    private void onSwipeResult(boolean actual, StateFlags question) {
        if (!gameOver) {
            // The countdown stops on either outcome; only a right answer starts a new one, through
            // restartTimer.
            countDownTimer.cancel();
            if (question.correct == actual) {
                questions.remove(0);
                adapter.notifyDataSetChanged();

                if (timeBonus)
                    score += progressBar.getProgress();
                else {
                    // Shorter custom durations earn more: 1000 ms gives 5 points, 2000 gives 3,
                    // 3000 gives 2, and any other value, such as 5000 or kids mode's 1800000,
                    // gives 1.
                    if (roundDuration == 1000) {
                        score += 5;
                    } else if (roundDuration == 2000) {
                        score += 3;
                    } else if (roundDuration == 3000) {
                        score += 2;
                    } else {
                        score += 1;
                    }
                }
                if (SettingsPrefs.soundOn)
                    nextSound.start();
                scoreText.setText(" " + score);
                // Refilling once fewer than 3 cards remain keeps the swipe view from emptying; for
                // example, at 2 cards generateQuestions appends 18 more to reach 20.
                if (questions.size() < 3)
                    generateQuestions();
                restartTimer();
            } else {
                endGame();
                maybeShowAd(10, 12);
            }
        }
    }

    private void onBackButtonClick(View v) {
        onBackPressed();
    }

    /**
     * Lets custom mode pick a countdown of 1000, 2000, 3000 or 5000 ms; the choice is only stored
     * in roundDuration, so the running countdown keeps its length until the next restartTimer.
     */
    private void showTimerDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_share);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        // A square three quarters of the screen width; on a screen 1080 pixels wide it is 810 by
        // 810.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                (int) (width - width / 4.0F), (int) (width - width / 4.0F));
        new LinearLayout.LayoutParams(width, height);

        LinearLayout lay_parent = dialog.findViewById(R.id.parent);
        lay_parent.setLayoutParams(lp);

        LinearLayout layoutOne = dialog.findViewById(R.id.one);
        LinearLayout layoutTwo = dialog.findViewById(R.id.two);
        LinearLayout layoutThree = dialog.findViewById(R.id.three);
        LinearLayout layoutFive = dialog.findViewById(R.id.five);

        layoutOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                roundDuration = 1000;
                dialog.dismiss();
            }
        });

        layoutTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                roundDuration = 2000;
                dialog.dismiss();
            }
        });

        layoutThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                roundDuration = 3000;
                dialog.dismiss();
            }
        });

        layoutFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                roundDuration = 5000;
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    public void initViews() {

        questions = new ArrayList<>();

        swipeView = findViewById(R.id.frame);
        rightButton = findViewById(R.id.btnRight);
        wrongButton = findViewById(R.id.btnWrong);
        scoreText = findViewById(R.id.txtScore);
        settingsButton = findViewById(R.id.imgSettings);
        rateUsImage = findViewById(R.id.img_rateUs);
        timerText = findViewById(R.id.txt_timer);

        // prefs and tutorialLayout are set here, so onCreate must call initViews before reading
        // them.
        prefs = getSharedPreferences("TYKPref", Context.MODE_PRIVATE);
        tutorialLayout = findViewById(R.id.layoutTut);
        CardView btnTutorial = findViewById(R.id.BtnTutorial);
        btnTutorial.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closing the tutorial stores firstime false, which onCreate checks to keep the
                // tutorial hidden on later visits.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("firstime", false);
                editor.commit();
                tutorialLayout.setVisibility(View.GONE);
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The custom extra picks the dialog: custom mode lets the player change the timer,
                // while kids mode offers the answer behind an ad.
                if (getIntent()
                        .getBooleanExtra("custom", false))
                    showTimerDialog();
                else
                    showAdsDialog();
                maybeShowAd(10, 12);
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The buttons swipe the top card in code, so scoring still happens in the fling
                // listener's exit callbacks.
                swipeView.swipeRight();
                maybeShowAd(10, 12);
            }
        });

        wrongButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swipeView.swipeLeft();
                maybeShowAd(10, 12);
            }
        });

        SettingsPrefs.soundOn = SettingsPrefs.getBoolSetting(MainActivity.this, "Sound", true);
        // This first timer takes the roundDuration of this moment but is not started here; a
        // countdown only runs once restartTimer starts one after a right answer.
        countDownTimer = new CountDownTimer(roundDuration, 50) {
            @Override
            public void onFinish() {
                if (!gameOver) {
                    endGame();
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (!gameOver) {
                    // For example, with roundDuration 2000 and 1000 ms left, 1000*120/2000 - 20
                    // gives 40; at about 333 ms left the value goes below 0 and the bar is held at
                    // 0.
                    progressValue = (millisUntilFinished * 120 / roundDuration) - 20;
                    if (progressValue > 0)
                        progressBar.setProgress((int) progressValue);
                    else
                        progressBar.setProgress(0);
                }
            }
        };

        generateQuestions();
        progressValue = 100;
        scoreText.setText(" " + score);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setProgress((int) progressValue);
        adapter = new SumAdapter(questions, this);
        swipeView.setAdapter(adapter);
        // The background player is also published as SettingsPrefs.player, the static handle that
        // onResume, onStop and onDestroy use; music keeps this instance's own reference to it.
        SettingsPrefs.player = music = MediaPlayer.create(this, R.raw.bg);
        SettingsPrefs.player.setLooping(true);
        SettingsPrefs.player.setVolume(SettingsPrefs.volumeCurve(40, 100), SettingsPrefs.volumeCurve(40, 100));
        gameOverSound = MediaPlayer.create(this, R.raw.gameover);
        nextSound = MediaPlayer.create(this, R.raw.next);
        nextSound.setVolume(SettingsPrefs.volumeCurve(60, 100), SettingsPrefs.volumeCurve(60, 100));
        gameOverSound.setVolume(SettingsPrefs.volumeCurve(90, 100), SettingsPrefs.volumeCurve(90, 100));
        if (SettingsPrefs.soundOn)
            SettingsPrefs.player.start();
        else {
            SettingsPrefs.player.start();
            SettingsPrefs.player.pause();
        }

        swipeView.setFlingListener(new SwipeFlingAdapterView.FlingListener() {
            @Override
            public void onScroll(float progress) {
                View view = swipeView.getSelectedView();
                if (view != null) {
                    View background = view.findViewById(R.id.background);
                    if (background != null) {
                        background.setAlpha(0);
                    }
                    view.findViewById(R.id.background).setAlpha(0);
                }
            }

            @Override
            public void onRightCardExit(Object dataObject) {
                // A right exit means the player judged the sum correct; the card goes on to be
                // compared with its correct flag.
                onSwipeResult(true, (StateFlags) dataObject);
                maybeShowAd(10, 12);
            }

            @Override
            public void onLeftCardExit(Object dataObject) {
                onSwipeResult(false, (StateFlags) dataObject);
                maybeShowAd(10, 12);
            }

            @Override
            public void onCardRemoved() {
            }

            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {
            }
        });

        swipeView.setOnItemClickListener(new SwipeFlingAdapterView.OnItemClickListener() {
            @Override
            public void onItemClicked(int itemPosition, Object dataObject) {
                swipeView.getSelectedView().findViewById(R.id.background).setAlpha(0);
                adapter.notifyDataSetChanged();
                maybeShowAd(10, 12);

            }
        });

        resetGame();
    }

    /**
     * Freezes input, plays the shake and the sound, stores the score as HighestScore when it beats
     * the saved value, and opens the result popup with request code 31; onActivityResult then
     * decides what follows.
     */
    public synchronized void endGame() {
        gameOver = true;
        swipeView.setEnabled(false);
        rightButton.setEnabled(false);
        wrongButton.setEnabled(false);

        View baeLayout = findViewById(R.id.baeLayout);
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        baeLayout.startAnimation(shake);

        if (SettingsPrefs.soundOn)
            gameOverSound.start();
        findViewById(R.id.flingControls).setVisibility(View.INVISIBLE);
        // Only a strictly higher score replaces the saved best; with nothing saved, the default 0
        // means any positive score is stored.
        if (score > prefs.getInt("HighestScore", 0)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("HighestScore", score);
            editor.commit();
        }

        Intent popupIntent = new Intent(MainActivity.this, PopupActivity.class);
        Bundle b = new Bundle();
        // Popup type 16 with the final score; the popup's result code comes back through
        // onActivityResult under request 31.
        b.putInt("popup_types", 16);
        b.putInt("Score", score);
        popupIntent.putExtra("popup_types", b);
        progressValue = 100;
        progressBar.setProgress((int) progressValue);
        startActivityForResult(popupIntent, 31);
    }


    /**
     * Only counts: each call adds one to swipeCount, and when it reaches swipeThreshold the count
     * goes back to 0 with a new threshold of 10 to 12 from randomInRange.
     */
    public void maybeShowAd(int minDelay, int maxDelay) {
        swipeCount++;
        if (swipeCount == swipeThreshold) {
            swipeThreshold = randomInRange(minDelay, maxDelay);
            swipeCount = 0;
        }
    }


    /**
     * Appends questions until the list holds 20. At position i each operand's bound is i +
     * sign*(i/2), which is i + i/2 on even positions and i - i/2 on odd ones; for example, at i =
     * 4 the bound is 6 and operands run up to 7, while at i = 0 both are 1.
     */
    public void generateQuestions() {
        int size = questions.size();
        for (int i = size; i < 20; i++) {
            StateFlags sumObj = new StateFlags();

            // operands grow with the position in the list
            sumObj.leftOperand = 1 + (int) Math.ceil(Math.random() * (i + signs[i % 2] * (i / 2)));
            sumObj.rightOperand = 1 + (int) Math.ceil(Math.random() * (i + signs[i % 2] * (i / 2)));

            // Two independent draws make each card right about half the time.
            sumObj.correct = Math.random() > Math.random();
            // A wrong card's shown sum exceeds the true sum by ceil(random*4), which is 1 to 4
            // unless random returns exactly 0; for example, 3 + 4 might show 9.
            sumObj.shownSum = sumObj.leftOperand
                    + (sumObj.correct ? sumObj.rightOperand
                    : (sumObj.rightOperand + (int) Math.ceil(Math.random() * (4))));
            // Since i starts at the list size and grows with each add, inserting at i always
            // appends.
            questions.add(i, sumObj);
        }
    }

    /**
     * Inclusive at both ends: nextInt(max - min + 1) yields 0 to max - min, so randomInRange(10,
     * 12) returns 10, 11 or 12.
     */
    public int randomInRange(int min, int max) {
        Random rand = new Random();
        return rand.nextInt((max - min) + 1) + min;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Request 31 is the result popup: codes 16, 19, 17 and 33 start a new game through
        // resetGame, 240 closes the screen, and any other code leaves the finished game as it is.
        if (requestCode == 31) {
            switch (resultCode) {
                case 16:
                    resetGame();
                    break;
                case 19:
                    resetGame();
                    break;
                case 17:
                    resetGame();
                    break;
                case 240:
                    finish();
                    break;
                case 33:
                    resetGame();
                    break;
                default:
                    break;
            }
        }
        // Requests 1009 and 1010 reopen the result popup as type 16, this time without a Score
        // entry.
        if (requestCode == 1009 || requestCode == 1010) {
            Intent popupIntent = new Intent(MainActivity.this, PopupActivity.class);
            Bundle b = new Bundle();
            b.putInt("popup_types", 16);
            popupIntent.putExtra("popup_types", b);
            startActivityForResult(popupIntent, 31);
        }
    }

    @Override
    public void onBackPressed() {
        // Back finishes directly, returning to the screen that opened this one; onDestroy then
        // releases the players.
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowStyler.setStatusBarColor(this, R.color.white, WindowStyler.IconStyle.ICON_DARK);
        setContentView(R.layout.activity_main);

        findViewById(R.id.back).setOnClickListener(v -> onBackButtonClick(v));

        initViews();
        if (getIntent()
                .getBooleanExtra("custom", false)) {
            settingsButton.setVisibility(View.VISIBLE);
            rateUsImage.setImageResource(R.drawable.ic_rate_us);
            timerText.setVisibility(View.VISIBLE);
            timerText.setText("Timer");
            // Custom mode starts at 2000 ms per card, worth 3 points each; the timer dialog can
            // change it later.
            roundDuration = 2000;
            if (prefs.getBoolean("firstime", true)) {
                tutorialLayout.setVisibility(View.VISIBLE);
            } else
                tutorialLayout.setVisibility(View.GONE);
        } else {
            settingsButton.setVisibility(View.VISIBLE);
            rateUsImage.setImageResource(R.drawable.ic_help);
            timerText.setVisibility(View.VISIBLE);
            timerText.setText("Answer");
            roundDuration = 1800000;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (SettingsPrefs.player != null && SettingsPrefs.soundOn)
            SettingsPrefs.player.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (SettingsPrefs.player.isPlaying())
            SettingsPrefs.player.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A closed screen's timer must not end its game, and its players go back to the system.
        countDownTimer.cancel();
        music.release();
        gameOverSound.release();
        nextSound.release();
        // Clears the static handle only if it still points at this instance's player, so a newer
        // screen's player is left in place.
        if (SettingsPrefs.player == music)
            SettingsPrefs.player = null;
    }

    /**
     * Starts a new round: fills the list with 20 fresh cards, zeroes the score and re-enables the
     * swipe view, buttons and controls that endGame disabled. No countdown starts here; the next
     * one begins after the first right answer.
     */
    public void resetGame() {
        questions.clear();

        generateQuestions();
        adapter.notifyDataSetChanged();

        gameOver = false;
        findViewById(R.id.flingControls).setVisibility(View.VISIBLE);
        score = 0;
        scoreText.setText(" " + score);
        swipeView.setEnabled(true);
        rightButton.setEnabled(true);
        wrongButton.setEnabled(true);


    }

    /**
     * Replaces any earlier countdown with a new one of the current roundDuration and starts it;
     * cancelling first keeps two timers from ticking or ending the game together.
     */
    public void restartTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(roundDuration, 50) {
            @Override
            public void onFinish() {

                if (!gameOver) {
                    endGame();
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {

                if (!gameOver) {
                    // scaled from 100 down to -20, so the bar is empty
                    // before the timer itself runs out
                    progressValue = (millisUntilFinished * 120 / roundDuration) - 20;

                    if (progressValue > 0)
                        progressBar.setProgress((int) progressValue);
                    else
                        progressBar.setProgress(0);
                }

            }
        }.start();
    }
}

/*
 * Presents the end-of-game menu inside a popup activity. bindIntent reads the passed score and the
 * stored highest score into two texts. bindView must run after it, or those texts are still unset
 * when it finds the views, applies the font, syncs the sound icon with the saved "Sound" setting
 * and wires the buttons. Each button either hands a result code to the host activity and closes
 * the popup, swaps panels within the same layout, opens a share chooser, or toggles sound through
 * the static state in SettingsPrefs.
 */
package app.popup;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.Example.app.R;
import com.Example.app.superpopup.PopupActivity;

import app.ids.FontLoader;
import app.ids.SettingsPrefs;

import java.util.HashMap;

public class GameOverPopup implements PopupPresenter {
	private final PopupActivity activity;
	TextView titleText;
	TextView descText;
	TextView creditsText;
	SharedPreferences prefs;
	Bundle args;
	CardView btnNewGame,btnLeaderboard, btnAchieve, btnHelp, btnBlitz,btnOptions, btnBack, btnSound,btnGo;
	ImageView volumeIcon;
	CardView  btnShare;
	LinearLayout gameOptions, gameModes;
	View rootView;
	/**
	 * Starts at -1, the same value bindIntent falls back to when the bundle has no Score; -1
	 * selects the invitation message instead of a score line.
	 */
	int score = -1;
	CharSequence messageText;
	CharSequence scoreText;

	public GameOverPopup(PopupActivity activity) {
		this.activity = activity;
	}

	/**
	 * Builds a plain-text SEND intent whose text carries a store link for this package, and opens
	 * it through the system chooser.
	 */
	private void shareGame(View v)
	{
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_TEXT, "Checkout TYK -http://play.google.com/store/apps/details?id=" + activity.getPackageName());
		activity.startActivity(Intent.createChooser(sendIntent, "Share"));
	}

	@Override
	public void dismiss() {
		activity.finish();
	}

	@Override
	public void bindIntent(Intent intent) {
		// The highest score comes from the TYKPref preference file, which is separate from the
		// GameSettings file that SettingsPrefs uses for sound.
		prefs = activity.getSharedPreferences("TYKPref", Context.MODE_PRIVATE);

		// The intent must carry a popup_types bundle, because args is dereferenced on the next
		// line.
		args = intent.getBundleExtra("popup_types");
		score = args.getInt("Score", -1);
		scoreText = "HIGHEST SCORE: "+prefs.getInt("HighestScore",0);


		// Example: score 42 gives "Your score is 42."; a missing score (-1) gives the invitation
		// text.
		messageText = (score == -1)? "Bring out your math skills! " : "Your score is " + score + ".";
	}

	@SuppressLint("SetTextI18n")
	@Override
	public void bindView(final View view) {
		titleText = view.findViewById(R.id.gameover_title);
		descText = view.findViewById(R.id.gameover_desc);
		creditsText=view.findViewById(R.id.credits);
		btnNewGame = view.findViewById(R.id.btn_new_game);
		btnBlitz= view.findViewById(R.id.btnBlitz);
		btnOptions = view.findViewById(R.id.btnOptions);
		btnBack = view.findViewById(R.id.btnBack);
		btnHelp = view.findViewById(R.id.btn_help);    //about
		btnLeaderboard = view.findViewById(R.id.btnLeaderboard);
		btnAchieve = view.findViewById(R.id.btnAchieve);    //more
		btnGo=view.findViewById(R.id.btnGo);
		gameOptions = view.findViewById(R.id.gameOptions);
		gameModes = view.findViewById(R.id.gameModes);
		rootView =  view;




		// The same asset font is set on all three texts, and each call to FontLoader creates a new
		// Typeface.
		titleText.setTypeface(FontLoader.load(activity,2));
		descText.setTypeface(FontLoader.load(activity,2));
		creditsText.setTypeface(FontLoader.load(activity,2));

		btnSound = view.findViewById(R.id.btnSound);
		volumeIcon = view.findViewById(R.id.img_volume);
		btnShare = view.findViewById(R.id.btnShare);

		// Reloads the persisted flag into the shared static, defaulting to on, so the icon and the
		// toggle below start from saved state.
		SettingsPrefs.soundOn = SettingsPrefs.getBoolSetting(activity, "Sound", true);

		if(SettingsPrefs.soundOn == true)
		{
			volumeIcon.setImageResource(R.drawable.ic_volume_up);
		}

		else
		{
			volumeIcon.setImageResource(R.drawable.ic_volume_off);
		}

		btnNewGame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Result 17 goes with the classic label below and 33 with the blitz button; the
				// host activity acts on the code after the popup closes.
				activity.setResult(17);
				activity.getPopup().close();

				HashMap<String, String> arguments = new HashMap<>();
				arguments.put("new game", "classic");
			}
		});

		btnBlitz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				activity.setResult(33);
				activity.getPopup().close();

				HashMap<String, String> arguments = new HashMap<>();
				arguments.put("new game", "blitz");
			}
		});

		// Options and Back swap the gameModes and gameOptions panels in place without closing the
		// popup.
		btnOptions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gameModes.setVisibility(View.GONE);
				gameOptions.setVisibility(View.VISIBLE);
				HashMap<String, String> arguments = new HashMap<>();
				arguments.put("Settings", "click");
			}
		});

		btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareGame(rootView);
			}
		});

		btnSound.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Flips the shared flag and pauses or restarts the static player to match, so
				// SettingsPrefs.player must already be assigned when this is clicked.
				if(SettingsPrefs.soundOn == true)
				{
					SettingsPrefs.soundOn = false;
					SettingsPrefs.player.pause();
				}

				else
				{
					SettingsPrefs.soundOn = true;
					SettingsPrefs.player.start();
				}

				// Saves the new value under "Sound" before the icon is refreshed, so the next
				// bindView reads the same state.
				SettingsPrefs.putBoolSetting(activity, "Sound", SettingsPrefs.soundOn);
				if(SettingsPrefs.soundOn == true)
					volumeIcon.setImageResource(R.drawable.ic_volume_up);
				else
					volumeIcon.setImageResource(R.drawable.ic_volume_off);
			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gameModes.setVisibility(View.VISIBLE);
				gameOptions.setVisibility(View.GONE);
			}
		});

		btnLeaderboard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Result 18 only closes the popup; the activity is not finished here.
				activity.setResult(18);
				activity.getPopup().close();
			}
		});

		btnAchieve.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Opens a developer store page built from the R.string.more resource; if no app
				// can handle it, the exception is swallowed and the result is still set.
				try {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + activity.getString(R.string.more))));
				} catch (ActivityNotFoundException ignored) {
				}

				activity.setResult(19);
				activity.getPopup().close();
				// Unlike the other result buttons, this one also finishes the host activity right
				// after closing the popup.
				activity.finish();
			}
		});

		btnHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Help and Go swap the menu and aboutLayout views, looking them up from the stored
				// root view on each click.
				rootView.findViewById(R.id.menu).setVisibility(View.GONE);
				rootView.findViewById(R.id.aboutLayout).setVisibility(View.VISIBLE);
			}
		});

		btnGo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rootView.findViewById(R.id.menu).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.aboutLayout).setVisibility(View.GONE);
			}
		});


		// Title and description come from bindIntent; the credits line is fixed.
		titleText .setText(scoreText);
		descText.setText(messageText);
		creditsText.setText("Thanks for Download App.");
	}

	@Override
	public int getLayoutId() {
		return R.layout.gameoverpopup;
	}

}

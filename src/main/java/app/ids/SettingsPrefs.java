package app.ids;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;

public class SettingsPrefs 
{
	public static MediaPlayer player;   
	public static boolean soundOn;
	/**
	 * Same curve as volumeCurve(60, 100): 1 - ln40/ln100 ≈ 1 - 3.689/4.605 ≈ 0.199.
	 */
	public static final float defaultVolume = (float) (1 - Math.log(100 - 60) / Math.log(100));

	/**
	 * NAME
	 * SettingsPrefs.getBoolSetting
	 * SYNOPSIS
	 * public static boolean getBoolSetting(Context context,String settingName, boolean defaultValue)
	 * DESCRIPTION
	 * The getBoolSetting method is used to return a boolean setting value 
	 * with the specified setting name.
	 * RETURNS
	 * A boolean setting or defaultValue if the setting does not exist.
	 */
	public static boolean getBoolSetting(Context context,String settingName, boolean defaultValue)
	{
		boolean tempValue = defaultValue;
		// Both accessors share the "GameSettings" file.
		SharedPreferences pref = context.getSharedPreferences("GameSettings", Context.MODE_PRIVATE);

		if(pref != null)
		{
			tempValue = pref.getBoolean(settingName, defaultValue);
		}  

		return tempValue;
	}

	// Maps a linear progress value onto a logarithmic volume scale.
	public static float volumeCurve(int progress, int maxVolume)
	{
		// progress 0 gives 0. progress equal to maxVolume gives log(0), so the result is
		// +infinity. maxVolume 1 divides by log(1) = 0.
		return (float) (1 - Math.log(maxVolume - progress) / Math.log(maxVolume));
	}

	/**
	 * NAME
	 *      SettingsPrefs.putBoolSetting
	 * SYNOPSIS
	 *      public static void putBoolSetting(Context context,String settingName, boolean value)
	 * DESCRIPTION
	 *      Store the specified boolean value for the settingName setting.
	 */
	public static void putBoolSetting(Context context,String settingName, boolean value)
	{
		SharedPreferences myPrefs = context.getSharedPreferences("GameSettings", Context.MODE_PRIVATE);
		SharedPreferences.Editor editOrCreate = myPrefs.edit();

		editOrCreate.putBoolean(settingName, value);
		// commit() writes synchronously on the calling thread.
		editOrCreate.commit();
	}
}

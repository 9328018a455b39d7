/*
 * Wraps one app-private SharedPreferences file as a process-wide singleton. initialize must run
 * with a Context before any getter or setter, because those use mPreferences directly; later
 * initialize calls are ignored. The setters and remove queue changes on one shared editor, which
 * is kept after commit. Those queued changes reach storage only when commit runs.
 */
package jp.co.peldarel.remoapp.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public final class PreferenceUtil
{
	private static final String NAME_PREFERENCES = "RemoApp_Preferences";
	public static final String KEY_LICENSE_BOOT_02 = "key_license_show";
	public static final String KEY_TUTORIAL_SHOW_T01 = "key_tutorial_show";
	private static final String KEY_ID_HISTORY_HEADER_F01 = "key_id_history_";
	
	private static PreferenceUtil mInstance = new PreferenceUtil();
	
	private SharedPreferences mPreferences;
	private SharedPreferences.Editor mEditor;
	private boolean isInitialize;

	private PreferenceUtil()
	{
		isInitialize = false;
	}

	public static PreferenceUtil getInstance()
	{
		return mInstance;
	}
	
	public void initialize(Context context)
	{
		if (!isInitialize)
		{
			// create a private SharedPreferences
			mPreferences = context.getSharedPreferences(NAME_PREFERENCES, Context.MODE_PRIVATE);
			isInitialize = true;
		} else {
			// do nothing
		}
	}
	
	// delete
	public void delete()
	{
		mEditor = mPreferences.edit();
		mEditor.clear();
		commit();
	}
	
	// set
	public void setBoolean(String key, boolean value)
	{
		if (mEditor == null)
		{
			mEditor = mPreferences.edit();
		}
		mEditor.putBoolean(key, value);
	}
	
	// get
	public boolean getBoolean(String key)
	{
		// A missing key reads as false here, while getBooleanForPwCheck below reads it as true.
		return mPreferences.getBoolean(key, false);
	}
	
	public boolean getBooleanForPwCheck(String key)
	{
		return mPreferences.getBoolean(key, true);
	}
	
	public void setString(String key, String value)
	{
		if (mEditor == null)
		{
			mEditor = mPreferences.edit();
		}
		mEditor.putString(key, value);
	}
	
	public void remove(String key)
	{
		if (mEditor == null)
		{
			mEditor = mPreferences.edit();
		}
		mEditor.remove(key);
	}
	
	public String getString(String key)
	{
		// A missing key returns an empty string rather than null.
		return mPreferences.getString(key, "");
	}

	public boolean commit()
	{
		// Acts on the editor shared by the setters, remove() and delete(). It throws if
		// none has run yet.
		return mEditor.commit();
	}
	
	public static ArrayList<String> createIdHistoryKeys(int num)
	{
		ArrayList<String> listKey = new ArrayList<String>();
		
		for (int i = 0; i < num; i++)
		{
			// For example, num 3 gives key_id_history_00, _01 and _02; num 0 or less gives an
			// empty list, and an index of 100 or more gets a three-digit suffix.
			String key = String.format("%s%02d", KEY_ID_HISTORY_HEADER_F01, i);
			listKey.add(key);
		}
		
		return listKey;
	}
}

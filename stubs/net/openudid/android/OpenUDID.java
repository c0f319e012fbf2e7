// Working replacement for the OpenUDID library; not the real library. The id is random, made once
// and kept in the app's SharedPreferences, so a new process reads the same one.
package net.openudid.android;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OpenUDID
{
	private static final String PREFS_NAME = "openudid_prefs";
	private static final String PREF_KEY = "openudid";
	private static String s_open_udid = null;

	public static void syncContext(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String id = prefs.getString(PREF_KEY, null);
		if (id == null)
		{
			id = UUID.randomUUID().toString();
			prefs.edit().putString(PREF_KEY, id).commit();
		}
		s_open_udid = id;
	}

	public static String getOpenUDIDInContext()
	{
		return s_open_udid;
	}
}

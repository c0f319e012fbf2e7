// Stand-in for the PlayHaven SDK's PlayHaven class; not the real SDK. The game ships the real one.
// It only keeps what it was configured with.
package com.playhaven.android;

import android.content.Context;

import com.playhaven.android.compat.UnityCompat;

public class PlayHaven
{
	private static UnityCompat s_vendor_compat;
	private static String s_token;
	private static String s_secret;
	private static int s_log_level;

	public static void setVendorCompat(Context context, UnityCompat compat)
	{
		s_vendor_compat = compat;
	}

	public static void configure(Context context, String token, String secret) throws PlayHavenException
	{
		s_token = token;
		s_secret = secret;
	}

	public static void setLogLevel(int level)
	{
		s_log_level = level;
	}
}

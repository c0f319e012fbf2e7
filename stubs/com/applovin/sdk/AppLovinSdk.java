// Stand-in for the AppLovin SDK's AppLovinSdk; not the real SDK. initializeSdk makes ads ready.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk
{
	private static final AppLovinSdk s_instance = new AppLovinSdk();
	private static boolean s_initialized = false;

	/**
	 * Only sets a flag here; the SDK does its own setup.
	 */
	public static void initializeSdk(Context context)
	{
		s_initialized = true;
	}

	public static AppLovinSdk getInstance(Context context)
	{
		return s_instance;
	}

	/** Whether initializeSdk was called; read by the stand-in's ads. */
	public static boolean is_initialized()
	{
		return s_initialized;
	}
}

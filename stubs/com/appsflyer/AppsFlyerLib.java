// Stand-in for the AppsFlyer attribution SDK; not the real SDK. It sends nothing: each tracking
// call writes one line to android.util.Log under the tag "AppsFlyer".
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib
{
	private static final String TAG = "AppsFlyer";
	private static String s_key = null;
	private static String s_customer_user_id = null;

	public static void setAppsFlyerKey(String key)
	{
		s_key = key;
	}

	public static void setCustomerUserId(String id)
	{
		s_customer_user_id = id;
	}

	public static void sendTracking(Context context)
	{
		Log.i(TAG, "sendTracking key=" + s_key + " customer_user_id=" + s_customer_user_id);
	}

	public static void trackEvent(Context context, String eventName, Map<String, Object> eventValues)
	{
		Log.i(TAG, "trackEvent " + eventName + " " + eventValues);
	}
}

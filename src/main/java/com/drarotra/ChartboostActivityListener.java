/*
 * Static hooks that forward activity lifecycle and back-button events to the Chartboost SDK, using
 * the activity from NativeUtilities. onCreate reads the app ID and signature from string resources
 * and passes them to GCChartboostAndroid.
 */
package com.drarotra;

import android.app.Activity;
import android.os.Bundle;

import com.chartboost.sdk.Chartboost;

public class ChartboostActivityListener {
    public static void onCreate(Bundle savedInstanceState)
	{
        Activity activity = NativeUtilities.get_activity();

        // getIdentifier returns 0 for a missing resource, and getString then throws, so both
        // strings must be defined in the app's resources.
        int chartboost_resource_id = activity.getResources().getIdentifier("ChartboostID", "string",activity.getPackageName());
        String chartboost_id = activity.getString(chartboost_resource_id);

        int chartboost_resource_signature = activity.getResources().getIdentifier("ChartboostSignature", "string",activity.getPackageName());
        String chartboost_signature = activity.getString(chartboost_resource_signature);

        GCChartboostAndroid.instance().onCreate(chartboost_id, chartboost_signature);
	}

	public static void onStart()
	{
        Chartboost.onStart(NativeUtilities.get_activity());
        // The result of this query is discarded, and automatic caching is then turned off.
        Chartboost.hasInterstitial("Default");
        Chartboost.setAutoCacheAds(false);
	}

	public static void onStop()
	{
        Chartboost.onStop(NativeUtilities.get_activity());
	}

	public static void onDestroy()
	{
        Chartboost.onDestroy(NativeUtilities.get_activity());
	}

	public static void onBackPressed()
	{
        Chartboost.onBackPressed();
	}
}

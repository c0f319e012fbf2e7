// Stand-in for the Chartboost SDK's Chartboost class; not the real SDK. The game ships the real one.
// A cache call posts the delegate's didCache* to the main looper and the location is then cached;
// a show tells the delegate didDisplay* and the location is no longer cached.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Libraries.CBLogging;

import java.util.HashSet;
import java.util.Set;

public class Chartboost
{
	private static ChartboostDelegate s_delegate;
	private static final Set<String> s_interstitials = new HashSet<String>();
	private static final Set<String> s_more_apps = new HashSet<String>();
	private static final Set<String> s_rewarded_videos = new HashSet<String>();

	/**
	 * Does nothing here, and neither do the lifecycle calls below, which the SDK uses to start
	 * itself and track the showing activity.
	 */
	public static void startWithAppId(Activity activity, String appId, String appSignature)
	{
	}

	public static void setImpressionsUseActivities(boolean impressionsUseActivities)
	{
	}

	public static void setDelegate(ChartboostDelegate delegate)
	{
		s_delegate = delegate;
	}

	public static void onCreate(Activity activity)
	{
	}

	public static void onStart(Activity activity)
	{
	}

	public static void onStop(Activity activity)
	{
	}

	public static void onDestroy(Activity activity)
	{
	}

	/**
	 * Returns nothing here; the SDK's onBackPressed returns a boolean telling whether it closed an
	 * impression.
	 */
	public static void onBackPressed()
	{
	}

	public static void setAutoCacheAds(boolean autoCacheAds)
	{
	}

	public static void setLoggingLevel(CBLogging.Level level)
	{
	}

	/**
	 * The delegate's should* callbacks are never asked here, where the SDK consults them before
	 * requesting or showing.
	 */
	public static void cacheInterstitial(final String location)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				s_interstitials.add(location);
				s_delegate.didCacheInterstitial(location);
			}
		});
	}

	public static void showInterstitial(String location)
	{
		s_interstitials.remove(location);
		s_delegate.didDisplayInterstitial(location);
	}

	public static boolean hasInterstitial(String location)
	{
		return s_interstitials.contains(location);
	}

	public static void cacheMoreApps(final String location)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				s_more_apps.add(location);
				s_delegate.didCacheMoreApps(location);
			}
		});
	}

	public static void showMoreApps(String location)
	{
		s_more_apps.remove(location);
		s_delegate.didDisplayMoreApps(location);
	}

	public static boolean hasMoreApps(String location)
	{
		return s_more_apps.contains(location);
	}

	public static void cacheRewardedVideo(final String location)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				s_rewarded_videos.add(location);
				s_delegate.didCacheRewardedVideo(location);
			}
		});
	}

	public static void showRewardedVideo(String location)
	{
		s_rewarded_videos.remove(location);
		s_delegate.didDisplayRewardedVideo(location);
	}

	public static boolean hasRewardedVideo(String location)
	{
		return s_rewarded_videos.contains(location);
	}
}

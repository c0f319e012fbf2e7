// Stand-in for the MoPub SDK's MoPub class; not the real SDK. The game ships the real one.
// Its rewarded video calls go to MoPubRewardedVideoManager, as in the SDK.
package com.mopub.common;

import android.app.Activity;

import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideoManager;

public class MoPub
{
	public static void initializeRewardedVideo(Activity activity)
	{
		MoPubRewardedVideoManager.init(activity);
	}

	public static void setRewardedVideoListener(MoPubRewardedVideoListener listener)
	{
		MoPubRewardedVideoManager.setVideoListener(listener);
	}

	public static void loadRewardedVideo(String adUnitId)
	{
		MoPubRewardedVideoManager.loadVideo(adUnitId);
	}

	public static boolean hasRewardedVideo(String adUnitId)
	{
		return MoPubRewardedVideoManager.hasVideo(adUnitId);
	}

	public static void showRewardedVideo(String adUnitId)
	{
		MoPubRewardedVideoManager.showVideo(adUnitId);
	}
}

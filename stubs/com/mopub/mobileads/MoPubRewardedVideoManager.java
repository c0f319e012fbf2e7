// Stand-in for the MoPub SDK's MoPubRewardedVideoManager; not the real SDK. loadVideo makes the
// custom event that the ad unit names in StandInAdServerTable and calls it as MoPub does; the custom
// events' static calls below reach the app's MoPubRewardedVideoListener. It invents no result.
package com.mopub.mobileads;

import android.app.Activity;

import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MoPubRewardedVideoManager
{
	private static Activity s_activity;
	private static MoPubRewardedVideoListener s_listener;
	private static final Map<String, CustomEventRewardedVideo> s_custom_events = new HashMap<String, CustomEventRewardedVideo>();

	public static void init(Activity mainActivity)
	{
		s_activity = mainActivity;
	}

	public static void setVideoListener(MoPubRewardedVideoListener listener)
	{
		s_listener = listener;
	}

	public static void loadVideo(String adUnitId)
	{
		CustomEventRewardedVideo custom_event = (CustomEventRewardedVideo) StandInAdServerTable.newCustomEvent(adUnitId);
		if (custom_event == null)
		{
			s_listener.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.NO_FILL);
			return;
		}
		s_custom_events.put(adUnitId, custom_event);
		Map<String, Object> local_extras = StandInAdServerTable.localExtras(adUnitId);
		Map<String, String> server_extras = StandInAdServerTable.serverExtras(adUnitId);
		try
		{
			custom_event.checkAndInitializeSdk(s_activity, local_extras, server_extras);
			custom_event.loadWithSdkInitialized(s_activity, local_extras, server_extras);
		}
		catch (Exception e)
		{
			// A throwing custom event crashes the caller here; the SDK reports a load failure to
			// the listener instead.
			throw new RuntimeException(e);
		}
	}

	public static boolean hasVideo(String adUnitId)
	{
		return s_custom_events.containsKey(adUnitId) && s_custom_events.get(adUnitId).hasVideoAvailable();
	}

	public static void showVideo(String adUnitId)
	{
		s_custom_events.get(adUnitId).showVideo();
	}

	/**
	 * The third-party id goes straight to the listener as the ad unit id and the class is ignored,
	 * here and in the calls below; the SDK maps that pair back to the ad unit ids that loaded it.
	 */
	public static <T extends CustomEventRewardedVideo> void onRewardedVideoLoadSuccess(Class<T> customEventClass, String thirdPartyId)
	{
		s_listener.onRewardedVideoLoadSuccess(thirdPartyId);
	}

	public static <T extends CustomEventRewardedVideo> void onRewardedVideoLoadFailure(Class<T> customEventClass, String thirdPartyId, MoPubErrorCode errorCode)
	{
		s_listener.onRewardedVideoLoadFailure(thirdPartyId, errorCode);
	}

	public static <T extends CustomEventRewardedVideo> void onRewardedVideoStarted(Class<T> customEventClass, String thirdPartyId)
	{
		s_listener.onRewardedVideoStarted(thirdPartyId);
	}

	public static <T extends CustomEventRewardedVideo> void onRewardedVideoClicked(Class<T> customEventClass, String thirdPartyId)
	{
		s_listener.onRewardedVideoClicked(thirdPartyId);
	}

	public static <T extends CustomEventRewardedVideo> void onRewardedVideoClosed(Class<T> customEventClass, String thirdPartyId)
	{
		s_listener.onRewardedVideoClosed(thirdPartyId);
	}

	public static <T extends CustomEventRewardedVideo> void onRewardedVideoCompleted(Class<T> customEventClass, String thirdPartyId, MoPubReward moPubReward)
	{
		s_listener.onRewardedVideoCompleted(Collections.singleton(thirdPartyId), moPubReward);
	}
}

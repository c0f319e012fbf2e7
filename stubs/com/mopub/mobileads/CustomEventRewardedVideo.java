// Stand-in for the MoPub SDK's CustomEventRewardedVideo; not the real SDK. MoPubRewardedVideoManager
// makes these and calls their protected methods from this package, as the SDK does.
package com.mopub.mobileads;

import android.app.Activity;

import com.mopub.common.LifecycleListener;

import java.util.Map;

public abstract class CustomEventRewardedVideo
{
	protected abstract boolean checkAndInitializeSdk(Activity launcherActivity, Map<String, Object> localExtras, Map<String, String> serverExtras) throws Exception;

	protected abstract void loadWithSdkInitialized(Activity activity, Map<String, Object> localExtras, Map<String, String> serverExtras) throws Exception;

	protected abstract void showVideo();

	protected abstract boolean hasVideoAvailable();

	protected abstract void onInvalidate();

	protected abstract LifecycleListener getLifecycleListener();

	protected abstract CustomEventRewardedVideoListener getVideoListenerForSdk();

	protected abstract String getAdNetworkId();

	public interface CustomEventRewardedVideoListener
	{
	}
}

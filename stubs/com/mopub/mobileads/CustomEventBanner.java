// Stand-in for the MoPub SDK's CustomEventBanner; not the real SDK. MoPub's banner view makes and
// calls these; here tests and the example call them directly, as that view would.
package com.mopub.mobileads;

import android.content.Context;
import android.view.View;

import java.util.Map;

public abstract class CustomEventBanner
{
	protected abstract void loadBanner(Context context, CustomEventBannerListener customEventBannerListener, Map<String, Object> localExtras, Map<String, String> serverExtras);

	protected abstract void onInvalidate();

	public interface CustomEventBannerListener
	{
		void onBannerLoaded(View bannerView);

		void onBannerFailed(MoPubErrorCode errorCode);

		void onBannerClicked();

		void onLeaveApplication();
	}
}

// Stand-in for the AppLovin SDK's AppLovinIncentivizedInterstitial; not the real SDK. preload
// answers adReceived on the main looper once the SDK was initialised; the ad is then ready until
// shown, and show tells the display listener.
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinIncentivizedInterstitial
{
	private AppLovinAd m_ad = null;

	public static AppLovinIncentivizedInterstitial create(Context context)
	{
		return new AppLovinIncentivizedInterstitial();
	}

	public void preload(final AppLovinAdLoadListener listener)
	{
		if (AppLovinSdk.is_initialized())
		{
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run()
				{
					m_ad = new AppLovinAd() {};
					listener.adReceived(m_ad);
				}
			});
		}
	}

	public boolean isAdReadyToDisplay()
	{
		return m_ad != null;
	}

	/**
	 * In this stub show only calls adDisplayed and ignores the reward, playback and click
	 * listeners, which the real SDK calls for a rewarded video.
	 */
	public void show(Activity activity, AppLovinAdRewardListener reward_listener, AppLovinAdVideoPlaybackListener playback_listener, AppLovinAdDisplayListener display_listener, AppLovinAdClickListener click_listener)
	{
		if (m_ad != null)
		{
			AppLovinAd ad = m_ad;
			m_ad = null;
			display_listener.adDisplayed(ad);
		}
	}
}

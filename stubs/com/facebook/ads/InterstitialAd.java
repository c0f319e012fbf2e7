// Stand-in for the Facebook Audience Network SDK's InterstitialAd; not the real SDK. loadAd posts
// onAdLoaded to the main looper and the ad is then loaded; show tells the listener it is displayed
// and the ad is no longer loaded.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad
{
	private InterstitialAdListener m_listener;
	private boolean m_loaded = false;

	public InterstitialAd(Context context, String placementId)
	{
	}

	public void setAdListener(InterstitialAdListener listener)
	{
		m_listener = listener;
	}

	public void loadAd()
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				m_loaded = true;
				m_listener.onAdLoaded(InterstitialAd.this);
			}
		});
	}

	public boolean isAdLoaded()
	{
		return m_loaded;
	}

	/**
	 * Fires even when nothing is loaded; the SDK's show returns false then.
	 */
	public void show()
	{
		m_listener.onInterstitialDisplayed(this);
		m_loaded = false;
	}
}

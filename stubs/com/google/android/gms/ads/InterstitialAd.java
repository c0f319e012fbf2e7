// Stand-in for Google Mobile Ads' InterstitialAd; not the real SDK. loadAd posts onAdLoaded to the
// main looper and the ad is then loaded; show tells the listener it is opened and the ad is no
// longer loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd
{
	private String m_ad_unit_id;
	private AdListener m_listener;
	private boolean m_loaded = false;

	public InterstitialAd(Context context)
	{
	}

	public void setAdUnitId(String adUnitId)
	{
		m_ad_unit_id = adUnitId;
	}

	public void setAdListener(AdListener listener)
	{
		m_listener = listener;
	}

	public void loadAd(AdRequest request)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				m_loaded = true;
				m_listener.onAdLoaded();
			}
		});
	}

	public boolean isLoaded()
	{
		return m_loaded;
	}

	/**
	 * Opens even when not loaded; the SDK shows nothing then.
	 */
	public void show()
	{
		m_loaded = false;
		m_listener.onAdOpened();
	}
}

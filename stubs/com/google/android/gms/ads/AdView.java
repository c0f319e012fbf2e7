// Stand-in for Google Mobile Ads' AdView; not the real SDK. loadAd posts onAdLoaded to the main
// looper; what the ad network or a person does (a failed load, a click) is left to the caller.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View
{
	private AdSize m_ad_size;
	private String m_ad_unit_id;
	private AdListener m_listener;

	public AdView(Context context)
	{
		super(context);
	}

	public void setAdSize(AdSize adSize)
	{
		m_ad_size = adSize;
	}

	public void setAdUnitId(String adUnitId)
	{
		m_ad_unit_id = adUnitId;
	}

	public void setAdListener(AdListener listener)
	{
		m_listener = listener;
	}

	/**
	 * Nothing checks that the size and unit id were set, where the SDK throws
	 * IllegalStateException.
	 */
	public void loadAd(AdRequest request)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				// A listener taken off before the answer comes hears nothing.
				if (m_listener != null)
				{
					m_listener.onAdLoaded();
				}
			}
		});
	}

	public void destroy()
	{
	}

	public void pause()
	{
	}

	public void resume()
	{
	}
}

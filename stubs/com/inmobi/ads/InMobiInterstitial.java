// Stand-in for the InMobi SDK's InMobiInterstitial; not the real SDK. The game ships the real one.
// A load answers the listener with success on the main looper and the ad is ready from then on; a
// show tells the listener that the ad is displayed, and the ad is no longer ready.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class InMobiInterstitial
{
	public interface InterstitialAdListener
	{
		void onAdLoadSucceeded(InMobiInterstitial ad);
		void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status);
		void onAdDisplayed(InMobiInterstitial ad);
		void onAdDismissed(InMobiInterstitial ad);
		void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params);
		void onUserLeftApplication(InMobiInterstitial ad);
		void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards);
	}

	private final InterstitialAdListener m_listener;
	private boolean m_ready = false;

	public InMobiInterstitial(Context context, long placement_id, InterstitialAdListener listener)
	{
		m_listener = listener;
	}

	public void load()
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				m_ready = true;
				m_listener.onAdLoadSucceeded(InMobiInterstitial.this);
			}
		});
	}

	public boolean isReady()
	{
		return m_ready;
	}

	/**
	 * Tells the listener even when no ad is ready, where the SDK shows nothing.
	 */
	public void show()
	{
		m_ready = false;
		m_listener.onAdDisplayed(this);
	}
}

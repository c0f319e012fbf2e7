// Stand-in for the InMobi SDK's InMobiBanner; not the real SDK. The game ships the real one. A load
// answers the listener with success on the main looper; it shows no ad and makes no request.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import java.util.Map;

public class InMobiBanner extends RelativeLayout
{
	public interface BannerAdListener
	{
		void onAdLoadSucceeded(InMobiBanner ad);
		void onAdLoadFailed(InMobiBanner ad, InMobiAdRequestStatus status);
		void onAdDisplayed(InMobiBanner ad);
		void onAdDismissed(InMobiBanner ad);
		void onAdInteraction(InMobiBanner ad, Map<Object, Object> params);
		void onUserLeftApplication(InMobiBanner ad);
		void onAdRewardActionCompleted(InMobiBanner ad, Map<Object, Object> rewards);
	}

	private BannerAdListener m_listener;

	public InMobiBanner(Context context, long placement_id)
	{
		super(context);
	}

	public void setListener(BannerAdListener listener)
	{
		m_listener = listener;
	}

	/**
	 * Ignored here; the SDK's banner reloads itself on this interval.
	 */
	public void setRefreshInterval(int seconds)
	{
	}

	public void load()
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				if (m_listener != null)
				{
					m_listener.onAdLoadSucceeded(InMobiBanner.this);
				}
			}
		});
	}
}

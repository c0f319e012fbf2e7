// Stand-in for the Vungle Publisher SDK's VunglePub; not the real SDK. The game ships the real one.
// init makes an ad playable, told to the listeners on the main looper; playAd tells them the ad
// started and the ad is no longer playable. How the ad ends is the viewer's act: tests make it
// happen by calling the project's onAdEnd.
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VunglePub
{
	private static final VunglePub s_instance = new VunglePub();

	private final List<EventListener> m_listeners = new ArrayList<EventListener>();
	private boolean m_ad_playable = false;

	public static VunglePub getInstance()
	{
		return s_instance;
	}

	public void init(Context context, String appId)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				m_ad_playable = true;
				for (EventListener listener : new ArrayList<EventListener>(m_listeners))
				{
					listener.onAdPlayableChanged(true);
				}
			}
		});
	}

	public void addEventListeners(EventListener... eventListeners)
	{
		m_listeners.addAll(Arrays.asList(eventListeners));
	}

	public void removeEventListeners(EventListener... eventListeners)
	{
		m_listeners.removeAll(Arrays.asList(eventListeners));
	}

	public void clearEventListeners()
	{
		m_listeners.clear();
	}

	public boolean isAdPlayable()
	{
		return m_ad_playable;
	}

	public void playAd()
	{
		// No ad is shown, and onAdStart is called even when no ad is playable; the real SDK
		// reports onAdUnavailable in that case.
		m_ad_playable = false;
		for (EventListener listener : new ArrayList<EventListener>(m_listeners))
		{
			listener.onAdStart();
		}
	}
}

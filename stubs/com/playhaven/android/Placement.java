// Stand-in for the PlayHaven SDK's Placement; not the real SDK. preload answers its listener with
// contentLoaded, posted to the main looper; the placement is displayable from then on.
package com.playhaven.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Placement
{
	private final String m_tag;
	private PlacementListener m_listener;
	private boolean m_displayable = false;

	public Placement(String tag)
	{
		m_tag = tag;
	}

	public String getPlacementTag()
	{
		return m_tag;
	}

	public void setListener(PlacementListener listener)
	{
		m_listener = listener;
	}

	public void preload(Context context)
	{
		// Always succeeds and never calls contentFailed, unlike the real SDK, whose preload
		// fetches content over the network and can fail.
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				m_displayable = true;
				if (m_listener != null)
				{
					m_listener.contentLoaded(Placement.this);
				}
			}
		});
	}

	public boolean isDisplayable()
	{
		return m_displayable;
	}
}

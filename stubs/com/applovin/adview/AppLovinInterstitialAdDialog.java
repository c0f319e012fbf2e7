// Stand-in for the AppLovin SDK's AppLovinInterstitialAdDialog; not the real SDK. It is ready to
// display once the SDK was initialised, until it is shown; show tells its display listener.
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAdDialog
{
	private AppLovinAdClickListener m_click_listener;
	private AppLovinAdDisplayListener m_display_listener;
	private AppLovinAdVideoPlaybackListener m_playback_listener;
	private boolean m_shown = false;

	AppLovinInterstitialAdDialog()
	{
	}

	public void setAdClickListener(AppLovinAdClickListener listener)
	{
		m_click_listener = listener;
	}

	public void setAdDisplayListener(AppLovinAdDisplayListener listener)
	{
		m_display_listener = listener;
	}

	public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener)
	{
		m_playback_listener = listener;
	}

	public boolean isAdReadyToDisplay()
	{
		return AppLovinSdk.is_initialized() && !m_shown;
	}

	/**
	 * Only adDisplayed is sent here; the real dialog also reports adHidden on close and uses the
	 * click and playback listeners stored above.
	 */
	public void show()
	{
		if (isAdReadyToDisplay())
		{
			m_shown = true;
			if (m_display_listener != null)
			{
				m_display_listener.adDisplayed(new AppLovinAd() {});
			}
		}
	}
}

/*
 * Forwards each generic interstitial callback to the MoPub custom-event listener passed to the
 * constructor, ignoring which PlatformInterstitial sent it. A generic close becomes MoPub's
 * dismissed, and a generic shown becomes MoPub's shown.
 */
package com.drarotra;

import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;

public class MoPubCustomInterstitialListener implements GenericInterstitialDelegate
{
	private CustomEventInterstitial.CustomEventInterstitialListener m_interstitial_listener;

	public MoPubCustomInterstitialListener(CustomEventInterstitial.CustomEventInterstitialListener listener)
	{
		m_interstitial_listener = listener;
	}

	public void interstitial_clicked(PlatformInterstitial interstitial)
	{
		m_interstitial_listener.onInterstitialClicked();
	}

	/**
	 * All load failures map to MoPubErrorCode.UNSPECIFIED, so MoPub gets no finer reason.
	 */
	public void interstitial_failed_to_load(PlatformInterstitial interstitial)
	{
		Logger.log(Logger.LOG_LEVEL.DEBUG, "MoPubCustomInterstitialListener ad_failed_to_load - using error code NETWORK_NO_FILL");
		m_interstitial_listener.onInterstitialFailed(MoPubErrorCode.UNSPECIFIED);
	}

	public void interstitial_loaded(PlatformInterstitial interstitial)
	{
		m_interstitial_listener.onInterstitialLoaded();
	}

	public void interstitial_closed(PlatformInterstitial interstitial)
	{
		m_interstitial_listener.onInterstitialDismissed();
	}

	public void interstitial_shown(PlatformInterstitial interstitial)
	{
		m_interstitial_listener.onInterstitialShown();
	}

	public void interstitial_left_application(PlatformInterstitial interstitial)
	{
		m_interstitial_listener.onLeaveApplication();
	}
}

// Stand-in for the MoPub SDK's MoPubInterstitial; not the real SDK. load() makes the custom event
// that the ad unit names in StandInAdServerTable and calls it as MoPub does; the custom event's
// listener calls reach the app's InterstitialAdListener. It invents no result.
package com.mopub.mobileads;

import android.app.Activity;

public class MoPubInterstitial
{
	private final Activity m_activity;
	private final String m_ad_unit_id;
	/**
	 * Must be set before load: this stub calls it unchecked and throws on null, where the SDK
	 * skips calls when no listener is set.
	 */
	private InterstitialAdListener m_listener;
	private CustomEventInterstitial m_custom_event;
	private boolean m_ready = false;

	public interface InterstitialAdListener
	{
		void onInterstitialLoaded(MoPubInterstitial interstitial);

		void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

		void onInterstitialShown(MoPubInterstitial interstitial);

		void onInterstitialClicked(MoPubInterstitial interstitial);

		void onInterstitialDismissed(MoPubInterstitial interstitial);
	}

	public MoPubInterstitial(Activity activity, String adUnitId)
	{
		m_activity = activity;
		m_ad_unit_id = adUnitId;
	}

	public void setInterstitialAdListener(InterstitialAdListener listener)
	{
		m_listener = listener;
	}

	public void load()
	{
		m_ready = false;
		m_custom_event = (CustomEventInterstitial) StandInAdServerTable.newCustomEvent(m_ad_unit_id);
		// An ad unit with no custom event in the table fails at once with NO_FILL, with no request
		// to an ad server.
		if (m_custom_event == null)
		{
			m_listener.onInterstitialFailed(this, MoPubErrorCode.NO_FILL);
			return;
		}
		m_custom_event.loadInterstitial(m_activity, new CustomEventListener(), StandInAdServerTable.localExtras(m_ad_unit_id), StandInAdServerTable.serverExtras(m_ad_unit_id));
	}

	public boolean isReady()
	{
		return m_ready;
	}

	public boolean show()
	{
		if (!m_ready)
		{
			return false;
		}
		m_ready = false;
		m_custom_event.showInterstitial();
		return true;
	}

	private class CustomEventListener implements CustomEventInterstitial.CustomEventInterstitialListener
	{
		public void onInterstitialLoaded()
		{
			m_ready = true;
			m_listener.onInterstitialLoaded(MoPubInterstitial.this);
		}

		public void onInterstitialFailed(MoPubErrorCode errorCode)
		{
			m_listener.onInterstitialFailed(MoPubInterstitial.this, errorCode);
		}

		public void onInterstitialShown()
		{
			m_listener.onInterstitialShown(MoPubInterstitial.this);
		}

		public void onInterstitialClicked()
		{
			m_listener.onInterstitialClicked(MoPubInterstitial.this);
		}

		public void onInterstitialDismissed()
		{
			m_listener.onInterstitialDismissed(MoPubInterstitial.this);
		}

		public void onLeaveApplication()
		{
		}
	}
}

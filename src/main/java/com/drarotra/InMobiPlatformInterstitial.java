/*
 * Wraps a plain InMobi interstitial the same way as the incentivized wrapper. The ad is built on
 * the UI thread by a Runnable posted from the constructor, load and show run on the UI thread, and
 * each InMobi callback is relayed as a Unity event through GCInMobiAndroid and to an optional
 * generic delegate. The alias set by the constructor is replaced on each show and tags every later
 * event. Reward callbacks from InMobi are accepted but do nothing.
 */
package com.drarotra;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;

import java.util.Map;

public class InMobiPlatformInterstitial implements PlatformInterstitial, InMobiInterstitial.InterstitialAdListener, GenericInterstitialAdapter
{
	private GenericInterstitialDelegate m_generic_delegate = null;
	private InMobiInterstitial m_interstitial = null;
	private String m_placement_alias = "";
	private boolean m_has_clicked_interstitial = false; // A clicked ad's dismissal fires no dismissed event

	/**
	 * An unparsable placement_id is logged and the ad is created with id 0. m_interstitial stays
	 * null until the posted Runnable runs, so callers must not reach load or show before then.
	 */
	public InMobiPlatformInterstitial(final String placement_alias, final  String placement_id)
	{
		NativeUtilities.get_activity().runOnUiThread(new Runnable()
		{
			public void run()
			{
				long placement_id_long = 0;

				try
				{
					placement_id_long = Long.valueOf(placement_id);
				}
				catch (NumberFormatException e)
				{
					Logger.log(Logger.LOG_LEVEL.ERROR, "InMobiPlatformInterstitial placement_id was invalid");
				}

				m_interstitial = new InMobiInterstitial(NativeUtilities.get_activity(), placement_id_long, InMobiPlatformInterstitial.this);
			}
		});		

		m_placement_alias = placement_alias;
	}

	public void set_generic_delegate(GenericInterstitialDelegate delegate)
	{
		m_generic_delegate = delegate;
	}

	/**
	 * Results come back later through onAdLoadSucceeded or onAdLoadFailed.
	 */
	public void load()
	{
		NativeUtilities.get_activity().runOnUiThread(new Runnable()
		{
			public void run()
			{
				m_interstitial.load();
			}
		});
	}

	/**
	 * The alias is stored before the show is posted, so the displayed, click and dismiss events
	 * that follow carry it. An ad that is not ready only produces an error log.
	 */
	public void show(String placement_alias)
	{
		m_placement_alias = placement_alias;

		NativeUtilities.get_activity().runOnUiThread(new Runnable()
		{
			public void run()
			{
				if (m_interstitial.isReady())
				{
					m_interstitial.show();
				}
				else
				{
					Logger.log(Logger.LOG_LEVEL.ERROR, "InMobiPlatformInterstitial was shown without being loaded");
				}
			}
		});
	}

	/**
	 * Uses the same readiness test as show, plus a null check for the time before the
	 * constructor's Runnable has run.
	 */
	public boolean has_cached()
	{
		// isReady will throw an NPE if m_interstitial wasn't initialized yet
		return (m_interstitial != null) ? m_interstitial.isReady() : false;
	}

	public void invalidate()
	{
	}

	/**
	 * Sends a close to the delegate only; no Unity dismissed event is fired, and the click flag is
	 * left as it is.
	 */
	public void interstitial_on_application_resume()
	{
		Logger.log(Logger.LOG_LEVEL.DEBUG, "InMobiPlatformInterstitial interstitial_on_application_resume; closing ad");

		if (m_generic_delegate != null)
		{
			m_generic_delegate.interstitial_closed(this);
		}
	}

	public String get_placement_alias()
	{
		return m_placement_alias;
	}

	public void onAdLoadSucceeded(InMobiInterstitial ad)
	{
		Logger.log(Logger.LOG_LEVEL.DEBUG, "InMobiPlatformInterstitial onAdLoadSucceeded (ad loaded)");

		//UNITY EVENT VERSION
		GCInMobiAndroid.fire_unity_event("track_interstitial_loaded_listener", m_placement_alias);

		//GENERIC CALLBACK VERSION
		if (m_generic_delegate != null)
		{
			m_generic_delegate.interstitial_loaded(this);
		}
	}

	/**
	 * The status message is logged but not passed on.
	 */
	public void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status)
	{
		Logger.log(Logger.LOG_LEVEL.WARNING, "InMobiPlatformInterstitial onAdLoadFailed ERROR: " + status.getMessage());

		//UNITY EVENT VERSION
		GCInMobiAndroid.fire_unity_event("track_interstitial_failed_to_load_listener", m_placement_alias);

		//GENERIC CALLBACK VERSION
		if (m_generic_delegate != null)
		{
			m_generic_delegate.interstitial_failed_to_load(this);
		}
	}

	public void onAdDisplayed(InMobiInterstitial ad)
	{
		Logger.log(Logger.LOG_LEVEL.DEBUG, "InMobiPlatformInterstitial onAdDisplayed (show)");

		//UNITY EVENT VERSION
		GCInMobiAndroid.fire_unity_event("track_interstitial_displayed_listener", m_placement_alias);

		//GENERIC CALLBACK VERSION
		if (m_generic_delegate != null)
		{
			m_generic_delegate.interstitial_shown(this);
		}
	}

	public void onAdDismissed(InMobiInterstitial ad)
	{
		Logger.log(Logger.LOG_LEVEL.DEBUG, "InMobiPlatformInterstitial onAdDismissed");

		// After a click, the Unity dismissed event is suppressed for this dismissal only. The
		// delegate's close is sent regardless.
		if (! m_has_clicked_interstitial)
		{
			GCInMobiAndroid.fire_unity_event("track_interstitial_dismissed_listener", m_placement_alias);
		}
		m_has_clicked_interstitial = false;

		//GENERIC CALLBACK VERSION
		if (m_generic_delegate != null)
		{
			m_generic_delegate.interstitial_closed(this);
		}
	}

	/**
	 * Marking the click before anything else makes the following onAdDismissed suppress its Unity
	 * dismissed event.
	 */
	public void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> info)
	{
		m_has_clicked_interstitial = true;

		Logger.log(Logger.LOG_LEVEL.DEBUG, "InMobiPlatformInterstitial onAdInteraction (click)");

		//UNITY EVENT VERSION
		GCInMobiAndroid.fire_unity_event("track_interstitial_clicked_listener", m_placement_alias);

		//GENERIC CALLBACK VERSION
		if (m_generic_delegate != null)
		{
			m_generic_delegate.interstitial_clicked(this);
		}
	}

	/**
	 * Only the delegate is told; there is no Unity event for leaving the application.
	 */
	public void onUserLeftApplication(InMobiInterstitial ad)
	{
		Logger.log(Logger.LOG_LEVEL.DEBUG, "InMobiPlatformInterstitial onUserLeftApplication");

		//GENERIC CALLBACK VERSION
		if (m_generic_delegate != null)
		{
			m_generic_delegate.interstitial_left_application(this);
		}
	}

	public void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> reward_info)
	{

	}
}

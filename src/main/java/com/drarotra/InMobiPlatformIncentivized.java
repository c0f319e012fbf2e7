/*
 * Wraps an InMobi interstitial that pays a reward, so the rest of the program can load and show it
 * by placement alias. Each InMobi callback is relayed twice: as a Unity event through
 * GCInMobiAndroid and to an optional generic delegate. The InMobi object is built on the UI thread
 * by a Runnable posted from the constructor, and load and show also run on the UI thread. Because
 * of that, has_loaded is the only method that checks whether the object is still null. The
 * placement alias is shared by all callbacks and is replaced on each show, so events carry the
 * alias of the most recent show.
 */
package com.drarotra;

import com.google.gson.Gson;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;

import java.util.HashMap;
import java.util.Map;

public class InMobiPlatformIncentivized implements PlatformIncentivized, InMobiInterstitial.InterstitialAdListener, GenericIncentivizedAdapter
{
    private GenericIncentivizedDelegate m_generic_delegate = null;
	private InMobiInterstitial m_incentivized = null;
	private String m_placement_alias = "";
	private boolean m_has_clicked_incentivized = false; // A clicked ad's dismissal fires no dismissed event

	/**
	 * placement_id should be a decimal number such as "1234". Text that does not parse is logged,
	 * and the ad is still created with placement id 0. The alias is assigned right away, but the
	 * ad object exists only once the posted Runnable has run.
	 */
	public InMobiPlatformIncentivized(final String placement_alias, final String placement_id)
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
					Logger.log(Logger.LOG_LEVEL.ERROR, "InMobiPlatformIncentivized placement_id was invalid");
				}
				
				m_incentivized = new InMobiInterstitial(NativeUtilities.get_activity(), placement_id_long, InMobiPlatformIncentivized.this);
			}
		});

		m_placement_alias = placement_alias;
	}

	public void set_generic_delegate(GenericIncentivizedDelegate delegate)
	{
		m_generic_delegate = delegate;
	}

	/**
	 * Calls InMobi's load on the UI thread, and the outcome arrives later through
	 * onAdLoadSucceeded or onAdLoadFailed. It expects the constructor's Runnable to have already
	 * created the ad.
	 */
	public void load()
	{
		Logger.log(Logger.LOG_LEVEL.DEBUG, "InMobiPlatformIncentivized incentivized load");

		NativeUtilities.get_activity().runOnUiThread(new Runnable()
		{
			public void run()
			{
				m_incentivized.load();
			}
		});
	}

	/**
	 * The alias is stored before the show is posted, so the displayed, click, dismiss and reward
	 * events that follow carry it. If the ad is not ready, only an error is logged and no callback
	 * is sent.
	 */
	public void show(String placement_alias)
	{
		Logger.log(Logger.LOG_LEVEL.DEBUG, "InMobiPlatformIncentivized incentivized show");

		m_placement_alias = placement_alias;

		NativeUtilities.get_activity().runOnUiThread(new Runnable()
		{
			public void run()
			{
				if (m_incentivized.isReady())
				{
					m_incentivized.show();
				}
				else
				{
					Logger.log(Logger.LOG_LEVEL.ERROR, "InMobiPlatformIncentivized was shown without being loaded");
				}
			}
		});
	}

	public boolean has_loaded()
	{
		// isReady will throw an NPE if m_incentivized wasn't initialized yet
		return (m_incentivized != null) ? m_incentivized.isReady() : false;
	}

	public void invalidate()
	{
	}

	/**
	 * Reports a close to the delegate only, with no Unity event and without touching the click
	 * flag.
	 */
	public void incentivized_on_application_resume()
	{
		Logger.log(Logger.LOG_LEVEL.DEBUG, "InMobiPlatformIncentivized incentivized_on_application_resume; closing ad");

		if (m_generic_delegate != null)
		{
			m_generic_delegate.incentivized_closed(this);
		}
	}

	public String get_placement_alias()
	{
		return m_placement_alias;
	}

	/**
	 * Sends the failure as a JSON object of three string fields: provider "InMobi", the current
	 * alias and fail_type. The same JSON string goes to the Unity listener and then to the
	 * delegate.
	 */
	public void handle_reward_failure(String fail_type)
	{
		Logger.log(Logger.LOG_LEVEL.DEBUG, "GCInMobiAndroid reward failed : " + fail_type);

		//UNITY EVENT VERSION
		HashMap<String, String> parameter_map = new HashMap<String, String>();
		parameter_map.put("GC_PROVIDER_NAME", "InMobi");
		parameter_map.put("GC_PLACEMENT_ALIAS", m_placement_alias);
		parameter_map.put("REWARD_FAILED_MESSAGE", fail_type);

		Gson gson = new Gson();
		String json = gson.toJson(parameter_map);
		GCInMobiAndroid.fire_unity_event_with_json("track_incentivized_reward_failed_to_grant_listener", json);

		//GENERIC CALLBACK VERSION
		if (m_generic_delegate != null)
		{
			m_generic_delegate.incentivized_reward_failed(this, json);
		}
	}

	/**
	 * Same shape as handle_reward_failure, but the third field holds the amount as text, so an
	 * amount of 5 is sent as "5".
	 */
	public void handle_reward_success(int amount)
	{
		String final_amount_string = String.valueOf(amount);

		Logger.log(Logger.LOG_LEVEL.DEBUG, "GCInMobiAndroid reward succeeded : " + final_amount_string);

		//UNITY EVENT VERSION
		HashMap<String, String> parameter_map = new HashMap<String, String>();
		parameter_map.put("GC_PROVIDER_NAME", "InMobi");
		parameter_map.put("GC_PLACEMENT_ALIAS", m_placement_alias);
		parameter_map.put("REWARD_AMOUNT", final_amount_string);

		Gson gson = new Gson();
		String json = gson.toJson(parameter_map);
		GCInMobiAndroid.fire_unity_event_with_json("track_incentivized_reward_granted_listener", json);

		//GENERIC CALLBACK VERSION
		if (m_generic_delegate != null)
		{
			m_generic_delegate.incentivized_reward_earned(this, json);
		}
	}

	public void onAdLoadSucceeded(InMobiInterstitial ad)
	{
		Logger.log(Logger.LOG_LEVEL.DEBUG, "InMobiPlatformIncentivized onAdLoadSucceeded (ad loaded)");

		//UNITY EVENT VERSION
		GCInMobiAndroid.fire_unity_event("track_incentivized_loaded_listener", m_placement_alias);

		//GENERIC CALLBACK VERSION
		if (m_generic_delegate != null)
		{
			m_generic_delegate.incentivized_loaded(this);
		}
	}

	/**
	 * status.getMessage() is only logged, so both the Unity event and the delegate learn of the
	 * failure without its reason.
	 */
	public void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status)
	{
		Logger.log(Logger.LOG_LEVEL.WARNING, "InMobiPlatformIncentivized onAdLoadFailed ERROR: " + status.getMessage());

		//UNITY EVENT VERSION
		GCInMobiAndroid.fire_unity_event("track_incentivized_failed_to_load_listener", m_placement_alias);

		//GENERIC CALLBACK VERSION
		if (m_generic_delegate != null)
		{
			m_generic_delegate.incentivized_failed_to_load(this);
		}
	}

	public void onAdDisplayed(InMobiInterstitial ad)
	{
		Logger.log(Logger.LOG_LEVEL.DEBUG, "InMobiPlatformIncentivized onAdDisplayed (show)");

		//UNITY EVENT VERSION
		GCInMobiAndroid.fire_unity_event("track_incentivized_displayed_listener", m_placement_alias);

		//GENERIC CALLBACK VERSION
		if (m_generic_delegate != null)
		{
			m_generic_delegate.incentivized_shown(this);
		}
	}

	public void onAdDismissed(InMobiInterstitial ad)
	{
		Logger.log(Logger.LOG_LEVEL.DEBUG, "InMobiPlatformIncentivized onAdDismissed");

		// The flag is set by a click and cleared here. After a click the Unity dismissed event is
		// suppressed for this dismissal only, but the delegate is still told the ad closed.
		if (! m_has_clicked_incentivized)
		{
			GCInMobiAndroid.fire_unity_event("track_incentivized_dismissed_listener", m_placement_alias);
		}
		m_has_clicked_incentivized = false;

		//GENERIC CALLBACK VERSION
		if (m_generic_delegate != null)
		{
			m_generic_delegate.incentivized_closed(this);
		}
	}

	/**
	 * Setting the flag first makes the next onAdDismissed skip its Unity dismissed event.
	 */
	public void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> info)
	{
		m_has_clicked_incentivized = true;

		Logger.log(Logger.LOG_LEVEL.DEBUG, "InMobiPlatformIncentivized onAdInteraction (click)");

		//UNITY EVENT VERSION
		GCInMobiAndroid.fire_unity_event("track_incentivized_clicked_listener", m_placement_alias);

		//GENERIC CALLBACK VERSION
		if (m_generic_delegate != null)
		{
			m_generic_delegate.incentivized_clicked(this);
		}
	}

	/**
	 * Only the delegate hears of this; no Unity event is fired.
	 */
	public void onUserLeftApplication(InMobiInterstitial ad)
	{
		Logger.log(Logger.LOG_LEVEL.DEBUG, "InMobiPlatformIncentivized onUserLeftApplication");

		//GENERIC CALLBACK VERSION
		if (m_generic_delegate != null)
		{
			m_generic_delegate.incentivized_left_application(this);
		}
	}

	/**
	 * Expects reward_info to hold REWARD_AMOUNT as a String of digits. For "10" a reward of 10 is
	 * granted. For "0", "-3" or "ten" (which leaves reward_amount at 0) it fails with "Invalid
	 * Reward Amount". A null map or a missing key fails with "Invalid Reward Data Structure".
	 * Exactly one of handle_reward_success and handle_reward_failure runs per call.
	 */
	public void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> reward_info)
	{
		if ((reward_info != null) && reward_info.containsKey("REWARD_AMOUNT"))
		{
			int reward_amount = 0;

			try
			{
				reward_amount = Integer.parseInt((String) reward_info.get("REWARD_AMOUNT"));
			}
			catch (NumberFormatException e)
			{
				Logger.log(Logger.LOG_LEVEL.ERROR, "CustomIncentivizedInMobi reward not parsable.");
			}

			if (reward_amount <= 0)
			{
				handle_reward_failure("Invalid Reward Amount");
			}
			else
			{
				handle_reward_success(reward_amount);
			}
		}
		else
		{
			handle_reward_failure("Invalid Reward Data Structure");
		}
	}
}

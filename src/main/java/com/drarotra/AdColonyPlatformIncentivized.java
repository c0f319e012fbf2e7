/*
 * Wraps one AdColony rewarded (V4VC) zone behind the generic incentivized adapter interface. load
 * creates the SDK ad object and at once reports ready or failed from isReady. show plays the ad
 * and registers this object as the reward listener, after which the SDK calls back the started,
 * finished and reward events. Each outcome is sent twice: as a named Unity event keyed by the
 * placement alias, and to the generic delegate, which must be set before load or show. Reward
 * outcomes are packed into a JSON map holding the provider, the alias and either an amount or a
 * failure reason.
 */
package com.drarotra;

import com.google.gson.Gson;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;

import java.util.HashMap;

public class AdColonyPlatformIncentivized implements GenericIncentivizedAdapter, PlatformIncentivized, AdColonyV4VCListener, AdColonyAdListener {

    private GenericIncentivizedDelegate     m_generic_delegate                  = null;
    /**
     * Null until the first load, and has_loaded treats null as not loaded.
     */
    private AdColonyV4VCAd                  m_video_placement                   = null;
    private String                          m_zone_id                           = "";
    /**
     * Sent with every Unity event and in the reward JSON; show overwrites it with the alias passed
     * in.
     */
    private String                          m_placement_alias                   = "";

    public AdColonyPlatformIncentivized(String placement_alias, String zone_id)
    {
        m_zone_id                           = zone_id;
        m_placement_alias                   = placement_alias;
    }

    @Override
    public void load()
    {
        // Each load replaces the previous ad object, so has_loaded and show act on the latest one.
        m_video_placement = new AdColonyV4VCAd(m_zone_id);
        m_video_placement.withListener(this);

        // Readiness is checked right after creation with no waiting, so an ad the SDK has not
        // cached yet reports a load failure.
        if(has_loaded() == false)
        {
            GCAdColonyAndroid.fire_unity_event("track_incentivized_failed_to_load_listener", m_placement_alias);
            m_generic_delegate.incentivized_failed_to_load(this);
        }
        else
        {
            GCAdColonyAndroid.fire_unity_event("track_incentivized_loaded_listener", m_placement_alias);
            m_generic_delegate.incentivized_loaded(this);
        }
    }

    @Override
    public void show(String placement_alias)
    {
        // Set placement alias
        m_placement_alias = placement_alias;

        if(has_loaded() == false)
        {
            GCAdColonyAndroid.fire_unity_event("track_incentivized_failed_to_load_listener", m_placement_alias);
            m_generic_delegate.incentivized_failed_to_load(this);
            return;
        }

        // Registered just before showing; onAdColonyV4VCReward and invalidate remove it again.
        AdColony.addV4VCListener(this);
        m_video_placement.show();

        m_generic_delegate.incentivized_shown(this);
    }

    @Override
    public boolean has_loaded()
    {
        return (m_video_placement != null) ? m_video_placement.isReady() : false;
    }

    @Override
    public void invalidate()
    {
        AdColony.removeV4VCListener(this);
    }

    @Override
    public void set_generic_delegate(GenericIncentivizedDelegate delegate)
    {
        m_generic_delegate = delegate;
    }

    @Override
    public String get_placement_alias()
    {
        return m_placement_alias;
    }

    @Override
    public void incentivized_on_application_resume()
    {
    }

    /**
     * Builds the failure payload with the reason chosen in determine_reward and sends the same
     * JSON string to Unity and to the delegate.
     */
    public void handle_reward_failure(String fail_type)
    {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "GCAdColonyAndroid reward failed : " + fail_type);

        HashMap<String,String> parameter_map = new HashMap<String, String>();
        parameter_map.put("GC_PROVIDER_NAME", "AdColony");
        parameter_map.put("GC_PLACEMENT_ALIAS", m_placement_alias);
        parameter_map.put("REWARD_FAILED_MESSAGE", fail_type);

        Gson gson = new Gson();
        String json = gson.toJson(parameter_map);

        GCAdColonyAndroid.fire_unity_event_with_json("track_incentivized_reward_failed_to_grant_listener", json);
        m_generic_delegate.incentivized_reward_failed(this, json);
    }

    /**
     * The amount is sent as a decimal string, e.g. 10 becomes "10" under REWARD_AMOUNT.
     */
    public void handle_reward_success(int amount)
    {
        String final_amount_string = String.valueOf(amount);
        Logger.log(Logger.LOG_LEVEL.DEBUG, "GCAdColonyAndroid reward succeeded : " + final_amount_string);

        HashMap<String,String> parameter_map = new HashMap<String, String>();
        parameter_map.put("GC_PROVIDER_NAME", "AdColony");
        parameter_map.put("GC_PLACEMENT_ALIAS", m_placement_alias);
        parameter_map.put("REWARD_AMOUNT", final_amount_string);

        Gson gson = new Gson();
        String json = gson.toJson(parameter_map);

        GCAdColonyAndroid.fire_unity_event_with_json("track_incentivized_reward_granted_listener", json);
        m_generic_delegate.incentivized_reward_earned(this, json);
    }

    /**
     * Success needs an ad that was not skipped, a verified reward and an amount above zero, e.g.
     * verified with amount 5 grants 5. Failure checks run in order and the first match wins, so a
     * skipped ad with amount 0 reports INCOMPLETE, not NOREWARD.
     */
    public void determine_reward(AdColonyV4VCReward reward_handler)
    {
        if (m_video_placement.skipped() || !reward_handler.success() || reward_handler.amount() <= 0)
        {
            String fail_type = "UNKNOWN";

            if (m_video_placement.skipped())
            {
                fail_type = "INCOMPLETE";
            }
            else if (!reward_handler.success())
            {
                fail_type = "UNVERIFIED";
            }
            else if (reward_handler.amount() <= 0)
            {
                fail_type = "NOREWARD";
            }

            handle_reward_failure(fail_type);
        }
        else
        {
            handle_reward_success(reward_handler.amount());
        }
    }

    @Override
    public void onAdColonyV4VCReward(AdColonyV4VCReward v4vc_reward_handler)
    {
        // Removed after handling, so later rewards are not handled here until show registers it
        // again.
        determine_reward(v4vc_reward_handler);
        AdColony.removeV4VCListener(this);
    }

    @Override
    public void onAdColonyAdAttemptFinished(AdColonyAd ad)
    {
        // The end of any play attempt is reported as a dismissal.
        GCAdColonyAndroid.fire_unity_event("track_incentivized_dismissed_listener", m_placement_alias);
        m_generic_delegate.incentivized_closed(this);
    }

    @Override
    public void onAdColonyAdStarted(AdColonyAd ad)
    {
        GCAdColonyAndroid.fire_unity_event("track_incentivized_displayed_listener", m_placement_alias);
        m_generic_delegate.incentivized_shown(this);
    }
}

/*
 * Wraps one Chartboost rewarded-video placement behind the generic incentivized interfaces and
 * turns its SDK callbacks into events for a generic delegate. load registers this object with the
 * shared Chartboost SDK delegate, then either reports a video that is already cached or asks
 * Chartboost to cache one; show plays it only when it is cached. Callbacks carry a placement id
 * and are ignored unless it matches this object's id, so many instances can share the one SDK
 * delegate. Each matched callback fires a named event carrying the placement alias, then forwards
 * to the generic delegate; a close or a load failure unregisters this object.
 */
package com.drarotra;

import com.chartboost.sdk.Chartboost;
import com.google.gson.Gson;

public class ChartboostPlatformIncentivized implements PlatformIncentivized, GenericIncentivizedAdapter, GCChartboostIncentivizedDelegate {

    /**
     * The placement id keys every Chartboost call and every callback match, while the alias is
     * only reported in events and can be replaced by show.
     */
    public ChartboostPlatformIncentivized(final String placement_id, final String placement_alias) {
        m_placement_id = placement_id;
        m_placement_alias = placement_alias;
    }

    /**
     * Has no work to do; unregistering from the SDK delegate happens only in incentivized_closed
     * and incentivized_failed_to_load.
     */
    @Override
    public void invalidate() {

    }

    @Override
    public void load() {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "ChartboostPlatformIncentivized load");
        // Registration comes before any caching request so that the loaded or failed callback it
        // triggers can reach this object.
        GCChartboostAndroid.chartboost_sdk_delegate().add_generic_delegate(this);
        // When a video is already cached, the delegate is told at once and cacheRewardedVideo is
        // not called.
        if(has_loaded()) {
            Logger.log(Logger.LOG_LEVEL.DEBUG, "ChartboostPlatformIncentivized had a cached incentivized");
            if(m_generic_delegate != null) {
                m_generic_delegate.incentivized_loaded(this);
            }
        } else {
            Logger.log(Logger.LOG_LEVEL.DEBUG, "ChartboostPlatformIncentivized had no cached incentivized; caching");
            // The outcome arrives later through incentivized_loaded or incentivized_failed_to_load
            // with this placement id.
            Chartboost.cacheRewardedVideo(m_placement_id);
        }

    }

    @Override
    public void set_generic_delegate(final GenericIncentivizedDelegate generic_delegate) {
        m_generic_delegate = generic_delegate;
    }

    @Override
    public void show(final String placement_alias) {
        // The alias is replaced first so that every later event from this showing reports the
        // caller's alias.
        m_placement_alias = placement_alias;
        if(has_loaded()) {
            Chartboost.showRewardedVideo(m_placement_id);
        } else {
            // Showing without a cached video is reported as a load failure, to both the event
            // listener and the generic delegate.
            Logger.log(Logger.LOG_LEVEL.ERROR, "ChartboostPlatformIncentivized was shown without being loaded");
            GCChartboostAndroid.fire_unity_event("track_incentivized_failed_to_load_listener", m_placement_alias);
            if(m_generic_delegate != null) {
                m_generic_delegate.incentivized_failed_to_load(this);
            }
        }
    }

    @Override
    public boolean has_loaded() {
        // Chartboost is asked on each call, and no local loaded flag is kept.
        return Chartboost.hasRewardedVideo(m_placement_id);
    }

    @Override
    public void incentivized_on_application_resume() {

    }

    @Override
    public String get_placement_alias() {
        return m_placement_alias;
    }

    /**
     * Builds a JSON object with the keys GC_PROVIDER_NAME "Chartboost", GC_PLACEMENT_ALIAS and
     * REWARD_FAILED_MESSAGE, and sends the same string to the event listener and to the generic
     * delegate.
     */
    public void handle_reward_failure(String fail_type) {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "GCChartboostAndroid reward failed : " + fail_type);
        java.util.HashMap<String, String> parameter_map = new java.util.HashMap<String,String>();
        parameter_map.put("GC_PROVIDER_NAME", "Chartboost");
        parameter_map.put("GC_PLACEMENT_ALIAS", m_placement_alias);
        parameter_map.put("REWARD_FAILED_MESSAGE", fail_type);
        Gson gson = new Gson();
        String json = gson.toJson(parameter_map);
        GCChartboostAndroid.fire_unity_event_with_json("track_incentivized_reward_failed_to_grant_listener", json);
        m_generic_delegate.incentivized_reward_failed(this, json);
    }

    /**
     * The amount travels as text under REWARD_AMOUNT, so 5 becomes "5", and the receiver has to
     * parse it back, as the AdColony adapter does with Integer.parseInt.
     */
    public void handle_reward_success(int amount) {
        String final_amount_string = String.valueOf(amount);
        Logger.log(Logger.LOG_LEVEL.DEBUG, "GCChartboostAndroid reward succeeded : " + final_amount_string);
        java.util.HashMap<String, String> parameter_map = new java.util.HashMap<String,String>();
        parameter_map.put("GC_PROVIDER_NAME", "Chartboost");
        parameter_map.put("GC_PLACEMENT_ALIAS", m_placement_alias);
        parameter_map.put("REWARD_AMOUNT", final_amount_string);
        Gson gson = new Gson();
        String json = gson.toJson(parameter_map);
        GCChartboostAndroid.fire_unity_event_with_json("track_incentivized_reward_granted_listener", json);
        m_generic_delegate.incentivized_reward_earned(this, json);
    }

    @Override
    public void incentivized_clicked(String placement_id) {
        if(m_placement_id.equals(placement_id)) {
            // Remembering the click stops the following close from also being reported as a
            // dismissal.
            m_has_clicked_incentivized = true;
            GCChartboostAndroid.fire_unity_event("track_incentivized_clicked_listener", m_placement_alias);
            m_generic_delegate.incentivized_clicked(this);
        }
    }

    @Override
    public void incentivized_closed(String placement_id) {
        if(m_placement_id.equals(placement_id)) {
            // A close without a click fires the dismissed event, and a click then a close fires
            // only the clicked event; the flag is reset on every close, ready for the next
            // showing.
            if (!m_has_clicked_incentivized) {
                GCChartboostAndroid.fire_unity_event("track_incentivized_dismissed_listener", m_placement_alias);
            }
            m_has_clicked_incentivized = false;
            m_generic_delegate.incentivized_closed(this);
            // Undoes the registration made in load, and the next load registers again.
            GCChartboostAndroid.chartboost_sdk_delegate().remove_generic_delegate(this);
        }
    }

    @Override
    public void incentivized_failed_to_load(String placement_id) {
        if(m_placement_id.equals(placement_id)) {
            GCChartboostAndroid.chartboost_sdk_delegate().remove_generic_delegate(this);
            GCChartboostAndroid.fire_unity_event("track_incentivized_failed_to_load_listener", m_placement_alias);
            m_generic_delegate.incentivized_failed_to_load(this);
        }
    }

    @Override
    public void incentivized_loaded(String placement_id) {
        if(m_placement_id.equals(placement_id)) {
            GCChartboostAndroid.fire_unity_event("track_incentivized_loaded_listener", m_placement_alias);
            m_generic_delegate.incentivized_loaded(this);
        }
    }

    @Override
    public void incentivized_shown(String placement_id) {
        if(m_placement_id.equals(placement_id)) {
            GCChartboostAndroid.fire_unity_event("track_incentivized_displayed_listener", m_placement_alias);
            m_generic_delegate.incentivized_shown(this);
        }
    }

    @Override
    public void incentivized_reward_earned(String placement_id, int amount) {
        if (m_placement_id.equals(placement_id)) {
            // An amount of 0 or below is treated as a failure with "No Reward", not as a zero
            // reward; for example, 10 goes to handle_reward_success(10).
            if (amount > 0) {
                handle_reward_success(amount);
            } else {
                handle_reward_failure("No Reward");
            }
        }
    }



    /**
     * Set through set_generic_delegate; load and show check it for null, but the callback handlers
     * call it directly, so it has to be set before load.
     */
    private GenericIncentivizedDelegate m_generic_delegate = null;

    private String m_placement_id = "";
    private String m_placement_alias = "";

    /**
     * True between a click and the next close of this placement.
     */
    private boolean m_has_clicked_incentivized = false;

}

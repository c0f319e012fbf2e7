/*
 * Wraps one AppLovin incentivized interstitial so the generic ad layer can load it, show it and
 * learn whether a reward was earned. The instance registers itself as each AppLovin listener, so
 * SDK callbacks come back here and are passed on as Unity events and to the optional generic
 * delegate. Reward state builds up during a showing: playback end records whether the video was
 * fully watched, and reward verification records the amount. When the ad is hidden,
 * determine_reward turns those flags into a success or a named failure before they are reset.
 */
package com.drarotra;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class AppLovinPlatformIncentivized implements AppLovinAdLoadListener, AppLovinAdDisplayListener, AppLovinAdClickListener, AppLovinAdRewardListener, AppLovinAdVideoPlaybackListener, GenericIncentivizedAdapter, PlatformIncentivized {

    private GenericIncentivizedDelegate m_generic_delegate = null;

    private AppLovinIncentivizedInterstitial m_video_placement = null;

    private String m_placement_alias = "";

    /**
     * Starts at 6 and is replaced only when a verification carries an "amount" key. It is never
     * reset after a showing, so a later verified showing without that key reuses the last parsed
     * amount.
     */
    private float m_last_reward_amount = 6f;
    /**
     * Set from wasFullyWatched at playback end and cleared in adHidden after the reward is
     * decided.
     */
    private boolean m_last_video_completed = false;
    /**
     * Set true by userRewardVerified, false by the rejection callbacks, and cleared in adHidden.
     */
    private boolean m_last_video_reward_verified = false;
    /**
     * Set by a click and cleared when the ad is hidden, so only that dismissal skips the dismissed
     * event.
     */
    private boolean m_has_clicked_incentivized = false;

    public AppLovinPlatformIncentivized(String placement_alias) {
        // The ad object is created once here, bound to the current activity, and reused for every
        // load and show.
        m_video_placement = AppLovinIncentivizedInterstitial.create(NativeUtilities.get_activity());
        m_placement_alias = placement_alias;
    }

    // implementation of GenericIncentivizedAdapter
    @Override
    public void set_generic_delegate(GenericIncentivizedDelegate delegate) {
        m_generic_delegate = delegate;
    }

    // implementation of PlatformIncentivized
    @Override
    public void load() {
        // When an ad is already ready, preload is skipped and adReceived is called directly, so
        // the caller still gets a loaded event. Null is passed because adReceived does not use the
        // ad.
        if (!has_loaded()) {
            m_video_placement.preload(this);
        } else {
            // already loaded, synthesize the load event
            adReceived(null);
        }
    }

    @Override
    public void show(String placement_alias) {
        // Without a ready ad, show only logs, and neither a Unity event nor a delegate callback
        // fires.
        if (!has_loaded()) {
            Logger.log(Logger.LOG_LEVEL.ERROR, "AppLovinPlatformIncentivized was shown without being loaded");
        } else {
            // The alias from this call replaces the constructor's alias, so every event and reward
            // JSON from this showing carries it.
            m_placement_alias = placement_alias;
            // This instance is passed for each of the four listener arguments, so reward,
            // playback, display and click callbacks all arrive in this class.
            m_video_placement.show(NativeUtilities.get_activity(), this, this, this, this);
        }
    }

    @Override
    public boolean has_loaded() {
        // Returns false rather than throwing when no ad object exists.
        return (m_video_placement != null ? m_video_placement.isAdReadyToDisplay() : false);
    }

    @Override
    public void invalidate() {
        // no need to do anything here
    }

    @Override
    public void incentivized_on_application_resume() {
        // no need to do anything here
    }

    @Override
    public String get_placement_alias() {
        return m_placement_alias;
    }

    /**
     * Success needs a full watch, a verification and a positive amount. Otherwise the reason is
     * the first failing check in that order, so a fully watched but unverified video with amount 0
     * gives "UNVERIFIED". The int cast truncates, so 2.9 grants 2. Only a NaN amount, which fails
     * both > 0 and <= 0, leaves "UNKNOWN".
     */
    public void determine_reward() {
        if (m_last_video_completed && m_last_video_reward_verified && (m_last_reward_amount > 0f)) {
            handle_reward_success((int) m_last_reward_amount);
        } else {
            String fail_type = "UNKNOWN";
            if (!m_last_video_completed) {
                fail_type = "INCOMPLETE";
            } else if (!m_last_video_reward_verified) {
                fail_type = "UNVERIFIED";
            } else if (m_last_reward_amount<=0f) {
                fail_type = "NOREWARD";
            }
            handle_reward_failure(fail_type);
        }
    }

    //
    // AppLovin callbacks
    //
    @Override
    public void adReceived(AppLovinAd ad) {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "AppLovin incentivized loaded.");
        // The Unity event fires before the delegate callback, and both identify the placement by
        // the current alias.
        GCAppLovinAndroid.fire_unity_event("track_incentivized_loaded_listener", m_placement_alias);

        if (m_generic_delegate != null) {
            m_generic_delegate.incentivized_loaded(this);
        }
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "AppLovin incentivized failed to load. Exception: " + errorCode);
        GCAppLovinAndroid.fire_unity_event("track_incentivized_failed_to_load_listener", m_placement_alias);

        if (m_generic_delegate != null) {
            m_generic_delegate.incentivized_failed_to_load(this);
        }
    }

    @Override
    public void adClicked(AppLovinAd ad) {
        m_has_clicked_incentivized = true;
        Logger.log(Logger.LOG_LEVEL.DEBUG, "AppLovin incentivized clicked.");
        GCAppLovinAndroid.fire_unity_event("track_incentivized_clicked_listener", m_placement_alias);

        if (m_generic_delegate != null) {
            m_generic_delegate.incentivized_clicked(this);
        }
    }

    @Override
    public void adDisplayed(AppLovinAd ad) {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "AppLovin incentivized shown.");
        GCAppLovinAndroid.fire_unity_event("track_incentivized_displayed_listener", m_placement_alias);

        if (m_generic_delegate != null) {
            m_generic_delegate.incentivized_shown(this);
        }
    }

    @Override
    public void adHidden(AppLovinAd ad) {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "AppLovin incentivized dismissed.");

        // The reward is decided before the flags are reset, because determine_reward reads them.
        // Resetting first would always give "INCOMPLETE".
        determine_reward();

        m_last_video_completed=false;
        m_last_video_reward_verified = false;
        // The dismissed event is skipped only when a click happened since the last hide, while the
        // delegate's closed callback fires either way.
        if (!m_has_clicked_incentivized) {
            GCAppLovinAndroid.fire_unity_event("track_incentivized_dismissed_listener", m_placement_alias);
        }
        m_has_clicked_incentivized = false;
        if (m_generic_delegate != null) {
            m_generic_delegate.incentivized_closed(this);
        }
    }

    public void handle_reward_failure(String fail_type) {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "AppLovin reward failed : " + fail_type);
        // The map becomes a JSON object with provider, alias and failure reason. That same string
        // goes to both Unity and the delegate.
        HashMap<String, String> parameter_map = new HashMap<String, String>();

        // Create a JSON string from the map
        parameter_map.put("GC_PROVIDER_NAME", "AppLovin");
        parameter_map.put("GC_PLACEMENT_ALIAS", m_placement_alias);
        parameter_map.put("REWARD_FAILED_MESSAGE",fail_type);

        Gson gson = new Gson();
        String json = gson.toJson(parameter_map);

        GCAppLovinAndroid.fire_unity_event_with_json("track_incentivized_reward_failed_to_grant_listener", json);
        m_generic_delegate.incentivized_reward_failed(this, json);
    }

    public void handle_reward_success(int amount) {
        // The amount becomes a decimal string, so 6 appears in the JSON as the string "6", not a
        // number.
        String final_amount_string = String.valueOf(amount);

        Logger.log(Logger.LOG_LEVEL.DEBUG, "GCAppLovinAndroid reward succeeded reward delta: " + final_amount_string);

        HashMap<String, String> parameter_map = new HashMap<String, String>();

        // Create a JSON string from the map
        parameter_map.put("GC_PROVIDER_NAME", "AppLovin");
        parameter_map.put("GC_PLACEMENT_ALIAS", m_placement_alias);
        parameter_map.put("REWARD_AMOUNT", final_amount_string);

        Gson gson = new Gson();
        String json = gson.toJson(parameter_map);

        GCAppLovinAndroid.fire_unity_event_with_json("track_incentivized_reward_granted_listener", json);
        m_generic_delegate.incentivized_reward_earned(this, json);
    }

    //
    // Video Callbacks
    //

    @Override
    public void userRewardVerified(AppLovinAd ad, Map parameters) {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "AppLovin userRewardVerified reward delta: " + parameters.toString());
        // The value is cast to String and parsed as a float, so "10" gives 10.0. Without the key,
        // the previous amount stays.
        if (parameters.containsKey("amount")) {
            m_last_reward_amount = Float.parseFloat((String)parameters.get("amount"));
        }
        m_last_video_reward_verified = true;
    }

    @Override
    public void userOverQuota(AppLovinAd ad, Map parameters) {
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "AppLovin userOverQuota");
        // Each rejection path clears verification and reports its own failure right away, using
        // the callback's name as the reason.
        m_last_video_reward_verified = false;
        handle_reward_failure("userOverQuota");
    }

    @Override
    public void userRewardRejected(AppLovinAd ad, Map parameters) {
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "AppLovin userRewardRejected");
        m_last_video_reward_verified = false;
        handle_reward_failure("userRewardRejected");
    }

    @Override
    public void validationRequestFailed(AppLovinAd ad, int error_code) {
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "AppLovin validationRequestFailed:" + error_code);
        m_last_video_reward_verified = false;
        // The error code is appended to the reason, so code -5 gives "validationRequestFailed:-5".
        handle_reward_failure("validationRequestFailed:"+error_code);
    }

    @Override
    public void userDeclinedToViewAd(AppLovinAd ad) {
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "AppLovin userDeclinedToViewAd");
        m_last_video_reward_verified = false;
        handle_reward_failure("userDeclinedToViewAd");
    }

    @Override
    public void videoPlaybackBegan(AppLovinAd ad) {
    }

    @Override
    public void videoPlaybackEnded(AppLovinAd ad, double percentWatched, boolean wasFullyWatched) {
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "AppLovin videoPlaybackEnded percentwatched: " + String.valueOf(percentWatched) + " completed: " + wasFullyWatched);
        // Only the full-watch flag feeds the reward decision; percentWatched is only logged.
        m_last_video_completed = wasFullyWatched;
    }
}

/*
 * Turns VunglePub's single, app-wide ad into a rewarded ad for each placement. load registers this
 * object with the SDK and then either reports loaded at once or waits for onAdPlayableChanged or
 * onAdUnavailable. show calls playAd, and onAdStart and onAdEnd report display, reward, click and
 * close. Two flags gate the callbacks: m_loading for load results and m_playing for playback
 * events. Each event goes first to Unity through GCVungleAndroid, then to the delegate if one is
 * set.
 */
package com.drarotra;

import com.google.gson.Gson;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import java.util.HashMap;

/**
 * Wraps the one Vungle ad that VunglePub has ready and listens to its events itself, forwarding
 * each to Unity and to the generic delegate, tagged with the current placement alias. VunglePub
 * tells every listener of every event, so this object reacts only to the load and the ad it asked
 * for itself.
 */
public class VunglePlatformIncentivized implements EventListener, GenericIncentivizedAdapter, PlatformIncentivized {

    /**
     * Optional; every report checks it for null, so events still reach Unity without a delegate.
     */
    private GenericIncentivizedDelegate m_generic_delegate = null;

    /**
     * Replaced by each show, so reward and click events report the alias of the latest show.
     */
    private String m_placement_alias = "";

    /**
     * Set while a load waits for the SDK to make an ad playable.
     */
    private boolean m_loading = false;
    /**
     * Set from this object's playAd to the end of that ad.
     */
    private boolean m_playing = false;

    public VunglePlatformIncentivized(String placement_alias) {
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
        // Registered on every load, so a load after GCVungleAndroid.destroy() cleared the SDK's
        // listeners hears the SDK again; removed first, so it is registered once.
        VunglePub.getInstance().removeEventListeners(this);
        VunglePub.getInstance().addEventListeners(this);
        // If the SDK already has a playable ad, loaded is reported synchronously inside load;
        // otherwise a later callback decides.
        if (!has_loaded()) {
            // wait for onAdPlayableChanged(true) or onAdUnavailable
            m_loading = true;
        } else {
            // Cleared so that a callback left over from an earlier pending load cannot report a
            // second result.
            m_loading = false;
            report_loaded();
        }
    }

    @Override
    public void show(String placement_alias) {
        m_placement_alias = placement_alias;
        // Checked again at show time, because the ad may have stopped being playable since loaded
        // was reported.
        if (!has_loaded()) {
            Logger.log(Logger.LOG_LEVEL.ERROR, "VunglePlatformIncentivized was shown without being loaded");
            // Showing without a playable ad is reported to Unity and the delegate as a load failure.
            report_failed_to_load();
        } else {
            // Set before playAd, so the onAdStart that follows is recognised as this object's ad.
            m_playing = true;
            VunglePub.getInstance().playAd();
        }
    }

    @Override
    public boolean has_loaded() {
        // The SDK holds one ad for the whole app, so every instance gives the same answer.
        return VunglePub.getInstance().isAdPlayable();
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

    private void report_loaded() {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "Vungle incentivized loaded.");
        GCVungleAndroid.fire_unity_event("track_incentivized_loaded_listener", m_placement_alias);

        if (m_generic_delegate != null) {
            m_generic_delegate.incentivized_loaded(this);
        }
    }

    private void report_failed_to_load() {
        GCVungleAndroid.fire_unity_event("track_incentivized_failed_to_load_listener", m_placement_alias);

        if (m_generic_delegate != null) {
            m_generic_delegate.incentivized_failed_to_load(this);
        }
    }

    /**
     * fail_type goes verbatim into REWARD_FAILED_MESSAGE; onAdEnd passes INCOMPLETE for a view
     * that was not completed.
     */
    public void handle_reward_failure(String fail_type) {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "Vungle reward failed : " + fail_type);
        HashMap<String, String> parameter_map = new HashMap<String, String>();

        // Create a JSON string from the map
        parameter_map.put("GC_PROVIDER_NAME", "Vungle");
        parameter_map.put("GC_PLACEMENT_ALIAS", m_placement_alias);
        parameter_map.put("REWARD_FAILED_MESSAGE", fail_type);

        Gson gson = new Gson();
        // Gson writes the HashMap as a flat JSON object, e.g.
        // {"GC_PROVIDER_NAME":"Vungle","GC_PLACEMENT_ALIAS":"bonus","REWARD_FAILED_MESSAGE":"INCOMPLETE"},
        // with keys in the map's iteration order.
        String json = gson.toJson(parameter_map);

        // The same string goes to Unity and to the delegate, so both see identical fields.
        GCVungleAndroid.fire_unity_event_with_json("track_incentivized_reward_failed_to_grant_listener", json);
        if (m_generic_delegate != null) {
            m_generic_delegate.incentivized_reward_failed(this, json);
        }
    }

    public void handle_reward_success(int amount) {
        // The amount travels as a string, e.g. 1 becomes "1" under REWARD_AMOUNT.
        String final_amount_string = String.valueOf(amount);

        Logger.log(Logger.LOG_LEVEL.DEBUG, "GCVungleAndroid reward succeeded reward delta: " + final_amount_string);

        HashMap<String, String> parameter_map = new HashMap<String, String>();

        // Create a JSON string from the map
        parameter_map.put("GC_PROVIDER_NAME", "Vungle");
        parameter_map.put("GC_PLACEMENT_ALIAS", m_placement_alias);
        parameter_map.put("REWARD_AMOUNT", final_amount_string);

        Gson gson = new Gson();
        String json = gson.toJson(parameter_map);

        GCVungleAndroid.fire_unity_event_with_json("track_incentivized_reward_granted_listener", json);
        if (m_generic_delegate != null) {
            m_generic_delegate.incentivized_reward_earned(this, json);
        }
    }

    //
    // Vungle callbacks
    //
    @Override
    public void onAdPlayableChanged(boolean isAdPlayable) {
        // Only a load that is still waiting reacts; changes the SDK announces at other times, such
        // as after an ad ends, are ignored.
        if (isAdPlayable && m_loading) {
            // Cleared before reporting, so a repeated true from the SDK reports loaded only once.
            m_loading = false;
            report_loaded();
        }
    }

    @Override
    public void onAdUnavailable(String reason) {
        // Ignored unless a load is pending, so unavailability noticed between or during ads
        // reports nothing.
        if (m_loading) {
            Logger.log(Logger.LOG_LEVEL.DEBUG, "Vungle incentivized failed to load. Reason: " + reason);
            m_loading = false;
            report_failed_to_load();
        }
    }

    @Override
    public void onAdStart() {
        // Without this check, every registered instance would report displayed for the one ad that
        // a single show started.
        if (!m_playing) {
            return;
        }
        Logger.log(Logger.LOG_LEVEL.DEBUG, "Vungle incentivized shown.");
        GCVungleAndroid.fire_unity_event("track_incentivized_displayed_listener", m_placement_alias);

        if (m_generic_delegate != null) {
            m_generic_delegate.incentivized_shown(this);
        }
    }

    @Override
    public void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked) {
        if (!m_playing) {
            return;
        }
        // Cleared first, so a repeated end from the SDK is ignored and the reward is settled only
        // once.
        m_playing = false;
        Logger.log(Logger.LOG_LEVEL.DEBUG, "Vungle incentivized dismissed.");

        // Vungle reports no amount, so a successful view grants 1.
        if (wasSuccessfulView) {
            handle_reward_success(1);
        } else {
            handle_reward_failure("INCOMPLETE");
        }

        // The click is reported after the reward, so reward events always come before clicked and
        // closed.
        if (wasCallToActionClicked) {
            Logger.log(Logger.LOG_LEVEL.DEBUG, "Vungle incentivized clicked.");
            GCVungleAndroid.fire_unity_event("track_incentivized_clicked_listener", m_placement_alias);

            if (m_generic_delegate != null) {
                m_generic_delegate.incentivized_clicked(this);
            }
        }

        // A click suppresses the dismissed event for Unity, but the delegate is still told the ad
        // closed.
        if (!wasCallToActionClicked) {
            GCVungleAndroid.fire_unity_event("track_incentivized_dismissed_listener", m_placement_alias);
        }
        // Always last, after the reward and any click, whether or not Unity got a dismissed event.
        if (m_generic_delegate != null) {
            m_generic_delegate.incentivized_closed(this);
        }
    }

    @Override
    public void onVideoView(boolean isCompletedView, int watchedMillis, int durationMillis) {
        // Logged only; the reward depends on onAdEnd's flag, not on the time watched.
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "Vungle onVideoView completed: " + isCompletedView + " watched: " + watchedMillis + " of " + durationMillis);
    }
}

/*
 * Wraps one Chartboost interstitial placement behind the generic interstitial interfaces. A
 * placement id containing "more_games" sends caching, checking and showing to Chartboost's
 * more-apps calls instead of its interstitial calls. load registers with the shared SDK delegate,
 * then reports a cached ad or requests caching; show plays the ad only when it is cached and
 * otherwise reports a load failure. Callbacks are filtered by placement id and fire events tagged
 * with the alias before forwarding, and a close or a load failure unregisters this object.
 */
package com.drarotra;

import com.chartboost.sdk.Chartboost;

public class ChartboostPlatformInterstitial implements PlatformInterstitial, GenericInterstitialAdapter, GCChartboostInterstitialDelegate {

    public ChartboostPlatformInterstitial(final String placement_id, final String placement_alias) {
        m_placement_id = placement_id;
        m_placement_alias = placement_alias;
        // This is a substring test decided once: "menu_more_games" uses the more-apps calls, and
        // "level_end" uses the interstitial calls.
        m_is_more_games_placement = m_placement_id.contains("more_games");
    }

    @Override
    public void invalidate() {

    }

    @Override
    public void load() {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "ChartboostPlatformInterstitial load");
        // Registration comes before the caching request so that its loaded or failed callback
        // reaches this object.
        GCChartboostAndroid.chartboost_sdk_delegate().add_generic_delegate(this);
        if(has_cached()) {
            Logger.log(Logger.LOG_LEVEL.DEBUG, "ChartboostPlatformInterstitial had a cached interstitial");
            if(m_generic_delegate != null) {
                m_generic_delegate.interstitial_loaded(this);
            }
        } else {
            Logger.log(Logger.LOG_LEVEL.DEBUG, "ChartboostPlatformInterstitial had no cached interstitial; caching");
            // The cache call has to match the placement type, or has_cached would ask a different
            // cache than the one being filled.
            if(!m_is_more_games_placement) {
                Chartboost.cacheInterstitial(m_placement_id);
            } else {
                Chartboost.cacheMoreApps(m_placement_id);
            }
        }
    }

    @Override
    public void set_generic_delegate(final GenericInterstitialDelegate generic_delegate) {
        m_generic_delegate = generic_delegate;
    }

    @Override
    public void show(final String placement_alias) {
        // Replaced first so that all events from this showing carry the caller's alias.
        m_placement_alias = placement_alias;
        if(has_cached()) {
            if(!m_is_more_games_placement) {
                Chartboost.showInterstitial(m_placement_id);
            } else {
                Chartboost.showMoreApps(m_placement_id);
            }
        } else {
            // A show without a cached ad takes the same failure path as a real load failure.
            Logger.log(Logger.LOG_LEVEL.ERROR, "ChartboostPlatformInterstitial was shown without being loaded");
            GCChartboostAndroid.fire_unity_event("track_interstitial_failed_to_load_listener", m_placement_alias);
            if(m_generic_delegate != null) {
                m_generic_delegate.interstitial_failed_to_load(this);
            }
        }
    }

    @Override
    public boolean has_cached() {
        // Queries whichever Chartboost cache matches the placement type, fresh on each call.
        return (!m_is_more_games_placement) ? Chartboost.hasInterstitial(m_placement_id) : Chartboost.hasMoreApps(m_placement_id);

    }

    @Override
    public void interstitial_on_application_resume() {

    }

    @Override
    public String get_placement_alias() {
        return m_placement_alias;
    }


    @Override
    public void interstitial_clicked(String placement_id) {
        if(m_placement_id.equals(placement_id)) {
            // Recorded so that the following close skips the dismissed event.
            m_has_clicked_interstitial = true;
            GCChartboostAndroid.fire_unity_event("track_interstitial_clicked_listener", m_placement_alias);
            m_generic_delegate.interstitial_clicked(this);
        }
    }

    @Override
    public void interstitial_closed(String placement_id) {
        if(m_placement_id.equals(placement_id)) {
            // Undoes the registration made in load, and a later load registers again.
            GCChartboostAndroid.chartboost_sdk_delegate().remove_generic_delegate(this);
            // The dismissed event fires only when no click happened since the last close.
            if(!m_has_clicked_interstitial) {
                GCChartboostAndroid.fire_unity_event("track_interstitial_dismissed_listener", m_placement_alias);
            }
            m_has_clicked_interstitial = false;
            m_generic_delegate.interstitial_closed(this);
        }
    }

    @Override
    public void interstitial_failed_to_load(String placement_id) {
        if(m_placement_id.equals(placement_id)) {
            GCChartboostAndroid.chartboost_sdk_delegate().remove_generic_delegate(this);
            GCChartboostAndroid.fire_unity_event("track_interstitial_failed_to_load_listener", m_placement_alias);
            m_generic_delegate.interstitial_failed_to_load(this);
        }
    }

    @Override
    public void interstitial_loaded(String placement_id) {
        if(m_placement_id.equals(placement_id)) {
            GCChartboostAndroid.fire_unity_event("track_interstitial_loaded_listener", m_placement_alias);
            m_generic_delegate.interstitial_loaded(this);
        }
    }

    @Override
    public void interstitial_shown(String placement_id) {
        if(m_placement_id.equals(placement_id)) {
            GCChartboostAndroid.fire_unity_event("track_interstitial_displayed_listener", m_placement_alias);
            m_generic_delegate.interstitial_shown(this);
        }
    }

    /**
     * Callback handlers call this without a null check, so set_generic_delegate must come before
     * load.
     */
    private GenericInterstitialDelegate m_generic_delegate = null;

    private String m_placement_id = "";
    private String m_placement_alias = "";

    /**
     * True from a click until the next close.
     */
    private boolean m_has_clicked_interstitial = false;
    private boolean m_is_more_games_placement = false;
}

/*
 * Wraps an AppLovin interstitial dialog for the generic interstitial layer, reporting load, show,
 * click and dismissal as Unity events and to the optional delegate. load builds a new dialog and
 * decides at once, from whether it is ready to display, if the load succeeded; no asynchronous
 * load callback is used. show displays only a ready dialog, and its display, click and hide
 * callbacks reach this instance because load registered it as each listener. A click flag shared
 * by adClicked and adHidden suppresses the dismissed event for a showing that was clicked.
 */
package com.drarotra;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinPlatformInterstitial implements AppLovinAdDisplayListener, AppLovinAdClickListener, AppLovinAdVideoPlaybackListener, GenericInterstitialAdapter, PlatformInterstitial {

    private GenericInterstitialDelegate m_generic_delegate = null;

    /**
     * Null until the first load. has_cached treats null as not ready, so a show before any load
     * reports failure instead of throwing.
     */
    private AppLovinInterstitialAdDialog m_placement = null;

    private String m_placement_alias = "";

    /**
     * Set by a click and cleared when the ad is hidden, so only that dismissal skips the dismissed
     * event.
     */
    private boolean m_has_clicked_interstitial = false;

    public AppLovinPlatformInterstitial(String placement_alias) {
        m_placement_alias = placement_alias;
    }

    // implementation of GenericInterstitialAdapter
    @Override
    public void set_generic_delegate(GenericInterstitialDelegate delegate) {
        m_generic_delegate = delegate;
    }

    // implementation of PlatformInterstitial
    @Override
    public void load() {

        // Each load replaces the previous dialog with a new one.
        m_placement = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(NativeUtilities.get_activity()), NativeUtilities.get_activity());
        // Listeners are attached to every new dialog, so one that becomes ready after a failed
        // load still reports its events when shown.
        m_placement.setAdClickListener(this);
        m_placement.setAdDisplayListener(this);
        m_placement.setAdVideoPlaybackListener(this);

        // Readiness is checked right after the dialog is created, so the result depends on whether
        // an ad is ready at that moment; this method requests nothing itself.
        if (!has_cached()) {
            GCAppLovinAndroid.fire_unity_event("track_interstitial_failed_to_load_listener", m_placement_alias);
        	if (m_generic_delegate != null) {
                m_generic_delegate.interstitial_failed_to_load(this);
            }
        } else {
            GCAppLovinAndroid.fire_unity_event("track_interstitial_loaded_listener", m_placement_alias);
            if (m_generic_delegate != null) {
                m_generic_delegate.interstitial_loaded(this);
            }
        }
    }

    @Override
    public void show(String placement_alias) {
        // Showing without a ready dialog reports interstitial_failed_to_load to the delegate but
        // fires no Unity event.
        if (!has_cached()) {
            Logger.log(Logger.LOG_LEVEL.ERROR, "AppLovinPlatformInterstitial was shown without being loaded");
            if (m_generic_delegate != null) {
                m_generic_delegate.interstitial_failed_to_load(this);
            }
        } else {
            // The alias from this call replaces the stored one, so events from this showing carry
            // it.
            m_placement_alias = placement_alias;
            m_placement.show();
        }
    }

    @Override
    public boolean has_cached() {
        return (m_placement != null ? m_placement.isAdReadyToDisplay() : false);
    }

    @Override
    public void invalidate() {
        // no need to do anything here
    }

    @Override
    public void interstitial_on_application_resume() {
        // no need to do anything here
    }

    @Override
    public String get_placement_alias() {
        return m_placement_alias;
    }

    //
    // AppLovin callbacks
    //

    @Override
    public void adClicked(AppLovinAd ad) {
        m_has_clicked_interstitial = true;
        Logger.log(Logger.LOG_LEVEL.DEBUG, "AppLovin interstitial clicked.");
        GCAppLovinAndroid.fire_unity_event("track_interstitial_clicked_listener", m_placement_alias);
        if (m_generic_delegate != null) {
            m_generic_delegate.interstitial_clicked(this);
        }
    }

    @Override
    public void adDisplayed(AppLovinAd ad) {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "AppLovin interstitial shown.");
        GCAppLovinAndroid.fire_unity_event("track_interstitial_displayed_listener", m_placement_alias);
        if (m_generic_delegate != null) {
            m_generic_delegate.interstitial_shown(this);
        }
        // we don't worry about loaded, because that happens in load().
    }

    @Override
    public void adHidden(AppLovinAd ad) {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "AppLovin interstitial dismissed.");
        // The dismissed event is skipped for a clicked showing, and the flag is then cleared for
        // the next one; interstitial_closed fires either way.
        if (!m_has_clicked_interstitial) {
            GCAppLovinAndroid.fire_unity_event("track_interstitial_dismissed_listener", m_placement_alias);
        }
        m_has_clicked_interstitial = false;
        if (m_generic_delegate != null) {
            m_generic_delegate.interstitial_closed(this);
        }
    }

    //
    // Video Callbacks
    //

    @Override
    public void videoPlaybackBegan(AppLovinAd ad) {
        // no need to do anything here
    }

    @Override
    public void videoPlaybackEnded(AppLovinAd ad, double percentWatched, boolean wasFullyWatched) {
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "AppLovin videoPlaybackEnded percentwatched: " + String.valueOf(percentWatched) + " completed: " + wasFullyWatched);
        // no need to do anything here
    }
}

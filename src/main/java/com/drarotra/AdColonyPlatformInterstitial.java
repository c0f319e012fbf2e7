/*
 * Wraps one AdColony video zone behind the generic interstitial adapter interface. load creates
 * the SDK ad object and at once reports loaded or failed from isReady, and show plays the ad only
 * when it is ready. SDK start and finish callbacks go out as Unity events keyed by the placement
 * alias and to the generic delegate, which must be set before load or show.
 */
package com.drarotra;

import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyVideoAd;

public class AdColonyPlatformInterstitial implements GenericInterstitialAdapter, PlatformInterstitial, AdColonyAdListener, AdColonyAdAvailabilityListener {

    private GenericInterstitialDelegate     m_generic_delegate                  = null;
    /**
     * Null until the first load, then replaced on each load.
     */
    private AdColonyVideoAd                 m_interstitial_placement            = null;
    private String                          m_zone_id                           = "";
    private String                          m_placement_alias                   = "";

    public AdColonyPlatformInterstitial(String placement_alias, String zone_id)
    {
        m_zone_id               = zone_id;
        m_placement_alias       = placement_alias;
    }

    @Override
    public void load()
    {
        // A fresh ad object per load; the earlier one is dropped.
        m_interstitial_placement = new AdColonyVideoAd(m_zone_id);
        m_interstitial_placement.withListener(this);

        // There is no wait for caching, so an ad the SDK has not cached yet reports failure here.
        if(m_interstitial_placement.isReady() == false)
        {
            GCAdColonyAndroid.fire_unity_event("track_interstitial_failed_to_load_listener", m_placement_alias);
            m_generic_delegate.interstitial_failed_to_load(this);
        }
        else
        {
            GCAdColonyAndroid.fire_unity_event("track_interstitial_loaded_listener", m_placement_alias);
            m_generic_delegate.interstitial_loaded(this);
        }
    }

    @Override
    public void show(String placement_alias)
    {
        // Set placement alias
        m_placement_alias = placement_alias;

        // Before any load, or while the ad is not ready, nothing is shown.
        if(has_cached() == false)
        {
            GCAdColonyAndroid.fire_unity_event("track_interstitial_failed_to_load_listener", m_placement_alias);
            m_generic_delegate.interstitial_failed_to_load(this);
            return;
        }

        m_interstitial_placement.show();
        m_generic_delegate.interstitial_shown(this);
    }

    @Override
    public boolean has_cached()
    {
        // False before the first load, since the ad object is still null then.
        return (m_interstitial_placement != null) ? m_interstitial_placement.isReady() : false;
    }

    @Override
    public void invalidate()
    {
    }

    @Override
    public void set_generic_delegate(GenericInterstitialDelegate delegate)
    {
        m_generic_delegate = delegate;
    }

    @Override
    public void interstitial_on_application_resume()
    {
    }

    @Override
    public String get_placement_alias()
    {
        return m_placement_alias;
    }

    @Override
    public void onAdColonyAdAttemptFinished(AdColonyAd ad)
    {
        // Reported as a dismissal whenever a play attempt ends.
        GCAdColonyAndroid.fire_unity_event("track_interstitial_dismissed_listener", m_placement_alias);
        m_generic_delegate.interstitial_closed(this);
    }

    @Override
    public void onAdColonyAdStarted(AdColonyAd ad)
    {
        GCAdColonyAndroid.fire_unity_event("track_interstitial_displayed_listener", m_placement_alias);
        m_generic_delegate.interstitial_shown(this);
    }

    /**
     * Availability changes are ignored; readiness is read only at load and show.
     */
    @Override
    public void onAdColonyAdAvailabilityChange(boolean is_available, String zone_id)
    {
    }
}

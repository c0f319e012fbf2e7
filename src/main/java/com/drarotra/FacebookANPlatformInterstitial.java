/*
 * Wraps one Facebook ads InterstitialAd behind the GenericInterstitialAdapter and
 * PlatformInterstitial interfaces and serves as that ad's listener. load and show post their work
 * to the activity's UI thread: load builds a new InterstitialAd for the placement id and starts
 * loading it, and show displays it only when isAdLoaded reports true. Each SDK callback first
 * fires a Unity event tagged with the current placement alias, then notifies the generic delegate,
 * so set_generic_delegate must be called before load or show.
 */
package com.drarotra;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class FacebookANPlatformInterstitial implements GenericInterstitialAdapter, PlatformInterstitial, InterstitialAdListener
{
    //**************************    VARIABLES    ***************************
    //PRIVATE
    private GenericInterstitialDelegate m_generic_delegate = null;
    /**
     * Null until load's runnable runs; each load replaces it with a fresh InterstitialAd.
     */
    private InterstitialAd m_interstitial_placement = null;
    private String m_placement_id = "";
    private String m_placement_alias = "";

    public FacebookANPlatformInterstitial( final String placement_id, final String placement_alias )
    {
        m_placement_id = placement_id;
        m_placement_alias = placement_alias;
    }

    @Override
    public void set_generic_delegate( GenericInterstitialDelegate delegate ) {
        m_generic_delegate = delegate;
    }

    @Override
    public void load()
    {
        NativeUtilities.get_activity().runOnUiThread( new Runnable()
        {
            @Override
            public void run()
            {
                // Created on the UI thread, where this SDK object is built and used.
                m_interstitial_placement = new InterstitialAd( NativeUtilities.get_activity(), m_placement_id );
                m_interstitial_placement.setAdListener( FacebookANPlatformInterstitial.this );
                m_interstitial_placement.loadAd();
            }
        } );
    }

    @Override
    public void interstitial_on_application_resume() {}

    @Override
    public void show( final String placement_alias )
    {
        NativeUtilities.get_activity().runOnUiThread( new Runnable()
        {
            @Override
            public void run()
            {
                // The alias passed to show replaces the constructor's alias and tags every later
                // event.
                m_placement_alias = placement_alias;
                // Before load's runnable has run, or while the ad is not loaded, nothing is shown.
                if ( !has_cached() )
                {
                    GCFacebookANAndroid.fire_unity_event( "track_interstitial_failed_to_load_listener",
                            m_placement_alias );
                    m_generic_delegate.interstitial_failed_to_load(
                            FacebookANPlatformInterstitial.this );
                    return;
                }

                m_interstitial_placement.show();
                m_generic_delegate.interstitial_shown(
                        FacebookANPlatformInterstitial.this);
            }
        } );
    }

    @Override
    public boolean has_cached()
    {
        if( m_interstitial_placement != null )
        {
            // False both before load's runnable has created the ad and while the created ad is
            // still loading.
            return m_interstitial_placement.isAdLoaded();
        }
        return false;
    }

    @Override
    public void invalidate() {

    }

    @Override
    public String get_placement_alias() {
        // Returns the constructor's alias until the first show overwrites it.
        return m_placement_alias;
    }

    @Override
    public void onAdClicked(Ad ad)
    {
        // SDK callbacks share one pattern: a Unity event named for the callback, then the matching
        // delegate method.
        GCFacebookANAndroid.fire_unity_event( "track_interstitial_clicked_listener", m_placement_alias );
        m_generic_delegate.interstitial_clicked(this);
    }

    @Override
    public void onAdLoaded(Ad ad)
    {
        GCFacebookANAndroid.fire_unity_event( "track_interstitial_loaded_listener", m_placement_alias );
        m_generic_delegate.interstitial_loaded(this);
    }

    @Override
    public void onError(Ad ad, AdError error)
    {
        GCFacebookANAndroid.fire_unity_event( "track_interstitial_failed_to_load_listener", m_placement_alias );
        // The AdError is not passed on; Unity and the delegate only learn that loading failed.
        m_generic_delegate.interstitial_failed_to_load(this);
    }

    @Override
    public void onInterstitialDismissed(Ad ad)
    {
        GCFacebookANAndroid.fire_unity_event( "track_interstitial_dismissed_listener", m_placement_alias );
        m_generic_delegate.interstitial_closed(this);
    }

    @Override
    public void onInterstitialDisplayed(Ad ad)
    {
        GCFacebookANAndroid.fire_unity_event( "track_interstitial_displayed_listener", m_placement_alias );
        // Display reported by the SDK, which also reaches the delegate as interstitial_shown.
        m_generic_delegate.interstitial_shown(this);
    }
}

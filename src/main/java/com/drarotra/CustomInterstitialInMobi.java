/*
 * Bridges MoPub's custom interstitial event to a PlatformInterstitial for the "InMobi" network.
 * loadInterstitial stores a MoPubCustomInterstitialListener around MoPub's listener and requests
 * an interstitial from GCAdCommon with the server extras, naming this object as owner. When the
 * interstitial is delivered to set_platform_interstitial it is registered with GCMoPubAndroid,
 * given the stored listener as delegate and told to load; later show and invalidate calls are
 * forwarded to it. The listener has to be stored before the interstitial arrives, or the delegate
 * attached to it is null.
 */
package com.drarotra;

import android.content.Context;

import com.mopub.mobileads.CustomEventInterstitial;

import java.util.Map;

//******************************  PUBLIC CLASS  ***************************
public class CustomInterstitialInMobi extends CustomEventInterstitial implements PlatformInterstitialOwner
{
    //**************************    VARIABLES    ***************************
    //PRIVATE
    private PlatformInterstitial m_interstitial;
    /**
     * Set by loadInterstitial; passed on as the interstitial's delegate in
     * set_platform_interstitial.
     */
    private MoPubCustomInterstitialListener m_interstitial_listener = null;

    //*********************    CONSTRUCTORS/DESTRUCTORS    ******************
    public CustomInterstitialInMobi()
    {
        m_interstitial = null;
    }

    //**********************    PUBLIC FUNCTIONS    **********************
    @Override
    public void loadInterstitial( final Context ctx,
            final CustomEventInterstitialListener interstitialListener, Map<String, Object> localExtras,
            Map<String, String> serverExtras )
    {
        m_interstitial_listener = new MoPubCustomInterstitialListener( interstitialListener );
        // The context and local extras are not used; only the server extras travel on to
        // GCAdCommon.
        GCAdCommon.request_platform_interstitial( "InMobi", serverExtras, this );
    }

    @Override
    public void set_platform_interstitial( PlatformInterstitial interstitial )
    {
        Logger.log( Logger.LOG_LEVEL.DEBUG,
                "Initializing CustomInterstitialInMobi with a PlatformInterstitial created by the ad SDK" );
        // Fails with ClassCastException if the delivered interstitial is not also a
        // GenericInterstitialAdapter.
        GenericInterstitialAdapter adapter = (GenericInterstitialAdapter) interstitial;
        GCMoPubAndroid.set_interstitial_adapter( adapter );

        m_interstitial = interstitial;
        m_interstitial.set_generic_delegate( m_interstitial_listener );

        m_interstitial.load();
    }

    @Override
    public void showInterstitial()
    {
        Logger.log( Logger.LOG_LEVEL.DEBUG, "CustomInterstitialInMobi showInterstitial called." );
        // Null when MoPub asks to show before any interstitial was delivered; that case is only
        // logged.
        if ( m_interstitial != null )
        {
            m_interstitial
                    .show( GCMoPubAndroid.instance().get_current_interstitial_placement_alias() );
        }
        else
        {
            Logger.log(
                    Logger.LOG_LEVEL.ERROR,
                    "CustomInterstitialInMobi tried to show when m_interstitial was null!" );
        }
    }

    @Override
    public void onInvalidate()
    {
        if ( m_interstitial != null )
        {
            m_interstitial.invalidate();
        }
    }
}

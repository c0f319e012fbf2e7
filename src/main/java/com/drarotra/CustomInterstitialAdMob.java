package com.drarotra;

import android.content.Context;

import com.mopub.mobileads.CustomEventInterstitial;

import java.util.Map;

//*********************************    PUBLIC CLASS    **********************************
public class CustomInterstitialAdMob extends CustomEventInterstitial implements PlatformInterstitialOwner
{
    private PlatformInterstitial m_interstitial;

    //***************************    PRIVATE VARS    ***************************
    private MoPubCustomInterstitialListener m_custom_interstitial_listener = null;

    //*****************************    PUBLIC FUNCTIONS   *****************************
    public CustomInterstitialAdMob()
    {
        m_interstitial = null;
    }

    // Requests a custom interstitial ad with the MoPub cache. localExtras is used
    //  to pass in information from your application, to the adapter. serverExtras is
    //  used to pass in ad unit information (like ad networks IDs), and ad network
    //  parameters, from the MoPub saved ad configurations.
    @Override
    public void loadInterstitial( Context ctx, CustomEventInterstitialListener interstitial_listener,
            Map<String, Object> local_extras, Map<String, String> server_extras )
    {
        Logger.log( Logger.LOG_LEVEL.DEBUG, "Created CustomInterstitialAdMob via MoPub" );
        // The wrapper has to exist before the request below, because set_platform_interstitial
        // hands it to the platform interstitial as its delegate.
        m_custom_interstitial_listener = new MoPubCustomInterstitialListener( interstitial_listener );
        // "AdMob" names the platform to request. The server extras from the MoPub configuration
        // are passed on unchanged.
        GCAdCommon.request_platform_interstitial( "AdMob", server_extras, this );
    }

    @Override
    public void set_platform_interstitial( PlatformInterstitial platform_interstitial )
    {
        Logger.log( Logger.LOG_LEVEL.DEBUG,
                "Initializing CustomInterstitialAdMob with a PlatformInterstitial created by the ad SDK" );
        // Every PlatformInterstitial passed here must also implement GenericInterstitialAdapter.
        // Any other type throws ClassCastException.
        GenericInterstitialAdapter adapter = (GenericInterstitialAdapter) platform_interstitial;
        GCMoPubAndroid.set_interstitial_adapter( adapter );

        m_interstitial = platform_interstitial;
        // The delegate is attached before load so that load callbacks already reach the MoPub
        // listener.
        m_interstitial.set_generic_delegate( m_custom_interstitial_listener );

        m_interstitial.load();
    }

    @Override
    public void showInterstitial()
    {
        Logger.log( Logger.LOG_LEVEL.DEBUG, "CustomInterstitialAdMob showInterstitial called." );
        // If no platform interstitial was delivered yet, this only logs. The MoPub listener gets
        // no callback.
        if ( m_interstitial != null )
        {
            m_interstitial
                    .show( GCMoPubAndroid.instance().get_current_interstitial_placement_alias() );
        }
        else
        {
            Logger.log( Logger.LOG_LEVEL.ERROR,
                    "CustomInterstitialAdMob: tried to show when m_interstitial was null!" );
        }
    }

    @Override
    public void onInvalidate()
    {
        // Before set_platform_interstitial runs there is nothing to invalidate.
        if ( m_interstitial != null )
        {
            m_interstitial.invalidate();
        }
    }
}

/*
 * Adapts an interstitial from a provider chosen on the server into MoPub's interstitial custom
 * event. loadInterstitial stores MoPub's listener, checks GC_PROVIDER_NAME, may apply a
 * debug-forced provider name, and asks GCAdCommon for a PlatformInterstitial. GCAdCommon hands
 * that object to set_platform_interstitial, which registers it as the interstitial adapter, makes
 * this object its delegate and starts the load. Each GenericInterstitialDelegate method then
 * passes one provider event to the stored listener.
 */
package com.drarotra;

import android.content.Context;

import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

public class GCCustomInterstitial extends CustomEventInterstitial implements
        PlatformInterstitialOwner,
        GenericInterstitialDelegate
{
    /**
     * Every delegate method calls this listener, so it has to be set by loadInterstitial before
     * the provider reports anything.
     */
    private CustomEventInterstitialListener m_interstitial_listener = null;
    private PlatformInterstitial m_interstitial = null;
    private String m_provider_name;

    @Override
    public void loadInterstitial(final Context context,
                                 final CustomEventInterstitialListener interstitialListener,
                                 final Map<String, Object> localExtras,
                                 final Map<String, String> serverExtras)
    {
        // Stored before the checks because the failure paths below report through it.
        m_interstitial_listener = interstitialListener;

        // A missing name is reported as ADAPTER_NOT_FOUND and an unknown name as
        // ADAPTER_CONFIGURATION_ERROR.
        if(!serverExtras.containsKey("GC_PROVIDER_NAME")) {
            Logger.log(Logger.LOG_LEVEL.ERROR, "MoPub custom interstitial request did not include a provider name.");
            m_interstitial_listener.onInterstitialFailed(MoPubErrorCode.ADAPTER_NOT_FOUND);
            return;
        }

        m_provider_name = serverExtras.get("GC_PROVIDER_NAME");
        Logger.log(Logger.LOG_LEVEL.DEBUG, "GCCustomInterstitial loadInterstitial for provider " + m_provider_name);

        // verify that provider exists and is named correctly
        if(!GCAdCommon.is_valid_provider_name(GCAdCommon.AdPresentationType.INTERSTITIAL,
                m_provider_name)) {
            Logger.log(Logger.LOG_LEVEL.ERROR, "MoPub custom interstitial request did not include a " +
                    "valid provider name: " + m_provider_name);
            m_interstitial_listener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }

        // Support debug forcing provider names
        if (GCMoPubAndroid.s_debug_forced_provider_name_interstitial != "" &&
                GCAdCommon.is_valid_provider_name(GCAdCommon.AdPresentationType.INTERSTITIAL,
                GCMoPubAndroid.s_debug_forced_provider_name_interstitial)) {
            // The forced name replaces the server name only after the server name has passed
            // validation.
            m_provider_name = GCMoPubAndroid.s_debug_forced_provider_name_interstitial;
            Logger.log(Logger.LOG_LEVEL.WARNING, "MoPub custom interstitial request changing " +
                    "provider name to " + m_provider_name + " via debug request.");
        }

        // Request platform interstitial. Once it has been created it will be given to us
        // by the GCAdCommon class.
        GCAdCommon.request_platform_interstitial(m_provider_name, serverExtras, this);
    }

    /**
     * Called by GCAdCommon with the provider object requested in loadInterstitial; the object must
     * also be a GenericInterstitialAdapter, or the cast throws.
     */
    public void set_platform_interstitial(final PlatformInterstitial platform_interstitial) {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "Initializing GCCustomInterstitial for provider " +
                m_provider_name + " with a PlatformInterstitial created by the ad SDK");

        GenericInterstitialAdapter adapter = (GenericInterstitialAdapter) platform_interstitial;
        GCMoPubAndroid.set_interstitial_adapter(adapter);

        m_interstitial = platform_interstitial;
        // This object becomes the delegate before load() so that the load result reaches MoPub's
        // listener.
        m_interstitial.set_generic_delegate(this);
        m_interstitial.load();
    }

    @Override
    public void showInterstitial()
    {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "GCCustomInterstitial " + m_provider_name +
                " showInterstitial called.");
        if (m_interstitial != null) {
            // Shows using the placement alias currently held by the shared GCMoPubAndroid
            // instance.
            m_interstitial.show(GCMoPubAndroid.instance().get_current_interstitial_placement_alias());
        } else {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCCustomInterstitial " + m_provider_name +
                    " tried to show when m_interstitial was null!");
        }
    }

    @Override
    public void onInvalidate()
    {
        if (m_interstitial != null) {
            m_interstitial.invalidate();
        }
    }

    @Override
    public void interstitial_clicked(final PlatformInterstitial interstitial) {
        m_interstitial_listener.onInterstitialClicked();
    }

    @Override
    public void interstitial_failed_to_load(final PlatformInterstitial interstitial) {
        // Every load failure maps to UNSPECIFIED because the callback carries no reason.
        m_interstitial_listener.onInterstitialFailed(MoPubErrorCode.UNSPECIFIED);
    }

    @Override
    public void interstitial_loaded(final PlatformInterstitial interstitial) {
        m_interstitial_listener.onInterstitialLoaded();
    }

    @Override
    public void interstitial_left_application(final PlatformInterstitial interstitial)
    {
        // Unlike the rewarded adapter, this one forwards leaving the application to MoPub.
        m_interstitial_listener.onLeaveApplication();
    }

    @Override
    public void interstitial_closed(final PlatformInterstitial interstitial) {
        m_interstitial_listener.onInterstitialDismissed();
    }

    @Override
    public void interstitial_shown(final PlatformInterstitial interstitial) {
        m_interstitial_listener.onInterstitialShown();
    }
}

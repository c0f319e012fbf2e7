/*
 * Lets MoPub load and show an interstitial that GCAdCommon supplies for the "AdColony" network.
 * loadInterstitial wraps MoPub's listener and requests the ad with this object as owner.
 * set_platform_interstitial then stores the ad, points it at the wrapped listener and starts
 * loading, and showInterstitial and onInvalidate act on it once it exists.
 */
package com.drarotra;

import android.content.Context;

import com.mopub.mobileads.CustomEventInterstitial;

import java.util.Map;

public class CustomInterstitialAdColony extends CustomEventInterstitial implements PlatformInterstitialOwner {
    private MoPubCustomInterstitialListener m_interstitial_listener = null;
    private PlatformInterstitial m_interstitial = null;

    @Override
    public void loadInterstitial(Context context, CustomEventInterstitial.CustomEventInterstitialListener interstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "Created CustomInterstitialAdColony via MoPub");

        // The wrapper is built before the ad is requested, so set_platform_interstitial has a
        // listener to attach.
        m_interstitial_listener = new MoPubCustomInterstitialListener(interstitialListener);

        GCAdCommon.request_platform_interstitial("AdColony", serverExtras, this);
    }

    @Override
    public void set_platform_interstitial(PlatformInterstitial interstitial) {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "Initializing CustomInterstitialAdColony with a PlatformInterstitial created by the ad SDK");

        // Throws ClassCastException if the supplied interstitial is not a
        // GenericInterstitialAdapter.
        GenericInterstitialAdapter adapter = (GenericInterstitialAdapter)interstitial;
        GCMoPubAndroid.set_interstitial_adapter(adapter);

        m_interstitial = interstitial;
        // The listener is attached before load() so that the load outcome reaches MoPub's
        // interstitial listener.
        m_interstitial.set_generic_delegate(m_interstitial_listener);
        m_interstitial.load();
    }


    @Override
    public void showInterstitial() {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "CustomInterstitialAdColony showInterstitial called.");
        if (m_interstitial != null) {
            // The placement alias is taken from GCMoPubAndroid at show time; without an ad, only
            // an error is logged.
            m_interstitial.show(GCMoPubAndroid.instance().get_current_interstitial_placement_alias());
        } else {
            Logger.log(Logger.LOG_LEVEL.ERROR, "CustomInterstitialAdColony tried to show when m_interstitial was null!");
        }
    }

    @Override
    public void onInvalidate() {
        if (m_interstitial != null) {
            m_interstitial.invalidate();
        }
    }
}

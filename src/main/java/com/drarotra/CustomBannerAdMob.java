/*
 * A MoPub custom banner event that gets its banner from the shared ad code and relays that
 * banner's delegate calls to MoPub's banner listener. loadBanner stores the listener and asks
 * GCAdCommon for an "AdMob" banner built from the server extras, passing itself as the owner.
 * set_platform_banner then receives the banner, makes this object its delegate and starts the
 * load. Loaded, clicked, failed and left-application events reach the MoPub listener, while a
 * close is only logged.
 */
package com.drarotra;

import android.content.Context;
import android.view.View;

import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

public class CustomBannerAdMob extends CustomEventBanner implements GenericBannerDelegate, PlatformBannerOwner {

    @Override
    public void loadBanner(final Context context, final CustomEventBannerListener bannerListener, final Map<String, Object> localExtras, final Map<String, String> serverExtras) {
        // Stored before the request because every delegate callback reports through this listener.
        m_banner_listener = bannerListener;
        Logger.log(Logger.LOG_LEVEL.DEBUG, "MoPub loading banner ad from AdMob");
        // The banner comes back through set_platform_banner on this object.
        GCAdCommon.request_platform_banner("AdMob", serverExtras, this);
    }

    @Override
    public void onInvalidate() {
        if(m_banner != null) {
            m_banner.invalidate();
            // Cleared so that a later banner_loaded reports an invalid state instead of using a
            // released banner.
            m_banner = null;
        }
    }

    // PlatformBannerOwner
    @Override
    public void set_platform_banner(final PlatformBanner banner) {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "Initializing CustomBannerAdMob with a PlatformBanner created by the ad SDK");
        m_banner = banner;
        // The delegate is attached before load so that no load callback is missed.
        m_banner.set_generic_delegate(this);
        m_banner.load();
    }

    // GenericBannerDelegate
    @Override
    public void banner_clicked() {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "CustomBannerAdMob banner_clicked");
        m_banner_listener.onBannerClicked();
    }

    @Override
    public void banner_closed() {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "CustomBannerAdMob banner_closed");
    }

    @Override
    public void banner_failed_to_load() {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "CustomBannerAdMob banner_failed_to_load");
        // Every load failure is reported to MoPub as no fill.
        m_banner_listener.onBannerFailed(MoPubErrorCode.NETWORK_NO_FILL);
    }

    @Override
    public void banner_left_application() {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "CustomBannerAdMob banner_left_application");
        m_banner_listener.onLeaveApplication();
    }

    @Override
    public void banner_loaded(View view) {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "CustomBannerAdMob banner_loaded");
        // The banner is null after onInvalidate or before set_platform_banner, and the view handed
        // to MoPub comes from the held banner's get_view.
        if(m_banner == null) {
            Logger.log(Logger.LOG_LEVEL.ERROR, "New setup Banner view to send to mopub was null");
            m_banner_listener.onBannerFailed(MoPubErrorCode.NETWORK_INVALID_STATE);
        } else {
            m_banner_listener.onBannerLoaded(m_banner.get_view());
        }
    }


    private CustomEventBannerListener m_banner_listener;
    private PlatformBanner m_banner = null;

}

/*
 * Works as a MoPub custom banner event that selects an ad provider from the server extras and
 * routes the request through GCAdCommon. loadBanner stores the MoPub listener, checks
 * GC_PROVIDER_NAME, may swap in a debug-forced provider, then asks GCAdCommon for a platform
 * banner with this object as owner. When a PlatformBanner arrives through set_platform_banner,
 * this object becomes its delegate and starts its load. The banner's callbacks are then turned
 * into MoPub listener calls.
 */
package com.drarotra;

import android.content.Context;
import android.view.View;

import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

public class GCCustomBanner extends CustomEventBanner implements GenericBannerDelegate, PlatformBannerOwner {
    private PlatformBanner m_banner;
    private String m_provider_name;
    private CustomEventBannerListener m_banner_listener;

    public GCCustomBanner() {
        m_banner = null;
    }

    @Override
    public void loadBanner(Context context, final CustomEventBannerListener bannerListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        // Stored first because every failure path below and every later banner callback reports
        // through it.
        m_banner_listener = bannerListener;

        if (!serverExtras.containsKey("GC_PROVIDER_NAME")) {
            Logger.log(Logger.LOG_LEVEL.ERROR, "MoPub custom banner request did not include a provider name.");
            m_banner_listener.onBannerFailed(MoPubErrorCode.ADAPTER_NOT_FOUND);
            return;
        }
        m_provider_name = serverExtras.get("GC_PROVIDER_NAME");
        Logger.log(Logger.LOG_LEVEL.DEBUG, "GCCustomBanner loadBanner for provider " + m_provider_name);

        // An invalid name fails with ADAPTER_CONFIGURATION_ERROR, while a missing one fails with
        // ADAPTER_NOT_FOUND.
        if (!GCAdCommon.is_valid_provider_name(GCAdCommon.AdPresentationType.BANNER, m_provider_name)) {
            Logger.log(Logger.LOG_LEVEL.ERROR, "MoPub custom banner request did not include a valid provider name: " + m_provider_name);
            m_banner_listener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }

        // a debug force provider name
        if (GCMoPubAndroid.s_debug_forced_provider_name_banner != "" && GCAdCommon.is_valid_provider_name(GCAdCommon.AdPresentationType.BANNER, GCMoPubAndroid.s_debug_forced_provider_name_banner)) {
            // The override applies only after the server-supplied name has passed validation, and
            // only if the forced name is itself a valid banner provider. serverExtras is still
            // passed on unchanged.
            m_provider_name = GCMoPubAndroid.s_debug_forced_provider_name_banner;
            Logger.log(Logger.LOG_LEVEL.WARNING, "MoPub custom banner request changing provider name to " + m_provider_name + " via debug request.");
        }

        GCAdCommon.request_platform_banner(m_provider_name, serverExtras, this);
    }

    @Override
    public void onInvalidate() {
        // After invalidation m_banner is null, so a late banner_loaded reports
        // NETWORK_INVALID_STATE instead of a view.
        if (m_banner != null) {
            m_banner.invalidate();
            m_banner = null;
        }
    }

    @Override
    public void set_platform_banner(PlatformBanner banner) {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "Initializing GCCustomBanner for " + m_provider_name + " with a PlatformBanner created by the ad SDK");
        m_banner = banner;
        // The delegate is set before load(), so callbacks raised while loading reach this object.
        m_banner.set_generic_delegate(this);
        m_banner.load();
    }

    @Override
    public void banner_clicked() {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "GCCustomBanner " + m_provider_name + " banner_clicked");
        m_banner_listener.onBannerClicked();
    }

    @Override
    public void banner_closed() {
        // Only logged; the MoPub listener gets no call for a close.
        Logger.log(Logger.LOG_LEVEL.DEBUG, "GCCustomBanner " + m_provider_name + " banner_closed");
    }

    @Override
    public void banner_failed_to_load() {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "GCCustomBanner " + m_provider_name + " banner_failed_to_load");
        m_banner_listener.onBannerFailed(MoPubErrorCode.UNSPECIFIED);
    }

    @Override
    public void banner_left_application() {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "GCCustomBanner " + m_provider_name + " banner_left_application");
        m_banner_listener.onLeaveApplication();
    }

    @Override
    public void banner_loaded(View banner_view) {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "GCCustomBanner " + m_provider_name + " banner_loaded");
        if (m_banner == null) {
            Logger.log(Logger.LOG_LEVEL.ERROR, "New setup Banner view to send to mopub was null");
            m_banner_listener.onBannerFailed(MoPubErrorCode.NETWORK_INVALID_STATE);
        } else {
            // The view given to MoPub comes from m_banner.get_view(); the banner_view argument is
            // not used.
            m_banner_listener.onBannerLoaded(m_banner.get_view());
        }
    }
}

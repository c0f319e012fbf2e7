/*
 * A MoPub custom banner event for InMobi, where a MoPubCustomBannerListener wrapping MoPub's
 * listener receives the banner's delegate calls. loadBanner builds that wrapper and requests an
 * "InMobi" banner, and set_platform_banner attaches the wrapper and starts loading.
 */
package com.drarotra;

import android.content.Context;

import com.mopub.mobileads.CustomEventBanner;

import java.util.Map;

public class CustomBannerInMobi extends CustomEventBanner implements PlatformBannerOwner {

    @Override
    public void loadBanner(final Context context, final CustomEventBannerListener bannerListener, final Map<String, Object> localExtras, final Map<String, String> serverExtras) {
        // The wrapper is built before the request so that set_platform_banner has a delegate ready
        // to attach.
        m_banner_listener = new MoPubCustomBannerListener(bannerListener);
        Logger.log(Logger.LOG_LEVEL.DEBUG, "MoPub loading banner ad from InMobi");
        GCAdCommon.request_platform_banner("InMobi", serverExtras, this);
    }


    // PlatformBannerOwner
    @Override
    public void set_platform_banner(final PlatformBanner banner) {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "Initializing CustomBannerInMobi with a PlatformBanner created by the ad SDK");
        m_banner = banner;
        // The wrapper, not this object, is the delegate, so it does all the relaying to MoPub.
        m_banner.set_generic_delegate(m_banner_listener);
        m_banner.load();
    }




    @Override
    public void onInvalidate() {
        if(m_banner != null) {
            m_banner.invalidate();
        }
    }

    private MoPubCustomBannerListener m_banner_listener = null;
    private PlatformBanner m_banner = null;


}

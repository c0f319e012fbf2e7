/*
 * Wraps an AdMob banner view whose size comes from the shared AdMob settings, with a screen
 * position the caller can read back. Each instance registers itself in a static weak map, so the
 * static resume, pause and destroy hooks reach every live banner without keeping unused ones
 * alive. The banner listener forwards load, failure, open and leave events to Unity and, when one
 * is set, to the generic delegate, which may be null.
 */
package com.drarotra;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Set;
import java.util.WeakHashMap;

public class AdMobPlatformBanner extends AdListener implements PlatformBanner {
    private AdView                                      m_ad_view               = null;
    private AdvertisingUtilities.ViewPosition           m_view_position;
    private GenericBannerDelegate                       m_generic_delegate      = null;
    /**
     * Weak keys let the garbage collector drop banners nothing else references; the value is the
     * banner itself because only the key set is read.
     */
    private static WeakHashMap<AdMobPlatformBanner,AdMobPlatformBanner> s_all_admob_banners = new WeakHashMap<AdMobPlatformBanner, AdMobPlatformBanner>();

    public AdMobPlatformBanner(String app_id_banner, AdvertisingUtilities.ViewPosition view_position)
    {
        // Create ad view
        m_ad_view = new AdView(NativeUtilities.get_activity());
        m_ad_view.setAdSize(GCAdMobAndroid.instance().get_banner_type());
        m_ad_view.setAdUnitId(app_id_banner);

        // Set ad view listener
        m_ad_view.setAdListener(this);

        // View position
        m_view_position = view_position;

        // Put it in the hashmap
        s_all_admob_banners.put(this, this);
    }

    @Override
    public View get_view()
    {
        return m_ad_view;
    }

    @Override
    public void invalidate()
    {
        // The listener is detached before destroying, so this object stops receiving the view's
        // events.
        m_ad_view.setAdListener(null);
        m_ad_view.destroy();
    }

    @Override
    public void load()
    {
        // Load ad
        m_ad_view.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void set_generic_delegate(GenericBannerDelegate delegate)
    {
        m_generic_delegate = delegate;
    }

    public AdvertisingUtilities.ViewPosition get_banner_position()
    {
        return m_view_position;
    }

    public static void on_resume_all_admob_banners()
    {
        // Entries disappear once a banner is otherwise unreferenced, and banners without a view
        // are skipped.
        Set<AdMobPlatformBanner> banner_set = s_all_admob_banners.keySet();
        for (AdMobPlatformBanner banner : banner_set)
        {
            if (banner.m_ad_view != null)
            {
                banner.m_ad_view.resume();
            }
        }
    }

    public static void on_pause_all_admob_banners()
    {
        Set<AdMobPlatformBanner> banner_set = s_all_admob_banners.keySet();
        for (AdMobPlatformBanner banner : banner_set)
        {
            if (banner.m_ad_view != null)
            {
                banner.m_ad_view.pause();
            }
        }
    }

    public static void on_destroy_all_admob_banners()
    {
        // Views are destroyed in place, and the map keeps its entries until the banners are
        // collected.
        Set<AdMobPlatformBanner> banner_set = s_all_admob_banners.keySet();
        for (AdMobPlatformBanner banner : banner_set)
        {
            if (banner.m_ad_view != null)
            {
                banner.m_ad_view.destroy();
            }
        }
    }

    // Ad view listener
    @Override
    public void onAdClosed() {}


    @Override
    public void onAdFailedToLoad(int errorCode) {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "AdMobPlatformBanner onAdFailedToLoad with errorCode: " + GCAdMobAndroid.adrequest_error_code_to_string(errorCode));
        GCAdMobAndroid.instance().fire_unity_event("track_banner_failed_to_load_listener");
        if(m_generic_delegate != null)
            m_generic_delegate.banner_failed_to_load();
    }

    @Override
    public void onAdLeftApplication() {
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "AdMobPlatformBanner onAdLeftApplication");
        // Leaving the app and opening the ad both reach Unity as a click, but the delegate gets
        // separate calls for them.
        GCAdMobAndroid.instance().fire_unity_event("track_banner_clicked_listener");

        if(m_generic_delegate != null)
            m_generic_delegate.banner_left_application();
    }

    @Override
    public void onAdOpened() {
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "AdMobPlatformBanner onAdOpened");
        GCAdMobAndroid.instance().fire_unity_event("track_banner_clicked_listener");

        if(m_generic_delegate != null)
            m_generic_delegate.banner_clicked();
    }

    @Override
    public void onAdLoaded() {
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "AdMobPlatformBanner onAdLoaded");
        GCAdMobAndroid.instance().fire_unity_event("track_banner_loaded_listener");

        if(m_generic_delegate != null)
            m_generic_delegate.banner_loaded(m_ad_view);
    }
}

/*
 * Wraps an AdMob interstitial behind the generic interstitial adapter interface and acts as its
 * own ad listener. Requests come from one builder kept for the object's life, so a test device
 * added at construction applies to every load. load and show only ask the SDK. Outcomes arrive
 * later through the listener methods, each logged, sent to Unity with the placement alias and,
 * when a delegate is set, passed to it. A click flag links onAdLeftApplication and onAdClosed so
 * that the close of a clicked ad sends no dismissed event.
 */
package com.drarotra;

import android.provider.Settings;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobPlatformInterstitial extends AdListener implements PlatformInterstitial, GenericInterstitialAdapter {

    // Internal members
    private InterstitialAd                          m_interstitial                      = null;
    /**
     * Null until set_generic_delegate is called; each callback checks it before use.
     */
    private GenericInterstitialDelegate             m_generic_interstitial_delegate     = null;
    /**
     * Shared by every load; a test device added to it affects only requests built after that.
     */
    private AdRequest.Builder                       m_adrequest_builder                 = new AdRequest.Builder();
    private String                                  m_placement_alias                   = "";
    /**
     * True between a click and the next close.
     */
    private boolean                                 m_has_clicked_interstitial          = false;

    /**
     * Behaves like the test-mode constructor with test mode off.
     */
    public AdMobPlatformInterstitial(String app_id_interstitial, String placement_alias)
    {
        // Create interstitial obj
        m_interstitial = new InterstitialAd(NativeUtilities.get_activity().getApplicationContext());
        m_interstitial.setAdUnitId(app_id_interstitial);
        m_interstitial.setAdListener(this);
        m_placement_alias       = placement_alias;
    }

    public AdMobPlatformInterstitial(String app_id_interstitial, String placement_alias, boolean test_mode)
    {
        // Create interstitial obj
        m_interstitial = new InterstitialAd(NativeUtilities.get_activity().getApplicationContext());
        m_interstitial.setAdUnitId(app_id_interstitial);
        m_interstitial.setAdListener(this);
        m_placement_alias       = placement_alias;

        // In test mode, add test device(s) to get test ads
        if(test_mode) {
            enable_test_mode();
        }
    }

    /**
     * The test device is identified by the upper-cased MD5 string of the device's Android ID,
     * computed by CryptoUtilities. Without an ID, test mode stays off and only a debug line is
     * logged.
     */
    public void enable_test_mode() {
        // Add test device(s) to allow loading of test ads
        String android_id = Settings.Secure.getString(NativeUtilities.get_activity().getContentResolver(), Settings.Secure.ANDROID_ID);
        if(android_id == null) {
            Logger.log(Logger.LOG_LEVEL.DEBUG, "AdMobPlatformInterstitial: Failed to get android_id, which is required for enabling test mode!");
            return;
        }
        String md5_hash             = CryptoUtilities.md5_string(android_id).toUpperCase();
        Logger.log(Logger.LOG_LEVEL.DEBUG, String.format("AdMobPlatformInterstitial: Enabling test mode, android_id: %s, md5 hash: %s", android_id, md5_hash));
        m_adrequest_builder.addTestDevice(md5_hash);
    }

    public boolean is_cached()
    {
        // Gives the same result as has_cached.
        return (m_interstitial == null) ? false : m_interstitial.isLoaded();
    }

    @Override
    public void load()
    {
        // Load obj
        m_interstitial.loadAd(m_adrequest_builder.build());
    }

    @Override
    public void show(String placement_alias)
    {
        // The alias is updated before showing, so every later event for this display carries the
        // new alias.
        m_placement_alias = placement_alias;
        // Show obj
        m_interstitial.show();
    }

    @Override
    public boolean has_cached() {
        return (m_interstitial != null) ? m_interstitial.isLoaded() : false;
    }

    @Override
    public void invalidate() {
        // Noop
    }

    @Override
    public void set_generic_delegate(GenericInterstitialDelegate delegate)
    {
        m_generic_interstitial_delegate = delegate;
    }

    @Override
    public String get_placement_alias()
    {
        return m_placement_alias;
    }

    @Override
    public void interstitial_on_application_resume()
    {
    }

    @Override
    public void onAdClosed() {
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "AdMobPlatformInterstitial: onAdClosed");
        // The flag is set in onAdLeftApplication and cleared here, so only the close of a clicked
        // ad skips the dismissed event.
        if(m_has_clicked_interstitial == false) {
            GCAdMobAndroid.instance().fire_unity_event("track_interstitial_dismissed_listener", m_placement_alias);
        }
        m_has_clicked_interstitial = false;
        if(m_generic_interstitial_delegate != null)
            m_generic_interstitial_delegate.interstitial_closed(this);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // The error code is turned into readable text only for the log; Unity and the delegate
        // receive no code.
        Logger.log(Logger.LOG_LEVEL.DEBUG, "AdMobPlatformInterstitial: onAdFailedToLoad with errorCode: " + GCAdMobAndroid.adrequest_error_code_to_string(errorCode));
        GCAdMobAndroid.instance().fire_unity_event("track_interstitial_failed_to_load_listener", m_placement_alias);
        if(m_generic_interstitial_delegate != null)
            m_generic_interstitial_delegate.interstitial_failed_to_load(this);
    }

    @Override
    public void onAdLeftApplication() {
        // Set before the events fire, so the following onAdClosed knows this display was clicked.
        m_has_clicked_interstitial = true;
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "AdMobPlatformInterstitial: onAdLeftApplication");
        GCAdMobAndroid.instance().fire_unity_event("track_interstitial_clicked_listener", m_placement_alias);
        if(m_generic_interstitial_delegate != null)
            m_generic_interstitial_delegate.interstitial_left_application(this);
    }

    @Override
    public void onAdOpened() {
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "AdMobPlatformInterstitial: onAdOpened");
        // Opening means the ad is on screen, so it is reported as displayed to Unity and as shown
        // to the delegate.
        GCAdMobAndroid.instance().fire_unity_event("track_interstitial_displayed_listener", m_placement_alias);
        if(m_generic_interstitial_delegate != null)
            m_generic_interstitial_delegate.interstitial_shown(this);
    }

    @Override
    public void onAdLoaded() {
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "AdMobPlatformInterstitial: onAdLoaded");
        GCAdMobAndroid.instance().fire_unity_event("track_interstitial_loaded_listener", m_placement_alias);
        if(m_generic_interstitial_delegate != null)
            m_generic_interstitial_delegate.interstitial_loaded(this);
    }
}

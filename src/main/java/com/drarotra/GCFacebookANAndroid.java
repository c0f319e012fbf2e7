/*
 * Runs Facebook Audience Network interstitials on behalf of a Unity caller and reports their
 * events back as Unity messages through NativeUtilities.send_message. request_interstitial keeps
 * one placement record per placement id in m_interstitials, makes this object the delegate of each
 * new record's interstitial, and then either shows a cached ad, reports it as loaded, or starts a
 * load. The delegate callbacks find the record by object identity and send an event named after
 * the callback, with "FacebookAN_" plus the placement alias as its argument.
 * create_platform_interstitial builds a separate FacebookANPlatformInterstitial from provider info
 * and hands it to GCAdCommon under the provider name and GUID.
 */
package com.drarotra;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class GCFacebookANAndroid
        implements GenericInterstitialAdapter,
        GenericInterstitialDelegate
{
    /**
     * Created the first time instance() is called and reused after that.
     */
    private static GCFacebookANAndroid s_instance = null;
    /**
     * Static, so every event from any instance goes to this Unity object name; it stays "DEFAULT"
     * until set_callback_object receives a non-empty name.
     */
    private static String s_message_target_object = "DEFAULT";
    /**
     * Keyed by GC_PROVIDER_ID, so repeated requests for the same placement id reuse one record and
     * its interstitial.
     */
    private Map<String, InterstitialPlacementInfo> m_interstitials = new HashMap<>();

    public static GCFacebookANAndroid instance()
    {
        if (s_instance == null) {
            s_instance = new GCFacebookANAndroid();
        }

        return s_instance;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either value keeps the previous target.
     */
    public void set_callback_object(String callback_object_name) {
        if (!TextUtils.isEmpty(callback_object_name)) {
            s_message_target_object = callback_object_name;
        }
    }

    /**
     * For example, the alias "main" is sent to Unity as "FacebookAN_main".
     */
    public static void fire_unity_event(String callback, String placement_alias) {
        NativeUtilities.send_message(s_message_target_object, callback, "FacebookAN_" + placement_alias);
    }

    public static void fire_unity_event_with_json(String callback, String json) {
        NativeUtilities.send_message(s_message_target_object, callback, json);
    }

    public void enable_sdk_logging () {
        // unused for facebook audience network on Android.
    }

    public void enable_test_mode () {
        // unused for facebook audience network on Android.
    }

    public void init_facebook_audience_network() {
        // unused for facebook audience network on Android.
    }

    public void destroy() {
        // unused for facebook audience network on Android.
    }

    /**
     * Needs GC_PROVIDER_ID and GC_PLACEMENT_ALIAS in the JSON; if either is missing, the call logs
     * an error and returns without sending any Unity event.
     */
    public void request_interstitial(String json, boolean precache) {
        final Gson gson = new Gson();
        Map<String,String> value_table = gson.fromJson(json, new TypeToken<Map<String,String>>(){}.getType());

        if (!value_table.containsKey("GC_PROVIDER_ID")) {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCFacebookANAndroid missing GC_PROVIDER_ID.");
            return;
        }

        if (!value_table.containsKey("GC_PLACEMENT_ALIAS")) {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCFacebookANAndroid missing placement alias.");
            return;
        }

        String placement_id = value_table.get("GC_PROVIDER_ID");
        String placement_alias = value_table.get("GC_PLACEMENT_ALIAS");
        // An existing record only has its cache flag and alias refreshed, because its delegate was
        // already set when it was created.
        if (m_interstitials.containsKey(placement_id)) {
            m_interstitials.get(placement_id).set_placement_cache_next(precache);
            m_interstitials.get(placement_id).set_placement_alias(placement_alias);
        } else {
            m_interstitials.put(placement_id, new FacebookANInterstitialPlacementInfo(placement_alias, placement_id));
            m_interstitials.get(placement_id).set_placement_cache_next(precache);
            m_interstitials.get(placement_id).get_platform_interstitial().set_generic_delegate(this);
        }

        // An already cached ad is shown right away, or reported as loaded when precaching.
        PlatformInterstitial facebook_ads_interstitial = m_interstitials.get(placement_id).get_platform_interstitial();
        // For example, a cached ad requested with precache true goes through interstitial_loaded,
        // which fires the loaded event. With precache false and nothing cached, load() runs, and
        // interstitial_loaded shows the ad once get_cache_next() is false.
        if (facebook_ads_interstitial.has_cached()) {
            if (!precache) {
                // Shows with the alias held by the interstitial object rather than the alias just
                // read from the JSON.
                facebook_ads_interstitial.show(facebook_ads_interstitial.get_placement_alias());
            } else {
                // Automatically report that the interstitial was cached properly.
                interstitial_loaded(facebook_ads_interstitial);
            }
        } else {
            // The outcome arrives later through interstitial_loaded or
            // interstitial_failed_to_load.
            facebook_ads_interstitial.load();
        }
    }

    /**
     * Returns false for an unknown placement id and does not add a record for it.
     */
    public boolean has_cached_interstitial(String placement_id) {
        return m_interstitials.containsKey(placement_id)
                ? m_interstitials.get(placement_id).get_platform_interstitial().has_cached()
                : false;
    }

    /**
     * Missing GC_PROVIDER_NAME, GC_GUID or GC_PROVIDER_ID stops the method after logging an error,
     * so nothing is passed to GCAdCommon.
     */
    public void create_platform_interstitial(String provider_info_string) {
        final Gson gson = new Gson();
        Map<String,String> value_table = gson.fromJson(provider_info_string, new TypeToken<Map<String,String>>(){}.getType());

        if (!value_table.containsKey("GC_PROVIDER_NAME")) {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCFacebookANAndroid missing provider name.");
            return;
        }

        if (!value_table.containsKey("GC_GUID")) {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCFacebookANAndroid missing GUID.");
            return;
        }

        if (!value_table.containsKey("GC_PROVIDER_ID")) {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCFacebookANAndroid missing GC_PROVIDER_ID.");
            return;
        }

        if (!value_table.containsKey("GC_PLACEMENT_ALIAS")) {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCFacebookANAndroid missing GC_PLACEMENT_ALIAS.");
        }

        String provider_name = value_table.get("GC_PROVIDER_NAME");
        String guid = value_table.get("GC_GUID");
        String placement_id = value_table.get("GC_PROVIDER_ID");
        String placement_alias = value_table.get("GC_PLACEMENT_ALIAS");

        // This interstitial is not entered into m_interstitials, and no delegate is set on it
        // here.
        FacebookANPlatformInterstitial interstitial = new FacebookANPlatformInterstitial(placement_id, placement_alias);
        GCAdCommon.set_platform_interstitial(provider_name, guid, interstitial);
    }

    /**
     * Scans the records and compares by reference, not equals; it returns null when no record owns
     * the object, and every caller then logs an error.
     */
    private InterstitialPlacementInfo get_placement_info(PlatformInterstitial interstitial) {
        for (Map.Entry<String, InterstitialPlacementInfo> placement : m_interstitials.entrySet()) {
            if (placement.getValue().get_platform_interstitial() == interstitial) {
                return placement.getValue();
            }
        }

        return null;
    }


    // Generic Interstitial Delegate Methods

    @Override
    public void interstitial_loaded(PlatformInterstitial interstitial) {
        InterstitialPlacementInfo placement_info = get_placement_info(interstitial);
        if (placement_info != null) {
            fire_unity_event("interstitial_loaded_listener", placement_info.get_placement_alias());
            // A load that was not requested as a precache is shown right away, after the loaded
            // event has been sent.
            if (!placement_info.get_cache_next()) {
                PlatformInterstitial facebook_ads_interstitial = placement_info.get_platform_interstitial();
                facebook_ads_interstitial.show(facebook_ads_interstitial.get_placement_alias());
            }
        } else {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCFacebookANAndroid could not find matching PlatformInterstitial.");
        }
    }

    @Override
    public void interstitial_failed_to_load(PlatformInterstitial interstitial) {
        InterstitialPlacementInfo placement_info = get_placement_info(interstitial);
        if (placement_info != null) {
            fire_unity_event("interstitial_failed_to_load_listener", placement_info.get_placement_alias());
        } else {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCFacebookANAndroid could not find matching PlatformInterstitial.");
        }
    }

    @Override
    public void interstitial_clicked(PlatformInterstitial interstitial) {
        InterstitialPlacementInfo placement_info = get_placement_info(interstitial);
        if (placement_info != null) {
            fire_unity_event("interstitial_clicked_listener", placement_info.get_placement_alias());
        } else {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCFacebookANAndroid could not find matching PlatformInterstitial.");
        }
    }

    @Override
    public void interstitial_shown(PlatformInterstitial interstitial) {
        InterstitialPlacementInfo placement_info = get_placement_info(interstitial);
        if (placement_info != null) {
            // The provider's shown event reaches Unity as "interstitial_displayed_listener".
            fire_unity_event("interstitial_displayed_listener", placement_info.get_placement_alias());
        } else {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCFacebookANAndroid could not find matching PlatformInterstitial.");
        }
    }

    @Override
    public void interstitial_closed(PlatformInterstitial interstitial) {
        InterstitialPlacementInfo placement_info = get_placement_info(interstitial);
        if (placement_info != null) {
            // The provider's closed event reaches Unity as "interstitial_dismissed_listener".
            fire_unity_event("interstitial_dismissed_listener", placement_info.get_placement_alias());
        } else {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCFacebookANAndroid could not find matching PlatformInterstitial.");
        }
    }

    /**
     * Leaving the application sends no Unity event.
     */
    @Override
    public void interstitial_left_application(PlatformInterstitial interstitial) {
    }

    @Override
    public void interstitial_on_application_resume() {
        // not used for facebook ads for Android.
    }
}

/*
 * Connects the Chartboost SDK to the engine's message channel for interstitials and incentivized
 * videos. JSON requests from the engine create or reuse placement records, then load or show the
 * ad. Each ad then reports back to this object as its delegate, and those callbacks are forwarded
 * as named messages. Records live in two maps keyed by GC_PROVIDER_ID, and each callback finds its
 * record by scanning for the identical platform ad object. The callback target name and the SDK
 * listener are static, so every instance shares them.
 */
package com.drarotra;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Libraries.CBLogging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts both as the adapter that receives requests and as the generic delegate each newly created
 * platform ad reports to, through set_generic_delegate(this).
 */
public class GCChartboostAndroid implements GenericInterstitialDelegate,
        GenericInterstitialAdapter,
        GenericIncentivizedDelegate,
        GenericIncentivizedAdapter {
    public static final String CHARTBOOST_MORE_APPS_PLACEMENT_ID = "more_games";

    private static GCChartboostAndroid s_instance = null;
    /**
     * Created on the first call and reused afterwards. The constructor is also public, so other
     * instances can exist; they get their own placement maps but share the static callback target
     * and listener.
     */
    public static GCChartboostAndroid instance() {
        if (s_instance == null) {
            s_instance = new GCChartboostAndroid();
        }
        return s_instance;
    }

    private static ChartboostListener s_listener = null;

    /**
     * Receiver every message is addressed to; it stays "DEFAULT" until set_callback_object
     * supplies a non-empty name.
     */
    private static String s_message_target_object = "DEFAULT";

    /**
     * Interstitial records keyed by provider placement id. A repeated request for the same id
     * reuses its record and platform object.
     */
    private Map<String, InterstitialPlacementInfo> m_interstitials;

    /**
     * Incentivized records, keyed and reused the same way as m_interstitials.
     */
    private Map<String, IncentivizedPlacementInfo> m_incentive_placements;

    public GCChartboostAndroid() {
        m_interstitials = new HashMap<>();
        m_incentive_placements = new HashMap<>();
    }

    public void set_callback_object(String target_object_name) {
        // Null or empty names are ignored, so the previously set target stays in effect.
        if (target_object_name == null || target_object_name.length() <=0) {
            return;
        }
        s_message_target_object = target_object_name;
    }

    public static void fire_unity_event(String event_name, String placement_alias) {
        // The alias is prefixed, e.g. alias "level_end" is sent as payload "Chartboost_level_end".
        NativeUtilities.send_message(s_message_target_object, event_name, "Chartboost_" + placement_alias);
    }

    public static void fire_unity_event_with_json(String event_name, String json) {
        // Unlike fire_unity_event, the payload is passed through unchanged with no prefix.
        NativeUtilities.send_message(s_message_target_object, event_name, json);
    }

    public static ChartboostListener chartboost_sdk_delegate() {
        // One listener is created on first use and shared by all instances; onCreate hands it to
        // Chartboost.setDelegate.
        if (s_listener == null) {
            s_listener = new ChartboostListener();
        }
        return s_listener;
    }

    public void enable_sdk_logging() {
        // The SDK call is posted to the activity's UI thread through runOnUiThread instead of
        // running on the caller's thread.
        NativeUtilities.get_activity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Chartboost.setLoggingLevel(CBLogging.Level.ALL);
            }
        });
    }

    /**
     * Runs on the caller's thread, unlike the logging and back-button calls. It starts the SDK
     * with the current activity and credentials, turns on activity-based impressions, installs the
     * shared listener, then forwards the activity's onCreate to the SDK.
     */
    public void onCreate(String app_id, String app_token) {
        Chartboost.startWithAppId(NativeUtilities.get_activity(), app_id, app_token);

        Chartboost.setImpressionsUseActivities(true);

        Chartboost.setDelegate(chartboost_sdk_delegate());

        Chartboost.onCreate(NativeUtilities.get_activity());
    }

    public void back_button_pressed() {
        NativeUtilities.get_activity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Chartboost.onBackPressed();
            }
        });
    }

    public void stop() {
    }

    public void destroy() {
    }

    public void unpaused_interstitial() {
    }

    //
    // interstitials
    //
    public void create_platform_interstitial(String json_data) {
        Gson gson = new Gson();
        // Parses a flat JSON object of strings. Keys absent from it come through as null and are
        // passed on as null.
        Map<String, String> value_table = gson.fromJson(json_data, new TypeToken<Map<String,String>>(){}.getType());
        final String provider_name = value_table.get("GC_PROVIDER_NAME");
        final String guid = value_table.get("GC_GUID");
        final String provider_id = value_table.get("GC_PROVIDER_ID");
        final String placement_alias = value_table.get("GC_PLACEMENT_ALIAS");

        // The platform interstitial is built and registered with GCAdCommon under the provider
        // name and guid on the UI thread; the final locals let the Runnable capture the parsed
        // values.
        NativeUtilities.get_activity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GCAdCommon.set_platform_interstitial(provider_name, guid, new ChartboostPlatformInterstitial(provider_id, placement_alias));
            }
        });
    }

    /**
     * With cache=true the ad is only made ready; with cache=false it is loaded if needed and then
     * shown.
     */
    public void request_interstitial(String json_data, boolean cache) {
        Gson gson = new Gson();
        Map<String, String> value_table = gson.fromJson(json_data, new TypeToken<Map<String,String>>(){}.getType());
        // A missing key logs an error and drops the request, and no message is sent back.
        if (!value_table.containsKey("GC_PROVIDER_ID")) {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCChartboostAndroid missing GC_PROVIDER_ID.");
            return;
        }

        if (!value_table.containsKey("GC_PLACEMENT_ALIAS")) {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCChartboostAndroid missing placement alias.");
            return;
        }

        String placement_id = value_table.get("GC_PROVIDER_ID");
        String placement_alias = value_table.get("GC_PLACEMENT_ALIAS");
        // An existing record gets the new cache flag and alias. A new record takes its alias from
        // the constructor and is given this object as delegate once, at creation.
        if (m_interstitials.containsKey(placement_id)) {
            m_interstitials.get(placement_id).set_placement_cache_next(cache);
            m_interstitials.get(placement_id).set_placement_alias(placement_alias);
        } else {
            m_interstitials.put(placement_id, new ChartboostInterstitialPlacementInfo(placement_alias, placement_id));
            m_interstitials.get(placement_id).set_placement_cache_next(cache);
            m_interstitials.get(placement_id).get_platform_interstitial().set_generic_delegate(this);
        }
        PlatformInterstitial interstitial = m_interstitials.get(placement_id).get_platform_interstitial();
        // If the ad is cached and cache=false, it is shown at once. If it is cached and
        // cache=true, interstitial_loaded is called, which sends the loaded message and does not
        // show because cache_next is true. If nothing is cached, load() runs, and the later
        // interstitial_loaded callback shows the ad only if the latest request had cache=false.
        if (interstitial.has_cached()) {
            if (!cache) {
                interstitial.show(interstitial.get_placement_alias());
            } else {
                interstitial_loaded(interstitial);
            }
        } else {
            interstitial.load();
        }
    }

    /**
     * Unknown ids report false.
     */
    public boolean has_cached_interstitial(String placement_id) {
        if (m_interstitials.containsKey(placement_id)) {
            PlatformInterstitial interstitial = m_interstitials.get(placement_id).get_platform_interstitial();
            return interstitial.has_cached();
        }
        return false;
    }

    /**
     * Linear scan comparing by reference, so only the exact object stored in a record matches.
     * Returns null for an object that no request_interstitial call stored.
     */
    private InterstitialPlacementInfo get_placement_info(PlatformInterstitial interstitial) {
        for (HashMap.Entry<String, InterstitialPlacementInfo> info : m_interstitials.entrySet()) {
            if (info.getValue().get_platform_interstitial() == interstitial) {
                return info.getValue();
            }
        }
        return null;
    }

    /**
     * Interstitial callbacks with no matching record are dropped silently, whereas the
     * incentivized ones log an error.
     */
    public void interstitial_clicked(PlatformInterstitial interstitial) {
        InterstitialPlacementInfo placement_info = get_placement_info(interstitial);
        if (placement_info != null) {
            fire_unity_event("interstitial_clicked_listener", placement_info.get_placement_alias());
        }
    }

    public void interstitial_closed(PlatformInterstitial interstitial) {
        InterstitialPlacementInfo placement_info = get_placement_info(interstitial);
        if (placement_info != null) {
            fire_unity_event("interstitial_dismissed_listener", placement_info.get_placement_alias());
        }
    }

    public void interstitial_failed_to_load(PlatformInterstitial interstitial) {
        InterstitialPlacementInfo placement_info = get_placement_info(interstitial);
        if (placement_info != null) {
            fire_unity_event("interstitial_failed_to_load_listener", placement_info.get_placement_alias());
        }
    }

    /**
     * Sends the loaded message first, then shows the ad if the most recent request for this
     * placement asked not to cache.
     */
    public void interstitial_loaded(PlatformInterstitial interstitial) {
        InterstitialPlacementInfo placement_info = get_placement_info(interstitial);
        if (placement_info != null) {
            fire_unity_event("interstitial_loaded_listener", placement_info.get_placement_alias());
            if (!placement_info.get_cache_next()) {
                PlatformInterstitial interstitial_to_show = placement_info.get_platform_interstitial();
                interstitial_to_show.show(interstitial_to_show.get_placement_alias());
            }
        }
    }

    public void interstitial_shown(PlatformInterstitial interstitial) {
        InterstitialPlacementInfo placement_info = get_placement_info(interstitial);
        if (placement_info != null) {
            fire_unity_event("interstitial_displayed_listener", placement_info.get_placement_alias());
        }
    }

    public void interstitial_left_application(PlatformInterstitial interstitial) {
    }

    public void interstitial_on_application_resume() {
    }


    //
    // incentivized
    //
    public void create_platform_incentivized(String json_data) {
        Gson gson = new Gson();
        // As with interstitials, keys absent from the JSON become null.
        Map<String, String> value_table = gson.fromJson(json_data, new TypeToken<Map<String,String>>(){}.getType());
        final String provider_name = value_table.get("GC_PROVIDER_NAME");
        final String guid = value_table.get("GC_GUID");
        final String provider_id = value_table.get("GC_PROVIDER_ID");
        final String placement_alias = value_table.get("GC_PLACEMENT_ALIAS");

        NativeUtilities.get_activity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GCAdCommon.set_platform_incentivized(provider_name, guid, new ChartboostPlatformIncentivized(provider_id, placement_alias));
            }
        });
    }

    /**
     * Follows the same steps as request_interstitial, but readiness is checked with has_loaded
     * instead of has_cached.
     */
    public void request_incentivized(String json_data, boolean cache) {
        Gson gson = new Gson();
        Map<String, String> value_table = gson.fromJson(json_data, new TypeToken<Map<String,String>>(){}.getType());
        if (!value_table.containsKey("GC_PROVIDER_ID")) {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCChartboostAndroid missing GC_PROVIDER_ID.");
            return;
        }

        if (!value_table.containsKey("GC_PLACEMENT_ALIAS")) {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCChartboostAndroid missing placement alias.");
            return;
        }

        String placement_id = value_table.get("GC_PROVIDER_ID");
        String placement_alias = value_table.get("GC_PLACEMENT_ALIAS");
        if(m_incentive_placements.containsKey(placement_id)) {
            m_incentive_placements.get(placement_id).set_placement_cache_next(cache);
            m_incentive_placements.get(placement_id).set_placement_alias(placement_alias);
        } else {
            m_incentive_placements.put(placement_id, new ChartboostIncentivizedPlacementInfo(placement_alias, placement_id));
            m_incentive_placements.get(placement_id).set_placement_cache_next(cache);
            m_incentive_placements.get(placement_id).get_platform_incentivized().set_generic_delegate(this);
        }
        PlatformIncentivized incentive = m_incentive_placements.get(placement_id).get_platform_incentivized();
        // A loaded video is shown now when cache=false, or reported as loaded when cache=true;
        // otherwise load() is started and incentivized_loaded decides later.
        if (incentive.has_loaded()) {
            if (!cache) {
                incentive.show(incentive.get_placement_alias());
            } else {
                incentivized_loaded(incentive);
            }
        } else {
            incentive.load();
        }
    }

    /**
     * Unknown ids report false.
     */
    public boolean has_cached_incentivized(String placement_id) {
        if (m_incentive_placements.containsKey(placement_id)) {
            return m_incentive_placements.get(placement_id).get_platform_incentivized().has_loaded();
        }
        return false;
    }

    /**
     * Overload of the interstitial lookup, chosen by parameter type; it matches by reference in
     * the same way.
     */
    private IncentivizedPlacementInfo get_placement_info(PlatformIncentivized incentive) {
        for (HashMap.Entry<String, IncentivizedPlacementInfo> info : m_incentive_placements.entrySet()) {
            if (info.getValue().get_platform_incentivized() == incentive) {
                return info.getValue();
            }
        }
        return null;
    }

    public void incentivized_on_application_resume() {
    }

    public void incentivized_left_application(PlatformIncentivized incentive) {
    }

    /**
     * Same load-then-maybe-show step as interstitial_loaded, but a missing record is logged as an
     * error.
     */
    public void incentivized_loaded(PlatformIncentivized incentive) {
        IncentivizedPlacementInfo placement_info = get_placement_info(incentive);
        if (placement_info != null) {
            fire_unity_event("incentivized_loaded_listener", placement_info.get_placement_alias());
            if (!placement_info.get_cache_next()) {
                PlatformIncentivized incentive_to_show = placement_info.get_platform_incentivized();
                incentive_to_show.show(incentive_to_show.get_placement_alias());
            }
        } else {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCChartboostAndroid could not find matching PlatformIncentivized.");
        }
    }


    public void incentivized_failed_to_load(PlatformIncentivized incentive) {
        IncentivizedPlacementInfo placement_info = get_placement_info(incentive);
        if (placement_info != null) {
            fire_unity_event("incentivized_failed_to_load_listener", placement_info.get_placement_alias());
        } else {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCChartboostAndroid could not find matching PlatformIncentivized.");
        }
    }

    public void incentivized_clicked(PlatformIncentivized incentive) {
        IncentivizedPlacementInfo placement_info = get_placement_info(incentive);
        if (placement_info != null) {
            fire_unity_event("incentivized_clicked_listener", placement_info.get_placement_alias());
        } else {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCChartboostAndroid could not find matching PlatformIncentivized.");
        }
    }

    public void incentivized_shown(PlatformIncentivized incentive) {
        IncentivizedPlacementInfo placement_info = get_placement_info(incentive);
        if (placement_info != null) {
            fire_unity_event("incentivized_displayed_listener", placement_info.get_placement_alias());
        } else {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCChartboostAndroid could not find matching PlatformIncentivized.");
        }
    }

    public void incentivized_closed(PlatformIncentivized incentive) {
        IncentivizedPlacementInfo placement_info = get_placement_info(incentive);
        if (placement_info != null) {
            fire_unity_event("incentivized_dismissed_listener", placement_info.get_placement_alias());
        } else {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCChartboostAndroid could not find matching PlatformIncentivized.");
        }
    }

    /**
     * The reward JSON is forwarded unchanged with no alias attached; the record lookup only
     * decides whether it is sent.
     */
    public void incentivized_reward_earned(PlatformIncentivized incentive, String json_data) {
        IncentivizedPlacementInfo placement_info = get_placement_info(incentive);
        if (placement_info != null) {
            fire_unity_event_with_json("incentivized_reward_granted_listener", json_data);
        } else {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCChartboostAndroid could not find matching PlatformIncentivized.");
        }
    }

    /**
     * Failure JSON is forwarded unchanged, and only when the video belongs to a known record.
     */
    public void incentivized_reward_failed(PlatformIncentivized incentive, String json_data) {
        IncentivizedPlacementInfo placement_info = get_placement_info(incentive);
        if (placement_info != null) {
            fire_unity_event_with_json("incentivized_reward_failed_to_grant_listener", json_data);
        } else {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCChartboostAndroid could not find matching PlatformIncentivized.");
        }
    }
}

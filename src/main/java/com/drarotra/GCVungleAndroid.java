/*
 * Connects the Vungle rewarded-video SDK to a Unity game through a lazily created singleton. init
 * starts the SDK once on the UI thread. request_incentivized parses JSON parameters into one
 * shared placement record, sets its alias and cache flag, and loads it. incentivized_loaded then
 * either shows the ad at once or leaves it cached. Delegate callbacks send Unity messages carrying
 * "Vungle_" plus the current alias, while reward results pass their JSON through unchanged.
 */
package com.drarotra;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vungle.publisher.VunglePub;

import java.lang.reflect.Type;
import java.util.Map;

public class GCVungleAndroid implements GenericIncentivizedDelegate, GenericIncentivizedAdapter
{
  private static GCVungleAndroid s_instance = null;
  private static String s_message_target_object = "DEFAULT";
  /**
   * Read and written only inside the UI-thread Runnable in init, so back-to-back init calls still
   * start the SDK once.
   */
  private static boolean s_initialized = false;

  /**
   * One record serves all requests: it is created on the first request and only updated
   * afterwards, so every event reports the latest request's alias.
   */
  private VungleIncentivizedPlacementInfo m_incentivized = null;

  public static GCVungleAndroid instance() 
  {
    if(GCVungleAndroid.s_instance == null) GCVungleAndroid.s_instance = new GCVungleAndroid();
    return GCVungleAndroid.s_instance;
  }

  public static void set_callback_object(String object_name)
  {
    if((null != object_name) && (0 < object_name.length())) GCVungleAndroid.s_message_target_object = object_name;
  }

  public static void fire_unity_event(final String method, final String placement_alias)
  {
    // Example: alias "reward" is sent as "Vungle_reward", whereas fire_unity_event_with_json sends
    // its string unmodified.
    NativeUtilities.send_message(s_message_target_object, method, "Vungle_" + placement_alias);
  }

  public static void fire_unity_event_with_json(final String method, final String json)
  {
    NativeUtilities.send_message(s_message_target_object, method, json);
  }

  public void enable_sdk_logging()
  {
  }

  // ----- Core -----
  public static void init(final String appId)
  {
    // init returns before the SDK is initialized, because the work is posted to the UI thread.
    NativeUtilities.get_activity().runOnUiThread(new Runnable() 
      {
        public void run()
        {
          if (!s_initialized)
          {
            Logger.log(Logger.LOG_LEVEL.VERBOSE, "Initializing GCVungleAndroid.");
            VunglePub.getInstance().init(NativeUtilities.get_activity(), appId);
            GCVungleAndroid.s_initialized = true;
          }
          else
          {
            Logger.log(Logger.LOG_LEVEL.VERBOSE, "GCVungleAndroid was already initialized.");
          }
        }
      });
  }

  public void stop()
  {
  }

  public void destroy()
  {
    // destroy detaches the SDK listeners; stop does nothing.
    VunglePub.getInstance().clearEventListeners();
  }

  // ----- Incentivized -----
  public void request_incentivized(String parameters, boolean cache)
  {
    // Deserialize.
    Gson gson = new Gson();
    Type type = new TypeToken<Map<String, String>>(){}.getType();
    Map<String, String> value_table = gson.fromJson(parameters, type);

    String placement_alias = null;
    // A missing alias is logged but not fatal; Map.get then yields null, which is stored as the
    // alias.
    if (!value_table.containsKey("GC_PLACEMENT_ALIAS"))
    {
      Logger.log(Logger.LOG_LEVEL.ERROR, "GCVungleAndroid missing GC_PLACEMENT_ALIAS.");
    }
    placement_alias = value_table.get("GC_PLACEMENT_ALIAS");

    // check if already initialized
    if (null == m_incentivized)
    {
      m_incentivized = new VungleIncentivizedPlacementInfo(placement_alias);
    }
    m_incentivized.set_placement_alias(placement_alias);
    // Read back in incentivized_loaded: true keeps the loaded ad for later, false shows it as soon
    // as it loads.
    m_incentivized.set_placement_cache_next(cache);

    PlatformIncentivized platform_incentivized = m_incentivized.get_platform_incentivized();
    // The delegate is set again on every request, so load results reach this object's callbacks.
    platform_incentivized.set_generic_delegate(this);
    // load the incentivized ad
    platform_incentivized.load();
  }

  public void create_platform_incentivized(String parameters)
  {
    // Deserialize.
    Gson gson = new Gson();
    Type type = new TypeToken<Map<String, String>>(){}.getType();
    Map<String, String> value_table = gson.fromJson(parameters, type);

    String provider_name = null;
    // Provider name and GUID are required, and the call ends early when either is absent; a
    // missing alias only logs.
    if (!value_table.containsKey("GC_PROVIDER_NAME"))
    {
      Logger.log(Logger.LOG_LEVEL.ERROR, "GCVungleAndroid missing provider name.");
      return;
    }
    else if (!value_table.containsKey("GC_GUID"))
    {
      Logger.log(Logger.LOG_LEVEL.ERROR, "GCVungleAndroid missing GUID.");
      return;
    }
    else {
      if (!value_table.containsKey("GC_PLACEMENT_ALIAS"))
      {
        Logger.log(Logger.LOG_LEVEL.ERROR, "GCVungleAndroid missing GC_PLACEMENT_ALIAS.");
      }
      provider_name = value_table.get("GC_PROVIDER_NAME");
      final String guid = value_table.get("GC_GUID");

      final String placement_alias = value_table.get("GC_PLACEMENT_ALIAS");
      // Inform GCAdCommon about the platform specific instance.
      final PlatformIncentivized incentivized = new VunglePlatformIncentivized(placement_alias);
      GCAdCommon.set_platform_incentivized(provider_name, guid, incentivized);
    }
  }

  public boolean has_cached_incentivized()
  {
    // False until request_incentivized has created the shared record; after that it mirrors
    // has_loaded of its platform object.
    return (null != m_incentivized)
      ? m_incentivized.get_platform_incentivized().has_loaded()
      : false;
  }

  public void handle_reward_earned(String json)
  {
    // Uses the same Unity methods as incentivized_reward_earned and incentivized_reward_failed;
    // both paths send the JSON unchanged.
    NativeUtilities.send_message(s_message_target_object, "incentivized_reward_granted_listener", json);
  }

  public void handle_reward_failed(String json)
  {
    NativeUtilities.send_message(s_message_target_object, "incentivized_reward_failed_to_grant_listener", json);
  }

  // GenericIncentivizedAdapter implementation
  public void incentivized_on_application_resume(){}

  // GenericIncentivizedDelegate implementation
  public void incentivized_loaded(PlatformIncentivized incentivized) 
  { 
    // Loaded is always reported first. E.g. request_incentivized(p, false) leads here to an
    // immediate show, while cache true leaves the ad loaded for has_cached_incentivized.
    fire_unity_event("incentivized_loaded_listener", m_incentivized.get_placement_alias());
    if (!m_incentivized.get_cache_next())
    {
      PlatformIncentivized placement_incentivized = m_incentivized.get_platform_incentivized();
      placement_incentivized.show(placement_incentivized.get_placement_alias());
    }
  }

  public void incentivized_failed_to_load(PlatformIncentivized incentivized)
  {
    // These callbacks ignore their incentivized argument and report the shared record's alias.
    fire_unity_event("incentivized_failed_to_load_listener", m_incentivized.get_placement_alias());
  };
  public void incentivized_clicked(PlatformIncentivized incentivized) 
  {
    fire_unity_event("incentivized_clicked_listener", m_incentivized.get_placement_alias());
  };
  public void incentivized_left_application(PlatformIncentivized incentivized) {};
  public void incentivized_shown(PlatformIncentivized incentivized)
  {
    fire_unity_event("incentivized_displayed_listener", m_incentivized.get_placement_alias());
  };
  public void incentivized_closed(PlatformIncentivized incentivized)
  {
    fire_unity_event("incentivized_dismissed_listener", m_incentivized.get_placement_alias());
  }

  public void incentivized_reward_earned(PlatformIncentivized incentivized, String json)
  {
    fire_unity_event_with_json("incentivized_reward_granted_listener", json);
  }

  public void incentivized_reward_failed(PlatformIncentivized incentivized, String json)
  {
    fire_unity_event_with_json("incentivized_reward_failed_to_grant_listener", json);
  }
}

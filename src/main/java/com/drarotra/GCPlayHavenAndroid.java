/*
 * Connects the PlayHaven interstitial SDK to a Unity game through a lazily created singleton. init
 * configures the SDK, and a map keeps at most one PlayHavenPlatformInterstitial per placement id.
 * create_platform_interstitial registers a new instance with GCAdCommon. cache_interstitial and
 * show_interstitial reuse the map entry for a placement, or create one and load it on the UI
 * thread. Interstitial events go to a configurable Unity object, with the placement alias prefixed
 * by "PlayHaven_".
 */
package com.drarotra;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.playhaven.android.PlayHaven;
import com.playhaven.android.PlayHavenException;
import com.playhaven.android.compat.UnityCompat;
import com.playhaven.android.req.OpenRequest;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class GCPlayHavenAndroid implements GenericInterstitialDelegate, GenericInterstitialAdapter
{
  private static GCPlayHavenAndroid s_instance = null;
  /**
   * Unity object that receives every event. It is static, so all callers share it, and it stays
   * "DEFAULT" until set_callback_object gets a non-empty name.
   */
  private static String s_message_target_object = "DEFAULT";

  // Allow multiple interstitials.
  private HashMap<String, PlayHavenPlatformInterstitial> m_interstitials = new HashMap<String, PlayHavenPlatformInterstitial>();

  public static GCPlayHavenAndroid instance()
  {
    if(GCPlayHavenAndroid.s_instance == null) GCPlayHavenAndroid.s_instance = new GCPlayHavenAndroid();
    return GCPlayHavenAndroid.s_instance;
  }

  public void set_callback_object(String object_name)
  {
    // Null or empty names are ignored and keep the previous target; e.g. set_callback_object("")
    // after "Ads" still sends to "Ads".
    if((null != object_name) && (0 < object_name.length())) s_message_target_object = object_name;
  }

  public static void fire_unity_event(String method, String placement_alias)
  {
    // Example: fire_unity_event("interstitial_loaded_listener", "menu") calls that method on the
    // target object with "PlayHaven_menu".
    NativeUtilities.send_message(s_message_target_object, method, "PlayHaven_" + placement_alias);
  }

  public static Context get_application_context()
  {
    return NativeUtilities.get_activity().getApplicationContext();
  }

  private void exception_handler(PlayHavenException exception)
  {
    StringWriter string_writer = new StringWriter();
    // Renders the full stack trace into a string, so it reaches Logger as one ERROR entry instead
    // of going to standard error.
    exception.printStackTrace(new PrintWriter(string_writer));
    Logger.log(Logger.LOG_LEVEL.ERROR, string_writer.toString());
  }

  // ----- Core -----
  public void init(final String secret, final String token)
  {
    Logger.log(Logger.LOG_LEVEL.VERBOSE, "Initing PlayHaven.");

    Context applicationContext = get_application_context();

    // Set the SDK vendor.
    PlayHaven.setVendorCompat(applicationContext, new UnityCompat("GCPlayHavenAndroid"));

    // configure must succeed before the open request is sent. If either throws a
    // PlayHavenException, the rest is skipped and the error is only logged, so init never passes
    // it to the caller.
    try 
    {
      PlayHaven.configure(applicationContext, token, secret);
      // Send an open request.
      (new OpenRequest()).send(applicationContext);
    } 
    catch(PlayHavenException ex) 
    {
      exception_handler(ex);
    }
  }

  public void enable_sdk_logging()
  {
    PlayHaven.setLogLevel(android.util.Log.VERBOSE);
  }

  public void create_platform_interstitial(String parameters)
  {
    // Deserialize.
    Gson gson = new Gson();
    // The anonymous TypeToken subclass keeps the generic Map<String, String> type that erasure
    // would drop, so Gson builds a string-to-string map; parameters must be a JSON object.
    Type type = new TypeToken<Map<String, String>>(){}.getType();
    Map<String, String> value_table = gson.fromJson(parameters, type);

    final String provider_name = value_table.get("GC_PROVIDER_NAME");
    final String guid = value_table.get("GC_GUID");
    final String placement_alias = value_table.get("GC_PLACEMENT_ALIAS"); 

    // The map is keyed by the provider id; the alias only labels Unity events.
    String placement_id = value_table.get("GC_PROVIDER_ID");

    // Remove old interstitial, if it exists.
    PlayHavenPlatformInterstitial old_interstitial = m_interstitials.get(placement_id);
    // Any existing entry for this id is replaced, with a warning if it was not yet displayable, so
    // one id never holds two interstitials.
    if(null != old_interstitial)
    {
      if(!old_interstitial.is_displayable())
      {
        Logger.log(Logger.LOG_LEVEL.WARNING, "Tried to create PlayHavenPlatformInterstitial for MoPub, but the placement was already loading. Behavior may be undefined. Placement: " + placement_id);
      }
      m_interstitials.remove(placement_id);
    }

    // Cache the request.
    final PlayHavenPlatformInterstitial interstitial = new PlayHavenPlatformInterstitial(placement_alias, placement_id, false);
    m_interstitials.put(placement_id, interstitial);

    // Inform GCAdCommon about the platform specific instance.
    NativeUtilities.get_activity().runOnUiThread(new Runnable() 
      {
        public void run()
        {
          // Runs later on the UI thread, using the final provider name and GUID captured by the
          // Runnable.
          GCAdCommon.set_platform_interstitial(provider_name, guid, interstitial);
        }
      });
  }

  public void cache_interstitial(String placement_alias, String placement_id)
  {
    PlayHavenPlatformInterstitial interstitial = m_interstitials.get(placement_id);
    // A new interstitial is created only when the placement has no entry, so repeated calls never
    // start a second load. An entry that is still loading is left alone with a warning.
    if(null != interstitial)
    {
      if(!interstitial.is_displayable())
      {
        Logger.log(Logger.LOG_LEVEL.WARNING, "PlayHaven interstitial tried to cache when it was already loading. Wait for it to finish. Placement: " + placement_id);
      }
    }
    else
    {
      create_interstitial(placement_alias, placement_id, true);
    }
  }

  public void show_interstitial(String placement_alias, String placement_id)
  {
    PlayHavenPlatformInterstitial interstitial = m_interstitials.get(placement_id);
    // There are three cases. A displayable entry is shown on the UI thread, one still loading is
    // flagged with set_display_on_load(true), and a missing one is created and loaded with cache
    // false.
    if(null != interstitial)
    {
      // The alias is updated before either branch, so the show call and later events use this
      // call's alias.
      interstitial.set_placement_alias(placement_alias);

      if(interstitial.is_displayable())
      {
        NativeUtilities.get_activity().runOnUiThread(new Runnable() 
          {
            public void run()
            {
              interstitial.show(interstitial.get_placement_alias());
            }
          });
      }
      else
      {
        interstitial.set_display_on_load(true);
      }
    }
    else
    {
      create_interstitial(placement_alias, placement_id, false);
    }
  }

  /**
   * The third constructor argument is !cache: true when called from show_interstitial, false from
   * cache_interstitial. Setting this object as delegate routes the interstitial's load, show and
   * close events to the listener methods below.
   */
  private void create_interstitial(String placement_alias, String placement_id, boolean cache)
  {
    final PlayHavenPlatformInterstitial new_interstitial = new PlayHavenPlatformInterstitial(placement_alias, placement_id, !cache);
    new_interstitial.set_generic_delegate(this);
    // put happens before load is posted. Until loading finishes, has_cached_interstitial reports
    // false and cache_interstitial only warns.
    m_interstitials.put(placement_id, new_interstitial);
    NativeUtilities.get_activity().runOnUiThread(new Runnable() 
      {
        public void run()
        {
          new_interstitial.load();
        }
      });
  }

  public void stop() { }
  public void destroy()  { }
  public void unpaused_interstitial() { }

  // GenericInterstitialDelegate
  public void interstitial_clicked(PlatformInterstitial interstitial) { }

  public void interstitial_closed(PlatformInterstitial interstitial)
  {
    GCPlayHavenAndroid.fire_unity_event("interstitial_dismissed_listener", interstitial.get_placement_alias());
  }

  public PlayHavenPlatformInterstitial get_interstitial(String placement)
  {
    return m_interstitials.get(placement);
  }

  public void remove_interstitial(String placement)
  {
    Logger.log(Logger.LOG_LEVEL.VERBOSE, "GCPlayHavenAndroid: Removing interstitial with placement " + placement);
    m_interstitials.remove(placement);
  }

  public boolean has_cached_interstitial(String placement)
  {
    // True only for an entry that exists and is displayable; an unknown placement or one still
    // loading gives false.
    boolean have_interstitial = false;
    PlayHavenPlatformInterstitial cached_interstitial = m_interstitials.get(placement);
    if(null != cached_interstitial)
    {
      have_interstitial = cached_interstitial.is_displayable();
    }
    return have_interstitial;
  }

  public void interstitial_failed_to_load(PlatformInterstitial interstitial)
  {
    GCPlayHavenAndroid.fire_unity_event("interstitial_failed_to_load_listener", interstitial.get_placement_alias());
  }

  public void interstitial_left_application(PlatformInterstitial interstitial) { }
  public void interstitial_loaded(PlatformInterstitial interstitial)
  {
    GCPlayHavenAndroid.fire_unity_event("interstitial_loaded_listener", interstitial.get_placement_alias());
  }
  public void interstitial_on_application_resume() { }
  public void interstitial_shown(PlatformInterstitial interstitial)
  {
    GCPlayHavenAndroid.fire_unity_event("interstitial_displayed_listener", interstitial.get_placement_alias());
  }
}

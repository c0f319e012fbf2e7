/*
 * Bridges AppLovin interstitial and incentivized ads to Unity through a lazily created singleton.
 * Requests from Unity carry placement JSON, which is parsed to load ads through one remembered
 * placement of each kind, with this object as their delegate. Load, fail, click, show and close
 * callbacks become Unity messages sent to one shared target object, with the placement alias
 * prefixed by "AppLovin_" so the Unity side can route them. init_applovin starts the SDK once. A
 * request must run before the matching callbacks, since they read the stored placement record.
 */
package com.drarotra;

import com.applovin.sdk.AppLovinSdk;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

//
// Instead of putting Unity messages in each native interstitial, all Unity listener messages from all interstitials are routed here.
// When Unity sides code is triggered, the interstitial name is appended to the string, so callbacks from Unity script can be
// automatically routed to the correct interstitial.
//
public class GCAppLovinAndroid implements GenericIncentivizedDelegate, GenericIncentivizedAdapter, GenericInterstitialDelegate, GenericInterstitialAdapter
{
	/**
	 * Created on the first call to instance() and returned by every later call.
	 */
	private static GCAppLovinAndroid s_instance = null;
	
	/**
	 * Unity object that receives every message; it stays "DEFAULT" until set_callback_object gets
	 * a non-empty name.
	 */
	private static String s_message_target_object = "DEFAULT";
	
	/**
	 * Guards init_applovin so initializeSdk runs at most once while the class stays loaded.
	 */
	private static boolean s_initialized = false;
	
	// TODO: Need to support multiple interstitials AND incentivized types
	private AppLovinInterstitialPlacementInfo m_interstitial = null;
	/**
	 * Each placement record is created by the first matching request and then reused, with its
	 * alias and cache flag overwritten by each later request, so callbacks report the latest
	 * request's alias.
	 */
	private AppLovinIncentivizedPlacementInfo m_incentivized = null;
	

	public static GCAppLovinAndroid instance()
	{
		if(s_instance == null)
		{
			s_instance = new GCAppLovinAndroid();
		}
		return s_instance;
	}
	
	public static void set_callback_object(String in_callback_object)
	{
		// Null or empty names are ignored and the previous target is kept.
		if(in_callback_object != null && in_callback_object.length() > 0)
			s_message_target_object = in_callback_object;
	}
	
	public static void fire_unity_event(String in_function_name, String in_ad_name)
	{
		// Example: fire_unity_event("interstitial_loaded_listener", "Level1") calls
		// interstitial_loaded_listener on the target object with "AppLovin_Level1".
		NativeUtilities.send_message(s_message_target_object,in_function_name, "AppLovin_" + in_ad_name);
	}
	
	public static void fire_unity_event_with_json(String in_function_name, String in_json_string)
	{
		NativeUtilities.send_message(s_message_target_object,in_function_name,in_json_string);
	}
	
	public static void enable_sdk_logging()
	{
	}
	
	public static void init_applovin()
	{
		if(!s_initialized)
		{
			Logger.log(Logger.LOG_LEVEL.VERBOSE, "Initializing GCAppLovinAndroid.");
			AppLovinSdk.initializeSdk(NativeUtilities.get_activity());
			// The flag is set only after initializeSdk returns, so if that call throws, a later
			// call tries again.
			s_initialized = true;
		}
		else
		{
			Logger.log(Logger.LOG_LEVEL.VERBOSE, "GCAppLovinAndroid was already initialized.");
		}
	}
	
	//-------------------------------------
	//
	// Applovin Interstitial Methods
	//
	//-------------------------------------
	// TODO: Need to support multiple interstitials here also.
	public void request_interstitial(String in_placements_json, boolean in_cache_next)
	{
		Gson l_gson = new Gson();
		java.lang.reflect.Type l_placements_type = new TypeToken< Map<String, String> >(){}.getType();
		// The JSON is read as a flat string-to-string object; only GC_PLACEMENT_ALIAS is used
		// here, and a missing key gives a null alias.
		Map<String,String> l_placements_table = l_gson.fromJson(in_placements_json,l_placements_type);
		String l_placement_alias = l_placements_table.get("GC_PLACEMENT_ALIAS");
		
		if(m_interstitial == null)
		{
			m_interstitial = new AppLovinInterstitialPlacementInfo(l_placement_alias);
		}
		
		// Set on every call so a reused record takes this request's alias and cache flag.
		m_interstitial.set_placement_alias(l_placement_alias);
		m_interstitial.set_placement_cache_next(in_cache_next);
		PlatformInterstitial l_interstitial = m_interstitial.get_platform_interstitial();
		// The delegate is set before load() so the load result reaches interstitial_loaded or
		// interstitial_failed_to_load below.
		l_interstitial.set_generic_delegate(this);
		l_interstitial.load();
	}
	
	public void create_platform_interstitial(String in_placements_json)
	{
		Gson l_gson = new Gson();
		java.lang.reflect.Type l_placements_type = new TypeToken< Map<String, String> >(){}.getType();
		Map<String,String> l_placements_table = l_gson.fromJson(in_placements_json,l_placements_type);
		String l_provider_name = l_placements_table.get("GC_PROVIDER_NAME");
		String l_guid = l_placements_table.get("GC_GUID");
		String l_placement_alias = l_placements_table.get("GC_PLACEMENT_ALIAS");
		// Builds a separate platform interstitial and registers it with GCAdCommon under provider
		// name and GUID; m_interstitial is not touched.
		AppLovinPlatformInterstitial l_platform_interstitial = new AppLovinPlatformInterstitial(l_placement_alias);
		GCAdCommon.set_platform_interstitial(l_provider_name, l_guid, l_platform_interstitial);
	}
	
	public boolean has_cached_interstitial()
	{
		// Returns false until a request has created the placement record.
		if(m_interstitial != null)
			return m_interstitial.get_platform_interstitial().has_cached();
		return false;
	}

	
	@Override
	public void interstitial_on_application_resume()
	{
		
	}


	@Override
	public void interstitial_loaded(PlatformInterstitial in_platform_interstitial)
	{
		fire_unity_event("interstitial_loaded_listener", m_interstitial.get_placement_alias());
		// With cache_next false the ad is shown as soon as it loads; with true it is only reported
		// as loaded.
		if(!m_interstitial.get_cache_next())
		{
			PlatformInterstitial l_interstitial = m_interstitial.get_platform_interstitial();
			l_interstitial.show(l_interstitial.get_placement_alias());
		}
	}

	@Override
	public void interstitial_failed_to_load(PlatformInterstitial in_platform_interstitial)
	{
		fire_unity_event("interstitial_failed_to_load_listener", m_interstitial.get_placement_alias());
	}

	@Override
	public void interstitial_clicked(PlatformInterstitial in_platform_interstitial)
	{
		fire_unity_event("interstitial_clicked_listener", m_interstitial.get_placement_alias());
	}


	@Override
	public void interstitial_shown(PlatformInterstitial in_platform_interstitial)
	{
		fire_unity_event("interstitial_displayed_listener", m_interstitial.get_placement_alias());
	}


	@Override
	public void interstitial_closed(PlatformInterstitial in_platform_interstitial)
	{
		fire_unity_event("interstitial_dismissed_listener", m_interstitial.get_placement_alias());
	}

	@Override
	public void interstitial_left_application(PlatformInterstitial in_platform_interstitial)
	{
		
	}
	
	//-------------------------------------
	//
	// Applovin Incentivized Methods
	//
	//-------------------------------------
	// TODO: Need to support multiple interstitials here also.
	public void request_incentivized(String in_placements_json, boolean in_cache_next)
	{
		Gson l_gson = new Gson();
		java.lang.reflect.Type l_placements_type = new TypeToken< Map<String, String> >(){}.getType();
		Map<String,String> l_placements_table = l_gson.fromJson(in_placements_json,l_placements_type);
		String l_placement_alias = l_placements_table.get("GC_PLACEMENT_ALIAS");
		
		if(m_incentivized == null)
		{
			m_incentivized = new AppLovinIncentivizedPlacementInfo(l_placement_alias);
		}
		
		m_incentivized.set_placement_alias(l_placement_alias);
		m_incentivized.set_placement_cache_next(in_cache_next);
		PlatformIncentivized l_incentivized = m_incentivized.get_platform_incentivized();
		l_incentivized.set_generic_delegate(this);
		// As with interstitials, the delegate is registered before load() so the load result
		// reaches the incentivized callbacks here.
		l_incentivized.load();
	}
	
	public void create_platform_incentivized(String in_placements_json)
	{
		Gson l_gson = new Gson();
		java.lang.reflect.Type l_placements_type = new TypeToken< Map<String, String> >(){}.getType();
		Map<String,String> l_placements_table = l_gson.fromJson(in_placements_json,l_placements_type);
		String l_provider_name = l_placements_table.get("GC_PROVIDER_NAME");
		String l_guid = l_placements_table.get("GC_GUID");
		String l_placement_alias = l_placements_table.get("GC_PLACEMENT_ALIAS");
		// Registered with GCAdCommon under provider name and GUID, independent of m_incentivized.
		AppLovinPlatformIncentivized l_platform_incentivized = new AppLovinPlatformIncentivized(l_placement_alias);
		GCAdCommon.set_platform_incentivized(l_provider_name, l_guid, l_platform_incentivized);
	}
	
	public boolean has_cached_incentivized()
	{
		// Incentivized ads report readiness through has_loaded, while interstitials use
		// has_cached.
		if(m_incentivized != null)
			return m_incentivized.get_platform_incentivized().has_loaded();
		return false;
	}

	
	@Override
	public void incentivized_on_application_resume()
	{
		
	}


	@Override
	public void incentivized_loaded(PlatformIncentivized in_platform_incentivized)
	{
		fire_unity_event("incentivized_loaded_listener", m_incentivized.get_placement_alias());
		// Same rule as interstitials: shown immediately unless the request asked to cache it.
		if(!m_incentivized.get_cache_next())
		{
			PlatformIncentivized l_incentivized = m_incentivized.get_platform_incentivized();
			l_incentivized.show(l_incentivized.get_placement_alias());
		}
	}

	@Override
	public void incentivized_failed_to_load(PlatformIncentivized in_platform_incentivized)
	{
		fire_unity_event("incentivized_failed_to_load_listener", m_incentivized.get_placement_alias());
	}

	@Override
	public void incentivized_clicked(PlatformIncentivized in_platform_incentivized)
	{
		fire_unity_event("incentivized_clicked_listener", m_incentivized.get_placement_alias());
	}


	@Override
	public void incentivized_shown(PlatformIncentivized in_platform_incentivized)
	{
		fire_unity_event("incentivized_displayed_listener", m_incentivized.get_placement_alias());
	}


	@Override
	public void incentivized_closed(PlatformIncentivized in_platform_incentivized)
	{
		fire_unity_event("incentivized_dismissed_listener", m_incentivized.get_placement_alias());
	}

	@Override
	public void incentivized_left_application(PlatformIncentivized in_platform_incentivized)
	{
		
	}

	@Override
	public void incentivized_reward_earned(final PlatformIncentivized in_platform_incentivized, final String in_reward_json)
	{
		// The reward JSON is forwarded as-is, without the "AppLovin_" prefix, so Unity gets the
		// reward rather than an ad name.
		fire_unity_event_with_json("incentivized_reward_granted_listener", in_reward_json);
	}

	@Override
	public void incentivized_reward_failed(final PlatformIncentivized in_platform_incentivized, final String in_message)
	{
		// The failure message is sent unprefixed, in the same way as the reward JSON.
		fire_unity_event_with_json("incentivized_reward_failed_to_grant_listener", in_message);
	}
}

/*
 * Connects a game engine's ad calls on Android to the AdColony SDK for rewarded (incentivized) and
 * interstitial placements. Requests arrive as JSON objects of string keys and are parsed with
 * Gson. Each placement record is kept in one of two maps keyed by its provider id, and this object
 * registers as the delegate of each record's platform ad. Load, show, click, close and reward
 * callbacks therefore return here. Each callback finds its record by identity and sends a named
 * event through NativeUtilities.send_message to the current target object. The cache_next flag
 * stored in each record decides whether a finished load is shown at once or only reported.
 */
package com.drarotra;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jirbo.adcolony.AdColony;

import java.util.HashMap;
import java.util.Map;

public class GCAdColonyAndroid implements GenericIncentivizedAdapter, GenericIncentivizedDelegate, GenericInterstitialAdapter, GenericInterstitialDelegate
{
	/**
	 * Created on the first call to instance(). The constructor is public, so other instances can
	 * exist, and each one has its own placement maps.
	 */
	private static GCAdColonyAndroid s_instance;
	/**
	 * Receiver name for every event sent by fire_unity_event and fire_unity_event_with_json. It
	 * stays "DEFAULT" until set_callback_object gets a non-empty name.
	 */
	private static String            s_message_target_object = "DEFAULT";
	/**
	 * Read and written only inside the Runnable posted to the UI thread, so repeated init_adcolony
	 * calls configure the SDK once.
	 */
	private static boolean			 s_initialized           = false;

	public static GCAdColonyAndroid instance()
	{
		if (s_instance == null) {
			s_instance = new GCAdColonyAndroid();
		}
		return s_instance;
	}

	/**
	 * Keyed by GC_PROVIDER_ID. Entries are never removed here, so repeated requests for one id
	 * reuse the same platform object, its load state and its delegate.
	 */
	private Map<String, InterstitialPlacementInfo> m_interstitials;
	private Map<String, IncentivizedPlacementInfo> m_incentive_placements;

	public GCAdColonyAndroid()
	{
		m_interstitials        = new HashMap<String, InterstitialPlacementInfo>();
		m_incentive_placements = new HashMap<String, IncentivizedPlacementInfo>();
	}

	

	public static void set_callback_object(final String callback_object_name)
	{
		// A null or empty name is ignored and the previous target is kept.
		if (callback_object_name != null && callback_object_name.length() > 0) {
			s_message_target_object = callback_object_name;
		}
	}

	public static void fire_unity_event(String method, String placement_alias)
	{
		// The alias is prefixed before sending; for example, alias "reward1" is delivered as
		// "AdColony_reward1".
		NativeUtilities.send_message(s_message_target_object, method, "AdColony_" + placement_alias);
	}

	public static void fire_unity_event_with_json(String method, String json)
	{
		// The JSON is sent unchanged, with no "AdColony_" prefix, so receivers of reward events
		// get the raw info string.
		NativeUtilities.send_message(s_message_target_object, method, json);
	}

	public static void enable_sdk_logging()
	{
	}

	public static void init_adcolony(final String app_id, final String[] ids, final String platform)
	{
		// Configuration is posted to the activity's UI thread, so it runs later rather than before
		// this method returns, and the already-initialized check happens there too.
		NativeUtilities.get_activity().runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				if (!s_initialized) {
					Logger.log(Logger.LOG_LEVEL.VERBOSE, "Initializing GCAdColonyAndroid.");
					// Builds the option string from the platform value; for example, platform "p"
					// gives "store:p".
					String options = "store:"+ platform;
					AdColony.configure(NativeUtilities.get_activity(), options, app_id, ids);
					s_initialized = true;
				}
				else {
					Logger.log(Logger.LOG_LEVEL.VERBOSE, "GCAdColonyAndroid was already initialized.");
				}
			}
		});
	}
	/*============================================================================================================================*/
	/* PLATFORM INCENTIVIZED INTERFACE BEGIN                                                                                      */
	/*============================================================================================================================*/

	public void request_incentivized(String placement_info, boolean cache_next)
	{
		Gson                  gson        = new Gson();
		// The anonymous TypeToken subclass keeps the generic type so Gson builds a Map of String
		// to String; for example, {"GC_PROVIDER_ID":"v1","GC_PLACEMENT_ALIAS":"r"} gives two
		// entries.
		Map<String, String>   value_table = gson.fromJson(placement_info, new TypeToken<Map<String, String>>() {
		}.getType());

		if (!value_table.containsKey("GC_PROVIDER_ID")) {
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid missing GC_PROVIDER_ID.");
		} else {
			// A missing alias is only logged, and the request continues with a null alias.
			if (!value_table.containsKey("GC_PLACEMENT_ALIAS")) {
				Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid missing GC_PLACEMENT_ALIAS.");
			}
			String placement_id    = value_table.get("GC_PROVIDER_ID");
			String placement_alias = value_table.get("GC_PLACEMENT_ALIAS");

			
			// For a known id, only the cache flag and alias are refreshed, and the existing
			// platform object keeps its loaded state. A new record also registers this object as
			// delegate, which routes the callbacks below back here.
			if (m_incentive_placements.containsKey(placement_id)) {
				m_incentive_placements.get(placement_id).set_placement_cache_next(cache_next);
				m_incentive_placements.get(placement_id).set_placement_alias(placement_alias);
			}
			else {
				m_incentive_placements.put(placement_id, new AdColonyIncentivizedPlacementInfo(placement_alias, placement_id));
				m_incentive_placements.get(placement_id).set_placement_cache_next(cache_next);
				m_incentive_placements.get(placement_id).get_platform_incentivized().set_generic_delegate(this);
			}

			PlatformIncentivized incentive = m_incentive_placements.get(placement_id).get_platform_incentivized();

			// If an ad is already loaded, it is shown now when cache_next is false. Otherwise
			// incentivized_loaded reports it, and that method does not show it because the stored
			// flag is true. If nothing is loaded, load() starts, and the later incentivized_loaded
			// callback decides the same way from the stored flag.
			if (incentive.has_loaded()) {
				if (!cache_next) {
					incentive.show(incentive.get_placement_alias());
				}
				else {
					incentivized_loaded(incentive);
				}
			}
			else {
				incentive.load();
			}
		}
	}

	/**
	 * The first missing key among provider name, GUID and provider id is logged and nothing is
	 * created; a missing alias is only logged. The new platform object is handed to GCAdCommon and
	 * is not added to m_incentive_placements.
	 */
	public void create_platform_incentivized(String info)
	{
		Gson                  gson        = new Gson();
		Map<String, String>   value_table = gson.fromJson(info, new TypeToken<Map<String, String>>() {
		}.getType());

		if (!value_table.containsKey("GC_PROVIDER_NAME")) {
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid missing provider name.");
		}
		else if (!value_table.containsKey("GC_GUID")) {
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid missing GUID.");
		}
		else if (!value_table.containsKey("GC_PROVIDER_ID")) {
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid missing GC_PROVIDER_ID.");
		}
		else {
			if (!value_table.containsKey("GC_PLACEMENT_ALIAS")) {
				Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid missing GC_PLACEMENT_ALIAS.");
			}

			String provider_name    = value_table.get("GC_PROVIDER_NAME");
			String guid             = value_table.get("GC_GUID");
			String placement_id     = value_table.get("GC_PROVIDER_ID");
			String placement_alias  = value_table.get("GC_PLACEMENT_ALIAS");

			GCAdCommon.set_platform_incentivized(provider_name, guid, new AdColonyPlatformIncentivized(placement_alias, placement_id));
		}
	}

	public boolean has_cached_incentivized(String placement_id)
	{
		// Returns false for an id that has never been requested, instead of looking up a missing
		// record.
		return m_incentive_placements.containsKey(placement_id) ? m_incentive_placements.get(placement_id).get_platform_incentivized().has_loaded() : false;
	}

	/**
	 * Scans the values linearly and compares with ==, so only the exact platform object held by a
	 * record matches. It returns null when no record holds that object, and every caller logs an
	 * error in that case.
	 */
	private IncentivizedPlacementInfo get_placement_info(PlatformIncentivized platform_placement)
	{
		for (Map.Entry<String, IncentivizedPlacementInfo> placement : m_incentive_placements.entrySet()) {
			if (placement.getValue().get_platform_incentivized() == platform_placement) {
				return placement.getValue();
			}
		}
		return null;
	}

	/**
	 * Fires the loaded event first, then shows the ad when the record's cache_next is false. A
	 * request with cache_next false therefore both reports the load and displays the ad.
	 */
	public void incentivized_loaded(PlatformIncentivized incentivized)
	{
		IncentivizedPlacementInfo placement = get_placement_info(incentivized);
		if (placement != null) {
			fire_unity_event("incentivized_loaded_listener", placement.get_placement_alias());
			if (!placement.get_cache_next()) {
				PlatformIncentivized platform_incentivized = placement.get_platform_incentivized();
				platform_incentivized.show(platform_incentivized.get_placement_alias());
			}
		}
		else {
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid could not find matching PlatformIncentivized.");
		}
	}

	/**
	 * Only reports the failure and does not retry; a later request_incentivized call with the same
	 * id calls load() again because has_loaded is still false.
	 */
	public void incentivized_failed_to_load(PlatformIncentivized incentivized)
	{
		IncentivizedPlacementInfo placement = get_placement_info(incentivized);
		if (placement != null) {
			fire_unity_event("incentivized_failed_to_load_listener", placement.get_placement_alias());
		}
		else {
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid could not find matching PlatformIncentivized.");
		}
	}

	public void incentivized_clicked(PlatformIncentivized incentivized)
	{
		IncentivizedPlacementInfo placement = get_placement_info(incentivized);
		if (placement != null) {
			fire_unity_event("incentivized_clicked_listener", placement.get_placement_alias());
		}
		else {
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid could not find matching PlatformIncentivized.");
		}
	}

	/**
	 * Leaving the application sends no event for incentivized placements.
	 */
	public void incentivized_left_application(PlatformIncentivized incentivized)
	{
		//Do Nothing
	}

	/**
	 * Sent under the name "incentivized_displayed_listener", not "shown".
	 */
	public void incentivized_shown(PlatformIncentivized incentivized)
	{
		IncentivizedPlacementInfo placement = get_placement_info(incentivized);
		if (placement != null) {
			fire_unity_event("incentivized_displayed_listener", placement.get_placement_alias());
		}
		else {
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid could not find matching PlatformIncentivized.");
		}
	}

	/**
	 * Sent under the name "incentivized_dismissed_listener".
	 */
	public void incentivized_closed(PlatformIncentivized incentivized)
	{
		IncentivizedPlacementInfo placement = get_placement_info(incentivized);
		if (placement != null) {
			fire_unity_event("incentivized_dismissed_listener", placement.get_placement_alias());
		}
		else {
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid could not find matching PlatformIncentivized.");
		}
	}

	/**
	 * The record lookup only decides between sending and logging. The event carries the info JSON
	 * rather than the alias, so the receiver must read the placement from that JSON if it needs
	 * it.
	 */
	public void incentivized_reward_earned(PlatformIncentivized incentivized, String info)
	{
		IncentivizedPlacementInfo placement = get_placement_info(incentivized);
		if (placement != null) {
			fire_unity_event_with_json("incentivized_reward_granted_listener", info);
		}
		else {
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid could not find matching PlatformIncentivized.");
		}
	}

	/**
	 * Uses the same pattern as reward_earned: the info string is passed through unchanged on the
	 * failure event.
	 */
	public void incentivized_reward_failed(PlatformIncentivized incentivized, String info)
	{
		IncentivizedPlacementInfo placement = get_placement_info(incentivized);
		if (placement != null) {
			fire_unity_event_with_json("incentivized_reward_failed_to_grant_listener", info);
		}
		else {
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid could not find matching PlatformIncentivized.");
		}
	}

	public void incentivized_on_application_resume()
	{
		// Forwards resume to the SDK with the current activity. The interstitial counterpart does
		// nothing, so the SDK is resumed only through this path.
		AdColony.resume(NativeUtilities.get_activity());
	}
	
	/*============================================================================================================================*/
	/* PLATFORM INCENTIVIZED INTERFACE END                                                                                        */
	/*============================================================================================================================*/

	public void request_interstitial(String info, boolean cache_next)
	{
		Gson                  gson        = new Gson();
		Map<String, String>   value_table = gson.fromJson(info, new TypeToken<Map<String, String>>() {
		}.getType());

		// Unlike the incentivized path, a missing alias stops an interstitial request before any
		// record is created or loaded.
		if (!value_table.containsKey("GC_PROVIDER_ID")) {
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid missing GC_PROVIDER_ID.");
		}
		else if (!value_table.containsKey("GC_PLACEMENT_ALIAS")) {
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid missing placement alias.");
		}
		else {
			String placement_id    = value_table.get("GC_PROVIDER_ID");
			String placement_alias = value_table.get("GC_PLACEMENT_ALIAS");

			// For a known id, the record is reused and updated. A new record gets this object as
			// delegate, so the interstitial callbacks below receive its events.
			if (m_interstitials.containsKey(placement_id)) {
				m_interstitials.get(placement_id).set_placement_cache_next(cache_next);
				m_interstitials.get(placement_id).set_placement_alias(placement_alias);
			}
			else {
				m_interstitials.put(placement_id, new AdColonyInterstitialPlacementInfo(placement_alias, placement_id));
				m_interstitials.get(placement_id).set_placement_cache_next(cache_next);
				m_interstitials.get(placement_id).get_platform_interstitial().set_generic_delegate(this);
			}
			PlatformInterstitial interstitial = m_interstitials.get(placement_id).get_platform_interstitial();

			// Readiness is checked with has_cached here, where the incentivized path uses
			// has_loaded. The show-or-report choice follows the same cache_next rule.
			if (interstitial.has_cached()) {
				if (!cache_next) {
					interstitial.show(interstitial.get_placement_alias());
				}
				else {
					interstitial_loaded(interstitial);
				}
			}
			else {
				interstitial.load();
			}
		}
	}

	public boolean has_cached_interstitial(String placement_id)
	{
		// Returns false for an id that has never been requested.
		return m_interstitials.containsKey(placement_id) ? m_interstitials.get(placement_id).get_platform_interstitial().has_cached() : false;
	}
	
	/**
	 * Mirrors create_platform_incentivized. The new interstitial goes to GCAdCommon and is not
	 * stored in m_interstitials, so it is not among the records that get_placement_info scans.
	 */
	public void create_platform_interstitial(String info)
	{
		Gson                  gson        = new Gson();
		Map<String, String>   value_table = gson.fromJson(info, new TypeToken<Map<String, String>>() {
		}.getType());

		if (!value_table.containsKey("GC_PROVIDER_NAME")) {
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid missing provider name.");
		}
		else if (!value_table.containsKey("GC_GUID")) {
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid missing GUID.");
		}
		else if (!value_table.containsKey("GC_PROVIDER_ID")) {
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid missing GC_PROVIDER_ID.");
		}
		else {
			if (!value_table.containsKey("GC_PLACEMENT_ALIAS")) {
				Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid missing GC_PLACEMENT_ALIAS.");
			}

			String provider_name = value_table.get("GC_PROVIDER_NAME");
			String guid          = value_table.get("GC_GUID");
			String placement_id  = value_table.get("GC_PROVIDER_ID");
			String placement_alias  = value_table.get("GC_PLACEMENT_ALIAS");

			GCAdCommon.set_platform_interstitial(provider_name, guid, new AdColonyPlatformInterstitial(placement_alias, placement_id));
		}
	}

	/**
	 * Finds a record by identity of its platform interstitial, and returns null when no record
	 * holds that object.
	 */
	private InterstitialPlacementInfo get_placement_info(PlatformInterstitial platform_placement)
	{
		for (Map.Entry<String, InterstitialPlacementInfo> placement : m_interstitials.entrySet()) {
			if (placement.getValue().get_platform_interstitial() == platform_placement) {
				return placement.getValue();
			}
		}
		return null;
	}

	/**
	 * Reports the load, then shows the ad at once unless the placement was requested with
	 * cache_next true.
	 */
	public void interstitial_loaded(PlatformInterstitial interstitial)
	{
		InterstitialPlacementInfo placement = get_placement_info(interstitial);
		if (placement != null) {
			fire_unity_event("interstitial_loaded_listener", placement.get_placement_alias());
			if (!placement.get_cache_next()) {
				PlatformInterstitial platform_interstitial = placement.get_platform_interstitial();
				platform_interstitial.show(platform_interstitial.get_placement_alias());
			}
		}
		else {
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid could not find matching PlatformInterstitial.");
		}
	}

	/**
	 * Only reports the failure; the next request_interstitial for that id tries load() again.
	 */
	public void interstitial_failed_to_load(PlatformInterstitial interstitial)
	{
		InterstitialPlacementInfo placement = get_placement_info(interstitial);
		if (placement != null) {
			fire_unity_event("interstitial_failed_to_load_listener", placement.get_placement_alias());
		}
		else {
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid could not find matching PlatformInterstitial.");
		}
	}

	public void interstitial_clicked(PlatformInterstitial interstitial)
	{
		InterstitialPlacementInfo placement = get_placement_info(interstitial);
		if (placement != null) {
			fire_unity_event("interstitial_clicked_listener", placement.get_placement_alias());
		}
		else {
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid could not find matching PlatformInterstitial.");
		}
	}

	/**
	 * Leaving the application sends no event for interstitials.
	 */
	public void interstitial_left_application(PlatformInterstitial interstitial)
	{
		//Do Nothing
	}

	/**
	 * Sent as "interstitial_displayed_listener".
	 */
	public void interstitial_shown(PlatformInterstitial interstitial)
	{
		InterstitialPlacementInfo placement = get_placement_info(interstitial);
		if (placement != null) {
			fire_unity_event("interstitial_displayed_listener", placement.get_placement_alias());
		}
		else {
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid could not find matching PlatformInterstitial.");
		}
	}

	/**
	 * Sent as "interstitial_dismissed_listener". The record stays in the map for later requests.
	 */
	public void interstitial_closed(PlatformInterstitial interstitial)
	{
		InterstitialPlacementInfo placement = get_placement_info(interstitial);
		if (placement != null) {
			fire_unity_event("interstitial_dismissed_listener", placement.get_placement_alias());
		}
		else {
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid could not find matching PlatformInterstitial.");
		}
	}
	
	public void interstitial_on_application_resume()
	{
		//Do Nothing
	}	
}

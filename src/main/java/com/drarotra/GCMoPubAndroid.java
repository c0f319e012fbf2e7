/*
 * Connects Unity's string requests to MoPub ad units. Rewarded ads go through MoPub's static API
 * and one process-wide listener, so their callbacks carry the ad unit id and are matched by map
 * key; each interstitial unit owns a MoPubInterstitial whose callbacks are matched by identity.
 * Both paths store the latest alias and cache_next per unit, show a ready ad or load one, and on
 * load send Unity an event prefixed "MoPub_" and show when cache_next is false. The current
 * aliases are set just before each show, and the adapters handed in by custom events receive
 * onResume.
 */
package com.drarotra;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideoListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Bridges Unity requests to MoPub ad units and sends MoPub callbacks back to Unity. The ad
 * networks that MoPub mediates are reached through the custom events, which read the debug
 * provider names and the current placement aliases here and hand over the adapter of the ad being
 * mediated, so that onResume reaches it.
 */
public class GCMoPubAndroid implements MoPubInterstitial.InterstitialAdListener, MoPubRewardedVideoListener
{
	/**
	 * Set from Unity to make the custom events ask for this provider instead of the server's one.
	 * Empty means no forcing; a name that is not a valid provider for the kind is ignored.
	 */
	public static String s_debug_forced_provider_name_banner       = "";
	public static String s_debug_forced_provider_name_interstitial = "";
	public static String s_debug_forced_provider_name_incentivized = "";

	private static GCMoPubAndroid             s_instance;
	/**
	 * Messages go to "DEFAULT" until set_callback_object supplies a non-empty name.
	 */
	private static String                     s_message_target_object = "DEFAULT";
	/**
	 * Static: the first rewarded request in the process initialises MoPub and registers its own
	 * instance as the only listener; later requests, even on other instances, skip both steps.
	 */
	private static boolean                    s_rewarded_video_initialized = false;
	/**
	 * Each setter replaces the stored adapter, so only the most recent interstitial and
	 * incentivized adapters get onResume; both stay null until set.
	 */
	private static GenericInterstitialAdapter s_interstitial_adapter = null;
	private static GenericIncentivizedAdapter s_incentivized_adapter = null;

	public static GCMoPubAndroid instance()
	{
		if (s_instance == null) {
			s_instance = new GCMoPubAndroid();
		}
		return s_instance;
	}

	/**
	 * Keyed by ad unit id; each entry owns the MoPubInterstitial made for that id, and this class
	 * never removes entries.
	 */
	private Map<String, MoPubInterstitialPlacementInfo> m_interstitials;
	// Rewarded ad units by id: the alias and cache_next of the latest request. MoPub keeps the
	// ad itself, so no platform object is held.
	private Map<String, IncentivizedPlacementInfo>      m_incentive_placements;
	/**
	 * Both aliases are set only right before a show, not when a load starts or a cached-only
	 * request arrives, so they name the ad being shown; they stay empty until the first show.
	 */
	private String                                      m_current_interstitial_placement_alias = "";
	private String                                      m_current_incentivized_placement_alias = "";

	public GCMoPubAndroid()
	{
		m_interstitials           = new HashMap<String, MoPubInterstitialPlacementInfo>();
		m_incentive_placements    = new HashMap<String, IncentivizedPlacementInfo>();
	}

	public static void set_interstitial_adapter(GenericInterstitialAdapter adapter)
	{
		s_interstitial_adapter = adapter;
	}

	public static void set_incentivized_adapter(GenericIncentivizedAdapter adapter)
	{
		s_incentivized_adapter = adapter;
	}

	/**
	 * Called on the Unity activity's onResume through GCActivityObjectHelper (the manifest
	 * registers this class as a UnityPlayerActivityProxy).
	 */
	public static void onResume()
	{
		// Either adapter may still be null, in which case its resume call is skipped.
		if (s_interstitial_adapter != null) {
			s_interstitial_adapter.interstitial_on_application_resume();
		}
		if (s_incentivized_adapter != null) {
			s_incentivized_adapter.incentivized_on_application_resume();
		}
	}

	public static void set_callback_object(final String callback_object_name)
	{
		if (callback_object_name != null && callback_object_name.length() > 0) {
			s_message_target_object = callback_object_name;
		}
	}

	public static void fire_unity_event(String method, String placement_alias)
	{
		// Example: alias "level_end" reaches Unity as "MoPub_level_end".
		NativeUtilities.send_message(s_message_target_object, method, "MoPub_" + placement_alias);
	}

	public static void fire_unity_event_with_json(String method, String json)
	{
		// The JSON is sent as given, without the "MoPub_" prefix.
		NativeUtilities.send_message(s_message_target_object, method, json);
	}

	/**
	 * After a request made only to cache, this still holds the alias of the previous show.
	 */
	public String get_current_interstitial_placement_alias()
	{
		return m_current_interstitial_placement_alias;
	}

	public String get_current_incentivized_placement_alias()
	{
		return m_current_incentivized_placement_alias;
	}

	/*============================================================================================================================*/
	/* MOPUB INCENTIVIZED BEGIN                                                                                                   */
	/*============================================================================================================================*/

	public void request_incentivized(String placement_info, boolean cache_next)
	{
		Gson                  gson        = new Gson();
		Map<String, String>   value_table = gson.fromJson(placement_info, new TypeToken<Map<String, String>>() {
		}.getType());

		// Both keys are required here, so a missing alias stops the request before MoPub is
		// initialised.
		if (!value_table.containsKey("GC_PROVIDER_ID")) {
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCMoPubAndroid missing GC_PROVIDER_ID.");
		}
		else if (!value_table.containsKey("GC_PLACEMENT_ALIAS")) {
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCMoPubAndroid missing placement alias.");
		}
		else {
			String placement_id    = value_table.get("GC_PROVIDER_ID");
			String placement_alias = value_table.get("GC_PLACEMENT_ALIAS");

			if (!s_rewarded_video_initialized) {
				Logger.log(Logger.LOG_LEVEL.VERBOSE, "Initializing MoPub rewarded video.");
				MoPub.initializeRewardedVideo(NativeUtilities.get_activity());
				MoPub.setRewardedVideoListener(this);
				s_rewarded_video_initialized = true;
			}

			// A new entry starts without data; alias and cache_next are then written on every
			// request, so the latest request always wins.
			if (!m_incentive_placements.containsKey(placement_id)) {
				m_incentive_placements.put(placement_id, new IncentivizedPlacementInfo());
			}
			m_incentive_placements.get(placement_id).set_placement_alias(placement_alias);
			m_incentive_placements.get(placement_id).set_placement_cache_next(cache_next);

			// A loaded ad is shown now, or reported loaded again when the caller only wants it
			// cached; otherwise it is loaded and onRewardedVideoLoadSuccess decides.
			if (MoPub.hasRewardedVideo(placement_id)) {
				if (!cache_next) {
					// Setting the alias before showRewardedVideo means a custom event that reads
					// it during the show gets this request's alias.
					m_current_incentivized_placement_alias = placement_alias;
					MoPub.showRewardedVideo(placement_id);
				}
				else {
					// Example: a first request with cache_next true loads, and the success
					// callback sends the loaded event without showing. A repeat with cache_next
					// true calls this same method directly, giving a second loaded event. A later
					// request with cache_next false shows at once.
					onRewardedVideoLoadSuccess(placement_id);
				}
			}
			else {
				MoPub.loadRewardedVideo(placement_id);
			}
		}
	}

	/**
	 * The lookup key is the MoPub ad unit id. An id never requested gives false.
	 */
	public boolean has_cached_incentivized(String placement_id)
	{
		// MoPub is asked only about ids this class has stored, so an unknown id never reaches the
		// SDK.
		return m_incentive_placements.containsKey(placement_id) ? MoPub.hasRewardedVideo(placement_id) : false;
	}

	public void onRewardedVideoLoadSuccess(String ad_unit_id)
	{
		if (m_incentive_placements.containsKey(ad_unit_id)) {
			// The loaded event is sent before the show, and the alias is saved for the custom
			// event before showRewardedVideo.
			fire_unity_event("incentivized_loaded_listener", m_incentive_placements.get(ad_unit_id).get_placement_alias());
			if (!m_incentive_placements.get(ad_unit_id).get_cache_next()) {
				m_current_incentivized_placement_alias = m_incentive_placements.get(ad_unit_id).get_placement_alias();
				MoPub.showRewardedVideo(ad_unit_id);
			}
		}
		else {
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCMoPubAndroid could not find matching rewarded ad unit " + ad_unit_id);
		}
	}

	public void onRewardedVideoLoadFailure(String ad_unit_id, MoPubErrorCode error_code)
	{
		if (m_incentive_placements.containsKey(ad_unit_id)) {
			// The error code is only logged at debug level; Unity gets the alias alone.
			Logger.log(Logger.LOG_LEVEL.DEBUG, "GCMoPubAndroid rewarded video failed to load: " + error_code);
			fire_unity_event("incentivized_failed_to_load_listener", m_incentive_placements.get(ad_unit_id).get_placement_alias());
		}
		else {
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCMoPubAndroid could not find matching rewarded ad unit " + ad_unit_id);
		}
	}

	public void onRewardedVideoClicked(String ad_unit_id)
	{
		if (m_incentive_placements.containsKey(ad_unit_id)) {
			fire_unity_event("incentivized_clicked_listener", m_incentive_placements.get(ad_unit_id).get_placement_alias());
		}
		else {
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCMoPubAndroid could not find matching rewarded ad unit " + ad_unit_id);
		}
	}

	public void onRewardedVideoStarted(String ad_unit_id)
	{
		if (m_incentive_placements.containsKey(ad_unit_id)) {
			// Started is the callback that Unity receives as incentivized_displayed_listener.
			fire_unity_event("incentivized_displayed_listener", m_incentive_placements.get(ad_unit_id).get_placement_alias());
		}
		else {
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCMoPubAndroid could not find matching rewarded ad unit " + ad_unit_id);
		}
	}

	public void onRewardedVideoClosed(String ad_unit_id)
	{
		if (m_incentive_placements.containsKey(ad_unit_id)) {
			// Closed reaches Unity as incentivized_dismissed_listener.
			fire_unity_event("incentivized_dismissed_listener", m_incentive_placements.get(ad_unit_id).get_placement_alias());
		}
		else {
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCMoPubAndroid could not find matching rewarded ad unit " + ad_unit_id);
		}
	}

	/**
	 * Unity gets {"GC_PROVIDER_NAME":"MoPub","GC_PLACEMENT_ALIAS":alias,"REWARD_AMOUNT":"5"} for a
	 * reward, or the same with REWARD_FAILED_MESSAGE instead of the amount for a failed one.
	 */
	public void onRewardedVideoCompleted(Set<String> ad_unit_ids, MoPubReward reward)
	{
		// MoPub may name several ad units; each known one gets its own event, and an unknown one
		// is logged without stopping the loop.
		for (String ad_unit_id : ad_unit_ids) {
			if (m_incentive_placements.containsKey(ad_unit_id)) {
				HashMap<String, String> parameter_map = new HashMap<String, String>();
				parameter_map.put("GC_PROVIDER_NAME", "MoPub");
				parameter_map.put("GC_PLACEMENT_ALIAS", m_incentive_placements.get(ad_unit_id).get_placement_alias());
				if (reward.isSuccessful()) {
					// The amount goes into the JSON as a string value, not a number.
					parameter_map.put("REWARD_AMOUNT", String.valueOf(reward.getAmount()));
					fire_unity_event_with_json("incentivized_reward_granted_listener", new Gson().toJson(parameter_map));
				}
				else {
					// A failed reward always carries the fixed message "No Reward", whatever MoPub
					// reports.
					parameter_map.put("REWARD_FAILED_MESSAGE", "No Reward");
					fire_unity_event_with_json("incentivized_reward_failed_to_grant_listener", new Gson().toJson(parameter_map));
				}
			}
			else {
				Logger.log(Logger.LOG_LEVEL.ERROR, "GCMoPubAndroid could not find matching rewarded ad unit " + ad_unit_id);
			}
		}
	}

	/*============================================================================================================================*/
	/* MOPUB INCENTIVIZED END                                                                                                     */
	/*============================================================================================================================*/

	public void request_interstitial(String info, boolean cache_next)
	{
		Gson                  gson        = new Gson();
		Map<String, String>   value_table = gson.fromJson(info, new TypeToken<Map<String, String>>() {
		}.getType());

		// Only the first missing key is logged, and nothing is stored or loaded.
		if (!value_table.containsKey("GC_PROVIDER_ID")) {
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCMoPubAndroid missing GC_PROVIDER_ID.");
		}
		else if (!value_table.containsKey("GC_PLACEMENT_ALIAS")) {
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCMoPubAndroid missing placement alias.");
		}
		else {
			String placement_id    = value_table.get("GC_PROVIDER_ID");
			String placement_alias = value_table.get("GC_PLACEMENT_ALIAS");

			// An entry is reused, because the listener callbacks find their placement by the
			// MoPubInterstitial's identity. The latest alias and cache_next overwrite the stored ones.
			if (!m_interstitials.containsKey(placement_id)) {
				// The listener is set once, on the new MoPubInterstitial; a reused entry keeps it.
				m_interstitials.put(placement_id, new MoPubInterstitialPlacementInfo(placement_id));
				m_interstitials.get(placement_id).get_mopub_interstitial().setInterstitialAdListener(this);
			}
			MoPubInterstitialPlacementInfo placement = m_interstitials.get(placement_id);
			placement.set_placement_alias(placement_alias);
			placement.set_placement_cache_next(cache_next);

			MoPubInterstitial interstitial = placement.get_mopub_interstitial();
			// Example: with cache_next true and a ready ad, onInterstitialLoaded is called
			// directly and, reading the true just stored, sends the loaded event without showing;
			// with cache_next false the alias is saved and the ad shown.
			if (interstitial.isReady()) {
				if (!cache_next) {
					m_current_interstitial_placement_alias = placement_alias;
					interstitial.show();
				}
				else {
					onInterstitialLoaded(interstitial);
				}
			}
			else {
				interstitial.load();
			}
		}
	}

	public boolean has_cached_interstitial(String placement_id)
	{
		// Uses isReady of the unit's own MoPubInterstitial; an unknown id gives false without
		// making one.
		return m_interstitials.containsKey(placement_id) ? m_interstitials.get(placement_id).get_mopub_interstitial().isReady() : false;
	}

	/**
	 * Matches by reference, so only interstitials created in request_interstitial are found.
	 */
	private MoPubInterstitialPlacementInfo get_placement_info(MoPubInterstitial interstitial)
	{
		// A linear scan that returns the first entry whose MoPubInterstitial is the same object.
		for (Map.Entry<String, MoPubInterstitialPlacementInfo> placement : m_interstitials.entrySet()) {
			if (placement.getValue().get_mopub_interstitial() == interstitial) {
				return placement.getValue();
			}
		}
		return null;
	}

	public void onInterstitialLoaded(MoPubInterstitial interstitial)
	{
		MoPubInterstitialPlacementInfo placement = get_placement_info(interstitial);
		if (placement != null) {
			fire_unity_event("interstitial_loaded_listener", placement.get_placement_alias());
			// Only a false cache_next from the latest request shows the ad; the alias is saved
			// first for the custom event.
			if (!placement.get_cache_next()) {
				m_current_interstitial_placement_alias = placement.get_placement_alias();
				interstitial.show();
			}
		}
		else {
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCMoPubAndroid could not find matching MoPubInterstitial.");
		}
	}

	public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode error_code)
	{
		MoPubInterstitialPlacementInfo placement = get_placement_info(interstitial);
		if (placement != null) {
			// The error code goes to the debug log only; Unity gets the alias.
			Logger.log(Logger.LOG_LEVEL.DEBUG, "GCMoPubAndroid interstitial failed to load: " + error_code);
			fire_unity_event("interstitial_failed_to_load_listener", placement.get_placement_alias());
		}
		else {
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCMoPubAndroid could not find matching MoPubInterstitial.");
		}
	}

	public void onInterstitialClicked(MoPubInterstitial interstitial)
	{
		MoPubInterstitialPlacementInfo placement = get_placement_info(interstitial);
		if (placement != null) {
			// A click is reported with the alias only.
			fire_unity_event("interstitial_clicked_listener", placement.get_placement_alias());
		}
		else {
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCMoPubAndroid could not find matching MoPubInterstitial.");
		}
	}

	public void onInterstitialShown(MoPubInterstitial interstitial)
	{
		MoPubInterstitialPlacementInfo placement = get_placement_info(interstitial);
		if (placement != null) {
			// Shown reaches Unity as interstitial_displayed_listener and, below, dismissed reaches
			// it as interstitial_dismissed_listener.
			fire_unity_event("interstitial_displayed_listener", placement.get_placement_alias());
		}
		else {
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCMoPubAndroid could not find matching MoPubInterstitial.");
		}
	}

	public void onInterstitialDismissed(MoPubInterstitial interstitial)
	{
		MoPubInterstitialPlacementInfo placement = get_placement_info(interstitial);
		if (placement != null) {
			fire_unity_event("interstitial_dismissed_listener", placement.get_placement_alias());
		}
		else {
			Logger.log(Logger.LOG_LEVEL.ERROR, "GCMoPubAndroid could not find matching MoPubInterstitial.");
		}
	}
}

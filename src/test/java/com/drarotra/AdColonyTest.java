/*
 * Robolectric tests that drive the AdColony bridge through its public requests and check the Unity
 * messages that UnityScripts.messages() lists as object.method(argument). Before each test come
 * UnityScripts.start_player and one init_adcolony with four zones. The tests cover message order,
 * reward JSON, cache flags, the MoPub path through GCAdCommon, and logging for a request without a
 * provider id. Owner and the helpers read back results: the ads handed over, the last reward
 * message, and a zone's rewarded ad.
 */
package com.drarotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCReward;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdColonyTest
{
	private GCAdColonyAndroid m_adcolony = GCAdColonyAndroid.instance();

	@Before
	public void start_game()
	{
		UnityScripts.start_player();
		// Configures the four zones the tests request; a zone named only in a later init, such as
		// adcolony_zone_late, is never configured.
		GCAdColonyAndroid.init_adcolony("adcolony_app", new String[] {"adcolony_zone_i", "adcolony_zone_v", "adcolony_zone_ci", "adcolony_zone_cv"}, "google");
	}

	/** A MoPub custom event's side: what GCAdCommon hands back. */
	static class Owner implements PlatformInterstitialOwner, PlatformIncentivizedOwner
	{
		/**
		 * Ads in the order they were handed over; the MoPub test reads index 0 as the interstitial
		 * and index 1 as the rewarded ad.
		 */
		List<Object> m_answers = new ArrayList<Object>();

		public void set_platform_interstitial(PlatformInterstitial interstitial) { m_answers.add(interstitial); }
		public void set_platform_incentivized(PlatformIncentivized incentivized) { m_answers.add(incentivized); }
	}

	static String placement(String zone, String alias)
	{
		// Builds the JSON the request methods take, e.g. placement("z", "a") gives
		// {"GC_PROVIDER_ID":"z","GC_PLACEMENT_ALIAS":"a"}.
		return "{\"GC_PROVIDER_ID\":\"" + zone + "\",\"GC_PLACEMENT_ALIAS\":\"" + alias + "\"}";
	}

	/** The last reward message sent to Unity, as "method alias amount-or-failure". */
	static String last_reward()
	{
		String reward = null;
		// Scans every message and keeps the last match, so the result is the latest reward event,
		// or null if there was none.
		for (String message : UnityScripts.messages())
		{
			// The prefix excludes the track_ copies, so each reward counts once.
			if (message.startsWith("DEFAULT.incentivized_reward_"))
			{
				// The JSON argument lies between the first '(' and the final ')'.
				Map<?, ?> json = new Gson().fromJson(message.substring(message.indexOf('(') + 1, message.length() - 1), Map.class);
				// Index 8 skips the eight characters of DEFAULT., e.g. a granted reward for alias
				// bonus with amount 5 gives incentivized_reward_granted_listener bonus 5.
				reward = message.substring(8, message.indexOf('(')) + " " + json.get("GC_PLACEMENT_ALIAS") + " "
						+ (json.containsKey("REWARD_AMOUNT") ? json.get("REWARD_AMOUNT") : json.get("REWARD_FAILED_MESSAGE"));
			}
		}
		return reward;
	}

	private AdColonyPlatformIncentivized incentivized(String zone) throws Exception
	{
		// A zone never requested has no entry, and the get_platform_incentivized call would then
		// throw NullPointerException.
		Map<?, ?> placements = (Map<?, ?>) UnityScripts.field(m_adcolony, "m_incentive_placements");
		return (AdColonyPlatformIncentivized) ((IncentivizedPlacementInfo) placements.get(zone)).get_platform_incentivized();
	}

	@Test
	public void init_once_then_interstitial_loaded_and_shown()
	{
		// A second init is ignored, so its zone was never configured.
		GCAdColonyAndroid.init_adcolony("adcolony_app", new String[] {"adcolony_zone_late"}, "google");
		m_adcolony.request_interstitial(placement("adcolony_zone_late", "adcolony_late"), false);
		m_adcolony.request_interstitial(placement("adcolony_zone_i", "adcolony_level"), false);

		// Each event appears twice, first with the track_ prefix and then without it; with cache
		// false the configured zone loads and then displays.
		assertEquals(Arrays.asList("DEFAULT.track_interstitial_failed_to_load_listener(AdColony_adcolony_late)",
				"DEFAULT.interstitial_failed_to_load_listener(AdColony_adcolony_late)",
				"DEFAULT.track_interstitial_loaded_listener(AdColony_adcolony_level)",
				"DEFAULT.interstitial_loaded_listener(AdColony_adcolony_level)",
				"DEFAULT.track_interstitial_displayed_listener(AdColony_adcolony_level)",
				"DEFAULT.interstitial_displayed_listener(AdColony_adcolony_level)"), UnityScripts.messages().subList(0, 6));
		assertFalse(m_adcolony.has_cached_interstitial("adcolony_zone_i"));
	}

	@Test
	public void incentivized_shown_then_reward_granted_or_failed_skipped_unverified_zero() throws Exception
	{
		m_adcolony.request_incentivized(placement("adcolony_zone_v", "adcolony_bonus"), false);
		// containsAll checks presence only, ignoring order and the track_ copies.
		assertTrue(UnityScripts.messages().containsAll(Arrays.asList("DEFAULT.incentivized_loaded_listener(AdColony_adcolony_bonus)",
				"DEFAULT.incentivized_displayed_listener(AdColony_adcolony_bonus)")));

		AdColonyPlatformIncentivized video = incentivized("adcolony_zone_v");
		video.onAdColonyV4VCReward(new AdColonyV4VCReward(true, 5));
		assertEquals("incentivized_reward_granted_listener adcolony_bonus 5", last_reward());
		video.onAdColonyV4VCReward(new AdColonyV4VCReward(false, 5));
		assertEquals("incentivized_reward_failed_to_grant_listener adcolony_bonus UNVERIFIED", last_reward());
		video.onAdColonyV4VCReward(new AdColonyV4VCReward(true, 0));
		assertEquals("incentivized_reward_failed_to_grant_listener adcolony_bonus NOREWARD", last_reward());

		// The person skipped the video.
		Field skipped = AdColonyV4VCAd.class.getDeclaredField("m_skipped");
		skipped.setAccessible(true);
		skipped.set(UnityScripts.field(video, "m_video_placement"), true);
		video.onAdColonyV4VCReward(new AdColonyV4VCReward(false, 0));
		assertEquals("incentivized_reward_failed_to_grant_listener adcolony_bonus INCOMPLETE", last_reward());
	}

	@Test
	public void cache_true_keeps_the_ad_until_a_request_with_cache_false()
	{
		// With cache true the ads load without being displayed, so both zones report cached and no
		// displayed message exists.
		m_adcolony.request_interstitial(placement("adcolony_zone_ci", "adcolony_later"), true);
		m_adcolony.request_incentivized(placement("adcolony_zone_cv", "adcolony_later_bonus"), true);
		assertTrue(m_adcolony.has_cached_interstitial("adcolony_zone_ci"));
		assertTrue(m_adcolony.has_cached_incentivized("adcolony_zone_cv"));
		assertFalse(UnityScripts.messages().toString().contains("displayed"));

		// A request with cache false uses up the stored ad, so neither zone is cached afterwards;
		// an unknown zone is simply not cached.
		m_adcolony.request_interstitial(placement("adcolony_zone_ci", "adcolony_later"), false);
		m_adcolony.request_incentivized(placement("adcolony_zone_cv", "adcolony_later_bonus"), false);
		assertFalse(m_adcolony.has_cached_interstitial("adcolony_zone_ci"));
		assertFalse(m_adcolony.has_cached_incentivized("adcolony_zone_cv"));
		assertFalse(m_adcolony.has_cached_interstitial("adcolony_zone_unknown"));
	}

	@Test
	public void mopub_requests_are_answered_with_adcolony_placements() throws Exception
	{
		Owner owner = new Owner();
		Map<String, String> extras = new HashMap<String, String>();
		extras.put("GC_PROVIDER_ID", "adcolony_zone_m");
		extras.put("GC_PLACEMENT_ALIAS", "adcolony_mopub");
		GCAdCommon.request_platform_interstitial("AdColony", extras, owner);
		GCAdCommon.request_platform_incentivized("AdColony", extras, owner);
		// The owner's list is only read after UnityScripts.answer_ad_requests has run.
		UnityScripts.answer_ad_requests();

		// adcolony_zone_m was never passed to init, yet the MoPub path still yields AdColony ads
		// that carry the alias from the extras.
		assertEquals("adcolony_mopub", ((AdColonyPlatformInterstitial) owner.m_answers.get(0)).get_placement_alias());
		assertEquals("adcolony_mopub", ((AdColonyPlatformIncentivized) owner.m_answers.get(1)).get_placement_alias());
	}

	@Test
	public void request_without_provider_id_is_only_logged()
	{
		// Without GC_PROVIDER_ID neither request sends anything to Unity; each one only logs once
		// under the tag DraroTra.
		m_adcolony.request_interstitial("{\"GC_PLACEMENT_ALIAS\":\"adcolony_lost\"}", false);
		m_adcolony.request_incentivized("{\"GC_PLACEMENT_ALIAS\":\"adcolony_lost\"}", false);

		assertEquals(0, UnityScripts.messages().size());
		int logged = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DraroTra"))
		{
			// Counts the matching log lines instead of requiring exact logs, so other messages
			// under the tag do not break the test.
			logged += item.msg.contains("GCAdColonyAndroid missing GC_PROVIDER_ID.") ? 1 : 0;
		}
		assertEquals(2, logged);
	}
}

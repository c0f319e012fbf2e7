/*
 * Checks GCChartboostAndroid against the Chartboost SDK as set up at player start. Interstitial,
 * more-apps and rewarded video requests are loaded or cached by location, which is the
 * GC_PROVIDER_ID of the JSON, and then shown. Unity hears about each one with the alias as
 * Chartboost_<alias>. SDK events are fed in by calling the shared delegate from
 * chartboost_sdk_delegate() directly, as the SDK would. Rewards are routed by location to the
 * placement that requested them, and GCAdCommon requests for the provider Chartboost are answered
 * with Chartboost ads.
 */
package com.drarotra;

import static com.drarotra.UnityScripts.*;
import static org.junit.Assert.*;

import com.chartboost.sdk.Chartboost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChartboostTest
{
	private GCChartboostAndroid m_chartboost = GCChartboostAndroid.instance();

	/** The player's start runs ChartboostActivityListener.onCreate (the manifest's relay), which
	 *  starts Chartboost with the strings.xml credentials and registers the shared delegate. */
	@Before
	public void start()
	{
		start_player();
	}

	/**
	 * The id is the Chartboost location and the alias names the placement in messages; both go in
	 * as is, so they must hold no quote or backslash.
	 */
	private static String json(String id, String alias)
	{
		return "{\"GC_PROVIDER_ID\":\"" + id + "\",\"GC_PLACEMENT_ALIAS\":\"" + alias + "\"}";
	}

	/**
	 * Matches by substring: a part starting with a dot, such as .interstitial_loaded_listener(,
	 * misses the track_ variant, while a part without the dot counts both.
	 */
	private static List<String> sent(String part)
	{
		List<String> found = new ArrayList<String>();
		for (String message : messages()) if (message.contains(part)) found.add(message);
		return found;
	}

	@Test
	public void request_interstitial_loads_then_shows_through_the_delegate_set_at_start()
	{
		m_chartboost.request_interstitial(json("chartboost_level", "level"), false);
		idle();
		assertEquals(1, sent(".interstitial_loaded_listener(Chartboost_level)").size());
		assertEquals(1, sent(".interstitial_displayed_listener(Chartboost_level)").size());
		assertFalse(m_chartboost.has_cached_interstitial("chartboost_level"));
		// Neither call is checked beyond returning without an exception.
		m_chartboost.back_button_pressed();
		m_chartboost.enable_sdk_logging();
	}

	@Test
	public void cache_true_only_loads_and_the_next_request_shows_the_cached_ad()
	{
		// Cache true only loads: there is a loaded message and none for display.
		m_chartboost.request_interstitial(json("chartboost_cached", "cached"), true);
		idle();
		assertEquals(1, sent(".interstitial_loaded_listener(Chartboost_cached)").size());
		assertTrue(sent("displayed_listener(Chartboost_cached)").isEmpty());
		assertTrue(m_chartboost.has_cached_interstitial("chartboost_cached"));
		// A location never requested is not cached.
		assertFalse(m_chartboost.has_cached_interstitial("chartboost_never_requested"));
		// The next request without cache shows the cached ad at once, without idle(), and leaves
		// nothing cached.
		m_chartboost.request_interstitial(json("chartboost_cached", "cached"), false);
		assertEquals(1, sent(".interstitial_displayed_listener(Chartboost_cached)").size());
		assertFalse(m_chartboost.has_cached_interstitial("chartboost_cached"));
	}

	@Test
	public void a_more_games_placement_uses_more_apps()
	{
		// This location is cached as more apps rather than as an interstitial, yet it still shows
		// through request_interstitial.
		m_chartboost.request_interstitial(json("chartboost_more_games", "more"), true);
		idle();
		assertTrue(Chartboost.hasMoreApps("chartboost_more_games"));
		assertFalse(Chartboost.hasInterstitial("chartboost_more_games"));
		m_chartboost.request_interstitial(json("chartboost_more_games", "more"), false);
		assertEquals(1, sent(".interstitial_displayed_listener(Chartboost_more)").size());
		assertFalse(m_chartboost.has_cached_interstitial("chartboost_more_games"));
	}

	@Test
	public void only_the_close_of_a_clicked_ad_sends_no_tracked_dismissal()
	{
		// One delegate serves every location, so callbacks are told apart only by their location
		// strings.
		ChartboostListener listener = GCChartboostAndroid.chartboost_sdk_delegate();
		for (int view = 0; view < 2; view++)
		{
			m_chartboost.request_interstitial(json("chartboost_clicked", "clicked"), false);
			m_chartboost.request_incentivized(json("chartboost_clicked_bonus", "clicked_bonus"), false);
			idle();
			if (view == 0)
			{
				// Only the first pass clicks; both passes count as displayed, but only the second
				// pass's close sends a tracked dismissal.
				listener.didClickInterstitial("chartboost_clicked");
				listener.didClickRewardedVideo("chartboost_clicked_bonus");
			}
			listener.didDismissInterstitial("chartboost_clicked");
			listener.didDismissRewardedVideo("chartboost_clicked_bonus");
		}
		assertEquals(2, sent(".interstitial_displayed_listener(Chartboost_clicked)").size());
		assertEquals(2, sent(".incentivized_displayed_listener(Chartboost_clicked_bonus)").size());
		assertEquals(1, sent(".track_interstitial_dismissed_listener(Chartboost_clicked)").size());
		assertEquals(1, sent(".track_incentivized_dismissed_listener(Chartboost_clicked_bonus)").size());
	}

	/** Amount 5 is granted as "5", amount 0 fails as "No Reward", each only for its location. */
	@Test
	public void each_reward_reaches_unity_only_for_the_placement_of_its_location()
	{
		m_chartboost.request_incentivized(json("chartboost_five", "five"), false);
		// chartboost_zero is cached here and shown by the request after it, so both videos have
		// been shown before the completions arrive.
		m_chartboost.request_incentivized(json("chartboost_zero", "zero"), true);
		idle();
		assertEquals(1, sent(".incentivized_displayed_listener(Chartboost_five)").size());
		assertTrue(m_chartboost.has_cached_incentivized("chartboost_zero"));
		m_chartboost.request_incentivized(json("chartboost_zero", "zero"), false);
		ChartboostListener listener = GCChartboostAndroid.chartboost_sdk_delegate();
		// Completion with amount 5 grants and completion with amount 0 fails, each keyed to its
		// own location.
		listener.didCompleteRewardedVideo("chartboost_five", 5);
		listener.didCompleteRewardedVideo("chartboost_zero", 0);
		listener.didDismissRewardedVideo("chartboost_five");
		List<String> granted = sent("incentivized_reward_granted_listener(");
		List<String> failed = sent("incentivized_reward_failed_to_grant_listener(");
		// Two each, because a part without a leading dot matches both the tracked and the plain
		// message; each payload carries that location's alias with REWARD_AMOUNT or
		// REWARD_FAILED_MESSAGE.
		assertEquals(2, granted.size());
		assertEquals(2, failed.size());
		for (String message : granted) assertTrue(message.contains("\"GC_PLACEMENT_ALIAS\":\"five\"") && message.contains("\"REWARD_AMOUNT\":\"5\""));
		for (String message : failed) assertTrue(message.contains("\"GC_PLACEMENT_ALIAS\":\"zero\"") && message.contains("\"REWARD_FAILED_MESSAGE\":\"No Reward\""));
		// Only chartboost_five is dismissed, so a single plain dismissal message is sent.
		assertEquals(1, sent(".incentivized_dismissed_listener(Chartboost_").size());
	}

	@Test
	public void create_platform_answers_gc_ad_common() throws Exception
	{
		// An array, so the anonymous owners, which may only capture effectively final locals, can
		// store what they receive.
		final Object[] ads = new Object[2];
		HashMap<String, String> request = new HashMap<String, String>();
		request.put(GCAdCommon.JSON_PROVIDER_ID_KEY, "chartboost_mopub");
		request.put(GCAdCommon.JSON_PLACEMENT_ALIAS_KEY, "mopub");
		GCAdCommon.request_platform_interstitial("Chartboost", request, new PlatformInterstitialOwner()
		{
			public void set_platform_interstitial(PlatformInterstitial interstitial) { ads[0] = interstitial; }
		});
		GCAdCommon.request_platform_incentivized("Chartboost", request, new PlatformIncentivizedOwner()
		{
			public void set_platform_incentivized(PlatformIncentivized incentivized) { ads[1] = incentivized; }
		});
		// Replays the requests as Unity would; one map served both requests, so both ads carry its
		// alias.
		answer_ad_requests();
		assertEquals("mopub", ((ChartboostPlatformInterstitial) ads[0]).get_placement_alias());
		assertEquals("mopub", ((ChartboostPlatformIncentivized) ads[1]).get_placement_alias());
	}
}

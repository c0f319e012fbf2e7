/*
 * Checks GCAppLovinAndroid, which holds one interstitial placement and one incentivized placement
 * (m_interstitial, m_incentivized) rather than a map by id. SDK callbacks such as adHidden,
 * adClicked, videoPlaybackEnded and userRewardVerified are invoked directly on the platform
 * objects taken from those fields by reflection. The Unity messages they cause go to the DEFAULT
 * object and are checked in order or by count. The incentivized reward is decided when the video
 * hides, from the playback and verification reported before it. GCAdCommon requests for the
 * provider AppLovin are answered with AppLovin ads.
 */
package com.drarotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppLovinTest
{
	private GCAppLovinAndroid m_applovin = GCAppLovinAndroid.instance();

	@Before
	public void start_game()
	{
		UnityScripts.start_player();
		// Initializes before every test; as init_applovin_runs_once shows, calls after the first
		// are ignored and logged.
		GCAppLovinAndroid.init_applovin();
	}

	/**
	 * Builds the JSON by hand with only the alias key; the alias goes in as is, so it must hold no
	 * quote or backslash.
	 */
	static String placement(String alias)
	{
		return "{\"GC_PLACEMENT_ALIAS\":\"" + alias + "\"}";
	}

	/**
	 * The ad behind the single incentivized placement, read from the private m_incentivized field.
	 */
	private AppLovinPlatformIncentivized incentivized() throws Exception
	{
		return (AppLovinPlatformIncentivized) ((IncentivizedPlacementInfo) UnityScripts.field(m_applovin, "m_incentivized")).get_platform_incentivized();
	}

	@Test
	public void init_applovin_runs_once()
	{
		// Raises the level to VERBOSE only around the second call, so its already-initialized
		// notice reaches the log, then restores ERROR.
		Logger.set_log_level(Logger.LOG_LEVEL.VERBOSE.getValue());
		GCAppLovinAndroid.init_applovin();
		Logger.set_log_level(Logger.LOG_LEVEL.ERROR.getValue());
		boolean ignored = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DraroTra"))
		{
			ignored |= item.msg.equals("VERBOSE: GCAppLovinAndroid was already initialized.");
		}
		assertTrue(ignored);
	}

	@Test
	public void interstitial_loaded_shown_and_hidden() throws Exception
	{
		// Without cache the interstitial loads and shows at once, and the adHidden call below,
		// made as the SDK would make it, dismisses it. The whole message list is compared, so no
		// other message may be sent, and each step sends a tracked message and then a plain one.
		m_applovin.request_interstitial(placement("applovin_level"), false);
		((AppLovinPlatformInterstitial) ((InterstitialPlacementInfo) UnityScripts.field(m_applovin, "m_interstitial")).get_platform_interstitial()).adHidden(null);

		assertEquals(Arrays.asList("DEFAULT.track_interstitial_loaded_listener(AppLovin_applovin_level)",
				"DEFAULT.interstitial_loaded_listener(AppLovin_applovin_level)",
				"DEFAULT.track_interstitial_displayed_listener(AppLovin_applovin_level)",
				"DEFAULT.interstitial_displayed_listener(AppLovin_applovin_level)",
				"DEFAULT.track_interstitial_dismissed_listener(AppLovin_applovin_level)",
				"DEFAULT.interstitial_dismissed_listener(AppLovin_applovin_level)"), UnityScripts.messages());
	}

	@Test
	public void incentivized_reward_decided_on_hide() throws Exception
	{
		// idle() lets the queued load and show run; containsAll leaves the order of the messages
		// unchecked.
		m_applovin.request_incentivized(placement("applovin_bonus"), false);
		UnityScripts.idle();
		assertTrue(UnityScripts.messages().containsAll(Arrays.asList("DEFAULT.incentivized_loaded_listener(AppLovin_applovin_bonus)",
				"DEFAULT.incentivized_displayed_listener(AppLovin_applovin_bonus)")));

		AppLovinPlatformIncentivized video = incentivized();
		// Full playback plus a verified amount of 3 grants 3 when the ad hides. The next three
		// cycles fail: 40 percent played and unfinished gives INCOMPLETE despite verification, no
		// verification gives UNVERIFIED, and amount 0 gives NOREWARD.
		video.videoPlaybackEnded(null, 100, true);
		video.userRewardVerified(null, Collections.singletonMap("amount", "3"));
		video.adHidden(null);
		// The expected string shows last_reward as listener, alias and amount or failure reason,
		// separated by spaces.
		assertEquals("incentivized_reward_granted_listener applovin_bonus 3", AdColonyTest.last_reward());
		assertTrue(UnityScripts.messages().contains("DEFAULT.incentivized_dismissed_listener(AppLovin_applovin_bonus)"));

		video.videoPlaybackEnded(null, 40, false);
		video.userRewardVerified(null, Collections.singletonMap("amount", "3"));
		video.adHidden(null);
		assertEquals("incentivized_reward_failed_to_grant_listener applovin_bonus INCOMPLETE", AdColonyTest.last_reward());
		// The verification from the previous cycle is not reused after adHidden, so this cycle
		// fails as UNVERIFIED.
		video.videoPlaybackEnded(null, 100, true);
		video.adHidden(null);
		assertEquals("incentivized_reward_failed_to_grant_listener applovin_bonus UNVERIFIED", AdColonyTest.last_reward());
		video.videoPlaybackEnded(null, 100, true);
		video.userRewardVerified(null, Collections.singletonMap("amount", "0"));
		video.adHidden(null);
		assertEquals("incentivized_reward_failed_to_grant_listener applovin_bonus NOREWARD", AdColonyTest.last_reward());
	}

	@Test
	public void only_the_dismissal_of_a_clicked_ad_sends_no_tracked_dismissal() throws Exception
	{
		// Each pass requests both kinds again, and only the first pass clicks before hiding. Both
		// passes count as displayed, but only the second pass's hide sends a tracked dismissal.
		for (int view = 0; view < 2; view++)
		{
			m_applovin.request_interstitial(placement("applovin_level"), false);
			m_applovin.request_incentivized(placement("applovin_bonus"), false);
			UnityScripts.idle();
			AppLovinPlatformInterstitial ad = (AppLovinPlatformInterstitial) ((InterstitialPlacementInfo) UnityScripts.field(m_applovin, "m_interstitial")).get_platform_interstitial();
			AppLovinPlatformIncentivized video = incentivized();
			if (view == 0)
			{
				ad.adClicked(null);
				video.adClicked(null);
			}
			ad.adHidden(null);
			video.adHidden(null);
		}
		assertEquals(2, Collections.frequency(UnityScripts.messages(), "DEFAULT.interstitial_displayed_listener(AppLovin_applovin_level)"));
		assertEquals(2, Collections.frequency(UnityScripts.messages(), "DEFAULT.incentivized_displayed_listener(AppLovin_applovin_bonus)"));
		assertEquals(1, Collections.frequency(UnityScripts.messages(), "DEFAULT.track_interstitial_dismissed_listener(AppLovin_applovin_level)"));
		assertEquals(1, Collections.frequency(UnityScripts.messages(), "DEFAULT.track_incentivized_dismissed_listener(AppLovin_applovin_bonus)"));
	}

	@Test
	public void has_cached_answers_for_its_own_placement()
	{
		// has_cached_* takes no id because each kind has one placement; here it follows whether
		// the latest request of that kind asked to cache, as the swap below shows.
		m_applovin.request_interstitial(placement("applovin_later"), true);
		m_applovin.request_incentivized(placement("applovin_now_bonus"), false);
		UnityScripts.idle();
		assertTrue(m_applovin.has_cached_interstitial());
		assertFalse(m_applovin.has_cached_incentivized());

		m_applovin.request_incentivized(placement("applovin_later_bonus"), true);
		m_applovin.request_interstitial(placement("applovin_now"), false);
		UnityScripts.idle();
		assertFalse(m_applovin.has_cached_interstitial());
		assertTrue(m_applovin.has_cached_incentivized());
	}

	@Test
	public void mopub_requests_are_answered_with_applovin_placements() throws Exception
	{
		// AdColonyTest.Owner collects answers in m_answers in arrival order; the same extras, with
		// no provider id, serve both requests.
		AdColonyTest.Owner owner = new AdColonyTest.Owner();
		Map<String, String> extras = new HashMap<String, String>();
		extras.put("GC_PLACEMENT_ALIAS", "applovin_mopub");
		GCAdCommon.request_platform_interstitial("AppLovin", extras, owner);
		GCAdCommon.request_platform_incentivized("AppLovin", extras, owner);
		// Replays the requests as Unity would, answering the interstitial first and the
		// incentivized second.
		UnityScripts.answer_ad_requests();

		assertEquals("applovin_mopub", ((AppLovinPlatformInterstitial) owner.m_answers.get(0)).get_placement_alias());
		assertEquals("applovin_mopub", ((AppLovinPlatformIncentivized) owner.m_answers.get(1)).get_placement_alias());
	}
}

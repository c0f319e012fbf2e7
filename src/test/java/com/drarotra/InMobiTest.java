/*
 * Follows GCInMobiAndroid's interstitial, rewarded and banner flows from a JSON request to the
 * messages Unity receives. After idle has run the loads, the tests reach into the plug-in's
 * placement maps by reflection to get the project's listener object for a provider id. They then
 * call the SDK callbacks on that object, or on the listener the SDK ad itself holds, to act out a
 * close, a click or a reward. Messages come in pairs, a track_ form before the plain one, and end
 * with the placement alias after an InMobi_ prefix; reward outcomes carry a JSON payload instead.
 * The banner test goes through the MoPub custom event CustomBannerInMobi.
 */
package com.drarotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;
import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InMobiTest
{
	/**
	 * Every test begins with a started player; the banner test takes its activity from
	 * NativeUtilities.get_activity.
	 */
	@Before
	public void start_player()
	{
		UnityScripts.start_player();
	}

	/**
	 * The JSON is built by plain concatenation with no escaping, so ids and aliases must not
	 * contain quotes or backslashes.
	 */
	private static String request(String id, String alias)
	{
		return "{\"GC_PROVIDER_ID\":\"" + id + "\",\"GC_PLACEMENT_ALIAS\":\"" + alias + "\"}";
	}

	/** The project's listener that the SDK ad of a requested interstitial placement calls. */
	private static InMobiPlatformInterstitial interstitial(String id) throws Exception
	{
		// m_interstitials is keyed by provider id. An id that was never requested gives null, and
		// the call then fails with a NullPointerException.
		Map<?, ?> placements = (Map<?, ?>) UnityScripts.field(GCInMobiAndroid.instance(), "m_interstitials");
		return (InMobiPlatformInterstitial) ((InterstitialPlacementInfo) placements.get(id)).get_platform_interstitial();
	}

	private static InMobiPlatformIncentivized incentivized(String id) throws Exception
	{
		// The same lookup as for interstitials, done for rewarded placements in
		// m_incentive_placements.
		Map<?, ?> placements = (Map<?, ?>) UnityScripts.field(GCInMobiAndroid.instance(), "m_incentive_placements");
		return (InMobiPlatformIncentivized) ((IncentivizedPlacementInfo) placements.get(id)).get_platform_incentivized();
	}

	private static InMobiInterstitial sdk_ad(Object platform, String field) throws Exception
	{
		// field names the private member that holds the SDK ad: m_interstitial on interstitials
		// and m_incentivized on rewarded ones.
		return (InMobiInterstitial) UnityScripts.field(platform, field);
	}

	/** What the SDK ad calls back: the listener that the plug-in gave it. */
	private static InMobiInterstitial.InterstitialAdListener listener(InMobiInterstitial ad) throws Exception
	{
		// Calling through m_listener also tests the wiring: the messages come out under the wrong
		// alias if the SDK ad was given another placement's listener.
		return (InMobiInterstitial.InterstitialAdListener) UnityScripts.field(ad, "m_listener");
	}

	/** The messages Unity received for one placement alias, in order. */
	private static List<String> sent_for(String alias)
	{
		List<String> sent = new ArrayList<String>();
		for (String message : UnityScripts.messages())
		{
			// Matching the whole "(InMobi_alias)" ending keeps aliases apart, so post_boss never
			// collects pre_boss messages. JSON payloads end in a brace and are never matched.
			if (message.endsWith("(InMobi_" + alias + ")"))
			{
				sent.add(message);
			}
		}
		return sent;
	}

	/** The JSON payloads Unity received for one method, as maps. */
	private static List<Map<String, String>> json_sent(String method)
	{
		List<Map<String, String>> sent = new ArrayList<Map<String, String>>();
		for (String message : UnityScripts.messages())
		{
			if (message.startsWith("DEFAULT." + method + "("))
			{
				// The payload is everything between the first "(" and the ")" that closes the
				// message; for DEFAULT.m({...}) that is the JSON object.
				String json = message.substring(message.indexOf('(') + 1, message.length() - 1);
				// The anonymous TypeToken subclass keeps the Map<String, String> type at run time,
				// which Gson needs in order to build a typed map.
				sent.add(new Gson().<Map<String, String>>fromJson(json, new TypeToken<Map<String, String>>(){}.getType()));
			}
		}
		return sent;
	}

	private static Map<Object, Object> reward(String amount)
	{
		Map<Object, Object> info = new HashMap<Object, Object>();
		// A null amount leaves REWARD_AMOUNT out of the map, and the plug-in reports that
		// differently from a bad amount.
		if (amount != null)
		{
			info.put("REWARD_AMOUNT", amount);
		}
		return info;
	}

	@Test
	public void interstitial_loads_shows_and_is_dismissed_when_closed() throws Exception
	{
		// With precache false, both the load and then the show run when idle drains the main
		// looper.
		GCInMobiAndroid.instance().request_interstitial(request("1001", "inmobi_level_end"), false);
		UnityScripts.idle();
		InMobiPlatformInterstitial ad = interstitial("1001");
		// The close is acted out by calling the SDK callback on the project's object, passing the
		// SDK ad it holds.
		ad.onAdDismissed(sdk_ad(ad, "m_interstitial"));

		assertEquals(Arrays.asList(
				"DEFAULT.track_interstitial_loaded_listener(InMobi_inmobi_level_end)",
				"DEFAULT.interstitial_loaded_listener(InMobi_inmobi_level_end)",
				"DEFAULT.track_interstitial_displayed_listener(InMobi_inmobi_level_end)",
				"DEFAULT.interstitial_displayed_listener(InMobi_inmobi_level_end)",
				"DEFAULT.track_interstitial_dismissed_listener(InMobi_inmobi_level_end)",
				"DEFAULT.interstitial_dismissed_listener(InMobi_inmobi_level_end)"), UnityScripts.messages());
		// After the close, the provider id has no cached ad left.
		assertFalse(GCInMobiAndroid.instance().has_cached_interstitial("1001"));
	}

	@Test
	public void only_the_close_of_a_clicked_ad_sends_no_tracked_dismissal() throws Exception
	{
		GCInMobiAndroid.instance().request_interstitial(request("1002", "inmobi_clicked"), false);
		GCInMobiAndroid.instance().request_incentivized(request("2003", "inmobi_clicked_bonus"), false);
		UnityScripts.idle();
		InMobiPlatformInterstitial ad = interstitial("1002");
		InMobiPlatformIncentivized video = incentivized("2003");
		// A click before the close suppresses only the tracked dismissal.
		ad.onAdInteraction(sdk_ad(ad, "m_interstitial"), new HashMap<Object, Object>());
		ad.onAdDismissed(sdk_ad(ad, "m_interstitial"));
		video.onAdInteraction(sdk_ad(video, "m_incentivized"), new HashMap<Object, Object>());
		video.onAdDismissed(sdk_ad(video, "m_incentivized"));

		List<String> messages = UnityScripts.messages();
		assertTrue(messages.contains("DEFAULT.interstitial_clicked_listener(InMobi_inmobi_clicked)"));
		assertFalse(messages.contains("DEFAULT.track_interstitial_dismissed_listener(InMobi_inmobi_clicked)"));
		assertTrue(messages.contains("DEFAULT.incentivized_clicked_listener(InMobi_inmobi_clicked_bonus)"));
		assertFalse(messages.contains("DEFAULT.track_incentivized_dismissed_listener(InMobi_inmobi_clicked_bonus)"));

		// The next ad of each placement is closed without a click
		GCInMobiAndroid.instance().request_interstitial(request("1002", "inmobi_clicked"), false);
		// Requesting the same ids again must reset the click, so the next closes send the tracked
		// dismissals.
		GCInMobiAndroid.instance().request_incentivized(request("2003", "inmobi_clicked_bonus"), false);
		UnityScripts.idle();
		// The objects fetched before the second request are used again, and their closes must now
		// send the tracked dismissal.
		ad.onAdDismissed(sdk_ad(ad, "m_interstitial"));
		video.onAdDismissed(sdk_ad(video, "m_incentivized"));
		messages = UnityScripts.messages();
		assertTrue(messages.contains("DEFAULT.track_interstitial_dismissed_listener(InMobi_inmobi_clicked)"));
		assertTrue(messages.contains("DEFAULT.track_incentivized_dismissed_listener(InMobi_inmobi_clicked_bonus)"));
	}

	@Test
	public void cached_interstitial_waits_and_the_next_request_shows_it_under_its_alias() throws Exception
	{
		// precache true loads and keeps the ad, reporting it loaded but not displayed.
		GCInMobiAndroid.instance().request_interstitial(request("1003", "inmobi_cached"), true);
		UnityScripts.idle();
		assertTrue(GCInMobiAndroid.instance().has_cached_interstitial("1003"));
		assertFalse(UnityScripts.messages().contains("DEFAULT.interstitial_displayed_listener(InMobi_inmobi_cached)"));

		// The cached ad is found by provider id 1003, yet it is shown under this request's alias,
		// not the alias it was loaded with.
		GCInMobiAndroid.instance().request_interstitial(request("1003", "inmobi_shown"), false);
		UnityScripts.idle();
		assertTrue(UnityScripts.messages().contains("DEFAULT.interstitial_displayed_listener(InMobi_inmobi_shown)"));
		assertFalse(GCInMobiAndroid.instance().has_cached_interstitial("1003"));
	}

	@Test
	public void placements_requested_together_on_unity_thread_each_report_under_their_own_alias() throws Exception
	{
		// All four requests come from one non-main thread, so they are queued together and loaded
		// by the same idle; each must still report under its own alias.
		UnityScripts.on_unity_thread(() -> {
			GCInMobiAndroid.instance().request_interstitial(request("6100301", "pre_boss"), true);
			GCInMobiAndroid.instance().request_interstitial(request("6100302", "post_boss"), true);
			GCInMobiAndroid.instance().request_incentivized(request("6100401", "gold_chest"), true);
			GCInMobiAndroid.instance().request_incentivized(request("6100402", "silver_chest"), true);
		});
		UnityScripts.idle();
		// Only pre_boss and gold_chest are shown. post_boss and silver_chest stay cached, so their
		// message lists below stop at loaded.
		UnityScripts.on_unity_thread(() -> {
			GCInMobiAndroid.instance().request_interstitial(request("6100301", "pre_boss"), false);
			GCInMobiAndroid.instance().request_incentivized(request("6100401", "gold_chest"), false);
		});
		UnityScripts.idle();
		InMobiInterstitial pre_boss = sdk_ad(interstitial("6100301"), "m_interstitial");
		// The calls go through the listener each SDK ad holds, so any mix-up between placements
		// would send the messages under another alias.
		listener(pre_boss).onAdDismissed(pre_boss);
		InMobiInterstitial gold_chest = sdk_ad(incentivized("6100401"), "m_incentivized");
		// The reward arrives before the close, as it does for a watched video, and must give
		// exactly one grant payload naming gold_chest.
		listener(gold_chest).onAdRewardActionCompleted(gold_chest, reward("25"));
		listener(gold_chest).onAdDismissed(gold_chest);

		assertEquals(Arrays.asList(
				"DEFAULT.track_interstitial_loaded_listener(InMobi_pre_boss)",
				"DEFAULT.interstitial_loaded_listener(InMobi_pre_boss)",
				"DEFAULT.track_interstitial_displayed_listener(InMobi_pre_boss)",
				"DEFAULT.interstitial_displayed_listener(InMobi_pre_boss)",
				"DEFAULT.track_interstitial_dismissed_listener(InMobi_pre_boss)",
				"DEFAULT.interstitial_dismissed_listener(InMobi_pre_boss)"), sent_for("pre_boss"));
		assertEquals(Arrays.asList(
				"DEFAULT.track_interstitial_loaded_listener(InMobi_post_boss)",
				"DEFAULT.interstitial_loaded_listener(InMobi_post_boss)"), sent_for("post_boss"));
		assertEquals(Arrays.asList(
				"DEFAULT.track_incentivized_loaded_listener(InMobi_gold_chest)",
				"DEFAULT.incentivized_loaded_listener(InMobi_gold_chest)",
				"DEFAULT.track_incentivized_displayed_listener(InMobi_gold_chest)",
				"DEFAULT.incentivized_displayed_listener(InMobi_gold_chest)",
				"DEFAULT.track_incentivized_dismissed_listener(InMobi_gold_chest)",
				"DEFAULT.incentivized_dismissed_listener(InMobi_gold_chest)"), sent_for("gold_chest"));
		assertEquals(Arrays.asList(
				"DEFAULT.track_incentivized_loaded_listener(InMobi_silver_chest)",
				"DEFAULT.incentivized_loaded_listener(InMobi_silver_chest)"), sent_for("silver_chest"));
		List<Map<String, String>> granted = json_sent("incentivized_reward_granted_listener");
		assertEquals(1, granted.size());
		assertEquals("gold_chest", granted.get(0).get("GC_PLACEMENT_ALIAS"));
		assertEquals("25", granted.get(0).get("REWARD_AMOUNT"));
	}

	@Test
	public void rewarded_ad_with_amount_5_grants_5() throws Exception
	{
		GCInMobiAndroid.instance().request_incentivized(request("2001", "inmobi_bonus"), false);
		UnityScripts.idle();
		assertTrue(UnityScripts.messages().contains("DEFAULT.incentivized_displayed_listener(InMobi_inmobi_bonus)"));
		InMobiPlatformIncentivized ad = incentivized("2001");
		// The amount arrives as the string "5" in the reward map and is passed on to Unity as the
		// string "5" in the JSON.
		ad.onAdRewardActionCompleted(sdk_ad(ad, "m_incentivized"), reward("5"));

		List<Map<String, String>> granted = json_sent("incentivized_reward_granted_listener");
		assertEquals(1, granted.size());
		assertEquals("5", granted.get(0).get("REWARD_AMOUNT"));
		assertEquals("inmobi_bonus", granted.get(0).get("GC_PLACEMENT_ALIAS"));
		assertEquals("InMobi", granted.get(0).get("GC_PROVIDER_NAME"));
	}

	@Test
	public void reward_of_0_abc_or_no_amount_fails_with_its_message() throws Exception
	{
		// The ad is cached with precache true and never shown, yet the reward callback is still
		// handled for its placement.
		GCInMobiAndroid.instance().request_incentivized(request("2002", "inmobi_no_bonus"), true);
		UnityScripts.idle();
		assertTrue(GCInMobiAndroid.instance().has_cached_incentivized("2002"));
		InMobiPlatformIncentivized ad = incentivized("2002");
		// "0" and "abc" each fail as an invalid amount, while null leaves out the key and fails as
		// a bad data structure, giving the three messages in this order.
		for (String amount : new String[] { "0", "abc", null })
		{
			ad.onAdRewardActionCompleted(sdk_ad(ad, "m_incentivized"), reward(amount));
		}

		List<String> failures = new ArrayList<String>();
		for (Map<String, String> failed : json_sent("incentivized_reward_failed_to_grant_listener"))
		{
			failures.add(failed.get("REWARD_FAILED_MESSAGE"));
		}
		assertEquals(Arrays.asList("Invalid Reward Amount", "Invalid Reward Amount", "Invalid Reward Data Structure"), failures);
		assertTrue(json_sent("incentivized_reward_granted_listener").isEmpty());
	}

	/** Two banners built together on a screen 800 dp wide at density 2: each hears its own load, sized 728 x 90 dp. */
	@Test
	@Config(qualifiers = "w800dp-h480dp-xhdpi")
	public void mopub_banners_each_get_their_own_inmobi_banner_sized_in_dp() throws Exception
	{
		// Only the provider id comes as a server extra; the local extras map passed below is
		// empty.
		Map<String, String> server_extras = new HashMap<String, String>();
		server_extras.put("GC_PROVIDER_ID", "3001");
		final List<List<View>> loaded = new ArrayList<List<View>>();
		for (int i = 0; i < 2; i++)
		{
			// Each banner records its loads in a list of its own, so a load handed to the wrong
			// listener shows up as counts of 0 and 2.
			final List<View> heard = new ArrayList<View>();
			loaded.add(heard);
			new CustomBannerInMobi().loadBanner(NativeUtilities.get_activity(), new CustomEventBanner.CustomEventBannerListener()
			{
				public void onBannerLoaded(View banner_view) { heard.add(banner_view); }
				// Any failure ends the test at once with the MoPub error code.
				public void onBannerFailed(MoPubErrorCode error) { throw new AssertionError(error); }
				public void onBannerClicked() { }
				public void onLeaveApplication() { }
			}, new HashMap<String, Object>(), server_extras);
		}
		// The banner requests are answered from a non-main thread, so idle is needed to deliver
		// the loads on the main thread.
		UnityScripts.answer_ad_requests_on_unity_thread();
		UnityScripts.idle();

		assertEquals(1, loaded.get(0).size());
		assertEquals(1, loaded.get(1).size());
		assertTrue(loaded.get(0).get(0) instanceof InMobiBanner);
		// 728 x 90 dp at density 2 gives 1456 x 180 pixels, and the 800 dp screen is wide enough
		// for 728 dp.
		assertEquals(1456, loaded.get(0).get(0).getLayoutParams().width);
		assertEquals(180, loaded.get(0).get(0).getLayoutParams().height);
		// The banner's tracking message carries only the network name, with no alias.
		assertTrue(UnityScripts.messages().contains("DEFAULT.track_banner_loaded_listener(InMobi)"));
	}

	@Test
	public void request_without_provider_id_is_only_logged() throws Exception
	{
		// Both requests lack GC_PROVIDER_ID and are dropped before any message is sent or any load
		// starts.
		GCInMobiAndroid.instance().request_interstitial("{\"GC_PLACEMENT_ALIAS\":\"inmobi_no_id\"}", false);
		GCInMobiAndroid.instance().request_incentivized("{\"GC_PLACEMENT_ALIAS\":\"inmobi_no_id\"}", false);
		UnityScripts.idle();

		assertTrue(UnityScripts.messages().isEmpty());
		int logged = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DraroTra"))
		{
			// The count matches by substring, so it sees one log line for the interstitial request
			// and one for the rewarded request.
			logged += item.msg.contains("GCInMobiAndroid missing GC_PROVIDER_ID.") ? 1 : 0;
		}
		assertEquals(2, logged);
	}
}

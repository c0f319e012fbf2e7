/*
 * Drives GCVungleAndroid's rewarded ad against VunglePub under Robolectric. Before each test the
 * player starts and s_initialized is reset, so init runs the SDK setup again. The tests make the
 * SDK's callbacks themselves, calling onAdEnd or onAdUnavailable on every listener VunglePub
 * holds. They then compare Unity's full message log, where each event arrives as a track_ message
 * followed by the plain one on the object "DEFAULT". play caches and then shows through two
 * requests, the shared start for the reward tests.
 */
package com.drarotra;

import static com.drarotra.UnityScripts.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.app.Activity;

import com.google.gson.Gson;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.StandInAdServerTable;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VungleTest
{
	// One alias for every request: GCVungleAndroid keeps one VunglePlatformIncentivized, which
	// keeps the alias of the first request (the bridge shows it under that alias).
	private static final String REQUEST = "{\"GC_PLACEMENT_ALIAS\":\"vungle_bonus\"}";
	private Activity m_activity;
	private final GCVungleAndroid m_vungle = GCVungleAndroid.instance();

	@Before
	public void start() throws Exception
	{
		m_activity = start_player();
		// Each test starts the app afresh: the next GCVungleAndroid.init initialises the SDK again.
		Field initialized = GCVungleAndroid.class.getDeclaredField("s_initialized");
		initialized.setAccessible(true);
		initialized.set(null, false);
	}

	/** What the SDK tells every listener, as VunglePub does. */
	private static List<EventListener> sdk_listeners() throws Exception
	{
		// The loop runs over a copy, so changes to m_listeners during the callbacks don't affect
		// the iteration.
		return new ArrayList<EventListener>((List<EventListener>) field(VunglePub.getInstance(), "m_listeners"));
	}

	/** The viewer ends the ad. */
	private static void end_ad(boolean full_view, boolean clicked) throws Exception
	{
		for (EventListener listener : sdk_listeners()) listener.onAdEnd(full_view, clicked);
	}

	private static String json(String alias, String key, String value)
	{
		// The assertions compare whole message strings, so this JSON's text, key order included,
		// must match what the bridge sends.
		Map<String, String> map = new HashMap<String, String>();
		map.put("GC_PROVIDER_NAME", "Vungle");
		map.put("GC_PLACEMENT_ALIAS", alias);
		map.put(key, value);
		return new Gson().toJson(map);
	}

	private static List<String> unity(String... events)
	{
		List<String> messages = new ArrayList<String>();
		for (String event : events) messages.add("DEFAULT." + event);
		return messages;
	}

	private void play() throws Exception
	{
		GCVungleAndroid.init("vungle_app");
		idle();
		m_vungle.request_incentivized(REQUEST, true); // cached first, then played: one show
		m_vungle.request_incentivized(REQUEST, false);
	}

	@Test
	public void full_view_grants_reward() throws Exception
	{
		play();
		end_ad(true, false);
		String reward = json("vungle_bonus", "REWARD_AMOUNT", "1");
		// Two loaded pairs, one per request in play, come before the displayed, reward and
		// dismissed pairs.
		assertEquals(unity("track_incentivized_loaded_listener(Vungle_vungle_bonus)",
			"incentivized_loaded_listener(Vungle_vungle_bonus)",
			"track_incentivized_loaded_listener(Vungle_vungle_bonus)",
			"incentivized_loaded_listener(Vungle_vungle_bonus)",
			"track_incentivized_displayed_listener(Vungle_vungle_bonus)",
			"incentivized_displayed_listener(Vungle_vungle_bonus)",
			"track_incentivized_reward_granted_listener(" + reward + ")",
			"incentivized_reward_granted_listener(" + reward + ")",
			"track_incentivized_dismissed_listener(Vungle_vungle_bonus)",
			"incentivized_dismissed_listener(Vungle_vungle_bonus)"), messages());
	}

	@Test
	public void cut_short_view_fails_reward_and_reports_click() throws Exception
	{
		play();
		end_ad(false, true);
		// The first six messages (two loaded pairs and the displayed pair) are the same as in the
		// full-view test and are skipped below.
		String failed = json("vungle_bonus", "REWARD_FAILED_MESSAGE", "INCOMPLETE");
		// A click leaves out the tracked dismissal, as in the sibling networks.
		assertEquals(unity("track_incentivized_reward_failed_to_grant_listener(" + failed + ")",
			"incentivized_reward_failed_to_grant_listener(" + failed + ")",
			"track_incentivized_clicked_listener(Vungle_vungle_bonus)",
			"incentivized_clicked_listener(Vungle_vungle_bonus)",
			"incentivized_dismissed_listener(Vungle_vungle_bonus)"), messages().subList(6, messages().size()));
	}

	@Test
	public void load_waits_for_playable_ad_or_fails_when_unavailable() throws Exception
	{
		idle();
		VunglePub.getInstance().playAd(); // whatever ad the SDK had is used up
		m_vungle.request_incentivized(REQUEST, true);
		// Before init the SDK has no playable ad, so the request stays pending and Unity hears
		// nothing.
		assertFalse(m_vungle.has_cached_incentivized());
		assertEquals(Collections.emptyList(), messages());
		// Once init makes an ad playable, the pending request is reported as cached.
		GCVungleAndroid.init("vungle_app");
		idle();
		assertTrue(m_vungle.has_cached_incentivized());

		VunglePub.getInstance().playAd();
		m_vungle.request_incentivized(REQUEST, true);
		// The unavailable event goes to every listener, and the pending request reports it as a
		// failed load.
		for (EventListener listener : sdk_listeners()) listener.onAdUnavailable("no fill");
		VunglePub.getInstance().init(m_activity, "vungle_app"); // an ad after the failure is not reported
		idle();
		assertEquals(unity("track_incentivized_loaded_listener(Vungle_vungle_bonus)",
			"incentivized_loaded_listener(Vungle_vungle_bonus)",
			"track_incentivized_failed_to_load_listener(Vungle_vungle_bonus)",
			"incentivized_failed_to_load_listener(Vungle_vungle_bonus)"), messages());
	}

	@Test
	public void destroy_stops_events_until_next_load() throws Exception
	{
		idle();
		VunglePub.getInstance().playAd();
		m_vungle.request_incentivized(REQUEST, true);
		// destroy comes between the request and the ad becoming available, so the init below
		// reports nothing.
		m_vungle.destroy();
		GCVungleAndroid.init("vungle_app");
		idle();
		assertEquals(Collections.emptyList(), messages());

		m_vungle.request_incentivized(REQUEST, false);
		end_ad(true, false);
		// 8 is four events as track_ and plain pairs: loaded, displayed, reward granted and
		// dismissed.
		assertEquals(8, messages().size());
	}

	@Test
	public void mopub_vungle_reward_reaches_mopub() throws Exception
	{
		GCVungleAndroid.init("vungle_app");
		idle();
		Map<String, String> server_extras = new HashMap<String, String>();
		server_extras.put("GC_PROVIDER_NAME", "Vungle");
		// Routes MoPub ad unit "vungle_mopub_unit" to GCCustomIncentivized, with server extras
		// naming Vungle as provider.
		StandInAdServerTable.put("vungle_mopub_unit", GCCustomIncentivized.class.getName(), server_extras);
		final List<String> heard = new ArrayList<String>();
		MoPub.initializeRewardedVideo(m_activity);
		MoPub.setRewardedVideoListener((MoPubRewardedVideoListener) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] { MoPubRewardedVideoListener.class }, (proxy, method, args) ->
			{
				// The last argument is checked because onRewardedVideoCompleted carries its
				// MoPubReward last; success and amount are appended to that entry only.
				Object last = args[args.length - 1];
				heard.add(method.getName() + (last instanceof MoPubReward
					? " " + ((MoPubReward) last).isSuccessful() + " " + ((MoPubReward) last).getAmount() : ""));
				return null;
			}));

		m_vungle.request_incentivized(REQUEST, true); // the game's own Vungle ad waits, cached
		MoPub.loadRewardedVideo("vungle_mopub_unit");
		// Answers the AdSystem request the MoPub custom event sent to Unity.
		answer_ad_requests();
		MoPub.showRewardedVideo("vungle_mopub_unit");
		// Goes to every SDK listener, including the game's own request cached above, yet MoPub
		// must still see its complete reward.
		end_ad(true, false);
		assertEquals(asList("onRewardedVideoLoadSuccess", "onRewardedVideoStarted",
			"onRewardedVideoCompleted true 1", "onRewardedVideoClosed"), heard);
		// MoPub's ad is not the game's own: the bridge tells Unity nothing of its show or reward.
		assertFalse(messages().toString().matches(".*DEFAULT.incentivized_(displayed|reward).*"));
	}
}

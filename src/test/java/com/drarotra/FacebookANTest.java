/*
 * Drives GCFacebookANAndroid's interstitial path from a Unity-style JSON request to the messages
 * Unity receives, which UnityScripts.messages records as strings such as
 * DEFAULT.interstitial_loaded_listener(FacebookAN_level). Each request names a provider id, which
 * is the cache key, and a placement alias, which follows the FacebookAN_ prefix in every message.
 * A request with precache true only loads and keeps the ad. With precache false it shows the ad,
 * either at once or after the load that idle runs. The last test reaches the same class through
 * GCAdCommon's generic request for a platform interstitial.
 */
package com.drarotra;

import static com.drarotra.UnityScripts.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class FacebookANTest
{
	/**
	 * Each test uses provider ids of its own, so no assertion depends on what another test left
	 * cached.
	 */
	private GCFacebookANAndroid m_facebook = GCFacebookANAndroid.instance();

	@Before
	public void start()
	{
		start_player();
	}

	/**
	 * True when any recorded message contains part as a substring.
	 */
	private static boolean sent(String part)
	{
		for (String message : messages()) if (message.contains(part)) return true;
		return false;
	}

	@Test
	public void request_interstitial_loads_then_shows()
	{
		m_facebook.request_interstitial("{\"GC_PROVIDER_ID\":\"facebook_level\",\"GC_PLACEMENT_ALIAS\":\"level\"}", false);
		// idle runs the queued load and then the show that a precache false request asks for.
		idle();
		assertTrue(sent(".interstitial_loaded_listener(FacebookAN_level)"));
		assertTrue(sent(".interstitial_displayed_listener(FacebookAN_level)"));
		assertFalse(m_facebook.has_cached_interstitial("facebook_level"));
	}

	@Test
	public void precache_true_only_loads_and_the_next_request_shows_the_cached_ad()
	{
		String json = "{\"GC_PROVIDER_ID\":\"facebook_cached\",\"GC_PLACEMENT_ALIAS\":\"cached\"}";
		m_facebook.request_interstitial(json, true);
		idle();
		assertTrue(sent(".interstitial_loaded_listener(FacebookAN_cached)"));
		assertFalse(sent("displayed_listener(FacebookAN_cached)"));
		assertTrue(m_facebook.has_cached_interstitial("facebook_cached"));
		assertFalse(m_facebook.has_cached_interstitial("facebook_never_requested"));
		// There is no idle here: with an ad already cached, the show happens within this call on
		// the test's thread.
		m_facebook.request_interstitial(json, false);
		assertTrue(sent(".interstitial_displayed_listener(FacebookAN_cached)"));
		assertFalse(m_facebook.has_cached_interstitial("facebook_cached"));
	}

	/** Unity asks twice before the UI thread shows the cached ad: the second show finds nothing loaded. */
	@Test
	public void a_show_with_nothing_loaded_only_reports_the_failure() throws Exception
	{
		String json = "{\"GC_PROVIDER_ID\":\"facebook_twice\",\"GC_PLACEMENT_ALIAS\":\"twice\"}";
		m_facebook.request_interstitial(json, true);
		idle();
		// Both requests come from a non-main thread, so both shows are queued; the first takes the
		// cached ad and the second finds none.
		on_unity_thread(() -> {
			m_facebook.request_interstitial(json, false);
			m_facebook.request_interstitial(json, false);
		});
		idle();
		List<String> sent = messages();
		assertEquals(1, sent.stream().filter(message -> message.contains(".track_interstitial_displayed_listener(FacebookAN_twice)")).count());
		// The second show reports a load failure, and it is the last message sent.
		assertEquals("DEFAULT.interstitial_failed_to_load_listener(FacebookAN_twice)", sent.get(sent.size() - 1));
	}

	@Test
	public void a_request_missing_a_key_is_only_logged()
	{
		m_facebook.request_interstitial("{\"GC_PLACEMENT_ALIAS\":\"no_id\"}", false);
		m_facebook.request_interstitial("{\"GC_PROVIDER_ID\":\"facebook_no_alias\"}", false);
		idle();
		assertFalse(sent("FacebookAN_"));
		assertFalse(m_facebook.has_cached_interstitial("facebook_no_alias"));
		// Errors go to the DraroTra tag with an ERROR: prefix, and each missing key stops its
		// request before anything reaches Unity.
		List<String> log = ShadowLog.getLogsForTag("DraroTra").stream().map(item -> item.msg).collect(Collectors.toList());
		assertTrue(log.contains("ERROR: GCFacebookANAndroid missing GC_PROVIDER_ID."));
		assertTrue(log.contains("ERROR: GCFacebookANAndroid missing placement alias."));
	}

	@Test
	public void create_platform_interstitial_answers_gc_ad_common() throws Exception
	{
		// A one-element array lets the anonymous owner store the result, because a captured local
		// must be effectively final.
		final PlatformInterstitial[] ad = new PlatformInterstitial[1];
		HashMap<String, String> request = new HashMap<String, String>();
		request.put(GCAdCommon.JSON_PROVIDER_ID_KEY, "facebook_mopub");
		request.put(GCAdCommon.JSON_PLACEMENT_ALIAS_KEY, "mopub");
		GCAdCommon.request_platform_interstitial("FacebookAN", request, new PlatformInterstitialOwner()
		{
			public void set_platform_interstitial(PlatformInterstitial interstitial) { ad[0] = interstitial; }
		});
		// The platform interstitial reaches the owner only once answer_ad_requests has replied to
		// the pending request.
		answer_ad_requests();
		assertEquals("mopub", ((FacebookANPlatformInterstitial) ad[0]).get_placement_alias());
	}
}

/*
 * Exercises the PlayHaven interstitial bridge under Robolectric by calling GCPlayHavenAndroid as
 * game code would. UnityScripts.idle runs the work the bridge posts to the main looper, and the
 * tests then read back what reached Unity through UnityScripts.messages. The tests cover a full
 * cache, show and dismiss cycle, a MoPub custom event that loads through GCAdCommon's server
 * extras, a show issued before its load completes, a duplicate cache, and a failed load. Each test
 * uses its own alias and placement id, so heard and get_interstitial only see that test's
 * placement.
 */
package com.drarotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;
import com.playhaven.android.Placement;
import com.playhaven.android.PlayHavenException;
import com.playhaven.android.view.FullScreen;
import com.playhaven.android.view.PlayHavenView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PlayHavenTest
{
	private final GCPlayHavenAndroid m_playhaven = GCPlayHavenAndroid.instance();

	/** How many times Unity heard the event for "PlayHaven_" + alias. */
	private static int heard(String event, String alias)
	{
		int count = 0;
		for (String message : UnityScripts.messages())
		{
			// The leading dot keeps track_ events out:
			// "X.track_interstitial_loaded_listener(PlayHaven_menu)" ends in
			// "_interstitial_loaded_listener(...)", not ".interstitial_loaded_listener(...)", so
			// only the untracked event is counted.
			if (message.endsWith("." + event + "(PlayHaven_" + alias + ")"))
			{
				count++;
			}
		}
		return count;
	}

	@Test
	public void unity_caches_shows_and_hears_the_dismissal()
	{
		GCUnityPlayerActivity activity = UnityScripts.start_player();
		m_playhaven.init("playhaven_secret", "playhaven_token");
		m_playhaven.cache_interstitial("playhaven_menu", "playhaven_id_menu");
		// The loaded event is checked only after idle, which runs the callbacks the load posted to
		// the main looper.
		UnityScripts.idle();
		assertEquals(1, heard("interstitial_loaded_listener", "playhaven_menu"));
		assertTrue(m_playhaven.has_cached_interstitial("playhaven_id_menu"));

		m_playhaven.show_interstitial("playhaven_menu", "playhaven_id_menu");
		// This takes the started intent off the shadow's queue; its intent is kept because
		// receiveResult below must name the same intent to route the result back.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(PlayHavenActivityListener.INTERSTITIAL_REQUEST_CODE, started.requestCode);
		assertEquals(FullScreen.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(1, heard("interstitial_displayed_listener", "playhaven_menu"));
		// Showing uses up the cached ad, so the placement no longer reports one.
		assertFalse(m_playhaven.has_cached_interstitial("playhaven_id_menu"));

		// The extras are the ones the result handler reads: the placement tag picks the
		// interstitial, and the dismiss type says how it closed.
		Intent result = new Intent().putExtra("placementTag", "playhaven_id_menu")
			.putExtra("dismissType", PlayHavenView.DismissType.NoThanks);
		// Delivers the result to the player activity's onActivityResult with the request code of
		// the started intent.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
		assertEquals(1, heard("interstitial_dismissed_listener", "playhaven_menu"));
		// Used once: the next cache makes a new one.
		assertNull(m_playhaven.get_interstitial("playhaven_id_menu"));
	}

	@Test
	public void mopub_loads_its_interstitial_through_ad_common() throws Exception
	{
		GCUnityPlayerActivity activity = UnityScripts.start_player();
		final List<String> heard_by_mopub = new ArrayList<String>();
		CustomEventInterstitial.CustomEventInterstitialListener listener = new CustomEventInterstitial.CustomEventInterstitialListener()
		{
			public void onInterstitialLoaded() { heard_by_mopub.add("loaded"); }
			public void onInterstitialFailed(MoPubErrorCode code) { heard_by_mopub.add("failed"); }
			public void onInterstitialShown() { heard_by_mopub.add("shown"); }
			public void onInterstitialClicked() { heard_by_mopub.add("clicked"); }
			public void onLeaveApplication() { heard_by_mopub.add("left"); }
			public void onInterstitialDismissed() { heard_by_mopub.add("dismissed"); }
		};
		Map<String, String> server_extras = new HashMap<String, String>();
		server_extras.put(GCAdCommon.JSON_PROVIDER_ID_KEY, "playhaven_id_mopub");
		server_extras.put(GCAdCommon.JSON_PLACEMENT_ALIAS_KEY, "playhaven_mopub");

		// Local extras are left empty; the provider id and placement alias come only from the
		// server extras.
		new CustomInterstitialPlayHaven().loadInterstitial(activity, listener, new HashMap<String, Object>(), server_extras);
		// Answers the AdSystem request the custom event sent to Unity, then runs the main looper
		// so the load can finish.
		UnityScripts.answer_ad_requests();

		// A MoPub-driven load reaches Unity only as the track_ event under the alias from the
		// server extras.
		assertEquals(1, heard("track_interstitial_loaded_listener", "playhaven_mopub"));
		// The MoPub listener must hear exactly one callback, the load, and no show or failure.
		assertEquals(List.of("loaded"), heard_by_mopub);
	}

	@Test
	public void a_show_before_the_load_finishes_shows_on_load()
	{
		GCUnityPlayerActivity activity = UnityScripts.start_player();
		// Cached first, shown while loading.
		m_playhaven.cache_interstitial("playhaven_early", "playhaven_id_early");
		m_playhaven.show_interstitial("playhaven_early", "playhaven_id_early");
		// Shown with nothing cached.
		m_playhaven.show_interstitial("playhaven_cold", "playhaven_id_cold");
		// peek leaves the queue untouched; nothing may start before the looper has run the loads.
		assertNull(shadowOf(activity).peekNextStartedActivityForResult());

		UnityScripts.idle();
		assertEquals(1, heard("interstitial_displayed_listener", "playhaven_early"));
		assertEquals(1, heard("interstitial_displayed_listener", "playhaven_cold"));
		// Two interstitial activities start after idle, one per placement, both under the
		// PlayHaven request code.
		assertEquals(PlayHavenActivityListener.INTERSTITIAL_REQUEST_CODE, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		assertEquals(PlayHavenActivityListener.INTERSTITIAL_REQUEST_CODE, shadowOf(activity).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void a_second_cache_while_loading_starts_no_second_load()
	{
		UnityScripts.start_player();
		m_playhaven.cache_interstitial("playhaven_twice", "playhaven_id_twice");
		PlayHavenPlatformInterstitial first = m_playhaven.get_interstitial("playhaven_id_twice");
		m_playhaven.cache_interstitial("playhaven_twice", "playhaven_id_twice");
		UnityScripts.idle();

		// The second cache call must keep the first object rather than replace it with a new load.
		assertSame(first, m_playhaven.get_interstitial("playhaven_id_twice"));
		assertEquals(1, heard("interstitial_loaded_listener", "playhaven_twice"));
	}

	@Test
	public void a_failed_load_frees_the_placement() throws Exception
	{
		UnityScripts.start_player();
		m_playhaven.cache_interstitial("playhaven_fail", "playhaven_id_fail");
		PlayHavenPlatformInterstitial failed = m_playhaven.get_interstitial("playhaven_id_fail");
		// Plays the SDK's failure callback by hand, passing the Placement the interstitial holds
		// privately in m_placement.
		failed.contentFailed((Placement) UnityScripts.field(failed, "m_placement"), new PlayHavenException("no fill"));
		assertEquals(1, heard("interstitial_failed_to_load_listener", "playhaven_fail"));
		assertNull(m_playhaven.get_interstitial("playhaven_id_fail"));

		m_playhaven.cache_interstitial("playhaven_fail", "playhaven_id_fail");
		// After the failure the placement is free, so caching again builds a new interstitial.
		assertNotSame(failed, m_playhaven.get_interstitial("playhaven_id_fail"));
	}
}

/*
 * Exercises GCMoPubAndroid and the MoPub custom events. Each ad unit registered in
 * StandInAdServerTable names a custom event class and its server extras, and a request for that ad
 * unit runs that custom event. The GC custom events ask Unity, through AdSystem.request_ messages,
 * for the network named by GC_PROVIDER_NAME. answer_ad_requests replies to those requests; the
 * mediated ad then loads and shows, and Unity hears MoPub_<alias> messages while the network
 * reports under its own name. The last interstitial and rewarded adapters are kept in static
 * fields of GCMoPubAndroid, and rewards flow from the network's object through its
 * GenericIncentivizedDelegate back to Unity as JSON.
 */
package com.drarotra;

import static com.drarotra.UnityScripts.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.jirbo.adcolony.AdColony;
import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.StandInAdServerTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MoPubTest
{
	private GCMoPubAndroid m_mopub = GCMoPubAndroid.instance();
	private Activity m_activity;

	@Before
	public void start()
	{
		// The activity is kept so tests can load banners into it and pause and resume it.
		m_activity = start_player();
	}

	/** The kept adapters outlive the test; later players' onResume must not reach them. */
	@After
	public void forget_adapters()
	{
		// Clearing both statics here runs even when a test fails.
		GCMoPubAndroid.set_interstitial_adapter(null);
		GCMoPubAndroid.set_incentivized_adapter(null);
	}

	private static Map<String, String> extras(String... keys_and_values)
	{
		Map<String, String> extras = new HashMap<String, String>();
		// Strings are read as key-then-value pairs; an odd count throws
		// ArrayIndexOutOfBoundsException on the last key.
		for (int i = 0; i < keys_and_values.length; i += 2) extras.put(keys_and_values[i], keys_and_values[i + 1]);
		return extras;
	}

	/** Sets up an ad unit on MoPub's dashboard (the stand-in's ad server table). */
	private static void ad_unit(String id, String custom_event, String... server_extras)
	{
		// The class name gets the com.drarotra. prefix, so callers pass only the simple name.
		StandInAdServerTable.put(id, "com.drarotra." + custom_event, extras(server_extras));
	}

	private static String json(String id, String alias)
	{
		return "{\"GC_PROVIDER_ID\":\"" + id + "\",\"GC_PLACEMENT_ALIAS\":\"" + alias + "\"}";
	}

	/** How many messages to Unity hold all the parts. */
	private static int sent(String... parts)
	{
		int found = 0;
		for (String message : messages())
		{
			boolean all = true;
			// A message counts only if it contains every part; with no parts, every message
			// counts.
			for (String part : parts) all &= message.contains(part);
			if (all) found++;
		}
		return found;
	}

	/** The mediated network's ad that MoPub keeps, and the project's object it reports rewards to. */
	private static PlatformIncentivized mediated_incentivized() throws Exception
	{
		// Only the last rewarded adapter is kept, so this reads the ad of the most recent request.
		return (PlatformIncentivized) field(GCMoPubAndroid.class, "s_incentivized_adapter");
	}

	private static GenericIncentivizedDelegate reward_delegate() throws Exception
	{
		return (GenericIncentivizedDelegate) field(mediated_incentivized(), "m_generic_delegate");
	}

	/** What a banner custom event tells MoPub's banner view. */
	private static class BannerView implements CustomEventBanner.CustomEventBannerListener
	{
		/**
		 * m_loaded and m_failed keep only the last callback, while m_loads counts every load so
		 * that a double delivery shows.
		 */
		View m_loaded;
		int m_loads;
		MoPubErrorCode m_failed;

		public void onBannerLoaded(View bannerView) { m_loaded = bannerView; m_loads++; }
		public void onBannerFailed(MoPubErrorCode errorCode) { m_failed = errorCode; }
		public void onBannerClicked() {}
		public void onLeaveApplication() {}
	}

	private BannerView gc_banner(String... server_extras)
	{
		BannerView view = new BannerView();
		// The local extras are empty, so only the server extras steer the custom event.
		new GCCustomBanner().loadBanner(m_activity, view, new HashMap<String, Object>(), extras(server_extras));
		return view;
	}

	@Test
	public void interstitial_custom_events_get_their_network_ad_from_unity_and_show_it_under_the_alias() throws Exception
	{
		ad_unit("mopub_admob_unit", "CustomInterstitialAdMob");
		// The game's AdColony setup (GCAdColonyAndroid.init_adcolony) configures the ad unit's zone.
		AdColony.configure(m_activity, "store:google", "mopub_app", "mopub_zone");
		// The AdColony unit passes the configured zone as its provider id.
		ad_unit("mopub_adcolony_unit", "GCCustomInterstitial", "GC_PROVIDER_NAME", "AdColony", "GC_PROVIDER_ID", "mopub_zone");
		m_mopub.request_interstitial(json("mopub_admob_unit", "mopub_level"), false);
		m_mopub.request_interstitial(json("mopub_adcolony_unit", "mopub_bonus"), false);
		// Neither custom event loads by itself: each has asked Unity for its network's ad, and
		// nothing loads until that request is answered.
		assertEquals(2, sent("AdSystem.request_interstitial("));
		answer_ad_requests();
		List<String> heard = new ArrayList<String>();
		for (String message : messages()) if (message.endsWith("(MoPub_mopub_level)")) heard.add(message);
		// Under the MoPub alias the load comes before the display. The AdMob network tracks its
		// display under the same alias, with its own prefix.
		assertEquals("DEFAULT.interstitial_loaded_listener(MoPub_mopub_level)", heard.get(0));
		assertEquals("DEFAULT.interstitial_displayed_listener(MoPub_mopub_level)", heard.get(1));
		assertEquals(1, sent(".track_interstitial_displayed_listener(AdMob_mopub_level)"));
		assertEquals(1, sent(".interstitial_loaded_listener(MoPub_mopub_bonus)"));
		assertTrue(sent(".interstitial_displayed_listener(MoPub_mopub_bonus)") > 0);
		// The kept interstitial adapter belongs to mopub_bonus, the later of the two requests.
		assertEquals("mopub_bonus", ((PlatformInterstitial) field(GCMoPubAndroid.class, "s_interstitial_adapter")).get_placement_alias());
	}

	@Test
	public void rewarded_custom_events_bring_the_network_reward_or_its_refusal_to_unity_from_mopub() throws Exception
	{
		ad_unit("mopub_chartboost_unit", "CustomIncentivizedChartboost", "GC_PROVIDER_ID", "mopub_location");
		m_mopub.request_incentivized(json("mopub_chartboost_unit", "mopub_gold"), false);
		answer_ad_requests();
		assertEquals(1, sent(".incentivized_loaded_listener(MoPub_mopub_gold)"));
		assertEquals(1, sent(".incentivized_displayed_listener(MoPub_mopub_gold)"));
		// Chartboost's completion for the unit's location with amount 5 must reach Unity as a
		// grant under MoPub's name and the MoPub alias, with the amount as the string "5".
		GCChartboostAndroid.chartboost_sdk_delegate().didCompleteRewardedVideo("mopub_location", 5);
		assertEquals(1, sent(".incentivized_reward_granted_listener({", "\"GC_PROVIDER_NAME\":\"MoPub\"", "\"GC_PLACEMENT_ALIAS\":\"mopub_gold\"", "\"REWARD_AMOUNT\":\"5\""));

		GCAppLovinAndroid.init_applovin();
		ad_unit("mopub_applovin_unit", "GCCustomIncentivized", "GC_PROVIDER_NAME", "AppLovin");
		m_mopub.request_incentivized(json("mopub_applovin_unit", "mopub_gems"), false);
		answer_ad_requests();
		assertEquals(1, sent(".incentivized_displayed_listener(MoPub_mopub_gems)"));
		((AppLovinPlatformIncentivized) mediated_incentivized()).userRewardRejected(null, new HashMap<String, String>());
		// The kept adapter is now the AppLovin object, and its rejection callback becomes a
		// failure carrying REWARD_FAILED_MESSAGE, with no grant sent.
		assertEquals(1, sent(".incentivized_reward_failed_to_grant_listener({", "\"GC_PROVIDER_NAME\":\"MoPub\"", "\"GC_PLACEMENT_ALIAS\":\"mopub_gems\"", "REWARD_FAILED_MESSAGE"));
		assertEquals(0, sent(".incentivized_reward_granted_listener(", "mopub_gems"));
	}

	@Test
	public void banner_custom_events_each_hand_mopub_their_own_loaded_admob_view() throws Exception
	{
		// Two loading together, then the game's own AdMob banner: each hears only its own load.
		BannerView gc_view = gc_banner("GC_PROVIDER_NAME", "AdMob");
		BannerView admob_view = new BannerView();
		new CustomBannerAdMob().loadBanner(m_activity, admob_view, new HashMap<String, Object>(), extras());
		// answer_ad_requests replies to both custom events' banner requests, which are the two
		// AdSystem.request_banner messages counted below.
		answer_ad_requests();
		// The game's own AdMob banner is then shown directly, and it is the only banner that
		// reports banner_loaded to Unity.
		GCAdMobAndroid.instance().init_banner("admob-banner-unit");
		GCAdMobAndroid.instance().banner_enable(30, 0);
		idle();
		assertEquals(2, sent("AdSystem.request_banner(", "\"GC_PROVIDER_NAME\":\"AdMob\""));
		assertEquals(1, sent(".banner_loaded_listener(AdMob)"));
		// Each listener got exactly one load and the two AdView objects differ, so no view was
		// handed to both.
		assertEquals(1, gc_view.m_loads);
		assertEquals(1, admob_view.m_loads);
		assertTrue(gc_view.m_loaded instanceof AdView);
		assertTrue(admob_view.m_loaded instanceof AdView);
		assertNotSame(gc_view.m_loaded, admob_view.m_loaded);
		assertNull(gc_view.m_failed);
	}

	@Test
	public void resuming_the_player_closes_a_mediated_inmobi_interstitial_for_mopub() throws Exception
	{
		ad_unit("mopub_inmobi_unit", "CustomInterstitialInMobi", "GC_PROVIDER_ID", "1234");
		m_mopub.request_interstitial(json("mopub_inmobi_unit", "mopub_pause"), false);
		answer_ad_requests();
		assertEquals(1, sent(".interstitial_displayed_listener(MoPub_mopub_pause)"));
		assertEquals(0, sent(".interstitial_dismissed_listener(MoPub_mopub_pause)"));
		// Back from the ad's own activity: Android pauses and resumes the player through Instrumentation.
		new Instrumentation().callActivityOnPause(m_activity);
		new Instrumentation().callActivityOnResume(m_activity);
		// After the pause and resume, the MoPub alias reports the dismissal, although no SDK close
		// callback was played.
		assertEquals(1, sent(".interstitial_dismissed_listener(MoPub_mopub_pause)"));
	}

	@Test
	public void ad_units_without_a_valid_provider_name_or_not_on_the_ad_server_fail() throws Exception
	{
		// With no GC_PROVIDER_NAME the banner fails with ADAPTER_NOT_FOUND. Vungle, or AdMob
		// spelled in lower case, gives ADAPTER_CONFIGURATION_ERROR, so names must match exactly,
		// case included.
		assertEquals(MoPubErrorCode.ADAPTER_NOT_FOUND, gc_banner().m_failed);
		assertEquals(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR, gc_banner("GC_PROVIDER_NAME", "Vungle").m_failed);
		assertEquals(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR, gc_banner("GC_PROVIDER_NAME", "admob").m_failed);
		ad_unit("mopub_nameless_interstitial", "GCCustomInterstitial");
		ad_unit("mopub_banner_only_rewarded", "GCCustomIncentivized", "GC_PROVIDER_NAME", "AdMob");
		m_mopub.request_interstitial(json("mopub_nameless_interstitial", "mopub_nameless"), false);
		m_mopub.request_incentivized(json("mopub_banner_only_rewarded", "mopub_banner_only"), false);
		// Neither custom event asks Unity for an ad, because the interstitial has no name and
		// AdMob is not accepted for rewarded ads. Each reports a load failure under its alias
		// instead.
		assertEquals(0, sent("AdSystem.request_"));
		assertEquals(1, sent(".interstitial_failed_to_load_listener(MoPub_mopub_nameless)"));
		assertEquals(1, sent(".incentivized_failed_to_load_listener(MoPub_mopub_banner_only)"));
		// A typo in the game's ad unit id: MoPub's ad server has no ad for it.
		m_mopub.request_interstitial(json("bb-int-not-on-dashboard", "mopub_typo"), false);
		m_mopub.request_incentivized(json("bb-rew-not-on-dashboard", "mopub_typo"), false);
		// Ad unit ids that are not in the table fail the same way, with one failure message each.
		assertEquals(1, sent(".interstitial_failed_to_load_listener(MoPub_mopub_typo)"));
		assertEquals(1, sent(".incentivized_failed_to_load_listener(MoPub_mopub_typo)"));
	}

	@Test
	public void a_valid_forced_provider_name_replaces_the_servers_and_an_invalid_one_is_ignored() throws Exception
	{
		try
		{
			// The forced names are statics, so the finally block sets them back to empty for later
			// tests.
			GCMoPubAndroid.s_debug_forced_provider_name_banner = "InMobi";
			GCMoPubAndroid.s_debug_forced_provider_name_interstitial = "Chartboost";
			GCMoPubAndroid.s_debug_forced_provider_name_incentivized = "AdMob";
			gc_banner("GC_PROVIDER_NAME", "AdMob");
			ad_unit("mopub_forced_interstitial", "GCCustomInterstitial", "GC_PROVIDER_NAME", "AdMob");
			ad_unit("mopub_forced_rewarded", "GCCustomIncentivized", "GC_PROVIDER_NAME", "AppLovin");
			m_mopub.request_interstitial(json("mopub_forced_interstitial", "mopub_forced"), true);
			m_mopub.request_incentivized(json("mopub_forced_rewarded", "mopub_forced"), true);
			// The banner and interstitial requests carry the forced names instead of the server's.
			// The forced AdMob for rewarded ads is ignored, and the server's AppLovin is kept.
			assertEquals(1, sent("AdSystem.request_banner(", "\"GC_PROVIDER_NAME\":\"InMobi\""));
			assertEquals(1, sent("AdSystem.request_interstitial(", "\"GC_PROVIDER_NAME\":\"Chartboost\""));
			assertEquals(1, sent("AdSystem.request_incentivized(", "\"GC_PROVIDER_NAME\":\"AppLovin\""));
		}
		finally
		{
			GCMoPubAndroid.s_debug_forced_provider_name_banner = "";
			GCMoPubAndroid.s_debug_forced_provider_name_interstitial = "";
			GCMoPubAndroid.s_debug_forced_provider_name_incentivized = "";
		}
	}

	/** The custom events grant a whole REWARD_AMOUNT; a missing or fractional one fails. */
	@Test
	public void reward_json_needs_a_whole_amount() throws Exception
	{
		ad_unit("mopub_parse_gc", "GCCustomIncentivized", "GC_PROVIDER_NAME", "Chartboost", "GC_PROVIDER_ID", "mopub_parse_gc_location");
		ad_unit("mopub_parse_chartboost", "CustomIncentivizedChartboost", "GC_PROVIDER_ID", "mopub_parse_location");
		// The same checks run for the generic rewarded custom event and for the Chartboost one.
		// The alias equals the unit id, so the counts can filter on it.
		for (String unit : new String[] {"mopub_parse_gc", "mopub_parse_chartboost"})
		{
			m_mopub.request_incentivized(json(unit, unit), true);
			answer_ad_requests();
			// A payload with no REWARD_AMOUNT and one with 2.5 each fail, and 25 is granted,
			// giving two failures and one grant per unit.
			reward_delegate().incentivized_reward_earned(mediated_incentivized(), "{\"GC_PLACEMENT_ALIAS\":\"x\"}");
			reward_delegate().incentivized_reward_earned(mediated_incentivized(), "{\"REWARD_AMOUNT\":\"2.5\"}");
			reward_delegate().incentivized_reward_earned(mediated_incentivized(), "{\"REWARD_AMOUNT\":\"25\"}");
			assertEquals(2, sent(".incentivized_reward_failed_to_grant_listener(", "\"" + unit + "\""));
			assertEquals(1, sent(".incentivized_reward_granted_listener(", "\"" + unit + "\"", "\"REWARD_AMOUNT\":\"25\""));
		}
	}

	/** cache true only loads; a later request shows the loaded ad now, or reports it loaded again. */
	@Test
	public void cache_true_keeps_the_ad_for_a_later_request() throws Exception
	{
		ad_unit("mopub_cache_interstitial", "CustomInterstitialAdMob");
		ad_unit("mopub_cache_rewarded", "CustomIncentivizedChartboost", "GC_PROVIDER_ID", "mopub_cache_location");
		m_mopub.request_interstitial(json("mopub_cache_interstitial", "mopub_ci"), true);
		m_mopub.request_incentivized(json("mopub_cache_rewarded", "mopub_cr"), true);
		answer_ad_requests();
		// After precache loads, has_cached_interstitial and has_cached_incentivized answer by ad
		// unit id, not by alias.
		assertTrue(m_mopub.has_cached_interstitial("mopub_cache_interstitial"));
		assertTrue(m_mopub.has_cached_incentivized("mopub_cache_rewarded"));
		assertFalse(m_mopub.has_cached_incentivized("mopub_never_requested"));
		assertEquals(0, sent("displayed_listener("));
		// A second precache request while the ad is still loaded asks for nothing new and reports
		// loaded again.
		m_mopub.request_interstitial(json("mopub_cache_interstitial", "mopub_ci"), true);
		m_mopub.request_incentivized(json("mopub_cache_rewarded", "mopub_cr"), true);
		assertEquals(2, sent(".interstitial_loaded_listener(MoPub_mopub_ci)"));
		assertEquals(2, sent(".incentivized_loaded_listener(MoPub_mopub_cr)"));
		// A show request takes the cached ad under its new alias, and idle is needed before the
		// display messages arrive.
		m_mopub.request_interstitial(json("mopub_cache_interstitial", "mopub_ci_now"), false);
		m_mopub.request_incentivized(json("mopub_cache_rewarded", "mopub_cr_now"), false);
		idle();
		assertEquals(1, sent(".track_interstitial_displayed_listener(AdMob_mopub_ci_now)"));
		assertEquals(1, sent(".interstitial_displayed_listener(MoPub_mopub_ci_now)"));
		assertEquals(1, sent(".incentivized_displayed_listener(MoPub_mopub_cr_now)"));
		assertFalse(m_mopub.has_cached_interstitial("mopub_cache_interstitial"));
		assertFalse(m_mopub.has_cached_incentivized("mopub_cache_rewarded"));
		// Only the first two loads asked Unity for ads; the later requests reused the cached ones.
		assertEquals(2, sent("AdSystem.request_"));
	}
}

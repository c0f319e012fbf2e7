/*
 * Drives the GCAdMobAndroid singleton under Robolectric and checks both what Unity hears and the
 * views and state the class builds. Banners are placed in a RelativeLayout over the player's
 * content view, then reloaded, hidden, shown and removed. Interstitials are loaded, cached by ad
 * unit id and shown, and each request's alias names the ad in Unity messages as AdMob_<alias>.
 * Listener messages go to the Unity object named by set_callback_object and are read back through
 * heard(). Private fields such as m_banner and m_interstitials are read by reflection through
 * UnityScripts.field, and idle() must run before any check that depends on work queued for the UI
 * thread.
 */
package com.drarotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdMobTest
{
	private static final String ALIAS = GCAdCommon.JSON_PLACEMENT_ALIAS_KEY;
	private static final String ID = GCAdCommon.JSON_PROVIDER_ID_KEY;

	private GCUnityPlayerActivity m_player;
	private final GCAdMobAndroid m_admob = GCAdMobAndroid.instance();

	@Before
	public void start()
	{
		m_player = UnityScripts.start_player();
		// Routes this object's listener messages to a Unity object named AdMobTest, the prefix
		// heard() filters on.
		m_admob.set_callback_object("AdMobTest");
		Logger.set_log_level(Logger.LOG_LEVEL.ERROR.getValue());
	}

	/** What Unity's AdMobTest object heard. */
	private static List<String> heard()
	{
		// Strips the AdMobTest. prefix, so entries read as method(argument), for example
		// banner_loaded_listener(AdMob), in the order they were sent.
		List<String> heard = new ArrayList<String>();
		for (String message : UnityScripts.messages())
		{
			if (message.startsWith("AdMobTest."))
			{
				heard.add(message.substring("AdMobTest.".length()));
			}
		}
		return heard;
	}

	/**
	 * Reads the pairs two at a time as key then value, so json(ALIAS, "x", ID, "y") gives a
	 * two-entry object; an odd count throws at pairs[i + 1]. Key order in the output follows
	 * HashMap and is not fixed.
	 */
	private static String json(String... pairs)
	{
		Map<String, String> table = new HashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2)
		{
			table.put(pairs[i], pairs[i + 1]);
		}
		return new Gson().toJson(table);
	}

	/**
	 * The view of the private m_banner, read by reflection; this throws a NullPointerException
	 * once m_banner is null.
	 */
	private View banner_view() throws Exception
	{
		return ((PlatformBanner) UnityScripts.field(m_admob, "m_banner")).get_view();
	}

	@Test
	public void banner_sits_over_the_player_reloads_hides_shows_and_goes() throws Exception
	{
		// The second argument of banner_enable picks the edge: 1 places the banner at the top
		// here, and 0 places it at the bottom in the tests below.
		m_admob.init_banner("admob-banner-unit");
		m_admob.use_smart_banners(true);
		m_admob.banner_enable(30, 1);
		// Runs the UI-thread work that banner_enable queued, which builds and loads the banner.
		UnityScripts.idle();

		View view = banner_view();
		RelativeLayout layout = (RelativeLayout) view.getParent();
		assertSame(m_player.findViewById(android.R.id.content), layout.getParent());
		assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, layout.getGravity());
		assertSame(AdSize.SMART_BANNER, UnityScripts.field(view, "m_ad_size"));
		// Each load sends a tracked message and then a plain one, both naming the provider AdMob.
		assertEquals(Arrays.asList("track_banner_loaded_listener(AdMob)", "banner_loaded_listener(AdMob)"), heard());

		m_admob.banner_next();
		UnityScripts.idle();
		// banner_next loads again into the same view: two more messages arrive, and the layout
		// still holds only that view.
		assertEquals(4, heard().size());
		assertSame(view, layout.getChildAt(0));
		assertEquals(1, layout.getChildCount());

		m_admob.banner_hide();
		// Hide and show take effect without idle() and toggle the layout, not the view.
		assertEquals(View.GONE, layout.getVisibility());
		m_admob.banner_show();
		assertEquals(View.VISIBLE, layout.getVisibility());

		m_admob.banner_disable();
		// banner_disable detaches the view at once and leaves the layout empty.
		assertNull(view.getParent());
		assertEquals(0, layout.getChildCount());
	}

	/** Unity's calls run before the UI thread: each queued task finds the banner as the one before left it. */
	@Test
	public void banner_disabled_reloaded_and_disabled_again_from_unity_thread() throws Exception
	{
		m_admob.init_banner("admob-banner-unit");
		m_admob.banner_enable(30, 0);
		UnityScripts.idle();
		View view = banner_view();

		// The result is no banner and a detached view, and the reload between the two disables
		// sends no loaded messages.
		UnityScripts.on_unity_thread(() -> {
			m_admob.banner_disable();
			m_admob.banner_next();
			m_admob.banner_disable();
		});
		UnityScripts.idle();
		assertNull(UnityScripts.field(m_admob, "m_banner"));
		assertNull(view.getParent());
		assertEquals(Arrays.asList("track_banner_loaded_listener(AdMob)", "banner_loaded_listener(AdMob)"), heard());
	}

	@Test
	public void plain_banner_at_the_bottom_and_a_failed_load_reaches_unity() throws Exception
	{
		m_admob.init_banner("admob-banner-unit");
		m_admob.use_smart_banners(false);
		m_admob.banner_enable(30, 0);
		UnityScripts.idle();

		View view = banner_view();
		// With smart banners off the plain BANNER size is used, and 0 gives bottom gravity.
		assertSame(AdSize.BANNER, UnityScripts.field(view, "m_ad_size"));
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((RelativeLayout) view.getParent()).getGravity());

		((AdListener) UnityScripts.field(view, "m_listener")).onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
		// The banner's AdListener was called with a no-fill code, as the SDK would call it; the
		// failure reaches Unity as a tracked and a plain message after the load pair.
		assertEquals(Arrays.asList("track_banner_loaded_listener(AdMob)", "banner_loaded_listener(AdMob)",
				"track_banner_failed_to_load_listener(AdMob)", "banner_failed_to_load_listener(AdMob)"), heard());
	}

	@Test
	public void interstitial_without_cache_loads_then_shows_on_the_default_id()
	{
		// The default unit id is used because the JSON below carries no ID.
		m_admob.init_interstitial("admob-default-unit");
		// Without cache the ad loads and is shown at once, leaving nothing cached.
		m_admob.request_interstitial(json(ALIAS, "admob_level_end"), false);
		UnityScripts.idle();

		assertEquals(Arrays.asList("track_interstitial_loaded_listener(AdMob_admob_level_end)", "interstitial_loaded_listener(AdMob_admob_level_end)",
				"track_interstitial_displayed_listener(AdMob_admob_level_end)", "interstitial_displayed_listener(AdMob_admob_level_end)"), heard());
		assertFalse(m_admob.has_cached_interstitial("admob-default-unit"));
	}

	@Test
	public void cached_interstitial_only_loads_until_asked_without_cache()
	{
		// With cache true the ad only loads, and it stays cached under its unit id.
		m_admob.request_interstitial(json(ALIAS, "admob_menu", ID, "admob-cache-unit"), true);
		UnityScripts.idle();
		assertEquals(Arrays.asList("track_interstitial_loaded_listener(AdMob_admob_menu)", "interstitial_loaded_listener(AdMob_admob_menu)"), heard());
		assertTrue(m_admob.has_cached_interstitial("admob-cache-unit"));

		// A later request without cache shows the cached ad right away, without idle(); its plain
		// displayed message is the fourth one heard, after the load pair and the tracked display.
		m_admob.request_interstitial(json(ALIAS, "admob_menu", ID, "admob-cache-unit"), false);
		assertEquals("interstitial_displayed_listener(AdMob_admob_menu)", heard().get(3));
		assertFalse(m_admob.has_cached_interstitial("admob-cache-unit"));
	}

	@Test
	public void only_the_close_of_a_clicked_interstitial_sends_no_tracked_dismissal() throws Exception
	{
		// Two views of the same unit: the first is clicked, through onAdLeftApplication, before it
		// closes, and the second only closes. Both count as displayed, but only the close of the
		// unclicked view sends a tracked dismissal.
		for (int view = 0; view < 2; view++)
		{
			m_admob.request_interstitial(json(ALIAS, "admob_clicked", ID, "admob-clicked-unit"), false);
			UnityScripts.idle();
			// m_interstitials maps a unit id to its InterstitialPlacementInfo, from which the live
			// ad is taken so its callbacks can be invoked directly.
			Map<?, ?> placements = (Map<?, ?>) UnityScripts.field(m_admob, "m_interstitials");
			AdMobPlatformInterstitial ad = (AdMobPlatformInterstitial) ((InterstitialPlacementInfo) placements.get("admob-clicked-unit")).get_platform_interstitial();
			if (view == 0)
			{
				ad.onAdLeftApplication();
			}
			ad.onAdClosed();
		}
		assertEquals(2, Collections.frequency(heard(), "interstitial_displayed_listener(AdMob_admob_clicked)"));
		assertEquals(1, Collections.frequency(heard(), "track_interstitial_dismissed_listener(AdMob_admob_clicked)"));
	}

	@Test
	public void interstitial_request_without_alias_is_only_logged()
	{
		// A request without an alias sends nothing to Unity, caches nothing and only logs an
		// error.
		m_admob.request_interstitial(json(ID, "admob-no-alias-unit"), false);
		UnityScripts.idle();

		assertTrue(heard().isEmpty());
		assertFalse(m_admob.has_cached_interstitial("admob-no-alias-unit"));
		boolean logged = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DraroTra"))
		{
			logged |= item.msg.contains("GCAdMobAndroid missing placement alias.");
		}
		assertTrue(logged);
	}

	@Test
	public void test_mode_names_this_device_by_the_md5_of_its_android_id() throws Exception
	{
		// Sets the Android id that enable_test_mode reads to name this device as a test device.
		Settings.Secure.putString(m_player.getContentResolver(), Settings.Secure.ANDROID_ID, "admob0123456789ab");
		m_admob.enable_test_mode();
		// With cache true nothing is shown; the request builder is read straight after the call,
		// so it exists on the placement without idle().
		m_admob.request_interstitial(json(ALIAS, "admob_test", ID, "admob-test-unit"), true);

		Map<?, ?> placements = (Map<?, ?>) UnityScripts.field(m_admob, "m_interstitials");
		PlatformInterstitial interstitial = ((InterstitialPlacementInfo) placements.get("admob-test-unit")).get_platform_interstitial();
		Object builder = UnityScripts.field(interstitial, "m_adrequest_builder");
		// md5("admob0123456789ab"), upper-cased
		assertEquals(Collections.singleton("3D62C230E5A3FB26C223EB60CF13753E"), UnityScripts.field(builder, "m_test_devices"));
	}
}

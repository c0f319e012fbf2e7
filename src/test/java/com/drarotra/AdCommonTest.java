/*
 * Checks how GCAdCommon routes ad requests. Each banner, interstitial or incentivized request map
 * gets a provider name and a guid written into it, and is then sent to Unity as an
 * AdSystem.request_* message that carries the map as JSON. The ad the provider later creates for
 * that guid is handed to the owner that asked. One Owner collects every answer into m_answers in
 * arrival order, so the assertions read answers by index. A second answer, or an answer for an
 * unknown guid, is only logged, and provider names are matched exactly for each ad kind.
 */
package com.drarotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdCommonTest
{
	/** What a Custom* MoPub event is to GCAdCommon: the owner that asked. */
	private final List<Object> m_answers = new ArrayList<Object>();

	/**
	 * Inner rather than static, so its callbacks can append to the enclosing test's m_answers; one
	 * object serves all three owner roles.
	 */
	private class Owner implements PlatformBannerOwner, PlatformInterstitialOwner, PlatformIncentivizedOwner
	{
		public void set_platform_banner(PlatformBanner banner) { m_answers.add(banner); }
		public void set_platform_interstitial(PlatformInterstitial interstitial) { m_answers.add(interstitial); }
		public void set_platform_incentivized(PlatformIncentivized incentivized) { m_answers.add(incentivized); }
	}

	/**
	 * Returns a mutable map because GCAdCommon writes the provider name and guid into the caller's
	 * map, as the asserts after the requests show.
	 */
	private static Map<String, String> request(String key, String value)
	{
		Map<String, String> request = new HashMap<String, String>();
		request.put(key, value);
		return request;
	}

	/**
	 * True if any message under the DraroTra tag contains text as a substring; ShadowLog keeps
	 * every entry from the test so far, so earlier lines count too.
	 */
	private static boolean logged(String text)
	{
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DraroTra"))
		{
			if (item.msg.contains(text))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Keeps only messages sent to Unity's AdSystem object, in the order they were sent.
	 */
	private static List<String> ad_system_messages()
	{
		List<String> requests = new ArrayList<String>();
		for (String message : UnityScripts.messages())
		{
			if (message.startsWith("AdSystem."))
			{
				requests.add(message);
			}
		}
		return requests;
	}

	@Before
	public void start()
	{
		UnityScripts.start_player();
		// Resets Logger to ERROR before each test.
		Logger.set_log_level(Logger.LOG_LEVEL.ERROR.getValue());
	}

	@Test
	public void each_request_goes_to_ad_system_and_its_answer_reaches_the_owner() throws Exception
	{
		Owner owner = new Owner();
		Map<String, String> banner = request(GCAdCommon.JSON_PROVIDER_ID_KEY, "adcommon-banner-unit");
		Map<String, String> interstitial = request(GCAdCommon.JSON_PLACEMENT_ALIAS_KEY, "adcommon_level_end");
		Map<String, String> incentivized = request(GCAdCommon.JSON_PLACEMENT_ALIAS_KEY, "adcommon_reward");
		GCAdCommon.request_platform_banner(GCAdCommon.PROVIDER_NAME_ADMOB, banner, owner);
		GCAdCommon.request_platform_interstitial(GCAdCommon.PROVIDER_NAME_ADMOB, interstitial, owner);
		GCAdCommon.request_platform_incentivized(GCAdCommon.PROVIDER_NAME_APPLOVIN, incentivized, owner);

		assertEquals("AdMob", banner.get(GCAdCommon.JSON_PROVIDER_NAME_KEY));
		assertEquals("AppLovin", incentivized.get(GCAdCommon.JSON_PROVIDER_NAME_KEY));
		assertNotNull(interstitial.get(GCAdCommon.JSON_GUID_KEY));
		Gson gson = new Gson();
		List<String> expected = new ArrayList<String>();
		// Built after the requests returned, so the JSON includes the provider name and guid that
		// GCAdCommon added; the list also pins the three messages to the order of the calls.
		expected.add("AdSystem.request_banner(" + gson.toJson(banner) + ")");
		expected.add("AdSystem.request_interstitial(" + gson.toJson(interstitial) + ")");
		expected.add("AdSystem.request_incentivized(" + gson.toJson(incentivized) + ")");
		assertEquals(expected, ad_system_messages());

		// Replays the AdSystem requests as Unity would, so each provider creates its ad and
		// GCAdCommon hands it to the owner in request order: index 0 is the banner, 1 the
		// interstitial, 2 the incentivized.
		UnityScripts.answer_ad_requests();
		assertEquals(3, m_answers.size());
		assertTrue(m_answers.get(0) instanceof AdMobPlatformBanner);
		// The placement alias given in the request reaches the created ad.
		assertEquals("adcommon_level_end", ((AdMobPlatformInterstitial) m_answers.get(1)).get_placement_alias());
		assertEquals("adcommon_reward", ((AppLovinPlatformIncentivized) m_answers.get(2)).get_placement_alias());
	}

	@Test
	public void a_second_answer_or_an_unknown_guid_is_only_logged() throws Exception
	{
		Owner owner = new Owner();
		Map<String, String> banner = request(GCAdCommon.JSON_PROVIDER_ID_KEY, "adcommon-twice-unit");
		GCAdCommon.request_platform_banner(GCAdCommon.PROVIDER_NAME_ADMOB, banner, owner);
		String json = new Gson().toJson(banner);
		// Answers the banner request directly with the same JSON, guid included, as the provider's
		// create path would.
		GCAdMobAndroid.instance().create_platform_banner(json);
		assertEquals(1, m_answers.size());
		assertFalse(logged("had no PlatformBannerOwner"));

		// A second answer for the guid already served adds nothing to m_answers, so the owner is
		// held for one answer only; the interstitial and the null incentivized below go to a guid
		// that was never requested.
		GCAdMobAndroid.instance().create_platform_banner(json);
		GCAdCommon.set_platform_interstitial("AdMob", "adcommon-unknown-guid", new AdMobPlatformInterstitial("adcommon-unit", "adcommon_alias"));
		GCAdCommon.set_platform_incentivized("AppLovin", "adcommon-unknown-guid", null);
		assertEquals(1, m_answers.size());
		assertTrue(logged("had no PlatformBannerOwner"));
		assertTrue(logged("had no PlatformInterstitialOwner"));
		// The incentivized check matches the text PlatformIncentiveOwner, as the log writes it.
		assertTrue(logged("had no PlatformIncentiveOwner"));
	}

	@Test
	public void provider_names_are_checked_exactly_against_each_kind()
	{
		// Names must match exactly for that ad kind: FacebookAN and Vungle pass, while AdMob for
		// incentivized, Facebook, lower-case admob and null all return false without throwing.
		assertTrue(GCAdCommon.is_valid_provider_name(GCAdCommon.AdPresentationType.BANNER, "AdMob"));
		assertTrue(GCAdCommon.is_valid_provider_name(GCAdCommon.AdPresentationType.INTERSTITIAL, "FacebookAN"));
		assertTrue(GCAdCommon.is_valid_provider_name(GCAdCommon.AdPresentationType.INCENTIVIZED, "Vungle"));
		assertFalse(GCAdCommon.is_valid_provider_name(GCAdCommon.AdPresentationType.INCENTIVIZED, "AdMob"));
		assertFalse(GCAdCommon.is_valid_provider_name(GCAdCommon.AdPresentationType.INTERSTITIAL, "Facebook"));
		assertFalse(GCAdCommon.is_valid_provider_name(GCAdCommon.AdPresentationType.BANNER, "admob"));
		assertFalse(GCAdCommon.is_valid_provider_name(GCAdCommon.AdPresentationType.BANNER, null));
	}
}

/*
 * Checks that GCAppsFlyer passes events to the AppsFlyer SDK, seen through the SDK's log lines
 * under the AppsFlyer tag. It also checks that any event sent before initialize, or without a
 * name, is dropped with an error.
 */
package com.drarotra;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppsFlyerTest
{
	@Test
	public void tracked_events_reach_the_sdk_with_their_names_and_values()
	{
		UnityScripts.start_player();
		GCAppsFlyer.initialize("appsflyer_key", "appsflyer_advertising_id");
		GCAppsFlyer.track_event("appsflyer_tutorial_done");
		// Value, purchase and level calls become af_quantity, af_purchase with af_revenue, and
		// af_level_achieved with af_level.
		GCAppsFlyer.track_event_with_value("appsflyer_coins", 5);
		GCAppsFlyer.track_purchase(1.5f);
		GCAppsFlyer.track_player_level(3);

		assertEquals(Arrays.asList(Log.INFO + ":sendTracking key=appsflyer_key customer_user_id=appsflyer_advertising_id",
				Log.INFO + ":trackEvent appsflyer_tutorial_done null",
				Log.INFO + ":trackEvent appsflyer_coins {af_quantity=5}",
				Log.INFO + ":trackEvent af_purchase {af_revenue=1.5}",
				Log.INFO + ":trackEvent af_level_achieved {af_level=3}"), LoggerTest.logged("AppsFlyer"));
	}

	@Test
	public void events_before_initialize_or_without_a_name_are_dropped_and_logged() throws Exception
	{
		UnityScripts.start_player();
		Logger.set_log_level(Logger.LOG_LEVEL.ERROR.getValue());
		// Clears earlier log lines so the lists below hold only this test's lines.
		ShadowLog.clear();
		// s_initialized stays true once any test initialized: this test starts as a new process would.
		Field initialized = GCAppsFlyer.class.getDeclaredField("s_initialized");
		initialized.setAccessible(true);
		// A static field, hence the null target.
		initialized.setBoolean(null, false);

		// Sent before initialize, so it is dropped; of these four calls only initialize's
		// sendTracking reaches the SDK.
		GCAppsFlyer.track_player_level(2);
		GCAppsFlyer.initialize("appsflyer_key", "appsflyer_advertising_id");
		GCAppsFlyer.track_event("");
		GCAppsFlyer.track_event(null);

		assertEquals(Arrays.asList(Log.INFO + ":sendTracking key=appsflyer_key customer_user_id=appsflyer_advertising_id"), LoggerTest.logged("AppsFlyer"));
		String empty = Log.ERROR + ":ERROR: GCAppsFlyer: Could not track event; event_name was null or empty!";
		assertEquals(Arrays.asList(Log.ERROR + ":ERROR: GCAppsFlyer: System not initialized before attempting to track an event; dropping event. Is your activity set up correctly?",
				empty, empty), LoggerTest.logged("DraroTra"));
	}
}

/*
 * Checks how the game starts. GCStartupActivity turns a launcher intent into a start of
 * GCUnityPlayerActivity and then finishes. GCUnityPlayerActivity relays its lifecycle callbacks to
 * classes that the manifest meta-data names. The nested classes stand for such listener classes,
 * and they record their calls in one shared static list whose order the last test asserts.
 */
package com.drarotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartupTest
{
	/** A lifecycle listener as a game adds one: a class named in the manifest's meta-data. */
	public static class RelayedTo
	{
		/**
		 * Static because the listener callbacks are static; Fails writes here too, so one list
		 * holds the order across both classes.
		 */
		static List<String> s_calls = new ArrayList<String>();

		public static void onCreate(Bundle saved) { s_calls.add("RelayedTo.onCreate"); }
		public static void onResume() { s_calls.add("RelayedTo.onResume"); }
		public static void onPause() { s_calls.add("RelayedTo.onPause"); }
		public static void onActivityResult(int request, int result, Intent data) { s_calls.add("RelayedTo.onActivityResult " + request); }
		public static void onDestroy() { s_calls.add("RelayedTo.onDestroy"); }
	}

	/** A listener that fails in every callback. */
	public static class Fails
	{
		/**
		 * The call is recorded before the throw, so the assertion can prove Fails.onCreate ran and
		 * that RelayedTo still ran after it.
		 */
		public static void onCreate(Bundle saved) { RelayedTo.s_calls.add("Fails.onCreate"); throw new IllegalStateException("fails"); }
		/**
		 * Throws without recording, and Fails has no other callbacks, so the expected list holds
		 * no other Fails entries.
		 */
		public static void onResume() { throw new IllegalStateException("fails"); }
	}

	private static Intent launcher_intent()
	{
		// The "level" extra lets the first test check that the launcher's extras are copied onto
		// the player's intent.
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).putExtra("level", "3");
	}

	@Test
	public void launcher_starts_the_player_with_its_extras_and_finishes()
	{
		// setup drives create, start and resume, so the startup activity has already decided and
		// finished by the time it is returned.
		GCStartupActivity startup = Robolectric.buildActivity(GCStartupActivity.class, launcher_intent()).setup().get();

		Intent started = shadowOf(startup).getNextStartedActivity();
		assertEquals(GCUnityPlayerActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("3", started.getStringExtra("level"));
		assertTrue(startup.isFinishing());

		GCUnityPlayerActivity player = Robolectric.buildActivity(GCUnityPlayerActivity.class, started).setup().get();
		// The player registers itself with NativeUtilities once it is set up.
		assertEquals(player, NativeUtilities.get_activity());
	}

	@Test
	public void launcher_intent_into_a_running_task_starts_no_second_player()
	{
		ActivityController<GCStartupActivity> controller = Robolectric.buildActivity(GCStartupActivity.class, launcher_intent());
		// Must be set before setup, so onCreate sees an activity that is not its task's root, as
		// when the app is already running.
		shadowOf(controller.get()).setIsTaskRoot(false);
		GCStartupActivity startup = controller.setup().get();

		assertNull(shadowOf(startup).getNextStartedActivity());
		assertTrue(startup.isFinishing());
	}

	@Test
	public void player_relays_its_lifecycle_to_the_manifest_listeners_past_one_that_fails()
	{
		String package_name = RuntimeEnvironment.getApplication().getPackageName();
		Bundle meta_data = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(package_name).applicationInfo.metaData;
		// The two values differ in case, and the expected list shows both classes called, so the
		// value matches regardless of case.
		meta_data.putString(Fails.class.getName(), "UnityPlayerActivityProxy");
		meta_data.putString(RelayedTo.class.getName(), "unityplayeractivityproxy");
		// Cleared so only this test's calls are compared.
		RelayedTo.s_calls.clear();

		ActivityController<GCUnityPlayerActivity> player = Robolectric.buildActivity(GCUnityPlayerActivity.class).setup();
		// The number in the expected onActivityResult entry is this request code, passed through
		// unchanged.
		shadowOf(player.get()).callOnActivityResult(PlayHavenActivityListener.INTERSTITIAL_REQUEST_CODE, Activity.RESULT_CANCELED,
				new Intent().putExtra("placementTag", "startup_unknown_placement"));
		// onStop is absent from the expected list because RelayedTo defines no onStop.
		player.pause().stop().destroy();

		assertEquals("[Fails.onCreate, RelayedTo.onCreate, RelayedTo.onResume, RelayedTo.onActivityResult 9665236, RelayedTo.onPause, RelayedTo.onDestroy]",
				RelayedTo.s_calls.toString());
		// The manifest's own PlayHavenActivityListener got the same activity result.
		boolean heard = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DraroTra"))
		{
			// This log line shows the manifest's PlayHavenActivityListener was given the result
			// and looked up the unknown tag.
			heard |= item.msg.contains("could not find an interstitial with placement tag startup_unknown_placement");
		}
		assertTrue(heard);
	}
}

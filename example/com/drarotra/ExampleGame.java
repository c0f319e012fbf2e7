/*
 * Drives the plug-in end to end under Robolectric. A launcher intent starts GCStartupActivity, and
 * the activity it asks Android to start is then built from the intent it sent. Calls standing in
 * for the game's scripts set the log level and request an AdMob interstitial. After the main
 * looper is drained, every log line tagged "Unity" is printed, which is how the messages meant for
 * Unity are seen.
 */
package com.drarotra;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The example, run with `mvn -q -Pexample test`: Robolectric plays Android, and this class does
 * what Android's launcher and a game's Unity scripts do with the plug-in, then prints what the
 * plug-in sent to Unity. The ad comes from the Google Mobile Ads stand-in in stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame
{
	@Test
	public void play()
	{
		// Android's launcher starts the launcher activity, with an extra.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).putExtra("launched_from", "example");
		// setup() takes the activity through create, start and resume, so whatever it starts in
		// those steps is recorded by its shadow.
		GCStartupActivity startup = Robolectric.buildActivity(GCStartupActivity.class, launch).setup().get();

		// It asks for the Unity player activity, and Android brings that up.
		Intent player = shadowOf(startup).getNextStartedActivity();
		System.out.println("launcher started " + player.getComponent().getShortClassName() + " with launched_from=" + player.getStringExtra("launched_from"));
		Robolectric.buildActivity(GCUnityPlayerActivity.class, player).setup();

		// The game's Unity scripts: log level, then an AdMob interstitial shown as soon as it loads.
		Logger.set_log_level(Logger.LOG_LEVEL.DEBUG.getValue());
		GCAdMobAndroid.instance().init_interstitial("example-interstitial-unit");
		GCAdMobAndroid.instance().request_interstitial("{\"GC_PLACEMENT_ALIAS\":\"level_end\",\"GC_PROVIDER_ID\":\"example-interstitial-unit\"}", false);

		// The ad network answers on the main thread.
		shadowOf(Looper.getMainLooper()).idle();

		// Only log lines with the tag "Unity" are read; the plug-in's other logging is not
		// printed.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
		{
			System.out.println("sent to Unity: " + item.msg);
		}
	}
}

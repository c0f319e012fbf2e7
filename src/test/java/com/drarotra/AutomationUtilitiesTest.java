/*
 * Checks two helpers of GCAutomationUtilitiesAndroid. output_step_taken appends one time-stamped
 * line per call to a file in the app's files directory, and writes nothing for an empty or null
 * file name. press_hardware_back and press_hardware_menu inject a down key event and an up key
 * event from a thread other than the main one. KeyRecorder replaces Robolectric's input manager
 * for the whole class to capture those events.
 */
package com.drarotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.input.InputManagerGlobal;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.InputEvent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputManagerGlobal;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AutomationUtilitiesTest.KeyRecorder.class)
public class AutomationUtilitiesTest
{
	/**
	 * Robolectric's input manager drops injected keys (no activity sees them); this records each
	 * one as "<key code>/<action>/<sent on the main thread>".
	 */
	@Implements(InputManagerGlobal.class)
	public static class KeyRecorder extends ShadowInputManagerGlobal
	{
		/**
		 * Synchronized because keys are added from the injecting thread while the test thread
		 * polls the size.
		 */
		static final List<String> s_keys = Collections.synchronizedList(new ArrayList<String>());

		@Implementation
		protected boolean injectInputEvent(InputEvent event, int mode)
		{
			KeyEvent key = (KeyEvent) event;
			// Records, for example, 4/0/false: key code, action, then whether the main looper was
			// current.
			s_keys.add(key.getKeyCode() + "/" + key.getAction() + "/" + (Looper.myLooper() == Looper.getMainLooper()));
			return true;
		}

		/** Waits up to 5 s for count keys, and returns them. */
		static List<String> keys(int count) throws InterruptedException
		{
			// Polls 500 times at 10 ms; returns a copy even if fewer than count keys arrived, so
			// the assertion shows what did come.
			for (int i = 0; i < 500 && s_keys.size() < count; i++)
			{
				Thread.sleep(10);
			}
			return new ArrayList<String>(s_keys);
		}
	}

	@Test
	public void output_step_taken_appends_one_time_stamped_line_per_call() throws Exception
	{
		GCUnityPlayerActivity activity = UnityScripts.start_player();
		// A game that targets Android 7 or later, where files may not be opened world-readable
		activity.getApplicationInfo().targetSdkVersion = 34;
		List<String> files = Arrays.asList(activity.fileList());
		GCAutomationUtilitiesAndroid.instance().output_step_taken("", "automation skipped");
		GCAutomationUtilitiesAndroid.instance().output_step_taken(null, "automation skipped");
		// Empty and null names leave the files directory unchanged.
		assertEquals(files, Arrays.asList(activity.fileList()));

		// Steps taken in a time zone where it is now half past midnight
		TimeZone zone = TimeZone.getDefault();
		// The offset puts local time at about 00:30. If it is 10:00 UTC, now % day is 36,000,000
		// ms and the offset is 1,800,000 minus that, minus 9.5 hours, which maps 10:00 UTC to
		// 00:30.
		TimeZone.setDefault(new SimpleTimeZone((int) (30 * DateUtils.MINUTE_IN_MILLIS - System.currentTimeMillis() % DateUtils.DAY_IN_MILLIS), "half past midnight"));
		try
		{
			GCAutomationUtilitiesAndroid.instance().output_step_taken("automation_steps.txt", "automation step 1");
			GCAutomationUtilitiesAndroid.instance().output_step_taken("automation_steps.txt", "automation step 2");
		}
		finally
		{
			// Restored in finally, so later tests see the original default zone.
			TimeZone.setDefault(zone);
		}

		List<String> lines = Files.readAllLines(new File(activity.getFilesDir(), "automation_steps.txt").toPath());
		assertEquals(2, lines.size());
		for (int i = 0; i < 2; i++)
		{
			// 00:3 followed by a digit accepts 00:30 to 00:39, so each line must show the hour set
			// above.
			assertTrue(lines.get(i), lines.get(i).matches("\\w{3} \\d\\d \\d\\d - 00:3\\d:\\d\\d\\.\\d{3} automation step " + (i + 1)));
		}
	}

	@Test
	public void hardware_back_and_menu_are_sent_from_a_thread_of_their_own() throws Exception
	{
		UnityScripts.start_player();
		// The static list outlives each test, so it is emptied first.
		KeyRecorder.s_keys.clear();
		GCAutomationUtilitiesAndroid.instance().press_hardware_back();
		// Back is key code 4 with action 0 (down) and then 1 (up), and false means not on the main
		// looper. Menu, key code 82, is appended after it, since the list is not cleared between
		// presses.
		assertEquals(Arrays.asList("4/0/false", "4/1/false"), KeyRecorder.keys(2));
		GCAutomationUtilitiesAndroid.instance().press_hardware_menu();
		assertEquals(Arrays.asList("4/0/false", "4/1/false", "82/0/false", "82/1/false"), KeyRecorder.keys(4));
	}
}

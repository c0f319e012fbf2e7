/*
 * Checks DeviceUtilities under Robolectric. Each test first starts the Unity player with
 * UnityScripts.start_player, then reads storage paths, display metrics and the vendor and
 * advertiser ids, copies files, or drives the helpers that act on the UI thread. Static state
 * inside DeviceUtilities and the classes it uses keeps its value between tests in the same
 * sandbox, so set_static resets it where a test needs a first call or a fresh process. from_unity
 * makes calls from a non-main thread, and UnityScripts.idle later runs what those calls queued on
 * the main looper.
 */
package com.drarotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.unity3d.player.UnityPlayer;

import junit.framework.AssertionFailedError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AutomationUtilitiesTest.KeyRecorder.class)
public class DeviceUtilitiesTest
{
	/**
	 * Writes a static field by reflection, private ones included. getDeclaredField finds only
	 * fields declared on type itself, not inherited ones, and set with a null target throws
	 * NullPointerException if the field is not static.
	 */
	private static void set_static(Class<?> type, String name, Object value) throws Exception
	{
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Runs call on a thread of its own, as Unity's scripts do, and waits for it. */
	private static void from_unity(Runnable call) throws InterruptedException
	{
		// Because of the join, the call has fully returned before the test goes on, so anything it
		// posted to the main looper is already queued.
		Thread thread = new Thread(call);
		thread.start();
		thread.join();
	}

	@Test
	public void storage_paths_are_the_activitys_and_empty_without_one()
	{
		GCUnityPlayerActivity activity = UnityScripts.start_player();
		assertEquals(activity.getFilesDir().getAbsolutePath(), DeviceUtilities.get_internal_storage_path());
		assertEquals(activity.getExternalFilesDir(null).getAbsolutePath(), DeviceUtilities.get_external_storage_path());

		// With no current activity both getters have nothing to ask, and each returns an empty
		// string instead of failing.
		UnityPlayer.currentActivity = null;
		assertEquals("", DeviceUtilities.get_internal_storage_path());
		assertEquals("", DeviceUtilities.get_external_storage_path());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void display_metrics_and_dips()
	{
		UnityScripts.start_player();
		// The xhdpi qualifier gives density 2.0, so the 360 x 640 dp screen is 720 x 1280 pixels;
		// with that density convert_pixel_to_dip(50) returns 50 x 2 = 100.
		DisplayMetrics metrics = DeviceUtilities.get_display_resolution();
		assertEquals(Arrays.asList(720, 1280, 2.0f), Arrays.asList(metrics.widthPixels, metrics.heightPixels, metrics.density));
		assertEquals(100, DeviceUtilities.convert_pixel_to_dip(50));
	}

	@Test
	public void vendor_id_stays_the_same_across_calls_and_process_restarts() throws Exception
	{
		UnityScripts.start_player();
		// Resetting s_open_udid_init makes the next call go through initialisation again, whatever
		// earlier tests left behind.
		set_static(DeviceUtilities.class, "s_open_udid_init", false);
		String id = DeviceUtilities.gcapi_get_vendor_id();
		assertFalse(id.isEmpty());
		assertEquals(id, DeviceUtilities.gcapi_get_vendor_id());

		// A new process: nothing in memory, only what the app kept.
		set_static(DeviceUtilities.class, "s_open_udid_init", false);
		// With the in-memory id cleared as well, the third call has to rebuild the same id from
		// what the app persisted.
		set_static(net.openudid.android.OpenUDID.class, "s_open_udid", null);
		assertEquals(id, DeviceUtilities.gcapi_get_vendor_id());
	}

	@Test
	public void advertiser_id_is_known_once_the_listeners_thread_fetched_it() throws Exception
	{
		// An empty advertising id means it has not been fetched yet, so the loop below waits for
		// the fetch started by this test's player.
		set_static(GooglePlayServicesActivityListener.class, "s_google_advertising_id", "");
		GCUnityPlayerActivity activity = UnityScripts.start_player();
		// Polls every 10 ms for at most 500 rounds, about five seconds, until the background fetch
		// has filled the id.
		for (int i = 0; i < 500 && DeviceUtilities.gcapi_get_advertiser_id().isEmpty(); i++)
		{
			Thread.sleep(10);
		}
		assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(activity).getId(), DeviceUtilities.gcapi_get_advertiser_id());
	}

	@Test
	public void internal_files_are_copied_to_external_storage_only_when_it_is_writeable() throws Exception
	{
		GCUnityPlayerActivity activity = UnityScripts.start_player();
		// The source folder lies beside the files directory, in the app's data directory; the copy
		// call names it only by its folder name.
		File source = new File(activity.getFilesDir().getParent(), "device_source");
		new File(source, "nested").mkdirs();
		Files.write(new File(source, "top.txt").toPath(), "device top".getBytes());
		Files.write(new File(source, "nested/inner.txt").toPath(), "device inner".getBytes());

		// While the media is read-only, the copy must not create the target folder at all.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		assertFalse(DeviceUtilities.is_external_storage_writeable());
		DeviceUtilities.copy_internal_files_to_external_storage("device_source", "device_copy");
		File copy = new File(activity.getExternalFilesDir(null), "device_copy");
		assertFalse(copy.exists());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(DeviceUtilities.is_external_storage_writeable());
		// Once the media is writable, the copy goes down into subfolders: both the top file and
		// the nested one arrive with their contents.
		DeviceUtilities.copy_internal_files_to_external_storage("device_source", "device_copy");
		assertEquals("device top", new String(Files.readAllBytes(new File(copy, "top.txt").toPath())));
		assertEquals("device inner", new String(Files.readAllBytes(new File(copy, "nested/inner.txt").toPath())));
	}

	@Test
	public void fatal_assert_fails_on_the_ui_thread() throws Exception
	{
		UnityScripts.start_player();
		// fatal_assert runs off the main thread here, so its failure only surfaces when idle runs
		// the task it posted.
		from_unity(() -> DeviceUtilities.fatal_assert("device broken"));
		assertEquals("device broken", assertThrows(AssertionFailedError.class, UnityScripts::idle).getMessage());

		from_unity(() -> DeviceUtilities.fatal_assert(null));
		// A null message still fails, and the failure text says a null string was passed.
		assertTrue(assertThrows(AssertionFailedError.class, UnityScripts::idle).getMessage().contains("null string passed"));
	}

	@Test
	public void simulate_back_button_sends_back_when_called_off_the_main_thread() throws Exception
	{
		UnityScripts.start_player();
		AutomationUtilitiesTest.KeyRecorder.s_keys.clear();
		// The test's own thread is Robolectric's main thread, and a call from there throws instead
		// of sending keys.
		assertThrows(RuntimeException.class, DeviceUtilities::simulate_back_button);
		from_unity(DeviceUtilities::simulate_back_button);
		// The two recorded entries carry 4, the value of KeyEvent.KEYCODE_BACK, first with 0 and
		// then with 1, the values of ACTION_DOWN and ACTION_UP.
		assertEquals(Arrays.asList("4/0/false", "4/1/false"), AutomationUtilitiesTest.KeyRecorder.keys(2));
	}
}

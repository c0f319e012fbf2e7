/*
 * Unity's message log is read back from Robolectric's ShadowLog entries under the tag "Unity".
 * answer_requests scans that whole log for "AdSystem.request_<kind>(json)" messages and calls the
 * named provider's create_platform_<kind> by reflection. s_answered_guids makes repeated scans
 * answer each request only once. on_unity_thread runs a script on a separate thread and rethrows
 * its failure, and idle then runs on the main looper whatever that work posted.
 */
package com.drarotra;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Test helper that plays the Unity player and the game's scripts: it starts the player activity,
 * reads what the plug-in sent to Unity, and answers AdSystem's requests.
 */
public class UnityScripts
{
	/**
	 * Holds each GUID already answered; messages() returns the whole log every time, so without it
	 * a second scan would answer old requests again.
	 */
	private static final Set<String> s_answered_guids = new HashSet<String>();

	/** Starts GCUnityPlayerActivity as Android would, from the manifest, up to onResume. */
	public static GCUnityPlayerActivity start_player()
	{
		return Robolectric.buildActivity(GCUnityPlayerActivity.class).setup().get();
	}

	/** Runs what the plug-in and the stand-ins posted to the main thread. */
	public static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Every message sent to Unity in this test, each as "object.method(message)". */
	public static List<String> messages()
	{
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
		{
			messages.add(item.msg);
		}
		return messages;
	}

	/** A game script's calls, which Unity makes on its own thread, not Android's UI thread. */
	public interface Script
	{
		void run() throws Exception;
	}

	/** Runs the script on a thread of its own, as Unity does, and waits for it. */
	public static void on_unity_thread(final Script script) throws Exception
	{
		// A one-slot array because the lambda can only capture effectively final locals; the
		// worker writes its exception here.
		final Exception[] failure = new Exception[1];
		Thread unity = new Thread(() -> {
			try
			{
				script.run();
			}
			catch (Exception e)
			{
				failure[0] = e;
			}
		});
		unity.start();
		// join makes the caller wait, so the script's effects and any failure are visible before
		// on_unity_thread returns.
		unity.join();
		if (failure[0] != null)
		{
			throw failure[0];
		}
	}

	/** As answer_ad_requests, with the answers made on Unity's thread. */
	public static void answer_ad_requests_on_unity_thread() throws Exception
	{
		// answer_requests fits Script because both run() and it throw Exception.
		on_unity_thread(UnityScripts::answer_requests);
		// idle runs on the test's own thread after the join, executing anything the script posted
		// to the main looper.
		idle();
	}

	public static void answer_ad_requests() throws Exception
	{
		answer_requests();
		idle();
	}

	/**
	 * Answers each new AdSystem.request_banner/interstitial/incentivized as the game's AdSystem
	 * script does: GC<provider>Android.instance().create_platform_<kind>(the request's JSON).
	 */
	private static void answer_requests() throws Exception
	{
		for (String message : messages())
		{
			if (!message.startsWith("AdSystem.request_"))
			{
				continue;
			}
			// For "AdSystem.request_interstitial({...})" the kind is "interstitial" (up to the
			// first '(') and the JSON is everything between that '(' and the final character.
			String kind = message.substring("AdSystem.request_".length(), message.indexOf('('));
			String json = message.substring(message.indexOf('(') + 1, message.length() - 1);
			Map<String, String> request = new Gson().fromJson(json, new TypeToken<Map<String, String>>(){}.getType());
			// Set.add returns false for a GUID seen before, so a request is answered at most once
			// across calls.
			if (s_answered_guids.add(request.get(GCAdCommon.JSON_GUID_KEY)))
			{
				// A provider name of "Vungle" resolves to com.drarotra.GCVungleAndroid.
				Class<?> provider = Class.forName("com.drarotra.GC" + request.get(GCAdCommon.JSON_PROVIDER_NAME_KEY) + "Android");
				// instance is static, hence the null target.
				Object instance = provider.getMethod("instance").invoke(null);
				provider.getMethod("create_platform_" + kind, String.class).invoke(instance, json);
			}
		}
	}

	/**
	 * A private field of one of the plug-in's objects: how a test reaches the object that an SDK
	 * holds as its listener, to make the SDK's callback on it.
	 */
	public static Object field(Object target, String name) throws Exception
	{
		// Passing a Class reads a static field of it; passing an object reads that object's field.
		Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
		while (true)
		{
			try
			{
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(target instanceof Class ? null : target);
			}
			catch (NoSuchFieldException e)
			{
				// Walks up the superclasses and rethrows once the search has passed Object.
				if (type.getSuperclass() == null)
				{
					throw e;
				}
				type = type.getSuperclass();
			}
		}
	}
}

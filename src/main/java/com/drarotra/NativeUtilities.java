/*
 * Static wrappers over UnityPlayer that the ad classes call to get the current activity and to
 * message Unity scripts.
 */
package com.drarotra;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

/**
 * The plug-in's link to the Unity player: its activity, and messages to Unity scripts.
 */
public class NativeUtilities
{
	public static Activity get_activity()
	{
		// Whichever activity Unity holds right now; callers here use it for contexts and to start
		// activities.
		return UnityPlayer.currentActivity;
	}

	/**
	 * Calls method on the Unity game object named object, with message as its one argument.
	 */
	public static void send_message(String object, String method, String message)
	{
		UnityPlayer.UnitySendMessage(object, method, message);
	}
}

// Stand-in for the Unity engine's UnityPlayer; not Unity itself. The game's Unity build ships the
// real class. Messages to Unity scripts are written to android.util.Log under the tag "Unity".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer
{
	public static Activity currentActivity;

	public static void UnitySendMessage(String object, String method, String message)
	{
		// No script receives the call, unlike Unity, which invokes the named method on the named
		// GameObject.
		Log.i("Unity", object + "." + method + "(" + message + ")");
	}
}

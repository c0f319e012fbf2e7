// Stand-in for the PlayHaven SDK's PlayHavenView; not the real SDK. Only its DismissType is used.
package com.playhaven.android.view;

public class PlayHavenView
{
	public enum DismissType
	{
		NoThanks,
		SelfClose,
		BackButton,
		Emergency
	}
}

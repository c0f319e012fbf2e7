// Stand-in for the PlayHaven SDK's OpenRequest; not the real SDK. It sends nothing (no network).
package com.playhaven.android.req;

import android.content.Context;

public class OpenRequest
{
	public void send(Context context)
	{
	}
}

// Stand-in for the PlayHaven SDK's full-screen content activity; not the real SDK. The intent
// carries the placement tag.
package com.playhaven.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.playhaven.android.Placement;

public class FullScreen extends Activity
{
	public static Intent createIntent(Context context, Placement placement)
	{
		return new Intent(context, FullScreen.class).putExtra("placementTag", placement.getPlacementTag());
	}
}

/*
 * Routes activity results for PlayHaven interstitials back to the interstitial that opened them,
 * found by the placement tag carried in the result Intent. Results with any other request code are
 * only logged at VERBOSE level.
 */
package com.drarotra;

import android.content.Intent;

import com.playhaven.android.view.PlayHavenView;

public class PlayHavenActivityListener
{
	public static final int INTERSTITIAL_REQUEST_CODE = 9665236;

	public static void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Logger.log(Logger.LOG_LEVEL.VERBOSE, "PlayHavenActivityListener: Got activity result with code " + requestCode);
		
		if (requestCode == INTERSTITIAL_REQUEST_CODE)
		{
			String placement = data.getStringExtra("placementTag");
			// The dismiss type is read only for the log; on_interstitial_dismissed receives just
			// the placement tag.
			PlayHavenView.DismissType dismissType = (PlayHavenView.DismissType)data.getSerializableExtra("dismissType");

			Logger.log(Logger.LOG_LEVEL.VERBOSE, "...and it was INTERSTITIAL_REQUEST_CODE, for placement " + placement + " with dismiss type " + dismissType);

			PlayHavenPlatformInterstitial interstitial = GCPlayHavenAndroid.instance().get_interstitial(placement);

			if (interstitial == null)
			{
				Logger.log(Logger.LOG_LEVEL.ERROR, "PlayHavenActivityListener could not find an interstitial with placement tag " + placement);
			}
			else
			{
				interstitial.on_interstitial_dismissed(placement);
			}
		}
	}
}

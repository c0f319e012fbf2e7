/*
 * Forwards activity resume to the AdColony SDK, passing the current activity.
 */
package com.drarotra;

import com.jirbo.adcolony.AdColony;

public class AdColonyActivityListener
{
    public static void onResume()
    {
        AdColony.resume(NativeUtilities.get_activity());
    }
}

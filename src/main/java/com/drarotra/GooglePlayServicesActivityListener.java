/*
 * Starts a background lookup of the advertising id and publishes the result through a volatile
 * static. Readers on any thread see either the empty default or the fetched id. onCreate needs the
 * Unity activity to exist already, because it takes the application context from it.
 */
package com.drarotra;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Fetches the Google advertising id when the player activity is created, and keeps it for
 * DeviceUtilities.gcapi_get_advertiser_id.
 */
public class GooglePlayServicesActivityListener
{
    /**
     * volatile because the worker thread writes it and other threads read it without locking; it
     * stays empty if the lookup fails.
     */
    private static volatile String s_google_advertising_id = "";

    /**
     * getAdvertisingIdInfo refuses the main thread, so the id is fetched on a thread of its own.
     */
    public static void onCreate(Bundle savedInstanceState)
    {
        // The context is taken on the calling thread and captured, so the worker thread never
        // reads the activity.
        final Context context = NativeUtilities.get_activity().getApplicationContext();
        Thread advertising_id_thread = new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    s_google_advertising_id = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                }
                catch (Exception e)
                {
                    // A failure is only logged; the id stays empty and nothing retries the lookup.
                    Logger.log(Logger.LOG_LEVEL.ERROR, "GooglePlayServicesActivityListener: Could not get the advertising id: " + e.toString());
                }
            }
        };
        advertising_id_thread.start();
    }

    /**
     * Empty until the id is known.
     */
    public static String get_google_advertising_id()
    {
        return s_google_advertising_id;
    }
}

/*
 * Wraps the AppsFlyer library in static calls. initialize sets the dev key, uses the given
 * advertising id as customer user id, sends tracking for the application context and marks the
 * wrapper ready. Every public track helper builds an optional map of AppsFlyer parameter names and
 * passes it to the private track_event. That method logs and drops the event if initialize has not
 * run or the name is null or empty.
 */
package com.drarotra;

import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class GCAppsFlyer
{
	private static boolean s_initialized = false;
	
    public static void initialize(String in_dev_key, String in_advertising_id)
    {
    	Logger.log(Logger.LOG_LEVEL.DEBUG, "Initializing GCAppsFlyer.");
        AppsFlyerLib.setAppsFlyerKey(in_dev_key);
        AppsFlyerLib.setCustomerUserId(in_advertising_id);
        AppsFlyerLib.sendTracking(NativeUtilities.get_activity().getApplicationContext());
        // Set only after the calls above return, so if one throws, events keep being dropped.
        s_initialized = true;
    }
    
    public static boolean is_appsflyer_initialized()
    {
    	return s_initialized;
    }
    
    private static void track_event(String event_name, Map<String, Object> event_value_map)
    {
    	if (!is_appsflyer_initialized())
    	{
    		Logger.log(Logger.LOG_LEVEL.ERROR, "GCAppsFlyer: System not initialized before attempting to track an event; dropping event. Is your activity set up correctly?");
    	}
    	else if (TextUtils.isEmpty(event_name))
    	{
    		Logger.log(Logger.LOG_LEVEL.ERROR, "GCAppsFlyer: Could not track event; event_name was null or empty!");
    	}
    	else
    	{
    		Logger.log(Logger.LOG_LEVEL.VERBOSE, String.format("GCAppsFlyer: Tracking event: event_name: %s, parameters: %s", event_name, event_value_map));
    		// Uses the application context rather than the activity itself.
    		AppsFlyerLib.trackEvent(NativeUtilities.get_activity().getApplicationContext(), event_name, event_value_map);
    	}
    }
    
    public static void track_event(String event_name)
    {
    	// A null parameter map sends the bare event name.
    	track_event(event_name, null);
    }
    
    public static void track_event_with_value(String event_name, int value)
    {
    	Map<String, Object> event_value_map = new HashMap<String, Object>();
        // Example: track_event_with_value("coins", 5) sends "coins" with af_quantity 5.
        event_value_map.put("af_quantity", value);
        track_event(event_name, event_value_map);
    }
    
    public static void track_purchase(float revenue_value)
    {
        Map<String, Object> event_value_map = new HashMap<String, Object>();
        event_value_map.put("af_revenue", revenue_value);
        // Revenue goes in as a boxed Float under af_revenue with the fixed af_purchase event name.
        track_event("af_purchase", event_value_map);
    }
    
    public static void track_player_level(int level)
    {
        Map<String, Object> event_value_map = new HashMap<String, Object>();
        event_value_map.put("af_level", level);
        track_event("af_level_achieved", event_value_map);
    }
}

// Part of the MoPub SDK stand-in; not the real SDK, and not in it. It stands for MoPub's ad server:
// the ad units a publisher sets up on the dashboard, each naming its custom event class and that
// event's server extras. Tests and the example fill it with put().
package com.mopub.mobileads;

import java.util.HashMap;
import java.util.Map;

public class StandInAdServerTable
{
	private static final Map<String, String> s_class_names = new HashMap<String, String>();
	private static final Map<String, Map<String, String>> s_server_extras = new HashMap<String, Map<String, String>>();

	public static void put(String adUnitId, String customEventClassName, Map<String, String> serverExtras)
	{
		s_class_names.put(adUnitId, customEventClassName);
		s_server_extras.put(adUnitId, new HashMap<String, String>(serverExtras));
	}

	/** The ad unit's custom event, made by reflection as the SDK does; null, as no ad, for an ad unit the table lacks. */
	static Object newCustomEvent(String adUnitId)
	{
		if (!s_class_names.containsKey(adUnitId))
		{
			return null;
		}
		try
		{
			return Class.forName(s_class_names.get(adUnitId)).newInstance();
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	/** A fresh copy for each load: the custom events write into it. */
	static Map<String, String> serverExtras(String adUnitId)
	{
		return new HashMap<String, String>(s_server_extras.get(adUnitId));
	}

	static Map<String, Object> localExtras(String adUnitId)
	{
		Map<String, Object> local_extras = new HashMap<String, Object>();
		local_extras.put("com_mopub_ad_unit_id", adUnitId);
		return local_extras;
	}
}

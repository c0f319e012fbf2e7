// Stand-in for the AdColony SDK's AdColony class; not the real SDK. configure makes its zones
// ready; V4VC listeners are only kept, as no reward is ever invented here.
package com.jirbo.adcolony;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdColony
{
	static final Set<String> s_configured_zones = new HashSet<String>();
	static final List<AdColonyV4VCListener> s_v4vc_listeners = new ArrayList<AdColonyV4VCListener>();

	/**
	 * Zones turn ready at once here; the SDK first fetches their ads over the network.
	 */
	public static void configure(Activity activity, String client_options, String app_id, String... zone_ids)
	{
		for (String zone_id : zone_ids)
		{
			s_configured_zones.add(zone_id);
		}
	}

	public static void resume(Activity activity)
	{
	}

	public static void addV4VCListener(AdColonyV4VCListener listener)
	{
		s_v4vc_listeners.add(listener);
	}

	public static void removeV4VCListener(AdColonyV4VCListener listener)
	{
		s_v4vc_listeners.remove(listener);
	}
}

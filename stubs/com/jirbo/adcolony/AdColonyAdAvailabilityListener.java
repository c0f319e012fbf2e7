// Stand-in for the AdColony SDK's AdColonyAdAvailabilityListener; not the real SDK.
package com.jirbo.adcolony;

public interface AdColonyAdAvailabilityListener
{
	void onAdColonyAdAvailabilityChange(boolean available, String zone_id);
}

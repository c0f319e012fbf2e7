// Stand-in for the AdColony SDK's AdColonyV4VCListener; not the real SDK.
package com.jirbo.adcolony;

public interface AdColonyV4VCListener
{
	void onAdColonyV4VCReward(AdColonyV4VCReward reward);
}

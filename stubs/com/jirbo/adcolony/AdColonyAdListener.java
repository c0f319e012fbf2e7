// Stand-in for the AdColony SDK's AdColonyAdListener; not the real SDK.
package com.jirbo.adcolony;

public interface AdColonyAdListener
{
	void onAdColonyAdAttemptFinished(AdColonyAd ad);

	void onAdColonyAdStarted(AdColonyAd ad);
}

// Stand-in for the AppLovin SDK's AppLovinAdLoadListener; not the real SDK.
package com.applovin.sdk;

public interface AppLovinAdLoadListener
{
	void adReceived(AppLovinAd ad);

	void failedToReceiveAd(int error_code);
}

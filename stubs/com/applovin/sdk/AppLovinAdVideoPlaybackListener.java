// Stand-in for the AppLovin SDK's AppLovinAdVideoPlaybackListener; not the real SDK.
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener
{
	void videoPlaybackBegan(AppLovinAd ad);

	void videoPlaybackEnded(AppLovinAd ad, double percent_viewed, boolean fully_watched);
}

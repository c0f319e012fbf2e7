// Stand-in for the Facebook Audience Network SDK's InterstitialAdListener; not the real SDK. Only
// the callbacks that com.drarotra.FacebookANPlatformInterstitial implements.
package com.facebook.ads;

public interface InterstitialAdListener
{
	void onError(Ad ad, AdError error);

	void onAdLoaded(Ad ad);

	void onAdClicked(Ad ad);

	void onInterstitialDisplayed(Ad ad);

	void onInterstitialDismissed(Ad ad);
}

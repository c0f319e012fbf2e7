/*
 * A single callback through which a requested interstitial is delivered.
 */
package com.drarotra;

/**
 * Receives the interstitial that GCAdCommon.request_platform_interstitial asked for.
 */
public interface PlatformInterstitialOwner
{
	public void set_platform_interstitial(PlatformInterstitial interstitial);
}

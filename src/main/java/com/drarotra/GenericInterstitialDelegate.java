/*
 * Callbacks an interstitial makes to whoever drives it, each passing the interstitial itself.
 * PlayHavenPlatformInterstitial calls each one right after the matching Unity event, when a
 * delegate is set.
 */
package com.drarotra;

/**
 * Interstitial events, as a PlatformInterstitial reports them.
 */
public interface GenericInterstitialDelegate
{
	public void interstitial_clicked(PlatformInterstitial interstitial);

	public void interstitial_closed(PlatformInterstitial interstitial);

	public void interstitial_failed_to_load(PlatformInterstitial interstitial);

	public void interstitial_left_application(PlatformInterstitial interstitial);

	public void interstitial_loaded(PlatformInterstitial interstitial);

	public void interstitial_shown(PlatformInterstitial interstitial);
}

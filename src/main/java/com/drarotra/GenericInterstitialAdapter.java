/*
 * A single resume hook; PlayHavenPlatformInterstitial leaves it empty.
 */
package com.drarotra;

/**
 * An interstitial that wants to hear when the application resumes (GCMoPubAndroid.onResume).
 */
public interface GenericInterstitialAdapter
{
	public void interstitial_on_application_resume();
}

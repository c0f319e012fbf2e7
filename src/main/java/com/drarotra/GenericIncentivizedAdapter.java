/*
 * A single resume hook; VunglePlatformIncentivized leaves it empty.
 */
package com.drarotra;

/**
 * A rewarded ad that wants to hear when the application resumes (GCMoPubAndroid.onResume).
 */
public interface GenericIncentivizedAdapter
{
	public void incentivized_on_application_resume();
}

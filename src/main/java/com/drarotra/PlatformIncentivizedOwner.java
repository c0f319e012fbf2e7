/*
 * A single callback through which a requested rewarded ad is delivered.
 */
package com.drarotra;

/**
 * Receives the rewarded ad that GCAdCommon.request_platform_incentivized asked for.
 */
public interface PlatformIncentivizedOwner
{
	public void set_platform_incentivized(PlatformIncentivized incentivized);
}

/*
 * Pairs a placement alias with a new AppLovin rewarded adapter; no placement id is stored.
 */
package com.drarotra;

public class AppLovinIncentivizedPlacementInfo extends IncentivizedPlacementInfo
{
    public AppLovinIncentivizedPlacementInfo(String placement_alias)
    {
        m_placement_alias   = placement_alias;
        m_incentivized      = new AppLovinPlatformIncentivized(placement_alias);
    }
}

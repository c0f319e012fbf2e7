/*
 * Pairs a placement alias with an AdColony zone id and creates the rewarded adapter that loads and
 * shows ads for it.
 */
package com.drarotra;

public class AdColonyIncentivizedPlacementInfo extends IncentivizedPlacementInfo
{
    public AdColonyIncentivizedPlacementInfo(String placement_alias, String placement_id)
    {
        m_placement_alias   = placement_alias;
        m_placement_id      = placement_id;
        m_incentivized      = new AdColonyPlatformIncentivized(m_placement_alias, m_placement_id);
    }
}

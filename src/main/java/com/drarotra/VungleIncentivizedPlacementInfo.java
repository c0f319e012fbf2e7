/*
 * Vungle placement info: pairs the alias with a new VunglePlatformIncentivized that reports under
 * the same alias, and m_placement_id keeps its empty default.
 */
package com.drarotra;

public class VungleIncentivizedPlacementInfo extends IncentivizedPlacementInfo
{
    /**
     * No placement id is passed in; Vungle plays whichever ad the SDK has ready for the app.
     */
    public VungleIncentivizedPlacementInfo(String placement_alias)
    {
        m_placement_alias   = placement_alias;
        m_incentivized      = new VunglePlatformIncentivized(placement_alias);
    }
}

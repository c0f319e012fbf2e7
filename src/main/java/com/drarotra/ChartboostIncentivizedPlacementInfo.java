package com.drarotra;

/**
 * Pairs a placement alias and Chartboost placement ID with a new ChartboostPlatformIncentivized
 * built from them, filling the inherited fields.
 */
public class ChartboostIncentivizedPlacementInfo extends IncentivizedPlacementInfo {
    public ChartboostIncentivizedPlacementInfo(String placement_alias, String placement_id) {
        m_placement_alias = placement_alias;
        m_placement_id = placement_id;
        m_incentivized = new ChartboostPlatformIncentivized(m_placement_id,placement_alias);
    };
}

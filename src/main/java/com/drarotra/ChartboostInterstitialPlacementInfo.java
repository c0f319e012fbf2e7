package com.drarotra;

/**
 * Pairs a placement alias and Chartboost placement ID with a new ChartboostPlatformInterstitial
 * built from them, filling the inherited fields.
 */
public class ChartboostInterstitialPlacementInfo extends InterstitialPlacementInfo {
    public ChartboostInterstitialPlacementInfo(String placement_alias, String placement_id) {
        m_placement_alias = placement_alias;
        m_placement_id = placement_id;
        m_interstitial = new ChartboostPlatformInterstitial(m_placement_id,m_placement_alias);
    };
}

/*
 * Pairs a placement alias with an AdMob ad unit id and creates the interstitial adapter, enabling
 * test mode when requested so its requests get test ads.
 */
package com.drarotra;

public class AdMobInterstitialPlacementInfo extends InterstitialPlacementInfo
{
    public AdMobInterstitialPlacementInfo(String placement_alias, String placement_id, boolean test_mode)
    {
        m_placement_alias   = placement_alias;
        m_placement_id      = placement_id;
        m_interstitial      = new AdMobPlatformInterstitial(m_placement_id, placement_alias, test_mode);
    }
}

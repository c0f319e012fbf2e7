/*
 * Pairs a placement alias with an AdColony zone id and creates the interstitial adapter that loads
 * and shows ads for it.
 */
package com.drarotra;

public class AdColonyInterstitialPlacementInfo extends InterstitialPlacementInfo
{
    public AdColonyInterstitialPlacementInfo(String placement_alias, String placement_id)
    {
        m_placement_alias   = placement_alias;
        m_placement_id      = placement_id;
        m_interstitial      = new AdColonyPlatformInterstitial( m_placement_alias, m_placement_id );
    }
}

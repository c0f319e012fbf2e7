/*
 * Pairs a placement alias with a new AppLovin interstitial adapter; no placement id is stored.
 */
package com.drarotra;

public class AppLovinInterstitialPlacementInfo extends InterstitialPlacementInfo
{
    public AppLovinInterstitialPlacementInfo(String placement_alias)
    {
        m_placement_alias   = placement_alias;
        m_interstitial      = new AppLovinPlatformInterstitial( placement_alias );
    }
}

/*
 * Stores a placement alias and id in the inherited fields and builds a
 * FacebookANPlatformInterstitial for that id.
 */
package com.drarotra;

public class FacebookANInterstitialPlacementInfo extends InterstitialPlacementInfo
{
    public FacebookANInterstitialPlacementInfo( String placement_alias, String placement_id )
    {
        m_placement_alias = placement_alias;
        m_placement_id = placement_id;
        m_interstitial = new FacebookANPlatformInterstitial( m_placement_id, placement_alias );
    }
}

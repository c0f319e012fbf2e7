/*
 * Placement record for an InMobi interstitial that stores alias and id and builds its
 * InMobiPlatformInterstitial from both.
 */
package com.drarotra;

public class InMobiInterstitialPlacementInfo extends InterstitialPlacementInfo
{
  public InMobiInterstitialPlacementInfo(String placement_alias, String placement_id)
  {
    m_placement_alias = placement_alias;
    m_placement_id = placement_id;
    m_interstitial = new InMobiPlatformInterstitial(m_placement_alias, m_placement_id);
  }
}

/*
 * Placement record for an InMobi rewarded ad that stores alias and id and builds its
 * InMobiPlatformIncentivized from both.
 */
package com.drarotra;

public class InMobiIncentivizedPlacementInfo extends IncentivizedPlacementInfo
{
	public InMobiIncentivizedPlacementInfo(String placement_alias, String placement_id)
	{
		m_placement_alias = placement_alias;
		m_placement_id = placement_id;
		m_incentivized = new InMobiPlatformIncentivized(m_placement_alias, m_placement_id);
	}

}

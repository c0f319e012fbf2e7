/*
 * Holds one MoPub interstitial per placement id, together with an alias and a flag saying whether
 * the next ad should be cached. The MoPubInterstitial is created in the constructor with the
 * current activity and is never replaced, so get_mopub_interstitial always returns that same
 * object.
 */
package com.drarotra;

import com.mopub.mobileads.MoPubInterstitial;

public class MoPubInterstitialPlacementInfo
{
	private String m_placement_alias = "";
	private String m_placement_id = "";
	private MoPubInterstitial m_interstitial = null;
	private boolean m_cache_next_placement = false;

	public MoPubInterstitialPlacementInfo(String placement_id)
	{
		m_placement_id = placement_id;
		m_interstitial = new MoPubInterstitial(NativeUtilities.get_activity(), m_placement_id);
	}

	public MoPubInterstitial get_mopub_interstitial()
	{
		return m_interstitial;
	}

	public void set_placement_alias(String placement_alias)
	{
		m_placement_alias = placement_alias;
	}

	public String get_placement_alias()
	{
		return m_placement_alias;
	}

	public String get_placement_id()
	{
		return m_placement_id;
	}

	public boolean get_cache_next()
	{
		return m_cache_next_placement;
	}

	public void set_placement_cache_next(boolean cache)
	{
		m_cache_next_placement = cache;
	}
}

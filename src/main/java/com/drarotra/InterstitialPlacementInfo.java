/*
 * A plain holder with no logic: getters and setters over the fields a bridge reads for each
 * placement. The interstitial and the placement id have no setters, so only subclasses or this
 * package can fill those protected fields.
 */
package com.drarotra;

/**
 * Per-placement interstitial state that a bridge keeps: the alias, the network's placement id, the
 * interstitial, and whether the next load only caches. Subclasses make the interstitial.
 */
public class InterstitialPlacementInfo
{
	protected String m_placement_alias = "";
	protected String m_placement_id = "";
	protected PlatformInterstitial m_interstitial = null;
	/**
	 * Starts false; only set_placement_cache_next changes it.
	 */
	private boolean m_cache_next_placement = false;

	public PlatformInterstitial get_platform_interstitial()
	{
		// Null unless a subclass has set it.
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

	public boolean get_cache_next()
	{
		return m_cache_next_placement;
	}

	public void set_placement_cache_next(boolean cache)
	{
		m_cache_next_placement = cache;
	}
}

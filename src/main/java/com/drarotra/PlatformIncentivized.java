/*
 * Operations bridges call on a rewarded ad; has_loaded tells whether show can play, and show takes
 * the alias to report.
 */
package com.drarotra;

/**
 * A rewarded ad of one ad network. Its events, the reward among them, go to the generic delegate.
 */
public interface PlatformIncentivized
{
	public void load();

	public void show(String placement_alias);

	public boolean has_loaded();

	public void invalidate();

	public void set_generic_delegate(GenericIncentivizedDelegate delegate);

	public String get_placement_alias();
}

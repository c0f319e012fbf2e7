/*
 * Operations bridges call on an interstitial; has_cached tells whether show can display it, and
 * show sets the alias to report.
 */
package com.drarotra;

/**
 * An interstitial of one ad network. Its events go to the generic delegate.
 */
public interface PlatformInterstitial
{
	public void load();

	public void show(String placement_alias);

	public boolean has_cached();

	public void invalidate();

	public void set_generic_delegate(GenericInterstitialDelegate delegate);

	public String get_placement_alias();
}

/*
 * Four operations a banner bridge must offer; events come back through the GenericBannerDelegate
 * set on it.
 */
package com.drarotra;

import android.view.View;

/**
 * A banner of one ad network, as the bridges and the MoPub custom events drive it.
 */
public interface PlatformBanner
{
	public View get_view();

	public void invalidate();

	public void load();

	public void set_generic_delegate(GenericBannerDelegate delegate);
}

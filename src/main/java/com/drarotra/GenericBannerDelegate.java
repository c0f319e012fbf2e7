/*
 * Callbacks a banner makes as it loads, fails, is clicked or closed; only banner_loaded carries
 * data, the view to display.
 */
package com.drarotra;

import android.view.View;

/**
 * Banner events, as a PlatformBanner reports them.
 */
public interface GenericBannerDelegate
{
	public void banner_clicked();

	public void banner_closed();

	public void banner_failed_to_load();

	public void banner_left_application();

	public void banner_loaded(View banner_view);
}

/*
 * Adapts the program's generic banner callbacks to MoPub's custom-event banner listener, so a
 * banner from another network can be reported to MoPub. Each callback forwards to the listener
 * given at construction, except banner_closed, which only logs.
 */
package com.drarotra;

import android.view.View;
import android.view.ViewGroup;

import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;

public class MoPubCustomBannerListener implements GenericBannerDelegate
{
	private CustomEventBanner.CustomEventBannerListener m_banner_listener;

	public MoPubCustomBannerListener(CustomEventBanner.CustomEventBannerListener listener)
	{
		m_banner_listener = listener;
	}

	public void banner_clicked()
	{
		Logger.log(Logger.LOG_LEVEL.DEBUG, "MoPubCustomBannerListener banner_clicked");
		m_banner_listener.onBannerClicked();
	}

	public void banner_closed()
	{
		Logger.log(Logger.LOG_LEVEL.DEBUG, "MoPubCustomBannerListener banner_closed");
	}

	/**
	 * Every load failure is reported with MoPubErrorCode.UNSPECIFIED, whatever the cause.
	 */
	public void banner_failed_to_load()
	{
		Logger.log(Logger.LOG_LEVEL.DEBUG, "MoPubCustomBannerListener banner_failed_to_load - using error code NETWORK_NO_FILL");
		m_banner_listener.onBannerFailed(MoPubErrorCode.UNSPECIFIED);
	}

	/**
	 * Runs on the UI thread because it touches the view hierarchy. A null view is reported to
	 * MoPub as NETWORK_INVALID_STATE instead of being loaded.
	 */
	public void banner_loaded(final View banner_view)
	{
		Logger.log(Logger.LOG_LEVEL.DEBUG, "MoPubCustomBannerListener banner_loaded");

		NativeUtilities.get_activity().runOnUiThread(new Runnable()
		{
			public void run()
			{
				if (banner_view == null)
				{
					Logger.log(Logger.LOG_LEVEL.ERROR, "Banner view to send to mopub was null");
					m_banner_listener.onBannerFailed(MoPubErrorCode.NETWORK_INVALID_STATE);
					return;
				}

				// Detach the banner view from its current parent, if there is one.
				if (banner_view.getParent() != null)
				{
					ViewGroup parent = (ViewGroup) banner_view.getParent();
					parent.removeView(banner_view);
				}

				m_banner_listener.onBannerLoaded(banner_view);
			}
		});
	}

	public void banner_left_application()
	{
		Logger.log(Logger.LOG_LEVEL.DEBUG, "MoPubCustomBannerListener banner_left_application");
		m_banner_listener.onLeaveApplication();
	}
}

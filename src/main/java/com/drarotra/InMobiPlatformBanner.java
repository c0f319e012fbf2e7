/*
 * Adapts an InMobi banner to PlatformBanner. The constructor posts creation of the InMobiBanner to
 * the UI thread, sized by get_optimal_slot_size with auto-refresh off, so m_banner and get_view
 * stay null until that Runnable runs. load also runs on the UI thread. The SDK's listener
 * callbacks become Unity events through GCInMobiAndroid and calls on the optional
 * GenericBannerDelegate.
 */
package com.drarotra;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;

import java.util.Map;

public class InMobiPlatformBanner implements PlatformBanner, InMobiBanner.BannerAdListener
{
  public static final String IN_MOBI_PARAMETER_KEY = "tp";
  public static final String IN_MOBI_PARAMETER_VALUE = "c_mopub";

  /**
   * Optional; every callback checks it for null before use.
   */
  private GenericBannerDelegate m_generic_delegate = null;
  private InMobiBanner m_banner = null;

  public InMobiPlatformBanner(final String app_id_banner, AdvertisingUtilities.ViewPosition view_position)
  {
    NativeUtilities.get_activity().runOnUiThread(new Runnable()
    {
      public void run()
      {
        // An id that does not parse as a long is logged and replaced by 0, and the banner is still
        // created; e.g. "abc" gives banner id 0.
        long banner_id = 0;
        try {
          banner_id = Long.valueOf(app_id_banner);
        } catch (NumberFormatException e)
        {
          Logger.log(Logger.LOG_LEVEL.ERROR, "InMobiPlatformBanner app_id_banner was invalid");
        }

        m_banner = new InMobiBanner(NativeUtilities.get_activity(), banner_id);
        m_banner.setLayoutParams(get_optimal_slot_size(NativeUtilities.get_activity()));
        m_banner.setRefreshInterval(0); // disable auto refresh
        // InMobiPlatformBanner.this is needed because a plain this inside the Runnable refers to
        // the Runnable.
        m_banner.setListener(InMobiPlatformBanner.this);
      }
    });
  }

  // Picks the largest banner size that fits the screen.
  public static ViewGroup.LayoutParams get_optimal_slot_size(Activity activity)
  {
    WindowManager window_manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
    Display display = window_manager.getDefaultDisplay();

    DisplayMetrics metrics = new DisplayMetrics();
    display.getMetrics(metrics);

    // Sizes are in dp and are scaled by density. Example: density 2.0 on a 1080x1920 screen fails
    // 728 (1456 > 1080) but fits 468x60, giving 936x120 pixels.
    double density = metrics.density;
    double screenWidth = metrics.widthPixels;
    double screenHeight = metrics.heightPixels;

    ViewGroup.LayoutParams adSize = null;
    if((728.0 * density <= screenWidth) && (90.0 * density <= screenHeight))
    {
      // The casts truncate; e.g. density 1.5 gives 1092x135.
      adSize = new ViewGroup.LayoutParams((int) (728 * density), (int) (90 * density));
    }
    else if((468.0 * density <= screenWidth) && (60.0 * density <= screenHeight))
    {
      adSize = new ViewGroup.LayoutParams((int) (468 * density), (int) (60 * density));
    }
    else
    {
      // Used without any fit check when neither larger size fits.
      adSize = new ViewGroup.LayoutParams((int) (320 * density), (int) (50 * density));
    }

    return adSize;
  }

  public View get_banner_view()
  {
    return m_banner;
  }

  // ----- From PlatformBanner -----
  @Override
  public void set_generic_delegate(GenericBannerDelegate delegate)
  {
    this.m_generic_delegate = delegate;
  }

  @Override
  public View get_view()
  {
    return m_banner;
  }

  @Override
  public void invalidate()
  {
    // Only detaches the listener: the view stays and the delegate is kept. The null check covers a
    // call made before the constructor's Runnable has run.
    if(null != m_banner)
    {
      m_banner.setListener(null);
    }
  }

  @Override
  public void load()
  {
    NativeUtilities.get_activity().runOnUiThread(new Runnable()
    {
      public void run()
      {
        m_banner.load();
      }
    });
  }

  // ----- From InMobi BannerAdListener -----
  @Override
  public void onAdDismissed(final InMobiBanner ad) 
  {
    Logger.log(Logger.LOG_LEVEL.DEBUG, "InMobiPlatformBanner onAdDismissed (banner closed)");
    if(null != m_generic_delegate)
    {
      m_generic_delegate.banner_closed();
    }
  }

  @Override
  public void onAdDisplayed(final InMobiBanner ad)
  {
    // Only logged; there is no Unity event or delegate call.
    Logger.log(Logger.LOG_LEVEL.DEBUG, "InMobiPlatformBanner onAdDisplayed (banner clicked)");
  }

  @Override
  public void onAdInteraction(final InMobiBanner ad, Map<Object, Object> info)
  {
    // Treated as a banner click.
    Logger.log(Logger.LOG_LEVEL.DEBUG, "InMobiPlatformBanner onAdInteraction (banner clicked)");
    // The Unity event fires even when no delegate is set.
    GCInMobiAndroid.fire_unity_event("track_banner_clicked_listener");
    if(null != m_generic_delegate)
    {
      m_generic_delegate.banner_clicked();
    }
  }

  @Override
  public void onAdLoadFailed(final InMobiBanner ad, InMobiAdRequestStatus status)
  {
    Logger.log(Logger.LOG_LEVEL.DEBUG, "InMobiPlatformBanner onAdLoadFailed (banner failed to load) with error " + status.getMessage() + " " + status.getStatusCode());

    GCInMobiAndroid.fire_unity_event("track_banner_failed_to_load_listener");
    if(null != m_generic_delegate)
    {
      m_generic_delegate.banner_failed_to_load();
    }
  }

  @Override
  public void onAdLoadSucceeded(final InMobiBanner ad)
  {
    Logger.log(Logger.LOG_LEVEL.DEBUG, "InMobiPlatformBanner onAdLoadSucceeded (banner loaded)");
    GCInMobiAndroid.fire_unity_event("track_banner_loaded_listener");
    if(null != m_generic_delegate)
    {
      // The InMobiBanner itself is passed as the loaded view.
      m_generic_delegate.banner_loaded(ad);
    }
  }

  @Override
  public void onUserLeftApplication(final InMobiBanner ad) 
  {
    Logger.log(Logger.LOG_LEVEL.DEBUG, "InMobiPlatformBanner onLeaveApplication (ad click resulted in exit)");
    if(null != m_generic_delegate)
    {
      m_generic_delegate.banner_left_application();
    }
  }

	/**
	 * Reward callbacks are ignored for banners.
	 */
	@Override
	public void onAdRewardActionCompleted(InMobiBanner ad, Map<Object, Object> reward_info) {
	}
}

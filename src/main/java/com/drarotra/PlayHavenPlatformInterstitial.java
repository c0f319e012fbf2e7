/*
 * Adapts a PlayHaven Placement to the plug-in's interstitial interface. load creates and preloads
 * a new Placement with this object as its listener, and contentLoaded reports the load and can
 * show at once. show opens PlayHaven's full-screen activity for a result, and a failure or a
 * dismissal detaches the object from GCPlayHavenAndroid. m_has_shown keeps a shown placement from
 * counting as cached again.
 */
package com.drarotra;

import android.content.Intent;
import android.os.Bundle;

import com.playhaven.android.Placement;
import com.playhaven.android.PlacementListener;
import com.playhaven.android.PlayHavenException;
import com.playhaven.android.view.FullScreen;
import com.playhaven.android.view.PlayHavenView;

/**
 * One PlayHaven placement, kept by GCPlayHavenAndroid under its placement id. The Unity event fires
 * first, then the delegate if one is set. It is used once: after a failed load or a dismissal it
 * leaves GCPlayHavenAndroid, so the next cache or show makes a new one.
 */
public class PlayHavenPlatformInterstitial implements PlatformInterstitial, GenericInterstitialAdapter, PlacementListener
{
  private GenericInterstitialDelegate m_generic_delegate = null;
  private Placement m_placement = null;
  private String m_placement_alias = "";
  private String m_placement_id = "";
  /**
   * When true, contentLoaded calls show as soon as the content arrives; set_display_on_load can
   * change it before then.
   */
  private boolean m_display_on_load = false;
  /**
   * Set by show and never cleared, so once shown this object never reports itself cached again.
   */
  private boolean m_has_shown = false;

  public PlayHavenPlatformInterstitial(String placement_alias, String placement_id, boolean display_on_load)
  {
    m_placement_alias = placement_alias;
    m_placement_id = placement_id;
    m_display_on_load = display_on_load;
  }

  public void load()
  {
    m_placement = new Placement(m_placement_id);
    m_placement.setListener(this);
    // The result arrives later through contentLoaded or contentFailed; each load replaces any
    // earlier Placement.
    m_placement.preload(GCPlayHavenAndroid.get_application_context());
  }

  /**
   * Loaded and not yet shown.
   */
  public boolean is_displayable()
  {
    // False before the first load, because m_placement is still null, and false after show even if
    // PlayHaven still reports the placement as displayable.
    return (null != m_placement) && m_placement.isDisplayable() && !m_has_shown;
  }

  public boolean has_cached()
  {
    return is_displayable();
  }

  public void set_display_on_load(boolean display_on_load)
  {
    m_display_on_load = display_on_load;
  }

  public void set_placement_alias(String placement_alias)
  {
    m_placement_alias = placement_alias;
  }

  public String get_placement_alias()
  {
    return m_placement_alias;
  }

  /**
   * The content plays in PlayHaven's own activity; its result comes back through
   * PlayHavenActivityListener to on_interstitial_dismissed.
   */
  public void show(String placement_alias)
  {
    // The alias given here replaces the constructor's, so the displayed and dismissed events
    // report it.
    m_placement_alias = placement_alias;
    // Marked before the launch, so has_cached is already false while the full-screen activity
    // runs.
    m_has_shown = true;

    Intent intent = FullScreen.createIntent(NativeUtilities.get_activity(), m_placement);
    NativeUtilities.get_activity().startActivityForResult(intent, PlayHavenActivityListener.INTERSTITIAL_REQUEST_CODE);

    // Displayed fires right after the launch request, not when PlayHaven's activity actually
    // appears.
    GCPlayHavenAndroid.fire_unity_event("track_interstitial_displayed_listener", m_placement_alias);
    if(null != m_generic_delegate)
    {
      m_generic_delegate.interstitial_shown(this);
    }
  }

  public void set_generic_delegate(GenericInterstitialDelegate delegate)
  {
    m_generic_delegate = delegate;
  }

  public void on_interstitial_dismissed(String placement)
  {
    Logger.log(Logger.LOG_LEVEL.DEBUG, "PlayHavenPlatformInterstitial dismissed, placement " + placement);
    // Detaching before the events lets a handler that caches or shows again get a fresh placement
    // instead of this spent one.
    leave_playhaven();

    GCPlayHavenAndroid.fire_unity_event("track_interstitial_dismissed_listener", m_placement_alias);
    if(null != m_generic_delegate)
    {
      m_generic_delegate.interstitial_closed(this);
    }
  }

  public void invalidate() { }
  public void interstitial_on_application_resume() { }

  /**
   * Frees the placement id in GCPlayHavenAndroid, unless a newer interstitial already holds it.
   */
  private void leave_playhaven()
  {
    // Compares identity, so a newer interstitial stored under the same id stays in place.
    if(GCPlayHavenAndroid.instance().get_interstitial(m_placement_id) == this)
    {
      GCPlayHavenAndroid.instance().remove_interstitial(m_placement_id);
    }
  }

  // PlacementListener
  public void contentLoaded(Placement placement)
  {
    // Loaded fires even when display_on_load shows the ad right after, so Unity sees loaded and
    // then displayed.
    GCPlayHavenAndroid.fire_unity_event("track_interstitial_loaded_listener", m_placement_alias);
    if(null != m_generic_delegate)
    {
      m_generic_delegate.interstitial_loaded(this);
    }

    if(m_display_on_load)
    {
      show(m_placement_alias);
    }
  }

  public void contentFailed(Placement placement, PlayHavenException e)
  {
    Logger.log(Logger.LOG_LEVEL.WARNING, "PlayHavenPlatformInterstitial failed to load placement " + m_placement_id + ": " + e.getMessage());
    // Detached before the events fire, so a retry from a failure handler creates a new
    // interstitial.
    leave_playhaven();

    GCPlayHavenAndroid.fire_unity_event("track_interstitial_failed_to_load_listener", m_placement_alias);
    if(null != m_generic_delegate)
    {
      m_generic_delegate.interstitial_failed_to_load(this);
    }
  }

  /**
   * The full-screen activity reports its dismissal through its activity result instead (see
   * on_interstitial_dismissed).
   */
  public void contentDismissed(Placement placement, PlayHavenView.DismissType dismiss_type, Bundle data) { }
}

package com.drarotra;

/**
 * Callbacks for interstitial lifecycle events, each identified by the placement id the
 * interstitial was requested with.
 */
public interface GCChartboostInterstitialDelegate {
    /**
     * Called after interstitial has been displayed on the screen.
     */
    public void interstitial_shown(String placement_id);

    /**
     * Called after an interstitial has been dismissed.
     */
    public void interstitial_closed(String placement_id);

    /**
     * Called after an interstitial has been clicked.
     */
    public void interstitial_clicked(String placement_id);

    /**
     * Called after an interstitial has finished loading.
     */
    public void interstitial_loaded(String placement_id);

    /**
     * Called if an interstitial failed to load.
     */
    public void interstitial_failed_to_load(String placement_id);
}

package com.drarotra;

/**
 * Callbacks for incentivized video events, each identified by placement id. When a reward is
 * earned, reward_amount is passed along with the id.
 */
public interface GCChartboostIncentivizedDelegate {
    /**
     * Called after the video has been dismissed
     */
    public void incentivized_closed(String placement_id);

    /**
     * Called when the user should be rewarded
     */
    public void incentivized_reward_earned(String placement_id, int reward_amount);

    /**
     * Called after a video is clicked on
     */
    public void incentivized_clicked(String placement_id);

    /**
     * Called if an incentivized video failed to load
     */
    public void incentivized_failed_to_load(String placement_id);

    /**
     * Called when the video is displayed
     */
    public void incentivized_shown(String placement_id);

    /**
     * Called when a video finishes loading
     */
    public void incentivized_loaded(String placement_id);
}

package com.drarotra;

/**
 * Callbacks for incentivized video events, each identified by placement alias. When a reward is
 * earned, reward_amount is passed along with the alias.
 */
public interface GCChartboostIncentivizedDelegate {
    /**
     * Called after the video has been dismissed
     */
    public void incentivized_closed(String placement_alias);

    /**
     * Called when the user should be rewarded
     */
    public void incentivized_reward_earned(String placement_alias, int reward_amount);

    /**
     * Called after a video is clicked on
     */
    public void incentivized_clicked(String placement_alias);

    /**
     * Called if an incentivized video failed to load
     */
    public void incentivized_failed_to_load(String placement_alias);

    /**
     * Called when the video is displayed
     */
    public void incentivized_shown(String placement_alias);

    /**
     * Called when a video finishes loading
     */
    public void incentivized_loaded(String placement_alias);
}

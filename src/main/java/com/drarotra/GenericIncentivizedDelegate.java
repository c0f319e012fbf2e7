/*
 * Callbacks a rewarded ad makes to whoever drives it. Each passes the ad itself, so one delegate
 * can serve many placements. VunglePlatformIncentivized calls each one right after the matching
 * Unity event, when a delegate is set.
 */
package com.drarotra;

/**
 * Rewarded ad events, as a PlatformIncentivized reports them. The reward calls carry a JSON map
 * with GC_PROVIDER_NAME, GC_PLACEMENT_ALIAS and REWARD_AMOUNT or REWARD_FAILED_MESSAGE.
 */
public interface GenericIncentivizedDelegate
{
	public void incentivized_clicked(PlatformIncentivized incentivized);

	public void incentivized_closed(PlatformIncentivized incentivized);

	public void incentivized_failed_to_load(PlatformIncentivized incentivized);

	public void incentivized_left_application(PlatformIncentivized incentivized);

	public void incentivized_loaded(PlatformIncentivized incentivized);

	public void incentivized_shown(PlatformIncentivized incentivized);

	/**
	 * json is the same string Unity's reward event gets, with every value a string, e.g.
	 * REWARD_AMOUNT "1".
	 */
	public void incentivized_reward_earned(PlatformIncentivized incentivized, String json);

	public void incentivized_reward_failed(PlatformIncentivized incentivized, String json);
}

// Stand-in for the MoPub SDK's MoPubRewardedVideoListener; not the real SDK. The app's listener,
// reached through MoPubRewardedVideoManager.
package com.mopub.mobileads;

import com.mopub.common.MoPubReward;

import java.util.Set;

public interface MoPubRewardedVideoListener
{
	void onRewardedVideoLoadSuccess(String adUnitId);

	void onRewardedVideoLoadFailure(String adUnitId, MoPubErrorCode errorCode);

	void onRewardedVideoStarted(String adUnitId);

	void onRewardedVideoClicked(String adUnitId);

	void onRewardedVideoClosed(String adUnitId);

	void onRewardedVideoCompleted(Set<String> adUnitIds, MoPubReward reward);
}

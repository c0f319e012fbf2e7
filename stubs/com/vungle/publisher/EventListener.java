// Stand-in for the Vungle Publisher SDK's EventListener; not the real SDK. The game ships the real
// one. The callbacks that VunglePub makes on its listeners.
package com.vungle.publisher;

public interface EventListener
{
	void onAdPlayableChanged(boolean isAdPlayable);

	void onAdStart();

	void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked);

	void onAdUnavailable(String reason);

	void onVideoView(boolean isCompletedView, int watchedMillis, int durationMillis);
}

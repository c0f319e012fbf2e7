/*
 * Connects MoPub's rewarded video custom event lifecycle to an ad that GCAdCommon provides for the
 * "Chartboost" network. checkAndInitializeSdk keeps the ad unit id, and loadWithSdkInitialized
 * asks GCAdCommon for the ad with this object as owner. set_platform_incentivized then wires up
 * the ad. The inner delegate relays load, show, click, close and reward events to
 * MoPubRewardedVideoManager. MoPub's show, availability and invalidate calls go to the stored ad,
 * and each one is guarded against the ad not having arrived yet.
 */
package com.drarotra;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mopub.common.LifecycleListener;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.CustomEventRewardedVideo;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoManager;

import java.util.Map;

public class CustomIncentivizedChartboost extends CustomEventRewardedVideo implements PlatformIncentivizedOwner
{
	/**
	 * Stays null until the owner callback delivers the ad; showVideo, hasVideoAvailable and
	 * onInvalidate test for this.
	 */
	private PlatformIncentivized m_incentivized = null;
    private ChartboostGenericDelegate m_incentivized_listener = null;
	/**
	 * Empty until checkAndInitializeSdk runs; getAdNetworkId and every delegate report use this
	 * value.
	 */
	private String m_mopub_id = "";

	@Override
	protected boolean checkAndInitializeSdk(Activity launcherActivity, Map<String, Object> localExtras, Map<String, String> serverExtras) throws Exception
	{
		Logger.log(Logger.LOG_LEVEL.DEBUG, "CustomIncentivizedChartboost checkAndInitializeSdk");

		// A missing "com_mopub_ad_unit_id" entry gives null, and calling toString on it throws.
		// The method returns true unconditionally.
		m_mopub_id = localExtras.get("com_mopub_ad_unit_id").toString();
		return true;
	}

	@Override
	protected void loadWithSdkInitialized(Activity activity, Map<String, Object> localExtras, Map<String, String> serverExtras) throws Exception
	{
		// Passes the network name, the server extras and this owner to GCAdCommon; the ad itself
		// is set up later in set_platform_incentivized.
		GCAdCommon.request_platform_incentivized("Chartboost", serverExtras, this);
	}

    @Override
    public void set_platform_incentivized(PlatformIncentivized incentive)
    {
		Logger.log(Logger.LOG_LEVEL.DEBUG, "Initializing CustomIncentivizedChartboost with a PlatformIncentivized created by the ad SDK");

        // Any object other than a GenericIncentivizedAdapter makes this cast throw
        // ClassCastException before any field is set.
        GenericIncentivizedAdapter adapter = (GenericIncentivizedAdapter)incentive;
        GCMoPubAndroid.set_incentivized_adapter(adapter);

        m_incentivized = incentive;
        m_incentivized_listener = new ChartboostGenericDelegate();
        // Wiring the delegate before calling load() ensures that the loaded or failed_to_load
        // event reaches MoPub.
        m_incentivized.set_generic_delegate(m_incentivized_listener);
        m_incentivized.load();
    }

	@Override
	protected void showVideo()
	{
		Logger.log(Logger.LOG_LEVEL.DEBUG, "CustomIncentivizedChartboost showVideo called.");
        if (m_incentivized != null)
        {
            // Uses the interstitial-independent incentivized placement alias that the
            // GCMoPubAndroid instance holds at this moment.
            m_incentivized.show(GCMoPubAndroid.instance().get_current_incentivized_placement_alias());
        }
        else
        {
			Logger.log(Logger.LOG_LEVEL.ERROR, "CustomIncentivizedChartboost tried to show when m_incentivized was null!");
        }
	}

	@Override
	protected boolean hasVideoAvailable()
	{
		// Reports false before an ad has been received; after that, the result comes from
		// has_loaded.
		return (m_incentivized != null) ? m_incentivized.has_loaded() : false;
	}

	@Override
	public void onInvalidate()
	{
        if (m_incentivized != null)
        {
            m_incentivized.invalidate();
        }
	}

	@Override
	protected CustomEventRewardedVideo.CustomEventRewardedVideoListener getVideoListenerForSdk()
	{
        // Returns null before set_platform_incentivized; otherwise it returns the same delegate
        // that the ad reports to.
        return m_incentivized_listener;
    }

	@Override
	protected String getAdNetworkId()
	{
		return m_mopub_id;
	}

	@Override
	protected LifecycleListener getLifecycleListener()
	{
		// No lifecycle listener is supplied for this adapter.
		return null;
	}


    /*
    * Class to relay messages from the PlatformIncentivized and forward them to MoPubRewardedVideoManager on
    *   behalf of the CustomEventRewardedVideo implementation that created us.
     */
    private class ChartboostGenericDelegate implements GenericIncentivizedDelegate, CustomEventRewardedVideo.CustomEventRewardedVideoListener
    {
        @Override
        public void incentivized_clicked(PlatformIncentivized incentivized) {
            MoPubRewardedVideoManager.onRewardedVideoClicked(CustomIncentivizedChartboost.class, m_mopub_id);
        }

        @Override
        public void incentivized_failed_to_load(PlatformIncentivized incentivized) {
            // No error detail comes from the ad, so every load failure maps to
            // MoPubErrorCode.UNSPECIFIED.
            MoPubRewardedVideoManager.onRewardedVideoLoadFailure(CustomIncentivizedChartboost.class, m_mopub_id, MoPubErrorCode.UNSPECIFIED);
        }

        @Override
        public void incentivized_loaded(PlatformIncentivized incentivized) {
            MoPubRewardedVideoManager.onRewardedVideoLoadSuccess(CustomIncentivizedChartboost.class, m_mopub_id);
        }

        @Override
        public void incentivized_closed(PlatformIncentivized incentivized) {
            MoPubRewardedVideoManager.onRewardedVideoClosed(CustomIncentivizedChartboost.class, m_mopub_id);
        }

        @Override
        public void incentivized_shown(PlatformIncentivized incentivized) {
            MoPubRewardedVideoManager.onRewardedVideoStarted(CustomIncentivizedChartboost.class, m_mopub_id);
        }

        /**
         * This event is not forwarded to MoPub.
         */
        @Override
        public void incentivized_left_application(PlatformIncentivized incentivized)
        {

        }

        @Override
        public void incentivized_reward_earned(PlatformIncentivized incentivized, String reward_table_json) {
            Logger.log(Logger.LOG_LEVEL.DEBUG, "CustomIncentivizedChartboost incentivized_reward_earned: " + reward_table_json);

            Gson gson = new Gson();
            // The payload must be a JSON object of string values, for example
            // {"REWARD_AMOUNT":"5"}.
            Map<String, String> value_table = gson.fromJson(reward_table_json, new TypeToken<Map<String, String>>(){}.getType());

            if (value_table.containsKey("REWARD_AMOUNT")) {
                int reward_amount;
                try {
                    String reward_amount_str = value_table.get("REWARD_AMOUNT");
                    // A value such as "abc", an empty string, null or "9999999999" (above the int
                    // maximum) raises NumberFormatException and takes the failure route.
                    reward_amount = Integer.parseInt(reward_amount_str);
                } catch (NumberFormatException error) {
                    Logger.log(Logger.LOG_LEVEL.ERROR, "CustomIncentivizedChartboost incentivized_reward_earned: " + reward_table_json);
                    value_table.put("REWARD_FAILED_MESSAGE", "Reward not parsable");
                    // The failure handler re-parses this JSON and reports MoPubReward.failure; the
                    // return prevents the success report from running afterwards.
                    incentivized_reward_failed(incentivized, gson.toJson(value_table));
                    return;
                }
                // With {"REWARD_AMOUNT":"5"}, MoPub receives success with the label REWARD_AMOUNT
                // and an amount of 5.
                MoPubRewardedVideoManager.onRewardedVideoCompleted(CustomIncentivizedChartboost.class, m_mopub_id, MoPubReward.success("REWARD_AMOUNT", reward_amount));
            } else {
                Logger.log(Logger.LOG_LEVEL.ERROR, "CustomIncentivizedChartboost incentivized_reward_earned: " + reward_table_json);
                value_table.put("REWARD_FAILED_MESSAGE", "No Reward Amount Key");
                incentivized_reward_failed(incentivized, gson.toJson(value_table));
            }
        }

        @Override
        public void incentivized_reward_failed(PlatformIncentivized incentivized, String reward_table_json)
        {
            Logger.log(Logger.LOG_LEVEL.DEBUG, "CustomIncentivizedChartboost incentivized_reward_failed: " + reward_table_json);

            Gson gson = new Gson();
            // Whether or not REWARD_FAILED_MESSAGE is present, MoPub still receives
            // MoPubReward.failure; the message only adds a log line.
            Map<String, String> value_table = gson.fromJson(reward_table_json, new TypeToken<Map<String, String>>(){}.getType());

            if (value_table.containsKey("REWARD_FAILED_MESSAGE"))
            {
                String reward_failed_message = value_table.get("REWARD_FAILED_MESSAGE");
                Logger.log(Logger.LOG_LEVEL.ERROR, "CustomIncentivizedChartboost reward failed: " + reward_failed_message);
            }

            MoPubRewardedVideoManager.onRewardedVideoCompleted(CustomIncentivizedChartboost.class, m_mopub_id, MoPubReward.failure());
        }
    }
}

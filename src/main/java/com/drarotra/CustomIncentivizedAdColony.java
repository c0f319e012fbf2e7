/*
 * A MoPub rewarded-video custom event backed by an AdColony incentivized ad from the shared ad
 * code. checkAndInitializeSdk records the MoPub ad unit id, loadWithSdkInitialized requests an
 * "AdColony" incentivized, and set_platform_incentivized registers it with GCMoPubAndroid as the
 * adapter, attaches an inner delegate and starts the load. The inner delegate reports load, show,
 * click, close and reward events to MoPubRewardedVideoManager under this class and the stored ad
 * unit id. Rewards arrive as JSON maps, and a missing or unparsable REWARD_AMOUNT becomes a failed
 * reward.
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

public class CustomIncentivizedAdColony extends CustomEventRewardedVideo implements PlatformIncentivizedOwner {

    @Override
    protected boolean checkAndInitializeSdk(Activity launcherActivity,
                                            Map<String, Object> localExtras,
                                            Map<String, String> serverExtras) throws Exception {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "CustomIncentivizedAdColony checkAndInitializeSdk");
        // localExtras needs a com_mopub_ad_unit_id entry; this id tags every report to
        // MoPubRewardedVideoManager, and returning true reports the SDK as ready.
        m_mopub_id = localExtras.get("com_mopub_ad_unit_id").toString();
        return true;
    }

    @Override
    protected void loadWithSdkInitialized(Activity activity,
                                          Map<String, Object> localExtras,
                                          Map<String, String> serverExtras) throws Exception {
        // The created incentivized comes back through set_platform_incentivized on this object.
        GCAdCommon.request_platform_incentivized("AdColony", serverExtras, this);
    }

    // PlatformIncentivizedOwner
    @Override
    public void set_platform_incentivized(final PlatformIncentivized incentive) {
        Logger.log(Logger.LOG_LEVEL.DEBUG,
            "Initializing CustomIncentivizedAdColony with a PlatformIncentivized created by the ad SDK");
        // The cast requires the incentivized to also implement GenericIncentivizedAdapter, as
        // ChartboostPlatformIncentivized does; any other type throws ClassCastException here.
        GenericIncentivizedAdapter adapter = (GenericIncentivizedAdapter)incentive;
        GCMoPubAndroid.set_incentivized_adapter(adapter);
        m_incentivized = incentive;
        // A fresh delegate serves each incentivized, and getVideoListenerForSdk returns the same
        // object.
        m_incentivized_listener = new AdColonyGenericDelegate();
        m_incentivized.set_generic_delegate(m_incentivized_listener);
        m_incentivized.load();
    }


    @Override
    protected void showVideo() {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "CustomIncentivizedAdColony showVideo called.");
        if(m_incentivized != null) {
            // The alias is taken from GCMoPubAndroid's current incentivized placement, so the
            // platform events name the placement being shown.
            m_incentivized.show(GCMoPubAndroid.instance().get_current_incentivized_placement_alias());
        } else {
            Logger.log(Logger.LOG_LEVEL.ERROR, "CustomIncentivizedAdColony tried to show when m_incentivized was null!");
        }
    }

    @Override
    protected boolean hasVideoAvailable() {
        // Reports false until set_platform_incentivized has supplied an incentivized.
        return (m_incentivized != null) ? m_incentivized.has_loaded() : false;
    }

    @Override
    public void onInvalidate() {
        if(m_incentivized != null) {
            m_incentivized.invalidate();
        }
    }

    @Override
    protected String getAdNetworkId() {
        return m_mopub_id;
    }

    @Override
    protected CustomEventRewardedVideoListener getVideoListenerForSdk() {
        return m_incentivized_listener;
    }

    @Override
    protected LifecycleListener getLifecycleListener() {
        return null;
    }

    private class AdColonyGenericDelegate implements GenericIncentivizedDelegate,
        CustomEventRewardedVideo.CustomEventRewardedVideoListener {

        // GenericIncentivizedDelegate implementation, forwarded to MoPub
        public void incentivized_clicked(final PlatformIncentivized incentivized) {
            MoPubRewardedVideoManager.onRewardedVideoClicked(
                CustomIncentivizedAdColony.class, m_mopub_id);
        }

        /**
         * Every load failure is reported with the UNSPECIFIED error code.
         */
        public void incentivized_failed_to_load(final PlatformIncentivized incentivized) {
            MoPubRewardedVideoManager.onRewardedVideoLoadFailure(
                CustomIncentivizedAdColony.class, m_mopub_id, MoPubErrorCode.UNSPECIFIED);
        }

        public void incentivized_loaded(final PlatformIncentivized incentivized) {
            MoPubRewardedVideoManager.onRewardedVideoLoadSuccess(
                CustomIncentivizedAdColony.class, m_mopub_id);
        }

        public void incentivized_closed(final PlatformIncentivized incentivized) {
            MoPubRewardedVideoManager.onRewardedVideoClosed(
                CustomIncentivizedAdColony.class, m_mopub_id);
        }

        public void incentivized_shown(final PlatformIncentivized incentivized) {
            MoPubRewardedVideoManager.onRewardedVideoStarted(
                    CustomIncentivizedAdColony.class, m_mopub_id);
        }

        public void incentivized_left_application(final PlatformIncentivized incentivized) {
        }

        /**
         * A JSON map with REWARD_AMOUNT "5" becomes a successful MoPub reward of 5 labelled
         * REWARD_AMOUNT, while a missing key adds a failure message and goes through
         * incentivized_reward_failed.
         */
        public void incentivized_reward_earned(final PlatformIncentivized incentivized, String json) {
            Gson gson = new Gson();
            java.util.Map<String, String> value_table =
                    gson.fromJson(json, new TypeToken<Map<String, String>>() {}.getType());;
            if(!value_table.containsKey("REWARD_AMOUNT")) {
                value_table.put("REWARD_FAILED_MESSAGE", "No Reward Amount Key");
                incentivized_reward_failed(incentivized, gson.toJson(value_table));
                return;
            }

            int reward_amount;
            try {
                String amount_string = value_table.get("REWARD_AMOUNT");
                // A value such as "abc" or "2.5" throws NumberFormatException and is turned into
                // the failure "Reward not parsable".
                reward_amount = Integer.parseInt(amount_string);
            } catch (final NumberFormatException e) {
                value_table.put("REWARD_FAILED_MESSAGE", "Reward not parsable");
                incentivized_reward_failed(incentivized, gson.toJson(value_table));
                return;
            }

            MoPubRewardedVideoManager.onRewardedVideoCompleted(
                    CustomIncentivizedAdColony.class, m_mopub_id,
                    MoPubReward.success("REWARD_AMOUNT", reward_amount));
        }

        /**
         * Any REWARD_FAILED_MESSAGE is only logged, and MoPub is told the video completed with a
         * failure reward.
         */
        public void incentivized_reward_failed(final PlatformIncentivized incentivized, String json) {
            Gson gson = new Gson();
            java.util.Map<String, String> value_table =
                    gson.fromJson(json, new TypeToken<Map<String, String>>() {}.getType());
            if(value_table.containsKey("REWARD_FAILED_MESSAGE")) {
                Logger.log(Logger.LOG_LEVEL.ERROR,
                    "CustomIncentivizedAdColony reward failed: " + value_table.get("REWARD_FAILED_MESSAGE"));
            }
            MoPubRewardedVideoManager.onRewardedVideoCompleted(
                    CustomIncentivizedAdColony.class, m_mopub_id,
                    MoPubReward.failure());
        }
    }

    /**
     * Stays null until set_platform_incentivized runs, and showVideo and hasVideoAvailable both
     * check for that.
     */
    private PlatformIncentivized m_incentivized = null;
    private AdColonyGenericDelegate m_incentivized_listener = null;
    /**
     * Filled by checkAndInitializeSdk and passed in every MoPubRewardedVideoManager call as well
     * as returned by getAdNetworkId.
     */
    private String m_mopub_id = "";
}

/*
 * Adapts a rewarded ad from a provider chosen on the server into MoPub's rewarded video custom
 * event. MoPub first calls checkAndInitializeSdk, which records the ad unit id. It then calls
 * loadWithSdkInitialized, which reads and checks GC_PROVIDER_NAME from the server extras, may swap
 * in a debug-forced provider, and asks GCAdCommon to build a PlatformIncentivized. GCAdCommon
 * passes that object back through set_platform_incentivized, which registers it as the
 * incentivized adapter, attaches the inner delegate and starts the load. Until that call,
 * showVideo only logs an error and hasVideoAvailable returns false.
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

public class GCCustomIncentivized extends CustomEventRewardedVideo implements PlatformIncentivizedOwner
{
    /**
     * Null until set_platform_incentivized runs, which is why showVideo, hasVideoAvailable and
     * onInvalidate each check it first.
     */
    private PlatformIncentivized m_incentivized = null;
    /**
     * Created in set_platform_incentivized, so getVideoListenerForSdk returns null before the
     * provider object arrives.
     */
    private IncentivizedGenericDelegate m_incentivized_listener = null;
    /**
     * Empty until checkAndInitializeSdk runs; every MoPubRewardedVideoManager call in this class
     * and its delegate passes it to identify the ad unit.
     */
    private String m_mopub_id = "";
    /**
     * Holds the server-supplied name, or the debug-forced name once loadWithSdkInitialized has
     * replaced it; it is used only in log messages after that.
     */
    private String m_provider_name;

    @Override
    protected boolean checkAndInitializeSdk(final Activity launcherActivity, final Map<String,Object> localExtras, final Map<String,String> serverExtras) throws Exception
    {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "CustomIncentivized checkAndInitializeSdk");
        // A missing com_mopub_ad_unit_id key makes toString throw NullPointerException, which
        // leaves through the declared throws clause; otherwise initialization always reports
        // success.
        m_mopub_id = localExtras.get("com_mopub_ad_unit_id").toString();

        return true;
    }

    @Override
    protected void loadWithSdkInitialized(final Activity activity, final Map<String,Object> localExtras, final Map<String,String> serverExtras) throws Exception
    {
        // A missing name is reported as ADAPTER_NOT_FOUND and an unknown name as
        // ADAPTER_CONFIGURATION_ERROR, so MoPub sees which check failed.
        if(!serverExtras.containsKey("GC_PROVIDER_NAME")) {
            Logger.log(Logger.LOG_LEVEL.ERROR, "MoPub custom incentivized request did not include a provider name.");
            MoPubRewardedVideoManager.onRewardedVideoLoadFailure(GCCustomIncentivized.class, m_mopub_id, MoPubErrorCode.ADAPTER_NOT_FOUND);
            return;
        }

        m_provider_name = serverExtras.get("GC_PROVIDER_NAME");
        Logger.log(Logger.LOG_LEVEL.DEBUG, "GCCustomIncentivized loadWithSdkInitialized for provider " + m_provider_name);

        // verify that provider exists and is named correctly
        if(!GCAdCommon.is_valid_provider_name(GCAdCommon.AdPresentationType.INCENTIVIZED,
                m_provider_name)) {
            Logger.log(Logger.LOG_LEVEL.ERROR, "MoPub custom incentivized request did not include a " +
                    "valid provider name: " + m_provider_name);
            MoPubRewardedVideoManager.onRewardedVideoLoadFailure(GCCustomIncentivized.class, m_mopub_id, MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }

        // Support debug forcing provider names
        if (GCMoPubAndroid.s_debug_forced_provider_name_incentivized != "" &&
                GCAdCommon.is_valid_provider_name(GCAdCommon.AdPresentationType.INCENTIVIZED,
                GCMoPubAndroid.s_debug_forced_provider_name_incentivized)) {
            // The forced name is applied only after the server name has passed validation, so a
            // bad server name still fails the load even when a forced name is set.
            m_provider_name = GCMoPubAndroid.s_debug_forced_provider_name_incentivized;
            Logger.log(Logger.LOG_LEVEL.WARNING, "MoPub custom incentivized request changing " +
                    "provider name to " + m_provider_name + " via debug request.");
        }

        // Request platform incentivized. Once it has been created it will be given to us
        // by the GCAdCommon class.
        GCAdCommon.request_platform_incentivized(m_provider_name, serverExtras, this);
    }

    /**
     * GCAdCommon calls this once it has created the provider object that
     * request_platform_incentivized asked for; the object must also be a
     * GenericIncentivizedAdapter, or the cast throws ClassCastException.
     */
    public void set_platform_incentivized(final PlatformIncentivized incentive_provided) {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "Initializing GCCustomIncentivized for provider " +
                m_provider_name + " with a PlatformIncentivized created by the ad SDK");

        GenericIncentivizedAdapter adapter = (GenericIncentivizedAdapter) incentive_provided;
        GCMoPubAndroid.set_incentivized_adapter(adapter);

        m_incentivized = incentive_provided;
        m_incentivized_listener = new IncentivizedGenericDelegate();
        // The delegate is attached before load() so that a load result reported by the provider
        // reaches MoPubRewardedVideoManager.
        m_incentivized.set_generic_delegate(m_incentivized_listener);
        m_incentivized.load();
    }

    @Override
    protected void showVideo()
    {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "GCCustomIncentivized " + m_provider_name +
                " showVideo called.");
        if (m_incentivized != null) {
            // The placement alias comes from the shared GCMoPubAndroid instance at show time, not
            // from anything stored by this object.
            m_incentivized.show(GCMoPubAndroid.instance().get_current_incentivized_placement_alias());
        } else {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCCustomIncentivized " + m_provider_name +
                    " tried to show when m_incentivized was null!");
        }
    }

    @Override
    protected boolean hasVideoAvailable()
    {
        if (m_incentivized != null) {
            return m_incentivized.has_loaded();
        }

        return false;
    }

    @Override
    public void onInvalidate()
    {
        if (m_incentivized != null) {
            m_incentivized.invalidate();
        }
    }

    @Override
    protected LifecycleListener getLifecycleListener() {
        // No Activity lifecycle events are forwarded for this custom event.
        return null;
    }

    @Override
    protected CustomEventRewardedVideoListener getVideoListenerForSdk() {
        return m_incentivized_listener;
    }

    @Override
    protected String getAdNetworkId() {
        return m_mopub_id;
    }



    /**
     * Turns each GenericIncentivizedDelegate callback into the matching MoPubRewardedVideoManager
     * call, and it also serves as the CustomEventRewardedVideoListener returned by
     * getVideoListenerForSdk.
     */
    private class IncentivizedGenericDelegate implements
            GenericIncentivizedDelegate,
            CustomEventRewardedVideoListener
    {
        public void incentivized_clicked(final PlatformIncentivized incentivized) {
            MoPubRewardedVideoManager.onRewardedVideoClicked(GCCustomIncentivized.class,
                    GCCustomIncentivized.this.m_mopub_id);
        }

        /**
         * The provider gives no failure detail here, so every load failure maps to UNSPECIFIED.
         */
        public void incentivized_failed_to_load(final PlatformIncentivized incentivized) {
            MoPubRewardedVideoManager.onRewardedVideoLoadFailure(GCCustomIncentivized.class,
                    GCCustomIncentivized.this.m_mopub_id, MoPubErrorCode.UNSPECIFIED);
        }

        public void incentivized_loaded(final PlatformIncentivized incentivized)
        {
            MoPubRewardedVideoManager.onRewardedVideoLoadSuccess(GCCustomIncentivized.class,
                    GCCustomIncentivized.this.m_mopub_id);
        }

        /**
         * Leaving the application is not forwarded to MoPub.
         */
        public void incentivized_left_application(final PlatformIncentivized incentivized)
        {}

        public void incentivized_closed(final PlatformIncentivized incentivized) {
            MoPubRewardedVideoManager.onRewardedVideoClosed(GCCustomIncentivized.class,
                    GCCustomIncentivized.this.m_mopub_id);
        }

        /**
         * A shown ad is reported to MoPub as started.
         */
        public void incentivized_shown(final PlatformIncentivized incentivized) {
            MoPubRewardedVideoManager.onRewardedVideoStarted(GCCustomIncentivized.class,
                    GCCustomIncentivized.this.m_mopub_id);
        }

        /**
         * Expects a JSON object of string values with an integer string under REWARD_AMOUNT; for
         * example {"REWARD_AMOUNT":"25"} becomes MoPubReward.success("REWARD_AMOUNT", 25).
         */
        public void incentivized_reward_earned(final PlatformIncentivized incentivized, String json)
        {
            final Gson gson = new Gson();
            Map<String, String> value_table = gson.fromJson(json,
                    new TypeToken<Map<String, String>>() {
                    }.getType());
            // Without the amount key, the same table is passed to incentivized_reward_failed with
            // an added REWARD_FAILED_MESSAGE, so the failure is logged and then reported.
            if (!value_table.containsKey("REWARD_AMOUNT")) {
                value_table.put("REWARD_FAILED_MESSAGE", "No Reward Amount Key");
                incentivized_reward_failed(incentivized, gson.toJson(value_table));
                return;
            }

            int reward_amount = 0;
            try {
                reward_amount = Integer.parseInt(value_table.get("REWARD_AMOUNT"));
            } catch (NumberFormatException nfe) {
                // A value such as "2.5" or "ten" throws NumberFormatException and takes the same
                // failure route with its own message.
                value_table.put("REWARD_FAILED_MESSAGE", "Reward not parsable");
                incentivized_reward_failed(incentivized, gson.toJson(value_table));
                return;
            }

            MoPubRewardedVideoManager.onRewardedVideoCompleted(GCCustomIncentivized.class,
                    GCCustomIncentivized.this.m_mopub_id,
                    MoPubReward.success("REWARD_AMOUNT", reward_amount));
        }

        /**
         * Reports a failed reward to MoPub as a completed video carrying MoPubReward.failure(),
         * after logging REWARD_FAILED_MESSAGE when the JSON contains it.
         */
        public void incentivized_reward_failed(final PlatformIncentivized incentivized, String json)
        {
            final Gson gson = new Gson();
            Map<String, String> value_table = gson.fromJson(json,
                    new TypeToken<Map<String, String>>() {
                    }.getType());
            if (value_table.containsKey("REWARD_FAILED_MESSAGE")) {
                Logger.log(Logger.LOG_LEVEL.ERROR, "GCCustomIncentivized " + m_provider_name +
                        " reward failed: " + value_table.get("REWARD_FAILED_MESSAGE"));
            }
            MoPubRewardedVideoManager.onRewardedVideoCompleted(GCCustomIncentivized.class,
                    GCCustomIncentivized.this.m_mopub_id,
                    MoPubReward.failure());
        }
    }
}

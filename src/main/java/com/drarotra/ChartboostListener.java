package com.drarotra;

import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

import java.util.ArrayList;
import java.util.List;

/**
 * Single Chartboost delegate that fans each SDK callback out to every registered delegate of the
 * matching kind, whatever the location. Interstitial and more-apps events go to the interstitial
 * list, rewarded video events go to the incentivized list.
 */
public class ChartboostListener extends ChartboostDelegate {

    private List<GCChartboostInterstitialDelegate> m_interstitial_delegates = new ArrayList<GCChartboostInterstitialDelegate>();
    private List<GCChartboostIncentivizedDelegate> m_incentivized_delegates = new ArrayList<GCChartboostIncentivizedDelegate>();


    /**
     * Duplicates are ignored, so a delegate gets one call per event however often it is added.
     */
    public void add_generic_delegate(GCChartboostInterstitialDelegate delegate) {
        if (!m_interstitial_delegates.contains(delegate)) {
            m_interstitial_delegates.add(delegate);
        }
    }

    /**
     * Removes by equality; removing a delegate that is absent does nothing.
     */
    public void remove_generic_delegate(GCChartboostInterstitialDelegate delegate) {
        m_interstitial_delegates.remove(delegate);
    }

    /**
     * The overload is picked by the argument's static type, which decides which list the delegate
     * joins.
     */
    public void add_generic_delegate(GCChartboostIncentivizedDelegate delegate) {
        if (!m_incentivized_delegates.contains(delegate)) {
            m_incentivized_delegates.add(delegate);
        }
    }

    public void remove_generic_delegate(GCChartboostIncentivizedDelegate delegate) {
        m_incentivized_delegates.remove(delegate);
    }

    /**
     * Called before an interstitial is displayed in an activity. Return false if your own custom
     * reason for not allowing interstitials is fulfilled (e.g. user is playing a game).
     *
     * @return true if possible to display interstitial. false if not desirable to show an interstitial
     * right now.
     */
    @Override
    public boolean shouldDisplayInterstitial(String location) {
        // Chartboost is never blocked from displaying or requesting; the other should* hooks below
        // also always return true.
        return true;
    }

    /**
     * Called before a request is sent to Chartboost for an interstitial. Return false if your own
     * custom reason for not allowing interstitials is fulfilled (e.g. user is playing a game).
     *
     * @return true if possible to request interstitial. false if not desirable to request an
     * interstitial right now.
     */
    @Override
    public boolean shouldRequestInterstitial(String location) {

        return true;
    }

    /**
     * Called when an interstitial has been cached.
     */
    @Override
    public void didCacheInterstitial(String location) {

        Logger.log(Logger.LOG_LEVEL.VERBOSE, "Chartboost didCacheInterstitial for placement " + location);

        // Indexed iteration over the live list. A delegate that removes itself during the callback
        // throws nothing but shifts later entries, so the next delegate misses this event.
        for (int i = 0; i < m_interstitial_delegates.size(); ++i) {
            // Null entries can be stored because add does not reject null; they are skipped here.
            if (m_interstitial_delegates.get(i)!= null) {
                m_interstitial_delegates.get(i).interstitial_loaded(location);
            }
        }
    }

    /** Called when an interstitial request fails. Error is indicated by the code.
     */
    @Override
    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {

        Logger.log(Logger.LOG_LEVEL.DEBUG, "Chartboost didFailToLoadInterstitial for location " + location + " with error " + error);

        for (int i = 0; i < m_interstitial_delegates.size(); ++i) {
            if (m_interstitial_delegates.get(i)!= null) {
                m_interstitial_delegates.get(i).interstitial_failed_to_load(location);
            }
        }
    }

    /** Called when an interstitial has been dismissed
     *  The user has x'd out of the interstitial
     */
    @Override
    public void didDismissInterstitial(String location) {

        Logger.log(Logger.LOG_LEVEL.VERBOSE, "Chartboost didDismissInterstitial for placement " + location);

        // Closed is reported on dismissal only; didCloseInterstitial below does nothing, so a
        // click-through produces no second closed event.
        for (int i = 0; i < m_interstitial_delegates.size(); ++i) {
            if (m_interstitial_delegates.get(i)!= null) {
                m_interstitial_delegates.get(i).interstitial_closed(location);
            }
        }
    }

    /**
     * Called when an interstitial has been closed
     * The user clicked the interstitial and the landing page has closed, returning the user to the application
     */
    @Override
    public void didCloseInterstitial(String location) {

    }

    /**
     * Called when an interstitial has been clicked.
     */
    @Override
    public void didClickInterstitial(String location) {
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "Chartboost didClickInterstitial for placement " + location);
        for (int i = 0; i < m_interstitial_delegates.size(); ++i) {
            if (m_interstitial_delegates.get(i)!= null) {
                m_interstitial_delegates.get(i).interstitial_clicked(location);
            }
        }
    }

    /**
     * Called when an interstitial has been shown.
     */
    @Override
    public void didDisplayInterstitial(String location) {
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "Chartboost didDisplayInterstitial for placement " + location);
        for (int i = 0; i < m_interstitial_delegates.size(); ++i) {
            if (m_interstitial_delegates.get(i)!= null) {
                m_interstitial_delegates.get(i).interstitial_shown(location);
            }
        }
    }

    /**
     * Called when a click couldn't be recorded with the back-end.
     */
    @Override
    public void didFailToRecordClick(String uri, CBError.CBClickError error) {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "Chartboost didFailToRecordClick for URI " + uri + " with error " + error);
    }


    /**
     * Called before requesting a "more apps" page via the Chartboost API server.
     */
    @Override
    public boolean shouldRequestMoreApps(String location) {

        return true;
    }

    /**
     * Called before an "more apps" page is shown. Return false if your own custom reason for not
     * allowing "more apps" is fulfilled (e.g. user is playing a game).
     *
     * @return true if possible to display "more apps." false if not desirable to show a "more apps"
     * page right now.
     */
    @Override
    public boolean shouldDisplayMoreApps(String location) {

        return true;
    }

    /**
     * Called when "more apps" has been cached and is ready for immediate display.
     */
    @Override
    public void didCacheMoreApps(String location) {
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "Chartboost didCacheMoreApps for placement " + location);
        // More-apps events reach interstitial delegates through the same loaded, failed, shown,
        // clicked and closed calls, and cannot be told apart from interstitial events except by
        // location.
        for (int i = 0; i < m_interstitial_delegates.size(); ++i) {
            if (m_interstitial_delegates.get(i)!= null) {
                m_interstitial_delegates.get(i).interstitial_loaded(location);
            }
        }
    }

    /**
     * Called when the "more apps" page fails to load. Error is indicated by the code.
     */
    @Override
    public void didFailToLoadMoreApps(String location,
                                      CBError.CBImpressionError error) {
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "Chartboost didFailToLoadMoreApps for placement " + location + " with error " + error);
        for (int i = 0; i < m_interstitial_delegates.size(); ++i) {
            if (m_interstitial_delegates.get(i)!= null) {
                m_interstitial_delegates.get(i).interstitial_failed_to_load(location);
            }
        }
    }

    /**
     * Called when the "more apps" page has been dismissed.
     * The user has x'd out of the "more apps" page
     */
    @Override
    public void didDismissMoreApps(String location) {
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "Chartboost didDismissMoreApps for placement " + location);
        for (int i = 0; i < m_interstitial_delegates.size(); ++i) {
            if (m_interstitial_delegates.get(i)!= null) {
                m_interstitial_delegates.get(i).interstitial_closed(location);
            }
        }
    }

    /**
     * Called when the "more apps" page has been closed.
     */
    @Override
    public void didCloseMoreApps(String location) {

    }

    /**
     * Called when the "more apps" page has been clicked.
     */
    @Override
    public void didClickMoreApps(String location) {
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "Chartboost didClickMoreApps for placement " + location);
        for (int i = 0; i < m_interstitial_delegates.size(); ++i) {
            if (m_interstitial_delegates.get(i)!= null) {
                m_interstitial_delegates.get(i).interstitial_clicked(location);
            }
        }
    }

    /**
     * Called when "more apps" is cached and has been shown.
     */
    @Override
    public void didDisplayMoreApps(String location) {
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "Chartboost didDisplayMoreApps for placement " + location);
        for (int i = 0; i < m_interstitial_delegates.size(); ++i) {
            if (m_interstitial_delegates.get(i)!= null) {
                m_interstitial_delegates.get(i).interstitial_shown(location);
            }
        }
    }





    /*
     * Incentivized video callback
     */

    /**
     * Called before rewarded video UI is displayed in an activity. Return false if your own custom
     * reason for not allowing rewarded video is fulfilled (e.g. user is playing a game).
     *
     * @return true if possible to display rewarded video. false if not desirable to show a rewarded
     * video right now.
     */
    @Override
    public boolean shouldDisplayRewardedVideo(String location) {

        return true;
    }

    /**
     * Called when an rewarded video has been shown.
     */
    @Override
    public void didDisplayRewardedVideo(String location) {

        Logger.log(Logger.LOG_LEVEL.VERBOSE, "Chartboost didDisplayRewardedVideo for placement " + location);
        for (int i = 0; i < m_incentivized_delegates.size(); ++i) {
            if (m_incentivized_delegates.get(i)!= null) {
                m_incentivized_delegates.get(i).incentivized_shown(location);
            }
        }
    }

    /**
     * Called when a rewarded video has been cached
     */
    @Override
    public void didCacheRewardedVideo(String location) {
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "Chartboost didCacheRewardedVideo for placement " + location);
        for (int i = 0; i < m_incentivized_delegates.size(); ++i) {
            if (m_incentivized_delegates.get(i)!= null) {
                m_incentivized_delegates.get(i).incentivized_loaded(location);
            }
        }
    }


    @Override
    public void didFailToLoadRewardedVideo(String location,
                                           CBError.CBImpressionError error) {
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "Chartboost didFailToLoadRewardedVideo for placement " + location);
        for (int i = 0; i < m_incentivized_delegates.size(); ++i) {
            if (m_incentivized_delegates.get(i)!= null) {
                m_incentivized_delegates.get(i).incentivized_failed_to_load(location);
            }
        }
    }

    /**
     * Called when the rewarded video has been dismissed and control is returned to your app.
     */
    @Override
    public void didDismissRewardedVideo(String location) {
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "Chartboost didDismissRewardedVideo for placement " + location);
        // Rewarded video closed is reported on dismissal only; didCloseRewardedVideo does nothing.
        for (int i = 0; i < m_incentivized_delegates.size(); ++i) {
            if (m_incentivized_delegates.get(i)!= null) {
                m_incentivized_delegates.get(i).incentivized_closed(location);
            }
        }
    }

    /**
     * Called after a rewarded video is completely dismissed.
     */
    @Override
    public void didCloseRewardedVideo(String location) {

    }

    /**
     * Called after a user clicks on a rewarded video.
     */
    @Override
    public void didClickRewardedVideo(String location) {
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "Chartboost didClickRewardedVideo for placement " + location);
        for (int i = 0; i < m_incentivized_delegates.size(); ++i) {
            if (m_incentivized_delegates.get(i)!= null) {
                m_incentivized_delegates.get(i).incentivized_clicked(location);
            }
        }
    }

    /**
     * Called after a rewarded video has been viewed completely and the user is eligible for
     * reward. A reward is specified
     */
    @Override
    public void didCompleteRewardedVideo(String location, int reward) {
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "Chartboost didCompleteRewardedVideo for placement " + location);
        // The SDK's reward count is passed through unchecked, so zero or negative values reach
        // delegates as they are.
        for (int i = 0; i < m_incentivized_delegates.size(); ++i) {
            if (m_incentivized_delegates.get(i)!= null) {
                m_incentivized_delegates.get(i).incentivized_reward_earned(location,reward);
            }
        }
    }

    @Override
    public void willDisplayVideo(String location) {
        // not used
    }
}

/*
 * Boots the SDK once per process and routes the game's calls to singleton managers. init checks
 * the API level, the game id and that the IMA factory class can be loaded. It then builds the one
 * agent around the application context, initializes helpers and managers in a fixed order, and
 * starts a PlayHelper collection. That callback loads a campaign from a staged response in shared
 * preferences or, failing that, from a network init request. The listener setters, forcedExit and
 * the Native and Float helpers all delegate to CampaignManager, FloatUnitManager or UiiManager, so
 * they rely on init having run first.
 */
package com.greedygame.android.agent;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Toast;

import com.greedygame.android.core.campaign.Campaign;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.campaign.CampaignProgressListener;
import com.greedygame.android.core.campaign.CampaignStateListener;
import com.greedygame.android.core.campaign.LifecycleHelper;
import com.greedygame.android.core.campaign.TrackerManager;
import com.greedygame.android.core.campaign.beacons.BeaconManager;
import com.greedygame.android.core.campaign.uii.UiiManager;
import com.greedygame.android.core.campaign.units.floatunit.FloatUnitLayout;
import com.greedygame.android.core.campaign.units.floatunit.FloatUnitManager;
import com.greedygame.android.core.helper.DeviceHelper;
import com.greedygame.android.core.helper.DisplayHelper;
import com.greedygame.android.core.helper.EventIntentService;
import com.greedygame.android.core.helper.SDKHelper;
import com.greedygame.android.core.helper.SharedPrefHelper;
import com.greedygame.android.core.helper.play.PlayHelper;
import com.greedygame.android.core.logger.Logger;
import com.greedygame.android.core.network.NetworkUtilities;
import com.greedygame.android.core.network.VolleyMan;
import com.greedygame.android.core.network.requests.InitListener;
import com.greedygame.android.core.network.requests.InitRequest;
import com.greedygame.android.external.volley.VolleyError;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
final public class GreedyGameAgent {

    public static final String TAG = "GGAgent";
    /**
     * Created only by init. It stays null when any precondition fails, and once it is set every
     * later init call does nothing.
     */
    private static GreedyGameAgent mGreedyGameAgent;
    /**
     * Kept so that the next set or remove call can detach the listener registered earlier with
     * CampaignManager.
     */
    private static CampaignStateListener mCampaignStateListener;
    private static CampaignProgressListener mCampaignProgressListener;
    private Context mAppContext;

    /**
     * Runs after PlayHelper finishes collecting data. A non-empty "stage_init" preference wins
     * over the network: it is parsed straight into the campaign and a long toast shows its id.
     * Otherwise an InitRequest is submitted. Success stores a campaign built from the response
     * body, and failure stores one built from an empty string, so setCampaign is called in both
     * outcomes.
     */
    private PlayHelper.DataCollectionListener mPlayServicesCallback = new PlayHelper.DataCollectionListener() {
        @Override
        public void onDataAcquired() {
            String stagedInitResponse = SharedPrefHelper.with(getAppContext()).getPrefs("stage_init", null);
            if (!TextUtils.isEmpty(stagedInitResponse)) {
                Campaign campaign = new Campaign(stagedInitResponse);
                CampaignManager.getInstance().setCampaign(campaign);
                String msg = "GreedyGame staging : " + campaign.getId();
                Toast.makeText(getAppContext(), msg, Toast.LENGTH_LONG).show();
            } else {
                InitRequest initRequest = new InitRequest(new InitListener() {
                    @Override
                    public void onSuccess(String response) {
                        Logger.d(TAG, "Init success");
                        CampaignManager.getInstance().setCampaign(new Campaign(response));
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        Logger.d(TAG, "[ERROR] Init request failed");
                        CampaignManager.getInstance().setCampaign(new Campaign(""));
                    }
                });
                initRequest.submit();
            }
        }

        @Override
        public void onError(String error) {
            String greedyGameError = "[ERROR] GreedyGameAgent cannot work with the play services version you are currently using. Please add the latest play services version if possible.";
            Logger.d(TAG, greedyGameError + "\n" + error);
        }
    };

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private GreedyGameAgent(Context context) {
        mAppContext = context;
        Logger.i(TAG, "GreedyGame SDK initialized with version: " + SDKHelper.getInstance().getSDKVersion() + " | BuildNumber: " + SDKHelper.getInstance().getBuildNumber() + " | GameID: " + SDKHelper.getInstance().getGameId());
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    static synchronized public void init(@NonNull Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Logger.e(TAG, "GreedyGame SDK cannot be initialized with an android SDK version less than " + Build.VERSION_CODES.ICE_CREAM_SANDWICH + ". Current version is " + Build.VERSION.SDK_INT);
        } else {
            // SDKHelper must be initialized first because the game id check below reads from it.
            // This runs on every call, even when the agent already exists.
            SDKHelper.getInstance().initialize(activity.getApplicationContext());
            String gameId = SDKHelper.getInstance().getGameId();
            if (TextUtils.isEmpty(gameId)) {
                Logger.e(TAG, "GreedyGame SDK cannot work without the GameId. Please provide the gameId in strings.xml as greedygame_profile");
            } else {
                try {
                    // Only tests that the class can be loaded. If it is missing, init returns
                    // before the agent is created.
                    Class.forName("com.google.ads.interactivemedia.v3.api.ImaSdkFactory");
                } catch (ClassNotFoundException e) {
                    Logger.e(TAG, "GreedyGame SDK cannot run without IMA sdk. Please add the following gradle dependency to your project to enable GreedyGame : compile 'com.google.ads.interactivemedia.v3:interactivemedia:3.4.0'");
                    return;
                }
                // Order matters here. The agent must exist before the steps below read its
                // application context. PlayHelper is constructed last, so its callback sets a
                // campaign only after CampaignManager has its context and VolleyMan is
                // initialized.
                if (mGreedyGameAgent == null) {
                    mGreedyGameAgent = new GreedyGameAgent(activity.getApplicationContext());
                    // Records the simple class name of the launching activity; forcedExit later
                    // sends it with the exit event.
                    LifecycleHelper.getInstance().setActivityName(activity.getClass().getSimpleName());
                    Logger.checkDebug(SDKHelper.getInstance().getGameId());
                    // Takes the activity itself rather than the application context, which is why
                    // init needs an Activity.
                    DisplayHelper.saveMetrics(activity);
                    DeviceHelper.getInstance().initialize(mGreedyGameAgent.getAppContext());
                    FloatUnitManager.getInstance().initialize();
                    VolleyMan.getInstance().initialize(mGreedyGameAgent.getAppContext());
                    CampaignManager.getInstance().setContext(mGreedyGameAgent.getAppContext());
                    TrackerManager.getInstance().initialize();
                    BeaconManager.getInstance().initialize();
                    UiiManager.getInstance().initialize(mGreedyGameAgent.getAppContext());
                    new PlayHelper(mGreedyGameAgent.getAppContext(), mGreedyGameAgent.mPlayServicesCallback);
                }
            }
        }
    }

    static public boolean isCampaignAvailable() {
        return CampaignManager.getInstance().hasCampaign();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    static public void forcedExit() {
        // With no campaign, nothing is sent and the method returns at once.
        if (isCampaignAvailable()) {
            Logger.d(TAG, "Agent has been notified of a forced exit");
            // Bundles the active campaign id, the stored activity name and the "advid" network
            // parameter into an intent handled by EventIntentService.
            Intent intent = new Intent(mGreedyGameAgent.getAppContext(), EventIntentService.class);
            intent.setAction("com.greedygame.android.forcedexit.event");
            intent.putExtra("campaign_id", CampaignManager.getInstance().getActiveCampaignId());
            intent.putExtra("activity", LifecycleHelper.getInstance().getActivityName());
            intent.putExtra("advid", NetworkUtilities.getParams("advid"));
            mGreedyGameAgent.getAppContext().startService(intent);
            try {
                // Blocks the calling thread for 600 ms after starting the service, giving the
                // event time to dispatch before the caller goes on exiting. An interrupt only
                // prints the stack trace and ends the wait early.
                Thread.sleep(600);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    static public String getVersion() {
        return SDKHelper.getInstance().getSDKVersion();
    }

    private Context getAppContext() {
        return mAppContext;
    }

    static public void setCampaignStateListener(CampaignStateListener campaignStateListener) {
        // Detaching the previous listener first keeps at most one state listener registered
        // through this class. When none was set, null is passed to removeStateChangeListener.
        removeCampaignStateListener();
        mCampaignStateListener = campaignStateListener;
        CampaignManager.getInstance().addStateChangeListener(campaignStateListener);
    }

    static public void removeCampaignStateListener() {
        CampaignManager.getInstance().removeStateChangeListener(mCampaignStateListener);
        mCampaignStateListener = null;
    }

    /**
     * Same replace pattern as the state listener: the previous progress listener is removed before
     * the new one is added.
     */
    static public void setCampaignProgressListener(CampaignProgressListener campaignProgressListener) {
        removeCampaignProgressListener();
        mCampaignProgressListener = campaignProgressListener;
        CampaignManager.getInstance().addProgressListener(campaignProgressListener);
    }

    static public void removeCampaignProgressListener() {
        CampaignManager.getInstance().removeProgressListener(mCampaignProgressListener);
    }

    /**
     * Path lookup goes to CampaignManager by unit id, the same call Float.getPath makes.
     */
    public static class Native {

        static public String getPath(String unitId) {
            Logger.i(TAG, "Returning native path for unit id : " + unitId);
            return CampaignManager.getInstance().getPath(unitId);
        }
    }

    /**
     * Float units are shown either into an activity or into a given ViewGroup, and both forms
     * return the FloatUnitLayout from FloatUnitManager. remove and removeAll take units down
     * through the same manager.
     */
    public static class Float {
        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        static public FloatUnitLayout show(Activity activity, String unitId) {
            Logger.i(TAG, "Show float called for unit id : " + unitId);
            return FloatUnitManager.getInstance().show(activity, unitId);
        }

        static public FloatUnitLayout show(ViewGroup viewGroup, String unitId) {
            Logger.i(TAG, "Show float (ViewGroup) called for unit id : " + unitId);
            return FloatUnitManager.getInstance().show(viewGroup, unitId);
        }

        /**
         * Routed to UiiManager rather than FloatUnitManager, and it returns nothing to the caller.
         */
        static public void showUII(String unitId) {
            Logger.i(TAG, "Show uii called for unit id " + unitId);
            UiiManager.getInstance().show(unitId);
        }

        static public void remove(String unitId) {
            Logger.i(TAG, "Remove float called for unit id : " + unitId);
            FloatUnitManager.getInstance().remove(unitId);
        }

        static public String getPath(String unitId) {
            Logger.i(TAG, "Returning float path for unit id : " + unitId);
            return CampaignManager.getInstance().getPath(unitId);
        }

        static public void removeAll() {
            Logger.i(TAG, "Removing all the float units");
            FloatUnitManager.getInstance().removeAll();
        }
    }

}

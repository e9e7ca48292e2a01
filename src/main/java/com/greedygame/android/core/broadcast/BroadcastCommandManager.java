/*
 * Handles command intents received by broadcast and answers each with an acknowledgement
 * broadcast. A command is acted on only when it is "discovery" or when its "to" extra equals this
 * app's package name. The handler then reads or writes shared preferences (the API base path and a
 * staged init response), or reports the SDK version, log and staging status, and a feature list.
 * Every handled command, unknown ones included, gets a reply addressed to the sender's package
 * that carries the original command and id. The stored "stage_init" value is what
 * GreedyGameAgent's Play services callback loads in place of a network init.
 */
package com.greedygame.android.core.broadcast;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.greedygame.android.core.helper.SDKHelper;
import com.greedygame.android.core.helper.SharedPrefHelper;
import com.greedygame.android.core.logger.Logger;

import java.util.Arrays;

/**
 * Class to handle the commands from broadcast
 */
class BroadcastCommandManager {

    private static final String TAG = "BroMngr";
    private static final String ACK = "ack";
    private static final String TO = "to";
    private static final String FROM = "from";
    private static final String ID = "id";
    private static final String COMMAND = "cmd";
    private static final String VALUE = "value";
    private static final String SUCCESS = "success";
    private static final String SDK_VERSION = "sdkv";
    private static final String REQUEST_CMD = "requestcmd";
    private static final String DISCOVERY = "discovery";
    private static final String GET_SDKV = "get_sdkv";
    private static final String GET_API_BASE = "get_api_base";
    private static final String SET_API_BASE = "set_api_base";
    private static final String GET_STAGED = "get_staged";
    private static final String CLEAR_INIT = "clear_init";
    private static final String APP_STATUS = "app_status";
    private static final String LOG_STATUS = "logstatus";
    private static final String IS_STAGED = "is_staged";
    private static final String FEATURES = "features";
    static final String GREEDY_BROADCAST = "com.greedygame.broadcast";
    /**
     * Sent as-is in the discovery reply, so the sender sees which capabilities this build reports.
     */
    private static String[] FEATURES_AVAILABLE = new String[]{"beacon", "ima_sdk_3.4.0", "local_stage"};
    /**
     * Overwritten on every with call, so processAction always uses the context and preference
     * helper from the latest with call.
     */
    private static Context mContext;
    private static BroadcastCommandManager mCommandManager;
    private static SharedPrefHelper mPrefHelper;

    private BroadcastCommandManager() {
    }

    /*
    Return an instance of broadcast manager
     */
    public static synchronized BroadcastCommandManager with(Context context) {
        mContext = context;
        mPrefHelper = SharedPrefHelper.with(context);
        if (mCommandManager == null)
            mCommandManager = new BroadcastCommandManager();
        return mCommandManager;
    }

    /*
    Get the api path configured for the game
     */
    private String getApiPath() {
        // Falls back to the built-in default when set_api_base has never stored a path.
        return mPrefHelper.getPrefs("api_path", "http://api.sample-ads.example/v1.6");
    }

    /*
    Process all the actions of the broadcast messages
     */
    synchronized void processAction(Intent intent) {
        // Guards against processAction running before any with call has set a context.
        if (mContext == null) {
            Logger.d(TAG, "[ERROR] BroadcastManager processAction called with null context. Aborting");
            return;
        }
        String command = intent.getStringExtra(COMMAND);
        if (TextUtils.isEmpty(command)) {
            Logger.d(TAG, "[ERROR] Broadcast receiver received with empty command. Aborting");
        } else {
            // The package name and SDK version used below come from SDKHelper, so it is
            // initialized here if the host app has not done so.
            if (!SDKHelper.getInstance().isInitialized()) {
                SDKHelper.getInstance().initialize(mContext);
            }
            // Every receiving app answers discovery. Any other command needs "to" to match our
            // package, ignoring case: "to"="com.example.game" on package "com.example.game"
            // proceeds, while a mismatch, or a missing "to", only logs.
            if (command.equalsIgnoreCase(DISCOVERY) || SDKHelper.getInstance().getPackageName().equalsIgnoreCase(intent.getStringExtra(TO))) {
                Intent ackIntent = new Intent();
                // The switch is case-sensitive, while the discovery check above ignores case. So
                // "DISCOVERY" passes that check but falls to default and gets a reply without
                // version or features.
                switch (command) {
                    case SET_API_BASE:
                        String apiPath = intent.getStringExtra(VALUE);
                        // The stored value is what getApiPath returns on later reads in place of
                        // the default.
                        mPrefHelper.add("api_path", apiPath);
                        ackIntent.putExtra(SUCCESS, true);
                        Logger.d(TAG, "API base changed: " + apiPath);
                        break;
                    case GET_API_BASE:
                        String apiBase = getApiPath();
                        ackIntent.putExtra(VALUE, apiBase);
                        Logger.d(TAG, "Returned API base: " + apiBase);
                        break;
                    case GET_SDKV:
                        String sdkVersion = SDKHelper.getInstance().getSDKVersion();
                        ackIntent.putExtra(VALUE, sdkVersion);
                        Logger.d(TAG, "Returned SDK version: " + sdkVersion);
                        break;
                    case APP_STATUS:
                        // Reports the current Logger.DEBUG flag and whether a non-empty staged
                        // init response is stored.
                        ackIntent.putExtra(LOG_STATUS, Logger.DEBUG);
                        String stagedInitResponse = mPrefHelper.getPrefs("stage_init","");
                        boolean isStaged = !TextUtils.isEmpty(stagedInitResponse);
                        ackIntent.putExtra(IS_STAGED, isStaged);
                        Logger.d(TAG, "Log status: " + Logger.DEBUG + " and Staging status: " + isStaged);
                        break;
                    case DISCOVERY:
                        String sdkV = SDKHelper.getInstance().getSDKVersion();
                        ackIntent.putExtra(SDK_VERSION, sdkV);
                        ackIntent.putExtra(FEATURES, FEATURES_AVAILABLE);
                        Logger.d(TAG, "Reported discovery with features: " + Arrays.toString(FEATURES_AVAILABLE) + " and SDK version: " + sdkV);
                        break;
                    // The response saved here takes priority over the network init request the
                    // next time the agent's Play services callback runs.
                    case "stage_init":
                        String mockInitResponse = intent.getStringExtra(VALUE);
                        mPrefHelper.add("stage_init", mockInitResponse);
                        ackIntent.putExtra(SUCCESS, true);
                        Logger.d(TAG, "Request to the staged init: " + mockInitResponse);
                        break;
                    case CLEAR_INIT:
                        mPrefHelper.remove("stage_init");
                        ackIntent.putExtra(SUCCESS, true);
                        Logger.d(TAG, "Request to clear the staged initialize response");
                        break;
                    case GET_STAGED:
                        String stagedResponse = mPrefHelper.getPrefs("stage_init","");
                        ackIntent.putExtra(VALUE, stagedResponse);
                        Logger.d(TAG, "Reported the staged init response: " + stagedResponse);
                        break;
                    default:
                        Logger.d(TAG, "Not matching any command returning");
                        break;
                }
                // The reply fields are filled after the switch, so every branch, default included,
                // sends the same envelope. It carries the ack command, our package as sender, the
                // requester as recipient, the original command and the request id (0 when absent).
                ackIntent.putExtra(COMMAND, ACK);
                ackIntent.putExtra(FROM, SDKHelper.getInstance().getPackageName());
                ackIntent.putExtra(TO, intent.getStringExtra(FROM));
                ackIntent.putExtra(REQUEST_CMD, intent.getStringExtra(COMMAND));
                ackIntent.putExtra(ID, intent.getIntExtra(ID, 0));
                // Limiting the broadcast to the sender's package delivers the ack only to that
                // app.
                ackIntent.setPackage(intent.getStringExtra(FROM));
                ackIntent.setAction(GREEDY_BROADCAST);
                mContext.sendBroadcast(ackIntent);
                Logger.i(TAG, "Sending acknowledgement broadcast for " + ackIntent.getStringExtra(REQUEST_CMD) + " command");
            } else {
                Logger.d(TAG, "[ERROR] " + intent.getStringExtra(TO) + " does not match the host package " + SDKHelper.getInstance().getPackageName() + ". Aborting.");
            }
        }
    }

}

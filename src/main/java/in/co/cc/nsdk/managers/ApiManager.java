/*
 * Builds and routes every backend call. Each public method picks a NetworkConstants.URL and a JSON
 * body built from the device, app, user and push records, then calls send. On the direct path
 * VolleyHelper sends the request with this class as the internal observer. onApiResponse stores
 * tokens, the app id, or user or app data from successful answers, then passes the result to the
 * typed observer, and onTokenExpired hands a pending request to RefreshAccessTokenTask. On the
 * persist path the request goes into the database queue, which keeps no observer, so no observer
 * is ever told.
 */
package in.co.cc.nsdk.managers;

import android.content.Context;
import android.text.TextUtils;

import in.co.cc.nsdk.constants.NetworkConstants;
import in.co.cc.nsdk.constants.NetworkConstants.URL;
import in.co.cc.nsdk.db.MySQLiteHelper;
import in.co.cc.nsdk.network.CommonRequest;
import in.co.cc.nsdk.network.NetworkHelper;
import in.co.cc.nsdk.network.VolleyHelper;
import in.co.cc.nsdk.network.observers.AppAttributeObserver;
import in.co.cc.nsdk.network.observers.BaseObserver;
import in.co.cc.nsdk.network.observers.DeleteAppObserver;
import in.co.cc.nsdk.network.observers.GetNotificaitonObserver;
import in.co.cc.nsdk.network.observers.InitApiObserver;
import in.co.cc.nsdk.network.observers.InstallReferrerObserver;
import in.co.cc.nsdk.network.observers.NetworkObserver;
import in.co.cc.nsdk.network.observers.NotificationSubscribeObserver;
import in.co.cc.nsdk.network.observers.NotificationToggleListener;
import in.co.cc.nsdk.network.observers.NotificationUnSubscribeObserver;
import in.co.cc.nsdk.network.observers.PostNotificationObserver;
import in.co.cc.nsdk.network.observers.UpdateAppObserver;
import in.co.cc.nsdk.network.observers.UpdateUserProfileObserver;
import in.co.cc.nsdk.network.observers.UserProfileObserver;
import in.co.cc.nsdk.sync.RefreshAccessTokenTask;
import in.co.cc.nsdk.sync.SyncService;
import in.co.cc.nsdk.utils.NLog;
import in.co.cc.nsdk.utils.NetworkUtil;
import in.co.cc.nsdk.utils.PreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Client of the backend. Each call is built from the local records; with persist it is queued
 * (MySQLiteHelper, sent by SyncService), otherwise it is sent now and the observer gets the answer.
 */
public class ApiManager implements NetworkObserver {

    private static ApiManager sInstance;
    /**
     * Always the application context, as set by getsInstance.
     */
    private final Context mContext;

    private ApiManager(Context c) {
        mContext = c;
    }

    public static synchronized ApiManager getsInstance(Context c) {
        if (sInstance == null) {
            sInstance = new ApiManager(c.getApplicationContext());
        }
        return sInstance;
    }

    public boolean validateAccessToken() {
        // True when any non-empty access token is stored; its expiry is not checked here.
        return !TextUtils.isEmpty(TokenManager.getsInstance(mContext).getAccessToken());
    }

    public void apiInit(InitApiObserver observer, boolean persist, int priority) {
        // The body holds device_id, package_name, device and app; create is null here, so that key
        // is left out.
        send(URL.INIT, "", identity(null), observer, persist, priority);
    }

    /**
     * create = true asks the backend for a new user even when this device already has one.
     */
    public void apiCreate(InitApiObserver observer, boolean persist, int priority, boolean create) {
        // A create of false still adds the key with the value false, unlike apiInit.
        send(URL.CREATE, "", identity(create), observer, persist, priority);
    }

    public void getUserProfile(UserProfileObserver observer, boolean persist, int priority) {
        send(URL.USER_PROFILE, "", null, observer, persist, priority);
    }

    /**
     * notify: whether the observer is told the answer (the Api path; the Persist path has none).
     */
    public void updateUserProfile(UpdateUserProfileObserver observer, boolean persist, int priority, boolean notify) {
        // The body is the whole local user record as JSON.
        send(URL.UPDATE_USER_PROFILE, "", UserManager.getsInstance(mContext).toJson(), notify ? observer : null,
                persist, priority);
    }

    public void getAppAttributes(AppAttributeObserver observer, boolean persist, int priority) {
        send(URL.APP_ATTRIBUTES, "", null, observer, persist, priority);
    }

    public void updateAppAttributes(UpdateAppObserver observer, boolean persist, int priority) {
        // The app record is serialized and then parsed back; if it does not parse, send gets a
        // null body.
        send(URL.UPDATE_APP_ATTRIBUTES, "", parse(AppManager.getsInstance(mContext).getApp().toJsonString()),
                observer, persist, priority);
    }

    public void deleteAppAttributes(DeleteAppObserver observer, boolean persist, int priority) {
        send(URL.DELETE_APP_ATTRIBUTES, "", null, observer, persist, priority);
    }

    public void event(JSONObject eventData, BaseObserver observer, boolean persist, int priority) {
        send(URL.EVENT, "", eventData, observer, persist, priority);
    }

    public void sendInstallReferrer(HashMap<String, String> params, InstallReferrerObserver observer, boolean persist, int priority) {
        // Each map entry becomes a string field of the body.
        send(URL.INSTALL_REFERRER, "", new JSONObject(params), observer, persist, priority);
    }

    public void getNotifications(int limit, GetNotificaitonObserver observer, boolean persist, int priority) {
        // Example: a limit of 20 gives BASE_URL + "v1/notifications?limit=20".
        send(URL.GET_NOTIFICATIONS, "?limit=" + limit, null, observer, persist, priority);
    }

    public void pushNotifications(JSONObject pushData, PostNotificationObserver observer, boolean persist, int priority) {
        send(URL.POST_NOTIFICATION, "", pushData, observer, persist, priority);
    }

    public void enablePush(NotificationToggleListener observer, boolean persist, int priority) {
        // Enable and disable send the same body and differ only by URL; a null topic means the
        // body has no topic key.
        send(URL.ENABLE_PUSH, "", push(null), observer, persist, priority);
    }

    public void disablePush(NotificationToggleListener observer, boolean persist, int priority) {
        send(URL.DISABLE_PUSH, "", push(null), observer, persist, priority);
    }

    public void subscribeToTopic(String topic, NotificationSubscribeObserver observer, boolean persist, int priority) {
        // The body is the stored GCM id plus the topic.
        send(URL.SUBSCRIBE_TOPIC, "", push(topic), observer, persist, priority);
    }

    public void unSubscribeToTopic(String topic, NotificationUnSubscribeObserver observer, boolean persist, int priority) {
        send(URL.UNSUBSCRIBE_TOPIC, "", push(topic), observer, persist, priority);
    }

    /**
     * Stores the access and refresh tokens that a backend answer carries.
     */
    public void storeTokens(String response) {
        // An unparsable answer gives null here and an empty map; only the tokens present in the
        // answer are put in the map.
        JSONObject j = parse(response);
        HashMap<String, String> tokens = new HashMap<String, String>();
        for (String k : new String[]{"access_token", "refresh_token"}) {
            if (j != null && j.has(k)) {
                tokens.put(k, j.optString(k));
            }
        }
        TokenManager.getsInstance(mContext).updateTokens(tokens);
    }

    @Override
    public void onApiResponse(boolean success, int responseCode, String response, String apiIndex, BaseObserver o) {
        // apiIndex must be a constant's name, as send sets it; any other string makes valueOf
        // throw.
        URL u = URL.valueOf(apiIndex);
        // Only these four calls change local state from the answer; all others go straight to the
        // observer.
        if (success && (u == URL.INIT || u == URL.CREATE || u == URL.USER_PROFILE || u == URL.APP_ATTRIBUTES)) {
            JSONObject j = parse(response);
            if (j == null) {
                // A success whose body is not a JSON object is turned into a failure, so the
                // observer sees false.
                success = false;
            } else if (u == URL.USER_PROFILE) {
                UserManager.getsInstance(mContext).updateFromJson(j);
            } else if (u == URL.APP_ATTRIBUTES) {
                AppManager.getsInstance(mContext).updateFromJson(j);
            } else {
                // INIT and CREATE answers carry the tokens and may carry an app id, which is saved
                // only when present.
                storeTokens(response);
                if (j.has("app_id")) {
                    PreferenceUtils.setAppId(mContext, j.optString("app_id"));
                }
            }
        }
        // The first matching observer type wins. A null observer, as updateUserProfile passes when
        // notify is false, matches no branch, and neither does an observer of none of these types;
        // in both cases nobody is told.
        if (o instanceof InitApiObserver) ((InitApiObserver) o).onApiInit(success, response);
        else if (o instanceof UserProfileObserver) ((UserProfileObserver) o).onUserProfile(success, response);
        else if (o instanceof UpdateUserProfileObserver) ((UpdateUserProfileObserver) o).onUserProfileUpdated(success, response);
        else if (o instanceof AppAttributeObserver) ((AppAttributeObserver) o).onAppAttributes(success, response);
        else if (o instanceof UpdateAppObserver) ((UpdateAppObserver) o).onAppAttributesUpdated(success, response);
        else if (o instanceof DeleteAppObserver) ((DeleteAppObserver) o).onAppAttributesDeleted(success, response);
        else if (o instanceof InstallReferrerObserver) ((InstallReferrerObserver) o).onInstallReferrerSend(success, response);
        else if (o instanceof GetNotificaitonObserver) ((GetNotificaitonObserver) o).onNotifications(success, response);
        else if (o instanceof PostNotificationObserver) ((PostNotificationObserver) o).onNotificationPosted(success, response);
        else if (o instanceof NotificationToggleListener) ((NotificationToggleListener) o).onPushToggled(success, response);
        else if (o instanceof NotificationSubscribeObserver) ((NotificationSubscribeObserver) o).onSubscribed(success, response);
        else if (o instanceof NotificationUnSubscribeObserver) ((NotificationUnSubscribeObserver) o).onUnSubscribed(success, response);
    }

    @Override
    public void onTokenExpired(CommonRequest pendingRequest) {
        // The request that met the expired token is handed over together with the application
        // context.
        RefreshAccessTokenTask.refreshAccessToken(mContext, pendingRequest);
    }

    private void send(URL u, String query, JSONObject body, BaseObserver observer, boolean persist, int priority) {
        CommonRequest r = new CommonRequest();
        // BASE_URL is read at build time, so a changed base affects only later requests, and
        // queued rows keep the URL they were built with.
        r.setUrl(NetworkConstants.BASE_URL + u.getUrl() + query);
        // Headers are computed now and stored with queued rows as they are.
        r.setHeaders(NetworkHelper.getGenericHeader(mContext));
        // On both paths the id and apiIndex are the constant's name; a queued row gets its row key
        // as id when it is read back.
        r.setId(u.getId());
        r.setApiIndex(u.getId());
        r.setRequestType(u.getMethod());
        r.setJsonData(body);
        // The persist path keeps no observer, because the table has no column for one.
        if (persist) {
            MySQLiteHelper.getInstance(mContext).insert(r, priority);
            // Without a connection the row just waits in the queue for a later sync.
            if (NetworkUtil.isConnected(mContext)) {
                SyncService.startService(mContext);
            }
        } else {
            // This class is the internal observer, so it can store tokens and records before the
            // caller's observer runs.
            r.setInternalObserver(this);
            r.setExternalObserver(observer);
            VolleyHelper.getInstance(mContext).networkCall(r);
        }
    }

    private JSONObject identity(Boolean create) {
        // If the saved params lack the DEVIE_ID entry, the value is null and device_id is left
        // out; the same holds for an app record that does not parse.
        return json("device_id", PreferenceUtils.getParams(mContext).get("DEVIE_ID"),
                "package_name", mContext.getPackageName(),
                "device", DeviceManager.getsInstance(mContext).getDevice().toJson(),
                "app", parse(AppManager.getsInstance(mContext).getApp().toJsonString()),
                "create", create);
    }

    private JSONObject push(String topic) {
        // A missing GCM id leaves gcm_id out of the body.
        return json("gcm_id", SPManager.getInstance(mContext).getGCMId(), "topic", topic);
    }

    /**
     * Builds an object from key/value pairs; a null value leaves its key out.
     */
    private static JSONObject json(Object... pairs) {
        // Arguments must alternate a String key and its value; an odd count throws
        // ArrayIndexOutOfBoundsException.
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                // JSONObject.put with a null value removes the key, which is how absent values
                // drop out of the body.
                o.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            NLog.e("Request body: " + e);
        }
        return o;
    }

    private static JSONObject parse(String s) {
        // Returns null for text that is not a JSON object, which callers treat as no data.
        try {
            return new JSONObject(s);
        } catch (JSONException e) {
            return null;
        }
    }
}

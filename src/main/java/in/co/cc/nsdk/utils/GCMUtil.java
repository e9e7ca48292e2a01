/*
 * Obtains a GCM registration id for a sender id and reports it through GCMIdObserver.
 * getDeviceRegistrationId returns the id cached by SPManager when it was stored under the current
 * app version. Otherwise GCMRegistrationTask fetches a token from InstanceID on a background
 * thread, stores it with the current app version, and reports it on the main thread. A failure is
 * reported with success false and a message in place of the id.
 */
package in.co.cc.nsdk.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import in.co.cc.nsdk.constants.NordedexConstants;
import in.co.cc.nsdk.managers.SPManager;

public class GCMUtil {

    public interface GCMIdObserver {
        void onGCMIdObtained(boolean success, String registrationId);
    }

    public static void getDeviceRegistrationId(Context c, String senderId, GCMIdObserver observer) {
        // A missing context, observer or sender id throws in debug builds and is only logged
        // otherwise; in neither case is the observer called.
        if (c == null || observer == null || TextUtils.isEmpty(senderId)) {
            if (NordedexConstants.DEBUG) {
                throw new IllegalArgumentException("getDeviceRegistrationId null arguments");
            }
            NLog.e("getDeviceRegistrationId null arguments");
            return;

        }
        int playServicesStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(c);
        // Only SERVICE_MISSING stops here. Other statuses that are not a success, such as
        // SERVICE_VERSION_UPDATE_REQUIRED, still go on to the cache check and registration.
        if (playServicesStatus == ConnectionResult.SERVICE_MISSING) {
            observer.onGCMIdObtained(false, "Play service not installed");
            return;
        }

        String registrationId = getRegistrationId(c);
        if (registrationId.isEmpty()) {
            registerInBackground(GoogleCloudMessaging.getInstance(c), c, senderId, observer);
        }else {
            observer.onGCMIdObtained(true, registrationId);
        }
    }

    /**
     * Returns an empty string, never null, when no id is stored or the app version has changed
     * since it was stored. For example, an id saved at version 5 is ignored once the app reports
     * version 6, which forces a new registration.
     */
    private static String getRegistrationId(Context c) {
        String resultToReturn = SPManager.getInstance(c).getGCMId();
        if(TextUtils.isEmpty(resultToReturn)) {
            resultToReturn = "";
        } else {
            int registeredVersion = SPManager.getInstance(c).getAppVersion();
            int currentVersion = GeneralUtil.getAppVersion(c);
            if (registeredVersion != currentVersion) {
                resultToReturn = "";
            }
        }
        return resultToReturn;
    }

    private static void registerInBackground(GoogleCloudMessaging gcm, Context context, String senderId, GCMIdObserver observer) {
        new GCMRegistrationTask(gcm, context, senderId, observer).execute();
    }

    private static class GCMRegistrationTask extends AsyncTask<Object, Void, String> {

        private GoogleCloudMessaging mGcm;
        private Context mContext;
        private GCMIdObserver mObserver;
        private String mId;

        public GCMRegistrationTask(GoogleCloudMessaging gcm, Context context, String senderId, GCMIdObserver observer) {
            super();
            mGcm = gcm;
            mContext = context;
            mObserver = observer;
            mId = senderId;
        }

        @Override
        protected String doInBackground(Object... params) {
            String regId = null;
            try {
                InstanceID instanceID = InstanceID.getInstance(mContext);
                // Any throwable from the token call is caught and leaves regId null, which
                // onPostExecute reports as a failure.
                regId = instanceID.getToken(mId, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return regId;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!TextUtils.isEmpty(result)) {
                SPManager.getInstance(mContext).setGCMId(result);
                SPManager.getInstance(mContext).setAppVersion(GeneralUtil.getAppVersion(mContext));
                mObserver.onGCMIdObtained(true, result);
            } else {
                mObserver.onGCMIdObtained(false, "Unable to register gcm");
            }
        }
    }
}

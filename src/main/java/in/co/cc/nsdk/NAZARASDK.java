package in.co.cc.nsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.treasuredata.android.TDCallback;

import in.co.cc.nsdk.acquisition.AcquisitionListener;
import in.co.cc.nsdk.acquisition.InstallTrackListener;
import in.co.cc.nsdk.acquisition.ManageAcquisition;
import in.co.cc.nsdk.ad.admob.AdMobAdsCallback;
import in.co.cc.nsdk.ad.admob.AdMobAdsManager;
import in.co.cc.nsdk.ad.admob.AdMobVideoCallback;
import in.co.cc.nsdk.ad.dfp.DFPErrorListener;
import in.co.cc.nsdk.ad.dfp.DFPManager;
import in.co.cc.nsdk.ad.dfp.DFPVideoCallback;
import in.co.cc.nsdk.ad.dfp.VastVideoActivity;
import in.co.cc.nsdk.ad.ironesrc.IronsrcAdsCallback;
import in.co.cc.nsdk.ad.ironesrc.IronsrcManager;
import in.co.cc.nsdk.ad.ironesrc.IronsrcVideoCallback;
import in.co.cc.nsdk.ad.mediation.InterstitialCallback;
import in.co.cc.nsdk.ad.mediation.MediationManager;
import in.co.cc.nsdk.ad.mediation.VideoCallback;
import in.co.cc.nsdk.ad.mobvista.MobVistaCallback;
import in.co.cc.nsdk.ad.mobvista.MobVistaManager;
import in.co.cc.nsdk.ad.pokkt.PokktAdsCallback;
import in.co.cc.nsdk.ad.pokkt.PokktAdsManager;
import in.co.cc.nsdk.ad.seventynine.SeventyNineCallback;
import in.co.cc.nsdk.ad.seventynine.SeventyNineManager;
import in.co.cc.nsdk.ad.seventynine.SeventyNineVideoCallback;
import in.co.cc.nsdk.ad.unity.UnityAdsCallback;
import in.co.cc.nsdk.ad.unity.UnityAdsManager;
import in.co.cc.nsdk.ad.zapr.ZaprAdsCallback;
import in.co.cc.nsdk.ad.zapr.ZaprAdsManager;
import in.co.cc.nsdk.ad.zapr.ZaprVideoCallback;
import in.co.cc.nsdk.analytics.AnalyticsType;
import in.co.cc.nsdk.analytics.NordedexAnalytics;
import in.co.cc.nsdk.analytics.RocQAnalyticsManager;
import in.co.cc.nsdk.analytics.TreasureDataAnalyticsManager;
import in.co.cc.nsdk.constants.NordedexConstants;
import in.co.cc.nsdk.constants.NordedexConstants.Priority;
import in.co.cc.nsdk.constants.NetworkConstants;
import in.co.cc.nsdk.gcm.GCMListener;
import in.co.cc.nsdk.gcm.GCMManager;
import in.co.cc.nsdk.managers.ApiManager;
import in.co.cc.nsdk.managers.AppManager;
import in.co.cc.nsdk.managers.DeviceManager;
import in.co.cc.nsdk.managers.SPManager;
import in.co.cc.nsdk.managers.TokenManager;
import in.co.cc.nsdk.managers.UserManager;
import in.co.cc.nsdk.model.TelcoModel;
import in.co.cc.nsdk.model.appconfig.SDKAppConfig;
import in.co.cc.nsdk.model.event.EventBuilder;
import in.co.cc.nsdk.model.notification.NotificationDecoration;
import in.co.cc.nsdk.model.notification.PostNotification;
import in.co.cc.nsdk.network.VolleyHelper;
import in.co.cc.nsdk.network.observers.AppAttributeObserver;
import in.co.cc.nsdk.network.observers.AskPermissionObserver;
import in.co.cc.nsdk.network.observers.DeleteAppObserver;
import in.co.cc.nsdk.network.observers.GetNotificaitonObserver;
import in.co.cc.nsdk.network.observers.InitApiObserver;
import in.co.cc.nsdk.network.observers.InstallReferrerObserver;
import in.co.cc.nsdk.network.observers.NotificationSubscribeObserver;
import in.co.cc.nsdk.network.observers.NotificationToggleListener;
import in.co.cc.nsdk.network.observers.NotificationUnSubscribeObserver;
import in.co.cc.nsdk.network.observers.PostNotificationObserver;
import in.co.cc.nsdk.network.observers.UpdateAppObserver;
import in.co.cc.nsdk.network.observers.UpdateUserProfileObserver;
import in.co.cc.nsdk.network.observers.UserProfileObserver;
import in.co.cc.nsdk.utils.AppConfigUtil;
import in.co.cc.nsdk.utils.GCMUtil;
import in.co.cc.nsdk.utils.GeneralUtil;
import in.co.cc.nsdk.utils.ManageInstallReceiver;
import in.co.cc.nsdk.utils.NLog;
import in.co.cc.nsdk.utils.NetworkUtil;
import in.co.cc.nsdk.utils.PreferenceUtils;
import in.co.cc.nsdk.utils.ViewUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The only constructor is private, so instances come from init alone; the nested static classes
 * reach the single instance through sInstance.
 */
public class NAZARASDK {

    /**
     * Set from c.getApplicationContext() in init, so the singleton keeps the application context
     * rather than the caller's Activity; isInitialized treats a null here as not initialized.
     */
    private Context mContext;
    /**
     * A snapshot of SPManager.isFirstLaunchSDK() taken on every init call; enableGCMNotification
     * tests its negation to choose the first-time branch and then sets it to true for the rest of
     * the process.
     */
    private static boolean isFirstLaunch = false;
    /**
     * Created on the first init call only; later init calls reuse it with its original context but
     * still reload params, rerun module setup and bump the session counter.
     */
    private static NAZARASDK sInstance = null;
    /**
     * Replaced from PreferenceUtils on every init, so in-memory changes that were not written
     * through addParams are lost at the next init; addParams writes both here and to preferences.
     */
    public HashMap<String, String> mParams;
    private static String TAG = "PROFILE_SDK";

    /**
     * Safe to call more than once, but each call repeats all its work: params reload and merge,
     * module setup, a session-count increment and another acquisition registration. c must be
     * non-null, since its application context is taken before any check.
     */
    public static void init(final Context c, HashMap<String, String> params) {
        if( null == sInstance ) {

            sInstance = new NAZARASDK( c.getApplicationContext() );
        }
        // NLog receives the same application context as the instance before any NLog calls made
        // further down in init.
        NLog.setContext( sInstance.getContext() );

        // Read before anything in this call can change the stored flag, so the snapshot reflects
        // the state left by earlier runs.
        isFirstLaunch = SPManager.getInstance(c).isFirstLaunchSDK();

        // The logged value is the negation, matching the !isFirstLaunch test that
        // enableGCMNotification uses for its first-time branch.
        Log.e(TAG,"init() :: isFirstLaunch: "+!isFirstLaunch);

        // Must come before addParams: it replaces mParams with the stored map, and the caller's
        // params are then layered on top. Example: stored {A=1}, passed {A=2, B=3} gives {A=2,
        // B=3} in memory and in preferences.
        sInstance.mParams = PreferenceUtils.getParams( c );

        // to store additional Parameters
        addParams( params );

        // Receives the merged map, so a DEVIE_ID passed by the caller or stored earlier stops
        // storeAndroidId from reading the system value.
        sInstance.initializeSdkModules( sInstance.getParams() );

        // Counts each init as one session: the first init on an install writes 1, the next 2, and
        // so on.
        Util.setLifeTimeSessionNumber();

          // Acquisition.init passes its own isInitialized check here because sInstance has just
          // been set; ManageAcquisition decides when installTracking runs.
          Acquisition.init(new AcquisitionListener() {
            @Override
            public void installTracking() {

                // The stored referrer comes back as a Map cast to HashMap; null selects the else
                // branch with its UNKNOWN payload.
                HashMap<String, String> referrerMap =  (HashMap)ManageInstallReceiver.retrieveCSIReferrer(sInstance.getContext());

                if(null != referrerMap) {

                    // These puts modify the map returned by retrieveCSIReferrer and overwrite any
                    // keys of the same names it already held.
                    referrerMap.put("android_id", Util.getUserId());
                    referrerMap.put("app_name", "INSTALL_REFERRER");
                    referrerMap.put("package_name", sInstance.getContext().getPackageName());
                    referrerMap.put("date", Util.getCurrentDate());
                    referrerMap.put("time", Util.getCurrentTime());
                    referrerMap.put("app_version", Util.getAppVersion());

                    // The server send in this branch happens only when Acquisition's flag is true,
                    // which in this class is set by the no-referrer path of enableGCMNotification;
                    // otherwise only the delayed analytics logging runs.
                    if(Acquisition.getSource()) {
                        Api.sendInstallReferrer(referrerMap, new InstallReferrerObserver() {
                            @Override
                            public void onInstallReferrerSend(boolean succes, String response) {
                                System.out.println("====***** 1111 GCMIdObserver succes = " + succes + " response " + response);
                            }
                        });
                    }

                    // The Runnable captures the map itself, not a copy, so later changes to
                    // referrerMap would show in the delayed events.
                    // new Handler() binds to the Looper of the thread running this callback, so
                    // that thread must have one. The three analytics calls then run on that thread
                    // 7000 ms later.
                    Handler h = new Handler();
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The Flurry and TD wrappers return early if the SDK is not
                            // initialized when the runnable fires; RocQ.trackEvent has no such
                            // check.
                            Analytics.FlurryLogEvent("sdk_install_referrer" , referrerMap);
                            Analytics.TDLogEvent("sdk_install_referrer", referrerMap);
                            Analytics.RocQ.trackEvent("sdk_install_referrer", referrerMap);
                        }
                    }, 7000);

                    System.out.println("=====***** NAZARASDK installTracking");
                }
                else
                {

                    // Built fresh because no stored referrer exists; the five utm_* fields and
                    // app_name INSTALL_REFERRER_UNKNOWN mark the payload as lacking a source.
                    HashMap<String, String> unknownReferrerMap =  new HashMap<String, String>();

                    unknownReferrerMap.put("android_id", Util.getUserId());
                    unknownReferrerMap.put("app_name", "INSTALL_REFERRER_UNKNOWN");
                    unknownReferrerMap.put("package_name", sInstance.getContext().getPackageName());
                    unknownReferrerMap.put("date", Util.getCurrentDate());
                    unknownReferrerMap.put("time", Util.getCurrentTime());
                    unknownReferrerMap.put("app_version", Util.getAppVersion());
                    unknownReferrerMap.put("utm_source", "UNKNOWN");
                    unknownReferrerMap.put("utm_medium", "UNKNOWN");
                    unknownReferrerMap.put("utm_term", "UNKNOWN");
                    unknownReferrerMap.put("utm_content", "UNKNOWN");
                    unknownReferrerMap.put("utm_campaign", "UNKNOWN");

                    // Unlike the referrer-found branch, this send does not depend on
                    // Acquisition.getSource().
                    Api.sendInstallReferrer(unknownReferrerMap,new InstallReferrerObserver() {
                        @Override
                        public void onInstallReferrerSend(boolean succes, String response) {
                            System.out.println("====***** 0000 GCMIdObserver succes = "+succes+" response "+response);
                        }
                    });

                    // Same delayed logging as the referrer-found branch: a Looper is needed on the
                    // current thread and the events fire 7000 ms later under the same event name.
                    Handler h = new Handler();
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Analytics.FlurryLogEvent("sdk_install_referrer" , unknownReferrerMap);
                            Analytics.TDLogEvent("sdk_install_referrer", unknownReferrerMap);
                            Analytics.RocQ.trackEvent("sdk_install_referrer", unknownReferrerMap);
                        }
                    }, 7000);

                    System.out.println("=====***** ELSE NAZARASDK installTracking");
                }
            }
        });
    }
    /**
     * Order matters: MCC/MNC is stored first, the app config is applied, then storeAndroidId may
     * add DEVIE_ID through addParams, and finally the user and app managers are created with the
     * application context.
     */
    private void initializeSdkModules( HashMap<String, String> params ) {

        // Runs only when DeviceManager reports a non-null MCC; the result is saved through
        // SPManager.initialSaveMCCMNC.
        storeMccMnc();
        // apply user config overrides from the app config
        AppConfig.reflectFromAppConfig();

        storeAndroidId( params );

        // The returned managers are discarded; these calls only make sure both singletons exist,
        // bound to mContext, before any User or App wrapper uses them.
        UserManager.getsInstance( mContext );
        AppManager.getsInstance( mContext );
    }

    /**
     * Converts the device MCC and MNC strings to ints and saves the matching TelcoModel line.
     * Example: mcc "404" and mnc "045" become 404 and 45 before the lookup.
     */
    private void storeMccMnc(){
        String mcc = DeviceManager.getsInstance(mContext).getMcc(), mnc = DeviceManager.getsInstance(mContext).getMnc();
        // The array is built only when mcc is non-null; a null mcc leaves mccMnc null and skips
        // the lookup and save.
        int [] mccMnc = null == mcc ? null : new int[]{Integer.parseInt(mcc), Integer.parseInt(mnc)};
        if (null != mccMnc) {
            String val = TelcoModel.getEntireLineFromMccMnc(mccMnc[0], mccMnc[1]);
            SPManager.getInstance(sInstance.getContext()).initialSaveMCCMNC(val);
        }
    }

    /**
     * Adds DEVIE_ID only when the map lacks it, so a caller-supplied or previously stored value is
     * kept; because addParams persists, later inits find the stored value.
     */
    private void storeAndroidId( HashMap<String, String> params ) {

        if( null == params.get( "DEVIE_ID" )) {

            // get the android id from the Settings
            HashMap<String, String> additonalParams = new HashMap();
            // ANDROID_ID is read from Settings.Secure through the application context's
            // ContentResolver and then stored through addParams, both in memory and in
            // preferences.
            additonalParams.put( "DEVIE_ID", Settings.Secure.getString( getContext().getContentResolver(), Settings.Secure.ANDROID_ID ) );
            NAZARASDK.addParams( additonalParams );
        }
    }

    /**
     * Private so that init is the only path that creates the singleton.
     */
    private NAZARASDK( Context c ) {

        setContext( c );
    }

    public Context getContext() {

        return mContext;
    }
    public void setContext( Context context ) {

        mContext = context;
    }

    /**
     * Returns the live map, not a copy; getAllParams hands this same object to callers.
     */
    public HashMap<String, String> getParams() {

        return mParams;

    }

    /**
     * Returns the live map held by the SDK. Changes made through it affect later reads but are not
     * persisted through PreferenceUtils. Before init it returns NordedexConstants.EMPTY_HASHMAP, or
     * throws when DEBUG is set.
     */
    public static HashMap<String, String> getAllParams() {
        if( ! isInitialized() ) {

            return NordedexConstants.EMPTY_HASHMAP;
        }

        return sInstance.getParams();
    }

    /**
     * Does nothing before init or for a null map. putAll overwrites matching keys in memory, and
     * only the passed entries go to PreferenceUtils.updateParams; an empty map changes nothing.
     */
    public static void addParams( HashMap<String, String> params ) {

        if( isInitialized() && ( null != params )) {

            sInstance.getParams().putAll( params );
            PreferenceUtils.updateParams( sInstance.getContext(), params );
        }
    }

    /**
     * Every guarded entry point relies on this check. When NordedexConstants.DEBUG is set, a call
     * made before init throws IllegalStateException instead of returning the method's default, so
     * debug builds stop at the first call made too early.
     */
    private static boolean isInitialized() {

        // Both checks are needed: a created instance whose context has been set to null through
        // setContext also counts as not initialized.
        if( ( null != sInstance ) && ( null != sInstance.getContext() ) ) {

            return true;
        }
        if( NordedexConstants.DEBUG ) {

            throw new IllegalStateException( "SDK not initialized" );
        }
        NLog.e( "SDK not initialized" );
        return false;
    }

    /**
     * Replaces mParams with a new empty map, so a map obtained earlier from getAllParams keeps the
     * old entries; DEVIE_ID is re-added only by the next init.
     */
    public static void clearAllParams() {

        if( isInitialized() ) {

            NLog.d( "All parameters have been cleared" );

            sInstance.mParams =  new HashMap();
            PreferenceUtils.clearAllParams( sInstance.getContext() );
        }
    }

    /**
     * Apart from the init check, no work is done; the arguments are not used.
     */
    public static void onActivityResult( int requestCode, int resultCode, Intent data ) {

        if( !isInitialized() ) {

            return;
        }

    }

    /**
     * Forwards the pause to all eight ad managers in a fixed order; an exception from one stops
     * the calls after it.
     */
    public static void onPause(Activity a) {

        if ( !isInitialized() ) {
            return;
        }

        AdMobAdsManager.getInstance().onPause();
        PokktAdsManager.getInstance().onPause();
        ZaprAdsManager.getInstance().onPause();
        SeventyNineManager.getInstance().onPause();
        UnityAdsManager.getInstance().onPause();
        MobVistaManager.getInstance().onPause();
        IronsrcManager.getInstance().onPause();
        DFPManager.getInstance().onPause();
    }

    /**
     * Mirrors onPause with the same eight managers in the same order.
     */
    public static void onResume(Activity a) {

        if ( !isInitialized() ) {
            return;
        }

        AdMobAdsManager.getInstance().onResume();
        PokktAdsManager.getInstance().onResume();
        ZaprAdsManager.getInstance().onResume();
        SeventyNineManager.getInstance().onResume();
        UnityAdsManager.getInstance().onResume();
        MobVistaManager.getInstance().onResume();
        IronsrcManager.getInstance().onResume();
        DFPManager.getInstance().onResume();

    }

    /**
     * Only the init check runs here; no manager is told about the destroy.
     */
    public static void onDestroy(Activity a) {

        if( !isInitialized() ) {

            return;
        }
    }

    /**
     * No init check, so the log level and file logging can be set before init.
     */
    public static class Logger {

        public static void setLogLevel( final int lv ) {

            NLog.setLogLevel( lv );
        }

        public static void enableFileLogging( final boolean enable ) {

            NLog.enableFileLogging( enable );
        }
    }

    /**
     * Several methods here read sInstance directly without isInitialized, so they need init to
     * have run; getLifeTimeDay instead catches the resulting exception and returns -1.
     */
    public static class Util {

        /**
         * Notification.enable and registerGCMListener both return early before init; an exception
         * from enable is printed and ignored so the permission flow still runs. externalObserver
         * must be non-null below API 23, where it is called directly.
         */
        public static void askPermission( final Activity a, final AskPermissionObserver externalObserver ) {

            try
            {
                 Notification.enable();
            }
            catch(Exception e){e.printStackTrace();}

            // Registers a listener whose callback does nothing, before any permission is
            // requested.
            Notification.registerGCMListener(a, new GCMListener() {
                @Override
                public void onNotificationRecieved(String type, String senderId, Bundle b) {
                }
            });

            // Below API 23 (M) the observer receives false immediately; from 23 on
            // GeneralUtil.askPermission handles the request with the same observer.
            if ( android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M ) {

                Log.i("NoodlePermissionGranter", "Build.VERSION.SDK_INT < 23 (" + android.os.Build.VERSION.SDK_INT + ")" );
                externalObserver.onAskPermission( false );
            }
            else  {

                GeneralUtil.askPermission( a, externalObserver );
            }
        }

        /**
         * Reads sInstance.mContext without isInitialized, so it must be called after init.
         */
        public static boolean hasPermissionGranted( final String permission ) {

            return GeneralUtil.hasPermissionGranted( sInstance.mContext, permission );
        }

        /**
         * Writes a static field with no init check and no range check; the value is in
         * milliseconds.
         */
        public static void setReuqestTimeout( final int timeOutInMillis ) {

            VolleyHelper.DEFAULT_TIMEOUT_MS = timeOutInMillis;
        }

        /**
         * false before init; otherwise the answer comes from ApiManager.validateAccessToken.
         */
        public static boolean isApiInited() {

            if( !isInitialized() ) {

                return false;
            }
            return ApiManager.getsInstance( sInstance.getContext() ).validateAccessToken();
        }

        /**
         * Prefers the app id stored by PreferenceUtils and falls back to ANDROID_ID when that is
         * null or empty; it needs init because it reads sInstance directly.
         */
        public static String getUserId() {
            String userId = PreferenceUtils.getAppId(NAZARASDK.sInstance.getContext());
            if(userId==null || userId.isEmpty() || userId.equals(""))
                userId = Settings.Secure.getString(NAZARASDK.sInstance.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            return userId;
        }

        /**
         * Formats the current instant as zero-padded year-month-day in the device's default time
         * zone; a new SimpleDateFormat per call means no formatter is shared between threads.
         */
        public static String getCurrentDate() {
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            return df.format(c.getTime());
        }

        /**
         * 24-hour HH:mm:ss in the same time zone as getCurrentDate. Callers take date and time in
         * two calls, so near midnight they can disagree: a date read at 23:59:59.999 and a time
         * read a millisecond later give the old day with 00:00:00.
         */
        public static String getCurrentTime() {
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
            return df.format(c.getTime());
        }

        /**
         * Returns the package's versionName from PackageManager, or null when the context is null
         * or the package lookup fails; this can differ from App.getAppVersion, which reads
         * AppManager.
         */
        public static String getAppVersion() {

            String version = null;
            try {
                if (sInstance.mContext != null) {
                    PackageInfo pInfo = sInstance.mContext.getPackageManager().getPackageInfo(sInstance.mContext.getPackageName(), 0);
                    version = pInfo.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {

            }
            return version;
        }

        /**
         * Any exception from FlurryAgent.getSessionId is swallowed and yields null.
         */
        public static String getSessionID() {

            String sessionID = null;
            try {
                sessionID = FlurryAgent.getSessionId();
            } catch(Exception e) { }
            return sessionID;
        }

        /**
         * Read, add one, then commit to a private preferences file whose name ends with the
         * package name. Example: a stored 4 becomes 5. commit writes synchronously; on an
         * exception the counter is left as it was.
         */
        public static void setLifeTimeSessionNumber() {
            try {
                if (sInstance.mContext != null) {
                    String packageName = sInstance.mContext.getPackageName();
                    SharedPreferences sharedpreferences = sInstance.mContext.getSharedPreferences("nsdk_lifetime_session_"  + packageName, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    // A missing key reads as 0, so the first call writes 1.
                    int count = sharedpreferences.getInt("lifetime_session", 0);
                    count++;
                    editor.putInt("lifetime_session", count);
                    Log.e("NSDK", "===== lifetime_session " + count);
                    editor.commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns 0 when the counter was never written and -1 when the context is null or an
         * exception occurs.
         */
        public static int getLifeTimeSessionNumber() {
            int count=-1;
            try {
                if (sInstance.mContext != null) {
                    String packageName = sInstance.mContext.getPackageName();
                    SharedPreferences sharedpreferences = sInstance.mContext.getSharedPreferences("nsdk_lifetime_session_"  + packageName, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    count = sharedpreferences.getInt("lifetime_session", 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return count;
        }

        /**
         * Whole days since install: the millisecond difference divided by 86,400,000 and
         * truncated. Example: 36 hours is 129,600,000 ms, giving 1. Any exception, including one
         * from sInstance being null before init, returns -1.
         */
        public static long getLifeTimeDay() {
            long lifetime_day=-1;
            try {
                Date install_date=null;
                // API levels above 8 use PackageInfo.firstInstallTime; older ones use the APK
                // file's last-modified time as the install date.
                if (android.os.Build.VERSION.SDK_INT> 8) {
                    PackageInfo packageInfo = sInstance.mContext.getPackageManager().
                            getPackageInfo(sInstance.mContext.getPackageName(), 0);

                    install_date = new Date(packageInfo.firstInstallTime);
                }
                else
                {
                    final ApplicationInfo appInfo = sInstance.mContext.getPackageManager()
                            .getApplicationInfo(sInstance.mContext.getPackageName(), 0);
                    String sAppFile = appInfo.sourceDir;
                    // File.lastModified returns 0 when the file cannot be read, which makes the
                    // install date the epoch.
                    install_date = new Date(new File(sAppFile).lastModified());
                }
                if (install_date!=null) {
                    Calendar c = Calendar.getInstance();
                    Date current_date = c.getTime();
                    long different = current_date.getTime() - install_date.getTime();
                    long secondsInMilli = 1000;
                    long minutesInMilli = secondsInMilli * 60;
                    long hoursInMilli = minutesInMilli * 60;
                    long daysInMilli = hoursInMilli * 24;
                    // Long division truncates toward zero, so a device clock behind the install
                    // time gives a negative result, e.g. -36 hours yields -1.
                    lifetime_day = different / daysInMilli;
                }

            } catch (Exception e) {
            }
            return lifetime_day;
        }

        /**
         * No isInitialized call; sInstance must exist, and a null context returns false.
         */
        public static boolean checkAppSubscription() {

            if (sInstance.mContext != null) {
                return ManageInstallReceiver.checkAppSubscription(sInstance.mContext);
            }
            return false;

        }
    }

    public static class Resource {

        /**
         * Returns 0 before init; getIdentifier also returns 0 when no such resource exists, so
         * callers cannot tell the two cases apart. Example: ("app_name", "string") looks up
         * R.string.app_name in the host package.
         */
        public static int getApplicationResourceId( final String resourceName, final String resourceType ) {

            if( !isInitialized() ) {

                return 0;
            }

            Resources res = NAZARASDK.sInstance.getContext().getResources();

            // The host app's package name scopes the lookup, so resources from library packages
            // are not searched.
            return res.getIdentifier(
                    resourceName,
                    resourceType,
                    NAZARASDK.sInstance.getContext().getPackageName());
        }


        /**
         * Looks only in the platform's own resources under package android and needs no init.
         */
        public static int getSystemResourceId( final String resourceName, final String resourceType ) {

            return Resources.getSystem().getIdentifier( resourceName, resourceType, "android" );
        }
    }


    public static class URL {

        /**
         * Null or empty URLs are logged and ignored; any other string replaces
         * NetworkConstants.BASE_URL unchanged, with no init check.
         */
        public static void changeBaseURL( final String url ) {

            if( !TextUtils.isEmpty( url )) {

                NetworkConstants.BASE_URL = url;
            }
            else {

                NLog.e( "changeBaseURL url is empty" );
            }
        }
    }

    /**
     * initialize runs reflectFromAppConfig during init, so a config saved later with initialSave
     * or updateParams is applied only at the next init or on an explicit reflectFromAppConfig
     * call.
     */
    public static class AppConfig {

        /**
         * The raw config string is handed to AppConfigUtil.saveAppConfig; nothing happens before
         * init.
         */
        public static void initialSave( final String sdkParams ) {

            if( !isInitialized() ) {

                return;
            }
            AppConfigUtil.saveAppConfig( NAZARASDK.sInstance.getContext(), sdkParams );
        }

        public static void updateParams( final String sdkParams ) {

            if( !isInitialized() ) {

                return;
            }
            AppConfigUtil.updateAppConfig( NAZARASDK.sInstance.getContext(), sdkParams );
        }

        /**
         * Also invoked from initializeSdkModules, where the instance is already set so the check
         * passes.
         */
        public static void reflectFromAppConfig() {

            if( !isInitialized() ) {

                return;
            }
            AppConfigUtil.reflectFromAppConfig( NAZARASDK.sInstance.getContext() );
        }

        /**
         * No isInitialized call; reads sInstance directly, so init must have run.
         */
        public static String getAppConfigString() {

            return SPManager.getInstance( NAZARASDK.sInstance.getContext() ).getAppConfigString();
        }

        public static SDKAppConfig getAppConfig() {

            return SPManager.getInstance( NAZARASDK.sInstance.getContext() ).getAppConfig();
        }

        /**
         * Serializes the app config's game object to a JSON string, trying a Gson with a Double
         * adapter, then a plain Gson, then toString. It returns null when game is null or when
         * every step fails; the outer catch also covers getAppConfig throwing.
         */
        public static String getGameConfig() {
            String json = null;
            try {
                // A null app config makes this line throw NullPointerException, which the outer
                // catch prints before null is returned.
                Object game = getAppConfig().game;

                if (game == null) return json;

                try{

                    // whole-number doubles are written as integers
                    Gson gson = new GsonBuilder()
                            .registerTypeAdapter(Double.class, new JsonSerializer<Double>() {
                                @Override
                                public JsonElement serialize(Double src, Type typeOfSrc,
                                                             JsonSerializationContext context) {
                                    try{
                                        // Example: 3.0 equals its long value 3, so it is written
                                        // as 3; 3.5 stays 3.5. A value such as 1e20 saturates
                                        // longValue to Long.MAX_VALUE, fails the comparison and
                                        // stays a double.
                                        if (src == src.longValue())
                                            return new JsonPrimitive(src.longValue());
                                        return new JsonPrimitive(src);
                                    }catch (Throwable e){
                                        e.printStackTrace();
                                    }
                                    return null;
                                }
                            })
                            .create();

                     // toJson(Object) serializes by the runtime class of game, so the Double
                     // adapter applies to Double values nested anywhere inside it.
                     json = gson.toJson(game);
                }catch (Throwable e){
                    // Reached when the adapter-based Gson throws; the plain Gson writes whole
                    // doubles with a fractional part, e.g. 3.0.
                    try {
                        Gson plainGson = new Gson();
                         json =plainGson.toJson(game);
                    }catch (Throwable e1) {
                        try {
                             // Last resort: the object's own toString, which need not be JSON; if
                             // that also throws, json stays null.
                             json = game.toString();
                        }catch (Throwable e2){
                            e2.printStackTrace();
                        }
                    }
                }
            }catch (Throwable e){
                e.printStackTrace();
            }

            return json;
        }

    }

    public static class Persist {

        /**
         * Persist methods call ApiManager with a null observer, true as the second argument and a
         * caller-chosen priority; the Api and Notification wrappers pass their own observer, false
         * and Priority.DEFAULT instead.
         */
        public static void updateUserDetails( int priority ) {
            if( !isInitialized() ) {

                return;
            }
            // The final argument is false here, while Api.updateUserDetails with an observer
            // passes true.
            ApiManager.getsInstance( NAZARASDK.sInstance.getContext() ).updateUserProfile( null, true, priority, false );

        }

        public static void updateAppAttributes( final int priority ) {
            if( !isInitialized() ) {

                return;
            }
            ApiManager.getsInstance(NAZARASDK.sInstance.getContext()).updateAppAttributes(null, true, priority);
        }

        public static void deleteAppAttributes( final int priority ) {
            if( !isInitialized() ) {

                return;
            }
            ApiManager.getsInstance(NAZARASDK.sInstance.getContext()).deleteAppAttributes(null, true, priority);
        }

        /**
         * Hands the JSON object to ApiManager.event unchanged; Event.event routes here with
         * Priority.DEFAULT.
         */
        public static class Event {

            public static void event( final JSONObject eventData,
                                      final int priority ) {

                if( !isInitialized() ) {

                    return;
                }
                ApiManager.getsInstance( NAZARASDK.sInstance.getContext() ).event( eventData, null, true, priority );
            }
        }

        /**
         * The no-observer variants in the top-level Notification class delegate here with
         * Priority.DEFAULT.
         */
        public static class Notification {

            public static void pushNotification( final JSONObject pushData, final int priority ) {

                if( !isInitialized() ) {

                    return;
                }
                ApiManager.getsInstance( NAZARASDK.sInstance.getContext() ).pushNotifications( pushData, null, true, priority );

            }
            public static void enable( final int priority ) {

                if( !isInitialized() ) {

                    return;
                }
                ApiManager.getsInstance( NAZARASDK.sInstance.getContext() ).enablePush( null, true, priority );
            }

            public static void disable( final int priority ) {

                if( !isInitialized() ) {

                    return;
                }
                ApiManager.getsInstance( NAZARASDK.sInstance.getContext() ).disablePush( null, true, priority );
            }

            public static void subscribeToTopic( final String topic, final int priority ) {
                if( !isInitialized() ) {

                    return;
                }
                ApiManager.getsInstance( NAZARASDK.sInstance.getContext() ).subscribeToTopic( topic, null, true, priority );
            }

            public static void unSubscribeToTopic( final String topic, final int priority ) {
                if( !isInitialized() ) {

                    return;
                }
                ApiManager.getsInstance( NAZARASDK.sInstance.getContext() ).unSubscribeToTopic( topic, null, true, priority );
            }
        }
    }

    /**
     * Getters return null and updates do nothing before init; otherwise each call goes to the
     * DeviceManager singleton for the stored context.
     */
    public static class Device {

        public static String getModel() {

            if( !isInitialized() ) {

                return null;
            }
            return DeviceManager.getsInstance( NAZARASDK.sInstance.getContext() ).getModel();
        }
        public static String getManufacturer() {

            if( !isInitialized() ) {

                return null;
            }
            return DeviceManager.getsInstance( NAZARASDK.sInstance.getContext() ).getManufacturer();
        }
        public static String getOs() {

            if( !isInitialized() ) {

                return null;
            }
            return DeviceManager.getsInstance( NAZARASDK.sInstance.getContext() ).getOs();
        }

        public static String getMcc() {

            if( !isInitialized() ) {

                return null;
            }
            return DeviceManager.getsInstance( NAZARASDK.sInstance.getContext() ).getMcc();
        }

        public static String getMnc() {

            if( !isInitialized() ) {

                return null;
            }
            return DeviceManager.getsInstance( NAZARASDK.sInstance.getContext() ).getMnc();
        }

        public static String getIMEI() {

            if( !isInitialized() ) {

                return null;
            }
            return DeviceManager.getsInstance( NAZARASDK.sInstance.getContext() ).getIMEI();
        }

        public static String getIMSI() {

            if( !isInitialized() ) {

                return null;
            }
            return DeviceManager.getsInstance( NAZARASDK.sInstance.getContext() ).getIMSI();
        }

        public static String getAdditionalAttributes() {

            if( !isInitialized() ) {

                return null;
            }
            // The attributes object is turned into a string with toString before being returned.
            return DeviceManager.getsInstance( NAZARASDK.sInstance.getContext() ).getAdditionalAttributes().toString();
        }

        public static String getAdvertisingId() {

            if( !isInitialized() ) {

                return null;
            }
            return DeviceManager.getsInstance( NAZARASDK.sInstance.getContext() ).getAdvertisingId();
        }

        public static String getCreatedOnTime() {

            if( !isInitialized() ) {

                return null;
            }
            return DeviceManager.getsInstance( NAZARASDK.sInstance.getContext() ).getCreatedOnTime();
        }

        public static String getUpdatedOnTime() {

            if( !isInitialized() ) {

                return null;
            }
            return DeviceManager.getsInstance( NAZARASDK.sInstance.getContext() ).getUpdatedOnTime();
        }

        public static void clearAdditionalParam() {

            if( !isInitialized() ) {

                return;
            }
            DeviceManager.getsInstance( NAZARASDK.sInstance.getContext() ).clearAdditionalParam();
        }

        public static void updateAdditionalParams( final HashMap<String, String> additionalParams ) {

            if( !isInitialized() ) {

                return;
            }
            DeviceManager.getsInstance( NAZARASDK.sInstance.getContext() ).updateAdditionalParams( additionalParams );
        }
    }

    /**
     * Same pattern over AppManager; App.getAppVersion returns AppManager's stored value, which
     * updateVersion can set apart from the package versionName that Util.getAppVersion reads.
     */
    public static class App {

        public static void updateVersion( final String version ) {

            if( !isInitialized() ) {

                return;
            }
            AppManager.getsInstance( NAZARASDK.sInstance.getContext() ).updateVersion( version );
        }

        /**
         * Returns null before init rather than falling back to the package versionName.
         */
        public static String getAppVersion() {

            if( !isInitialized() ) {

                return null;
            }
            return AppManager.getsInstance( NAZARASDK.sInstance.getContext() ).getAppVersion();
        }

        public static void updateAppName( final String appName ) {

            if( !isInitialized() ) {

                return;
            }
            AppManager.getsInstance( NAZARASDK.sInstance.getContext() ).updateAppName( appName );
        }

        public static String getAppName() {

            if( !isInitialized() ) {

                return null;
            }
            return AppManager.getsInstance( NAZARASDK.sInstance.getContext() ).getAppName();
        }

        public static String getCreatedOnTime() {

            if( !isInitialized() ) {

                return null;
            }
            return AppManager.getsInstance( NAZARASDK.sInstance.getContext() ).getCreatedOnTime();
        }

        public static String getUpdatedOnTime() {

            if( !isInitialized() ) {

                return null;
            }
            return AppManager.getsInstance( NAZARASDK.sInstance.getContext() ).getUpdatedOnTime();
        }

        public static void clearAdditionalParam() {

            if( !isInitialized() ) {

                return;
            }
            AppManager.getsInstance( NAZARASDK.sInstance.getContext() ).clearAdditionalParam();
        }

        public static void updateAdditionalParams( final HashMap<String, String> additionalParams ) {

            if( !isInitialized() ) {

                return;
            }
            AppManager.getsInstance( NAZARASDK.sInstance.getContext() ).updateAdditionalParams( additionalParams );
        }
    }

    /**
     * Each update and getter forwards a single string field to the UserManager singleton; values,
     * age included, are passed as strings without checks here.
     */
    public static class User {
        public static void updateFirstName( final String firstName ) {

            if( !isInitialized() ) {

                return;
            }
            UserManager.getsInstance( NAZARASDK.sInstance.getContext() ).updateFirstName( firstName );
        }

        public static String getFirstName() {

            if( !isInitialized() ) {

                return null;
            }
            return UserManager.getsInstance( NAZARASDK.sInstance.getContext() ).getFirstName();
        }

        public static String getLastName() {

            if( !isInitialized() ) {

                return null;
            }
            return UserManager.getsInstance( NAZARASDK.sInstance.getContext() ).getLastName();
        }

        public static void updateLastName( final String givenName ) {

            if( !isInitialized() ) {

                return;
            }
            UserManager.getsInstance( NAZARASDK.sInstance.getContext() ).updateLastName( givenName );
        }

        public static void updateEmail( final String email ) {

            if( !isInitialized() ) {

                return;
            }
            UserManager.getsInstance( NAZARASDK.sInstance.getContext() ).updateEmail( email );
        }

        public static String getEmail() {

            if( !isInitialized() ) {

                return null;
            }
            return UserManager.getsInstance( NAZARASDK.sInstance.getContext() ).getEmail();
        }

        /**
         * age is a String and is forwarded as given; no numeric parsing happens at this layer.
         */
        public static void updateAge( final String age ) {

            if( !isInitialized() ) {

                return;
            }
            UserManager.getsInstance( NAZARASDK.sInstance.getContext() ).updateAge( age );
        }

        public static String getAge() {

            if( !isInitialized() ) {

                return null;
            }
            return UserManager.getsInstance( NAZARASDK.sInstance.getContext() ).getAge();
        }

        public static void updateGender( final String gender ) {

            if( !isInitialized() ) {

                return;
            }
            UserManager.getsInstance( NAZARASDK.sInstance.getContext() ).updateGender( gender );
        }

        public static String getGender() {

            if( !isInitialized() ) {

                return null;
            }
            return UserManager.getsInstance( NAZARASDK.sInstance.getContext() ).getGender();
        }

        public static void updateCity( final String city ) {

            if( !isInitialized() ) {

                return;
            }
            UserManager.getsInstance( NAZARASDK.sInstance.getContext() ).updateCity( city );
        }

        public static String getCity() {

            if( !isInitialized() ) {

                return null;
            }
            return UserManager.getsInstance( NAZARASDK.sInstance.getContext() ).getCity();
        }

        public static void updateAddress( final String address ) {

            if( !isInitialized() ) {

                return;
            }
            UserManager.getsInstance( NAZARASDK.sInstance.getContext() ).updateAddress( address );
        }

        public static String getAddress() {

            if( !isInitialized() ) {

                return null;
            }
            return UserManager.getsInstance( NAZARASDK.sInstance.getContext() ).getAddress();
        }
        public static void updatePhone( final String phone ) {

            if( !isInitialized() ) {

                return;
            }
            UserManager.getsInstance( NAZARASDK.sInstance.getContext() ).updatePhone( phone );
        }

        public static String getPhone() {

            if( !isInitialized() ) {

                return null;
            }
            return UserManager.getsInstance( NAZARASDK.sInstance.getContext() ).getPhone();
        }

        public static void updateProfilePic( final String profilePic ) {

            if( !isInitialized() ) {

                return;
            }
            UserManager.getsInstance( NAZARASDK.sInstance.getContext() ).updateProfilePic( profilePic );
        }

        public static String getProfilePic() {

            if( !isInitialized() ) {

                return null;
            }
            return UserManager.getsInstance( NAZARASDK.sInstance.getContext() ).getProfilePic();
        }

        public static void updateGameInterests( final String gameInterests ) {

            if( !isInitialized() ) {

                return;
            }
            UserManager.getsInstance( NAZARASDK.sInstance.getContext() ).updateGameInterests(gameInterests);
        }

        public static String getGameInterests() {

            if( !isInitialized() ) {

                return null;
            }
            return UserManager.getsInstance( NAZARASDK.sInstance.getContext() ).getGameInterests();
        }

        public static String getNordedexId() {

            if( !isInitialized() ) {

                return null;
            }
            return UserManager.getsInstance( NAZARASDK.sInstance.getContext() ).getNordedexId();
        }

        public static String getCreatedOnTime() {

            if( !isInitialized() ) {

                return null;
            }
            return UserManager.getsInstance( NAZARASDK.sInstance.getContext() ).getCreatedOnTime();
        }

        public static String getUpdatedOnTime() {

            if( !isInitialized() ) {

                return null;
            }
            return UserManager.getsInstance( NAZARASDK.sInstance.getContext() ).getUpdatedOnTime();
        }

        public static void clearAdditionalParam() {

            if( !isInitialized() ) {

                return;
            }
            UserManager.getsInstance( NAZARASDK.sInstance.getContext() ).clearAdditionalParam();
        }

        public static void updateAdditionalParams( final HashMap<String, String> additionalParams ) {

            if( !isInitialized() ) {

                return;
            }
            UserManager.getsInstance( NAZARASDK.sInstance.getContext() ).updateAdditionalParams( additionalParams );
        }
    }

    /**
     * Both calls are no-ops before init and otherwise go to TokenManager for the stored context.
     */
    public static class Token {

        public static void clearTokens() {

            if( !isInitialized() ) {

                return;
            }
            TokenManager.getsInstance( NAZARASDK.sInstance.getContext() ).clearTokens();
        }

        public static void updateTokens(HashMap<String, String> params) {

            if( !isInitialized() ) {

                return;
            }
            TokenManager.getsInstance( NAZARASDK.sInstance.getContext() ).updateTokens(params);
        }
    }

    /**
     * Each call here passes an observer, false and Priority.DEFAULT to ApiManager; where a null
     * observer is allowed, the call is routed to the matching Persist method instead.
     */
    public static class Api {

        /**
         * apiInit and apiCreate differ in the call made on ApiManager and in apiCreate's extra
         * true argument.
         */
        public static void apiInit( final InitApiObserver initApiObserver ) {

            if( !isInitialized() ) {

                return ;
            }
            ApiManager.getsInstance( NAZARASDK.sInstance.getContext()).apiInit( initApiObserver, false, Priority.DEFAULT );
        }

        public static void apiCreate( final InitApiObserver initApiObserver ) {

            if( !isInitialized() ) {

                return ;
            }
            NLog.d("apiCreate Called");
            // Logged through NLog before the request is handed to ApiManager.
            ApiManager.getsInstance( NAZARASDK.sInstance.getContext()).apiCreate( initApiObserver, false, Priority.DEFAULT, true );
        }

        public static void getUserProfile( final UserProfileObserver userProfileObserver ) {

            if( !isInitialized() ) {

                return;
            }
            ApiManager.getsInstance( NAZARASDK.sInstance.getContext() ).getUserProfile( userProfileObserver, false, Priority.DEFAULT );
        }

        public static void updateUserDetails(final UpdateUserProfileObserver updateUserProfileObserver) {
            if( !isInitialized() ) {

                return;
            }

            // A null observer switches to the Persist path, which uses true as the second argument
            // and false as the last, instead of false and true here.
            if(null == updateUserProfileObserver) {
                updateUserDetails();
            }
            else
                ApiManager.getsInstance( NAZARASDK.sInstance.getContext()).updateUserProfile( updateUserProfileObserver, false, Priority.DEFAULT, true );
        }

        public static void updateUserDetails() {
            if( !isInitialized() ) {

                return;
            }

            Persist.updateUserDetails( Priority.DEFAULT );
        }

        public static void getAppAttributes(final AppAttributeObserver appAttributeObserver) {

            if( !isInitialized() ) {

                return;
            }
            ApiManager.getsInstance( NAZARASDK.sInstance.getContext() ).getAppAttributes( appAttributeObserver, false, Priority.DEFAULT );
        }


        public static void updateAppAttributes( final UpdateAppObserver updateAppObserver ) {

            if( !isInitialized() ) {

                return;
            }

            if(null == updateAppObserver) {
                updateAppAttributes();
            }
            else
                ApiManager.getsInstance( NAZARASDK.sInstance.getContext() ).updateAppAttributes( updateAppObserver, false, Priority.DEFAULT );
        }

        public static void updateAppAttributes() {
            if( !isInitialized() ) {

                return;
            }
            Persist.updateAppAttributes( Priority.DEFAULT );
        }

        public static void deleteAppAttributes( final DeleteAppObserver deleteAppObserver ) {

            if( !isInitialized() ) {

                return;
            }

            if(null == deleteAppObserver) {
                deleteAppAttributes();
            }
            else
                ApiManager.getsInstance( NAZARASDK.sInstance.getContext() ).deleteAppAttributes( deleteAppObserver, false, Priority.DEFAULT );
        }

        public static void deleteAppAttributes() {
            if( !isInitialized() ) {

                return;
            }
            Persist.deleteAppAttributes( Priority.DEFAULT );
        }

        /**
         * The map is forwarded as given; both referrer flows in this class send through here with
         * their own observers.
         */
        public static void sendInstallReferrer(final HashMap<String, String> params, final InstallReferrerObserver installReferrerObserver) {

            if( !isInitialized() ) {

                return;
            }

            ApiManager.getsInstance( NAZARASDK.sInstance.getContext() ).sendInstallReferrer( params, installReferrerObserver, false, Priority.DEFAULT );

        }

    }

    /**
     * Null observers route to the Persist.Notification methods with Priority.DEFAULT; otherwise
     * the observer goes straight to ApiManager with false.
     */
    public static class Notification {

        public static PostNotification getNotificationBuilder() {

            return PostNotification.newInstance();
        }

        /**
         * limit is forwarded without a range check; nothing happens before init.
         */
        public static void getNotification( final int limit, final GetNotificaitonObserver observer ) {

           if( !isInitialized() ) {

               return;
           }
           ApiManager.getsInstance( NAZARASDK.sInstance.getContext() ).getNotifications( limit, observer, false, Priority.DEFAULT);
        }

        public static void pushNotification( final JSONObject pushData, final PostNotificationObserver observer ) {


            if( !isInitialized() ) {

                return;
            }

            // Same null-observer routing as the other methods of this class.
            if( null == observer ) {

                pushNotification( pushData );
            }
            else {

                ApiManager.getsInstance( NAZARASDK.sInstance.getContext() ).pushNotifications( pushData, observer, false, Priority.DEFAULT );
            }
        }
        public static void pushNotification(final JSONObject pushData) {

            if( !isInitialized() ) {

                return;
            }
            Persist.Notification.pushNotification(pushData, Priority.DEFAULT);
        }

        public static void enable( final NotificationToggleListener observer ) {

            if( !isInitialized() ) {

                return;
            }
            if( null == observer ) {

                enable();
            }
            else {

                ApiManager.getsInstance( NAZARASDK.sInstance.getContext() ).enablePush( observer, false, Priority.DEFAULT );
            }
        }

        public static void enable() {
            if( !isInitialized() ) {

                return;
            }
            Persist.Notification.enable( Priority.DEFAULT );
        }

        public static void disable( final NotificationToggleListener observer ) {
            if( !isInitialized() ) {

                return;
            }

            if( null == observer ) {

                disable();
            }
            else {

                ApiManager.getsInstance( NAZARASDK.sInstance.getContext() ).disablePush( observer, false, Priority.DEFAULT );
            }
        }

        public static void disable() {
            if( !isInitialized() ) {

                return;
            }
            Persist.Notification.disable( Priority.DEFAULT );
        }

        public static void subscribeToTopic( final String topic, final NotificationSubscribeObserver observer ) {

            if( !isInitialized() ) {

                return;
            }

            if( null == observer ) {

                subscribeToTopic( topic );
            }
            else {

                ApiManager.getsInstance( NAZARASDK.sInstance.getContext() ).subscribeToTopic( topic, observer, false, Priority.DEFAULT );
            }
        }

        public static void subscribeToTopic( final String topic ) {

            if( !isInitialized() ) {

                return;
            }
            Persist.Notification.subscribeToTopic( topic, Priority.DEFAULT );
        }

        public static void unSubscribeToTopic( final String topic, final NotificationUnSubscribeObserver observer) {
            if( !isInitialized() ) {

                return;
            }

            if( null == observer ) {

                unSubscribeToTopic( topic );
            }
            else {

                ApiManager.getsInstance( NAZARASDK.sInstance.getContext() ).unSubscribeToTopic( topic, observer, false, Priority.DEFAULT );
            }
        }

        public static void unSubscribeToTopic( final String topic ) {
            if( !isInitialized() ) {

                return;
            }
            Persist.Notification.unSubscribeToTopic( topic, Priority.DEFAULT );
        }

        /**
         * Stores GOOGLE_APP_ID in the params, requests a registration id through Push.getGCMId,
         * and in the callback runs the first-time block once per process when the init snapshot
         * says so. The callback runs whether or not success is true, using whatever id it
         * receives.
         */
        public static void enableGCMNotification(final String googleAppId) {
            if( !isInitialized() ) {

                return;
            }

            HashMap<String, String> additonalParams = new HashMap();

            additonalParams.put("GOOGLE_APP_ID", googleAppId);
            NAZARASDK.addParams( additonalParams );
            // Reads the id back from the params map, which after addParams holds the value just
            // passed in.
            Log.e(TAG, "enableGCMNotification :: GOOGLE_APP_ID " + NAZARASDK.getAllParams().get("GOOGLE_APP_ID"));

            // The id is read from params again rather than taken from googleAppId; both hold the
            // same value at this point.
            Push.getGCMId(NAZARASDK.getAllParams().get("GOOGLE_APP_ID"), new GCMUtil.GCMIdObserver() {
                @Override
                public void onGCMIdObtained(boolean success, String id) {
                    try {
                        NLog.d("onGCMIdObtained, success=" + success + " ,id=" + id);

                        NLog.e("isFirstLaunch :: " + !isFirstLaunch);
                        // The table name is looked up on every callback but used only inside the
                        // first-time block.
                        String TREASURE_DATA_TABLE_NAME = NordedexAnalytics.getInstance().getTDTableName("TREASUREDATA");

                        // This branch runs only when the isFirstLaunch snapshot taken in init() is
                        // false; it is set together with firstCallSDK below, so it runs once.
                        if(!isFirstLaunch) {
                            Log.v(TAG, "---------- FIRST TIME -----------");

                            // May be null or empty; both cases are only logged and the value still
                            // goes into the event maps below.
                            String userDeviceId = PreferenceUtils.getAppId( NAZARASDK.sInstance.getContext());

                            if (userDeviceId != null && userDeviceId.length() > 0) {
                                NLog.e("userDeviceId" + " :: " + userDeviceId);
                            } else {
                                NLog.e("userDeviceId" + " is blank");
                            }

                            // The stored flag and the in-memory flag are set before any send, so
                            // an exception later in this block does not reopen it in this process;
                            // the catch below swallows such exceptions.
                            SPManager.getInstance(sInstance.mContext).firstCallSDK(true);
                            isFirstLaunch = true;
                            NLog.e("Adding gcm id " + id + " for First time in table :: " + TREASURE_DATA_TABLE_NAME );
                            NLog.e("Adding user android device id " + userDeviceId + " for First time in table :: " + TREASURE_DATA_TABLE_NAME );

                            Map<String, String> event = new HashMap<String, String>();
                            event.put("user_device_id", userDeviceId);
                            event.put("gcm_id", id);
                            // Goes through the private three-argument logEvent with an explicit
                            // table name, carrying only the device id and the registration id.
                            Analytics.logEvent("USER_PROFILE_DATA",event, TREASURE_DATA_TABLE_NAME);
                            // Same referrer-or-UNKNOWN split as in init's acquisition callback,
                            // but events are named install_referrer and the maps also carry
                            // user_device_id and gcm_id.
                            final HashMap<String, String> ins =  (HashMap)ManageInstallReceiver.retrieveCSIReferrer(sInstance.mContext);

                            if (null != ins) {

                                // Puts into the map returned by retrieveCSIReferrer, overwriting
                                // keys of the same names; app_name is set to an empty string here.
                                ins.put("user_device_id", userDeviceId);
                                ins.put("gcm_id", id);
                                ins.put("android_id", Util.getUserId());
                                ins.put("app_name", "");
                                ins.put("package_name", sInstance.mContext.getPackageName());
                                ins.put("date", Util.getCurrentDate());
                                ins.put("time", Util.getCurrentTime());
                                ins.put("app_version", Util.getAppVersion());

                                Log.e("NSDK", "===== installTracker size " + ins.size());
                                // Sent unconditionally, unlike the referrer-found branch of init's
                                // acquisition callback.
                                Api.sendInstallReferrer(ins, new InstallReferrerObserver() {
                                    @Override
                                    public void onInstallReferrerSend(boolean succes, String response) {
                                        System.out.println("====***** 1111 GCMIdObserver succes = " + succes + " response " + response);
                                    }
                                });

                                Handler h = new Handler();
                                h.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Analytics.FlurryLogEvent("install_referrer" , ins);
                                        Analytics.TDLogEvent("install_referrer", ins);
                                        Analytics.RocQ.trackEvent("install_referrer", ins);
                                    }
                                }, 7000);



                            }else{

                                // Fallback payload when no referrer is stored: all five utm fields
                                // and app_name are UNKNOWN.
                                HashMap<String, String> installTracker =  new HashMap<String, String>();
                                installTracker.put("user_device_id", userDeviceId);
                                installTracker.put("gcm_id", id);
                                installTracker.put("android_id", Util.getUserId());
                                installTracker.put("app_name", "UNKNOWN");
                                installTracker.put("package_name", sInstance.mContext.getPackageName());
                                installTracker.put("date", Util.getCurrentDate());
                                installTracker.put("time", Util.getCurrentTime());
                                installTracker.put("app_version", Util.getAppVersion());
                                installTracker.put("utm_source", "UNKNOWN");
                                installTracker.put("utm_medium", "UNKNOWN");
                                installTracker.put("utm_term", "UNKNOWN");
                                installTracker.put("utm_content", "UNKNOWN");
                                installTracker.put("utm_campaign", "UNKNOWN");

                                // Setting the flag before the send makes init's acquisition
                                // callback also send the referrer on later init calls in this
                                // process when a referrer is stored; the flag is not persisted.
                                Acquisition.setSource(true);
                                Api.sendInstallReferrer(installTracker, new InstallReferrerObserver() {
                                    @Override
                                    public void onInstallReferrerSend(boolean succes, String response) {
                                        System.out.println("====***** 0000 GCMIdObserver succes = "+succes+" response "+response);
                                    }
                                });


                                Handler h = new Handler();
                                h.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Analytics.FlurryLogEvent("install_referrer" , installTracker);
                                        Analytics.TDLogEvent("install_referrer", installTracker);
                                        Analytics.RocQ.trackEvent("install_referrer", installTracker);
                                    }
                                }, 7000);



                            }
                            // Runs right after the sends are issued, while the three delayed
                            // analytics calls fire 7000 ms later, so those events are not part of
                            // this upload.
                            Analytics.TreasureData.uploadEventsTD();
                        }
                        else{
                            Log.v(TAG, "---------- NOT FOR FIRST TIME -----------");
                        }


                    }catch (Throwable e){e.printStackTrace();}
                }
            });

        }

        /**
         * The listener is registered with GCMManager together with the Activity; nothing happens
         * before init.
         */
        public static void registerGCMListener( final Activity a, final GCMListener listener ) {
            if( !isInitialized() ) {

                return;
            }
            GCMManager.getInstance().registerListener( a, listener );
        }

        public static NotificationDecoration getNotificationDecorationBuilder() {

            return NotificationDecoration.newInstance();
        }

        /**
         * Stores the decoration through SPManager; nothing is saved before init.
         */
        public static void customizeNotificationWhenAppNotRunning( final NotificationDecoration dec ) {

            if( !isInitialized() ) {

                return;
            }

            SPManager.getInstance( NAZARASDK.sInstance.getContext() ).saveNotificationDecoration( dec );
        }
    }

    /**
     * Passes the caller's Google app id and observer to GCMUtil with the stored context; before
     * init the observer is never called.
     */
    public static class Push {

        public static void getGCMId( final String googleAppId, final GCMUtil.GCMIdObserver observer ) {

            if( !isInitialized() ) {

                return;
            }

            GCMUtil.getDeviceRegistrationId(sInstance.getContext(), googleAppId, observer);
        }
    }

    public static class Analytics {

        /**
         * Passes the list of analytics types and the stored context to NordedexAnalytics.init.
         */
        public static void enable( final ArrayList<AnalyticsType> types ) {

            if( !isInitialized() ) {

                return;
            }
            NordedexAnalytics.getInstance().init(sInstance.getContext(), types);
        }

        public static NordedexAnalytics getManager(){

            if( !isInitialized() ) {
                return null;
            }
            return NordedexAnalytics.getInstance();
        }
        public static void FlurryLogEvent(String eventName) {
            if( !isInitialized() ) {
                return;
            }
            NordedexAnalytics.getInstance().FlurryLogEvent(eventName, null);
        }
        public static void FlurryLogEvent(String eventName, Map<String, String> eventParams) {
            if( !isInitialized() ) {
                return;
            }
            NordedexAnalytics.getInstance().FlurryLogEvent(eventName, eventParams);
        }

        /**
         * The table name defaults to the event name in lower case: "Level_Up" goes to table
         * "level_up".
         */
        public static void TDLogEvent( String eventName) {

            if( !isInitialized() ) {
                return;
            }
            NordedexAnalytics.getInstance().TDLogEvent(eventName, null, eventName.toLowerCase());

        }

        public static void TDLogEvent( String eventName, Map<String, String> eventParams) {

            if( !isInitialized() ) {
                return;
            }
            NordedexAnalytics.getInstance().TDLogEvent(eventName, eventParams, eventName.toLowerCase());
        }

        /**
         * The table name given is lower-cased before use, so "Users" and "users" reach the same
         * table.
         */
        public static void TDLogEvent( String eventName, Map<String, String> eventParams, String tableName) {

            if( !isInitialized() ) {

                return;
            }
            NordedexAnalytics.getInstance().TDLogEvent(eventName, eventParams, tableName.toLowerCase());
        }

        /**
         * These private overloads pass an empty string as the table name; enableGCMNotification
         * uses the three-argument form with a real table name.
         */
        private static void logEvent(String eventName) {

            if( !isInitialized() ) {

                return;
            }
            NordedexAnalytics.getInstance().logEvent(eventName, null, "");
        }


        private static void logEvent( String eventName, Map<String, String> eventParams) {

            if( !isInitialized() ) {

                return;
            }
            NordedexAnalytics.getInstance().logEvent(eventName, eventParams, "");
        }

        private static void logEvent( String eventName, Map<String, String> eventParams, String tableName) {
            if( !isInitialized() ) {
                return;
            }

            NordedexAnalytics.getInstance().logEvent(eventName, eventParams, tableName);

        }

        /**
         * Logs a parameter map to a table with no event name; the four-argument overload also
         * names the database and a VERSION_ID.
         */
        public static void logEvent(Map<String, String> params,String tableName) {
            if( !isInitialized() ) {
                return;
            }
            NordedexAnalytics.getInstance().logEvent(params, tableName);
        }

        public static void logEvent(Map<String, String> params,String tableName, String databaseName, String VERSION_ID) {
            if( !isInitialized() ) {
                return;
            }
            NordedexAnalytics.getInstance().logEvent(params, tableName, databaseName, VERSION_ID);
        }

        /**
         * Takes Object values rather than strings and reports the outcome through the TDCallback.
         */
        public static void logEventWithCallBack( String tableName, Map<String, Object> eventParams, TDCallback cb) {

            if( !isInitialized() ) {
                return;
            }
            NordedexAnalytics.getInstance().logEventWithCallback( tableName, eventParams, cb);
        }

        public static void startSession( final Activity a,  String sessionKey ) {

            if( !isInitialized() ) {

                return;
            }
            NordedexAnalytics.getInstance().startSession(a, sessionKey);
        }

        public static void stopSession( final Activity a,  String sessionKey ) {

            if( !isInitialized() ) {

                return;
            }
            NordedexAnalytics.getInstance().stopSession(a, sessionKey);
        }

        /**
         * The no-key overloads pass a null session key to the keyed versions.
         */
        public static void startSession( final Activity a  ) {
            if( !isInitialized() ) {

                return;
            }
            startSession( a, null );
        }

        public static void stopSession( final Activity a  ) {
            if( !isInitialized() ) {

                return;
            }
            stopSession( a, null );
        }

        /**
         * No init check; calls NordedexAnalytics.getInstance() directly.
         */
        public static void disableAllAnalytics() {
            NordedexAnalytics.getInstance().disableAllAnalytics();
        }

        public static boolean isEnabled() {
            if( !isInitialized() ) {
                return false;
            }

            return NordedexAnalytics.getInstance().isEnabled();
        }

        public static boolean checkEnabled( String analyticsName ) {

            if( !isInitialized() ) {
                return false;
            }

            return NordedexAnalytics.getInstance().checkIsEnabled(analyticsName);
        }

        public static class RocQ {

            public static void initRocQ(Application application){
                if( !isInitialized() ) {

                    return;
                }
                RocQAnalyticsManager.getInstance().initRocQ(application);
            }

            /**
             * No init check, so it reaches RocQAnalyticsManager even before init; the delayed
             * runnables in this class rely on it.
             */
            public static void trackEvent(String eventName, HashMap<String, String> params) {
                RocQAnalyticsManager.getInstance().trackEvent(eventName, params);
            }

        }

        public static class TreasureData {

            public static void startSessionTD( final Context c ){
                if( !isInitialized() )
                    return;

                TreasureDataAnalyticsManager.startSessionTD(c);
            }

            public static void endSessionTD( final Context c ){
                if( !isInitialized() )
                    return;
                TreasureDataAnalyticsManager.endSessionTD(c);
            }

            public static void uploadEventsTD(){
                if( !isInitialized() )
                    return;
                TreasureDataAnalyticsManager.uploadEventsTD();
            }

            /**
             * No init check; the first-run answer comes from TreasureDataAnalyticsManager.
             */
            public static boolean checkIfFirstRun(){

                return TreasureDataAnalyticsManager.checkFirstRun();
            }

            public static void addFirstEventTD(String dbTableName, Map<String, Object> eventParams){
                if( !isInitialized() )
                    return;

                TreasureDataAnalyticsManager.addFirstLaunchEvent(dbTableName, eventParams);

            }

        }
    }

    public static class Mediation {

        /**
         * No init check; starts VastVideoActivity from the given Activity with the dfp_url extra
         * set to what ViewUtil.getResId returns for the string named ad_tag_url.
         */
        public static void ShowDFPVideo(final Activity a)
        {
            Intent intent = new Intent( a, VastVideoActivity.class );
            intent.putExtra("dfp_url",ViewUtil.getResId(a,"ad_tag_url","string"));
            a.startActivity(intent);
        }

        public static void init(final Activity a, final VideoCallback vlistener, final InterstitialCallback iListener) {
            if( !isInitialized() ) {
                return;
            }
            MediationManager.getInstance().init(a, vlistener, iListener);
        }
        /**
         * After the init check, a network connection is required: offline the result is false
         * without asking MediationManager.
         */
        public static boolean isVideoAvailable() {
            if( !isInitialized() ) {
                return false;
            }
            if( null != sInstance.mContext ) {

                // NetworkUtil.isConnected gates the call, so the manager is asked only while
                // connected.
                if( NetworkUtil.isConnected(sInstance.mContext) ) {
                    return MediationManager.getInstance().isVideoAvailable();
                }
            }
            else
                return MediationManager.getInstance().isVideoAvailable();
            return false;
        }
        public static boolean isAdReady() {
            if( !isInitialized() ) {
                return false;
            }
            return MediationManager.getInstance().isAdReady();
        }
        public static void cache() {
            if( !isInitialized() ) {
                return;
            }

            MediationManager.getInstance().cache();
        }

        public static void showVideo() {
            if( !isInitialized() ) {
                return;
            }
            MediationManager.getInstance().showVideo();
        }

        public static void showAd() {
            if( !isInitialized() ) {

                return;
            }

            // showAd maps to MediationManager.showInterstitial, while showVideo maps to showVideo.
            MediationManager.getInstance().showInterstitial();
        }

        public static class AdMob {

            public static boolean isEnabled(){
                if( !isInitialized() ) {
                    return false;
                }
                return AdMobAdsManager.getInstance().isEnabled();
            }
            /**
             * Returns the manager's own result, or false before init; the two callbacks go to
             * AdMobAdsManager unchanged.
             */
            public static boolean init(final Activity a, final AdMobVideoCallback videoCallback, final AdMobAdsCallback adsCallback){
                if( !isInitialized() ) {
                    return false;
                }
                return AdMobAdsManager.getInstance().init(a, videoCallback, adsCallback);
            }

            public static boolean isVideoAvailable(){
                if( !isInitialized() ) {
                    return false;
                }
                return AdMobAdsManager.getInstance().isVideoAvailable();
            }
            public static boolean isAdReady(){
                if( !isInitialized() ) {
                    return false;
                }

                return AdMobAdsManager.getInstance().isAdReady();
            }
            public static void showMIDAd(final Activity a, final String unitId){

                if(!isInitialized())
                    return;

                AdMobAdsManager.getInstance().showMIDAd(a, unitId);
            }
            /**
             * showVideo calls showMIDVideo on AdMobAdsManager.
             */
            public static void showVideo(){
                if( !isInitialized() )
                    return;

                AdMobAdsManager.getInstance().showMIDVideo();
            }
            public static void showAd(){
                if( !isInitialized() )
                    return;
                AdMobAdsManager.getInstance().showAd();
            }
        }

        public static class IronsrcAds {
            public static boolean isEnabled(){
                if( !isInitialized() ) {
                    return false;
                }
                return IronsrcManager.getInstance().isEnabled();
            }

            public static boolean init(final Activity a, final IronsrcVideoCallback videoCallback, final IronsrcAdsCallback adsCallback){
                if( !isInitialized() ) {
                    return false;
                }
                return IronsrcManager.getInstance().init(a, videoCallback, adsCallback);
            }
            public static boolean isVideoAvailable(){
                if( !isInitialized() ) {
                    return false;
                }
                return IronsrcManager.getInstance().isVideoAvailable();
            }
            public static boolean isAdReady(){
                if( !isInitialized() ) {
                    return false;
                }
                return IronsrcManager.getInstance().isAdReady();
            }
            public static void showAd(){
                if( !isInitialized() )
                    return;
                IronsrcManager.getInstance().showAd();
            }
            public static void showVideo(){
                if( !isInitialized() )
                    return;

                IronsrcManager.getInstance().showVideo();
            }

            public static boolean isAdReadyToShow(final Activity a, final String zoneId, final int adType){
                if( !isInitialized() ) {
                    return false;
                }
                return IronsrcManager.getInstance().isAdReadyToShow(a, zoneId, adType);
            }


            /**
             * Checks readiness for the given zone with AdType.MID and, if ready, calls showVideo,
             * which takes no zone; when not ready nothing is shown and nothing is reported.
             */
            public static void showMIDAd(final Activity a, final String zoneid){
                if( !isInitialized() )
                    return;
                // The readiness check and the show call are two separate manager calls on the same
                // singleton.
                if (IronsrcManager.getInstance().isAdReadyToShow(a, zoneid, IronsrcManager.AdType.MID)) IronsrcManager.getInstance().showVideo();
            }
        }

        public static class ZaprAds {

            public static boolean isEnabled(){
                if( !isInitialized() ) {
                    return false;
                }
                return ZaprAdsManager.getInstance().isEnabled();
            }

            public static boolean init(final Activity a, final ZaprVideoCallback videoCallback, final ZaprAdsCallback adsCallback){
                if( !isInitialized() ) {
                    return false;
                }
                return ZaprAdsManager.getInstance().init(a, videoCallback, adsCallback);
            }

            public static boolean isAdReadyToShow(final Activity a, final String zoneId, final int adType){
                if( !isInitialized() ) {
                    return false;
                }
                return ZaprAdsManager.getInstance().isAdReadyToShow(a, zoneId, adType);
            }

            public static boolean isVideoAvailable(){
                if( !isInitialized() ) {
                    return false;
                }
                return ZaprAdsManager.getInstance().isVideoAvailable();
            }
            public static boolean isAdReady(){
                if( !isInitialized() ) {
                    return false;
                }
                return ZaprAdsManager.getInstance().isAdReady();
            }
            public static void showAd(){
                if( !isInitialized() )
                    return;
                ZaprAdsManager.getInstance().showAd();
            }
            public static void showVideo(){
                if( !isInitialized() )
                    return;

                ZaprAdsManager.getInstance().showVideo();
            }

            public static void showMIDAd(final Activity a, final String zoneid){
                if( !isInitialized() )
                    return;
                // Same pattern as IronsrcAds.showMIDAd: a MID readiness check for the zone, then
                // showVideo when ready.
                if (ZaprAdsManager.getInstance().isAdReadyToShow(a, zoneid, ZaprAdsManager.AdType.MID)) ZaprAdsManager.getInstance().showVideo();
            }

        }

        public static class UnityAd {

            public static boolean isEnabled(){
                if( !isInitialized() ) {
                    return false;
                }
                return UnityAdsManager.getInstance().isEnabled();
            }

            public static boolean init(final Activity a, final UnityAdsCallback callback){
                if( !isInitialized() ) {
                    return false;
                }
                return UnityAdsManager.getInstance().init(a, callback);
            }

            public static boolean isVideoAvailable(){
                if( !isInitialized() ) {
                    return false;
                }
                return UnityAdsManager.getInstance().isVideoAvailable();
            }
            public static void showVideo(){
                if( !isInitialized() )
                    return;
                UnityAdsManager.getInstance().showVideo();
            }

        }

        public static class DFPVideo {

            public static boolean isEnabled(){
                if( !isInitialized() ) {
                    return false;
                }
                return DFPManager.getInstance().isEnabled();
            }

            public static boolean init(final Activity a, final DFPVideoCallback callback){
                if( !isInitialized() ) {
                    return false;
                }
                return DFPManager.getInstance().init(a, callback);
            }

            public static boolean isVideoAvailable(){
                if( !isInitialized() ) {
                    return false;
                }
                return DFPManager.getInstance().isVideoAvailable();
            }

            /**
             * Returns false before init; otherwise the manager's result, with errors reported
             * through the DFPErrorListener.
             */
            public static boolean showVideo(final DFPErrorListener listener){
                if( !isInitialized() )
                    return false;
                return DFPManager.getInstance().showVideo(listener);
            }

        }

        public static class MobVistaAd {

            public static boolean isEnabled(){
                if( !isInitialized() ) {
                    return false;
                }
                return MobVistaManager.getInstance().isEnabled();
            }

            public static boolean init(final Activity a,final MobVistaCallback callback){
                if( !isInitialized() ) {
                    return false;
                }
                return MobVistaManager.getInstance().init(a, callback);
            }

            public static boolean isAdReady(){
                if( !isInitialized() ) {
                    return false;
                }
                return MobVistaManager.getInstance().isAdReady();
            }

            public static void showAd(){
                if( !isInitialized() )
                    return;
                MobVistaManager.getInstance().showAd();
            }
        }

        public static class SeventyNineAd {

            public static boolean isEnabled(){
                if( !isInitialized() ) {
                    return false;
                }
                return SeventyNineManager.getInstance().isEnabled();
            }

            public static boolean init(final Activity a,final SeventyNineVideoCallback videoCallback, final SeventyNineCallback adsCallback){
                if( !isInitialized() ) {
                    return false;
                }
                return SeventyNineManager.getInstance().init(a, videoCallback, adsCallback);
            }

            public static boolean isVideoAvailable(){
                if( !isInitialized() ) {
                    return false;
                }
                return SeventyNineManager.getInstance().isVideoAvailable();
            }

            public static boolean isAdReady(){
                if( !isInitialized() ) {
                    return false;
                }
                return SeventyNineManager.getInstance().isAdReady();
            }

            public static void showVideo(){
                if( !isInitialized() )
                    return;

                SeventyNineManager.getInstance().showVideo();
            }

            public static void showAd(){
                if( !isInitialized() )
                    return;
                SeventyNineManager.getInstance().showAd();
            }

        }

        public static class PokktAd {

            public static boolean isEnabled(){
                if( !isInitialized() ) {
                    return false;
                }
                return PokktAdsManager.getInstance().isEnabled();
            }

            public static boolean init(final Activity a,final PokktAdsCallback callback){
                if( !isInitialized() ) {
                    return false;
                }
                return PokktAdsManager.getInstance().init(a, callback);
            }

            public static boolean isVideoAvailable(){
                if( !isInitialized() ) {
                    return false;
                }
                return PokktAdsManager.getInstance().isVideoAvailable();
            }
            public static void showVideo(){
                if( !isInitialized() )
                    return;
                PokktAdsManager.getInstance().showVideo();
            }

        }
    }

    /**
     * getEventBuilder needs no init; event sends a JSON object through the Persist path with
     * Priority.DEFAULT.
     */
    public static class Event {

        public static EventBuilder getEventBuilder() {

            return EventBuilder.getNewInstance();
        }

        public static void event( final JSONObject j ) {

            if( !isInitialized() ) {

                return;
            }
            // Routed through Persist.Event, which uses a null observer and true as the second
            // argument.
            Persist.Event.event( j, Priority.DEFAULT );
        }
    }

    public static class Acquisition {

        /**
         * Process-wide and not persisted: false at class load, and set to true in this class only
         * by the no-referrer branch of enableGCMNotification or through setSource.
         */
        private static boolean SOURCE_UNKNOWN = false;

        public static boolean getSource() {
            return SOURCE_UNKNOWN;
        }

        /**
         * Callers outside this class can also set the flag, which changes whether init's
         * acquisition callback sends the referrer.
         */
        public static void setSource(boolean source) {
            SOURCE_UNKNOWN = source;
        }

        /**
         * init calls this on every init, passing a new listener each time; ManageAcquisition
         * receives the stored context and the listener.
         */
        public static void init( final AcquisitionListener iListener ) {

            if( !isInitialized() ) {
                return;
            }
            ManageAcquisition.getInstance().init(sInstance.getContext(), iListener);

        }

        /**
         * No init check; reads sInstance.mContext directly and returns null when no referrer is
         * stored, the same case init's callback treats as unknown.
         */
        public static HashMap<String, String> getInstallData() {

            return (HashMap) ManageInstallReceiver.retrieveCSIReferrer(sInstance.mContext);

        }

        public static class NordedexInstallTacking {

            /**
             * Returns false only before init; otherwise it registers the listener and returns
             * true.
             */
            public static boolean init( final InstallTrackListener listener ) {

                if( !isInitialized() ) {

                    return false;
                }
                ManageInstallReceiver.getInstance().init(listener);
                // ManageInstallReceiver.init returns nothing here, so true means only that the
                // listener was passed on.
                return true;
            }
        }
    }

}

package in.co.cc.nsdk.ad.videoad;

import android.app.Activity;
import android.util.Log;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.ad.admob.AdMobAdsManager;
import in.co.cc.nsdk.constants.NordedexConstants;
import in.co.cc.nsdk.utils.NLog;

/**
 * Singleton that passes availability checks and display on to the IronsrcAds mediation in
 * NAZARASDK.
 */
public class VideoAdManager {

    private static VideoAdManager sInstance;

    private Activity mContext;

    public static VideoAdManager getInstance() {
        if (sInstance == null) {
            sInstance = new VideoAdManager();
        }
        return sInstance;
    }

    private VideoAdManager() {
    }

    /**
     * Stores the Activity that isVideoAvailable and show require.
     */
    public void init(Activity context, VideoAdCallBack listener) {
        this.mContext = context;
        Log.d("VMAX", "===== init NSDK");
        if (AdMobAdsManager.getInstance().isEnabled()) {
        }
    }


    public boolean isVideoAvailable() {
        if (isInitialized()) {
            return NAZARASDK.Mediation.IronsrcAds.isAdReadyToShow(mContext, null, 0);
        }
        return false;
    }

    public void cache() {
        if (!isInitialized()) {
        }
    }

    public void show() {
        if (isInitialized()) {
            NAZARASDK.Mediation.IronsrcAds.showMIDAd(mContext, "");
        }
    }

    private void incrementProviderIndex() {

    }

    /**
     * Before init, this throws IllegalStateException when NordedexConstants.DEBUG is set. Otherwise
     * it logs and returns false, so callers skip the ad.
     */
    private boolean isInitialized() {
        if (sInstance == null || mContext == null) {
            if (NordedexConstants.DEBUG) {
                throw new IllegalStateException("Video ad not initialized");
            } else {
                NLog.e("Video ad initialized");
                return false;
            }
        }
        return true;
    }


}

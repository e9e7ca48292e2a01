/*
 * Provides a simple video ad front end that hands all work to IronSource. init stores the Activity
 * and, when a listener is given, starts IronsrcManager with an adapter that maps its rewarded
 * video events onto VideoAdCallBack. isVideoAvailable and show forward to
 * NAZARASDK.Mediation.IronsrcAds with the stored Activity, but only after init has stored a
 * non-null Activity, which isInitialized checks.
 */
package in.co.cc.nsdk.ad.videoad;

import android.app.Activity;
import android.util.Log;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.ad.admob.AdMobAdsManager;
import in.co.cc.nsdk.ad.ironesrc.IronsrcManager;
import in.co.cc.nsdk.ad.ironesrc.IronsrcVideoCallback;
import in.co.cc.nsdk.constants.NordedexConstants;
import in.co.cc.nsdk.utils.NLog;

import java.util.HashMap;

public class VideoAdManager {

    private static VideoAdManager sInstance;

    private Activity mContext;

    public static VideoAdManager getInstance() {
        if (sInstance == null) {
            sInstance = new VideoAdManager();
        }
        return sInstance;
    }

    /**
     * The constructor is private, so getInstance is the only way to get the instance.
     */
    private VideoAdManager() {
    }

    /**
     * With a null listener this only stores the Activity and does not start IronSource from here.
     */
    public void init(Activity context, final VideoAdCallBack listener) {
        this.mContext = context;
        Log.d("VMAX", "===== init NSDK");
        if (AdMobAdsManager.getInstance().isEnabled()) {
        }
        // The IronSource video's events reach a listener, unless IronSource was initialised before
        // (it keeps the callbacks of its first init).
        if (listener != null) IronsrcManager.getInstance().init(context, new IronsrcVideoCallback() {
            @Override
            public void onRewardedVideoRequestSend(HashMap<String, String> mPar) {
            }

            @Override
            public void onRewardedVideoInitFail(HashMap<String, String> mPar) {
                // An init failure and a show failure both map to onErrorReceived, so the listener
                // cannot tell them apart.
                listener.onErrorReceived();
            }

            @Override
            public void onRewardedVideoAdClosed(HashMap<String, String> mPar) {
                // A close always reaches onClosed, whether or not a reward came before it.
                listener.onClosed();
            }

            @Override
            public void onVideoAvailabilityChanged(HashMap<String, String> mPar, boolean available) {
                // Only a change to available is forwarded; losing availability reaches the
                // listener as nothing.
                if (available) listener.onDownloadCompleted();
            }

            @Override
            public void onVideoStart(HashMap<String, String> mPar) {
            }

            @Override
            public void onVideoEnd(HashMap<String, String> mPar) {
            }

            @Override
            public void onRewardedVideoAdRewarded(HashMap<String, String> mPar) {
                // onAdFinished means the reward was granted. A video closed without a reward
                // produces only onClosed.
                listener.onAdFinished();
            }

            @Override
            public void onRewardedVideoShowFail(HashMap<String, String> mPar) {
                listener.onErrorReceived();
            }

            @Override
            public void onShowRewardedVideo(HashMap<String, String> mPar) {
            }
        }, null);
    }


    public boolean isVideoAvailable() {
        if (isInitialized()) {
            // Availability is asked for the MID ad type with the Activity stored by init.
            return NAZARASDK.Mediation.IronsrcAds.isAdReadyToShow(mContext, null, IronsrcManager.AdType.MID);
        }
        return false;
    }

    public void cache() {
        if (!isInitialized()) {
        }
    }

    public void show() {
        if (isInitialized()) {
            // Shows the MID ad through the same mediation entry point that isVideoAvailable
            // queries.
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

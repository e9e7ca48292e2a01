// Stand-in for com.mobvista.msdk.out.MvNativeHandler: loads native campaigns for one unit id without an ad
// server, reporting on the main looper; a registered view reports its clicks.
package com.mobvista.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MvNativeHandler {

    public interface NativeAdListener {
        void onAdFramesLoaded(List<Frame> frames);

        void onAdLoadError(String message);

        void onAdLoaded(List<Campaign> campaigns, int template);

        void onAdClick(Campaign campaign);
    }

    public interface NativeTrackingListener {
        boolean onInterceptDefaultLoadingDialog();

        void onStartRedirection(Campaign campaign, String url);

        void onShowLoading(Campaign campaign);

        void onRedirectionFailed(Campaign campaign, String url);

        void onFinishRedirection(Campaign campaign, String url);

        void onDismissLoading(Campaign campaign);

        void onDownloadStart(Campaign campaign);

        void onDownloadFinish(Campaign campaign);

        void onDownloadProgress(int progress);
    }

    private final Context context;
    private final String unitId;
    private final int adNum;
    private NativeAdListener listener;

    public static Map<String, Object> getNativeProperties(String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("unit_id", unitId);
        return properties;
    }

    public MvNativeHandler(Map<String, Object> properties, Context context) {
        this.context = context;
        this.unitId = (String) properties.get("unit_id");
        Object num = properties.get("ad_num");
        this.adNum = num instanceof Integer ? (Integer) num : 1;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Clicks open no store page here, so no redirection or download is ever tracked.
     */
    public void setTrackingListener(NativeTrackingListener listener) {
    }

    /**
     * Reports ad_num campaigns for the unit id (template 0), or a load error when the SDK has no app id and
     * key or the unit id is empty.
     */
    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (!MobVistaSDKFactory.getMobVistaSDK().isInited()) {
                    listener.onAdLoadError("SDK not initialised with an app id and key");
                } else if (TextUtils.isEmpty(unitId)) {
                    listener.onAdLoadError("empty unit id");
                } else {
                    List<Campaign> campaigns = new ArrayList<>();
                    for (int i = 0; i < adNum; i++) campaigns.add(new Campaign(context, unitId, i));
                    listener.onAdLoaded(campaigns, 0);
                }
            }
        });
    }

    public void registerView(View view, final Campaign campaign) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAdClick(campaign);
            }
        });
    }

    /**
     * Detaches the listener; later loads report nothing.
     */
    public void release() {
        listener = null;
    }
}

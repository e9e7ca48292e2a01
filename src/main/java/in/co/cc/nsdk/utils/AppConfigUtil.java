/*
 * Stores the server's app configuration and applies it to the SDK's ad, analytics and push
 * modules. saveAppConfig and updateAppConfig only validate their input and hand the raw response
 * to SPManager. reflectFromAppConfig reads the parsed SDKAppConfig back and applies ads, then
 * analytics, then push. In each section, null or disabled entries are skipped, names are matched
 * to a known module, and an entry missing its keys is logged and skipped. Analytics are always
 * reset before the enabled ones are switched on; ad managers are reset only when the incentive
 * list is non-empty.
 */
package in.co.cc.nsdk.utils;

import android.content.Context;
import android.text.TextUtils;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.ad.NordedexAd;
import in.co.cc.nsdk.ad.admob.AdMobAdsManager;
import in.co.cc.nsdk.ad.dfp.DFPManager;
import in.co.cc.nsdk.ad.ironesrc.IronsrcManager;
import in.co.cc.nsdk.ad.mobvista.MobVistaManager;
import in.co.cc.nsdk.ad.pokkt.PokktAdsManager;
import in.co.cc.nsdk.ad.seventynine.SeventyNineManager;
import in.co.cc.nsdk.ad.unity.UnityAdsManager;
import in.co.cc.nsdk.ad.zapr.ZaprAdsManager;
import in.co.cc.nsdk.analytics.AnalyticsType;
import in.co.cc.nsdk.constants.NordedexConstants;
import in.co.cc.nsdk.managers.SPManager;
import in.co.cc.nsdk.model.appconfig.Ad;
import in.co.cc.nsdk.model.appconfig.Analytic;
import in.co.cc.nsdk.model.appconfig.Incentive;
import in.co.cc.nsdk.model.appconfig.Push;
import in.co.cc.nsdk.model.appconfig.SDKAppConfig;

import java.util.ArrayList;
import java.util.List;

public class AppConfigUtil {
    public static void saveAppConfig(Context c, String response){
        // A null context or a null or empty response is logged and ignored, and the stored
        // configuration stays unchanged.
        if(c == null || TextUtils.isEmpty(response)){
            NLog.e("saveAppConfig(), Context or response null");
            return;
        }
        SPManager.getInstance(c).saveAppConfig(response);
    }

    public static void updateAppConfig(Context c, String response){
        if(c == null || TextUtils.isEmpty(response)){
            NLog.e("updateAppConfig(), Context or response null");
            return;
        }
        SPManager.getInstance(c).updateAppConfig(response);
    }

    public static void reflectFromAppConfig(Context c){
        // When getAppConfig returns null, nothing is applied and every module keeps its current
        // state.
        SDKAppConfig sdkAppConfig = SPManager.getInstance(c).getAppConfig();
        if(sdkAppConfig != null) {
            //implement ads
            processAd(c, sdkAppConfig.ad);
            processAnalytics(sdkAppConfig.analytics);
            processPush(c, sdkAppConfig.push);
        }
    }

    private static void processPush(Context c, List<Push> pushList) {
        if (pushList == null || pushList.size() < 1) {
            NLog.e("No Push found");
            return;
        }
        // Enabled push entries are applied in list order, so when two entries have the same type,
        // the later one's settings are applied last.
        for (Push push : pushList) {
            if (push != null && push.enable) {
                setPushState(c, push);
            }
        }

    }

    private static void setPushState(Context c, Push push) {
        if(push == null) {
            NLog.e("Push null");
            return;
        }
        String name = push.name;
        if(TextUtils.isEmpty(name)) {
            NLog.e("Push name empty");
            return;
        }
        // The name is uppercased before the lookup, so "gcm" and "GCM" both select the GCM case. A
        // null lookup result is logged and the entry is skipped.
        NordedexConstants.PushName pushName = NordedexConstants.PushName.getEnum(name.toUpperCase());
        if(pushName == null) {
            NLog.e("Unknown Push name "+name);
            return;
        }
        switch (pushName) {
            case GCM:
                // A GCM entry without a sender id is dropped before the stored GCM id is touched
                // or notifications are enabled.
                if(TextUtils.isEmpty(push.senderId)) {
                    NLog.e("push sender id empty");
                    return;
                }
                SPManager.getInstance(c).deleteGCMId();
                NAZARASDK.Notification.enableGCMNotification(push.senderId);
                break;
            default:
                NLog.e("Push type not yet implemented" + name);
                break;
        }
    }

    private static void processAnalytics(List<Analytic> analyticList) {
        // Disabled before the empty check, so a null or empty analytics list leaves every
        // analytics module off.
        NAZARASDK.Analytics.disableAllAnalytics();
        if (analyticList == null || analyticList.size() < 1) {
            NLog.e("No Analytics found");
            return;
        }
        ArrayList<AnalyticsType> analyticsTypesArrayList = new ArrayList<>();
        for (Analytic analytic : analyticList) {
            // Each enabled entry becomes an AnalyticsType that copies the name, the key as id, and
            // the database and table names. All of them are enabled together in a single call.
            if(analytic != null && analytic.enable) {
                AnalyticsType aType = new AnalyticsType();
                aType.name = analytic.name;
                aType.id = analytic.key;
                aType.TDdbName = analytic.databaseName;
                aType.TDtableName = analytic.tableName;
                analyticsTypesArrayList.add(aType);
            }
        }
        if(analyticsTypesArrayList != null && analyticsTypesArrayList.size() > 0)
            NAZARASDK.Analytics.enable(analyticsTypesArrayList);
    }

    // Root function for ad implementation
    private static void processAd(Context context, Ad ad) {

        // Only the incentive list of the ad section is read; a null ad section changes no ad
        // manager.
        if (ad != null) {
            processIndividual(ad.incentive);
        } else {
            NLog.e("No TopLevel adconfig found");
        }

    }

    private static void processIndividual(List<Incentive> incentiveList) {
        // The empty check comes before the disable calls, so a missing or empty incentive list
        // leaves every ad manager as it was. A non-empty list first disables all eight managers,
        // and only entries that pass their key checks below are enabled again.
        if (incentiveList == null || incentiveList.size() < 1) {
            NLog.e("No incentive found");
            return;
        }

        SeventyNineManager.getInstance().disable();
        UnityAdsManager.getInstance().disable();
        ZaprAdsManager.getInstance().disable();
        PokktAdsManager.getInstance().disable();
        IronsrcManager.getInstance().disable();
        AdMobAdsManager.getInstance().disable();
        MobVistaManager.getInstance().disable();
        DFPManager.getInstance().disable();

        // Names are compared case-insensitively with the NordedexAd.Incentive constants, for
        // example "Admob" matches admob. A name that matches no constant is skipped without a log.
        for (Incentive incentive : incentiveList) {
            if (incentive == null || !incentive.enable) {
                continue;
            }

            // Pokkt is the only network that requires both key and key2. Its ads_priority goes to
            // enable, and setPriorities receives only priority.
            if (NordedexAd.Incentive.pokkt.toString().equalsIgnoreCase(incentive.name)) {
                String pokktAppId = incentive.key;
                String pokktAppSecret = incentive.key2;
                if (TextUtils.isEmpty(pokktAppId) || TextUtils.isEmpty(pokktAppSecret)) {
                    NLog.e("pokkt key null");
                    continue;
                }
                    PokktAdsManager.getInstance().enable(pokktAppId, pokktAppSecret, incentive.param, incentive.test_ads, incentive.ads_priority);
                    PokktAdsManager.getInstance().setPriorities(incentive.priority);
                NLog.d("pokkt key set " + pokktAppId + " i.priority " + incentive.priority);

            } else if (NordedexAd.Incentive.seventynine.toString().equalsIgnoreCase(incentive.name)) {
                String seventyNineAppKey = incentive.key;
                // From SeventyNine onward, each network checks only key. The networks differ in
                // which of key2, param, test_ads, priority, ads_priority and interstitial they
                // pass on.
                if (TextUtils.isEmpty(seventyNineAppKey)) {
                    NLog.e("SeventyNine key null");
                    continue;
                }
                SeventyNineManager.getInstance().enable(incentive.key, incentive.param, incentive.test_ads);
                SeventyNineManager.getInstance().setPriorities(incentive.priority, incentive.ads_priority, incentive.interstitial);
                NLog.d("SeventyNine key set " + seventyNineAppKey);

            } else if (NordedexAd.Incentive.unityads.toString().equalsIgnoreCase(incentive.name)) {
                String unityAdsAppKey = incentive.key;
                if (TextUtils.isEmpty(unityAdsAppKey)) {
                    NLog.e("UnityAds key null");
                    continue;
                }
                UnityAdsManager.getInstance().enable(incentive.key, incentive.test_ads);
                UnityAdsManager.getInstance().setPriorities(incentive.priority, incentive.ads_priority);
                NLog.d("UnityAds key set " + unityAdsAppKey);
            } else if (NordedexAd.Incentive.zaprads.toString().equalsIgnoreCase(incentive.name)) {
                String key = incentive.key;
                if (TextUtils.isEmpty(key)) {
                    NLog.e("ZaprAds key null");
                    continue;
                }
                // Only key is checked here, so key2 reaches enable as it is, even when empty; the
                // AdMob and MobVista branches do the same.
                ZaprAdsManager.getInstance().enable(incentive.key, incentive.key2, incentive.test_ads);
                ZaprAdsManager.getInstance().setPriorities(incentive.priority, incentive.ads_priority, incentive.interstitial);
                NLog.d("ZaprAds key set " + key);
            }
            else if (NordedexAd.Incentive.ironsrc.toString().equalsIgnoreCase(incentive.name)) {
                String key = incentive.key;
                if (TextUtils.isEmpty(key)) {
                    NLog.e("ironsrc key null");
                    continue;
                }
                IronsrcManager.getInstance().enable(incentive.key, incentive.test_ads);
                IronsrcManager.getInstance().setPriorities(incentive.priority, incentive.ads_priority, incentive.interstitial);
                NLog.d("ironsrc key set " + key);
            }
            else if (NordedexAd.Incentive.admob.toString().equalsIgnoreCase(incentive.name)) {
                String key = incentive.key;
                if (TextUtils.isEmpty(key)) {
                    NLog.e("admob key null");
                    continue;
                }
                AdMobAdsManager.getInstance().enable(incentive.key, incentive.key2, incentive.test_ads);
                AdMobAdsManager.getInstance().setPriorities(incentive.priority, incentive.ads_priority, incentive.interstitial);
                NLog.d("admob key set " + key);

            }
            else if (NordedexAd.Incentive.mobvista.toString().equalsIgnoreCase(incentive.name)) {
                String key = incentive.key;
                if (TextUtils.isEmpty(key)) {
                    NLog.e("mobvista key null");
                    continue;
                }
                MobVistaManager.getInstance().enable(incentive.key, incentive.key2, incentive.param, incentive.test_ads);
                // MobVista's setPriorities takes only ads_priority and interstitial, not priority.
                MobVistaManager.getInstance().setPriorities(incentive.ads_priority, incentive.interstitial);
                NLog.d("mobvista key set " + key);

            }
            else if (NordedexAd.Incentive.dfp.toString().equalsIgnoreCase(incentive.name)) {
                String key = incentive.key;
                if (TextUtils.isEmpty(key)) {
                    NLog.e("dfp key null");
                    continue;
                }
                // DFP's enable takes only the key and test_ads, while the three priority values go
                // to setPriorities.
                DFPManager.getInstance().enable(incentive.key, incentive.test_ads);
                DFPManager.getInstance().setPriorities(incentive.priority, incentive.ads_priority, incentive.interstitial);
                NLog.d("***** dfp key set " + key);
            }
        }
    }
}

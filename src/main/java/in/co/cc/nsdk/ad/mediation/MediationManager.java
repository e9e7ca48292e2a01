/*
 * Routes rewarded-video and interstitial ad requests across several ad networks through one shared
 * instance. init stores the Activity and then initializes each network whose manager reports it
 * enabled. Each network gets listeners that translate its own events into the caller's common
 * VideoCallback or InterstitialCallback methods. On the first showVideo or showInterstitial call,
 * a map from each eligible network's priority to its name is built and kept. Every show call then
 * walks that map in ascending key order and shows the first network that reports content ready.
 * The availability queries and both show methods pass through isInitialized first, so init must
 * run before them.
 */
package in.co.cc.nsdk.ad.mediation;

import android.app.Activity;
import android.util.Log;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.ad.admob.AdMobAdsCallback;
import in.co.cc.nsdk.ad.admob.AdMobAdsManager;
import in.co.cc.nsdk.ad.admob.AdMobVideoCallback;
import in.co.cc.nsdk.ad.dfp.DFPErrorListener;
import in.co.cc.nsdk.ad.dfp.DFPManager;
import in.co.cc.nsdk.ad.dfp.DFPVideoCallback;
import in.co.cc.nsdk.ad.ironesrc.IronsrcAdsCallback;
import in.co.cc.nsdk.ad.ironesrc.IronsrcManager;
import in.co.cc.nsdk.ad.ironesrc.IronsrcVideoCallback;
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
import in.co.cc.nsdk.constants.NordedexConstants;
import in.co.cc.nsdk.utils.NLog;

import java.util.HashMap;
import java.util.TreeMap;

/**
 * The show methods read and fill the priority maps through sInstance, not through this, so they
 * act on the instance handed out by getInstance.
 */
public class MediationManager
{
    /**
     * Created lazily by getInstance and then reused. isInitialized treats a null value here as not
     * initialized.
     */
    private static MediationManager sInstance;
    /**
     * Activity stored by init and passed to every network's init. It stays null until init runs,
     * and isInitialized uses that null to report false.
     */
    private Activity mContext;
    /**
     * Raw map from video priority key to one of the names POKKT, ZAPR, SEVENTYNINE, IRONSRC,
     * UNITYADS, ADMOB or DFP. It stays null until the first showVideo call fills it and is never
     * rebuilt after that, so later changes to enabled flags or priorities are not picked up.
     */
    private HashMap videoPriorityHM = null;
    /**
     * Raw map from interstitial priority key to one of the names ZAPR, SEVENTYNINE, IRONSRC,
     * MOBVISTA or ADMOB. It is filled once, by the first showInterstitial call, and kept unchanged
     * after that.
     */
    private HashMap adsPriorityHM = null;


    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static MediationManager getInstance()
    {
        if(sInstance==null)
            sInstance = new MediationManager();

        return  sInstance;
    }

    /**
     * Every message, whatever its meaning, is written at error level under the tag
     * MediationManager.
     */
    private void MyLog(String msg)
    {
        Log.e("MediationManager",msg);
    }

    /**
     * Initializes each enabled network in a fixed order: MobVista, Pokkt, SeventyNine, Unity,
     * Zapr, Ironsrc, AdMob, DFP. Networks that serve one format get only the matching callback:
     * MobVista gets iL, while Pokkt, Unity and DFP get l. Either callback may be null, because
     * every forwarding listener checks it when the event arrives.
     */
    public void init(Activity context, VideoCallback l, InterstitialCallback iL)
    {
        // Must come before the helpers below, which read mContext instead of taking the Activity
        // as an argument.
        mContext = context;
        MyLog("===== init NSDK MediationManager");

        // MobVista is wired for interstitials only, so the video callback is not passed.
        if( MobVistaManager.getInstance().isEnabled())
            initMobVista(iL);

        if( PokktAdsManager.getInstance().isEnabled() )
            initPokkt(l);

        if( SeventyNineManager.getInstance().isEnabled() )
            init79(l, iL);

        if( UnityAdsManager.getInstance().isEnabled() )
            initUnityAds(l);

        if( ZaprAdsManager.getInstance().isEnabled() )
            initZapr(l, iL);

        if( IronsrcManager.getInstance().isEnabled() )
            initIronsrc(l, iL);

        if( AdMobAdsManager.getInstance().isEnabled() )
            initAdMob(l, iL);

        // DFP is wired for video only. Its failures are also handled by the fallback listener
        // built in showVideo.
        if( DFPManager.getInstance().isEnabled() )
            initDFPVideo(l);
    }

    /**
     * True when initialized and any of seven video networks reports a video through the NAZARASDK
     * facade; the || chain stops at the first true. MobVista is not asked because it is wired only
     * for interstitials. Enabled flags and videoPriorityHM are not consulted, so the answer can
     * differ from what showVideo would pick.
     */
    public boolean isVideoAvailable()
    {
        return isInitialized() && (NAZARASDK.Mediation.AdMob.isVideoAvailable() ||
                NAZARASDK.Mediation.IronsrcAds.isVideoAvailable() ||
                NAZARASDK.Mediation.UnityAd.isVideoAvailable() ||
                NAZARASDK.Mediation.PokktAd.isVideoAvailable() ||
                NAZARASDK.Mediation.SeventyNineAd.isVideoAvailable() ||
                NAZARASDK.Mediation.ZaprAds.isVideoAvailable() ||
                NAZARASDK.Mediation.DFPVideo.isVideoAvailable() );
    }

    /**
     * True when initialized and any of the five interstitial networks reports an ad ready.
     * isAdsEnable is not consulted here. A network that is ready but has ads disabled can make
     * this true, while showInterstitial leaves that network out of its map.
     */
    public boolean isAdReady()
    {
        return isInitialized() && ( NAZARASDK.Mediation.AdMob.isAdReady() ||
                NAZARASDK.Mediation.IronsrcAds.isAdReady() ||
                NAZARASDK.Mediation.SeventyNineAd.isAdReady() ||
                NAZARASDK.Mediation.ZaprAds.isAdReady() ||
                NAZARASDK.Mediation.MobVistaAd.isAdReady() );
    }

    /**
     * Only the initialization guard runs. Calling this before init throws in debug builds and
     * otherwise logs and returns.
     */
    public void cache()
    {
        if(!isInitialized())
            return;


    }

    /**
     * Shows at most one interstitial, from the ready network with the lowest priority key. Each
     * call copies the map into a TreeMap to get its keys in natural order. All priority keys must
     * therefore be mutually comparable and non-null; a null key would make that copy throw
     * NullPointerException. If nothing is ready, it returns without showing anything and without
     * calling any callback itself.
     */
    public void showInterstitial()
    {
        // In debug builds the guard throws rather than returning false, so showing before init
        // crashes there.
        if(!isInitialized())
            return;

        // Priority -> network map, built once from the enabled networks
        if(sInstance.adsPriorityHM==null)
        {
            // A network enters only when both isEnabled and isAdsEnable are true. Networks with
            // the same priority share one key, and the later put wins. Example: with ZAPR and
            // ADMOB both at 2, only ADMOB remains, because its put runs last.
            sInstance.adsPriorityHM =  new HashMap();

            if( ZaprAdsManager.getInstance().isEnabled() && ZaprAdsManager.getInstance().isAdsEnable() )
                sInstance.adsPriorityHM.put(ZaprAdsManager.getInstance().getAdsPriority(),"ZAPR");

            if( SeventyNineManager.getInstance().isEnabled() && SeventyNineManager.getInstance().isAdsEnable() )
                sInstance.adsPriorityHM.put(SeventyNineManager.getInstance().getAdsPriority(),"SEVENTYNINE");

            if( IronsrcManager.getInstance().isEnabled() && IronsrcManager.getInstance().isAdsEnable() )
                sInstance.adsPriorityHM.put(IronsrcManager.getInstance().getAdsPriority(),"IRONSRC");

            // MobVista appears only in this interstitial map, matching init, which wires it with
            // iL alone.
            if( MobVistaManager.getInstance().isEnabled() && MobVistaManager.getInstance().isAdsEnable() )
                sInstance.adsPriorityHM.put(MobVistaManager.getInstance().getAdsPriority(),"MOBVISTA");

            if( AdMobAdsManager.getInstance().isEnabled() && AdMobAdsManager.getInstance().isAdsEnable() )
                sInstance.adsPriorityHM.put(AdMobAdsManager.getInstance().getAdsPriority(),"ADMOB");
        }

        // Diagnostic only. It reads readiness from the managers directly, while the loop below
        // asks the NAZARASDK facades.
        MyLog("INTERSTITIAL ZAPR "+ZaprAdsManager.getInstance().isAdReady()+
                "\n SEVENTYNINE "+SeventyNineManager.getInstance().isAdReady() +
                "\n IRONSRC "+IronsrcManager.getInstance().isAdReady() +
                "\n MOBVISTA "+MobVistaManager.getInstance().isAdReady() +
                "\n ADMOB "+AdMobAdsManager.getInstance().isAdReady()
        );

        // Keys are probed in ascending order, whatever their values. Example: ZAPR 0, IRONSRC 1,
        // ADMOB 5; if ZAPR is not ready, IRONSRC is shown, and if neither is, ADMOB.
        for(Object i : new TreeMap(sInstance.adsPriorityHM).keySet())
        {
            // Switching on a null String would throw NullPointerException.
            if(sInstance.adsPriorityHM.get(i)!=null)
                switch ((String)sInstance.adsPriorityHM.get(i)) {
                    // Each case shows its network and returns only if that network reports ready;
                    // otherwise break moves on to the next key.
                    case "ZAPR":
                        if ( NAZARASDK.Mediation.ZaprAds.isAdReady()) {
                            NAZARASDK.Mediation.ZaprAds.showAd();
                            // Returning here ends the walk, so one call shows at most one
                            // interstitial.
                            return;
                        }
                        // Not ready: the loop continues with the next-ranked key.
                        break;
                    case "SEVENTYNINE":
                        if ( NAZARASDK.Mediation.SeventyNineAd.isAdReady()) {
                            NAZARASDK.Mediation.SeventyNineAd.showAd();
                            return;
                        }
                        break;
                    case "IRONSRC":
                        if ( NAZARASDK.Mediation.IronsrcAds.isAdReady()) {
                            NAZARASDK.Mediation.IronsrcAds.showAd();
                            return;
                        }
                        break;
                    case "MOBVISTA":
                        if ( NAZARASDK.Mediation.MobVistaAd.isAdReady()) {
                            NAZARASDK.Mediation.MobVistaAd.showAd();
                            return;
                        }
                        break;
                    case "ADMOB":
                        if ( NAZARASDK.Mediation.AdMob.isAdReady()) {
                            NAZARASDK.Mediation.AdMob.showAd();
                            return;
                        }
                        break;
                    // Only the five names put above can occur, so this branch does nothing in
                    // practice.
                    default:
                        break;
                }
        }
    }

    /**
     * Shows at most one rewarded video, probing by video priority and using the same TreeMap copy
     * and non-null, comparable key rule as showInterstitial. DFP is the one network shown with a
     * failure hook. If DFP is picked and later reports an error, the other networks are probed
     * again.
     */
    public void showVideo()
    {
        if(!isInitialized())
            return;

        // Priority -> network map, built once from the enabled networks
        if(sInstance.videoPriorityHM==null)
        {
            // Unlike the interstitial map, entry here needs only isEnabled. Puts run in the order
            // POKKT, ZAPR, SEVENTYNINE, IRONSRC, UNITYADS, ADMOB, DFP. Example: with POKKT and DFP
            // both at priority 0, DFP keeps key 0 and POKKT is never probed.
            sInstance.videoPriorityHM =  new HashMap();
            if(PokktAdsManager.getInstance().isEnabled())
                sInstance.videoPriorityHM.put(PokktAdsManager.getInstance().getVideoPriority(),"POKKT");

            if(ZaprAdsManager.getInstance().isEnabled())
                sInstance.videoPriorityHM.put(ZaprAdsManager.getInstance().getVideoPriority(),"ZAPR");

            if(SeventyNineManager.getInstance().isEnabled())
                sInstance.videoPriorityHM.put(SeventyNineManager.getInstance().getVideoPriority(),"SEVENTYNINE");

            if(IronsrcManager.getInstance().isEnabled())
                sInstance.videoPriorityHM.put(IronsrcManager.getInstance().getVideoPriority(),"IRONSRC");

            // Unity appears only in the video map, matching init, which wires it with l alone.
            if(UnityAdsManager.getInstance().isEnabled())
                sInstance.videoPriorityHM.put(UnityAdsManager.getInstance().getVideoPriority(),"UNITYADS");

            if(AdMobAdsManager.getInstance().isEnabled())
                sInstance.videoPriorityHM.put(AdMobAdsManager.getInstance().getVideoPriority(),"ADMOB");

            if(DFPManager.getInstance().isEnabled())
                sInstance.videoPriorityHM.put(DFPManager.getInstance().getVideoPriority(),"DFP");
        }

        // Diagnostic log only. DFP is probed below but is not listed in this message.
        MyLog("Video POKKT "+PokktAdsManager.getInstance().isVideoAvailable()+
                "\n ZAPR "+ZaprAdsManager.getInstance().isVideoAvailable() +
                "\n SEVENTYNINE "+SeventyNineManager.getInstance().isVideoAvailable() +
                "\n IRONSRC "+IronsrcManager.getInstance().isVideoAvailable() +
                "\n UNITYADS "+UnityAdsManager.getInstance().isVideoAvailable() +
                "\n ADMOB "+AdMobAdsManager.getInstance().isVideoAvailable()
        );

        // Prints the number of distinct priority keys. This is smaller than the number of enabled
        // networks when priorities collide.
        System.out.println("Hash Size "+sInstance.videoPriorityHM.size());

        // Uses the same ascending probing as showInterstitial, so the example given there holds
        // for video priorities too.
        for(Object i : new TreeMap(sInstance.videoPriorityHM).keySet())
        {
            // This get runs before the null check. String concatenation prints "null" for a
            // null entry rather than throwing.
            System.out.println("===== Videos "+(String)sInstance.videoPriorityHM.get(i)+ " i "+i);
            // The cast is needed because the map is raw. Every value put into it is one of the
            // seven name strings above.
            if(sInstance.videoPriorityHM.get(i)!=null)
                switch ((String) sInstance.videoPriorityHM.get(i)) {
                    // Same show-and-return pattern as the interstitial loop, using
                    // isVideoAvailable and showVideo instead.
                    case "POKKT":
                        if ( NAZARASDK.Mediation.PokktAd.isVideoAvailable()) {
                            NAZARASDK.Mediation.PokktAd.showVideo();
                            return;
                        }
                        break;
                    case "ZAPR":
                        if ( NAZARASDK.Mediation.ZaprAds.isVideoAvailable()) {
                            NAZARASDK.Mediation.ZaprAds.showVideo();
                            return;
                        }
                        break;
                    case "SEVENTYNINE":
                        if ( NAZARASDK.Mediation.SeventyNineAd.isVideoAvailable()) {
                            NAZARASDK.Mediation.SeventyNineAd.showVideo();
                            return;
                        }
                        break;
                    case "IRONSRC":
                        if ( NAZARASDK.Mediation.IronsrcAds.isVideoAvailable()) {
                            NAZARASDK.Mediation.IronsrcAds.showVideo();
                            return;
                        }
                        break;
                    case "UNITYADS":
                        if ( NAZARASDK.Mediation.UnityAd.isVideoAvailable()) {
                            NAZARASDK.Mediation.UnityAd.showVideo();
                            return;
                        }
                        break;
                    case "ADMOB":
                        if ( NAZARASDK.Mediation.AdMob.isVideoAvailable()) {
                            NAZARASDK.Mediation.AdMob.showVideo();
                            return;
                        }
                        break;
                    // This loop returns as soon as DFP is handed the video. Networks ranked after
                    // DFP are reached in this call only through the error listener.
                    case "DFP":
                        if ( NAZARASDK.Mediation.DFPVideo.isVideoAvailable()) {
                            // The listener is created per call and reads videoPriorityHM through
                            // sInstance when the error arrives. Because the map is never rebuilt,
                            // it sees the same entries as the loop that chose DFP.
                            NAZARASDK.Mediation.DFPVideo.showVideo(new DFPErrorListener()
                            {
                                // On DFP failure fall back to the other networks by priority
                                @Override
                                public void onErrorReceived()
                                {
                                    // The fallback walks the same map again from the lowest priority,
                                    // which includes networks ranked above DFP that had no video at
                                    // the time. There is no DFP case, so a DFP entry falls to default
                                    // and a DFP failure never leads back to DFP.
                                    for(Object i : new TreeMap(sInstance.videoPriorityHM).keySet())
                                    {
                                        // Checked for null before the switch, as in the main loop,
                                        // but without the debug print.
                                        if(sInstance.videoPriorityHM.get(i)!=null)
                                            switch ((String) sInstance.videoPriorityHM.get(i)) {
                                                case "POKKT":
                                                    if ( NAZARASDK.Mediation.PokktAd.isVideoAvailable()) {
                                                        NAZARASDK.Mediation.PokktAd.showVideo();
                                                        // Returning leaves only the listener method. If no
                                                        // network is ready, nothing more is shown for this
                                                        // error.
                                                        return;
                                                    }
                                                    break;
                                                case "ZAPR":
                                                    if ( NAZARASDK.Mediation.ZaprAds.isVideoAvailable()) {
                                                        NAZARASDK.Mediation.ZaprAds.showVideo();
                                                        return;
                                                    }
                                                    break;
                                                case "SEVENTYNINE":
                                                    if ( NAZARASDK.Mediation.SeventyNineAd.isVideoAvailable()) {
                                                        NAZARASDK.Mediation.SeventyNineAd.showVideo();
                                                        return;
                                                    }
                                                    break;
                                                case "IRONSRC":
                                                    if ( NAZARASDK.Mediation.IronsrcAds.isVideoAvailable()) {
                                                        NAZARASDK.Mediation.IronsrcAds.showVideo();
                                                        return;
                                                    }
                                                    break;
                                                case "UNITYADS":
                                                    if ( NAZARASDK.Mediation.UnityAd.isVideoAvailable()) {
                                                        NAZARASDK.Mediation.UnityAd.showVideo();
                                                        return;
                                                    }
                                                    break;
                                                case "ADMOB":
                                                    if ( NAZARASDK.Mediation.AdMob.isVideoAvailable()) {
                                                        NAZARASDK.Mediation.AdMob.showVideo();
                                                        return;
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }
                                    }
                                }
                            });
                            // Returns right after handing the video to DFP, whether or not DFP
                            // later plays it; a failure is handled by the listener above.
                            return;
                        }
                        // Reached only when DFP reports no video, so probing continues with the
                        // next key.
                        break;
                    default:
                        break;
                }
        }
    }

    /**
     * Wires MobVista for interstitials only. Each event goes to iL under the common name: load
     * errors become onErrorReceived, clicks become onAdClicked. The map MobVista supplies is
     * passed on as is.
     */
    private void initMobVista(InterstitialCallback iL)
    {
        NAZARASDK.Mediation.MobVistaAd.init(mContext, new MobVistaCallback()
        {
            @Override
            public void onShowAd(HashMap<String, String> map)
            {
                // iL is checked on each event, not once at init, so a null callback silently drops
                // every MobVista event.
                if(iL!=null)
                    iL.onShowAd(map);
            }

            @Override
            public void onAdRequestSend(HashMap<String, String> map)
            {
                if(iL!=null)
                    iL.onAdRequestSend(map);
            }

            @Override
            public void onAdLoaded(HashMap<String, String> map)
            {
                if(iL!=null)
                    iL.onAdLoaded(map);
            }

            @Override
            public void onAdLoadError(HashMap<String, String> map)
            {
                if(iL!=null)
                    iL.onErrorReceived(map);
            }

            @Override
            public void onAdClick(HashMap<String, String> map)
            {
                if(iL!=null)
                    iL.onAdClicked(map);
            }

            @Override
            public void onAdClosed(HashMap<String, String> map)
            {
                if(iL!=null)
                    iL.onClosed(map);
            }
        });
    }

    /**
     * Registers one listener for rewarded video, forwarding to l, and one for interstitials,
     * forwarding to iL. onRewardedVideoAdLoaded becomes onDownloadCompleted and onRewarded becomes
     * onAdFinished, so callers see the reward grant as the finish event.
     */
    private void initAdMob(VideoCallback l, InterstitialCallback iL)
    {
        NAZARASDK.Mediation.AdMob.init(mContext, new AdMobVideoCallback()
        {
            @Override
            public void onShowRewardedVideo(HashMap<String, String> map)
            {
                MyLog("AdMob Video onShowRewardedVideo");
                // Each AdMob event is logged before the null check, so it appears in the log even
                // when no callback was given.
                if(l!=null)
                    l.onShowVideo(map);
            }

            @Override
            public void onRewardedVideoRequestSend(HashMap<String, String> map)
            {
                MyLog("AdMob Video onRewardedVideoRequestSend");
                if(l!=null)
                    l.onAdRequestSend(map);
            }

            @Override
            public void onRewardedVideoAdLoaded(HashMap<String, String> map)
            {
                MyLog("AdMob Video onRewardedVideoAdLoaded");
                if(l!=null)
                    l.onDownloadCompleted(map);
            }

            @Override
            public void onRewardedVideoStarted(HashMap<String, String> map)
            {
                MyLog("AdMob Video onRewardedVideoStarted");
                if(l!=null)
                    l.onAdStarted(map);
            }

            @Override
            public void onRewardedVideoAdClosed(HashMap<String, String> map)
            {
                MyLog("AdMob Video onRewardedVideoAdClosed");
                if(l!=null)
                    l.onClosed(map);
            }

            @Override
            public void onRewarded(HashMap<String, String> map)
            {
                MyLog("AdMob Video onRewarded");
                if(l!=null)
                    l.onAdFinished(map);
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(HashMap<String, String> map)
            {
                MyLog("AdMob Video onRewardedVideoAdFailedToLoad");
                // A failed load reaches the caller as onErrorReceived. No other network is tried
                // from here.
                if(l!=null)
                    l.onErrorReceived(map);
            }

        },new AdMobAdsCallback()
        {
            @Override
            public void onShowAd(HashMap<String, String> map)
            {
                MyLog("AdMob Interstitial onShowAd");
                if(iL!=null)
                    iL.onShowAd(map);
            }

            @Override
            public void onAdRequestSend(HashMap<String, String> map)
            {
                MyLog("AdMob Interstitial onAdRequestSend");
                if(iL!=null)
                    iL.onAdRequestSend(map);
            }

            @Override
            public void onAdClosed(HashMap<String, String> map)
            {
                MyLog("AdMob Interstitial onAdClosed");
                if(iL!=null)
                    iL.onClosed(map);
            }

            @Override
            public void onAdFailedToLoad(HashMap<String, String> map)
            {
                MyLog("AdMob Interstitial onAdFailedToLoad");
                if(iL!=null)
                    iL.onErrorReceived(map);
            }

            // AdMob reports showing and opening as separate events, and both are forwarded:
            // onShowAd and onAdOpened.
            @Override
            public void onAdOpened(HashMap<String, String> map)
            {
                MyLog("AdMob Interstitial onAdOpened");
                if(iL!=null)
                    iL.onAdOpened(map);
            }

            @Override
            public void onAdLoaded(HashMap<String, String> map)
            {
                MyLog("AdMob Interstitial onAdLoaded");
                if(iL!=null)
                    iL.onAdLoaded(map);
            }

        });
    }

    /**
     * SeventyNine receives both listeners. Video events go to l and interstitial events go to iL,
     * each logged first.
     */
    private void init79(VideoCallback l, InterstitialCallback iL)
    {
        NAZARASDK.Mediation.SeventyNineAd.init(mContext, new SeventyNineVideoCallback()
        {
            @Override
            public void onShowVideo(HashMap<String, String> map)
            {
                MyLog("SeventyNineVideoCallback Video onShowVideo");
                if(l!=null)
                    l.onShowVideo(map);
            }

            @Override
            public void onAdRequestSend(HashMap<String, String> map)
            {
                MyLog("SeventyNineVideoCallback Video onAdRequestSend");
                if(l!=null)
                    l.onAdRequestSend(map);
            }

            @Override
            public void onAdStarted(HashMap<String, String> map)
            {
                MyLog("SeventyNineVideoCallback Video onAdStarted");
                if(l!=null)
                    l.onAdStarted(map);
            }

            @Override
            public void onAdFinished(HashMap<String, String> map)
            {
                MyLog("SeventyNineVideoCallback Video onAdFinished");
                if(l!=null)
                    l.onAdFinished(map);
            }

            @Override
            public void onClose(HashMap<String, String> map)
            {
                MyLog("SeventyNineVideoCallback Video onClose");
                if(l!=null)
                    l.onClosed(map);
            }

            @Override
            public void onAdClick(HashMap<String, String> map)
            {
                // Logged only: no VideoCallback method is called for video clicks.
                MyLog("SeventyNineVideoCallback Video onAdClick");
            }

            @Override
            public void onSkipEnable(HashMap<String, String> map)
            {
                // Skip becoming available is reported to the caller as onAdSkipped, not as an
                // actual skip by the user.
                MyLog("SeventyNineVideoCallback Video onSkipEnable");
                if(l!=null)
                    l.onAdSkipped(map);
            }

            @Override
            public void onErrorReceived(HashMap<String, String> map)
            {
                MyLog("SeventyNineVideoCallback Video onErrorReceived");
                if(l!=null)
                    l.onErrorReceived(map);
            }

        },new SeventyNineCallback()
        {
            @Override
            public void onShowAd(HashMap<String, String> map)
            {
                MyLog("SeventyNineCallback Interstitial onShowAd");
                if(iL!=null)
                    iL.onShowAd(map);
            }

            @Override
            public void onAdRequestSend(HashMap<String, String> map)
            {
                MyLog("SeventyNineCallback Interstitial onAdRequestSend");
                if(iL!=null)
                    iL.onAdRequestSend(map);
            }

            @Override
            public void onAdStarted(HashMap<String, String> map)
            {
                // The interstitial start event is forwarded as onAdOpened, the same common event
                // other networks use for an opened interstitial.
                MyLog("SeventyNineCallback Interstitial onAdStarted");
                if(iL!=null)
                    iL.onAdOpened(map);
            }

            @Override
            public void onClose(HashMap<String, String> map)
            {
                MyLog("SeventyNineCallback Interstitial onClose");
                if(iL!=null)
                    iL.onClosed(map);
            }

            @Override
            public void onAdClick(HashMap<String, String> map)
            {
                MyLog("SeventyNineCallback Interstitial onAdClick");
                if(iL!=null)
                    iL.onAdClicked(map);
            }

            @Override
            public void onSkipEnable(HashMap<String, String> map)
            {
                // Logged only: interstitial skip-enable is not forwarded to iL.
                MyLog("SeventyNineCallback Interstitial onSkipEnable");
            }

            @Override
            public void onErrorReceived(HashMap<String, String> map)
            {
                MyLog("SeventyNineCallback Interstitial onErrorReceived");
                // Interstitial errors go to iL only. showInterstitial is not retried with another
                // network.
                if(iL!=null)
                    iL.onErrorReceived(map);
            }

        });
    }

    /**
     * DFP is video only and receives l alone, and none of its events are logged here.
     * onDFPVideoLoaded maps to onDownloadCompleted and onDFPVideoRewarded to onAdFinished. Errors
     * reach l through onDFPVideoErrorReceived, which is separate from the DFPErrorListener that
     * showVideo passes to drive its fallback.
     */
    private void initDFPVideo(VideoCallback l)
    {
        NAZARASDK.Mediation.DFPVideo.init(mContext, new DFPVideoCallback()
        {
            @Override
            public void onShowDFPVideo(HashMap<String, String> map)
            {
                if(l!=null)
                    l.onShowVideo(map);
            }

            @Override
            public void onDFPVideoRequestSend(HashMap<String, String> map)
            {
                if(l!=null)
                    l.onAdRequestSend(map);
            }

            @Override
            public void onDFPVideoClosed(HashMap<String, String> map)
            {
                if(l!=null)
                    l.onClosed(map);
            }

            @Override
            public void onDFPVideoLoaded(HashMap<String, String> map)
            {
                if(l!=null)
                    l.onDownloadCompleted(map);
            }

            @Override
            public void onDFPVideoRewarded(HashMap<String, String> map)
            {
                if(l!=null)
                    l.onAdFinished(map);
            }

            @Override
            public void onDFPVideoErrorReceived(HashMap<String, String> map)
            {
                if(l!=null)
                    l.onErrorReceived(map);
            }

        });
    }

    /**
     * Unity is video only. onUnityAdsReady maps to onDownloadCompleted and onUnityAdsFinish to
     * onAdFinished. The show event is forwarded without a log line, while the other events are
     * logged.
     */
    private void initUnityAds(VideoCallback l)
    {
        NAZARASDK.Mediation.UnityAd.init(mContext, new UnityAdsCallback()
        {
            @Override
            public void onUnityAdsShow(HashMap<String, String> map)
            {
                if(l!=null)
                    l.onShowVideo(map);
            }

            @Override
            public void onUnityAdsRequestSend(HashMap<String, String> map)
            {
                MyLog("UnityAdsCallback onUnityAdsRequestSend");
                if(l!=null)
                    l.onAdRequestSend(map);
            }

            @Override
            public void onUnityAdsReady(HashMap<String, String> map)
            {
                MyLog("UnityAdsCallback onUnityAdsReady");
                if(l!=null)
                    l.onDownloadCompleted(map);
            }

            @Override
            public void onUnityAdsStart(HashMap<String, String> map)
            {
                MyLog("UnityAdsCallback onUnityAdsStart");
                if(l!=null)
                    l.onAdStarted(map);
            }

            @Override
            public void onUnityAdsClosed(HashMap<String, String> map)
            {
                MyLog("UnityAdsCallback onUnityAdsClosed");
                if(l!=null)
                    l.onClosed(map);
            }

            @Override
            public void onUnityAdsFinish(HashMap<String, String> map)
            {
                MyLog("UnityAdsCallback onUnityAdsFinish");
                if(l!=null)
                    l.onAdFinished(map);
            }

            @Override
            public void onUnityAdsError(HashMap<String, String> map)
            {
                MyLog("UnityAdsCallback onUnityAdsError");
                // Unity errors go to the caller only. Unlike DFP, no fallback to another network
                // is started.
                if(l!=null)
                    l.onErrorReceived(map);
            }

        });
    }

    /**
     * Pokkt is video only. Completion and reward stay distinct here: onAdCompleted goes to
     * onAdCompleted, while onAdGratified goes to onAdFinished. onAdDisplayed maps to onAdStarted,
     * and caching results map to onDownloadCompleted or onErrorReceived.
     */
    private void initPokkt(VideoCallback l)
    {
        NAZARASDK.Mediation.PokktAd.init(mContext, new PokktAdsCallback()
        {
            @Override
            public void onPokktInitialised(HashMap<String, String> map)
            {
                // Logged only: the caller is not told when Pokkt finishes initializing.
                MyLog("PokktAdsCallback onPokktInitialised");
            }

            @Override
            public void onPokktShowVideo(HashMap<String, String> map)
            {
                MyLog("PokktAdsCallback onPokktShowVideo");
                if(l!=null)
                    l.onShowVideo(map);
            }

            @Override
            public void onPokktVideoRequestSend(HashMap<String, String> map)
            {
                MyLog("PokktAdsCallback onPokktVideoRequestSend");
                if(l!=null)
                    l.onAdRequestSend(map);
            }

            @Override
            public void onAdAvailabilityStatus(HashMap<String, String> map)
            {
                // Logged only. Availability status is not forwarded, so callers learn that a video
                // is ready through onAdCachingCompleted.
                MyLog("PokktAdsCallback onAdAvailabilityStatus");
            }

            @Override
            public void onAdCachingCompleted(HashMap<String, String> map)
            {
                MyLog("PokktAdsCallback onAdCachingCompleted");
                if(l!=null)
                    l.onDownloadCompleted(map);
            }

            @Override
            public void onAdCachingFailed(HashMap<String, String> map)
            {
                MyLog("PokktAdsCallback onAdCachingFailed");
                // A caching failure is reported as onErrorReceived even though no video was shown.
                if(l!=null)
                    l.onErrorReceived(map);
            }

            @Override
            public void onAdClosed(HashMap<String, String> map)
            {
                MyLog("PokktAdsCallback onAdClosed");
                if(l!=null)
                    l.onClosed(map);
            }

            @Override
            public void onAdCompleted(HashMap<String, String> map)
            {
                MyLog("PokktAdsCallback onAdCompleted");
                if(l!=null)
                    l.onAdCompleted(map);
            }

            @Override
            public void onAdDisplayed(HashMap<String, String> map)
            {
                MyLog("PokktAdsCallback onAdDisplayed");
                if(l!=null)
                    l.onAdStarted(map);
            }

            @Override
            public void onAdGratified(HashMap<String, String> map)
            {
                MyLog("PokktAdsCallback onAdGratified");
                if(l!=null)
                    l.onAdFinished(map);
            }

            @Override
            public void onAdSkipped(HashMap<String, String> map)
            {
                MyLog("PokktAdsCallback onAdSkipped");
                if(l!=null)
                    l.onAdSkipped(map);
            }

        });
    }

    /**
     * Zapr supports both formats. On the video side, onAdReady maps to onDownloadCompleted,
     * onVideoAdFinished to onAdFinished and onVideoPlayerCompleted to onAdCompleted. On the
     * interstitial side, onInterstitialAdShown maps to onAdOpened, separately from
     * onShowInterstitialAd, which maps to onShowAd.
     */
    private void initZapr(VideoCallback l, InterstitialCallback iL)
    {
        NAZARASDK.Mediation.ZaprAds.init(mContext, new ZaprVideoCallback()
        {
            @Override
            public void onShowVideo(HashMap<String, String> map)
            {
                if(l!=null)
                    l.onShowVideo(map);
            }

            @Override
            public void onVideoAdRequestSend(HashMap<String, String> map)
            {
                if(l!=null)
                    l.onAdRequestSend(map);
            }

            @Override
            public void onVideoAdError(HashMap<String, String> map)
            {
                if(l!=null)
                    l.onErrorReceived(map);
            }

            @Override
            public void onAdReady(HashMap<String, String> map)
            {
                if(l!=null)
                    l.onDownloadCompleted(map);
            }

            @Override
            public void onVideoAdStarted(HashMap<String, String> map)
            {
                if(l!=null)
                    l.onAdStarted(map);
            }

            // Empty body: Zapr video clicks are dropped and never reach l.
            @Override
            public void onVideoAdClicked(HashMap<String, String> map)
            {

            }

            @Override
            public void onVideoAdFinished(HashMap<String, String> map)
            {
                if(l!=null)
                    l.onAdFinished(map);
            }

            @Override
            public void onVideoPlayerClosed(HashMap<String, String> map)
            {
                if(l!=null)
                    l.onClosed(map);
            }

            @Override
            public void onVideoPlayerCompleted(HashMap<String, String> map)
            {
                if(l!=null)
                    l.onAdCompleted(map);
            }

        },new ZaprAdsCallback()
        {
            @Override
            public void onShowInterstitialAd(HashMap<String, String> map)
            {
                if(iL!=null)
                    iL.onShowAd(map);
            }

            @Override
            public void onInterstitialAdRequestSend(HashMap<String, String> map)
            {
                if(iL!=null)
                    iL.onAdRequestSend(map);
            }

            @Override
            public void onInterstitialAdLoaded(HashMap<String, String> map)
            {
                if(iL!=null)
                    iL.onAdLoaded(map);
            }

            @Override
            public void onInterstitialAdShown(HashMap<String, String> map)
            {
                if(iL!=null)
                    iL.onAdOpened(map);
            }

            @Override
            public void onInterstitialAdClicked(HashMap<String, String> map)
            {
                if(iL!=null)
                    iL.onAdClicked(map);
            }

            @Override
            public void onInterstitialAdClosed(HashMap<String, String> map)
            {
                if(iL!=null)
                    iL.onClosed(map);
            }

            @Override
            public void onFailedToLoadInterstitialAd(HashMap<String, String> map)
            {
                if(iL!=null)
                    iL.onErrorReceived(map);
            }

        });
    }

    /**
     * Ironsrc supports both formats. Several different failures collapse into onErrorReceived:
     * video init failure, video show failure and lost availability on the video side, and init,
     * load and show failures on the interstitial side. The caller cannot tell them apart from the
     * event name alone.
     */
    private void initIronsrc(VideoCallback l, InterstitialCallback iL)
    {
        NAZARASDK.Mediation.IronsrcAds.init(mContext, new IronsrcVideoCallback()
        {
            @Override
            public void onShowRewardedVideo(HashMap<String, String> map)
            {
                if(l!=null)
                    l.onShowVideo(map);
            }

            @Override
            public void onRewardedVideoRequestSend(HashMap<String, String> map)
            {
                if(l!=null)
                    l.onAdRequestSend(map);
            }

            @Override
            public void onRewardedVideoInitFail(HashMap<String, String> map)
            {
                if(l!=null)
                    l.onErrorReceived(map);
            }

            @Override
            public void onRewardedVideoAdClosed(HashMap<String, String> map)
            {
                if(l!=null)
                    l.onClosed(map);
            }

            // One availability event becomes one of two common events. Example: available true
            // gives onDownloadCompleted and false gives onErrorReceived, so Ironsrc running out of
            // videos reaches l as an error.
            @Override
            public void onVideoAvailabilityChanged(HashMap<String, String> map, boolean available)
            {
                if(l!=null)
                {
                    if (available)
                        l.onDownloadCompleted(map);
                    else
                        l.onErrorReceived(map);
                }
            }

            @Override
            public void onVideoStart(HashMap<String, String> map)
            {
                if(l!=null)
                    l.onAdStarted(map);
            }

            // The end of playback maps to onAdCompleted. The reward arrives separately as
            // onRewardedVideoAdRewarded and maps to onAdFinished.
            @Override
            public void onVideoEnd(HashMap<String, String> map)
            {
                if(l!=null)
                    l.onAdCompleted(map);
            }

            @Override
            public void onRewardedVideoAdRewarded(HashMap<String, String> map)
            {
                if(l!=null)
                    l.onAdFinished(map);
            }

            @Override
            public void onRewardedVideoShowFail(HashMap<String, String> map)
            {
                if(l!=null)
                    l.onErrorReceived(map);
            }

        },new IronsrcAdsCallback()
        {
            @Override
            public void onInterstitialInitFailed(HashMap<String, String> map)
            {
                if(iL!=null)
                    iL.onErrorReceived(map);
            }

            @Override
            public void onInterstitialShowAd(HashMap<String, String> map)
            {
                if(iL!=null)
                    iL.onShowAd(map);
            }

            @Override
            public void onInterstitialRequestSend(HashMap<String, String> map)
            {
                if(iL!=null)
                    iL.onAdRequestSend(map);
            }

            @Override
            public void onInterstitialReady(HashMap<String, String> map)
            {
                // Interstitial readiness is reported through the common loaded event, onAdLoaded.
                if(iL!=null)
                    iL.onAdLoaded(map);
            }

            @Override
            public void onInterstitialLoadFailed(HashMap<String, String> map)
            {
                if(iL!=null)
                    iL.onErrorReceived(map);
            }

            @Override
            public void onInterstitialOpen(HashMap<String, String> map)
            {
                if(iL!=null)
                    iL.onAdOpened(map);
            }

            @Override
            public void onInterstitialClose(HashMap<String, String> map)
            {
                if(iL!=null)
                    iL.onClosed(map);
            }

            @Override
            public void onInterstitialShowFailed(HashMap<String, String> map)
            {
                if(iL!=null)
                    iL.onErrorReceived(map);
            }

            @Override
            public void onInterstitialClick(HashMap<String, String> map)
            {
                if(iL!=null)
                    iL.onAdClicked(map);
            }

        });
    }

    /**
     * The guard used by every public query and show method. A missing shared instance or a missing
     * Activity counts as not initialized. When NordedexConstants.DEBUG is set it throws
     * IllegalStateException; otherwise it logs through NLog and returns false, so the caller
     * returns quietly.
     */
    private boolean isInitialized()
    {
        if ( sInstance == null || mContext == null)
        {
            if (NordedexConstants.DEBUG) {
                throw new IllegalStateException("Video ad not initialized");
            } else {
                NLog.e("Video ad initialized");
            }
            // Reached only in non-debug builds, because the debug branch has already thrown.
            return false;
        }

        return true;
    }
}

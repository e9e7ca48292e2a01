/*
 * Wraps the Zapr SDK's rewarded video and interstitial ads behind one shared manager. Each SDK
 * event is turned into a string map with Ad Network, Action and Ad type entries and passed to the
 * caller's callbacks. enable must run before init, because init fails while key is null;
 * setPriorities also decides whether the interstitial is built. init posts the setup, which
 * creates the ads, attaches the listeners and starts the first loads. The listeners then set the
 * availability flags that the ready checks read, and they reload after each close.
 */
package in.co.cc.nsdk.ad.zapr;

import android.app.Activity;
import android.os.Handler;

import com.zalteza.zapr.bannersdk.ZaprInterstitialAd;
import com.zalteza.zapr.bannersdk.ZaprInterstitialAdEventListener;
import com.zalteza.zapr.basesdk.Log;
import com.zalteza.zapr.videosdk.ZaprVideoAd;
import com.zalteza.zapr.videosdk.ZaprVideoAdEventListener;
import com.zalteza.zapr.videosdk.net.VideoAdResponse;
import com.zalteza.zaprSdkBase.Zapr;

import in.co.cc.nsdk.utils.ManageInstallReceiver;

import java.util.HashMap;

public class ZaprAdsManager {

	/**
	 * Created on first use by getInstance; the posted setup and several listener events read and
	 * write state through this reference rather than through this.
	 */
	private static ZaprAdsManager sInstance=null;
	private ZaprAdsCallback adsCallback;
	private ZaprVideoCallback videoCallback;
	/**
	 * Stays -1 until setPriorities; this class only stores and returns these values and never
	 * compares them.
	 */
	private int video_priority = -1, ads_priority = -1;
	private boolean ads_enable = false;
	/**
	 * key is the interstitial ad unit id and also the on/off switch, since isEnabled tests only
	 * key != null; key2 is the video ad unit id.
	 */
	private String key = null, key2 = null;
	/**
	 * When true, MyLog prints, the SDK logs verbosely and both ads are put in test mode.
	 */
	private boolean debug = false;

	private Activity mContext;

	private ZaprVideoAd mZaprVideoAd;
	private ZaprInterstitialAd mZaprInterstitialAd;
	/**
	 * Set by onVideoAdFinished and cleared on start and on close, so the next close can report
	 * Gratified instead of Closed.
	 */
	private boolean isZaprAdFinished = false;

	/**
	 * Both flags become true only in a load callback and go false on a new request, a show, a
	 * close or a failure.
	 */
	private boolean isZaprVidAvailable = false;
	private boolean isZaprAdsAvailable = false;

	private ZaprInterstitialAdEventListener iZaprInterstitialAdEventListener;
	private ZaprVideoAdEventListener iZaprVideoAdEventListener;


	public static class AdType {
		public static final int MID = 0;
		public static final int NATIVE = 1;
		public static final int AUDIO = 2;

		/**
		 * Any value other than the three constants falls to default and keeps the initial "mid",
		 * so 5 gives "mid".
		 */
		public static String getAdTypeString(int ads_type) {
			String strType = "mid";
			switch (ads_type) {
			case MID:
				strType = "mid";
				break;
			case NATIVE:
				strType = "native";
				break;
			case AUDIO:
				strType = "audio";
				break;

			default:
				break;
			}
			return strType;
		}
	}

	/**
	 * Not synchronized, so the first call must not race with another thread.
	 */
	public static ZaprAdsManager getInstance() {
		if(sInstance ==null){sInstance =new ZaprAdsManager();}
		return sInstance;
	}

	/**
	 * Returns true once the setup is posted, not once an ad has loaded. Once mZaprVideoAd exists,
	 * later calls only replace mContext and keep the earlier callbacks and ads.
	 */
	public boolean init(final Activity context, final ZaprVideoCallback videoCallback, final ZaprAdsCallback adsCallback) {
		boolean success = false;
		if(context != null && isEnabled()) {
			MyLog("ZaprAdsManager INIT *****************************");
			try{
				mContext = context;
				if(sInstance.mZaprVideoAd==null){
					// new Handler() binds to the calling thread's Looper, so the setup runs on
					// that thread after init has returned. On a thread without a Looper the
					// constructor throws, and the catch leaves success false.
					Handler mHandler = new Handler();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							sInstance.videoCallback = videoCallback;
							sInstance.adsCallback = adsCallback;
							Zapr.setRequestForPermissionsEnabled(false);
							Zapr.start(sInstance.mContext.getApplicationContext());
							if(sInstance.debug)
								Log.setLogLevel(Log.LOG_LEVEL.verbose);
							else
								Log.setLogLevel(Log.LOG_LEVEL.error);

							sInstance.mZaprVideoAd = new ZaprVideoAd(sInstance.mContext);

							if(sInstance.debug)
								sInstance.mZaprVideoAd.setTestModeEnabled(true);

							sInstance.mZaprVideoAd.setRequestForPermissionsEnabled(false);
							sInstance.mZaprVideoAd.enableVideoAdCloseButton(true);

							// Must come before setZaprVideoAdEventListener, because it is what
							// assigns iZaprVideoAdEventListener; otherwise the listener passed
							// would be null.
							setCallbackVideo();

							sInstance.mZaprVideoAd.setZaprVideoAdEventListener(sInstance.iZaprVideoAdEventListener);

							sInstance.mZaprVideoAd.setAdUnitId(sInstance.key2);

							sInstance.mZaprVideoAd.setMaxDuration(300);
							sInstance.mZaprVideoAd.setMinDuration(5);

							sInstance.mZaprVideoAd.loadAd();

							// Cleared while the first load is pending; onAdReady sets it.
							sInstance.isZaprVidAvailable = false;

							if(sInstance.videoCallback != null) {
								HashMap<String, String> params = new HashMap<>();
								params.put("Ad Network", "Zapr");
								params.put("Action", "Requested");
								params.put("Ad type", "Video");
								sInstance.videoCallback.onVideoAdRequestSend(params);
							}

							// Checked once at setup. When ads are off or the app is subscribed, no
							// interstitial is created and showAd later finds mZaprInterstitialAd
							// null and does nothing.
							if(isAdsEnable()) {
								sInstance.mZaprInterstitialAd = new ZaprInterstitialAd(sInstance.mContext);

								if(sInstance.debug)
									sInstance.mZaprInterstitialAd.setTestModeEnabled(true);

								sInstance.mZaprInterstitialAd.setRequestForPermissionsEnabled(false);
								// Failed interstitial loads rely on this SDK setting, since
								// onFailedToLoadInterstitialAd issues no reload of its own.
								sInstance.mZaprInterstitialAd.enableAutoRetryOnError(true);

								setAdsCallback();
								sInstance.mZaprInterstitialAd.setInterstitialAdEventListener(sInstance.iZaprInterstitialAdEventListener);

								sInstance.mZaprInterstitialAd.setAdUnitId(sInstance.key);

								sInstance.mZaprInterstitialAd.loadInterstitialAd();

								sInstance.isZaprAdsAvailable = false;

								if(sInstance.adsCallback != null) {
									HashMap<String, String> params = new HashMap<>();
									params.put("Ad Network", "Zapr");
									params.put("Action", "Requested");
									params.put("Ad type", "Interstitial");
									sInstance.adsCallback.onInterstitialAdRequestSend(params);
								}
							}

							MyLog("*********************************************************************key " + sInstance.key);
						}
					});

				}
				success = true;
			} catch (Exception e) {e.printStackTrace();}

		}
		else
			MyLog("ZaprAdsManager Init failed");

		return success;
	}

	/**
	 * The listener reads adsCallback from the manager this method runs on, but reports the
	 * close-time request through sInstance.adsCallback. The two are the same object when init is
	 * called on getInstance().
	 */
	private void setAdsCallback(){
		sInstance.iZaprInterstitialAdEventListener = new ZaprInterstitialAdEventListener() {
			@Override
			public void onInterstitialAdLoaded() {
				MyLog("onInterstitialAdLoaded");

				sInstance.isZaprAdsAvailable = true;

				if(adsCallback != null) {
					HashMap<String, String> params = new HashMap<>();
					params.put("Ad Network", "Zapr");
					params.put("Action", "Loaded");
					params.put("Ad type", "Interstitial");
					adsCallback.onInterstitialAdLoaded(params);
				}
			}

			@Override
			public void onInterstitialAdShown() {
				sInstance.isZaprAdsAvailable = false;

				MyLog("onInterstitialAdShown");

				if(adsCallback != null) {
					HashMap<String, String> params = new HashMap<>();
					params.put("Ad Network", "Zapr");
					params.put("Action", "Opened");
					params.put("Ad type", "Interstitial");
					adsCallback.onInterstitialAdShown(params);
				}
			}

			@Override
			public void onInterstitialAdClicked() {
				MyLog("onInterstitialAdClicked");

				if(adsCallback != null) {
					HashMap<String, String> params = new HashMap<>();
					params.put("Ad Network", "Zapr");
					params.put("Action", "Clicked");
					params.put("Ad type", "Interstitial");
					adsCallback.onInterstitialAdClicked(params);
				}
			}

			@Override
			public void onInterstitialAdClosed() {
				MyLog("onInterstitialAdClosed");

				sInstance.isZaprAdsAvailable = false;
				// Starts the next load straight away so a later showAd has an ad, then reports
				// Closed followed by Requested.
				sInstance.mZaprInterstitialAd.loadInterstitialAd();

				if(adsCallback != null) {
					HashMap<String, String> params = new HashMap<>();
					params.put("Ad Network", "Zapr");
					params.put("Action", "Closed");
					params.put("Ad type", "Interstitial");
					adsCallback.onInterstitialAdClosed(params);
				}

				if(sInstance.adsCallback != null) {
					HashMap<String, String> params = new HashMap<>();
					params.put("Ad Network", "Zapr");
					params.put("Action", "Requested");
					params.put("Ad type", "Interstitial");
					sInstance.adsCallback.onInterstitialAdRequestSend(params);
				}
			}

			@Override
			public void onFailedToLoadInterstitialAd(int errorCode,
					String errorMessage) {

				MyLog("onFailedToLoadInterstitialAd " + errorMessage);

				sInstance.isZaprAdsAvailable = false;

				if(adsCallback != null) {
					HashMap<String, String> params = new HashMap<>();
					params.put("Ad Network", "Zapr");
					params.put("Action", "Fail to Load");
					params.put("Ad type", "Interstitial");
					adsCallback.onFailedToLoadInterstitialAd(params);
				}
			}
		};
	}
	/**
	 * Builds the video listener that init attaches; it must exist before
	 * setZaprVideoAdEventListener is called.
	 */
	private void setCallbackVideo(){
		sInstance.iZaprVideoAdEventListener =  new ZaprVideoAdEventListener() {


			@Override
			public void onVideoAdError(int errorCode, String errorMessage) {
				MyLog("onVideoAdError " + errorMessage);

				if(videoCallback != null) {
					HashMap<String, String> params = new HashMap<>();
					params.put("Ad Network", "Zapr");
					params.put("Action", "Fail to Load");
					params.put("Ad type", "Video");
					params.put("Error Msg", errorMessage);
					videoCallback.onVideoAdError(params);
				}

				// Requests another video 5 seconds later, as the banner SDK retries on error, so one
				// failed load does not leave video unavailable for the rest of the session.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Uses the enclosing manager's mZaprVideoAd, which init's setup assigned
						// on sInstance.
						mZaprVideoAd.loadAd();
						if(sInstance.videoCallback != null) {
							HashMap<String, String> params = new HashMap<>();
							params.put("Ad Network", "Zapr");
							params.put("Action", "Requested");
							params.put("Ad type", "Video");
							sInstance.videoCallback.onVideoAdRequestSend(params);
						}
					}
				}, 5000);
			}

			@Override
			public void onAdReady(VideoAdResponse videoAdResponse, String adUnitId) {

				MyLog("onAdReady " + videoAdResponse.errorCode +" string "+ adUnitId);

				// Sets the flag on the enclosing manager, while isAdReadyToShow reads
				// sInstance.isZaprVidAvailable.
				isZaprVidAvailable = true;
				if(videoCallback != null) {
					HashMap<String, String> params = new HashMap<>();
					params.put("Ad Network", "Zapr");
					params.put("Action", "Loaded");
					params.put("Ad type", "Video");
					videoCallback.onAdReady(params);
				}

			}

			@Override
			public void onVideoPlayerClosed() {
				MyLog("onVideoPlayerClosed");

				// Start, finish, close reports Complete and then Gratified; start followed by an
				// early close reports only Closed.
				if(isZaprAdFinished) {
					if(videoCallback != null) {
						HashMap<String, String> params = new HashMap<>();
						params.put("Ad Network", "Zapr");
						params.put("Action", "Gratified");
						params.put("Ad type", "Video");
						videoCallback.onVideoAdFinished(params);
					}
				} else {
					if(videoCallback != null) {
						HashMap<String, String> params = new HashMap<>();
						params.put("Ad Network", "Zapr");
						params.put("Action", "Closed");
						params.put("Ad type", "Video");
						videoCallback.onVideoPlayerClosed(params);
					}
				}

				// Load next video ads for next time
				mZaprVideoAd.loadAd();


				if(sInstance.videoCallback != null) {
					HashMap<String, String> params = new HashMap<>();
					params.put("Ad Network", "Zapr");
					params.put("Action", "Requested");
					params.put("Ad type", "Video");
					sInstance.videoCallback.onVideoAdRequestSend(params);
				}

				// Reset after the reload request, so the next ad counts as unavailable and
				// unrewarded until onAdReady and onVideoAdFinished fire again.
				isZaprVidAvailable = false;
				isZaprAdFinished = false;
			}

			@Override
			public void onVideoAdStarted() {
				MyLog("onVideoAdStarted");

				if(videoCallback != null) {
					HashMap<String, String> params = new HashMap<>();
					params.put("Ad Network", "Zapr");
					params.put("Action", "Started");
					params.put("Ad type", "Video");
					videoCallback.onVideoAdStarted(params);
				}

				// Clears any leftover finished state from an earlier ad before this one plays.
				isZaprAdFinished = false;

			}

			@Override
			public void onVideoAdClicked() {

				MyLog("onVideoAdClicked");

				if(videoCallback != null) {
					HashMap<String, String> params = new HashMap<>();
					params.put("Ad Network", "Zapr");
					params.put("Action", "Clicked");
					params.put("Ad type", "Video");
					videoCallback.onVideoAdClicked(params);
				}

			}

			@Override
			public void onVideoAdFinished() {
				MyLog("onVideoAdFinished");

				isZaprAdFinished = true;

				if(videoCallback != null) {
					HashMap<String, String> params = new HashMap<>();
					params.put("Ad Network", "Zapr");
					params.put("Action", "Complete");
					params.put("Ad type", "Video");
					videoCallback.onVideoPlayerCompleted(params);
				}

			}
		}
		;
	}

	/**
	 * Returns the video flag kept by the listeners, not the interstitial one; it is false while
	 * disabled or when context is null.
	 */
	public boolean isAdReadyToShow(Activity context, String category_Id, int ads_type) {
		boolean isAvailable = false;


		if(!isEnabled()) {
			MyLog("ZaprAdsManager not initialised");
		} else if(context == null) {
			MyLog("ZaprAdsManager isAdReadyToShow failed");
		} else {

			MyLog("isAdReadyTOoShow ===== " + " isAdReadyToShow " + sInstance.isZaprVidAvailable);

			isAvailable = sInstance.isZaprVidAvailable;
		}


		return isAvailable;
	}

	/**
	 * Reports the interstitial flag; it is always false when isAdsEnable is false, including for
	 * subscribed apps.
	 */
	public boolean isAdReady() {
		boolean available = false;

		if (!isEnabled() || !isAdsEnable()) {
			MyLog("ZaprAdsManager not initialised");
		} else if (mContext == null) {
			MyLog("ZaprAdsManager isAdReadyToShow failed");
		} else {
			available = sInstance.isZaprAdsAvailable;
		}

		return available;
	}
	/**
	 * Does not check isZaprAdsAvailable, so callers check isAdReady first. mContext must be set by
	 * init, and onShowInterstitialAd fires before the SDK show call.
	 */
	public void showAd() {

		if(!isEnabled() || !isAdsEnable()) {
			MyLog("ZaprAdsManager not initialised");
		} else {

			if(sInstance.mZaprInterstitialAd!=null){
				MyLog("ZaprAdsManager show Interstitial");


				mContext.runOnUiThread(new Runnable() {

				            @Override
				            public void run() {
								MyLog("ZaprAdsManager show Interstitial 1111");

								if(sInstance.adsCallback != null) {
									HashMap<String, String> params = new HashMap<>();
									params.put("Ad Network", "Zapr");
									params.put("Action", "ShowAd");
									params.put("Ad type", "Interstitial");
									sInstance.adsCallback.onShowInterstitialAd(params);
								}

								sInstance.mZaprInterstitialAd.showInterstitialAd();
				            }
				        });

			}}
	}

	/**
	 * Asks the SDK directly instead of reading isZaprVidAvailable, so it can differ from
	 * isAdReadyToShow, for example while a reload is pending.
	 */
	public boolean isVideoAvailable() {
		boolean available = false;

		if(!isEnabled()) {
			MyLog("ZaprAdsManager not initialised");
		} else if(mContext == null || sInstance.mZaprVideoAd == null) {
			MyLog("ZaprAdsManager isAdReadyToShow failed");
		} else {
			available = sInstance.mZaprVideoAd.isVideoAdLoaded();
		}

		return available;
	}

	/**
	 * Runs on the activity's UI thread and fires onShowVideo before the SDK show; it does nothing
	 * until init's posted setup has created mZaprVideoAd.
	 */
	public void showVideo() {
		if(!isEnabled()) {
			MyLog("ZaprAdsManager not initialised");
		} else {
			if(sInstance.mZaprVideoAd!=null){

				MyLog("ZaprAdsManager showVideo");
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						MyLog("ZaprAdsManager showVideo 1111");

						if(sInstance.videoCallback != null) {
							HashMap<String, String> params = new HashMap<>();
							params.put("Ad Network", "Zapr");
							params.put("Action", "ShowVideo");
							params.put("Ad type", "Video");
							sInstance.videoCallback.onShowVideo(params);
						}

						sInstance.mZaprVideoAd.showVideoAd();
					}});
			}
		}
	}

	public void enable(String key,String key2,boolean debug) {
		this.key = key;
		this.key2 = key2;
		this.debug = debug;
	}

	/**
	 * Clears only key, so every guarded method returns early. The SDK objects remain, so a later
	 * enable and init does not rebuild them.
	 */
	public void disable() {
		this.key = null;
	}


	public void setPriorities(int video_priority, int ads_priority, boolean ads_enable) {
		this.video_priority = video_priority;
		this.ads_priority = ads_priority;
		this.ads_enable = ads_enable;
	}

	public int getVideoPriority() {
		return video_priority;
	}

	public int getAdsPriority() {
		return ads_priority;
	}

	/**
	 * Before init, mContext is null and ads_enable is returned as is. Afterwards an active app
	 * subscription forces false.
	 */
	public boolean isAdsEnable() {
		boolean enable = ads_enable;
		if(sInstance != null && sInstance.mContext != null && ManageInstallReceiver.checkAppSubscription(sInstance.mContext.getApplicationContext())) {
			enable = false;
		}

		return enable;
	}

	public boolean isEnabled() {
		return key != null;
	}

	private void MyLog(String message) {
		if(debug) android.util.Log.e("Zapr",message);
	}

	/**
	 * Only logs when disabled; when enabled with a context it currently does nothing.
	 */
	public void onResume() {
		if(!isEnabled()) {
			MyLog("Zapr not initialised");
		} else if(mContext != null) {

		}
	}

	public void onPause() {
		if(!isEnabled()) {
			MyLog("Zapr not initialised");
		} else if(mContext != null) {

		}
	}
}

/*
 * Runs one MobVista native ad as an interstitial-style dialog. enable stores the keys and unit id,
 * init starts the SDK once and calls loadNative, and the load listener keeps the first campaign
 * and its image in static fields while reporting events to the MobVistaCallback as string maps.
 * isAdReady checks that cached image, showAd and showInDialoguePopup display it, and dismissing
 * the dialog calls onAdClosed, which loads the next ad. Most state is read through sInstance or
 * static fields, so calls are expected to go through getInstance.
 */
package in.co.cc.nsdk.ad.mobvista;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.Frame;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.MvNativeHandler;
import com.mobvista.msdk.out.OnImageLoadListener;

import in.co.cc.nsdk.ad.mobvista_util.ImageLoadTask;
import in.co.cc.nsdk.model.appconfig.Param;
import in.co.cc.nsdk.utils.ManageInstallReceiver;
import in.co.cc.nsdk.utils.ViewUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobVistaManager {

	/**
	 * Unit id shared by every instance; set by enable, cleared by disable, and read when building
	 * the native and preload properties.
	 */
	static String unit_id = null;

	/**
	 * Image of the current campaign; set only when an image load succeeds, and cleared once it is
	 * copied into a dialog.
	 */
	private static Drawable cachedDrawable;
	/**
	 * Becomes true after a campaign image loads; getCampaign sets it back to false whenever a
	 * campaign is held.
	 */
	private static boolean isAdReadyToShow = false;
	private static Campaign campaign = null;
	private boolean ads_enable = false;

	public static Drawable getCachedDrawable() {
		return cachedDrawable;
	}

	public void setCachedDrawable(Drawable cachedDrawable) {
		MobVistaManager.cachedDrawable = cachedDrawable;
	}

	public void setCampaign(Campaign campaign) {
		MobVistaManager.campaign = campaign;
	}

	private static String location = "unknown";

	/**
	 * Application key and second key passed to getMVConfigurationMap; a non-null key is also
	 * required by isEnabled.
	 */
	private String key = null;
	private String key1 = null;
	/**
	 * When false, MyLog writes nothing.
	 */
	private boolean debug = false;

	/**
	 * Created on the first getInstance call; callbacks and show methods read state through it
	 * rather than through this.
	 */
	private static MobVistaManager sInstance = null;

	public static MobVistaManager getInstance() {
		if (sInstance == null) {
			sInstance = new MobVistaManager();
		}

		return sInstance;
	}

	private Activity mContext;
	private MobVistaCallback adsCallback;

	private MobVistaSDK sdk;

	/**
	 * Returns true only on the call that starts the SDK: the context must be non-null, isEnabled
	 * true and sInstance.sdk still null, so later calls only replace mContext and return false. It
	 * reads sInstance, so getInstance must have run first, and enable must have set the key
	 * beforehand. The callback is kept only on that first successful call, and a Requested event
	 * follows the start of loadNative.
	 */
	public boolean init(Activity mContext, MobVistaCallback adsCallback) {
		boolean state = false;
		if (mContext != null && isEnabled()) {
			MyLog("MobVistaManager INIT *****************************");
			this.mContext = mContext;
			if (sInstance.sdk == null) {
				this.adsCallback = adsCallback;
				sdk = MobVistaSDKFactory.getMobVistaSDK();
				Map<String, String> map = sdk.getMVConfigurationMap(
						sInstance.key, sInstance.key1);
				sdk.init(map, this.mContext);
				// Starts the first load; unit_id must already have been set by enable.
				loadNative();
				if (this.adsCallback != null) {
					HashMap<String, String> param = new HashMap<String, String>();

					param.put("Ad Network", "MobVista");
					param.put("Action", "Requested");
					param.put("Ad type", "Interstitial");

					this.adsCallback.onAdRequestSend(param);
				}
				MyLog("*********************************************************************key "
						+ sInstance.key);

				state = true;
			}
		} else {
			MyLog("MobVistaManager Init failed");
		}
		return state;
	}

	private void setAdsCallback() {
	}

	/**
	 * Returns the held campaign, or null if none; a non-null result also clears isAdReadyToShow,
	 * so isAdReady reports false until another image load succeeds.
	 */
	public static Campaign getCampaign() {
		Campaign campaignTemp = null;
		if (MobVistaManager.campaign != null) {
			isAdReadyToShow = false;
			campaignTemp = MobVistaManager.campaign;
		}
		return campaignTemp;
	}

	/**
	 * Preloads a native ad for the current unit id.
	 */
	private static void preloadNative() {
		// Requests a preload of one ad with images for the same unit id; runs at the end of every
		// onAdLoaded.
		MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
		Map<String, Object> preloadMap = new HashMap<String, Object>();
		preloadMap.put("layout_type", 0);
		preloadMap.put("unit_id", unit_id);
		preloadMap.put("isPreloadImg", true);
		preloadMap.put("ad_num", 1);
		sdk.preload(preloadMap);
	}

	/**
	 * Created by loadNative; onAdClosed and showInDialoguePopup dereference it, so loadNative must
	 * have run before them.
	 */
	private MvNativeHandler nativeHandle;

	/**
	 * Builds a new native handler for unit_id asking for one ad, attaches the ad and tracking
	 * listeners, and starts loading. Listener events go to sInstance.adsCallback as maps keyed Ad
	 * Network, Action and Ad type.
	 */
	public void loadNative() {
		Map<String, Object> properties = MvNativeHandler
				.getNativeProperties(unit_id);
		properties.put("ad_num", 1);
		// Uses the shared instance's context, so init must have stored it.
		nativeHandle = new MvNativeHandler(properties, sInstance.mContext);
		nativeHandle.setAdListener(new MvNativeHandler.NativeAdListener() {
			@Override
			public void onAdFramesLoaded(
					List<Frame> frameList) {
				sInstance.MyLog("onAdFramesLoaded");
			}

			@Override
			public void onAdLoadError(String message) {
				// Forwards the SDK message under Error Msg with Action set to Fail to Load.
				sInstance.MyLog("onAdLoadError" + message);
				if (sInstance.adsCallback != null) {
					HashMap<String, String> param = new HashMap<String, String>();

					param.put("Ad Network", "MobVista");
					param.put("Action", "Fail to Load");
					param.put("Ad type", "Interstitial");
					param.put("Error Msg", message);

					sInstance.adsCallback.onAdLoadError(param);
				}
			}

			@Override
			public void onAdLoaded(List<Campaign> campaignList, int template) {
				// Loaded is reported before the image exists; the ad only becomes showable when
				// the image callback below stores a drawable.
				if (sInstance.adsCallback != null) {
					HashMap<String, String> param = new HashMap<String, String>();

					param.put("Ad Network", "MobVista");
					param.put("Action", "Loaded");
					param.put("Ad type", "Interstitial");

					sInstance.adsCallback.onAdLoaded(param);
				}
				// Only the first campaign is kept, replacing any earlier one in the static field.
				if (campaignList != null && campaignList.size() > 0) {
					Campaign campaign = campaignList.get(0);
					setCampaign(campaign);
					// Loads the campaign image in the background; a non-null drawable is cached
					// and marks the ad ready, while a load error only writes a log line.
					MobVistaManager.campaign
							.loadImageUrlAsyncWithBlock(new OnImageLoadListener() {
								@Override
								public void loadSuccess(Drawable dr, int result) {
									sInstance.MyLog("loadSuccess " + result);
									if (dr != null) {
										sInstance.MyLog("loadSuccess drawable != null "
												+ result);
										setCachedDrawable(dr);
										isAdReadyToShow = true;
									}
								}

								@Override
								public void loadError(String url) {
									sInstance.MyLog("Load Error " + url);
								}
							});
				}
				preloadNative();
				sInstance.MyLog("onAdLoaded");
			}

			@Override
			public void onAdClick(Campaign campaign) {
				if (sInstance.adsCallback != null) {
					HashMap<String, String> param = new HashMap<String, String>();

					param.put("Ad Network", "MobVista");
					param.put("Action", "Clicked");
					param.put("Ad type", "Interstitial");

					sInstance.adsCallback.onAdClick(param);
				}
				sInstance.MyLog("onAdClick");
			}
		});
		nativeHandle.setTrackingListener(new MvNativeHandler.NativeTrackingListener() {
			@Override
			public boolean onInterceptDefaultLoadingDialog() {
				sInstance.MyLog("onInterceptDefaultLoadingDialog");
				return false;
			}

			@Override
			public void onStartRedirection(Campaign campaign, String url) {
				sInstance.MyLog("onStartRedirection");
			}

			@Override
			public void onShowLoading(Campaign campaign) {
				sInstance.MyLog("onShowLoading");
			}

			@Override
			public void onRedirectionFailed(Campaign campaign, String url) {
				sInstance.MyLog("onRedirectionFailed");
			}

			@Override
			public void onFinishRedirection(Campaign campaign, String url) {
				sInstance.MyLog("onFinishRedirection");
			}

			@Override
			public void onDismissLoading(Campaign campaign) {
				sInstance.MyLog("onDismissLoading");
			}

			@Override
			public void onDownloadStart(Campaign campaign) {
				sInstance.MyLog("onDownloadStart");
			}

			@Override
			public void onDownloadFinish(Campaign campaign) {
				sInstance.MyLog("onDownloadFinish");
			}

			@Override
			public void onDownloadProgress(int progress) {
				sInstance.MyLog("onDownloadProgress progress" + progress);
			}
		});
		nativeHandle.load();
	}

	/**
	 * Called when the ad dialog is dismissed: reports Closed, starts the next load on the existing
	 * handler, then reports Requested.
	 */
	public void onAdClosed() {
		sInstance.MyLog("onAdClosed");
		if (sInstance.adsCallback != null) {
			HashMap<String, String> param = new HashMap<String, String>();

			param.put("Ad Network", "MobVista");
			param.put("Action", "Closed");
			param.put("Ad type", "Interstitial");

			sInstance.adsCallback.onAdClosed(param);
		}
		nativeHandle.load();

		if (sInstance.adsCallback != null) {
			HashMap<String, String> param = new HashMap<String, String>();

			param.put("Ad Network", "MobVista");
			param.put("Action", "Requested");
			param.put("Ad type", "Interstitial");

			sInstance.adsCallback.onAdRequestSend(param);
		}
	}

	/**
	 * Releases the handler if one exists; the cached campaign and image are left as they are.
	 */
	public void onDestroy() {
		if (nativeHandle != null)
			nativeHandle.release();
	}

	/**
	 * Stores the keys, unit id and debug flag; paramZone must be non-null since zoneid_int is
	 * read. Must come before init, which needs the key through isEnabled.
	 */
	public void enable(final String applicationKey, String key1,
			final Param paramZone, final boolean debug) {
		this.key = applicationKey;
		this.key1 = key1;
		unit_id = paramZone.zoneid_int;
		this.debug = debug;
	}

	/**
	 * With key null, isEnabled returns false, so init, isAdReady and showAd stop working; the SDK,
	 * handler and cached ad are left untouched.
	 */
	public void disable() {
		this.key = null;
		this.key1 = null;
		unit_id = null;
	}

	/**
	 * True only when key is set and either no shared context exists yet or checkAppSubscription
	 * returns false for the application context. Example: key set and mContext null gives true;
	 * key set, context present and the check true gives false.
	 */
	public boolean isEnabled() {
		return (sInstance == null || sInstance.mContext == null || !ManageInstallReceiver
				.checkAppSubscription(sInstance.mContext.getApplicationContext()))
				&& (this.key != null);
	}

	/**
	 * True only when enabled, a context is set, an image load has marked the ad ready and the
	 * drawable is still cached; showing the dialog clears both, so it stays false until the next
	 * load succeeds.
	 */
	public boolean isAdReady() {
		boolean state = false;
		if (!isEnabled()) {
			MyLog("MobVistaManager not initialised");
		}

		else if (mContext == null) {
			MyLog("MobVistaManager isAdReadyToShow failed");
		} else {
			if (isAdReadyToShow && MobVistaManager.getCachedDrawable() != null) {
				state = true;
			}
		}
		return state;
	}

	/**
	 * Does not check isAdReady; showInDialoguePopup reads the cached drawable and campaign
	 * directly, so callers should check first. The ShowAd event is sent on the UI thread before
	 * the dialog is built.
	 */
	public void showAd() {
		if (!isEnabled()) {
			MyLog("MobVistaManager not initialised");
		} else {
			MyLog("MobVistaManager show Interstitial");
			mContext.runOnUiThread(new Runnable() {
				public void run() {
					if(sInstance.adsCallback !=null)
					{
						HashMap<String, String> param = new HashMap<String, String>();

						param.put("Ad Network", "MobVista");
						param.put("Action", "ShowAd");
						param.put("Ad type", "Interstitial");

						sInstance.adsCallback.onShowAd(param);
					}
					sInstance.showInDialoguePopup();
				}
			});
		}
	}

	/**
	 * Builds a dialog at 90% of screen width and height from a layout found by name, shows a copy
	 * of the cached image, campaign icon and app name, and registers the image and install button
	 * with the handler. Needs a cached drawable, a campaign and nativeHandle, each dereferenced
	 * directly. Any dismissal calls onAdClosed.
	 */
	public void showInDialoguePopup() {

		final Dialog MyDialog = new Dialog(sInstance.mContext);
		MyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		MyDialog.setContentView(ViewUtil.getResId(sInstance.mContext,
				"mobvista_mul_template_ad_content2", "layout"));

		MyDialog.getWindow()
				.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// Example: a 1080 by 1920 screen gives a 972 by 1728 window, the int cast dropping any
		// fraction.
		int width = (int) (sInstance.mContext.getResources()
				.getDisplayMetrics().widthPixels * 0.90);
		int height = (int) (sInstance.mContext.getResources()
				.getDisplayMetrics().heightPixels * 0.90);

		MyDialog.getWindow().setLayout(width, height);

		ImageView iv = ((ImageView) MyDialog.findViewById(ViewUtil.getResId(
				sInstance.mContext, "imageView_campaign", "id")));

		Drawable source = getCachedDrawable();

		// The view gets a new drawable built from the cached one's constant state, so the cache
		// can be cleared next while the view keeps its image.
		Drawable copy = source.getConstantState().newDrawable();
		iv.setImageDrawable(copy);

		// With the cache null, isAdReady returns false until another image loads.
		sInstance.setCachedDrawable(null); // Assign null to free memory

		ImageView button_close = ((ImageView) MyDialog
				.findViewById(ViewUtil.getResId(sInstance.mContext,
						"button_close", "id")));
		button_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyDialog.cancel();
			}
		});

		// Touches outside do not close it; the close button or another cancel such as back reaches
		// the dismiss listener.
		MyDialog.setCanceledOnTouchOutside(false);
		MyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				onAdClosed();
			}
		});

		// The image and install button are registered with the same campaign so clicks on either
		// reach the handler's onAdClick listener; each getCampaign call here also clears
		// isAdReadyToShow.
		sInstance.nativeHandle.registerView(iv, getCampaign());

		Button button_install = (Button) MyDialog.findViewById(ViewUtil
				.getResId(sInstance.mContext, "button_install", "id"));
		sInstance.nativeHandle.registerView(button_install, getCampaign());

		((ImageView) MyDialog.findViewById(ViewUtil.getResId(
				sInstance.mContext, "iv_icon", "id"))).setVisibility(View.GONE);

		// Fetch the campaign icon asynchronously and show it once loaded
		new ImageLoadTask(campaign.getIconUrl()) {
			@Override
			public void onRecived(Drawable result) {
				// A null download leaves the icon hidden.
				if (result != null) {
					((ImageView) MyDialog.findViewById(ViewUtil.getResId(
							sInstance.mContext, "iv_icon", "id")))
							.setVisibility(View.VISIBLE);
					((ImageView) MyDialog.findViewById(ViewUtil.getResId(
							sInstance.mContext, "iv_icon", "id")))
							.setImageDrawable(result);
				}
			}

		}.execute();

		((TextView) MyDialog.findViewById(ViewUtil.getResId(
				sInstance.mContext, "tv_cname", "id"))).setText(getCampaign()
				.getAppName().toString());

		MyDialog.show();
	}

	/**
	 * Stores a priority count and an enable flag for callers to read back; nothing else in this
	 * class uses them.
	 */
	public void setPriorities(int totalPriorityCount, boolean status) {
		this.ads_priority = totalPriorityCount;
		this.ads_enable = status;
	}

	/**
	 * Stays -1 until setPriorities is called.
	 */
	private int ads_priority = -1;

	public int getAdsPriority() {
		return ads_priority;
	}

	public boolean isAdsEnable() {
		return ads_enable;
	}

	/**
	 * Logs at error level under the MobVista tag, only when enable was given debug true.
	 */
	private void MyLog(String message) {
		if (this.debug) {
			Log.e("MobVista", message);
		}
	}

	/**
	 * Logs when not enabled; an enabled call with a context has no effect.
	 */
	public void onResume() {
		if (!isEnabled()) {
			MyLog("MobVista not initialised");
		} else if (mContext != null) {
		}
	}

	/**
	 * Same as onResume: logs when not enabled, otherwise no effect.
	 */
	public void onPause() {
		if (!isEnabled()) {
			MyLog("MobVista not initialised");
		} else if (mContext != null) {
		}
	}

}

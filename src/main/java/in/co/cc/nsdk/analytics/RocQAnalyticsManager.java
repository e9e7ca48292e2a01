/*
 * Wraps the RocQ SDK behind the shared provider contract. Only init and session start and end do
 * real work: init initializes RocQ with debug output on, and sessions map to screen start and stop
 * on the given Activity. Every event and log method required by the contract is empty here, so
 * events reach RocQ only through trackEvent. The other members store push, device and user details
 * for callers, and setGCMProjectID also hands the push id to RocQ.
 */
package in.co.cc.nsdk.analytics;

import android.app.Activity;
import android.content.Context;

import com.dq.rocq.RocqAnalytics;
import com.dq.rocq.models.ActionProperties;
import com.treasuredata.android.TDCallback;

import in.co.cc.nsdk.managers.DeviceManager;
import in.co.cc.nsdk.model.DeviceModel;
import in.co.cc.nsdk.utils.NLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class RocQAnalyticsManager extends AnalyticsCommon
{
	private static RocQAnalyticsManager	sInstance	= null;
	private static Context	mContext	= null;

	private RocQAnalyticsManager()
	{
	}

	/**
	 * Creates the instance on first use; the dispatcher assigns it to every ROCQ entry.
	 */
	public static RocQAnalyticsManager getInstance()
	{
		if (sInstance == null)
			sInstance = new RocQAnalyticsManager();
		return sInstance;
	}

	/**
	 * Push registration id, also handed to RocQ when set.
	 */
	private String	mGCMProjectID;

	public String getGCMProjectID()
	{
		return mGCMProjectID;
	}

	public void setGCMProjectID(Context mContext, String mGCMProjectID)
	{
		this.mGCMProjectID = mGCMProjectID;
		// Forwards the value on every call, so RocQ receives the push id each time the setter is
		// used, not just the first time.
		RocqAnalytics.setPushtRegistrationId(mGCMProjectID, mContext);
	}

	/**
	 * Device IMEI, taken from the device model
	 */
	private String	mIMEIData;

	public String getIMEIData()
	{
		return mIMEIData;
	}

	public void setIMEIData(Context context)
	{
		this.mContext = context;
		// Reads the IMEI from the device model held by DeviceManager for this context; a device
		// model with no IMEI leaves the field null.
		DeviceModel deviceModel = DeviceManager.getsInstance(context).getDevice();
		this.mIMEIData = deviceModel.imei;
	}

	/**
	 * Android ID
	 */
	private String	mAndroidIDData;

	public String getAndroidIDData()
	{
		return this.mAndroidIDData;
	}

	public void setAndroidIDData(Context androidContext, String AndroidID)
	{
		this.mContext = androidContext;
		this.mAndroidIDData = AndroidID;
	}

	/*************************************************
	 * User ID
	 *************************************************/
	private String	mCustomerUserID;

	public String getCustomerUserID() {
		return mCustomerUserID;
	}

	public void setCustomerUserID(String mCustomerUserID)
	{
		this.mCustomerUserID = mCustomerUserID;
	}

	/*************************************************
	 * Currency code
	 *************************************************/
	private String	mCurrencyCode;

	public String getCurrencyCode()
	{
		return mCurrencyCode;
	}

	public void setCurrencyCode(String mCurrencycode)
	{
		this.mCurrencyCode = mCurrencycode;
	}

	private boolean bCollectIMEI;
	private boolean bCollectAndroidID;

	public boolean isCollectIMEI()
	{
		return bCollectIMEI;
	}

	public void setCollectIMEI(boolean bCollectIMEI)
	{
		this.bCollectIMEI = bCollectIMEI;
	}

	public boolean isCollectAndroidID()
	{
		return bCollectAndroidID;
	}

	public void setCollectAndroidID(boolean bCollectAndroidID)
	{
		this.bCollectAndroidID = bCollectAndroidID;
	}

	public void initRocQ(Context context)
	{
		try
		{
			RocqAnalytics.initialize(context);
			// Debug output is switched on every time, regardless of build type, and the RocQ
			// options object is only read after initialize has run.
			RocqAnalytics.getOptions().setDebug(true);
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
	}

	/**
	 * Copies each string pair into a JSONObject and sends it under dbTableName as the event name.
	 * A null map or a JSON error is caught and printed, so no event is sent.
	 */
	public void trackEvent(String dbTableName, HashMap<String, String> map)
	{
		try
		{
			JSONObject properties = new JSONObject();
			Set<Map.Entry<String, String>> entries = map.entrySet();
			Iterator<Map.Entry<String, String>> it = entries.iterator();
			while(it.hasNext())
			{
				Map.Entry<String, String> entry = it.next();
				String key = entry.getKey();
				String value = entry.getValue();
				properties.put(key, value);
			}
			RocqAnalytics.trackEvent(dbTableName, new ActionProperties(properties));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void trackEventAppsFlyer(Context context, String eventName, Map eventValues)
	{
		// Only logs an error when no ROCQ entry is configured; nothing is tracked either way.
		if(!NordedexAnalytics.getInstance().checkIsEnabled("ROCQ"))
		{
			NLog.e("AppsFlyer Not Initialized");
		}
	}

	public void sendDeepLinkData(Activity activity)
	{
	}

	@Override
	public void init(Context context, String id)
	{
		// The id from the provider entry is not passed on; RocQ is initialized from the context
		// alone.
		initRocQ(context);
	}

	@Override
	public void onStartSession(Activity a, String id, String message)
	{
		// Called outside any try block, so an exception from RocQ here reaches the dispatcher's
		// startSession caller.
		RocqAnalytics.startScreen(a);
	}

	@Override
	public void onEndSession(Activity a, String message)
	{
		RocqAnalytics.stopScreen(a);
	}

	@Override
	public void onPause()
	{
	}

	@Override
	public void onResume()
	{
	}

	@Override
	public void logEvent(String event)
	{
	}

	@Override
	public void logEvent(Map<String, String> map, String... event)
	{
	}

	@Override
	public void enableLog(boolean enable)
	{
	}

	@Override
	public void logEvent(String dbTable, Map<String, Object> paramMap)
	{
	}

	@Override
	public void logEventWithCallback(String dbTable, Map<String, Object> paramMap, TDCallback callback)
	{
	}

}

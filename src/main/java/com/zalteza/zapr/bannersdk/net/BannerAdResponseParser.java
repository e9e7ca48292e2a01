/*
 * Turns the JSON body of a GenericHttpResponse into a BannerAdResponse. A reply with a
 * non-negative "nbr" becomes an error result with a mapped SDK code. Otherwise the "adm" creative
 * is URL-decoded and the tracker arrays are copied into lists. Malformed JSON, a missing "id" or a
 * bad escape makes the method return null rather than a partial object, so callers must tell null
 * apart from a result whose errorCode is set.
 */
package com.zalteza.zapr.bannersdk.net;

import android.text.TextUtils;

import com.zalteza.zapr.basesdk.ErrorCodes;
import com.zalteza.zapr.basesdk.Log;
import com.zalteza.zapr.basesdk.net.GenericHttpResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerAdResponseParser {

    private static final String TAG = BannerAdResponseParser.class.getSimpleName();

    public static BannerAdResponse parserBannerAdResponse(GenericHttpResponse response) {

        BannerAdResponse result = null;

        if (response == null) {
            return null;
        }

        // Built only after the null check; any caught exception below replaces it with null, so
        // fields set before the failure are never returned.
        result = new BannerAdResponse();
        try {
            JSONObject rootObject = new JSONObject(response.responseData);

            result.id = rootObject.getString("id");

            // A negative nbr counts as no error, and the ad fields are parsed. For example, nbr 3
            // yields NO_FILL (1001) with the server's nbrdesc or the default text.
            if (rootObject.has("nbr") && rootObject.getInt("nbr") >= 0) {
                result.errorCode = mapError(rootObject.getInt("nbr"));
                result.errorDesc = rootObject.optString("nbrdesc", "No Ad received from server");
            } else {
                result.crid = rootObject.optString("crid", null);
                String adm = rootObject.optString("adm", null);
                // Both a missing and an empty adm land here, and the result is still returned with
                // its id and crid, carrying INVALID_CREATIVE (1011).
                if (TextUtils.isEmpty(adm)) {
                    result.errorCode = ErrorCodes.INVALID_CREATIVE;
                    result.errorDesc = "Invalid ad creative received";
                } else {
                    // Decodes %XX escapes and turns '+' into a space; a malformed escape throws
                    // IllegalArgumentException, which the second catch turns into null.
                    result.adm = URLDecoder.decode(adm, "UTF-8");

                    JSONArray impTrackers = rootObject.optJSONArray("imptrackers");
                    JSONArray clickTrackers = rootObject.optJSONArray("clicktrackers");

                    // Tracker lists stay null, not empty, when the array is absent or has no
                    // entries, so readers must null-check them.
                    if (impTrackers != null && impTrackers.length() > 0) {
                        result.impressionTrackers = new ArrayList<>();
                        for (int i = 0; i < impTrackers.length(); i++) {
                            result.impressionTrackers.add(impTrackers.getString(i));
                        }
                    }

                    if (clickTrackers != null && clickTrackers.length() > 0) {
                        result.clickTrackers = new ArrayList<>();
                        for (int i = 0; i < clickTrackers.length(); i++) {
                            result.clickTrackers.add(clickTrackers.getString(i));
                        }

                    }
                }
            }


        } catch (JSONException e) {
            Log.printStackTrace(e);
            Log.e(TAG, "Error while parsing Banner ad response JSON data");
            result = null;
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            Log.printStackTrace(e);
            Log.e(TAG, "Error while decoding URL encoded banner ad creative");
            result = null;
        } catch (NullPointerException e) {
            Log.printStackTrace(e);
            Log.e(TAG, "Error while parsing Banner ad response JSON data");
            result = null;
        }

        return result;
    }

    /**
     * Maps server error to SDK defined errors
     *
     * @param error error code returned by server in invalid/no ad response
     * @return SDK defined error code
     */
    private static int mapError(int error) {
        // Server codes map as follows: 1 to INTERNAL_SERVER_ERROR (1007), 2 to INVALID_REQUEST
        // (1009), and 3 through 8 to NO_FILL (1001). Any other value, including 0, which passes
        // the caller's non-negative check, gives UNDEFINED_ERROR (1000).
        int result = ErrorCodes.UNDEFINED_ERROR;

        switch (error) {
            case 1:
                result = ErrorCodes.INTERNAL_SERVER_ERROR;
                break;
            case 2:
                result = ErrorCodes.INVALID_REQUEST;
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                result = ErrorCodes.NO_FILL;
                break;

            default:
                result = ErrorCodes.UNDEFINED_ERROR;
                break;
        }

        return result;
    }

}

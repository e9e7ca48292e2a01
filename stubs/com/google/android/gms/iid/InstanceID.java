// Stand-in for Google Play services' instance id: a per-install id kept in SharedPreferences, and
// registration tokens made from it and the sender id.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.UUID;

public class InstanceID {

    private static InstanceID sInstance;
    private final Context mContext;

    private InstanceID(Context context) {
        mContext = context;
    }

    public static synchronized InstanceID getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new InstanceID(context.getApplicationContext());
        }
        return sInstance;
    }

    private synchronized String getId() {
        SharedPreferences prefs = mContext.getSharedPreferences("instanceid_standin", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 11);
            prefs.edit().putString("id", id).apply();
        }
        return id;
    }

    /**
     * "<id>:<digest of id, sender id and scope>", the same for the same sender and scope on this install.
     */
    public String getToken(String senderId, String scope, Bundle extras) throws IOException {
        if (TextUtils.isEmpty(senderId) || TextUtils.isEmpty(scope)) {
            throw new IOException("INVALID_PARAMETERS");
        }
        String id = getId();
        try {
            // Computed locally with no server call, unlike Play services, where getToken obtains
            // the token from a server.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((id + "|" + senderId + "|" + scope).getBytes("UTF-8"));
            return id + ":" + Base64.encodeToString(digest, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}

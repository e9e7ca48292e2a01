// Stand-in for Google Cloud Messaging's entry point; tokens come from InstanceID.
package com.google.android.gms.gcm;

import android.content.Context;

public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";

    private static GoogleCloudMessaging sInstance;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleCloudMessaging();
        }
        return sInstance;
    }
}

// Stand-in for com.supersonic.mediationsdk.sdk.SupersonicFactory: hands out the one Supersonic agent of the process.
package com.supersonic.mediationsdk.sdk;

public class SupersonicFactory {
    private static Supersonic sInstance;

    public static synchronized Supersonic getInstance() {
        if (sInstance == null) {
            sInstance = new Supersonic();
        }
        return sInstance;
    }
}

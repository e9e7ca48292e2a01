/*
 * Holds constants shared across the SDK's ad formats.
 */
package com.zalteza.zapr.basesdk;

/**
 * Constants shared by the ad formats of the SDK.
 */
public class Constants {

    /**
     * Ad formats. The names are sent as they are in ad requests, so they stay lower-case.
     */
    public enum AD_FORMAT {
        /**
         * name() gives "banner" or "interstitial".
         */
        banner, interstitial
    }
}

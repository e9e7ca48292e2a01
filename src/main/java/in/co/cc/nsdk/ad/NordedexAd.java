/*
 * Holds the enum of ad network names that the app config's incentive list is matched against.
 */
package in.co.cc.nsdk.ad;

public class NordedexAd {

    /**
     * Ad networks as named in the app config's incentive list (matched case-insensitively).
     */
    public enum Incentive {
        pokkt, seventynine, unityads, zaprads, ironsrc, admob, mobvista, dfp
    }
}

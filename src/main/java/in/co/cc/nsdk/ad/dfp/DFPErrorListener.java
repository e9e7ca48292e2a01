/*
 * A one-method callback for a DFP video that cannot play.
 */
package in.co.cc.nsdk.ad.dfp;

/**
 * Told when a DFP video that showVideo was asked to play cannot be played.
 */
public interface DFPErrorListener {

    public void onErrorReceived();
}

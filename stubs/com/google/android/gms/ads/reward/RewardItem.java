// Stand-in for the Google mobile ads reward; no caller reads its contents.
package com.google.android.gms.ads.reward;

public final class RewardItem {
}

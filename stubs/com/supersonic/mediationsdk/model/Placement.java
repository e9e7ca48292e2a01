// Stand-in for com.supersonic.mediationsdk.model.Placement: the reward placement handed to onRewardedVideoAdRewarded.
package com.supersonic.mediationsdk.model;

public class Placement {
}

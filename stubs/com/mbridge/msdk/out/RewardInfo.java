// Stand-in for the Mintegral SDK (no ads are served): only what this library calls.
package com.mbridge.msdk.out;

import com.mbridge.msdk.MBridgeConstans;

/**
 * The reward alert status is fixed at NOTSHOWN here, while Mintegral reports the real alert
 * outcome.
 */
public class RewardInfo {
    private final boolean completeView;
    private final String rewardName;
    private final String rewardAmount;

    public RewardInfo(boolean completeView, String rewardName, String rewardAmount) {
        this.completeView = completeView;
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    public boolean isCompleteView() {
        return completeView;
    }

    public String getRewardName() {
        return rewardName;
    }

    public String getRewardAmount() {
        return rewardAmount;
    }

    public int getRewardAlertStatus() {
        return MBridgeConstans.IVREWARDALERT_STATUS_NOTSHOWN;
    }

    @Override
    public String toString() {
        return "RewardInfo{completeView=" + completeView + ", rewardName='" + rewardName + "', rewardAmount='" + rewardAmount + "'}";
    }
}

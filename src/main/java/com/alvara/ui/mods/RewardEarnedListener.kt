/*
 * Passed to show because the API requires it; earning a reward triggers nothing here.
 */
package com.alvara.ui.mods

import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem

class RewardEarnedListener : OnUserEarnedRewardListener {
    override fun onUserEarnedReward(rewardItem: RewardItem) {
    }
}

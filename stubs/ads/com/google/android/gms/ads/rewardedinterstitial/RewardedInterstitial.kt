// Stand-in for the Google Mobile Ads SDK's rewarded interstitial ads: no ad is available, so every
// load reports failure on the main thread.
package com.google.android.gms.ads.rewardedinterstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.ERROR_CODE_NO_FILL
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.onMainThread

abstract class RewardedInterstitialAd {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    abstract fun show(activity: Activity, listener: OnUserEarnedRewardListener)

    companion object {
        // All four arguments are ignored and onAdLoaded is never called, unlike the SDK, whose
        // load requests an ad and may deliver one.
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: RewardedInterstitialAdLoadCallback) {
            onMainThread { callback.onAdFailedToLoad(LoadAdError(ERROR_CODE_NO_FILL)) }
        }
    }
}

abstract class RewardedInterstitialAdLoadCallback {
    open fun onAdLoaded(rewardedInterstitialAd: RewardedInterstitialAd) {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}

/*
 * Receives the result of the rewarded interstitial request. In both cases it hides the progress
 * indicator that InstallClickListener showed. A loaded ad is shown with RewardFullScreenCallback
 * attached, and a failed load starts the download immediately, so either outcome still leads to
 * the download.
 */
package com.alvara.ui.mods

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback

class RewardLoadCallback(
    val clickListener: InstallClickListener,
) : RewardedInterstitialAdLoadCallback() {
    override fun onAdLoaded(rewardedInterstitialAd: RewardedInterstitialAd) {
        super.onAdLoaded(rewardedInterstitialAd)
        (clickListener.observer.listener.fragment.requireActivity() as ModActivity).hideProgress()
        // Attached before show so that the dismissal callback, which starts the download, is in
        // place when the ad closes.
        rewardedInterstitialAd.fullScreenContentCallback =
            RewardFullScreenCallback(
                this,
            )
        rewardedInterstitialAd.show(
            clickListener.observer.listener.fragment.requireActivity(),
            RewardEarnedListener(),
        )
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        super.onAdFailedToLoad(adError)
        (clickListener.observer.listener.fragment.requireActivity() as ModActivity).hideProgress()
        (clickListener.observer.listener.fragment.requireActivity() as ModActivity).startDownload(
            clickListener.observer.listener.mod,
            clickListener.observer.position,
        )
    }
}

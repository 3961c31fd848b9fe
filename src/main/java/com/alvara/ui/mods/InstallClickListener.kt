/*
 * Handles the dialog's install button by closing the dialog, showing the progress indicator and
 * requesting a rewarded interstitial ad, whose RewardLoadCallback either shows the ad or starts
 * the download directly when loading fails.
 */
package com.alvara.ui.mods

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.alvara.R

class InstallClickListener(
    val observer: DownloadDialogObserver,
    val dialog: AlertDialog,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
        (observer.listener.fragment.requireActivity() as ModActivity).showProgress()
        RewardedInterstitialAd.load(
            observer.listener.fragment.requireContext(),
            observer.listener.fragment.getString(R.string.reward),
            AdRequest.Builder().build(),
            RewardLoadCallback(
                this,
            ),
        )
    }
}

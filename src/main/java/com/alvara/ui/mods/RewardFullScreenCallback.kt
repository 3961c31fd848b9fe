/*
 * Starts the download once the rewarded interstitial is closed, reaching the mod and position
 * through the load callback, install listener, observer and download listener chain.
 */
package com.alvara.ui.mods

import com.google.android.gms.ads.FullScreenContentCallback

class RewardFullScreenCallback(
    val loadCallback: RewardLoadCallback,
) : FullScreenContentCallback() {
    override fun onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent()
    }

    override fun onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent()
        (loadCallback.clickListener.observer.listener.fragment.requireActivity() as ModActivity).startDownload(
            loadCallback.clickListener.observer.listener.mod,
            loadCallback.clickListener.observer.position,
        )
    }
}

/*
 * Reacts to download-list clicks for one mod. onDownload either starts the download at once or
 * shows the progress indicator and waits for a native ad, whose observer opens the install dialog
 * that leads to the rewarded ad. onDone only moves on to ModFragment3. The mod and the fragment
 * held here are read back by every later step of that ad chain.
 */
package com.alvara.ui.mods

import com.alvara.App
import com.alvara.adapters.DownloadAdapter
import com.alvara.model.Download
import com.alvara.model.Mod

class ModFragment2DownloadListener(
    val mod: Mod,
    val fragment: ModFragment2,
) : DownloadAdapter.DownloadListener {
    override fun onDownload(download: Download, position: Int) {
        // Outside the ru/com/de builds the download starts without the ad dialog.
        if (!App.isRu &&
            !App.isCom &&
            !App.isDe
        ) {
            (fragment.requireActivity() as ModActivity).startDownload(
                mod,
                position,
            )
            return
        }
        (fragment.requireActivity() as ModActivity).showProgress()
        App.loadNative(
            fragment.requireContext(),
            "click6_dialoginstall",
            "show6_dialoginstall",
        ).observeForever(
            DownloadDialogObserver(
                this,
                download,
                position,
            ),
        )
    }

    override fun onDone(download: Download, position: Int) {
        (fragment.requireActivity() as ModActivity).setModFragment(ModFragment3())
    }
}

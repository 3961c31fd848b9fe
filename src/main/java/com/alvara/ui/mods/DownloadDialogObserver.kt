/*
 * Shows the install dialog once the native ad LiveData emits, whether or not an ad arrived. It
 * hides the activity's progress indicator, fills the dialog with the ad and the download's title,
 * and passes the shown dialog and itself to InstallClickListener, which later reads listener and
 * position back from this observer to start the download.
 */
package com.alvara.ui.mods

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.alvara.R
import com.alvara.ads.TemplateView
import com.alvara.model.Download

class DownloadDialogObserver(
    val listener: ModFragment2DownloadListener,
    val download: Download,
    val position: Int,
) : Observer<UnifiedNativeAd?> {
    @SuppressLint("InflateParams")
    override fun onChanged(unifiedNativeAd: UnifiedNativeAd?) {
        // Emissions can arrive after the fragment is detached, and requireActivity or
        // requireContext would throw then.
        if (!listener.fragment.isAdded) return
        (listener.fragment.requireActivity() as ModActivity).hideProgress()
        val view = LayoutInflater.from(listener.fragment.requireContext())
            .inflate(R.layout.dialod_download_3, null, false)
        unifiedNativeAd?.let { ad ->
            view.findViewById<TemplateView>(R.id.nativeAd)
                ?.setNativeAd(ad)
        }

        view.findViewById<TextView>(R.id.itemTitle).text = download.title
        val dialog = AlertDialog.Builder(listener.fragment.requireContext())
            .setView(view)
            .show()
        view.findViewById<TextView>(R.id.buttonInstall).setOnClickListener(
            InstallClickListener(
                this,
                dialog,
            ),
        )
    }
}

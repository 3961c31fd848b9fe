/*
 * Screen that lists a mod's downloads in a horizontal RecyclerView and tracks their progress
 * through broadcasts. Setup happens in onActivityCreated, after the view exists, because each step
 * there calls requireView. A receiver for the "message_progress" action matches each
 * ProgressDownload to the adapter's list by file name, and once one reaches 100 it marks that
 * entry downloaded and moves the activity on to ModFragment3. Clicks on adapter items go to
 * ModFragment2DownloadListener.
 */
package com.alvara.ui.mods

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.rewarded.RewardedAd
import com.alvara.App
import com.alvara.ModViewModel
import com.alvara.R
import com.alvara.adapters.DownloadAdapter
import com.alvara.ads.TemplateView
import com.alvara.service.ProgressDownload

class ModFragment2 : Fragment() {

    /**
     * Scoped to the hosting activity, so localMod is shared with it and with the activity's other
     * fragments.
     */
    val viewModel: ModViewModel by activityViewModels()

    /**
     * Kept so onDestroyView can unregister it; it stays null when viewModel.localMod is null.
     */
    var receiver: BroadcastReceiver? = null

    var mRewardedAd: RewardedAd? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_mod_2, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The native ad only fills this fragment's own TemplateView, and a null emission leaves
        // that view empty.
        App.loadNative(
            requireContext(),
            "click5_install",
            "show5_install",
        ).observeForever { unifiedNativeAd ->
            if (!isAdded) return@observeForever
            unifiedNativeAd?.let { ad ->
                requireView().findViewById<TemplateView>(R.id.nativeAd)
                    ?.setNativeAd(ad)
            }
        }
        App.showInter()
        viewModel.localMod?.run {
            receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    intent?.let {
                        // The cast throws if the broadcast has no "item" extra of type
                        // ProgressDownload.
                        val item = it.getSerializableExtra("item") as ProgressDownload
                        val recyclers =
                            requireView().findViewById<RecyclerView>(R.id.recyclerDownloads)
                        (recyclers?.adapter as DownloadAdapter?)?.let { adapter ->
                            for ((i, download) in adapter.list.withIndex()) {
                                // For example, a ProgressDownload with progress 40 keeps the
                                // progress indicator up, while 100 marks the matching entry
                                // downloaded, redraws only that row and switches to ModFragment3.
                                if (download.fileName == item.id) {
                                    if (item.progress < 100) {
                                        (requireActivity() as ModActivity).showProgress()
                                    } else {
                                        download.download = true
                                        (requireActivity() as ModActivity).hideProgress()
                                        adapter.notifyItemChanged(i)
                                        (requireActivity() as ModActivity).setModFragment(ModFragment3())
                                    }
                                }
                            }
                        }
                    }
                }
            }
            requireActivity().registerReceiver(
                receiver,
                IntentFilter("message_progress"),
            )
            downloads?.let { downloads ->
                requireView().findViewById<RecyclerView>(R.id.recyclerDownloads).apply {
                    layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
                    adapter = DownloadAdapter(
                        requireContext(),
                        downloads,
                        ModFragment2DownloadListener(this@run, this@ModFragment2),
                    )
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registerReceiver call above so the activity stops delivering broadcasts
        // to a fragment that no longer has a view.
        receiver?.let { requireActivity().unregisterReceiver(it) }
    }

}

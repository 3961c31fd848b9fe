/*
 * Shows the first screen of a mod's details: it inflates the layout, fills native ad slots chosen
 * by App.isDe, then uses the activity-scoped ModViewModel's localMod to list its images and render
 * its text as HTML. The next button moves the host on to ModFragment2. When App.isCom or App.isEs
 * is set, it first shows progress, waits for an ad result and shows it in a dialog whose install
 * button does the switch. The host activity must be a ModActivity, because it is cast to one.
 */
package com.alvara.ui.mods

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvara.App
import com.alvara.ModViewModel
import com.alvara.R
import com.alvara.adapters.PhotoAdapter
import com.alvara.ads.TemplateView

class ModFragment1 : Fragment() {
    /**
     * Scoped to the activity, so every fragment of that activity gets the same localMod; lazy
     * because requireActivity only works once the fragment is attached.
     */
    val viewModel: ModViewModel by lazy {
        ViewModelProvider(requireActivity()).get(ModViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_mod, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (App.isDe) {
            App.loadNative(requireContext(), "click4_opisanie2", "show4_opisanie2").observeForever {
                // Ad results can arrive after the fragment is detached, when requireView would
                // throw, so such results are dropped.
                if (!isAdded) return@observeForever
                if (it != null) requireView().findViewById<TemplateView>(R.id.nativeAd)?.setNativeAd(it)
            }
        } else {
            // The second ad is only requested once the first one has been delivered
            App.loadNative(requireContext(), "click3_opisanie1", "show3_opisanie1").observeForever {
                if (!isAdded) return@observeForever
                // A null ad only leaves this slot empty; the second request below is still made.
                if (it != null) requireView().findViewById<TemplateView>(R.id.nativeAd0)?.setNativeAd(it)
                App.loadNative(requireContext(), "click4_opisanie2", "show4_opisanie2").observeForever {
                    if (!isAdded) return@observeForever
                    if (it != null) requireView().findViewById<TemplateView>(R.id.nativeAd)?.setNativeAd(it)
                }
            }
        }
        // Without a localMod, nothing is filled in and the next button gets no listener.
        viewModel.localMod?.let { mod ->
            mod.images?.let { images ->
                requireView().findViewById<RecyclerView>(R.id.viewPager).apply {
                    layoutManager = LinearLayoutManager(requireContext())
                    adapter = PhotoAdapter(requireContext(), images)
                }
            }
            requireView().findViewById<TextView>(R.id.itemDescription).apply {
                text = Html.fromHtml(mod.text)
            }
            requireView().findViewById<TextView>(R.id.buttonNext).setOnClickListener {
                if (App.isCom || App.isEs) {
                    (requireActivity() as ModActivity).showProgress()
                    // Progress stays up until this result arrives; a null result still opens the
                    // dialog, just without an ad in it.
                    App.loadNative(requireContext(), "click7_all", "show7_all").observeForever {
                        if (!isAdded) return@observeForever
                        (requireActivity() as ModActivity).hideProgress()
                        val view = LayoutInflater.from(requireContext())
                            .inflate(R.layout.dialod_download_2, null, false)
                        val nativeAd = view.findViewById<TemplateView>(R.id.nativeAd)
                        if (it != null && nativeAd != null) nativeAd.setNativeAd(it)
                        val dialog = AlertDialog.Builder(requireContext())
                            .setView(view)
                            .show()
                        // Removes the window's default background so only the inflated layout's
                        // own background is drawn.
                        dialog.window?.setBackgroundDrawable(null)
                        view.findViewById<TextView>(R.id.buttonInstall).setOnClickListener {
                            dialog.dismiss()
                            (requireActivity() as ModActivity).setModFragment(ModFragment2())
                        }
                    }
                } else {
                    (requireActivity() as ModActivity).setModFragment(ModFragment2())
                }
            }
        }
    }
}

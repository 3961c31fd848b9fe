/*
 * Lists mods in a RecyclerView fed by MainViewModel.mods, with a banner, an interstitial on entry
 * and a one-time analytics event on first open. Tapping an item opens ModActivity directly unless
 * App.isRu or App.isDe is set. In that case a progress indicator shows while a native ad loads,
 * then a download dialog appears whose install button opens ModActivity. The favourite action
 * inserts into or deletes from viewModel.dbProvider according to the item's fav value. The refresh
 * flag is true from adapter setup until the first list arrives.
 */
package com.alvara.ui.mods

import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.alvara.App
import com.alvara.MainActivity
import com.alvara.MainViewModel
import com.alvara.R
import com.alvara.viewModelFactory
import com.alvara.ads.TemplateView
import com.alvara.adapters.ModAdapter
import com.alvara.model.Mod
import com.yandex.metrica.YandexMetrica

class ModsFragment : Fragment() {
    /**
     * viewModels scopes the instance to this fragment; the factory builds MainViewModel with the
     * context on first access.
     */
    val viewModel by viewModels<MainViewModel> { viewModelFactory { MainViewModel(requireContext()) } }

    var refresh = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_home, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        App.showInter()

        val adRequest = AdRequest.Builder().build()
        requireView().findViewById<AdView>(R.id.adView).loadAd(adRequest)

        val shared = PreferenceManager.getDefaultSharedPreferences(requireContext())
        // The stored flag makes the "1_list" event fire only on the first open while the app's
        // preferences persist.
        if (!shared.getBoolean("1_list", false)) {
            shared.edit().putBoolean("1_list", true).apply()
            YandexMetrica.reportEvent("1_list")
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(requireActivity())
        // The adapter starts with an empty list; its contents come only from the observer below.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = (
                ModAdapter(requireContext(), arrayListOf(), object : ModAdapter.OnShowDialog {
                    override fun onShow(item: Mod) {
                        if (App.isRu || App.isDe) {

                            (requireActivity() as MainActivity).showProgress()
                            // The dialog is built inside this callback, so it appears only after
                            // the ad load reports back. A null ad still shows the dialog, just
                            // without native content.
                            App.loadNative(requireContext(), "click2_dialog", "show2_dialog").observeForever {
                                if (!isAdded){
                                    return@observeForever
                                }
                                val shared = PreferenceManager.getDefaultSharedPreferences(
                                    requireContext()
                                )
                                // Same once-only pattern: the "2_dialog" event is reported the
                                // first time a dialog is shown.
                                if (!shared.getBoolean("2_dialog", false)) {
                                    shared.edit().putBoolean("2_dialog", true).apply()
                                    YandexMetrica.reportEvent("2_dialog")
                                }
                                (requireActivity() as MainActivity).hideProgress()
                                val view =
                                    LayoutInflater.from(requireContext())
                                        .inflate(R.layout.dialod_download_mod, null, false)
                                val native = view.findViewById<TemplateView>(R.id.nativeAd)
                                // findViewById returns null when the layout lacks the view, so
                                // both checks guard setNativeAd.
                                if (it != null && native != null) {
                                    native.setNativeAd(it)
                                }
                                val dialog = AlertDialog.Builder(requireContext())
                                    .setView(view)
                                    .show()
                                // Only the install button leads on to ModActivity; closing the
                                // dialog any other way leaves the user on the list.
                                view.findViewById<TextView>(R.id.buttonInstall).setOnClickListener {
                                    dialog.dismiss()
                                    ModActivity.showActivity(requireActivity(), item)
                                }
                            }
                        } else {
                            ModActivity.showActivity(requireActivity(), item)
                        }
                    }

                    override fun actionItem(item: Mod, position: Int) {
                        // The item's fav value at call time decides the database action: true
                        // inserts the item, false deletes it.
                        if (item.fav) {
                            viewModel.dbProvider.insert(item)
                        } else {
                            viewModel.dbProvider.delete(item)
                        }
                    }

                })
                )
        refresh = true
        // This observer is tied to the view lifecycle, so it is removed with the view; views are
        // looked up on each emission and null results are skipped.
        viewModel.mods.observe(viewLifecycleOwner) {
            // Each emission hides the progress bar and replaces the adapter's whole list.
            // notifyDataSetChanged then redraws every row, since no diff is computed.
            refresh = false
            requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
            val recycler = requireView().findViewById<RecyclerView>(R.id.recyclerView)
            // The recycler and the nullable cast of its adapter are both checked, so a missing
            // view or adapter skips the update.
            if (recycler != null) {
                (recycler.adapter as ModAdapter?)?.let { adapter ->
                    adapter.setList(it)
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }
}

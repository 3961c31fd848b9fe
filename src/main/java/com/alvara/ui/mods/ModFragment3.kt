/*
 * Shows the final detail screen for the mod held in the activity-scoped view model. It loads a
 * banner and a native ad, sets the activity title, and pages through the mod's images. It also
 * wires a button that goes back. After setup, a rating dialog appears each time this runs until
 * the user rates four stars or more. A rating that high stores a flag that stops the dialog and
 * opens the store page. PageAdapter turns each image in the mod's list into a FragmentImage page.
 */
package com.alvara.ui.mods

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.activityViewModels
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.alvara.App
import com.alvara.ModViewModel
import com.alvara.R
import com.alvara.ads.TemplateView
import com.alvara.model.Image
import com.alvara.ui.FragmentImage

class ModFragment3 : Fragment() {
    /**
     * activityViewModels shares one instance with the host activity and its other fragments, so
     * localMod is whatever they stored there.
     */
    val viewModel by activityViewModels<ModViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_mod_3, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val adRequest = AdRequest.Builder().build()
        requireView().findViewById<AdView>(R.id.adView).loadAd(adRequest)

        // The native ad arrives through the returned observable. A callback after the fragment is
        // detached returns early so requireView is not reached, and a null ad leaves the slot
        // unchanged.
        App.loadNative(requireContext(), "click7_all", "show7_all").observeForever {
            if (!isAdded) {
                return@observeForever
            }
            if (it != null) {
                requireView().findViewById<TemplateView>(R.id.nativeAd)?.setNativeAd(it)
            }
        }

        // With a null localMod none of this runs: no title, no image pager and no back listener on
        // the button.
        viewModel.localMod?.let {
            // The title view is looked up in the activity layout, not in this fragment's own view.
            requireActivity().findViewById<TextView>(R.id.itemTitle).text = it.title
            if (it.images != null) {
                // childFragmentManager is used because the pages are nested fragments owned by
                // this fragment.
                requireView().findViewById<ViewPager>(R.id.viewPager).adapter =
                    PageAdapter(
                        childFragmentManager,
                        it.images!!
                    )
            }
            requireView().findViewById<TextView>(R.id.buttonNext).setOnClickListener {
                requireActivity().onBackPressed()
            }
        }

        showRateDialog()
    }

    private fun showRateDialog() {
        val shared = PreferenceManager.getDefaultSharedPreferences(requireContext())
        // The default of true means the dialog shows on every visit until a high rating clears the
        // flag.
        if (shared.getBoolean("show_rate_key", true)) {
            val view = LayoutInflater.from(requireContext())
                .inflate(R.layout.dialog_rate_mod, null, false)
            val ratingBar = view.findViewById<RatingBar>(R.id.rating_bar)
            view.findViewById<TextView>(R.id.textRate)

            val rateNo = view.findViewById<TextView>(R.id.rateNo)
            val dialog = AlertDialog.Builder(requireContext())
                .setView(view)
                .show()

            rateNo.setOnClickListener {

                // A rating of 4 or 4.5 clears the flag and opens the store; a rating of 3 only
                // dismisses the dialog, so it returns next time.
                if (ratingBar.rating >= 4) {
                    shared.edit().putBoolean("show_rate_key", false).apply()
                    val appPackageName: String = requireActivity().packageName
                    // The market scheme targets an installed store app; if no activity handles it,
                    // the catch opens the web page instead.
                    try {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=$appPackageName")
                            )
                        )
                    } catch (anfe: ActivityNotFoundException) {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                            )
                        )
                    }
                }
                dialog.dismiss()
            }
        }
    }


    /**
     * FragmentStatePagerAdapter destroys page fragments that leave the window and keeps their
     * saved state, so only nearby images stay alive.
     */
    class PageAdapter(fm: FragmentManager, var list: List<Image>) :
        FragmentStatePagerAdapter(fm) {

        // Each page shows the image at its position
        override fun getItem(position: Int): Fragment {
            return FragmentImage.getInstance(list[position].url)
        }

        /** The page count follows the image list: three images give three pages. */
        override fun getCount(): Int = list.size
    }

}

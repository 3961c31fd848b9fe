/*
 * Shows one image per fragment. getInstance stores the url in the arguments, which survive
 * recreation, and onCreateView builds a bare ImageView for loadImage to fill. loadImage decodes on
 * a worker thread and hands the bitmap to the UI thread through View.post.
 */
package com.alvara.ui

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import java.io.IOException
import java.net.URL
import kotlin.concurrent.thread

/** A page that shows the image at its url. */
class FragmentImage : Fragment() {

    companion object {
        fun getInstance(url: String) = FragmentImage().apply {
            // The url goes into arguments because the framework recreates fragments with the
            // no-argument constructor.
            arguments = Bundle().apply { putString("url", url) }
        }
    }

    /**
     * The !! throws if the fragment was built without getInstance.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ImageView(requireContext()).apply { loadImage(requireArguments().getString("url")!!) }
}

/** Fetches the image at url on a worker thread and shows it; a failed fetch leaves the view empty. */
fun ImageView.loadImage(url: String) {
    thread {
        val bitmap = try {
            // decodeStream returns null for data it cannot decode, so such an image also leaves
            // the view empty.
            URL(url).openStream().use(BitmapFactory::decodeStream)
        } catch (e: IOException) {
            null
        }
        // post runs the call on the UI thread; a null bitmap clears the view.
        post { setImageBitmap(bitmap) }
    }
}

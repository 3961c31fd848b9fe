/*
 * Shows a list of images, each in a full-width ImageView built in code, and hands the fetching to
 * loadImage.
 */
package com.alvara.adapters

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.alvara.model.Image
import com.alvara.ui.loadImage

/** A mod's images, one row each. */
class PhotoAdapter(
    val context: Context,
    val images: List<Image>,
) : RecyclerView.Adapter<PhotoAdapter.Holder>() {

    class Holder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    override fun getItemCount() = images.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
        ImageView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // With a wrap_content height, adjustViewBounds lets each view take its bitmap's aspect
            // ratio instead of a fixed height.
            adjustViewBounds = true
        },
    )

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Each bind starts a new fetch, and the view keeps any bitmap it already had until that
        // fetch posts.
        holder.imageView.loadImage(images[position].url)
    }
}

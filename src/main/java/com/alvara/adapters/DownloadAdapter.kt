/*
 * Binds each Download to a row with its title and a state label, and sends taps to the listener.
 * The download flag decides both the label and which callback a tap fires.
 */
package com.alvara.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alvara.R
import com.alvara.model.Download

/** A mod's files, one row each: a tap downloads the file, or opens the done page once it is downloaded. */
class DownloadAdapter(
    val context: Context,
    val list: List<Download>,
    val listener: DownloadListener,
) : RecyclerView.Adapter<DownloadAdapter.Holder>() {

    /**
     * Callbacks get the position captured at bind time, along with the Download itself.
     */
    interface DownloadListener {
        fun onDownload(download: Download, position: Int)
        fun onDone(download: Download, position: Int)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * The list is fixed when the adapter is built; only the download flags of its items change.
     */
    override fun getItemCount() = list.size

    /**
     * attachToRoot is false, so RecyclerView adds the row itself while the parent's layout params
     * still apply to the inflated view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_download, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val download = list[position]
        holder.itemView.findViewById<TextView>(R.id.itemTitle).text = download.title
        holder.itemView.findViewById<TextView>(R.id.itemState)
            .setText(if (download.download) R.string.downloaded else R.string.download)
        // The flag is read when the row is tapped, not when it is bound. A flag set after binding
        // changes the tap at once, but the label changes only on the next bind.
        holder.itemView.setOnClickListener {
            if (download.download) listener.onDone(download, position) else listener.onDownload(download, position)
        }
    }
}

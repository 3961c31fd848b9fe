/*
 * Binds each Mod to a row with its title and a favourite checkbox. A checkbox click writes the
 * box's new state into the Mod itself and then tells the listener, which stores it. A tap
 * elsewhere on the row goes to onShow.
 */
package com.alvara.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alvara.R
import com.alvara.model.Mod

/** The mods, one row each: a tap opens the mod, the toggle makes it a favourite or not. */
class ModAdapter(
    val context: Context,
    private var list: List<Mod>,
    val listener: OnShowDialog,
) : RecyclerView.Adapter<ModAdapter.Holder>() {

    interface OnShowDialog {
        fun onShow(item: Mod)
        fun actionItem(item: Mod, position: Int)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Replaces the backing list only; rows redraw once the caller notifies the adapter.
     */
    fun setList(list: List<Mod>) {
        this.list = list
    }

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_mod, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        holder.itemView.findViewById<TextView>(R.id.itemTitle).text = item.title
        holder.itemView.findViewById<CheckBox>(R.id.checkFav).apply {
            isChecked = item.fav
            // A click listener rather than a change listener, so setting isChecked while binding a
            // recycled row fires nothing. By the time onClick runs the box has already toggled, so
            // isChecked holds the new state.
            setOnClickListener {
                item.fav = isChecked
                // position is the one captured at bind time.
                listener.actionItem(item, position)
            }
        }
        holder.itemView.setOnClickListener { listener.onShow(item) }
    }
}

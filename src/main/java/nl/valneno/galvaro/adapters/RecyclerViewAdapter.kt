/*
 * Generic RecyclerView adapter that inflates the given layout for every row and keeps a
 * multi-selection of items. The inflated root must be both a View and a RecyclerViewRow, which
 * draws each item with its selected flag. A click toggles the item in mSelected, redraws every
 * row, then passes the item and position to the optional listener. updateDataset swaps in a new
 * list and drops the selection.
 */
package nl.valneno.galvaro.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import nl.valneno.galvaro.utils.OnRecyclerViewItemClickListener
import nl.valneno.galvaro.utils.RecyclerViewRow

class RecyclerViewAdapter<T>(private var mDataset: ArrayList<T>,
                          private val onRecyclerViewItemClickListener: OnRecyclerViewItemClickListener<T>?,
                          private val layoutId: Int) :
        RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder>() {

    /**
     * The holder casts the row to View, so any row type has to extend View.
     */
    class ViewHolder(var mRow: RecyclerViewRow<*>) : RecyclerView.ViewHolder(mRow as View)

    /**
     * Selection is matched with equals, so equal items in the dataset share one selected state.
     */
    val mSelected = arrayListOf<T>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewAdapter.ViewHolder {
        /**
         * The cast throws ClassCastException if the layout root does not implement
         * RecyclerViewRow.
         */
        val row = LayoutInflater.from(parent.context).inflate(layoutId, parent, false) as RecyclerViewRow<*>
        return ViewHolder(row)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mDataset[position]
        val selected = mSelected.contains(item)
        (holder.mRow as RecyclerViewRow<T>).showData(item, selected)

        // Set on click listener on the row
        (holder.mRow as View).setOnClickListener {
            // Read the position before the refresh invalidates it
            val clickedPosition = holder.adapterPosition
            val clickedItem = mDataset[clickedPosition]
            // Update the list of selected items
            if (mSelected.contains(clickedItem)) {
                mSelected.remove(clickedItem)
            } else {
                mSelected.add(clickedItem)
            }

            // Notify the list adapter to refresh
            notifyDataSetChanged()

            // Forward the event to the listener
            onRecyclerViewItemClickListener?.onItemClick(clickedItem, clickedPosition)
        }
    }

    override fun getItemCount(): Int {
        return mDataset.size
    }

    fun updateDataset(dataset: ArrayList<T>) {
        mDataset = dataset
        // Selection is cleared because it was built from items of the previous list.
        mSelected.clear()
        notifyDataSetChanged()
    }
}

package nl.valneno.galvaro.utils

/**
 * Generic listener for click events in a recycler view
 */
interface OnRecyclerViewItemClickListener<T> {
    /**
     * Position is nullable here, though RecyclerViewAdapter always passes its adapter position.
     */
    fun onItemClick(item: T, position: Int?)
}

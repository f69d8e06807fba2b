package nl.valneno.galvaro.utils

/**
 * Interface used for showing data in a row in a RecyclerView
 */
interface RecyclerViewRow<T> {
    /**
     * selected tells the row whether the adapter currently holds item as selected.
     */
    fun showData(item: T, selected: Boolean)
}

/*
 * Row view that shows one string in a CheckedTextView whose check mark reflects the adapter's
 * selection. The AttributeSet constructor is the one used when the view is inflated from a layout.
 */
package nl.valneno.galvaro.models

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckedTextView
import android.widget.RelativeLayout

import nl.valneno.galvaro.R
import nl.valneno.galvaro.utils.RecyclerViewRow

class FilterRow : RelativeLayout, RecyclerViewRow<String> {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun showData(item: String, selected: Boolean) {
        val checkedTextView = findViewById<CheckedTextView>(R.id.checkTextView)
        checkedTextView.isChecked = selected
        checkedTextView.text = item
    }
}

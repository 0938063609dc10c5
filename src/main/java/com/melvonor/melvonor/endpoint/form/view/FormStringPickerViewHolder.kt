/*
 * Shows a dropdown string picker in a form, backed by an AppCompatSpinner. Setting either data or
 * selectDefaultAt builds a fresh adapter over the current data and then applies the default
 * selection again. The init block does the same once with an empty array. The first entry of data
 * acts as a hint, so its row is disabled. The listener is stored and passed on to the spinner.
 */
package com.melvonor.melvonor.endpoint.form.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter

import androidx.appcompat.widget.AppCompatSpinner

import com.melvonor.melvonor.R
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView

class FormStringPickerViewHolder(parent: ViewGroup) : FormViewHolder(parent, R.layout.form_spinner){

    companion object {
        private const val TAG = "FormStringPickerViewHolder"
    }

    val formAppCompatSpinner : AppCompatSpinner = itemView.findViewById(R.id.form_app_compat_spinner)
    val formMaterialCardView : MaterialCardView = itemView.findViewById(R.id.form_cardview)
    val formMaterialTextView : MaterialTextView = itemView.findViewById(R.id.form_textview_error)

    /**
     * Replaces the adapter as well as the selection. Setting the default after data therefore
     * applies it to the current items.
     */
    var selectDefaultAt: Int = 0
        set(value) {
            field = value

            // Rebuild the adapter and apply the new default selection
            formAppCompatSpinner.adapter = generateAdapter(itemView.context,  data)
            formAppCompatSpinner.setSelection(selectDefaultAt)
        }

    var data: Array<String> = arrayOf()
        set(value) {
            field = value

            // When we change the content array needs to update the adapter
            formAppCompatSpinner.adapter = generateAdapter(itemView.context,  data)
            formAppCompatSpinner.setSelection(selectDefaultAt)
        }

    var onItemSelectedListener: AdapterView.OnItemSelectedListener? = null
        set(value) {
            field = value
            formAppCompatSpinner.onItemSelectedListener = value
        }

    init {
        // Method to generate Adapter. If the content is change than the spinner adapter is changed too.
        formAppCompatSpinner.adapter = generateAdapter(itemView.context, data)
        formAppCompatSpinner.setSelection(selectDefaultAt)
    }

    /**
     * The adapter captures the array it is given. Assigning a new array has an effect only because
     * the data setter rebuilds the adapter.
     */
    private fun generateAdapter(ctx: Context, data: Array<String>) = object: BaseAdapter(){
        override fun getView(pos: Int, view: View?, parent: ViewGroup?): MaterialTextView {
            // Reuses the recycled view if it is a MaterialTextView and otherwise inflates a new
            // row. Inflating with no parent means the row's root layout params from XML are not
            // applied. The cast throws if that layout's root is not a MaterialTextView.
            val mtv = view as? MaterialTextView ?: (LayoutInflater.from(ctx).inflate(
                R.layout.form_spinner_item,
                null
            )) as MaterialTextView
            mtv.text = getItem(pos)
            mtv.isEnabled = isEnabled(pos) // disable the hint item
            return mtv
        }
        override fun getItem(position: Int) = data[position]
        override fun getItemId(pos: Int) = pos.toLong()
        override fun getCount() = data.size
        // For ["Choose", "A", "B"], position 0 is disabled and positions 1 and 2 use BaseAdapter's
        // default, which is enabled.
        override fun isEnabled(position: Int): Boolean {
            return if (position == 0) {
                // Disable the first item from Spinner
                // First item will be use for hint
                false
            } else {
                super.isEnabled(position)
            }
        }
    }
}

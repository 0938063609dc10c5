/*
 * A spinner row that offers whole numbers from a range at a fixed step. Setting `range` or
 * `stepCount` rebuilds the adapter from the new value combined with the other's current one. A
 * client click listener is adapted to the spinner's item-selected callback. `selectDefaultAt`
 * picks the starting entry by position.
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
import com.melvonor.melvonor.kotlin.extension.asItemSelectedListener
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView

class FormNumberPickerViewHolder(
    parent: ViewGroup,
) : FormViewHolder(parent, R.layout.form_spinner) {

    val formAppCompatSpinner: AppCompatSpinner = itemView.findViewById(R.id.form_app_compat_spinner)

    var onItemClickListener: AdapterView.OnItemClickListener? = null
        set(value) {
            field = value
            formAppCompatSpinner.onItemSelectedListener = value?.asItemSelectedListener()
        }

    /**
     * The value is a position: with the default -10..10 and step 1, position 10 shows 0.
     */
    var selectDefaultAt: Int = 0
        set(value) {
            field = value
            formAppCompatSpinner.setSelection(value)
        }

    val formMaterialCardView: MaterialCardView = itemView.findViewById(R.id.form_cardview)

    val formMaterialTextView: MaterialTextView = itemView.findViewById(R.id.form_textview_error)

    /**
     * `IntRange.step` throws `IllegalArgumentException` for a step that is not positive. Setting
     * `range` or `stepCount` to such a step fails before anything is stored.
     */
    var range: IntRange = (-10..10)
        set(value) {
            // `stepCount` is read before the new range is stored, so the adapter is built from the
            // incoming range.
            formAppCompatSpinner.adapter = generateAdapter(itemView.context, value.step(stepCount))
            field = value
        }

    var stepCount: Int = 1
        set(value) {
            formAppCompatSpinner.adapter = generateAdapter(itemView.context, range.step(value))
            field = value
        }

    init {
        formAppCompatSpinner.adapter = generateAdapter(itemView.context, range.step(stepCount))
    }

    /**
     * Builds an adapter listing the values of [intProgression].
     */
    private fun generateAdapter(ctx: Context, intProgression: IntProgression): BaseAdapter {
        return object : BaseAdapter() {
            override fun getView(pos: Int, view: View?, parent: ViewGroup?): MaterialTextView {
                val result = (view as? MaterialTextView)
                    ?: LayoutInflater.from(ctx)
                        .inflate(R.layout.form_spinner_item, null) as MaterialTextView
                result.text = getItem(pos).toString()
                return result
            }

            /**
             * For example, -10..10 with step 3 yields -10, -7, -4, -1, 2, 5, 8. Position 2 is -4,
             * and the count is 7.
             */
            override fun getItem(pos: Int): Int =
                intProgression.elementAt(pos)

            /**
             * `count()` walks the whole progression each time the spinner asks for its size.
             */
            override fun getCount(): Int = intProgression.count()

            override fun getItemId(pos: Int): Long = pos.toLong()
        }
    }

    companion object {

        private const val TAG = "FormNumberPickerViewHolder"
    }
}

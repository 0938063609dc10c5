/*
 * A spinner row that offers decimal values stepped across a range. `range`, `stepCount` and
 * `decimalCount` all feed one adapter. Changing any of them rebuilds that adapter from the new
 * value plus the other two current ones. Each item is rounded to `decimalCount` places and
 * zero-padded on display. Selection is reported through a click listener that is adapted to the
 * spinner's item-selected callback.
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
import com.melvonor.melvonor.kotlin.extension.roundAt
import com.melvonor.melvonor.kotlin.extension.step
import com.melvonor.melvonor.kotlin.utils.DoubleProgression
import com.melvonor.melvonor.kotlin.utils.DoubleRange
import com.melvonor.melvonor.kotlin.utils.toDoubleRange
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView

class FormDecimalPickerViewHolder(
    parent: ViewGroup,
) : FormViewHolder(parent, R.layout.form_spinner) {

    val formAppCompatSpinner: AppCompatSpinner = itemView.findViewById(R.id.form_app_compat_spinner)

    var onItemClickListener: AdapterView.OnItemClickListener? = null
        set(value) {
            field = value
            // Assigning null removes the spinner's selection listener.
            formAppCompatSpinner.onItemSelectedListener = value?.asItemSelectedListener()
        }

    var selectDefaultAt: Int = 0
        set(value) {
            field = value
            // The value is a list position, not a number from the range. With the defaults,
            // position 0 is the range start.
            formAppCompatSpinner.setSelection(value)
        }

    val formMaterialCardView: MaterialCardView = itemView.findViewById(R.id.form_cardview)

    val formMaterialTextView: MaterialTextView = itemView.findViewById(R.id.form_textview_error)

    var range: DoubleRange = (-10.0..10.0).toDoubleRange()
        set(value) {
            // The new value is passed straight into the adapter because `field` still holds the
            // old one until the next line.
            formAppCompatSpinner.adapter =
                generateAdapter(itemView.context, value.step(stepCount), decimalCount)
            field = value
        }

    var stepCount: Double = 0.1
        set(value) {
            formAppCompatSpinner.adapter = generateAdapter(
                itemView.context,
                range.step(value),
                decimalCount
            )
            field = value
        }

    var decimalCount: Int = 1
        set(value) {
            // `generateAdapter` takes the count as a parameter so the setter can supply the new
            // value before `field` is updated.
            formAppCompatSpinner.adapter =
                generateAdapter(itemView.context, range.step(stepCount), value)
            field = value
        }

    init {
        formAppCompatSpinner.adapter =
            generateAdapter(itemView.context, range.step(stepCount), decimalCount)
    }

    /**
     * Builds an adapter listing the progression's values rounded and zero-padded to [decimalCount] decimals.
     */
    private fun generateAdapter(
        ctx: Context,
        doubleProgression: DoubleProgression,
        decimalCount: Int,
    ): BaseAdapter {
        return object : BaseAdapter() {
            override fun getView(pos: Int, view: View?, parent: ViewGroup?): MaterialTextView {
                // A recycled view is reused when it is a `MaterialTextView`; otherwise a fresh
                // item view is inflated without a parent.
                val result = (view as? MaterialTextView)
                    ?: LayoutInflater.from(ctx)
                        .inflate(R.layout.form_spinner_item, null) as MaterialTextView
                val item = getItem(pos).toString()
                // Pads to integer-part length plus point plus `decimalCount`. For example, "-2.5"
                // with 2 decimals: "-2" has length 2, so the target is 5 and the result is
                // "-2.50". "3.0" with 1 decimal already has length 3 and stays unchanged.
                result.text = item.padEnd(
                    item.takeWhile {
                        it.isDigit() || it == '-'
                    }.length + 1 + decimalCount,
                    '0'
                )
                return result
            }

            /**
             * Rounding here means both the displayed text and any caller reading items see the
             * same `decimalCount`-place value.
             */
            override fun getItem(pos: Int): Double =
                doubleProgression.elementAt(pos).toDouble().roundAt(decimalCount)

            override fun getCount(): Int = doubleProgression.count()

            override fun getItemId(pos: Int): Long = pos.toLong()
        }
    }

    companion object {

        private const val TAG = "FormDecimalPickerViewHolder"
    }
}

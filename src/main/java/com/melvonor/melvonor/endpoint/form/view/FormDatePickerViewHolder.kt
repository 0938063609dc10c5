/*
 * A form row whose button opens a Material date picker and keeps the user's confirmed choice. Each
 * click builds a new picker from the current `dateSelector`, `calendarConstraints` and button
 * text, and shows it at once. Confirming writes a `Long` into `dateSelected`, or a start/end pair
 * into `dateRangeSelected`. Changes to the selector or constraints therefore apply from the next
 * click on.
 */
package com.melvonor.melvonor.endpoint.form.view

import android.graphics.drawable.Drawable
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.melvonor.melvonor.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.DateSelector
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.datepicker.SingleDateSelector

class FormDatePickerViewHolder(
    fragmentManager: FragmentManager,
    parent: ViewGroup,
) : FormViewHolder(parent, R.layout.form_date_time_picker) {

    val formDatePickerButton: MaterialButton = itemView.findViewById(R.id.form_date_time_picker)

    var text: String
        get() = formDatePickerButton.text.toString()
        set(value) {
            formDatePickerButton.text = value
        }

    var icon: Drawable?
        get() = formDatePickerButton.icon
        set(value) {
            formDatePickerButton.icon = value
        }

    /**
     * The default single-date selector yields a `Long` on confirm, so `dateSelected` is the field
     * that gets filled unless a range selector is assigned.
     */
    var dateSelector: DateSelector<*> = SingleDateSelector()

    var calendarConstraints: CalendarConstraints = CalendarConstraints.Builder().build()

    var dateSelected: Long? = null

    var dateRangeSelected: Pair<Long?, Long?>? = null

    init {
        formDatePickerButton.setOnClickListener {
            // The picker is rebuilt on every click, so it always reflects the properties as they
            // are at that moment, and the button text doubles as its title.
            val picker =
                MaterialDatePicker.Builder.customDatePicker(
                    dateSelector
                )
                    .setTitleText(text)
                    .setCalendarConstraints(calendarConstraints)
                    .build()
            picker.addOnPositiveButtonClickListener {
                // A single date is stored as is; a range without an end falls back to its start
                when (it) {
                    is Long -> {
                        dateSelected = it
                    }
                    is androidx.core.util.Pair<*, *> -> {
                        // For example, a confirmed pair (100, null) is stored as (100, 100), while
                        // (100, 200) is stored unchanged.
                        dateRangeSelected = it.first as? Long to (it.second as? Long
                            ?: it.first as? Long)
                    }
                    else -> Unit
                }
            }
            // `showNow` commits the fragment transaction synchronously, and `TAG` is the tag the
            // picker fragment is added under.
            picker.showNow(fragmentManager, TAG)
        }
    }

    companion object {

        private const val TAG = "FormDatePickerViewHolder"
    }
}

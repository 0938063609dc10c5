/*
 * Inflates the date/time picker layout as a form row and exposes that layout's MaterialButton as
 * formDatePickerButton.
 */
package com.melvonor.melvonor.endpoint.form.view

import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.melvonor.melvonor.R
import com.google.android.material.button.MaterialButton

class FormTimePickerViewHolder(fragmentManager: FragmentManager, parent: ViewGroup) :
    FormViewHolder(parent, R.layout.form_date_time_picker) {

    companion object {
        private val TAG = FormTimePickerViewHolder::class.java.simpleName
    }

    /**
     * The date_time_picker id is the same one the layout name points to, so this button is the
     * layout's single picker button.
     */
    val formDatePickerButton = itemView.findViewById<MaterialButton>(R.id.form_date_time_picker)

    init {
        TODO("Wait next update of `com.google.android.material:material` (1.2.0+) for MaterialTimePicker")
    }
}

/*
 * Builds a one-field text input by inflating the text field layout and exposing its
 * TextInputLayout and TextInputEditText. The hint and counter go to the layout, and inputType is
 * passed straight to the edit text, so each setter changes the view at once.
 */
package com.melvonor.melvonor.endpoint.form.view

import android.view.ViewGroup
import com.melvonor.melvonor.R
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class FormTextInputViewHolder(parent: ViewGroup) :
    FormViewHolder(parent, R.layout.form_text_field) {

    companion object {
        private val TAG = FormTextInputViewHolder::class.java.simpleName
    }

    val formTextInputLayout =
        itemView.findViewById<TextInputLayout>(R.id.form_text_input_layout)
    val formTextInputEditText =
        itemView.findViewById<TextInputEditText>(R.id.form_text_input_edit_text)

    var hint: String
        get() = formTextInputLayout.hint.toString()
        set(value) {
            formTextInputLayout.hint = value
        }

    var counterMaxLength: Int
        get() = formTextInputLayout.counterMaxLength
        set(value) {
            // The counter is enabled only when the limit is above zero.
            formTextInputLayout.isCounterEnabled = value > 0
            formTextInputLayout.counterMaxLength = value
        }

    var inputType: Int
        get() = formTextInputEditText.inputType
        set(value) {
            formTextInputEditText.inputType = value
        }
}

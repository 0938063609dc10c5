/*
 * Builds a scrollable multi-line form field: it inflates the text area layout, finds its
 * TextInputLayout and TextInputEditText, and gives the edit text its own scrolling. The properties
 * below read and write those two views directly. Hint and counter go to the layout, and the line
 * limits go to the edit text. While the field has focus, a touch listener stops ancestors from
 * taking the gesture, so the text can scroll inside a scrolling container.
 */
package com.melvonor.melvonor.endpoint.form.view

import android.text.method.ScrollingMovementMethod
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.Scroller
import com.melvonor.melvonor.R
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class FormTextInputAreaViewHolder(parent: ViewGroup) :
    FormViewHolder(parent, R.layout.form_text_field_area) {

    companion object {
        private val TAG = FormTextInputAreaViewHolder::class.java.simpleName
    }

    val formTextInputLayout =
        itemView.findViewById<TextInputLayout>(R.id.form_text_input_layout)
    val formTextInputEditText =
        itemView.findViewById<TextInputEditText>(R.id.form_text_input_edit_text).apply {
            movementMethod = ScrollingMovementMethod()
            setScroller(Scroller(context))
            // While focused, keep the parent from stealing the scroll gesture
            setOnTouchListener { v, event ->
                if (v.hasFocus()) {
                    // This is sent on every event while the field is focused. Non-UP events return
                    // false, so the edit text's own handling, including the scrolling movement
                    // method, still runs.
                    v.parent.requestDisallowInterceptTouchEvent(true)
                    when (event.action and MotionEvent.ACTION_MASK) {
                        MotionEvent.ACTION_UP -> {
                            // On ACTION_UP, ancestors may intercept again, and the result of
                            // performClick becomes the listener's return value.
                            v.parent.requestDisallowInterceptTouchEvent(false)
                            v.performClick()
                        }
                        else -> false
                    }
                } else {
                    false
                }
            }
        }

    var hint: String
        get() = formTextInputLayout.hint.toString()
        set(value) {
            formTextInputLayout.hint = value
        }

    var counterMaxLength: Int
        get() = formTextInputLayout.counterMaxLength
        set(value) {
            // Only a positive limit shows the counter. For example, 200 shows a counter capped at
            // 200, while 0 hides it.
            formTextInputLayout.isCounterEnabled = value > 0
            formTextInputLayout.counterMaxLength = value
        }

    var minLines: Int
        get() = formTextInputEditText.minLines
        set(value) {
            formTextInputEditText.minLines = value
        }

    var maxLines: Int
        get() = formTextInputEditText.maxLines
        set(value) {
            formTextInputEditText.maxLines = value
        }
}

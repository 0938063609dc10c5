/*
 * Validates the problem-kind spinner and turns its selection into an identifier from a
 * string-array resource. A selection id of 0 is rejected: the picker's message view shows the
 * missing-fields text, the card shadows take the error colour, and an
 * UnsupportedOperationException is thrown for SectionDataCollector to catch. Any other id hides
 * the message and resets the shadows to black before the lookup.
 */
package com.melvonor.melvonor.endpoint.form.problemreport

import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.melvonor.melvonor.R
import com.melvonor.melvonor.endpoint.form.view.FormStringPickerViewHolder
import com.melvonor.melvonor.endpoint.form.view.FormViewHolderDataCollector

class KindDataCollector(private val stringPicker: FormStringPickerViewHolder, private val parent: ViewGroup) : FormViewHolderDataCollector<String, String> {

    override fun key(): String = "kind"

    override fun value(): String {

        val selectedItemId = stringPicker.formAppCompatSpinner.selectedItemId

        // Id 0 is the only value rejected; every other id goes on to the array lookup below.
        if (selectedItemId == 0L) {

            with(stringPicker.formMaterialTextView) {

                visibility = View.VISIBLE
                text = context.getString(R.string.form_problem_report_missing_fields)
            }

            // Outline shadow colours exist only from API 28, so older devices get the text message
            // alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

                with(stringPicker.formMaterialCardView) {

                    outlineAmbientShadowColor = ContextCompat.getColor(context, R.color.design_default_color_error)
                    outlineSpotShadowColor =  ContextCompat.getColor(context, R.color.design_default_color_error)
                }
            }

            // The exception type matters, because SectionDataCollector treats only
            // UnsupportedOperationException as a validation failure.
            throw UnsupportedOperationException("The selected item id must be > 0")

        } else {

            // INVISIBLE rather than GONE keeps the message's space, so the layout does not shift
            // when the error toggles.
            stringPicker.formMaterialTextView.visibility = View.INVISIBLE

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

                with(stringPicker.formMaterialCardView) {

                    outlineAmbientShadowColor = Color.BLACK
                    outlineSpotShadowColor =  Color.BLACK
                }
            }
        }

        // The id is used directly as an array index, so id 2 returns the third entry; an id past
        // the array's end throws ArrayIndexOutOfBoundsException.
        return parent
                .resources
                .getStringArray(R.array.form_problem_report_input_type_data_id)
                .get(selectedItemId.toInt())
    }
}

/*
 * Configures the title field as a plain text input with a localized hint and a 150-character
 * counter, and attaches a TitleDataCollector that reads the field back.
 */
package com.melvonor.melvonor.endpoint.form.problemreport

import android.text.InputType
import android.view.ViewGroup
import com.melvonor.melvonor.R
import com.melvonor.melvonor.endpoint.form.view.FormTextInputViewHolder

class TitleInputConfig(private val parent: ViewGroup, private val report: FormProblemReport) : (FormTextInputViewHolder) -> Unit {

    override fun invoke(textInput: FormTextInputViewHolder) {
        // TYPE_CLASS_TEXT without variation flags asks for an ordinary text keyboard.
        textInput.inputType = InputType.TYPE_CLASS_TEXT
        textInput.hint = parent.context.getString(R.string.form_problem_report_input_title_hint)
        textInput.counterMaxLength = 150
        // The collector reads counterMaxLength only when value() runs, so it sees this 150 limit.
        textInput.dataCollector = TitleDataCollector(report, textInput)
    }
}

/*
 * Supplies the "title" entry by reading the single-line input through FormProblemReport, passing
 * along its layout, current text and counter limit.
 */
package com.melvonor.melvonor.endpoint.form.problemreport

import com.melvonor.melvonor.endpoint.form.view.FormTextInputViewHolder
import com.melvonor.melvonor.endpoint.form.view.FormViewHolderDataCollector

class TitleDataCollector(private val report: FormProblemReport, private val textInput: FormTextInputViewHolder)
    : FormViewHolderDataCollector<String, String> {

    override fun key(): String = "title"

    /**
     * Unlike DescriptionDataCollector, which calls getValueFromEditText, this collector calls
     * getRequireValueFromEditText.
     */
    override fun value(): String = report.getRequireValueFromEditText(textInput.formTextInputLayout, textInput.formTextInputEditText.text, textInput.counterMaxLength)
}

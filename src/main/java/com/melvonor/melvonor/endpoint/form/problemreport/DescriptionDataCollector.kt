/*
 * Supplies the "description" entry of a problem report by reading the multi-line input's current
 * text through FormProblemReport, together with its layout and counter limit.
 */
package com.melvonor.melvonor.endpoint.form.problemreport

import com.melvonor.melvonor.endpoint.form.view.FormTextInputAreaViewHolder
import com.melvonor.melvonor.endpoint.form.view.FormViewHolderDataCollector

class DescriptionDataCollector(private val report: FormProblemReport, private val textInputArea: FormTextInputAreaViewHolder)
    : FormViewHolderDataCollector<String, String> {

    override fun key(): String = "description"

    /**
     * The limit passed here is the 150 that DescriptionInputConfig sets, and the layout is handed
     * over with the text.
     */
    override fun value(): String = report.getValueFromEditText(textInputArea.formTextInputLayout, textInputArea.formTextInputEditText.text, textInputArea.counterMaxLength)
}

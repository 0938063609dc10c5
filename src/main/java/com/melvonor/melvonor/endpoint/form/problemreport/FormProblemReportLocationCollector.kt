/*
 * Used during form data collection: key() names the field and value() returns the edit text's
 * current content. The report checks that content against the holder's counter limit.
 */
package com.melvonor.melvonor.endpoint.form.problemreport

import com.melvonor.melvonor.endpoint.form.view.FormTextInputAreaViewHolder
import com.melvonor.melvonor.endpoint.form.view.FormViewHolderDataCollector

/**
 * Supplies the entered location under the key "location".
 */
class FormProblemReportLocationCollector(private val report: FormProblemReport, private val holder: FormTextInputAreaViewHolder) : FormViewHolderDataCollector<String, String> {
    override fun key(): String {
        return "location"
    }

    override fun value(): String {
        // The text is read when value() is called, not at construction, so it reflects what the
        // user typed up to that moment.
        return report.getRequireValueFromEditText(holder.formTextInputLayout, holder.formTextInputEditText.text, holder.counterMaxLength)
    }
}

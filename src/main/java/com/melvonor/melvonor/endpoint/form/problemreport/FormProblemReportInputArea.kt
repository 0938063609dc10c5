/*
 * Sets up a problem-report text area with a fixed three-line height, a short hint and a
 * 150-character counter. It also attaches a collector that returns the entered text as the
 * report's location.
 */
package com.melvonor.melvonor.endpoint.form.problemreport

import android.view.ViewGroup

import com.melvonor.melvonor.R
import com.melvonor.melvonor.endpoint.form.view.FormTextInputAreaViewHolder

internal class FormProblemReportInputArea(private val parent: ViewGroup, private val report: FormProblemReport) : (FormTextInputAreaViewHolder) -> Unit {
    override fun invoke(textInputArea: FormTextInputAreaViewHolder) {
        // set min/max lines
        textInputArea.minLines = 3
        // Equal min and max lines keep the field exactly three lines tall, whatever its content.
        textInputArea.maxLines = 3

        // set hint
        textInputArea.hint = parent.context.getString(R.string.form_problem_report_input_desc_hint_short)

        // set counter max length
        textInputArea.counterMaxLength = 150

        // set data collector
        textInputArea.dataCollector = FormProblemReportLocationCollector(report, textInputArea)
    }
}

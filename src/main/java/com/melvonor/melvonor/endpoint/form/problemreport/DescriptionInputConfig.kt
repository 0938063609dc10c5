/*
 * Configures the description input area as a fixed three-line box with a localized hint and a
 * 150-character counter, then attaches a DescriptionDataCollector that reads the box back.
 */
package com.melvonor.melvonor.endpoint.form.problemreport

import android.view.ViewGroup
import com.melvonor.melvonor.R
import com.melvonor.melvonor.endpoint.form.view.FormTextInputAreaViewHolder

class DescriptionInputConfig(private val parent: ViewGroup, private val report: FormProblemReport) : (FormTextInputAreaViewHolder) -> Unit {

    override fun invoke(textInputArea: FormTextInputAreaViewHolder) {
        textInputArea.minLines = 3
        textInputArea.maxLines = 3
        textInputArea.hint = parent.context.getString(R.string.form_problem_report_input_comment_hint)
        textInputArea.counterMaxLength = 150
        // The collector reads counterMaxLength only when value() runs, so changing the 150 above
        // also changes the limit it passes on.
        textInputArea.dataCollector = DescriptionDataCollector(report, textInputArea)
    }
}

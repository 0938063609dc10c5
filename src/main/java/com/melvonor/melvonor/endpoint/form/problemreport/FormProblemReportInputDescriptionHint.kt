/*
 * Styles a form text view as a caption-sized hint for the problem-report input, with its text
 * resolved through the parent's context. Alignment is not set here, so the holder's default
 * applies.
 */
package com.melvonor.melvonor.endpoint.form.problemreport

import android.view.ViewGroup

import com.melvonor.melvonor.R
import com.melvonor.melvonor.endpoint.form.view.FormTextViewViewHolder

internal class FormProblemReportInputDescriptionHint(private val parent: ViewGroup) : (FormTextViewViewHolder) -> Unit {
    override fun invoke(textView: FormTextViewViewHolder) {
        // set text
        textView.text = parent.context.getString(R.string.form_problem_report_input_desc_hint)

        // set text appearance
        textView.textAppearance(R.style.TextAppearance_MaterialComponents_Caption)
    }
}

/*
 * Styles a form text view as the centred headline that describes the problem-report input. The
 * text comes from the parent view's context, and the look from the Material Headline6 appearance.
 */
package com.melvonor.melvonor.endpoint.form.problemreport

import android.view.View
import android.view.ViewGroup

import com.melvonor.melvonor.R
import com.melvonor.melvonor.endpoint.form.view.FormTextViewViewHolder

internal class FormProblemReportInputDescription(private val parent: ViewGroup) : (FormTextViewViewHolder) -> Unit {
    override fun invoke(textView: FormTextViewViewHolder) {
        // set text
        textView.text = parent.context.getString(R.string.form_problem_report_input_desc)

        // set text alignment
        textView.textAlignment = View.TEXT_ALIGNMENT_CENTER

        // set text appearance
        textView.textAppearance(R.style.TextAppearance_MaterialComponents_Headline6)
    }
}

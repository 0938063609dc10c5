/*
 * Styles a form text view as the title heading: it loads the localized title label through the
 * parent's context, centres the text and applies the Material Headline6 text appearance.
 */
package com.melvonor.melvonor.endpoint.form.problemreport

import android.view.View
import android.view.ViewGroup
import com.melvonor.melvonor.R
import com.melvonor.melvonor.endpoint.form.view.FormTextViewViewHolder

class TitleLabelConfig(private val parent: ViewGroup) : (FormTextViewViewHolder) -> Unit {

    override fun invoke(textView: FormTextViewViewHolder) {
        textView.text = parent.context.getString(R.string.form_problem_report_input_title)
        textView.textAlignment = View.TEXT_ALIGNMENT_CENTER
        textView.textAppearance(R.style.TextAppearance_MaterialComponents_Headline6)
    }
}

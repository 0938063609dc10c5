/*
 * Styles a form text view as the recontact note: it loads the localized recontact text, centres it
 * and sets an italic typeface instead of the headline appearance used by the other labels.
 */
package com.melvonor.melvonor.endpoint.form.problemreport

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import com.melvonor.melvonor.R
import com.melvonor.melvonor.endpoint.form.view.FormTextViewViewHolder

class RecontactLabelConfig(val parent: ViewGroup) : (FormTextViewViewHolder) -> Unit {

    override fun invoke(textView: FormTextViewViewHolder) {
        textView.text = parent.context.getString(R.string.form_problem_report_recontact)
        textView.textAlignment = View.TEXT_ALIGNMENT_CENTER
        textView.typefaceStyle = Typeface.ITALIC
    }
}

/*
 * Fills a form string picker with the report types from a string array resource. It then attaches
 * a selection listener and a data collector, each bound to this picker; the collector also gets
 * the parent view.
 */
package com.melvonor.melvonor.endpoint.form.problemreport

import android.view.ViewGroup

import com.melvonor.melvonor.R
import com.melvonor.melvonor.endpoint.form.view.FormStringPickerViewHolder

internal class FormProblemReportStringPicker(private val parent: ViewGroup) : (FormStringPickerViewHolder) -> Unit {
    override fun invoke(stringPicker: FormStringPickerViewHolder) {
        // provide data
        stringPicker.data = parent.resources.getStringArray(R.array.form_problem_report_input_type_data)

        // set on item selected listener
        stringPicker.onItemSelectedListener = KindSelectionListener(stringPicker)
        // set data collector
        stringPicker.dataCollector = KindDataCollector(stringPicker, parent)
    }
}

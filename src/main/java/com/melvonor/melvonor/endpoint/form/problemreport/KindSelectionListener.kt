/*
 * Re-runs the kind picker's collector whenever the spinner selection changes, so the
 * missing-selection error appears or clears right away.
 */
package com.melvonor.melvonor.endpoint.form.problemreport

import android.view.View
import android.widget.AdapterView
import com.melvonor.melvonor.endpoint.form.view.FormStringPickerViewHolder

class KindSelectionListener(private val stringPicker: FormStringPickerViewHolder) : AdapterView.OnItemSelectedListener {

    /**
     * Starts true so the first onItemSelected call, which a Spinner sends for its initial
     * selection, is ignored and no error shows before the user acts.
     */
    var firstCheck = true

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (firstCheck) firstCheck = false
        else {

            try {

                // The returned value is discarded; only the collector's effect on the picker's
                // error display matters here.
                stringPicker.dataCollector?.value()

            } catch (e: Exception) {
                // The collector already shows the validation error on the picker
            }
        }
    }


    override fun onNothingSelected(parent: AdapterView<*>?) {}

}

/*
 * Passes a location, which may be null, to the report together with the fragment's submit button.
 * Nothing happens when that button is null.
 */
package com.melvonor.melvonor.endpoint.form.problemreport

import android.location.Location

import com.melvonor.melvonor.endpoint.form.FormFragment

internal class FormProblemReportLastLocationConsumer(private val fmt: FormFragment, private val report: FormProblemReport) : (Location?) -> Unit {
    override fun invoke(location: Location?) {
        fmt.formFabSubmit?.let { fab ->
            report.addLocationToData(fab, fmt, location)
        }
    }
}

/*
 * Runs once the location update request has succeeded, then asks the same client for its last
 * known location. On success that location goes to FormProblemReportLastLocationConsumer; the
 * other listeners are empty, so on failure nothing is forwarded.
 */
package com.melvonor.melvonor.endpoint.form.problemreport

import com.melvonor.melvonor.endpoint.form.FormFragment
import com.google.android.gms.location.FusedLocationProviderClient

internal class FormProblemReportLastLocationSuccess(private val client: FusedLocationProviderClient, private val fmt: FormFragment, private val report: FormProblemReport) : (Void?) -> Unit {
    override fun invoke(result: Void?) {
        client
                .lastLocation
                .addOnCompleteListener { }
                .addOnSuccessListener(FormProblemReportLastLocationConsumer(fmt, report)::invoke)
                .addOnFailureListener { }
    }
}

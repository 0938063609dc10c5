/*
 * Runs once location settings are satisfied and starts location updates on the main looper through
 * the fused client of the fragment's activity. When the request task finishes, the updates are
 * removed again. On success, FormProblemReportLastLocationSuccess reads the last known location
 * and hands it to the report; failures are ignored.
 */
package com.melvonor.melvonor.endpoint.form.problemreport

import android.os.Looper

import com.melvonor.melvonor.endpoint.form.FormFragment
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsResponse

internal class FormProblemReportLocationSettings(private val fmt: FormFragment, private val locationRequest: LocationRequest, private val locationCallback: FormProblemReportLocationCallback, private val report: FormProblemReport) : (LocationSettingsResponse?) -> Unit {
    override fun invoke(response: LocationSettingsResponse?) {
        // a new location is requested
        LocationServices.getFusedLocationProviderClient(fmt.requireActivity()).let { fusedLocationClient ->
            fusedLocationClient
                .requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())
                .addOnCompleteListener {
                    // remove location updates, only one location update is needed
                    fusedLocationClient
                            .removeLocationUpdates(locationCallback)
                }
                .addOnSuccessListener(FormProblemReportLastLocationSuccess(fusedLocationClient, fmt, report)::invoke)
                .addOnFailureListener { }
        }
    }
}

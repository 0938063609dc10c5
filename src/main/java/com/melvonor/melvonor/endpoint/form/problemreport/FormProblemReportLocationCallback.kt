/*
 * A LocationCallback with no overrides, which serves only as the handle given to both
 * requestLocationUpdates and removeLocationUpdates.
 */
package com.melvonor.melvonor.endpoint.form.problemreport

import com.google.android.gms.location.LocationCallback

class FormProblemReportLocationCallback : LocationCallback()

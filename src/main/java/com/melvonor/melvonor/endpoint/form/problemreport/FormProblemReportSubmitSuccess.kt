/*
 * Handles a successful report submission. It rebuilds the same form from the report's name
 * resource, releases the report lock and shows a short success snackbar anchored to the submit
 * button. The response code and body are not read.
 */
package com.melvonor.melvonor.endpoint.form.problemreport

import com.melvonor.melvonor.R
import com.melvonor.melvonor.endpoint.form.FormFragment
import com.melvonor.melvonor.utils.config.FormConfig
import com.google.android.material.snackbar.Snackbar

import okhttp3.ResponseBody

internal class FormProblemReportSubmitSuccess(private val fmt: FormFragment, private val report: FormProblemReport) : (Int, ResponseBody?) -> Unit {
    override fun invoke(responseCode: Int, responseBody: ResponseBody?) {
        // reset form
        fmt.applyNewForm(FormConfig.Form.fromNameRes(report.nameRes), true)
        // release lock
        report.setLock(false, fmt, true)

        // show success message
        fmt.formFabSubmit?.let { fab ->
            Snackbar.make(fab, R.string.form_problem_report_submit_success, Snackbar.LENGTH_SHORT).setAnchorView(fab).show()
        }
    }
}

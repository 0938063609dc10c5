/*
 * Supplies a default recall delay of five minutes, in milliseconds.
 */
package com.melvonor.melvonor.endpoint.form.problemreport.model

import java.util.concurrent.TimeUnit

interface FormProblemReportConfigInterface {

    fun timeBeforeRecall(): Long = TimeUnit.MINUTES.toMillis(5)

}

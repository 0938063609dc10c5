/*
 * Sends a problem report as JSON to the reports endpoint and limits how often it can be sent,
 * using a next-allowed time kept in ReportSharedPref. sendForm reads that time first. If it is
 * still in the future, no request is made: onWait runs and a toast shows the minutes left.
 * Otherwise Retrofit posts the report with the stored login and ID token. The response callback
 * then routes the result by status code to the handlers set through the setters. The handler
 * fields are read only when the response arrives, so a handler left unset is simply skipped. Only
 * a successful response writes a new next-allowed time, so a rejected or failed report can be
 * resent at once.
 */
package com.melvonor.melvonor.endpoint.form.problemreport

import android.content.Context
import android.content.ContextWrapper
import android.widget.Toast
import com.melvonor.melvonor.R
import com.melvonor.melvonor.endpoint.EndpointInterface
import com.melvonor.melvonor.endpoint.form.FormCallback
import com.melvonor.melvonor.endpoint.form.problemreport.model.ProblemReport
import com.melvonor.melvonor.login.utils.LoginTools
import com.melvonor.melvonor.utils.NetworkUtils
import com.melvonor.melvonor.utils.config.FormConfig
import com.melvonor.melvonor.utils.wrapper.EndpointWrapper
import com.google.gson.Gson
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class FormProblemReportEndpoint(context: Context) : ContextWrapper(context) {

    companion object {
        val ENDPOINT_NAME = "reports"
    }

    private var onSuccess: FormCallback.OnSuccess<ResponseBody?>? = null
    private var onFailure: FormCallback.OnFailure<ResponseBody?>? = null
    private var onNotValid: FormCallback.OnNotValid<ResponseBody?>? = null
    /**
     * Holds an OnFailure only so it can share the handler shape; setOnWait wraps a block that
     * takes no arguments.
     */
    private var onWait: FormCallback.OnFailure<ResponseBody?>? = null
    private var serverOnWait: FormCallback.OnFailure<ResponseBody?>? = null

    /**
     * Computed once when the object is built, so each sendForm on this instance uses the same URL
     * and client.
     */
    val url = EndpointWrapper().getUrlByEndpoint(this, ENDPOINT_NAME)
    val okHttpClient = NetworkUtils.client(applicationContext, ENDPOINT_NAME)
    /**
     * Only the builder is kept, and sendForm builds a fresh Retrofit instance and service on each
     * call.
     */
    val retrofitBuilder = Retrofit.Builder()
        .baseUrl(url)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())

    fun getOnSuccess(): FormCallback.OnSuccess<ResponseBody?>? = onSuccess

    fun setOnSuccess(block: (statusCode: Int, data: ResponseBody?) -> Unit) {
        onSuccess = FormCallback.OnSuccess { statusCode, data -> block(statusCode, data) }
    }

    fun getOnFailure(): FormCallback.OnFailure<ResponseBody?>? = onFailure

    fun setOnFailure(block: (statusCode: Int, data: ResponseBody?) -> Unit) {
        onFailure = FormCallback.OnFailure { statusCode, data -> block(statusCode, data) }
    }

    fun getOnNotValid(): FormCallback.OnNotValid<ResponseBody?>? = onNotValid

    fun setOnNotValid(block: (statusCode: Int, data: ResponseBody?) -> Unit) {
        onNotValid = FormCallback.OnNotValid { statusCode, data -> block(statusCode, data) }
    }

    fun getOnWait(): FormCallback.OnFailure<ResponseBody?>? = onWait

    fun setOnWait(block: () -> Unit) {
        // The status code and body are ignored, and sendForm passes -1 and null for them anyway.
        onWait = FormCallback.OnFailure { _, _ -> block() }
    }

    fun getServerOnWait(): FormCallback.OnFailure<ResponseBody?>? = serverOnWait

    fun setServerOnWait(block: () -> Unit) {
        serverOnWait = FormCallback.OnFailure { _, _ -> block() }
    }

    fun sendForm(query: ProblemReport) {
        val currentTime = System.currentTimeMillis()
        // A stored time of 0 means no waiting period is pending
        val storedTime = ReportSharedPref(this)
            .getTimerReport().let { if (it==0L) currentTime else it }
        // Equal times count as ready, and a stored 0 was replaced by currentTime above, so no
        // stored timer always allows sending.
        val canSend = currentTime >= storedTime

        if (canSend) {
            retrofitBuilder
                .build()
                .create(EndpointInterface::class.java)
                .postForm(
                    LoginTools.getLogin(applicationContext),
                    LoginTools.getIdToken(applicationContext),
                    Gson().toJsonTree(query).asJsonObject
                )
                .enqueue(callback())
        } else {
            onWait?.invoke(-1, null)
            // storedTime is after currentTime on this branch, so the remaining time passed is
            // always positive.
            toastWait(storedTime - currentTime)
        }
    }

    fun toastWait(timeRemaining: Long) {
        // Rounds down to whole minutes with a floor of 1. For example, 150000 ms gives 2, while
        // 30000 ms gives 0 and is shown as 1.
        val timeToWaitMin = (timeRemaining / 1000 / 60).toInt().let { if (it==0) 1 else it }
        var msg = getString(R.string.action_form_problem_report)
        msg += "\n"
        msg += resources.getQuantityString(R.plurals.form_problem_report_wait_min_default,
            timeToWaitMin, timeToWaitMin)
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
    }

    private fun callback(): Callback<ResponseBody> {
        return object : Callback<ResponseBody> {

            override fun onResponse(call: Call<ResponseBody>,
                                    response: Response<ResponseBody>) {
                when {
                    (response.isSuccessful) -> {
                        // The waiting period starts only after the server accepts the report, at
                        // the current epoch milliseconds plus timeBeforeRecall.
                        ReportSharedPref(applicationContext)
                            .setTimerReport(System.currentTimeMillis() + FormConfig().timeBeforeRecall())
                        onSuccess?.invoke(response.code(), response.body())
                    }
                    (response.code() == 400) -> {
                        // Retrofit puts the payload of an error response in errorBody, not body.
                        onNotValid?.invoke(response.code(), response.errorBody())
                    }
                    (response.code() == 429) -> {
                        // The server's rate limit is passed on, but the local timer is left
                        // unchanged.
                        serverOnWait?.invoke(response.code(), response.errorBody())
                    }
                    else -> {
                        onFailure?.invoke(response.code(), response.errorBody())
                    }
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // There is no HTTP response here, so -1 and null stand for the missing status code
                // and body.
                onFailure?.invoke(-1, null)
            }

        }
    }


}

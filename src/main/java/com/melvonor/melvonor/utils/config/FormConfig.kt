/*
 * Lists the app's forms and the endpoint that shows them. Each Form constant holds one FormImpl
 * instance for the whole process. The companion lookups resolve a form from its display name, name
 * resource id, Countly name or Countly resource id. Any lookup with no match throws
 * IllegalArgumentException carrying the searched value. `getEndpointForm` wraps PROBLEM_REPORT in
 * a FormEndpoint.
 */
package com.melvonor.melvonor.utils.config

import android.content.Context
import com.melvonor.melvonor.endpoint.Endpoint
import com.melvonor.melvonor.endpoint.form.FormEndpoint
import com.melvonor.melvonor.endpoint.form.FormImpl
import com.melvonor.melvonor.endpoint.form.problemreport.FormProblemReport
import com.melvonor.melvonor.endpoint.form.problemreport.model.FormProblemReportConfigInterface

class FormConfig : FormProblemReportConfigInterface {
    companion object {
        private const val TAG = "FormConfig"

        @JvmStatic
        fun getEndpointForm(): ArrayList<Endpoint<*>> = arrayListOf(FormEndpoint(Form.PROBLEM_REPORT))
    }

    enum class Form(val instance: FormImpl<*>) {
        PROBLEM_REPORT(FormProblemReport()),;

        companion object {

            /**
             * Each form's resource is resolved through `ctx` before comparing, so `name` must
             * equal the string for the current locale exactly.
             */
            fun fromNameString(ctx: Context, name: String): Form =
                values().find { ctx.getString(it.instance.nameRes) == name }
                    ?: throw IllegalArgumentException(name)

            /**
             * Ids are compared directly without resolving resources; when nothing matches, the
             * message is the id as text, "null" for a null argument.
             */
            fun fromNameRes(nameRes: Int?): Form =
                values().find { it.instance.nameRes == nameRes }
                    ?: throw IllegalArgumentException(nameRes.toString())

            fun fromCountlyString(ctx: Context, countly: String): Form =
                values().find { ctx.getString(it.instance.countlyNameRes) == countly }
                    ?: throw IllegalArgumentException(countly)

            fun fromCountlyRes(countlyRes: Int?): Form =
                values().find { it.instance.countlyNameRes == countlyRes }
                    ?: throw IllegalArgumentException(countlyRes.toString())
        }
    }
}

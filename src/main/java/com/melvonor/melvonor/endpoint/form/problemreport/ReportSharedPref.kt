/*
 * Stores the next time a problem report may be sent in a private SharedPreferences file, using
 * PREF_REPORT as both the file name and the key.
 */
package com.melvonor.melvonor.endpoint.form.problemreport

import android.content.Context
import android.content.SharedPreferences

class ReportSharedPref(context: Context) {

    companion object {
        const val TAG = "ReportSharedPref"
        const val PREF_REPORT = "PREF_REPORT"
    }

    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences(PREF_REPORT, Context.MODE_PRIVATE)

    /**
     * Returns 0 when nothing is stored, which sendForm treats as no wait pending.
     */
    fun getTimerReport(): Long = sharedPreferences
        .getLong(PREF_REPORT, 0)

    /**
     * apply writes to disk in the background, but reads in this process see the new value at once.
     */
    fun setTimerReport(value: Long) {
        sharedPreferences
            .edit()
            .putLong(PREF_REPORT, value)
            .apply()
    }

    fun deleteTimerReport() = sharedPreferences
        .edit()
        .remove(PREF_REPORT)
        .apply()

    /**
     * Clears the whole file, where PREF_REPORT is the only key written here.
     */
    fun clear() {
        sharedPreferences
            .edit()
            .clear()
            .apply()
    }

}

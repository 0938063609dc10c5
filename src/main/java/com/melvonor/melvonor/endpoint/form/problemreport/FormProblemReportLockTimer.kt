/*
 * Restores the submit button's accent tint when the lock ends. This happens either when the
 * countdown finishes or, earlier, on a one-second tick once the current time passes the lock end
 * stored by ReportSharedPref. The stored end is re-read on every tick, so a changed value takes
 * effect within about a second.
 */
package com.melvonor.melvonor.endpoint.form.problemreport

import android.content.res.ColorStateList
import android.os.CountDownTimer

import androidx.core.content.ContextCompat

import com.melvonor.melvonor.R
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton

class FormProblemReportLockTimer(private val button: ExtendedFloatingActionButton, duration: Long) : CountDownTimer(duration, 1000) {
    override fun onFinish() {
        button.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(button.context, R.color.colorAppThemeAccent))
    }

    override fun onTick(millisUntilFinished: Long) {
        val current = System.currentTimeMillis()
        val timerEnd = ReportSharedPref(button.context).getTimerReport()
        // unlock as soon as the stored lock time has passed
        if (current > timerEnd) {
            button.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(button.context, R.color.colorAppThemeAccent))
            // CountDownTimer does not call onFinish after cancel(), which is why the tint is also
            // set just above.
            cancel()
        }
    }
}

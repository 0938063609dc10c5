/*
 * Shows a warning popup that cannot be cancelled, but only while a reminder checkbox is unchecked.
 * The checkbox is built once, when the object is created. It takes its starting state from the
 * "PREF_USER" preferences and writes every toggle back there, so the choice persists. run() checks
 * the checkbox, then moves that same checkbox into a fresh layout inside each dialog it shows.
 */
package com.melvonor.melvonor.endpoint.form.problemreport

import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog

import com.melvonor.melvonor.R
import com.melvonor.melvonor.endpoint.form.FormFragment
import com.melvonor.melvonor.utils.Tools

/**
 * requireContext() throws if the fragment is not attached, so this object must be created only
 * while the fragment is attached.
 */
class FormProblemReportDialog(val fmt: FormFragment) : ContextWrapper(fmt.requireContext()), Runnable {

  companion object {
    private val TAG: String = FormProblemReportDialog::class.java.simpleName

    const val FORM_PROBLEM_REPORT_DISPLAY_POPUP = "FORM_PROBLEM_REPORT_DISPLAY_POPUP"
  }

  /**
   * Must stay declared above reminderView, because the checkbox initializer reads it and Kotlin
   * runs property initializers in declaration order.
   */
  val userPrefs: SharedPreferences = getSharedPreferences("PREF_USER", Context.MODE_PRIVATE)

  val reminderView: CheckBox = CheckBox(this)
      .also { checkbox ->
        with(LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)){
          setMargins(Tools.dpToPx(checkbox.resources, 16F).toInt(),
                     Tools.dpToPx(checkbox.resources, 16F).toInt(),
                     Tools.dpToPx(checkbox.resources, 16F).toInt(),
                     0)
          checkbox.layoutParams = this
        }
        // Defaults to false when the key has never been stored, so the popup shows on first use.
        checkbox.isChecked = userPrefs.getBoolean(FORM_PROBLEM_REPORT_DISPLAY_POPUP, false)
        checkbox.setText(R.string.form_problem_report_warning_popup_remind)
        checkbox.setOnCheckedChangeListener { _, isChecked ->
          userPrefs.edit()
            .putBoolean(FORM_PROBLEM_REPORT_DISPLAY_POPUP, isChecked)
            .apply()
        }
      }

  override fun run() {
    if (!reminderView.isChecked) {
      AlertDialog.Builder(this)
        .setCancelable(false)
        .setMessage(R.string.form_problem_report_warning_popup_message)
        .setView(LinearLayout(this)
                   .also { linearLayout ->
                     linearLayout.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                     (reminderView.parent as? ViewGroup)?.removeView(reminderView)
                     linearLayout.addView(reminderView)
                   })
        .setPositiveButton(android.R.string.ok) { _, _ ->}
        .show()
    }
  }
}

/*
 * Turns an activity's launch request into a dialog, picking a dialog fragment from either the
 * intent's serialized extras or a notification type with a JSON body, and shows it under one
 * fragment tag. When no dialog is shown, the hosting activity is finished, except for
 * rule-planning requests, which leave the activity open.
 */
package com.melvonor.melvonor.utils.wrapper

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment

import com.melvonor.melvonor.endpoint.fcm.FcmDialog
import com.melvonor.melvonor.endpoint.fcm.model.FcmObject
import com.melvonor.melvonor.endpoint.planning.PlanningDialog
import com.melvonor.melvonor.endpoint.planning.worker.ObjectPlanningUpdate
import com.melvonor.melvonor.utils.DialogActivityWrapperInterface
import com.google.gson.Gson

class DialogActivityWrapper : DialogActivityWrapperInterface {
    companion object {
        private const val TAG = "DialogActivityWrapper"
        private const val PLANNING = "planning"
        const val RULE_PLANNING = "rule_planning"
        private const val FCM = "fcm"
        const val GRADES = "grades"
    }

    override fun newInstanceDialog(activity: AppCompatActivity) {
        var dialog: DialogFragment? = null
        when {
            // The FCM extra is checked first, so an intent carrying both extras opens only the FCM
            // dialog.
            activity.intent.getSerializableExtra(FCM) != null -> {
                dialog = FcmDialog.newInstance(activity.intent.getSerializableExtra(FCM) as FcmObject, false)
            }
            activity.intent.getSerializableExtra(PLANNING) != null -> {
                dialog = PlanningDialog.newInstance(activity.intent.getSerializableExtra(PLANNING) as ObjectPlanningUpdate)
            }
        }

        // show returns Unit, so the run block executes only when no dialog was built.
        dialog?.show(activity.supportFragmentManager, TAG) ?: run {
            if (activity.intent.getSerializableExtra(RULE_PLANNING) == null) {
                activity.finish()
            }
        }
    }

    override fun notificationCenterDialog(activity: AppCompatActivity, type: String?, jsonStr: String?) {
        val mapper = Gson()

        (when (type) {
            PLANNING -> PlanningDialog.newInstance(mapper.fromJson(jsonStr, ObjectPlanningUpdate::class.java))
            else -> null
        })?.show(activity.supportFragmentManager, TAG) ?: run {
            // Only the planning type yields a dialog, so any other type, null included, reaches
            // here and finishes the activity unless it equals the rule-planning key.
            if (type != RULE_PLANNING) {
                activity.finish()
            }
        }
    }
}

/*
 * Declares what each form type supplies: a data value of type T, two resource ids for its names, a
 * builder that turns rows into a list of FormViewHolder under a parent view, and handlers for
 * submit, camera, permission, activity results and the bottom app bar. Each handler receives the
 * FormFragment it serves.
 */
package com.melvonor.melvonor.endpoint.form

import android.content.Intent
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.ActivityResult
import androidx.fragment.app.FragmentManager

import com.melvonor.melvonor.endpoint.form.view.FormViewHolder
import com.google.android.material.bottomappbar.BottomAppBar

import java.util.ArrayList

abstract class FormImpl<T>() {

    abstract val nameRes: Int
    abstract val countlyNameRes: Int
    abstract val data: T
    /**
     * Kotlin evaluates this as the default for force at each generateForm call, so changing it
     * changes what later calls get when force is omitted.
     */
    var notSaveDataOnNavigation: Boolean = true
    /**
     * One list is created per instance, and as a val its reference never changes; only its
     * contents can.
     */
    val currentForm: ArrayList<FormViewHolder> = ArrayList()

    abstract fun generateForm(fragmentManager: FragmentManager, parent: ViewGroup, force: Boolean = notSaveDataOnNavigation) : ArrayList<FormViewHolder>

    abstract fun onViewCreated(fmt: FormFragment)

    abstract fun submit(fmt: FormFragment, view: View)

    abstract fun requestCameraResult(fmt: FormFragment, result: ActivityResult)

    abstract fun onActivityResult(fmt: FormFragment, requestCode: Int, resultCode: Int, intent: Intent?)

    abstract fun onRequestPermissionsResult(
        fmt: FormFragment,
        reqCode: Int,
        perms: Array<out String>,
        grantRes: IntArray
    )

    abstract fun requestCameraPermissionResult(fmt: FormFragment, granted: Boolean)

    abstract fun requestLocationPermissionResult(fmt: FormFragment, granted: Boolean)

    abstract fun createMenuItemOnBottomAppBar(fmt: FormFragment, bottomAppBar: BottomAppBar)
}

/*
 * Base for form rows held as plain objects. It inflates a layout using parent only for layout
 * params, so the caller must add itemView to parent itself. Subclasses override dataCollector to
 * supply their row's key and value.
 */
package com.melvonor.melvonor.endpoint.form.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

abstract class FormViewHolder(
    var parent: ViewGroup,
    @LayoutRes resource: Int
) {
    companion object {
        private val TAG = FormViewHolder::class.java.simpleName

        const val INVALID_TYPE = -1

        const val NO_ID: Long = -1
    }

    /**
     * The view associated with this ViewHolder, inflated from the given layout into [parent]
     */
    val itemView: View = LayoutInflater.from(parent.context).inflate(resource, parent, false)

    /**
     * This is ViewGroup.indexOfChild, so it is -1 until itemView has been added to parent.
     */
    val layoutPosition get() = parent.indexOfChild(itemView)

    /**
     * These hold the NO_ID and INVALID_TYPE sentinels until a caller assigns real values.
     */
    var itemId: Long = NO_ID

    var itemViewType: Int = INVALID_TYPE

    /* *************************************************************************************************
     * View properties
     **************************************************************************************************/

    open var dataCollector: FormViewHolderDataCollector<*, *>? = null
}

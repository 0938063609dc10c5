/*
 * Provides an empty spacer in the form and exposes its size and visibility as properties over a
 * Space view. Its data collector gives null for both key and value.
 */
package com.melvonor.melvonor.endpoint.form.view

import android.view.ViewGroup
import android.widget.Space

import com.melvonor.melvonor.R

class FormSpaceHolder(parent: ViewGroup): FormViewHolder(parent, R.layout.form_space) {

    companion object {
        private const val TAG = "FormSpaceHolder"
    }

    val formSpace: Space = itemView.findViewById(R.id.form_space)

    override var dataCollector: FormViewHolderDataCollector<*, *>? =
        object : FormViewHolderDataCollector<Void?, Void?> {
            override fun key(): Void? = null
            override fun value(): Void? = null
        }

    /**
     * The getter returns the laid-out width, which is 0 before the first layout and can differ
     * from the last value set. The setter changes the width only when layout params already exist.
     */
    var width: Int
        get() = formSpace.width
        set(value) {
            formSpace.layoutParams?.width = value
        }

    var height: Int
        get() = formSpace.height
        set(value) {
            formSpace.layoutParams?.height = value
        }

    var visibility: Int
        get() = formSpace.visibility
        set(value) {
            formSpace.visibility = value
        }
}

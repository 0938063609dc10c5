/*
 * Shows static text in a form by mapping text, alignment, typeface style, compound drawables and
 * text appearance directly onto one MaterialTextView. Its data collector returns null for both key
 * and value, so an entry taken from this holder is null to null.
 */
package com.melvonor.melvonor.endpoint.form.view

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.ViewGroup
import androidx.annotation.StyleRes
import com.melvonor.melvonor.R
import com.google.android.material.textview.MaterialTextView

class FormTextViewViewHolder(parent: ViewGroup) :
    FormViewHolder(parent, R.layout.form_text) {

    companion object {
        private val TAG = FormTextViewViewHolder::class.java.simpleName
    }

    val formTextView = itemView.findViewById<MaterialTextView>(R.id.form_textview)

    override var dataCollector: FormViewHolderDataCollector<*, *>? =
        object : FormViewHolderDataCollector<Nothing?, Nothing?> {
            override fun key(): Nothing? = null

            override fun value(): Nothing? = null
        }

    var text: String
        get() = formTextView.text.toString()
        set(value) {
            formTextView.text = value
        }

    var textAlignment: Int
        get() = formTextView.textAlignment
        set(value) {
            formTextView.textAlignment = value
        }

    var typefaceStyle: Int
        get() = formTextView.typeface.style
        set(value) {
            // Creates a typeface from the current one with the requested style. Passing the style
            // again lets the view fake bold or italic when the typeface lacks them.
            formTextView.setTypeface(Typeface.create(formTextView.typeface, value), value)
        }

    /**
     * compoundDrawablesRelative is ordered start, top, end, bottom. Each setter passes null for
     * the other three positions, so setting drawableStart and then drawableEnd leaves only the end
     * drawable.
     */
    var drawableStart: Drawable?
        get() = formTextView.compoundDrawablesRelative[0]
        set(value) {
            formTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(value, null, null, null)
        }

    var drawableTop: Drawable?
        get() = formTextView.compoundDrawablesRelative[1]
        set(value) {
            formTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, value, null, null)
        }

    var drawableEnd: Drawable?
        get() = formTextView.compoundDrawablesRelative[2]
        set(value) {
            formTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, value, null)
        }

    var drawableBottom: Drawable?
        get() = formTextView.compoundDrawablesRelative[3]
        set(value) {
            formTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, value)
        }

    fun textAppearance(@StyleRes res: Int) {
        // API 23 and above need only the style resource, while older versions use the overload
        // that also takes a context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            formTextView.setTextAppearance(res)
        } else {
            formTextView.setTextAppearance(formTextView.context, res)
        }
    }
}

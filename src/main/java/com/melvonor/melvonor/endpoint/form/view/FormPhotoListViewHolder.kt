/*
 * Shows a horizontal row of photo tiles in a form and keeps the list of FormPhotoViewHolder in
 * step with the child views of a LinearLayout. Each add or remove, whether through
 * addViewHolder/removeViewHolder or the unary plus and minus operators, changes both the list and
 * the layout, then redraws the counter label. The counter reads "count/max" and turns to the theme
 * error color once count exceeds max. Setting a positive counterMaxLength turns the counter on.
 * The error label is shown only for a non-blank message.
 */
package com.melvonor.melvonor.endpoint.form.view

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.melvonor.melvonor.R
import com.melvonor.melvonor.kotlin.extension.isNotNullOrBlank
import com.melvonor.melvonor.utils.Tools
import com.google.android.material.textview.MaterialTextView

class FormPhotoListViewHolder(parent: ViewGroup): FormViewHolder(parent, R.layout.form_photos) {

    companion object {
        private const val TAG = "FormPhotoListViewHolder"
    }

    val formHorizontalScrollView: HorizontalScrollView =
        itemView.findViewById(R.id.form_horizontal_scrollview_photos)
    val formLinearLayout: LinearLayout = itemView.findViewById(R.id.form_linear_layout_photos)
    val formMaterialTextViewError: MaterialTextView =
        itemView.findViewById(R.id.form_photos_error)

    val formMaterialTextViewCounter: MaterialTextView =
        itemView.findViewById(R.id.form_photos_counter)

    /**
     * Holds tiles in the order they were added, which is also their order in formLinearLayout and
     * in bitmaps.
     */
    val formPhotosVHList:ArrayList<FormPhotoViewHolder> = arrayListOf()

    val viewGroup: LinearLayout = formLinearLayout

    var isCounterEnabled: Boolean = false
        set(value) {
            field = value
            updateCounter()
        }

    /**
     * A value of 0 or less turns the counter off. The enabled flag is set before the field, so the
     * redraw it triggers still uses the old max, and the last updateCounter call redraws with the
     * new max. For example, a max of 5 with 6 tiles shows "6/5" in the error color.
     */
    var counterMaxLength: Int = -1
        set(value) {
            isCounterEnabled = value > 0
            field = value
            updateCounter()
        }

    /**
     * Reads each tile's current drawable on every access, so it includes any rotations made since
     * the tile was added.
     */
    val bitmaps get() = formPhotosVHList.map { it.bitmap }

    /**
     * These are member extensions, so +vh and -vh only compile where this holder is in scope as a
     * receiver, for example inside apply.
     */
    operator fun FormPhotoViewHolder.unaryPlus() = addViewHolder(this)
    operator fun FormPhotoViewHolder.unaryMinus() = removeViewHolder(this)
    fun addViewHolder(vh: FormPhotoViewHolder){
        formPhotosVHList.add(vh)
        formLinearLayout.addView(vh.itemView)
        updateCounter()
    }

    fun addViewHolders(vararg vhs: FormPhotoViewHolder){
        vhs.forEach {
            addViewHolder(it)
        }
    }

    fun removeViewHolder(vh: FormPhotoViewHolder){
        formPhotosVHList.remove(vh)
        formLinearLayout.removeView(vh.itemView)
        updateCounter()
    }

    fun removeViewHolders(vararg vhs: FormPhotoViewHolder){
        vhs.forEach {
            removeViewHolder(it)
        }
    }

    /**
     * Called after every list change and counter setting so the label never shows a stale count.
     * When the counter is off it is GONE and takes no space.
     */
    private fun updateCounter(){
        formMaterialTextViewCounter.run {
            if (isCounterEnabled){
                visibility = View.VISIBLE
                text = "${formPhotosVHList.size}/$counterMaxLength"
                textAlignment = View.TEXT_ALIGNMENT_TEXT_END
                setTextColor(
                    if (formPhotosVHList.size <= counterMaxLength) Color.DKGRAY
                    else Tools.colorAttribute(this.context, R.attr.colorError)
                )
            }else{
                visibility = View.GONE
            }
        }
    }

    fun setErrorText(res: Int) {
        setErrorText(formMaterialTextViewError.context.getString(res))
    }

    /**
     * Null, empty and whitespace-only messages all hide the label.
     */
    fun setErrorText(msg: String?) {
        formMaterialTextViewError.run {
            if (msg.isNotNullOrBlank()) {
                visibility = View.VISIBLE
                text = msg
            } else {
                visibility = View.GONE
            }
        }
    }
}

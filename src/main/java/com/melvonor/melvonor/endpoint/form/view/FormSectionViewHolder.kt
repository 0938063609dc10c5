/*
 * Groups other form holders inside one LinearLayout and keeps formSectionVHList in step with that
 * layout's children on every add and remove. The padding helpers convert dp to pixels and set
 * relative padding. The one-sided helpers keep the current padding on the sides they do not set.
 */
package com.melvonor.melvonor.endpoint.form.view

import android.view.ViewGroup
import android.widget.LinearLayout

import com.melvonor.melvonor.R
import com.melvonor.melvonor.utils.Tools

class FormSectionViewHolder(parent: ViewGroup): FormViewHolder(parent, R.layout.form_section) {

    companion object {
        private const val TAG = "FormSectionViewHolder"
    }

    val formSectionContainer: LinearLayout = itemView.findViewById(R.id.form_section_container)

    /**
     * Holders of any FormViewHolder subtype can be mixed here, so sections can nest other
     * sections.
     */
    val formSectionVHList:ArrayList<FormViewHolder> = arrayListOf()

    val viewGroup: LinearLayout = formSectionContainer

    /**
     * Only an add operator is declared. Removal must go through removeViewHolder.
     */
    operator fun FormViewHolder.unaryPlus() = addViewHolder(this)

    fun <VH: FormViewHolder> addViewHolder(vh: VH){
        formSectionVHList.add(vh)
        formSectionContainer.addView(vh.itemView)
    }

    fun <VH: FormViewHolder> addViewHolders(vararg vhs: VH){
        vhs.forEach {
            addViewHolder(it)
        }
    }

    fun <VH: FormViewHolder> removeViewHolder(vh: VH){
        formSectionVHList.remove(vh)
        formSectionContainer.removeView(vh.itemView)
    }

    fun <VH: FormViewHolder> removeViewHolders(vararg vhs: VH){
        vhs.forEach {
            removeViewHolder(it)
        }
    }

    /**
     * Applies the same value to all four sides. The converted value is truncated by toInt, so a
     * fractional pixel result is rounded down.
     */
    fun padding(dp: Float){
        val adjusted = Tools.dpToPx(formSectionContainer.resources, dp).toInt()
        formSectionContainer.setPaddingRelative(adjusted, adjusted, adjusted, adjusted)
    }

    /**
     * Start and end are relative sides, so in a right-to-left layout start is the right edge.
     */
    fun paddingHorizontal(dp: Float){
        val top = formSectionContainer.paddingTop
        val bottom = formSectionContainer.paddingBottom
        val adjusted = Tools.dpToPx(formSectionContainer.resources, dp).toInt()
        formSectionContainer.setPaddingRelative(adjusted, top, adjusted, bottom)
    }

    fun paddingVertical(dp: Float){
        val start = formSectionContainer.paddingStart
        val end = formSectionContainer.paddingEnd
        val adjusted = Tools.dpToPx(formSectionContainer.resources, dp).toInt()
        formSectionContainer.setPaddingRelative(start, adjusted, end, adjusted)
    }
}

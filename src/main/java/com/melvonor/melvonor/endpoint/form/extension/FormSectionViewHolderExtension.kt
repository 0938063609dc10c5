/*
 * Mirrors the list builders inside a section. Each call builds a holder under parent and runs
 * block on it via apply. The finished holder is handed to unary plus in the section's scope
 * instead of ArrayList.add. A section's children therefore come out in call order. Because section
 * is offered here too, sections can nest to any depth.
 */
package com.melvonor.melvonor.endpoint.form.extension

import android.view.ViewGroup

import androidx.fragment.app.FragmentManager

import com.melvonor.melvonor.endpoint.form.view.FormDatePickerViewHolder
import com.melvonor.melvonor.endpoint.form.view.FormDecimalPickerViewHolder
import com.melvonor.melvonor.endpoint.form.view.FormNumberPickerViewHolder
import com.melvonor.melvonor.endpoint.form.view.FormPhotoListViewHolder
import com.melvonor.melvonor.endpoint.form.view.FormPhotoViewHolder
import com.melvonor.melvonor.endpoint.form.view.FormSectionViewHolder
import com.melvonor.melvonor.endpoint.form.view.FormSpaceHolder
import com.melvonor.melvonor.endpoint.form.view.FormStringPickerViewHolder
import com.melvonor.melvonor.endpoint.form.view.FormTextInputAreaViewHolder
import com.melvonor.melvonor.endpoint.form.view.FormTextInputViewHolder
import com.melvonor.melvonor.endpoint.form.view.FormTextViewViewHolder
import com.melvonor.melvonor.endpoint.form.view.FormTimePickerViewHolder

/**
 * As on the list, date and time rows need a FragmentManager alongside the parent.
 */
fun FormSectionViewHolder.datePicker(fragmentManager: FragmentManager, parent: ViewGroup, block: FormDatePickerViewHolder.() -> Unit) {
    +FormDatePickerViewHolder(fragmentManager, parent).apply(block)
}

fun FormSectionViewHolder.decimalPicker(parent: ViewGroup, block: FormDecimalPickerViewHolder.() -> Unit) {
    +FormDecimalPickerViewHolder(parent).apply(block)
}

fun FormSectionViewHolder.numberPicker(parent: ViewGroup, block: FormNumberPickerViewHolder.() -> Unit) {
    +FormNumberPickerViewHolder(parent).apply(block)
}

/**
 * The photo list is built here, and the list builder's photo calls then fill it, giving section,
 * photo list, photo.
 */
fun FormSectionViewHolder.photoList(parent: ViewGroup, block: FormPhotoListViewHolder.() -> Unit) {
    +FormPhotoListViewHolder(parent).apply(block)
}

fun FormSectionViewHolder.photo(parent: ViewGroup, block: FormPhotoViewHolder.() -> Unit) {
    +FormPhotoViewHolder(parent).apply(block)
}

/**
 * The inner section's block runs with the inner section as receiver, so its children attach there,
 * not to the outer section.
 */
fun FormSectionViewHolder.section(parent: ViewGroup, block: FormSectionViewHolder.() -> Unit) {
    +FormSectionViewHolder(parent).apply(block)
}

fun FormSectionViewHolder.space(parent: ViewGroup, block: FormSpaceHolder.() -> Unit) {
    +FormSpaceHolder(parent).apply(block)
}

fun FormSectionViewHolder.stringPicker(parent: ViewGroup, block: FormStringPickerViewHolder.() -> Unit) {
    +FormStringPickerViewHolder(parent).apply(block)
}

fun FormSectionViewHolder.textInputArea(parent: ViewGroup, block: FormTextInputAreaViewHolder.() -> Unit) {
    +FormTextInputAreaViewHolder(parent).apply(block)
}

fun FormSectionViewHolder.textInput(parent: ViewGroup, block: FormTextInputViewHolder.() -> Unit) {
    +FormTextInputViewHolder(parent).apply(block)
}

fun FormSectionViewHolder.textView(parent: ViewGroup, block: FormTextViewViewHolder.() -> Unit) {
    +FormTextViewViewHolder(parent).apply(block)
}

/**
 * This is the last builder. Like datePicker, it requires the FragmentManager and adds the holder
 * only after its block finishes.
 */
fun FormSectionViewHolder.timePicker(fragmentManager: FragmentManager, parent: ViewGroup, block: FormTimePickerViewHolder.() -> Unit) {
    +FormTimePickerViewHolder(fragmentManager, parent).apply(block)
}

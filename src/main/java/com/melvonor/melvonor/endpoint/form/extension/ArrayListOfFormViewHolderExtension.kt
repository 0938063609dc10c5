/*
 * Gives a small builder language for filling an ArrayList of FormViewHolder, one call per row.
 * Each call constructs a holder under parent and runs the caller's block on it through apply. Only
 * then does it append the holder, so the list holds each holder already configured, in call order.
 * Nothing is returned, and the list itself is the result.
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
import com.melvonor.melvonor.endpoint.form.view.FormViewHolder

import java.util.ArrayList

/**
 * Date and time rows also take a FragmentManager for their holders; all the other rows need only
 * the parent ViewGroup.
 */
fun ArrayList<FormViewHolder>.datePicker(fragmentManager: FragmentManager, parent: ViewGroup, block: FormDatePickerViewHolder.() -> Unit) {
    // The block runs before add, so code in the block sees a holder that is not in the list yet.
    // For example, calling textInput and then datePicker yields index 0 text input and index 1
    // date picker.
    this.add(FormDatePickerViewHolder(fragmentManager, parent).apply(block))
}

fun ArrayList<FormViewHolder>.decimalPicker(parent: ViewGroup, block: FormDecimalPickerViewHolder.() -> Unit) {
    this.add(FormDecimalPickerViewHolder(parent).apply(block))
}

fun ArrayList<FormViewHolder>.numberPicker(parent: ViewGroup, block: FormNumberPickerViewHolder.() -> Unit) {
    this.add(FormNumberPickerViewHolder(parent).apply(block))
}

fun ArrayList<FormViewHolder>.photoList(parent: ViewGroup, block: FormPhotoListViewHolder.() -> Unit) {
    this.add(FormPhotoListViewHolder(parent).apply(block))
}

fun ArrayList<FormViewHolder>.photo(parent: ViewGroup, block: FormPhotoViewHolder.() -> Unit) {
    this.add(FormPhotoViewHolder(parent).apply(block))
}

/**
 * A section is added as a single row. Its children go into the section itself through the section
 * builders, not into this list.
 */
fun ArrayList<FormViewHolder>.section(parent: ViewGroup, block: FormSectionViewHolder.() -> Unit) {
    this.add(FormSectionViewHolder(parent).apply(block))
}

/**
 * A space row is also built with a block, so it is configured the same way as the other rows.
 */
fun ArrayList<FormViewHolder>.space(parent: ViewGroup, block: FormSpaceHolder.() -> Unit) {
    this.add(FormSpaceHolder(parent).apply(block))
}

fun ArrayList<FormViewHolder>.stringPicker(parent: ViewGroup, block: FormStringPickerViewHolder.() -> Unit) {
    this.add(FormStringPickerViewHolder(parent).apply(block))
}

fun ArrayList<FormViewHolder>.textInputArea(parent: ViewGroup, block: FormTextInputAreaViewHolder.() -> Unit) {
    this.add(FormTextInputAreaViewHolder(parent).apply(block))
}

fun ArrayList<FormViewHolder>.textInput(parent: ViewGroup, block: FormTextInputViewHolder.() -> Unit) {
    this.add(FormTextInputViewHolder(parent).apply(block))
}

fun ArrayList<FormViewHolder>.textView(parent: ViewGroup, block: FormTextViewViewHolder.() -> Unit) {
    this.add(FormTextViewViewHolder(parent).apply(block))
}

/**
 * This mirrors datePicker: the FragmentManager is passed to the holder's constructor, and the row
 * is added after block runs.
 */
fun ArrayList<FormViewHolder>.timePicker(fragmentManager: FragmentManager, parent: ViewGroup, block: FormTimePickerViewHolder.() -> Unit) {
    this.add(FormTimePickerViewHolder(fragmentManager, parent).apply(block))
}

/*
 * Lets a photo list receive nested photo holders, each one configured by its block before unary
 * plus adds it.
 */
package com.melvonor.melvonor.endpoint.form.extension

import android.view.ViewGroup

import com.melvonor.melvonor.endpoint.form.view.FormPhotoListViewHolder
import com.melvonor.melvonor.endpoint.form.view.FormPhotoViewHolder

fun FormPhotoListViewHolder.photo(parent: ViewGroup, block: FormPhotoViewHolder.() -> Unit) {
    +FormPhotoViewHolder(parent).apply(block)
}

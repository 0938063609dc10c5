/*
 * Limits the photo list to one photo and attaches a PicturesDataCollector, which rejects more
 * bitmaps than that limit while the counter is enabled.
 */
package com.melvonor.melvonor.endpoint.form.problemreport

import com.melvonor.melvonor.endpoint.form.view.FormPhotoListViewHolder

object PhotoListConfig : (FormPhotoListViewHolder) -> Unit {

    override fun invoke(photoList: FormPhotoListViewHolder) {

        with(photoList) {

            counterMaxLength = 1
            dataCollector = PicturesDataCollector(this)
        }
    }
}

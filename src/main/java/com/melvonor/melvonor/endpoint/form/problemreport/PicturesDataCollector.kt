/*
 * Collects the photo list's bitmaps as the "pictures" entry, each one resized, compressed to PNG
 * and wrapped in a base64 data URI string.
 */
package com.melvonor.melvonor.endpoint.form.problemreport

import android.graphics.Bitmap
import android.util.Base64
import com.melvonor.melvonor.endpoint.form.view.FormPhotoListViewHolder
import com.melvonor.melvonor.endpoint.form.view.FormViewHolderDataCollector
import com.melvonor.melvonor.kotlin.extension.resize
import java.io.ByteArrayOutputStream

class PicturesDataCollector(private val photoList: FormPhotoListViewHolder) : FormViewHolderDataCollector<String, List<String>> {

    override fun key(): String = "pictures"

    override fun value(): List<String> {

        // With the limit of 1 from PhotoListConfig, two bitmaps throw while one or none pass, and
        // an empty list yields an empty result. The check is skipped when the counter is disabled.
        if (photoList.isCounterEnabled && photoList.bitmaps.size > photoList.counterMaxLength)
            throw UnsupportedOperationException("Length must be under ${photoList.counterMaxLength}")

        // PNG is lossless, so the quality of 100 has no effect; Base64.DEFAULT output contains
        // line breaks, and these end up inside the data URI.
        return photoList.bitmaps.map {
            ByteArrayOutputStream().also { stream ->

                it.resize(800).compress(Bitmap.CompressFormat.PNG, 100, stream)
            }.let {

                "data:image/png;base64," + Base64.encodeToString(it.toByteArray(), Base64.DEFAULT)
            }
        }
    }
}

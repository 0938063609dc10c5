/*
 * Shows one photo tile in a form with an image, a remove button and a rotate button. The bitmap
 * property reads from the image view's current drawable and writes by handing the bitmap to
 * GlideUtils, which loads it into the view. Each press of rotate reads the current bitmap, builds
 * a copy turned 90 degrees clockwise and writes it back. The caller supplies the remove behavior
 * through removeAction.
 */
package com.melvonor.melvonor.endpoint.form.view

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup

import com.melvonor.melvonor.R
import com.melvonor.melvonor.utils.image.glide.GlideUtils
import com.google.android.material.button.MaterialButton
import com.google.android.material.imageview.ShapeableImageView

class FormPhotoViewHolder(parent: ViewGroup): FormViewHolder(parent, R.layout.form_photo_item) {

    companion object {
        private const val TAG = "FormPhotoViewHolder"
    }

    val formButtonRemovePhotos: MaterialButton =
        itemView.findViewById(R.id.form_button_remove_photos)
    val formButtonRotatePhotos: MaterialButton =
        itemView.findViewById(R.id.form_button_rotate_photos)
    val formShapeableImageviewPhotos: ShapeableImageView =
        itemView.findViewById(R.id.form_shapeable_imageview_photos)

    /**
     * The getter expects the view to hold a BitmapDrawable. If it holds no drawable or another
     * drawable type, the cast throws. The setter keeps no backing field.
     */
    var bitmap: Bitmap
        get() = (formShapeableImageviewPhotos.drawable as BitmapDrawable).bitmap
        set(value) {
            GlideUtils(formShapeableImageviewPhotos.context, value)
                .loadImage(formShapeableImageviewPhotos)
        }

    var removeAction: View.OnClickListener? = null
        set(value) {
            field = value
            formButtonRemovePhotos.setOnClickListener(value)
        }

    init {
        formButtonRotatePhotos.setOnClickListener {
            val source = bitmap
            val width = source.width
            val height = source.height
            val matrix = Matrix()
            matrix.postRotate(90f)
            // The output swaps the dimensions, so a 400x300 source becomes 300x400. Passing true
            // filters the pixels while they are transformed.
            bitmap = Bitmap.createBitmap(source, 0, 0, width, height, matrix, true)
        }
    }
}

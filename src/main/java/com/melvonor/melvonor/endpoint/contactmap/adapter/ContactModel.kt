package com.melvonor.melvonor.endpoint.contactmap.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import com.google.android.gms.maps.model.LatLng

/**
 * One campus of the contact page: its name, picture, map position and contact rows.
 */
class ContactModel(val name: String, val picture: Drawable?, val position: LatLng, val rows: ArrayList<ContactRowModel>) {

    /**
     * A contact row: icon and text. A tap runs each action with the row's text.
     */
    class ContactRowModel(@DrawableRes val icon: Int, val text: String, val actions: ArrayList<(Context, String) -> Unit>)
}

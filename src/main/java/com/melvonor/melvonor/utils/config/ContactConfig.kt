/*
 * Provides the contact section's data. It wraps a Context so it can reach resources for the campus
 * image. The companion returns the contact endpoint list without needing an instance.
 * `getContacts` builds one campus entry holding an image, map coordinates and a single address row
 * whose action comes from `ContactUtils.textToMaps()`.
 */
package com.melvonor.melvonor.utils.config

import android.content.Context
import android.content.ContextWrapper
import androidx.core.content.res.ResourcesCompat
import com.melvonor.melvonor.R
import com.melvonor.melvonor.endpoint.Endpoint
import com.melvonor.melvonor.endpoint.contactmap.ContactEndpoint
import com.melvonor.melvonor.endpoint.contactmap.adapter.ContactModel
import com.melvonor.melvonor.endpoint.contactmap.adapter.ContactUtils
import com.google.android.gms.maps.model.LatLng

class ContactConfig(base: Context?) : ContextWrapper(base) {

    companion object {
        private const val TAG = "ContactConfig"

        @JvmStatic
        fun getEndpointContact(): ArrayList<Endpoint<*>> = arrayListOf<Endpoint<*>>(ContactEndpoint())
    }

    /**
     * Builds a new list on every call. `resources` is read through the wrapped context, so the
     * instance must be created with a non-null base before calling this.
     */
    fun getContacts() = arrayListOf(
        ContactModel(
            "Campus Example",
            ResourcesCompat.getDrawable(resources, R.drawable.campus_ueve, null),
            LatLng(48.854092, 2.328374), arrayListOf(
                ContactModel.ContactRowModel(
                    R.drawable.ic_location_on_black_24dp,
                    "1, rue de l'Exemple - 75000 Paris",
                    arrayListOf(ContactUtils.textToMaps())
                )
            )
        )
    )
}

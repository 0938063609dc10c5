package com.melvonor.melvonor.endpoint.contactmap.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Actions of the contact rows.
 */
object ContactUtils {

    /**
     * Opens the row's text, an address, in a maps app: "geo:0,0?q=<address>" asks for a search of it.
     */
    @JvmStatic
    fun textToMaps(): (Context, String) -> Unit = { context, text ->
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(text))))
    }
}

/*
 * Carries the signature and barcode strings, an expires_in count and nested StudentCardAttributes,
 * as found under StudentCardResponse's "response" key.
 */
package com.melvonor.melvonor.endpoint.studentcard.adapter.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class StudentCardSignature (
    @SerializedName("signature")
    @Expose
    var signature: String? = null,

    @SerializedName("barcode")
    @Expose
    var barcode: String? = null,

    @SerializedName("expires_in")
    @Expose
    var expiresIn: Int? = 0,

    @SerializedName("attributes")
    @Expose
    var attributes: StudentCardAttributes? = null
) : Serializable

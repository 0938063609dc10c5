/*
 * Models the top-level JSON reply that Gson reads: a state string, a timestamp string and the
 * StudentCardSignature found under the "response" key.
 */
package com.melvonor.melvonor.endpoint.studentcard.adapter.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class StudentCardResponse (
    @SerializedName("state")
    @Expose
    var state: String? = null,

    @SerializedName("timestamp")
    @Expose
    var timestamp: String? = null,

    @SerializedName("response")
    @Expose
    var response: StudentCardSignature? = null
) : Serializable

/*
 * Holds the attributes object nested in a StudentCardSignature, as Gson maps it from JSON; each
 * field defaults to null and mor holds a list of strings.
 */
package com.melvonor.melvonor.endpoint.studentcard.adapter.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class StudentCardAttributes (
    @SerializedName("bir")
    @Expose
    var bir: String? = null,

    @SerializedName("exp")
    @Expose
    var exp: String? = null,

    @SerializedName("num")
    @Expose
    var num: String? = null,

    @SerializedName("yea")
    @Expose
    var yea: String? = null,

    @SerializedName("mor")
    @Expose
    var mor: List<String>? = null
) : Serializable

package com.melvonor.melvonor.endpoint.header.adapter

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The "response" object of the whoami answer as HeaderWhoamiEndpoint keeps it (value equality).
 */
data class HeaderWhoamiResponse(
    @Expose @SerializedName("firstname") val firstname: String? = null,
    @Expose @SerializedName("lastname") val lastname: String? = null,
    @Expose @SerializedName("program") val program: String? = null,
    @Expose @SerializedName("promotion") val promotion: String? = null,
    @Expose @SerializedName("picture") val picture: String? = null,
    @Expose @SerializedName("external_ids") val externalIds: ExternalIds? = null,
)

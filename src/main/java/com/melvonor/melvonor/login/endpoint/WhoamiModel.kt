/*
 * Holds the reply to a whoami request as Gson-mapped fields, with a nested Response carrying the
 * user's profile and tokens. Each JSON field lands in a private nullable property. A public getter
 * of the same base name turns a missing value into an empty string, an empty list or an empty
 * Response. Callers therefore never see null.
 */
package com.melvonor.melvonor.login.endpoint

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class WhoamiModel(
    @Expose @SerializedName("state") private val rawState: String? = null,
    @Expose @SerializedName("timestamp") private val rawTimestamp: String? = null,
    @Expose @SerializedName("response") private val rawResponse: Response? = null,
) {

    val state: String
        get() = rawState ?: ""

    val timestamp: String
        get() = rawTimestamp ?: ""

    /**
     * Not cached: when the field is absent, each read builds a new empty Response, so two reads
     * are not the same instance.
     */
    val response: Response
        get() = rawResponse ?: Response()

    /**
     * Uses the same raw-field and defaulting-getter pattern as the outer class, applied to every
     * profile field.
     */
    data class Response(
        @Expose @SerializedName("firstname") private val rawFirstname: String? = null,
        @Expose @SerializedName("lastname") private val rawLastname: String? = null,
        @Expose @SerializedName("program") private val rawProgram: String? = null,
        @Expose @SerializedName("picture") private val rawPicture: String? = null,
        @Expose @SerializedName("promotion") private val rawPromotion: String? = null,
        @Expose @SerializedName("token") private val rawToken: String? = null,
        @Expose @SerializedName("campus") private val rawCampus: String? = null,
        @Expose @SerializedName("school") private val rawSchool: String? = null,
        @Expose @SerializedName("groups") private val rawGroups: ArrayList<String>? = arrayListOf(),
        @Expose @SerializedName("server_id") private val rawServerId: String? = null,
        @Expose @SerializedName("id_token") private val rawIdToken: String? = null,
        @Expose @SerializedName("uid") private val rawUid: String? = null,
    ) {

        val firstname: String
            get() = rawFirstname ?: ""

        val lastname: String
            get() = rawLastname ?: ""

        val program: String
            get() = rawProgram ?: ""

        val picture: String
            get() = rawPicture ?: ""

        val promotion: String
            get() = rawPromotion ?: ""

        val token: String
            get() = rawToken ?: ""

        val campus: String
            get() = rawCampus ?: ""

        val school: String
            get() = rawSchool ?: ""

        // When present, this returns the stored list itself, so changes made by a caller persist
        // in the model; when absent, each call returns a fresh empty list.
        val groups: ArrayList<String>
            get() = rawGroups ?: arrayListOf()

        val serverId: String
            get() = rawServerId ?: ""

        val idToken: String
            get() = rawIdToken ?: ""

        val uid: String
            get() = rawUid ?: ""

        // Prints the raw fields, so a missing value shows as "null" rather than the empty string
        // the getters give.
        override fun toString(): String {
            return "Response(firstname=$rawFirstname, lastname=$rawLastname, program=$rawProgram, " +
                "picture=$rawPicture, promotion=$rawPromotion, token=$rawToken, campus=$rawCampus, " +
                "school=$rawSchool, groups=$rawGroups, serverId=$rawServerId, idToken=$rawIdToken, uid=$rawUid)"
        }
    }

    /**
     * The nested response is printed through Response.toString, or as "null" when absent.
     */
    override fun toString(): String {
        return "WhoamiModel(state=$rawState, timestamp=$rawTimestamp, response=$rawResponse)"
    }
}

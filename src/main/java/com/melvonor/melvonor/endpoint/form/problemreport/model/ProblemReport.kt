/*
 * Holds one problem report whose Gson-exposed fields map to JSON keys of the same names. Values
 * from a loosely typed map can overwrite those fields in place.
 */
package com.melvonor.melvonor.endpoint.form.problemreport.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ProblemReport(
  @SerializedName("kind")
  @Expose
  var kind: String,
  @SerializedName("title")
  @Expose
  var title: String,
  @SerializedName("description")
  @Expose
  var description: String?,
  @SerializedName("location")
  @Expose
  var location: String,
  @SerializedName("latitude")
  @Expose
  var latitude: String?,
  @SerializedName("longitude")
  @Expose
  var longitude: String?,
  @SerializedName("pictures")
  @Expose
  var pictures: ArrayList<String>?
) {
  /**
   * Only keys present with the expected type are applied. Missing or mistyped entries leave the
   * field unchanged, so this never clears a value. It returns the same instance for chaining.
   */
  fun applyFromMap(map: Map<String, Any>): ProblemReport {
    (map["kind"] as? String)?.let { kind = it }
    (map["title"] as? String)?.let { title = it }
    (map["description"] as? String)?.let { description = it }
    (map["location"] as? String)?.let { location = it }
    (map["latitude"] as? String)?.let { latitude = it }
    (map["longitude"] as? String)?.let { longitude = it }
    (map["pictures"] as? ArrayList<*>)?.let {
      // Each element is stringified, so a list like [1, 2] becomes ["1", "2"].
      pictures = ArrayList(it.map { it.toString() })
    }
    return this
  }
}

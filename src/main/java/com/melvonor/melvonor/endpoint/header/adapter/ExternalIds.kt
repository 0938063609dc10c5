/*
 * Holds an optional isic value, null by default, as a Serializable.
 */
package com.melvonor.melvonor.endpoint.header.adapter

import java.io.Serializable

data class ExternalIds(val isic : String? = null) : Serializable

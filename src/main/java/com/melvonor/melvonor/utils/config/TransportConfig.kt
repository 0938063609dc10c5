package com.melvonor.melvonor.utils.config

import android.content.Context
import android.content.ContextWrapper
import com.melvonor.melvonor.endpoint.Endpoint
import com.melvonor.melvonor.endpoint.transport.TransportEndpoint
import com.melvonor.melvonor.utils.wrapper.EndpointWrapper
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * Wraps a Context so the cached transport model can be read.
 */
class TransportConfig(base: Context?) : ContextWrapper(base) {

    /**
     * One tab per transport type of the model that GET transports cached. Until a model is cached,
     * a single endpoint without type: its callData fetches the model and then rebuilds the section
     * with this list again.
     */
    val endpointTransport: ArrayList<Endpoint<*>>
        get() {
            val url = (EndpointWrapper().getUrlByEndpoint("") + TransportEndpoint.ENDPOINT_NAME_MODEL).toHttpUrl()
            val types = TransportEndpoint.getCacheModel(this, url).getResponse()
            val endpoints = arrayListOf<Endpoint<*>>()
            types.forEach { endpoints.add(TransportEndpoint(it)) }
            if (endpoints.isEmpty()) {
                endpoints.add(TransportEndpoint(""))
            }
            return endpoints
        }
}

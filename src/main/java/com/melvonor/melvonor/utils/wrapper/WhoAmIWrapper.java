/*
 * Builds the Retrofit call for the who-am-I header endpoint, authenticated with the token
 * LoginTools stores under "whoami".
 */
package com.melvonor.melvonor.utils.wrapper;

import android.content.Context;

import com.melvonor.melvonor.endpoint.EndpointInterface;
import com.melvonor.melvonor.endpoint.header.HeaderWhoamiEndpoint;
import com.melvonor.melvonor.login.utils.LoginTools;

import retrofit2.Call;

public class WhoAmIWrapper {

    /**
     * The call is returned unexecuted; the caller must execute or enqueue it.
     */
    public Call<HeaderWhoamiEndpoint> getHeaderWhoamiEndpoint(Context con, EndpointInterface service) {
        return service.getWhoami(LoginTools.getToken(con,"whoami"));
    }
}

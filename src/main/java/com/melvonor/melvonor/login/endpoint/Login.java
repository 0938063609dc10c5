/*
 * Retrofit interface for two GET calls, login and whoami, each sending an id header and a token
 * header; getLogin passes the password in the token header.
 */
package com.melvonor.melvonor.login.endpoint;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface Login {
    String HEADER_TOKEN = "X-Melvonor-Token";
    String HEADER_ID = "X-Melvonor-Id";

    @GET("login")
    Call<LoginModel> getLogin(@Header(HEADER_ID) String login, @Header(HEADER_TOKEN) String password);

    @GET("whoami")
    Call<WhoamiModel> getWhoami(@Header(HEADER_ID) String login, @Header(HEADER_TOKEN) String token);
}

/*
 * Declares the Retrofit HTTP calls the app makes to its backend: social feeds, planning,
 * transports, reports, news, identity, web views, student card, knowledge base and locations. Each
 * method maps a relative path and a set of custom X-Melvonor headers to a response type, from
 * which a Retrofit instance builds the requests. Most calls authenticate with a token under
 * HEADER_TOKEN; HEADER_ID carries a different value per call. Each method returns a Call that does
 * nothing until the caller runs execute or enqueue, and one Call can run only once.
 */
package com.melvonor.melvonor.endpoint;

import com.melvonor.melvonor.endpoint.appschomap.model.Plan;
import com.melvonor.melvonor.endpoint.categories.adapter.CategoriesResponse;
import com.melvonor.melvonor.endpoint.events.EventsEndpoint;
import com.melvonor.melvonor.endpoint.facebook.FacebookEndpoint;
import com.melvonor.melvonor.endpoint.header.HeaderWhoamiEndpoint;
import com.melvonor.melvonor.endpoint.news.NewsEndpoint;
import com.melvonor.melvonor.endpoint.planning.PlanningEndpoint;
import com.melvonor.melvonor.endpoint.planning.groups.PlanningGroupsEndpoint;
import com.melvonor.melvonor.endpoint.studentcard.adapter.model.StudentCardResponse;
import com.melvonor.melvonor.endpoint.transport.TransportEndpoint;
import com.melvonor.melvonor.endpoint.transport.adapter.TransportModel;
import com.melvonor.melvonor.endpoint.twitter.TwitterEndpoint;
import com.melvonor.melvonor.endpoint.webviews.adapter.WebviewsResponse;
import com.melvonor.melvonor.endpoint.youtube.YoutubeEndpoint;
import com.google.gson.JsonObject;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Paths carry no leading slash, so Retrofit resolves them against the path of the base URL the
 * instance is built with.
 */
public interface EndpointInterface {
    /**
     * The same header name carries different values per method: a key for the facebook, twitter
     * and youtube feeds, the app uid for planning, reports and news.
     */
    String HEADER_ID = "X-Melvonor-Id";
    String HEADER_TOKEN = "X-Melvonor-Token";
    String HEADER_TIMESTAMP = "X-Melvonor-Timestamp";
    String HEADER_PROFILES_ID = "X-Melvonor-ProfilesID";
    String HEADER_URL = "X-Melvonor-Url";
    String HEADER_SCHOOL = "X-Melvonor-School:{school}";
    String HEADER_CAMPUS = "X-Melvonor-Campus:{campus}";
    String HEADER_SERVERID = "X-Melvonor-ServerId:{serverId}";

    @GET("facebook")
    Call<FacebookEndpoint> getFacebookPosts(
            @Header(HEADER_ID) String accessTokenKey,
            @Header(HEADER_TOKEN) String appToken);

    @GET("twitter")
    Call<TwitterEndpoint> getTwitterPosts(
            @Header(HEADER_ID) String consumerKey,
            @Header(HEADER_TOKEN) String appToken);

    @GET("youtube")
    Call<YoutubeEndpoint> getYoutubeVideos(
            @Header(HEADER_ID) String apiKey,
            @Header(HEADER_TOKEN) String appToken);

    /**
     * Both planning calls send a timestamp and a target URL as headers, so the server is told what
     * to fetch instead of receiving query parameters.
     */
    @GET("planning/groups")
    Call<PlanningGroupsEndpoint> getPlanningGroups(
            @Header(HEADER_ID) String appUid,
            @Header(HEADER_TOKEN) String appToken,
            @Header(HEADER_TIMESTAMP) String timestamp,
            @Header(HEADER_URL) String planningGroupUrl);

    @GET("planning")
    Call<PlanningEndpoint> getPlanning(
            @Header(HEADER_ID) String appUid,
            @Header(HEADER_TOKEN) String appToken,
            @Header(HEADER_TIMESTAMP) String timestamp,
            @Header(HEADER_URL) String planningUrl,
            @Header("X-Melvonor-planningid") String planningIndex);

    /**
     * The transport argument replaces {query} in the path and is URL-encoded, so a value
     * containing a slash does not add a path segment.
     */
    @GET("transports/{query}")
    Call<TransportEndpoint> getTransport(
            @Path(value = "query") String transport,
            @Header(HEADER_TOKEN) String appToken);

    @GET("transports")
    Call<TransportModel> getTransportModel(
            @Header(HEADER_TOKEN) String appToken);

    /**
     * The static Content-Type header marks the JsonObject body as JSON. ResponseBody is returned
     * unparsed, and the caller must close it after reading.
     */
    @Headers("Content-Type: application/json")
    @POST("reports")
    Call<ResponseBody> postForm(
            @Header(HEADER_ID) String appUid,
            @Header("X-Melvonor-IdToken") String idToken,
            @Body JsonObject jsonObject);

    @GET("news")
    Call<NewsEndpoint> getNews(
            @Header(HEADER_ID) String appUid,
            @Header(HEADER_TOKEN) String appToken);

    @GET("whoami")
    Call<HeaderWhoamiEndpoint> getWhoami(
            @Header(HEADER_TOKEN) String appToken);

    @GET("webviews")
    Call<List<WebviewsResponse>> getWebviews(
            @Header("X-Melvonor-IdToken") String idToken);

    /**
     * The student card request authenticates with only the token header.
     */
    @GET("idcard/generate")
    Call<StudentCardResponse> getStudentCardGenerate(
            @Header(HEADER_TOKEN) String token);

    @GET("knowledgebase")
    Call<List<CategoriesResponse>> getCategories(
            @Header(HEADER_TOKEN) String token);

    /**
     * Same path and headers as getNews; only the response type differs, so one server reply is
     * read either as NewsEndpoint or as EventsEndpoint.
     */
    @GET("news")
    Call<EventsEndpoint> getEvents(@Header(HEADER_ID) String appUid,
                                   @Header(HEADER_TOKEN) String appToken);

    /**
     * Same path as getCategories, with an extra profiles header. Retrofit omits a header whose
     * value is null, so passing null sends the same request as getCategories.
     */
    @GET("knowledgebase")
    Call<List<CategoriesResponse>> getCategoriesV3(
            @Header(HEADER_TOKEN) String token,
            @Header(HEADER_PROFILES_ID) String profilesId);

    /**
     * The idToken argument goes out under X-Melvonor-Token, not under the X-Melvonor-IdToken header
     * that postForm and getWebviews use.
     */
    @GET("locations")
    Call<List<Plan>> getLocation(@Header(HEADER_TOKEN) String idToken);
}

/*
 * Fetches answers through the client NetworkUtils builds for an endpoint name and checks what
 * CacheManager then returns for that URL. A successful answer is kept under its endpoint name only
 * and is dropped by clearAll, while an error answer is not kept.
 */
package com.melvonor.melvonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.melvonor.melvonor.utils.NetworkUtils;
import com.melvonor.melvonor.utils.cache.CacheManager;
import com.melvonor.melvonor.utils.wrapper.EndpointWrapper;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cache fallback of the endpoints: what NetworkUtils' client keeps is what CacheManager gives back offline. */
@RunWith(RobolectricTestRunner.class)
public class ShellCacheTest {
    @Rule public final WorkManagerReset workManagerReset = new WorkManagerReset();

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        CampusApi.start();
    }

    @Test
    public void anAnswerKeptUnderItsEndpointNameIsGivenBackUntilCleared() throws IOException {
        // The URL is built as the news endpoint builds it, so the cache key matches.
        HttpUrl url = HttpUrl.get(new EndpointWrapper().getUrlByEndpoint("news") + "news");
        String body = get(url, "news");
        assertEquals(body, CacheManager.getFromCache(context, url, "news"));
        // The same URL under another endpoint name finds nothing.
        assertNull(CacheManager.getFromCache(context, url, "planning"));
        CacheManager.clearAll(context, "news");
        assertNull(CacheManager.getFromCache(context, url, "news"));
    }

    @Test
    public void anErrorAnswerIsNotKept() throws IOException {
        // This path under transports makes the server answer with an error.
        HttpUrl url = HttpUrl.get(new EndpointWrapper().getUrlByEndpoint("transports") + "transports/zeppelin");
        get(url, "transports");
        assertNull(CacheManager.getFromCache(context, url, "transports"));
    }

    private String get(HttpUrl url, String endpointName) throws IOException {
        // try-with-resources closes the response once its body is read.
        try (Response response = NetworkUtils.client(context, endpointName).newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        }
    }
}

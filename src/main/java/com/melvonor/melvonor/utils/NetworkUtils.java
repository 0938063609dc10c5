package com.melvonor.melvonor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import androidx.work.WorkManager;

import com.melvonor.melvonor.utils.cache.CacheManager;
import com.melvonor.melvonor.utils.config.NetworkConfig;
import com.melvonor.melvonor.worker.BaseWorkerManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * The OkHttp clients of the endpoints and the connectivity check.
 * Every client renews the login token once on a 401 (NetworkConfig's authenticator). The clients
 * made for an endpoint name keep each successful GET answer under that name and the request URL,
 * which is what CacheManager.getFromCache gives back offline.
 */
public class NetworkUtils {
    private static final String TAG = "NetworkUtils";
    /** Every client is built from this one, so they share its connections and threads. */
    private static final OkHttpClient BASE = new OkHttpClient();

    private NetworkUtils() {
    }

    /** Client of the screens: a failed token renewal logs out and goes back to the main screen. */
    public static OkHttpClient client(Context context, String endpointName) {
        Context app = context.getApplicationContext();
        return builder(app, true).addInterceptor(keepAnswer(app, endpointName)).build();
    }

    /** Client of the background workers: a failed token renewal logs out without opening a screen. */
    public static OkHttpClient clientJobs(Context context, String endpointName) {
        Context app = context.getApplicationContext();
        return builder(app, false).addInterceptor(keepAnswer(app, endpointName)).build();
    }

    /** Client whose answers are not kept (answers only valid once, like the student card). */
    public static OkHttpClient noCacheClient(Context context) {
        return builder(context.getApplicationContext(), true).build();
    }

    /** True when the device has a connected network. */
    public static boolean isOnline(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager != null ? manager.getActiveNetworkInfo() : null;
        return network != null && network.isConnected();
    }

    /** Cancels the periodic background work (BaseWorkerManager's workers). */
    public static void cancelBackgroundPuller(Context context) {
        WorkManager.getInstance(context.getApplicationContext()).cancelAllWorkByTag(BaseWorkerManager.WORKER_TAG);
    }

    private static OkHttpClient.Builder builder(Context app, boolean toMain) {
        long timeout = NetworkConfig.getTimeoutInSecond();
        return BASE.newBuilder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                // Only the first 401 of a request is answered (one renewal), and the authenticator
                // is looked up then, so a renewed session is used.
                .authenticator((route, response) -> renewedBefore(response) ? null
                        : NetworkConfig.getAuthenticator(app, toMain).authenticate(route, response))
                .addInterceptor(Tools.loggingCall())
                .addInterceptor(Tools.correlation(app))
                .addInterceptor(Tools.removeEmptyHeaders());
    }

    /** True when this request already got a 401 (its token was renewed once). */
    private static boolean renewedBefore(Response response) {
        for (Response prior = response.priorResponse(); prior != null; prior = prior.priorResponse()) {
            if (prior.code() == 401) {
                return true;
            }
        }
        return false;
    }

    private static Interceptor keepAnswer(Context app, String endpointName) {
        return chain -> {
            Response response = chain.proceed(chain.request());
            if (response.isSuccessful() && "GET".equals(chain.request().method())) {
                try {
                    CacheManager.putInCache(app, chain.request().url(), endpointName,
                            response.peekBody(Long.MAX_VALUE).string());
                } catch (IOException e) {
                    // the answer is still delivered, only not kept for offline use
                    Log.w(TAG, "answer of " + endpointName + " not kept", e);
                }
            }
            return response;
        };
    }
}

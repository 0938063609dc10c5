package com.melvonor.melvonor.login.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.melvonor.melvonor.kotlin.utils.SingletonContext1
import com.melvonor.melvonor.login.endpoint.Login
import com.melvonor.melvonor.login.endpoint.LoginModel
import com.melvonor.melvonor.utils.ContextUtils
import com.melvonor.melvonor.utils.Tools
import com.melvonor.melvonor.utils.wrapper.EndpointWrapper
import com.melvonor.melvonor.utils.wrapper.LoginWrapper
import java.util.Locale
import okhttp3.Authenticator
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Set the token after doing the request(in background) for all other requests which are blocked by the first one
 */
class MelvonorAuthenticator private constructor(
    private val context: Context,
    private val toMain: Boolean,
) : Authenticator {

    private var token = ""
    /**
     * A Retrofit Call runs only once, so this single call per instance doubles as the "login
     * already attempted" flag; credentials are read at construction.
     */
    private val call: Call<LoginModel> = Retrofit.Builder()
        .client(
            OkHttpClient.Builder()
                .addInterceptor(Tools.loggingCall())
                .addInterceptor(Tools.correlation(context))
                .addInterceptor(Tools.removeEmptyHeaders())
                .addInterceptor(Interceptor { chain ->
                    chain.proceed(
                        chain.request().newBuilder()
                            .addHeader("X-Melvonor-EncodedToken", "1")
                            .build()
                    )
                })
                .addInterceptor(Interceptor { chain ->
                    chain.proceed(
                        chain.request().newBuilder()
                            .header("X-Correlation-ID", ContextUtils(context).uuid)
                            .header("Accept-Language", Locale.getDefault().language)
                            .build()
                    )
                })
                .build()
        )
        .baseUrl(EndpointWrapper().getUrlByEndpoint(""))
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(Login::class.java)
        .getLogin(
            LoginTools.getLogin(context),
            Base64.encodeToString(LoginTools.getPass(context).toByteArray(Charsets.UTF_8), Base64.NO_WRAP),
        )

    /**
     * Callers are serialized on the instance, so a later 401 only comes in once the one login
     * attempt is over.
     */
    @Synchronized
    override fun authenticate(route: Route?, response: Response): Request? {
        synchronized(call) {
            // After the one login attempt, later 401s reuse the stored token instead of logging in
            // again; when that attempt gave no token, OkHttp stops retrying.
            if (call.isExecuted) {
                if (token.isEmpty()) {
                    return null
                }
                return response.request.newBuilder()
                    .header("X-Melvonor-Token", token)
                    .build()
            } else {
                // Runs synchronously on the OkHttp thread that received the 401.
                val login = call.execute()
                if (login.isSuccessful) {
                    LoginTools.setToken(context, login.body()!!.response.token)
                    token = login.body()!!.response.token

                    // Drop the singleton after a while so that a fresh login can happen
                    Thread {
                        // Handler needs a Looper on this thread, and loop() keeps the thread alive
                        // until the delayed post runs and quits it.
                        Looper.prepare()
                        // Clearing the singleton after 60,000 ms lets the next lookup build a new
                        // instance with a fresh Call.
                        Handler().postDelayed({
                            instance = null
                            Looper.myLooper()?.quit()
                        }, SESSION_TIMEOUT)
                        Looper.loop()
                    }.start()

                    // Add new header to rejected request and retry it
                    return response.request.newBuilder()
                        .header("X-Melvonor-Token", token)
                        .build()
                } else if (login.code() in 400..499) {
                    // Only 4xx logs the user out; 5xx or other failures just return null.
                    LoginWrapper().logout(context, toMain)
                }
                return null
            }
        }
    }

    companion object :
        SingletonContext1<MelvonorAuthenticator, Context, Boolean>(::MelvonorAuthenticator) {

        private const val TAG = "MelvonorAuthenticator"
        private const val SESSION_TIMEOUT = 60_000L
    }
}

/*
 * Signs the user in from two text fields and then walks through terms of use and a profile refresh
 * before leaving for the start screen. A tap on the button checks the fields, disables the button
 * and sends the request asynchronously. A usable response stores the login, password, id and
 * token, then goes to acceptCgu, which leads to updateProfile either at once or from the dialog's
 * accept button. Each failed step puts the button back, so only one request is in flight at a
 * time, and after success the activity finishes instead.
 */
package com.melvonor.melvonor.login

import android.os.Bundle
import android.util.Base64
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.pm.PackageInfoCompat
import com.melvonor.melvonor.R
import com.melvonor.melvonor.databinding.ActivityInfoDialogBinding
import com.melvonor.melvonor.databinding.ActivityLoginBinding
import com.melvonor.melvonor.login.endpoint.Login
import com.melvonor.melvonor.login.endpoint.LoginModel
import com.melvonor.melvonor.login.utils.LoginTools
import com.melvonor.melvonor.login.worker.WhoamiUpdate
import com.melvonor.melvonor.utils.config.Config
import com.melvonor.melvonor.utils.wrapper.EndpointWrapper
import com.melvonor.melvonor.utils.wrapper.LoginWrapper
import com.melvonor.melvonor.utils.wrapper.PublicActivityWrapper
import com.melvonor.melvonor.worker.BaseWorkerManager
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Sign in: GET login (Base64 password), credentials and token stored, terms of use accepted,
 * profile fetched (whoami), then the start screen.
 */
class LoginActivity : AppCompatActivity() {

    private lateinit var binding: ActivityLoginBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        (application as Config).applyTheme(this)
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.button.setOnClickListener { login() }
        // The OK button has no listener, so it only dismisses the info dialog.
        binding.idInfo.setOnClickListener {
            AlertDialog.Builder(this)
                .setView(ActivityInfoDialogBinding.inflate(layoutInflater).root)
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
    }

    private fun login() {
        // Only the login is trimmed: " bob " is sent as "bob", while spaces in the password are
        // kept as typed.
        val login = binding.loginIdInput.text.toString().trim()
        val password = binding.loginPwInput.text.toString()
        // Both errors are set before the early return, so two empty fields are flagged together
        // and a field that is now filled loses its old error.
        binding.idLayout.error = if (login.isEmpty()) getString(R.string.login_error_empty) else null
        binding.pwLayout.error = if (password.isEmpty()) getString(R.string.login_error_empty) else null
        if (login.isEmpty() || password.isEmpty()) return

        // Re-enabled on a refused or failed request and when the terms are refused; after a
        // success it stays disabled because the activity finishes.
        binding.button.isEnabled = false
        // A fresh client is built for each attempt. Its interceptor adds X-Melvonor-EncodedToken:
        // 1 to the request, and the password goes as Base64 of its UTF-8 bytes with NO_WRAP, so no
        // line break is added: "abc" is sent as "YWJj".
        Retrofit.Builder()
            .client(
                OkHttpClient.Builder()
                    .addInterceptor(Interceptor { chain ->
                        chain.proceed(
                            chain.request().newBuilder()
                                .addHeader("X-Melvonor-EncodedToken", "1")
                                .build()
                        )
                    })
                    .build()
            )
            .baseUrl(EndpointWrapper().getUrlByEndpoint("login"))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(Login::class.java)
            .getLogin(login, Base64.encodeToString(password.toByteArray(Charsets.UTF_8), Base64.NO_WRAP))
            .enqueue(object : Callback<LoginModel> {
                // Retrofit on Android runs these callbacks on the main thread, so the views can be
                // touched directly.
                override fun onResponse(call: Call<LoginModel>, response: Response<LoginModel>) {
                    val loginModel = response.body()
                    // A 2xx answer with no body counts as a failure and, not being 401, shows the
                    // network error.
                    if (response.isSuccessful && loginModel != null) {
                        // Receives the password as typed, not the Base64 form that was sent.
                        LoginTools.saveLoginInfo(applicationContext, login, password)
                        // getId callers send it as X-Melvonor-Id, like getLogin ones
                        LoginTools.setId(applicationContext, login)
                        LoginTools.setToken(applicationContext, loginModel.getResponse().getToken())
                        // a renewal authenticator made before reads the new credentials
                        LoginWrapper().login(applicationContext, "login")
                        // Everything above is stored before the terms step, so the profile update
                        // and the start screen run with the new session.
                        acceptCgu()
                    } else {
                        // A 401 means the credentials were refused; every other status shows the
                        // network message.
                        binding.button.isEnabled = true
                        binding.pwLayout.error = getString(
                            if (response.code() == 401) R.string.login_error_refused else R.string.login_error_network
                        )
                    }
                }

                // Reached when no HTTP response was turned into a LoginModel, for example on a
                // connection error.
                override fun onFailure(call: Call<LoginModel>, t: Throwable) {
                    binding.button.isEnabled = true
                    binding.pwLayout.error = getString(R.string.login_error_network)
                }
            })
    }

    /**
     * Asks for the terms of use unless accepted; the acceptance is stored as the app's version
     * code. Refusing logs out and stays here.
     */
    private fun acceptCgu() {
        // Terms already accepted skip the dialog.
        if (BaseWorkerManager(applicationContext).isCguAccepted()) {
            updateProfile()
            return
        }
        // Not cancelable, so the dialog closes only through one of its two buttons.
        AlertDialog.Builder(this)
            .setTitle(R.string.cgu_title)
            .setMessage(R.string.cgu_text)
            .setCancelable(false)
            .setPositiveButton(R.string.cgu_accept) { _, _ ->
                LoginTools.setCgu(applicationContext,
                    PackageInfoCompat.getLongVersionCode(packageManager.getPackageInfo(packageName, 0)).toInt())
                // getLongVersionCode puts versionCodeMajor in the upper 32 bits; toInt keeps only
                // the lower versionCode.
                updateProfile()
            }
            .setNegativeButton(R.string.cgu_refuse) { _, _ ->
                LoginWrapper().logout(applicationContext, false)
                // The user stays on this screen and can sign in again.
                binding.button.isEnabled = true
            }
            .show()
    }

    /** WhoamiUpdate is synchronous: it runs on its own thread, then the start screen opens. */
    private fun updateProfile() {
        Thread {
            try {
                WhoamiUpdate(applicationContext).updateWhoAmI()
            } catch (e: Exception) {
                // A failed profile update is only printed; the start screen still opens.
                e.printStackTrace()
            }
            // startActivity and finish run on the main thread, and finish takes this screen off
            // the back stack.
            runOnUiThread {
                startActivity(PublicActivityWrapper().intentLauncher(applicationContext))
                finish()
            }
        }.start()
    }
}

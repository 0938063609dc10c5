/*
 * Supplies fixed network settings as static values: a 15-second timeout, cache staleness limits in
 * milliseconds chosen by cache name, and an authenticator obtained from
 * MelvonorAuthenticator.getInstance.
 */
package com.melvonor.melvonor.utils.config

import android.content.Context
import com.melvonor.melvonor.login.utils.MelvonorAuthenticator
import com.melvonor.melvonor.utils.NetworkConfigInterface
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic

object NetworkConfig : NetworkConfigInterface {

  @JvmStatic
  fun getTimeoutInSecond(): Long { return  15 }

  @JvmStatic
  fun getMaxStale(cacheName: String): Long {
    // Any other name, including an empty string, falls back to the 15-minute default, while
    // "profiles" gets 86,400,000 ms.
    return when(cacheName)  {
      "whoami" -> getMaxStaleWhoami()
      "profiles" -> TimeUnit.HOURS.toMillis(24)
      else -> getMaxStale()
    }
  }

  @JvmStatic
  fun getMaxStale(): Long { return  TimeUnit.MINUTES.toMillis(15) }

  @JvmStatic
  fun getMaxStaleWhoami(): Long { return  TimeUnit.MINUTES.toMillis(60 * 12) }

  @JvmStatic
  fun getMaxStalePlan(): Long { return TimeUnit.HOURS.toMillis(24) }

  @JvmStatic
  fun getMaxStaleDirectory(): Long { return TimeUnit.HOURS.toMillis(12) }

  @JvmStatic
  fun getAuthenticator(context: Context, toMain: Boolean): MelvonorAuthenticator {
    return MelvonorAuthenticator.getInstance(context, toMain)
  }
}

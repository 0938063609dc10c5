/*
 * Builds the onboarding pages in display order: first a public welcome page, then a public login
 * page that has a 250 delay. Titles and descriptions come from the string resources of the given
 * context. Each call creates a fresh list, so callers may change it.
 */
package com.melvonor.melvonor.utils.config

import android.content.Context
import com.melvonor.melvonor.R
import com.melvonor.melvonor.onboarding.model.OnBoardingPage
import com.melvonor.melvonor.onboarding.model.OnBoardingPageVisibility

object OnBoardingConfig {

  fun getOnBoardingDatas(context: Context): ArrayList<OnBoardingPage<*>> {
    val onboardingDatas: ArrayList<OnBoardingPage<*>> = arrayListOf()

    // Welcome
    onboardingDatas.add(
      OnBoardingPage(
        id = "welcome_0",
        type= context.getString(R.string.onboarding_type_welcome),
        titre = context.getString(R.string.ob_title_welcome),
        description = context.getString(R.string.ob_description_welcome).replace("$1", context.getString(R.string.app_name))  ,
        drawable = R.mipmap.ic_launcher,
        visibility = OnBoardingPageVisibility.PUBLIC
      )
    )

    // Login
    onboardingDatas.add(
      OnBoardingPage(
        id = "login_0",
        type= "",
        titre = context.getString(R.string.ob_title_login),
        description = context.getString(R.string.ob_description_login),
        drawable = R.drawable.login_screen_img,
        visibility = OnBoardingPageVisibility.PUBLIC,
        delay = 250
      )
    )

    return onboardingDatas
  }
}

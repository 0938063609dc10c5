package com.melvonor.melvonor.onboarding.model

/**
 * Who may see an onboarding page: PUBLIC pages show while logged out, PRIVATE ones while logged in.
 */
enum class OnBoardingPageVisibility {
    PUBLIC,
    PRIVATE
}

// Stand-in for com.google.firebase.ktx.Firebase (Firebase Kotlin entry point, not available
// here): the receiver of the crashlytics and messaging extension properties.
package com.google.firebase.ktx

object Firebase

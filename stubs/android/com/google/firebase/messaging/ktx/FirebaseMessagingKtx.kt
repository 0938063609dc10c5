// Stand-in for the Firebase Cloud Messaging Kotlin extension (not available here):
// Firebase.messaging gives the FirebaseMessaging instance.
package com.google.firebase.messaging.ktx

import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging

val Firebase.messaging: FirebaseMessaging
    get() = FirebaseMessaging.getInstance()

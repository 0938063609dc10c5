package com.melvonor.melvonor.endpoint.fcm.utils

import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.ktx.messaging
import java.util.HashSet

/**
 * Keeps FCM topic names in private preferences and syncs topic subscriptions with them. Each topic
 * is "android-school-" plus the stored name.
 */
class FcmTools(base: Context) : ContextWrapper(base) {

    companion object {
        const val PREF_FCM = "PREF_FCM"
        const val PREF_FCM_KNOWLEDGEBASE = "PREF_FCM_KNOWLEDGEBASE"
        const val PREF_FCM_PROGRAMS = "PREF_FCM_PROGRAMS"
        const val PREF_FCM_GROUPS = "PREF_FCM_GROUPS"
    }

    private val fcmPref by lazy { getSharedPreferences(PREF_FCM, Context.MODE_PRIVATE) }

    /**
     * KB
     * Register to a topic called "android-school-KB_NAME" for all knowledgebase in array
     */

    /**
     * getKnowledgeBaseSet return preferences from PREF_FCM_KNOWLEDGEBASE
     * Set<String>
     */
    fun getKnowledgeBaseSet(): Set<String> {
        // With no stored value this returns a new empty set. A set returned by getStringSet must
        // not be modified.
        getSharedPreferences(PREF_FCM, Context.MODE_PRIVATE)
            .also { preferences ->
                return preferences.getStringSet(PREF_FCM_KNOWLEDGEBASE, null) ?: HashSet<String>()
            }
    }

    /**
     * Allows to set a list<String> in FCM preferences
     * PREF_FCM_KNOWLEDGEBASE
     */
    fun setKnowledgeBaseSet(value: Set<String>) {
        (fcmPref.getStringSet(PREF_FCM_KNOWLEDGEBASE, null) ?: HashSet<String>())
            .forEach {
                // Every topic from the previously stored set is dropped first, so a name missing
                // from the new value stops receiving messages.
                Firebase.messaging.unsubscribeFromTopic("android-school-$it")
            }
        fcmPref
            .edit()
            .putStringSet(PREF_FCM_KNOWLEDGEBASE, value)
            .apply()
        // Names present in both the old and new sets are unsubscribed above and then subscribed
        // again here.
        value.forEach {
            Firebase.messaging.subscribeToTopic("android-school-$it")
        }
    }

    /**
     * PROGRAMS
     */

    fun getProgramSet(): Set<String> {
        // One-time migration: setProgramSet removes the key from PREF_USER, so this branch only
        // runs while the old key still exists.
        if (getSharedPreferences("PREF_USER", Context.MODE_PRIVATE).contains(PREF_FCM_PROGRAMS)) {
            // Move old user preference to FCM preferences
            setProgramSet(
                getSharedPreferences("PREF_USER", Context.MODE_PRIVATE)
                    .getStringSet(PREF_FCM_PROGRAMS, null) ?: setOf()
            )
        }
        // apply() updates the in-memory preferences at once, so this read already sees values just
        // migrated above.
        getSharedPreferences(PREF_FCM, Context.MODE_PRIVATE)
            .also { preferences ->
                return preferences.getStringSet(PREF_FCM_PROGRAMS, null) ?: setOf()
            }
    }

    /**
     * Program are stored in preferences with PREF_FCM_PROGRAMS key
     */
    fun setProgramSet(value: Set<String>) {
        // Only preferences change here. Programs subscribe to no FCM topic.
        getSharedPreferences("PREF_USER", Context.MODE_PRIVATE).edit().remove(PREF_FCM_PROGRAMS)
            .apply()
        getSharedPreferences(PREF_FCM, Context.MODE_PRIVATE)
            .edit()
            .putStringSet(PREF_FCM_PROGRAMS, value)
            .apply()
    }

    //Group
    /**
     * GROUP OR else PROSPECT
     */

    fun getGroupSet(): Set<String> =
        fcmPref
            .getStringSet(PREF_FCM_GROUPS, null) ?: setOf()

    /**
     * @param value Set<String>
     *
     * value Contain groups that we want to listen on FCM.
     * Groups no longer in it are left, and the prospect topic is unsubscribed before subscribing
     * to each group.
     */
    fun setGroupSet(value: Set<String>) {
        (getGroupSet() - value).forEach { Firebase.messaging.unsubscribeFromTopic("android-school-$it") }
        fcmPref
            .edit()
            .putStringSet(PREF_FCM_GROUPS, value)
            .apply()

        // Once groups are set, the device leaves the prospect topic and listens on each group
        // topic instead.
        Firebase.messaging.unsubscribeFromTopic("android-school-prospect")

        value.forEach {
            Firebase.messaging.subscribeToTopic("android-school-$it")
        }
    }

    //Utils
    /**
     * KB
     * Return getKnowledgeBaseSet() joint by join(",")
     */
    fun getKnowledgeBaseSetToString(): String {
        // For example, {"a", "b"} gives "a,b", and an empty set gives "".
        return getKnowledgeBaseSet().joinToString(",")
    }

    //List of delete functions


    fun deleteKnowledgeBaseSet() {
        // The delete functions and clear() only change stored preferences. Current topic
        // subscriptions are kept.
        fcmPref.edit().remove(PREF_FCM_KNOWLEDGEBASE).apply()
    }


    fun deleteProgramsSet() {
        fcmPref.edit().remove(PREF_FCM_PROGRAMS).apply()
    }


    fun deleteGroupSet() {
        fcmPref.edit().remove(PREF_FCM_GROUPS).apply()
    }

    /**
     * Clear FCM preferences
     */
    fun clear() {
        // Delete all stored tags
        fcmPref.edit().clear().apply()
    }
}

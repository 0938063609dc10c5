/*
 * Stores and reads the signed-in user's data in five private SharedPreferences files: profile
 * fields in PREF_USER, the user uid in PREF_ID, credentials, token and id in PREF_LOGIN, Firebase
 * topic sets in PREF_FCM, and the accepted terms version in PREF_CGU. Nearly every method opens
 * its file through the given Context and does one read or one chained write committed with
 * apply(), which updates memory at once and disk in the background, so a read right after a write
 * sees the new value. The group and knowledgebase savers also subscribe and unsubscribe Firebase
 * Messaging topics named with the prefix android-ueve-, keeping the stored sets and the
 * subscriptions in step. Logout paths clear each file separately, and deleteInfo also wipes image
 * and private endpoint caches.
 */
package com.melvonor.melvonor.login.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.collection.ArraySet;

import com.melvonor.melvonor.utils.Tools;
import com.melvonor.melvonor.utils.config.DashboardConfig;
import com.bumptech.glide.Glide;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LoginTools {
    private static final String TAG = "LoginTools";
    /**
     * Name of the preferences file for profile data; the PREF_USER_* constants below are keys
     * inside it.
     */
    public static final String PREF_USER = "PREF_USER";
    /**
     * This key is written to and read from the PREF_ID file, not PREF_USER, so deleteUserInfo
     * leaves it in place.
     */
    public static final String PREF_USER_UID_INFO = "PREF_USER_UID_INFO";

    public static final String PREF_USER_LASTNAME = "PREF_USER_LASTNAME";
    public static final String PREF_USER_FIRSTNAME = "PREF_USER_FIRSTNAME";
    public static final String PREF_USER_PROMOTION = "PREF_USER_PROMOTION";
    public static final String PREF_USER_PROGRAM = "PREF_USER_PROGRAM";
    public static final String PREF_USER_PICTURE = "PREF_USER_PICTURE";
    public static final String PREF_USER_ID_TOKEN = "PREF_USER_ID_TOKEN";
    public static final String PREF_USER_SERVER_ID = "PREF_USER_SERVER_ID";
    public static final String PREF_USER_SCHOOL = "PREF_USER_SCHOOL";
    public static final String PREF_USER_CAMPUS = "PREF_USER_CAMPUS";

    /**
     * File names: PREF_LOGIN holds credentials, token and id, PREF_ID holds the user uid, and
     * PREF_FCM holds the two topic sets.
     */
    public static final String PREF_LOGIN = "PREF_LOGIN";
    public static final String PREF_ID = "PREF_ID";
    public static final String PREF_FCM = "PREF_FCM";
    public static final String PREF_FCM_GROUPS = "PREF_FCM_GROUPS";
    public static final String PREF_FCM_KNOWLEDGEBASE = "PREF_FCM_KNOWLEDGEBASE";

    /**
     * Keys inside the PREF_LOGIN file.
     */
    public static final String PREF_LOGIN_LOGIN = "PREF_LOGIN_LOGIN";
    public static final String PREF_LOGIN_PASSWORD = "PREF_LOGIN_PASSWORD";
    public static final String PREF_LOGIN_TOKEN = "PREF_LOGIN_TOKEN";
    public static final String PREF_LOGIN_ID = "PREF_LOGIN_ID";

    /**
     * PREF_CGU is a file name and PREF_VERSION_CODE is the int key stored in it.
     */
    public static final String PREF_CGU = "CGU";
    public static final String PREF_VERSION_CODE = "VERSION_CODE";


    public static String getTimestampMethod() {

        return "";
    }
    /**
     * All five profile fields go in one editor and one apply(). A null argument removes that key,
     * so its getter falls back to its default value.
     */
    public static void saveInfo(Context context, String firstname, String lastname, String program, String picture, String promotion) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_USER, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(PREF_USER_FIRSTNAME, firstname).putString(PREF_USER_LASTNAME, lastname).putString(PREF_USER_PROGRAM, program).putString(PREF_USER_PICTURE, picture).putString(PREF_USER_PROMOTION, promotion).apply();
    }

    /**
     * Writes to the PREF_ID file, which none of the delete methods here clear.
     */
    public static void setUidUser(Context context, String uidUser) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_ID, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(PREF_USER_UID_INFO, uidUser).apply();
    }

    public static String getUid(Context context) {

        return "";
    }

    public static String getUidUser(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_ID, Context.MODE_PRIVATE);
        return sharedPreferences.getString(PREF_USER_UID_INFO, "");
    }

    public static void setSchool(Context context, String school) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_USER, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(PREF_USER_SCHOOL, school).apply();
    }

    public static void setCampus(Context context, String campus) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_USER, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(PREF_USER_CAMPUS, campus).apply();
    }

    public static void setServerId(Context context, String serverId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_USER, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(PREF_USER_SERVER_ID, serverId).apply();
    }

    public static void setIdToken(Context context, String idToken) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_USER, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(PREF_USER_ID_TOKEN, idToken).apply();
    }

    /**
     * The profile getters read PREF_USER and return an empty string when the key is missing.
     */
    public static String getLastname(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_USER, Context.MODE_PRIVATE);
        return sharedPreferences.getString(PREF_USER_LASTNAME, "");
    }

    public static String getProgram(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_USER, Context.MODE_PRIVATE);
        return sharedPreferences.getString(PREF_USER_PROGRAM, "");
    }

    public static String getPromotion(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_USER, Context.MODE_PRIVATE);
        return sharedPreferences.getString(PREF_USER_PROMOTION, "");
    }

    /**
     * Defaults to "header" rather than an empty string, so callers get a non-empty picture value
     * before saveInfo has run.
     */
    public static String getPicture(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_USER, Context.MODE_PRIVATE);
        return sharedPreferences.getString(PREF_USER_PICTURE, "header");
    }

    public static String getSchool(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_USER, Context.MODE_PRIVATE);
        return sharedPreferences.getString(PREF_USER_SCHOOL, "");
    }

    public static String getCampus(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_USER, Context.MODE_PRIVATE);
        return sharedPreferences.getString(PREF_USER_CAMPUS, "");
    }

    public static String getServerId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_USER, Context.MODE_PRIVATE);
        return sharedPreferences.getString(PREF_USER_SERVER_ID, "");
    }

    public static String getIdToken(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_USER, Context.MODE_PRIVATE);
        return sharedPreferences.getString(PREF_USER_ID_TOKEN, "");
    }

    /**
     * Clears every key in PREF_USER, including school, campus, server id and id token. The uid in
     * PREF_ID and the PREF_LOGIN file are not touched.
     */
    public static void deleteUserInfo(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_USER, Context.MODE_PRIVATE);
        sharedPreferences.edit().clear().apply();
    }

    /**
     * Writes both credentials in one edit. getLogin and getPass read them back and default to an
     * empty string.
     */
    public static void saveLoginInfo(Context context, String login, String password) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_LOGIN, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(PREF_LOGIN_LOGIN, login).putString(PREF_LOGIN_PASSWORD, password).apply();
    }

    public static void setId(Context context, String id) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_LOGIN, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(PREF_LOGIN_ID, id).apply();
    }

    public static void setToken(Context context, String token) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_LOGIN, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(PREF_LOGIN_TOKEN, token).apply();
    }

    public static String getLogin(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_LOGIN, Context.MODE_PRIVATE);
        return sharedPreferences.getString(PREF_LOGIN_LOGIN, "");
    }

    public static String getPass(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_LOGIN, Context.MODE_PRIVATE);
        return sharedPreferences.getString(PREF_LOGIN_PASSWORD, "");
    }

    public static String getId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_LOGIN, Context.MODE_PRIVATE);
        return sharedPreferences.getString(PREF_LOGIN_ID, "");
    }

    /**
     * Clears the whole PREF_LOGIN file: login, password, token and id.
     */
    public static void deleteLoginInfo(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_LOGIN, Context.MODE_PRIVATE);
        sharedPreferences.edit().clear().apply();
    }


    /**
     * Stores the set, subscribes to one topic per group (group "abc" gives topic
     * android-ueve-abc), then leaves the prospect topic. Unlike saveKnowledgebase, topics from a
     * previously stored group set stay subscribed here; deleteGroups is what unsubscribes the
     * stored set.
     */
    public static void saveGroups(Context context, Set<String> groups) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_FCM, Context.MODE_PRIVATE);
        sharedPreferences.edit().putStringSet(PREF_FCM_GROUPS, groups).apply();
        for (String grp : groups) {
            FirebaseMessaging.getInstance().subscribeToTopic("android-ueve-" + grp);
        }

        FirebaseMessaging.getInstance().unsubscribeFromTopic("android-ueve-prospect");
    }

    public static void saveKnowledgebase(Context context, Set<String> knowledgebase) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_FCM, Context.MODE_PRIVATE);
        // The previous set is read before it is overwritten so its topics can be unsubscribed
        // first. On the first call it is an empty set.
        Set<String> preKnowledgebase = sharedPreferences.getStringSet(PREF_FCM_KNOWLEDGEBASE, new HashSet<>());

        for (String oldKnowledge : preKnowledgebase) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("android-ueve-" + oldKnowledge);
        }

        sharedPreferences.edit().putStringSet(PREF_FCM_KNOWLEDGEBASE, knowledgebase).apply();

        // A name present in both the old and the new set is unsubscribed above and subscribed
        // again here.
        for (String grp : knowledgebase) {
            FirebaseMessaging.getInstance().subscribeToTopic("android-ueve-" + grp);
        }

    }

    /**
     * Clears the entire PREF_FCM file, so the stored groups go as well, but no topic is
     * unsubscribed.
     */
    public static void deleteKnowledgebase(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_FCM, Context.MODE_PRIVATE);
        sharedPreferences.edit().clear().apply();
    }

    public static Set<String> getGroups(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_FCM, Context.MODE_PRIVATE);
        return sharedPreferences.getStringSet(PREF_FCM_GROUPS, new HashSet<>());
    }

    /**
     * Joins the stored names with commas, so {a, b} gives "a,b" and an empty set gives "". The
     * order follows the set's iteration, which a set does not fix.
     */
    public static String getKnowledgebaseStr(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_FCM, Context.MODE_PRIVATE);
        Set<String> knowledgebase = sharedPreferences.getStringSet(PREF_FCM_KNOWLEDGEBASE, new HashSet<>());

        List<String> knowledgebaseList = new ArrayList<>(knowledgebase);
        return TextUtils.join(",", knowledgebaseList);
    }

    /**
     * Undoes saveGroups: it unsubscribes each stored group topic, subscribes the prospect topic
     * again, then removes only the groups key, leaving the knowledgebase set in place.
     */
    public static void deleteGroups(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_FCM, Context.MODE_PRIVATE);
        for (String grp : sharedPreferences.getStringSet(PREF_FCM_GROUPS, new ArraySet<>(0))) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("android-ueve-" + grp);
        }
        FirebaseMessaging.getInstance().subscribeToTopic("android-ueve-prospect");
        sharedPreferences.edit().remove(PREF_FCM_GROUPS).apply();
    }

    /**
     * True when either a first name or a token is stored, so a token alone counts as logged in
     * even before any profile is saved.
     */
    public static boolean isLogged(Context context) {
        return !LoginTools.getFirstname(context).isEmpty() || !LoginTools.getToken(context, null).isEmpty();
    }

    public static String getFirstname(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_USER, Context.MODE_PRIVATE);
        return sharedPreferences.getString(PREF_USER_FIRSTNAME, "");
    }

    /**
     * Returns the one value under PREF_LOGIN_TOKEN whatever endpointName is, so null and "" give
     * the same result.
     */
    public static String getToken(Context context, String endpointName) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_LOGIN, Context.MODE_PRIVATE);
        return sharedPreferences.getString(PREF_LOGIN_TOKEN, "");
    }

    /**
     * Clears the accepted terms version, empties Glide's disk cache, and deletes cache folders
     * named after private endpoints. The user, login and FCM files are left untouched.
     */
    public static void deleteInfo(Context context) {
        SharedPreferences sharedPreferencesCgu = context.getSharedPreferences(PREF_CGU, Context.MODE_PRIVATE);
        sharedPreferencesCgu.edit().clear().apply();
        // Glide requires clearDiskCache to run off the main thread, so it gets its own thread, and
        // deleteInfo returns before that clearing ends.
        new Thread(() -> {
            Glide.get(context).clearDiskCache();
        }).start();
        File cacheDir = context.getApplicationContext().getCacheDir();
        // Matching is by exact name on the direct children of the app cache directory, so a folder
        // whose name is not in the private endpoint list stays.
        final List<String> endpointPrivate = DashboardConfig.getEndpointNamePrivate();
        // Remove the cached data of private endpoints
        for (File directory : cacheDir.listFiles((dir, name) -> endpointPrivate.contains(name))) {
            Tools.deleteDir(directory);
        }
    }

    /**
     * Returns Integer.MIN_VALUE when no version was ever saved, which is below any other int
     * version code passed to setCgu.
     */
    public static int getCgu(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_CGU, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(PREF_VERSION_CODE, Integer.MIN_VALUE);
    }

    /**
     * Stores the accepted version under PREF_CGU; deleteInfo clears it.
     */
    public static void setCgu(Context context, int code) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_CGU, Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt(PREF_VERSION_CODE, code).apply();
    }

    /**
     * Shows a long toast when no token is stored; it returns nothing and does not stop the caller.
     */
    public static void testLogin(Context context) {
        if (LoginTools.getToken(context, "").isEmpty()) {
            Toast.makeText(context, "No access token ....", Toast.LENGTH_LONG).show();
        }
    }
}

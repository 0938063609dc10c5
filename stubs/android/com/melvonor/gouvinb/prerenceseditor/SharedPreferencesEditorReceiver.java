// Stand-in for the maker's shared-preferences editor receiver (its library is not available
// here): a broadcast receiver, registered by init for one action, that writes one value of the
// app's shared preferences from the broadcast's extras:
//   "file"  preferences file name (absent: the default preferences),
//   "key"   the key,
//   "value" the value, stored with its own type (String, Boolean, Integer, Long, Float);
//           absent: the key is removed.
package com.melvonor.gouvinb.prerenceseditor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import androidx.preference.PreferenceManager;

public class SharedPreferencesEditorReceiver extends BroadcastReceiver {
    public static final String EXTRA_FILE = "file";
    public static final String EXTRA_KEY = "key";
    public static final String EXTRA_VALUE = "value";

    /** Registers a receiver for action on the application (for broadcasts of the app itself). */
    public static void init(Context context, String action) {
        Context app = context.getApplicationContext();
        IntentFilter filter = new IntentFilter(action);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(new SharedPreferencesEditorReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(new SharedPreferencesEditorReceiver(), filter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null || extras.getString(EXTRA_KEY) == null) {
            return;
        }
        String file = extras.getString(EXTRA_FILE);
        SharedPreferences preferences = file == null
                ? PreferenceManager.getDefaultSharedPreferences(context)
                : context.getSharedPreferences(file, Context.MODE_PRIVATE);
        String key = extras.getString(EXTRA_KEY);
        Object value = extras.get(EXTRA_VALUE);
        SharedPreferences.Editor editor = preferences.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }
}

// Stand-in for cn.jpush.android.api.JPushInterface (library not served): a registration id made once per install.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {
    private static final String PREFS = "jpush_standin";
    private static final String KEY_ID = "registration_id";
    private static boolean debugMode;

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    /** Registers this install: makes its registration id on the first call and keeps it. */
    public static void init(Context context) {
        SharedPreferences sps = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sps.getString(KEY_ID, "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            sps.edit().putString(KEY_ID, id).apply();
        }
        if (debugMode) {
            Log.d("JPush", "registration id: " + id);
        }
    }

    /** The id kept by init, or "" when this install never registered. */
    public static String getRegistrationID(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_ID, "");
    }
}

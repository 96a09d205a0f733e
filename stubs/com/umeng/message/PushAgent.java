// Stands in for the push SDK's PushAgent: registering this device hands back its device token,
// made once per install and kept in the app's private preferences.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushAgent {

    private final SharedPreferences prefs;

    private PushAgent(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("push_agent", Context.MODE_PRIVATE);
    }

    public static PushAgent getInstance(Context context) {
        return new PushAgent(context);
    }

    public void register(UPushRegisterCallback callback) {
        String deviceToken = prefs.getString("device_token", null);
        if (deviceToken == null) {
            // Here the token is a local random value, not one that the push service issues.
            deviceToken = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_token", deviceToken).apply();
        }
        callback.onSuccess(deviceToken);
    }
}

// Stand-in for the push SDK's Meizu channel receiver (org.android.agoo.mezu.MeizuPushReceiver). No Meizu
// push service exists here, so a delivered broadcast is only logged.
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MeizuPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("MeizuPushReceiver", "push broadcast not handled: " + intent.getAction());
    }
}

// Stand-in for the crash-defence library's entry point (obfuscated as p4.CrashDefense): reports uncaught
// exceptions to the registered CrashHandler and, once enabled, keeps the main looper running after one.
package p4;

import android.os.Handler;
import android.os.Looper;

import s4.CrashHandler;

public final class CrashDefense {
    private static CrashHandler handler;
    private static Thread.UncaughtExceptionHandler previousHandler;
    private static boolean installed;
    private static boolean defenseEnabled;

    private CrashDefense() {
    }

    public static synchronized void init() {
        if (installed) {
            return;
        }
        installed = true;
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            boolean defended = defenseEnabled && thread != Looper.getMainLooper().getThread();
            if (handler != null) {
                handler.onUncaughtException(thread, throwable, defended);
            }
            if (!defended) {
                if (previousHandler != null) {
                    previousHandler.uncaughtException(thread, throwable);
                } else {
                    throwable.printStackTrace();
                }
            }
        });
    }

    public static void register(CrashHandler crashHandler) {
        handler = crashHandler;
    }

    public static synchronized void enableDefense() {
        if (defenseEnabled) {
            return;
        }
        defenseEnabled = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            while (true) {
                try {
                    Looper.loop();
                } catch (Throwable e) {
                    if (handler != null) {
                        handler.onException(e);
                        handler.onCrashHandled();
                    }
                }
            }
        });
    }
}

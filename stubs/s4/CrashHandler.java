// Stand-in for the crash-defence library's callback interface (obfuscated as s4.CrashHandler).
package s4;

public interface CrashHandler {
    /** An exception that reached the main looper and was caught there. */
    void onException(Throwable e);

    /** The main looper runs again after a caught exception. */
    void onCrashHandled();

    /** An uncaught exception on any thread; defended tells whether the process keeps running. */
    void onUncaughtException(Thread t, Throwable e, boolean defended);
}

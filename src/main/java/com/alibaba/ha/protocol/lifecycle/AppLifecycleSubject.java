/*
 * Fans Activity lifecycle events out to a list of observers held by one process-wide instance, and
 * keeps two activity counters. Every event method first demands the main thread, then updates the
 * counters (start and stop only) and calls each registered observer in list order. Adding and
 * removing observers is routed onto the main thread, so the list changes only there. From another
 * thread the change is posted and lands later, after any events already queued.
 */
package com.alibaba.ha.protocol.lifecycle;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

public class AppLifecycleSubject {

    // registered observers
    public CopyOnWriteArrayList<LifecycleObserver> a = new CopyOnWriteArrayList<>();

    // activities started but not yet stopped
    public int b = 0;
    // activities started since launch
    public int c = 0;

    /**
     * Private so that the one instance is the one held by SingleTon.
     */
    private AppLifecycleSubject() {

    }

    /**
     * Throws IllegalStateException, with no message, when called off the main looper's thread.
     * Each event method calls it first, so a wrong-thread call fails before counters or observers
     * are touched.
     */
    private void checkThread() {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            throw new IllegalStateException();
        }
    }


    /**
     * The JVM creates INSTANCE once, when SingleTon is first initialized on this access.
     */
    public static AppLifecycleSubject getInstance() {
        return SingleTon.INSTANCE;
    }

    private boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * On the main thread the runnable runs before this returns. Elsewhere it is queued and the
     * caller returns at once, with no way to know when it ran.
     */
    private void runOnMain(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            // A fresh Handler each call, but all post to the main looper's one queue. Two calls
            // posted from the same thread therefore run in the order they were made.
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * Duplicates are kept, so adding the same observer twice means it is called twice per event.
     * Called on the main thread from inside a callback, the add runs at once; the loop under way
     * keeps its snapshot, so the new observer is called from the next event on.
     */
    public void addObserver(final LifecycleObserver observer) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // CopyOnWriteArrayList copies its array on each write, so loops already iterating
                // keep their old snapshot.
                a.add(observer);
            }
        });
    }

    /**
     * b is a plain int, not volatile, written only in onActivityStarted and onActivityStopped on
     * the main thread.
     */
    public int getActiveActivityCount() {
        return b;
    }

    public int getTotalActivityCount() {
        return c;
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        checkThread();
        // If an observer throws, the observers after it in the list are not called for this event.
        for (LifecycleObserver observer : a) {
            observer.onActivityCreated(activity, savedInstanceState);
        }
    }

    public void onActivityDestroyed(Activity activity) {
        checkThread();
        for (LifecycleObserver observer : a) {
            observer.onActivityDestroyed(activity);
        }
    }

    public void onActivityPaused(Activity activity) {
        checkThread();
        for (LifecycleObserver observer : a) {
            observer.onActivityPaused(activity);
        }
    }

    public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
        checkThread();
        for (LifecycleObserver observer : a) {
            observer.onActivityPostCreated(activity, savedInstanceState);
        }
    }

    public void onActivityPostDestroyed(Activity activity) {
        checkThread();
        for (LifecycleObserver observer : a) {
            observer.onActivityPostDestroyed(activity);
        }
    }

    public void onActivityPostPaused(Activity activity) {
        checkThread();
        for (LifecycleObserver observer : a) {
            observer.onActivityPostPaused(activity);
        }
    }

    public void onActivityPostResumed(Activity activity) {
        checkThread();
        for (LifecycleObserver observer : a) {
            observer.onActivityPostResumed(activity);
        }
    }

    public void onActivityPostSaveInstanceState(Activity activity, Bundle outState) {
        checkThread();
        for (LifecycleObserver observer : a) {
            observer.onActivityPostSaveInstanceState(activity, outState);
        }
    }

    public void onActivityPostStarted(Activity activity) {
        checkThread();
        for (LifecycleObserver observer : a) {
            observer.onActivityPostStarted(activity);
        }
    }

    public void onActivityPostStopped(Activity activity) {
        checkThread();
        for (LifecycleObserver observer : a) {
            observer.onActivityPostStopped(activity);
        }
    }

    public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
        checkThread();
        for (LifecycleObserver observer : a) {
            observer.onActivityPreCreated(activity, savedInstanceState);
        }
    }

    public void onActivityPreDestroyed(Activity activity) {
        checkThread();
        for (LifecycleObserver observer : a) {
            observer.onActivityPreDestroyed(activity);
        }
    }

    public void onActivityPrePaused(Activity activity) {
        checkThread();
        for (LifecycleObserver observer : a) {
            observer.onActivityPrePaused(activity);
        }
    }

    public void onActivityPreResumed(Activity activity) {
        checkThread();
        for (LifecycleObserver observer : a) {
            observer.onActivityPreResumed(activity);
        }
    }

    public void onActivityPreSaveInstanceState(Activity activity, Bundle outState) {
        checkThread();
        for (LifecycleObserver observer : a) {
            observer.onActivityPreSaveInstanceState(activity, outState);
        }
    }

    public void onActivityPreStarted(Activity activity) {
        checkThread();
        for (LifecycleObserver observer : a) {
            observer.onActivityPreStarted(activity);
        }
    }

    public void onActivityPreStopped(Activity activity) {
        checkThread();
        for (LifecycleObserver observer : a) {
            observer.onActivityPreStopped(activity);
        }
    }

    public void onActivityResumed(Activity activity) {
        checkThread();
        for (LifecycleObserver observer : a) {
            observer.onActivityResumed(activity);
        }
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        checkThread();
        for (LifecycleObserver observer : a) {
            observer.onActivitySaveInstanceState(activity, outState);
        }
    }

    public void onActivityStarted(Activity activity) {
        checkThread();
        // Both counters rise before observers run, so an observer reading them sees this activity
        // included. Two starts then one stop give b = 1 and c = 2.
        b += 1;
        c += 1;
        for (LifecycleObserver observer : a) {
            observer.onActivityStarted(activity);
        }
    }

    public void onActivityStopped(Activity activity) {
        checkThread();
        // No lower bound is applied; b is simply starts minus stops.
        b -= 1;
        for (LifecycleObserver observer : a) {
            observer.onActivityStopped(activity);
        }
    }

    /**
     * Only forwards the event and leaves both counters unchanged; the caller decides when the app
     * counts as backgrounded.
     */
    public void onBackground(Activity activity) {
        checkThread();
        for (LifecycleObserver observer : a) {
            observer.onBackground(activity);
        }
    }

    public void onForeground(Activity activity) {
        checkThread();
        for (LifecycleObserver observer : a) {
            observer.onForeground(activity);
        }
    }

    /**
     * CopyOnWriteArrayList.remove drops only the first equal entry. An observer added twice stays
     * registered once after one removal.
     */
    public void removeObserver(final LifecycleObserver observer) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                a.remove(observer);
            }
        });
    }

    /**
     * Holder class whose static field creates the instance the first time SingleTon is
     * initialized.
     */
    public static class SingleTon {
        private static AppLifecycleSubject INSTANCE = new AppLifecycleSubject();

        private SingleTon() {

        }
    }
}

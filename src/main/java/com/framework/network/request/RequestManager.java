/*
 * One eagerly created, process-wide instance keeps registered callbacks in a set, with add and
 * remove synchronized. Removing a registered callback disposes its subscription once its
 * disposable is set. Removing an absent callback, or removing the same one twice, does nothing.
 */
package com.framework.network.request;

import com.framework.network.callback.ApiCallback;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the requests presenters register, and cancels one when it is removed, so that its
 * callback no longer reaches a closed screen.
 */
public class RequestManager {

    private static final RequestManager INSTANCE = new RequestManager();

    private final Set<ApiCallback> requests = new HashSet<>();

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    public synchronized void add(ApiCallback callback) {
        requests.add(callback);
    }

    public synchronized void remove(ApiCallback callback) {
        if (requests.remove(callback) && callback.disposable != null) {
            callback.disposable.dispose();
        }
    }
}

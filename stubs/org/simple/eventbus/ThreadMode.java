// Stand-in for AndroidEventBus's ThreadMode (org.simple.eventbus).
package org.simple.eventbus;

public enum ThreadMode {
    /**
     * Only MAIN here, while the library's enum also has POST and ASYNC.
     */
    MAIN
}

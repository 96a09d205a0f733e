/*
 * Only shows a toast through ToastUtils and keeps no state, so the caller still handles the
 * failure itself.
 */
package com.utils;

/**
 * Tells the user why a request failed: the server's message, or its code when it sent none.
 */
public class ErrorCodeHelper {

    public static void checkErrorCodeAndToast(String code, String msg) {
        ToastUtils.show(StringUtils.isEmpty(msg) ? code : msg);
    }
}

// Stands in for the push SDK's registration callback.
package com.umeng.message;

/**
 * Lacks the real callback's onFailure, and registration here never fails.
 */
public interface UPushRegisterCallback {
    void onSuccess(String deviceToken);
}

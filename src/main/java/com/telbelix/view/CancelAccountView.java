/*
 * Success and error callbacks for logging off and for checking whether account deletion is
 * allowed.
 */
package com.telbelix.view;

public interface CancelAccountView extends BaseView {
     void onLogoffSuccess();
     void onLogoffError(String msg);
     /* 是否允许注销 */
     void onCheckDeleteAccountSuccess(boolean isAllowDeleteAccount);
     void onCheckDeleteAccountError(String msg);
}

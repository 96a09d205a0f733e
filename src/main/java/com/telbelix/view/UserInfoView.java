/*
 * Callbacks for logging out and for fetching version information. Each failure carries a message.
 */
package com.telbelix.view;

import com.telbelix.bean.VersionBean;

public interface UserInfoView extends BaseView {

    void onLogoutSuccess();

    void onLogoutError(String msg);

    void onVersionSuccess(VersionBean versionBean);

    void onVersionError(String msg);
}

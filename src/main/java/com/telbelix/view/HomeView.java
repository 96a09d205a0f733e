/*
 * Callbacks that deliver the results of title-list, shell, waiting-media-list, media-status,
 * local-update and new-customer-reward requests. Non-null and nullable annotations mark which
 * arguments may be null. Most requests have a success form carrying a response and an error form
 * carrying a message.
 */
package com.telbelix.view;

import com.telbelix.bean.MeadiaStatusBean;
import com.telbelix.bean.MediaWaitSeeList;
import com.telbelix.bean.ShellBean;
import com.telbelix.bean.TitleListResp;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface HomeView extends BaseView {

    /**
     * There are two title-list success forms, and the second is named for the full list. Both take
     * a non-null response.
     */
    void onTitleListSuccess(@NotNull TitleListResp titleListResp);

    void onTitleListAllSuccess(@NotNull TitleListResp titleListResp);

    void onTitleListError(@NotNull String msg);

    /**
     * Unlike most callbacks here, the shell result and its error message are marked nullable, so
     * implementers must handle null.
     */
    void onShellSuccess(@Nullable ShellBean shellBean);

    void onShellError(@Nullable String msg);

    void onMediaTitleList(@NotNull MediaWaitSeeList mediaWaitSeeList);

    void onMediaTitleListError(@NotNull String msg);

    void onGetMediaStatusSuccess(@NotNull MeadiaStatusBean meadiaStatusBean, int mediaId);

    void onGetMediaStatusError(@NotNull String msg);

    void onRequestError(@NotNull String msg);

    void onUpdateLocalSuccess();

    /**
     * The reward callbacks also take nullable messages, while the check form gets only a flag.
     */
    void onNewCustomerRewardSuccess(@Nullable String msg);

    void onNewCustomerRewardError(@Nullable String msg);

    /* 是否有签到活动 */
    void onCheckNewCustomerRewardSuccess(boolean hasActivity);

    void onCheckNewCustomerRewardError(@Nullable String msg);

}

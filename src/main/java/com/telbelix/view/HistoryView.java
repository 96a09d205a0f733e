package com.telbelix.view;

import com.telbelix.bean.MeadiaStatusBean;
import com.telbelix.bean.TitleListResp;

public interface HistoryView extends BaseView {
    /**
     * The id the status was asked for is returned with it unchanged.
     */
    void onGetMediaStatusSuccess(MeadiaStatusBean meadiaStatusBean, int mediaId);

    void onGetMediaStatusFail(String msg);

    void onTitleListSuccess(TitleListResp titleListResp);

    void onTitleListError(String msg);

    /**
     * Remove and rename successes arrive as a plain Object, so implementations must cast the
     * response or ignore it.
     */
    void onRemoveTitleSuccess(Object response);

    void onRemoveTitleError(String msg);

    void onRenameTitleSuccess(Object response);

    void onRenameTitleError(String msg);

}

// Stand-in for SmartRefreshLayout 1.x ClassicsHeader (com.scwang.smartrefresh.layout.header):
// a title that follows the refresh state and the time of the last refresh.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.text.DateFormat;
import java.util.Date;

public class ClassicsHeader extends RelativeLayout {
    protected TextView mTitleText;
    protected TextView mLastUpdateText;

    public ClassicsHeader(Context context) {
        super(context);
        LinearLayout center = new LinearLayout(context);
        center.setOrientation(LinearLayout.VERTICAL);
        center.setGravity(Gravity.CENTER_HORIZONTAL);
        mTitleText = new TextView(context);
        mTitleText.setText("下拉可以刷新");
        mLastUpdateText = new TextView(context);
        center.addView(mTitleText);
        center.addView(mLastUpdateText);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(center, params);
    }

    /**
     * Only Refreshing and None retitle this stub; the library's header also titles the pull,
     * release and finish states.
     */
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        if (newState == RefreshState.Refreshing) {
            mTitleText.setText("正在刷新...");
        } else if (newState == RefreshState.None) {
            mTitleText.setText("下拉可以刷新");
            if (oldState == RefreshState.Refreshing) {
                // The library's header sets this time in onFinish after a successful refresh.
                setLastUpdateTime(new Date());
            }
        }
    }

    public ClassicsHeader setLastUpdateTime(Date time) {
        mLastUpdateText.setText("上次更新 " + DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(time));
        return this;
    }
}

/*
 * Fills a BaseLanguagePop with a title and two rows and shows it at the bottom. The go row closes
 * the popup and opens the domestic recharge screen, while the back row only closes it.
 */
package com.widget.popupWindow;

import android.app.Activity;

import com.R;
import com.utils.BaseLanguagePop;
import com.utils.PageNavigator;

/**
 * Offers a recharge when the shells run short; recharging itself happens on the recharge screen.
 */
public class PopRechargeWindow extends BaseLanguagePop {

    public interface OnPopBtnClickBack {
        void onShowProgress();

        void onHideProgress();
    }

    private final OnPopBtnClickBack callback;

    public PopRechargeWindow(Activity activity, OnPopBtnClickBack callback) {
        super(activity);
        // Required: the go row calls it without a null check.
        this.callback = callback;
    }

    public void initPopRechargeWindow() {
        addTitle(activity.getString(R.string.pop_recharge_title));
        addRow(activity.getString(R.string.pop_recharge_go), v -> {
            // The progress covers the hop to the recharge screen and ends with this popup.
            callback.onShowProgress();
            dismiss();
            PageNavigator.skip2DomesticRechargeActivity(activity);
            callback.onHideProgress();
        });
        // Leaves without touching the callback's progress.
        addRow(activity.getString(R.string.pop_step_back), v -> dismiss());
        showAtBottom();
    }
}

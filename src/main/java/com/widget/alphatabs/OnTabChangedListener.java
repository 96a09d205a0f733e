package com.widget.alphatabs;

/**
 * Tab changed listener
 *
 */
public interface OnTabChangedListener {
    /** tab selected callback*/
    void onTabSelected(int tabId);

    /** 已经选择状态的tab将要选择 */
    void onTabPresentSkip(int tabId);
}

// Stand-in for SmartRefreshLayout 1.x RefreshState (com.scwang.smartrefresh.layout.constant).
package com.scwang.smartrefresh.layout.constant;

/**
 * The library's enum has many more states, such as PullDownToRefresh, ReleaseToRefresh and
 * RefreshFinish.
 */
public enum RefreshState {
    None,
    Refreshing,
    Loading
}

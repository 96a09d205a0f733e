package com.widget.pullrefreshLayout;

/**
 * The different modes that can be used for refreshing.
 */
public enum RefreshMode {
    /**
     * Indicates that pull-to-refresh functionality should be disabled
     */
    DISABLED,
    /**
     * Only allow the user to pull from the start of the refreshable view to refresh
     */
    PULL_FROM_START,//下拉刷新
    /**
     * Only allow the user to pull from the end of the refreshable view to load
     */
    PULL_FROM_END,//上拉加载
    /**
     * Allow the user to both pull from the start and from the end
     */
    BOTH;

    /**
     * Returns the default Refresh Mode to use if not specified.
     */
    public static RefreshMode getDefault() {
        // PullRefreshLayout starts in this mode, so both pull-down refresh and pull-up load are
        // handled unless the mode is changed.
        return BOTH;
    }

    /**
     * Returns whether this Refresh Mode allows pulling from the end
     * of the view.
     */
    public boolean supportsPullFromEnd() {
        return this == BOTH || this == PULL_FROM_END;
    }

    /**
     * Returns whether this Refresh Mode allows pulling from the start
     * of the view.
     */
    public boolean supportsPullFromStart() {
        return this == BOTH || this == PULL_FROM_START;
    }

    /**
     * Returns true if this mode is anything other than DISABLED.
     */
    public boolean isActive() {
        // Every mode except DISABLED counts as active.
        return this != DISABLED;
    }
}

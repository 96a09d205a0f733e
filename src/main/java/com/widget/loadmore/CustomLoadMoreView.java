/*
 * Tells the adapter library's load-more footer which layout to inflate and which child views to
 * toggle for the loading and end states; both ids must exist in that layout.
 */
package com.widget.loadmore;

import com.R;
import com.chad.library.adapter.base.loadmore.LoadMoreView;

/**
 * Load-more row of the records lists.
 */
public class CustomLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_custom_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}

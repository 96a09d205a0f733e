// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): pulling the content down past
// its top starts a refresh, pulling up past its bottom starts a load-more; the listeners are called
// and the header/footer child is shown until finishRefresh/finishLoadMore.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Unlike the library, the content is not held pulled open while refreshing: it snaps back on
 * release and a header or footer child is only switched between GONE and VISIBLE; with no such
 * child nothing shows, where the library supplies a default header and footer.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final int touchSlop;
    private final float triggerDistance;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableLoadMore = true;
    private RefreshState state = RefreshState.None;
    private ClassicsHeader header;
    private ClassicsFooter footer;
    private View content;
    private float downY;
    private boolean dragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 60 * getResources().getDisplayMetrics().density;
    }

    /**
     * Returns void here, where the library's setter returns the RefreshLayout for chaining.
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (state == RefreshState.Refreshing) {
            setState(RefreshState.None);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (state == RefreshState.Loading) {
            setState(RefreshState.None);
        }
        return this;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof ClassicsHeader) {
            header = (ClassicsHeader) child;
            ((LayoutParams) child.getLayoutParams()).gravity = Gravity.TOP;
            child.setVisibility(GONE);
        } else if (child instanceof ClassicsFooter) {
            footer = (ClassicsFooter) child;
            ((LayoutParams) child.getLayoutParams()).gravity = Gravity.BOTTOM;
            child.setVisibility(GONE);
        } else if (content == null) {
            content = child;
        }
    }

    private void setState(RefreshState newState) {
        RefreshState oldState = state;
        state = newState;
        if (header != null) {
            header.setVisibility(newState == RefreshState.Refreshing ? VISIBLE : GONE);
            header.onStateChanged(this, oldState, newState);
        }
        if (footer != null) {
            footer.setVisibility(newState == RefreshState.Loading ? VISIBLE : GONE);
        }
        if (newState == RefreshState.Refreshing && refreshListener != null) {
            refreshListener.onRefresh(this);
        } else if (newState == RefreshState.Loading && loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    private boolean canPull(float dy) {
        if (state != RefreshState.None || content == null) {
            return false;
        }
        if (dy > 0) {
            return refreshListener != null && !content.canScrollVertically(-1);
        }
        return enableLoadMore && loadMoreListener != null && !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                dragging = Math.abs(dy) > touchSlop && canPull(dy);
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    dragging = Math.abs(dy) > touchSlop && canPull(dy);
                }
                if (dragging) {
                    content.setTranslationY(dy / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    content.setTranslationY(0);
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) > triggerDistance && canPull(dy)) {
                        setState(dy > 0 ? RefreshState.Refreshing : RefreshState.Loading);
                    }
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}

/*
 * Pull-to-refresh container that keeps a header behind one content child and moves the content up
 * or down as the user drags. onInterceptTouchEvent uses the child's scrollability and the mode to
 * decide whether to take over a gesture. onTouchEvent then turns finger movement into a damped
 * content offset, and on release it starts a refresh, starts loading, or resets. Three animations
 * run on the header, but their transformations move the content, and their listeners fire the
 * callbacks and reset mCurrentOffset and activeMode. mCurrentOffset must always match the
 * content's top, because every move is applied as a delta from it.
 */
package com.widget.pullrefreshLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;

/**
 * <p>
 * A SwipeRefreshLayout-like layout: pulling the content down shows a header View
 * and triggers a refresh, pulling it up triggers loading.
 */
public class PullRefreshLayout extends ViewGroup {
    /**
     * Marks that no pointer is tracked; it is set on release and checked before a pointer's
     * coordinates are read.
     */
    public static final int INVALID_POINTER = -1;
    public static final int DEFAULT_CIRCLE_SIZE = 64;
    /**
     * Finger travel is halved before it moves the content: a 160 px drag becomes an 80 px offset
     * before damping.
     */
    public static final float DRAG_MULTIPLIER = 0.5f;

    /**
     * While this or mLoading is set, onTouchEvent forwards or clamps movement instead of running
     * the damped drag math.
     */
    public boolean mRefreshing;
    public boolean mLoading;

    /**
     * Found lazily by ensureContentView and, once set, never reassigned.
     */
    public View mTarget; // the content that gets pulled down
    /**
     * Cached top of mTarget in pixels: positive when pulled down, negative when pulled up.
     */
    public int mCurrentOffset;
    public SimpleRefreshHeaderView headerView;
    public int mActivePointerId;

    /**
     * Gesture anchors: mInitialMotionY is the y at touch down and gives the release distance,
     * mInitialOffset is the content top at that moment, and mLastMotionY is the reference that
     * each move is measured from.
     */
    public float mInitialMotionY;
    public int mInitialOffset;
    /**
     * True once a synthesized ACTION_DOWN has been sent to the content. Later moves then go
     * through unchanged, and a cancel or up closes that stream.
     */
    public boolean mDispatchedDown;
    public float mDragPercent;
    public float mLastMotionY;


    /**
     * Content top when the current animation started; the refresh, load and reset animations all
     * interpolate from it.
     */
    public int mFrom;
    public int defaultDuration;
    public int animationDuration;

    /**
     * Minimum vertical travel before the intercept path claims a drag, taken from the platform's
     * scaled touch slop.
     */
    public int mTouchSlop;
    /**
     * Pull distance in pixels beyond which a release refreshes or loads; after construction it
     * equals totalDragDistance (50dp).
     */
    public int mRefreshTriggerDistance;
    public OnRefreshListener mListener;
    public LoadListener mLoadListener;
    /**
     * Whether the current refresh reports onRefresh when its animation ends; set by
     * setRefreshingInternal.
     */
    public boolean mNotify;

    /**
     * Pull directions the layout accepts; BOTH by default.
     */
    public RefreshMode mode = RefreshMode.getDefault();

    /**
     * Direction of the gesture in progress, or DISABLED when there is none; moves against it are
     * ignored.
     */
    public RefreshMode activeMode = RefreshMode.DISABLED;


    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.defaultDuration = this.getResources().getInteger(android.R.integer.config_mediumAnimTime);
        this.animationDuration = defaultDuration;


        // 50dp is 100 px at density 2.0; the trigger distance gets the same value.
        this.totalDragDistance = dipToPx(50);
        this.mRefreshTriggerDistance = totalDragDistance;
        headerView = new SimpleRefreshHeaderView(context);

        // The header stays hidden until a drag or a refresh shows it.
        this.headerView.setVisibility(GONE);

        // With the header at index 0, children added later draw above it, and ensureContentView
        // skips the header when it picks the content.
        this.addView(this.headerView, 0);
        this.setWillNotDraw(false);
        ViewCompat.setChildrenDrawingOrderEnabled(this, true);
    }

    public int totalDragDistance;

    public static final float DECELERATE_FACTOR = 2.0f;
    /**
     * Moves the content from mFrom toward totalDragDistance. Each frame computes an absolute top
     * and applies only its difference from the current top, because setContentOffset shifts
     * relatively. Example: mFrom 75, distance 50, interpolated time 0.5 gives 75 + (int)(-12.5) =
     * 63.
     */
    public final Animation animateToRefreshPosition = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            int refreshPosition = getTotalDragDistance();
            int endTarget = mFrom + (int) ((refreshPosition - mFrom) * interpolatedTime);
            int offset = endTarget - mTarget.getTop();
            applyTargetOffset(offset, false);
        }
    };
    /**
     * Same interpolation toward -totalDragDistance, which holds the content above its rest
     * position while loading.
     */
    public final Animation animateToLoadPosition = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            int refreshPosition = -getTotalDragDistance();
            int endTarget = mFrom + (int) ((refreshPosition - mFrom) * interpolatedTime);
            int offset = endTarget - mTarget.getTop();
            applyTargetOffset(offset, false);
        }
    };
    /**
     * Brings the content back to top 0 through moveToProgress.
     */
    public final Animation animateToStartPosition = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            applyAnimationProgress(interpolatedTime);
        }
    };
    /**
     * Shows the header when the refresh animation starts; at the end it either reports the refresh
     * or resets, depending on whether refreshing is still on.
     */
    public Animation.AnimationListener refreshAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            headerView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Only a refresh started with notify set reports onRefresh. If refreshing
            // was turned off meanwhile, the header hides and the content resets.
            if (isRefreshing()) {
                if (isNotifyOnRefresh() && getRefreshListener() != null) {
                    getRefreshListener().onRefresh();
                }
            } else {
                //未刷新立即重置
                headerView.setVisibility(View.GONE);
                restartResetAnimation();//归位
            }
            // Resyncs the cached offset with where the animation actually left the content, and
            // clears activeMode so the next gesture can choose a direction.
            setCurrentOffset(mTarget.getTop());
            activeMode = RefreshMode.DISABLED;
        }
    };
    /**
     * Counterpart of the refresh listener for the pull-up load: it reports onLoad if loading is
     * still on, and otherwise snaps the content back.
     */
    public Animation.AnimationListener loadAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (isLoading()) {
                if (getLoadListener() != null) {
                    getLoadListener().onLoad();
                }
            } else {
                restartResetAnimation();//归位
            }
            setCurrentOffset(mTarget.getTop());
            activeMode = RefreshMode.DISABLED;
        }
    };
    public Animation.AnimationListener resetAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // onUnLock fires at the end of every reset animation, whatever started the reset.
            if (getRefreshListener() != null) {
                getRefreshListener().onUnLock();
            }
            headerView.setVisibility(View.GONE);
            setCurrentOffset(mTarget.getTop());
        }
    };

    /**
     * Shared by all three animations; a factor of 2 slows the end of each move more strongly than
     * the default decelerate curve.
     */
    public Interpolator interpolator = new DecelerateInterpolator(DECELERATE_FACTOR);

    /**
     * Shifts the content by a relative delta and reads its new top into mCurrentOffset, so callers
     * pass target minus current to reach an absolute position.
     */
    public final void setContentOffset(int offset, boolean requiresUpdate) {
        mTarget.offsetTopAndBottom(offset);
        mCurrentOffset = mTarget.getTop();
    }


    /**
     * Records the current offset as the start point, then restarts the load animation on the
     * header with the shared duration, interpolator and load listener.
     */
    public final void startLoadingAnimation() {
        mFrom = mCurrentOffset;
        animateToLoadPosition.reset();
        animateToLoadPosition.setDuration(animationDuration);
        animateToLoadPosition.setInterpolator(interpolator);
        animateToLoadPosition.setAnimationListener(loadAnimationListener);
        headerView.clearAnimation();
        headerView.startAnimation(animateToLoadPosition);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While the child can still scroll both ways and no refresh is running, every event goes
        // to the child untouched.
        if (!isEnabled() || (canChildScrollUp() && canChildScrollDown() && !mRefreshing)) {
            return false;
        }
        final int action = MotionEventCompat.getActionMasked(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (!mRefreshing || !mLoading) {
                    // Offsetting by zero moves nothing; it only reads the content's current top
                    // into mCurrentOffset.
                    setContentOffset(0, true);
                }
                mActivePointerId = MotionEventCompat.getPointerId(event, 0);
                mIsBeingDragged = false;
                final float initialMotionY = getPointerY(event, mActivePointerId);
                // getPointerY returns -1 when the pointer id has no index in the event; the
                // gesture is then not intercepted.
                if (initialMotionY == -1) {
                    return false;
                }

                mInitialMotionY = initialMotionY;
                mInitialOffset = mCurrentOffset;
                mDispatchedDown = false;
                mDragPercent = 0;
                mLastMotionY = initialMotionY;

                // Scrollability at touch down is saved so that an upward drag can be judged
                // against how the gesture started.
                initialCanScrollUp = canChildScrollUp();
                initialCanScrollDown = canChildScrollDown();
                break;
            case MotionEvent.ACTION_MOVE:


                if (mActivePointerId == INVALID_POINTER) {
                    return false;
                }

                final float y = getPointerY(event, mActivePointerId);

                if (y == -1) {
                    return false;
                }

                // Measured from mLastMotionY, so a positive value means the finger moved down
                // since the reference point.
                float yDiff = y - mLastMotionY;

                // Once a direction is claimed, movement the other way is left to the child.
                if ((activeMode == RefreshMode.PULL_FROM_START && yDiff < 0) ||
                        (activeMode == RefreshMode.PULL_FROM_END && yDiff > 0)) {

                    return false;
                }

                if ((canChildScrollUp() && yDiff > 0) || (canChildScrollDown() && yDiff < 0)) {
                    // the child still scrolls this way, so the reference point moves along
                    mLastMotionY = y;
                }


                /**
                 * 当出现竖向滑动时
                 */
                //下拉时竖向滑动拦截
                if (yDiff > mTouchSlop) {

                    // A downward pull is claimed only when the child is at its top and the mode
                    // allows pulling from the start; the layout then keeps the stream until
                    // release.
                    if ((canChildScrollUp() || mode == RefreshMode.PULL_FROM_END)) {
                        mIsBeingDragged = false;
                        return false;
                    } else if (mode == RefreshMode.PULL_FROM_START || mode == RefreshMode.BOTH) {
                        mIsBeingDragged = true;
                        activeMode = RefreshMode.PULL_FROM_START;
                    }
                } else if (-yDiff > mTouchSlop) {//上拉时
                    // An upward pull is refused while the child can still scroll down, when only
                    // pulling from the start is allowed, or when the child could scroll neither
                    // way at touch down.
                    if ((canChildScrollDown() || mode == RefreshMode.PULL_FROM_START)) {
                        mIsBeingDragged = false;
                        return false;
                    } else if (!initialCanScrollUp && !initialCanScrollDown) {
                        mIsBeingDragged = false;
                        return false;
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(event);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release or cancel clears all drag state and lets ancestors intercept again, so
                // the next touch down starts fresh.
                requestDisallowInterceptTouchEvent(false);
                mIsBeingDragged = false;
                mActivePointerId = -1;
                activeMode = RefreshMode.DISABLED;
                break;
        }

        // Returning true sends the rest of the gesture to onTouchEvent.
        return mIsBeingDragged;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Layout can run before any content child exists; with no content there is nothing to
        // place.
        ensureContentView();
        if (mTarget == null) {
            return;
        }

        final int height = getMeasuredHeight();
        final int width = getMeasuredWidth();

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        // target layout
        int contentLeft = paddingLeft;
        // Keeping the current offset (the content's top less the header's, which stays at the
        // padding of the last layout) keeps a drag or refresh offset across relayouts instead of
        // snapping the content back.
        int offset = mTarget.getTop() - headerView.getTop();
        int contentTop = paddingTop + offset;
        int contentRight = width + paddingLeft - paddingRight;
        int contentBottom = height + paddingTop - paddingBottom;
        // The bottom shifts by the same offset, so the content keeps its full height while it is
        // displaced.
        mTarget.layout(contentLeft, contentTop, contentRight, contentBottom + offset);

        // header layout
        int headerLeft = paddingLeft;
        // The header stays at the top padding behind the content and is uncovered as the content
        // moves down.
        int headerTop = paddingTop;
        int headerRight = contentRight;
        int headerBottom = contentBottom;
        headerView.layout(headerLeft, headerTop, headerRight, headerBottom);

    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ensureContentView();

        if (mTarget == null) {
            return;
        }

        // The content is measured to exactly this layout's size minus padding.
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingRight() - getPaddingLeft(),
                MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(),
                MeasureSpec.EXACTLY);
        mTarget.measure(width, height);
        headerView.measure(width, 100);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a gesture claimed in onInterceptTouchEvent is handled here; anything else falls
        // back to the default ViewGroup handling.
        if (!mIsBeingDragged) {
            return super.onTouchEvent(event);
        }
        final int action = MotionEventCompat.getActionMasked(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionY = event.getY();
                mActivePointerId = MotionEventCompat.getPointerId(event, 0);
                mIsBeingDragged = false;
                mDragPercent = 0;
                mLastMotionY = mInitialMotionY;

                initialCanScrollUp = canChildScrollUp();
                initialCanScrollDown = canChildScrollDown();
                break;

            // A newly pressed finger becomes the active pointer.
            case MotionEvent.ACTION_POINTER_DOWN:
                final int index = MotionEventCompat.getActionIndex(event);
                mActivePointerId = MotionEventCompat.getPointerId(event, index);
                break;

            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(event);
                break;
            case MotionEvent.ACTION_MOVE: {
                // Make sure we have a valid pointer index.
                final int pointerIndex = MotionEventCompat.findPointerIndex(event, mActivePointerId);

                // If the active pointer is no longer in the event, the move is dropped.
                if (pointerIndex < 0) {
                    return false;
                }

                final float y = MotionEventCompat.getY(event, pointerIndex);
                final float yDiff = y - mLastMotionY;

                // Moves against the claimed direction are consumed without moving anything.
                if ((activeMode == RefreshMode.PULL_FROM_START && yDiff < 0) ||
                        (activeMode == RefreshMode.PULL_FROM_END && yDiff > 0)) {

                    return true;
                }

                if (!mIsBeingDragged && yDiff > 0 && activeMode == RefreshMode.PULL_FROM_START || yDiff < 0 && activeMode == RefreshMode.PULL_FROM_END) {//如果开始拖拽
                    mIsBeingDragged = true;
                }
                // neither refreshing nor loading
                if (!mRefreshing && !mLoading) {

                    // User movement passed distance; track the distance in which
                    // the target should move
                    final float offsetY = yDiff * DRAG_MULTIPLIER;
                    // Damping: the linear part grows up to the trigger distance, then a parabolic
                    // tension term adds at most another slingshotDist, which caps the offset at
                    // twice totalDragDistance. Example with both distances at 50: yDiff 160 gives
                    // offsetY 80, mDragPercent 1, extraOS 30, tensionSlingshotPercent 0.6,
                    // tensionPercent 0.255, extraMove 25.5 and targetY 75.
                    mDragPercent = Math.min(1f, Math.abs(offsetY / mRefreshTriggerDistance));
                    final float extraOS = Math.abs(offsetY) - mRefreshTriggerDistance;
                    final float slingshotDist = totalDragDistance;
                    final float tensionSlingshotPercent = Math.max(0, Math.min(extraOS, slingshotDist * 2) / slingshotDist);
                    final float tensionPercent = (float) ((tensionSlingshotPercent / 4) - Math.pow((tensionSlingshotPercent / 4), 2)) * 2f;
                    final float extraMove = slingshotDist * tensionPercent * 2;
                    int targetY = (int) ((slingshotDist * mDragPercent) + extraMove);

                    // An upward pull places the content at -targetY without showing the header or
                    // firing onLock.
                    if (offsetY < 0) {
                        setContentOffset(-targetY - mCurrentOffset, true);
                        return true;
                    }

                    targetY = (int) ((slingshotDist * mDragPercent) + extraMove);
                    // onLock fires only on the move that makes the header visible, so once
                    // per shown header.
                    if (headerView.getVisibility() != View.VISIBLE) {
                        if (mListener != null) {
                            mListener.onLock();
                        }
                        headerView.setVisibility(View.VISIBLE);
                    }
                    //追踪距离
                    setContentOffset(targetY - mCurrentOffset, true);


                    return true;
                } else {
                    // While refreshing or loading, movement is tracked from the offset held at
                    // touch down, without damping.
                    int targetTop = (int) (mInitialOffset + yDiff);

                    // Used below as an absolute top: the first branch leaves the content at -1,
                    // the upward case at 0, and the downward case at targetTop clamped to
                    // mRefreshTriggerDistance.
                    int targetDelta = 0;
                    // While the child can still scroll in the direction of the running operation,
                    // the gesture goes to the child: a synthesized ACTION_DOWN first, then the raw
                    // events.
                    if ((mRefreshing && canChildScrollUp()) || (mLoading && canChildScrollDown())) {
                        // the child scrolls by itself; tracking restarts from the current position
                        mInitialMotionY = y;
                        mInitialOffset = 0;
                        if (mDispatchedDown) {
                            mTarget.dispatchTouchEvent(event);
                        } else {
                            MotionEvent up = MotionEvent.obtain(event);
                            up.setAction(MotionEvent.ACTION_DOWN);
                            mDispatchedDown = true;
                            mTarget.dispatchTouchEvent(up);
                        }
                        targetDelta = -1;

                    } else if (targetTop < 0) {//上拉时
                        // Dragging above rest hands the movement to the content as a touch stream
                        // instead of moving the content.
                        if (mDispatchedDown) {
                            mTarget.dispatchTouchEvent(event);
                        } else {
                            MotionEvent up = MotionEvent.obtain(event);
                            up.setAction(MotionEvent.ACTION_DOWN);
                            mDispatchedDown = true;
                            mTarget.dispatchTouchEvent(up);
                        }
                    } else {
                        targetDelta = mRefreshTriggerDistance;
                        // Within the trigger distance the content follows the finger and any
                        // stream sent to the child is cancelled; beyond it the content holds at
                        // the trigger distance. Example with trigger 50: targetTop 30 sets top 30,
                        // and targetTop 70 sets top 50.
                        if (targetTop <= mRefreshTriggerDistance) {
                            if (mDispatchedDown) {
                                // Send a 'cancel' event
                                MotionEvent up = MotionEvent.obtain(event);
                                up.setAction(MotionEvent.ACTION_CANCEL);
                                mDispatchedDown = false;
                                mTarget.dispatchTouchEvent(up);
                            }
                            targetDelta = targetTop;
                        }
                    }
                    // Turns the absolute top into the delta that setContentOffset expects.
                    setContentOffset(targetDelta - mCurrentOffset, true);
                    return true;
                }


            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                final int pointerIndex = MotionEventCompat.findPointerIndex(event, mActivePointerId);

                if (mActivePointerId == INVALID_POINTER) {
                    return false;
                }

                // With nothing running, the release decision uses both the halved finger travel
                // since touch down and the content's actual offset.
                if (!mRefreshing && !mLoading) {

                    final float y = MotionEventCompat.getY(event, pointerIndex);
                    final float overScrollTop = (y - mInitialMotionY) * DRAG_MULTIPLIER;
                    mIsBeingDragged = false;

                    //头部滑动距离大于一定距离时
                    if (overScrollTop > mRefreshTriggerDistance && mCurrentOffset > mRefreshTriggerDistance) {
                        // Example with trigger 50: a release 160 px below touch down, with the
                        // content at 75, starts a refresh that reports onRefresh when its
                        // animation ends.
                        setRefreshingInternal(true, true /* notify */);
                        activeMode = RefreshMode.PULL_FROM_START;
                    } else if (Math.abs(overScrollTop) > mRefreshTriggerDistance && mCurrentOffset < -mRefreshTriggerDistance) {
                        setLoading(true);
                        activeMode = RefreshMode.PULL_FROM_END;
                    } else {
                        // A pull that is too short snaps the content back.
                        mRefreshing = false;
                        startResetAnimation();

                    }
                    mActivePointerId = INVALID_POINTER;
                    activeMode = RefreshMode.DISABLED;
                    return false;
                } else if (mDispatchedDown) {
                    mTarget.dispatchTouchEvent(event);
                    mDispatchedDown = false;

                }
                return false;
        }

        // Any other event in a claimed gesture is consumed.
        return true;
    }


    /**
     * Records the current offset as the start point and runs the refresh animation on the header,
     * which moves the content to totalDragDistance.
     */
    public final void startRefreshAnimation() {
        mFrom = mCurrentOffset;
        animateToRefreshPosition.reset();
        animateToRefreshPosition.setDuration(animationDuration);
        animateToRefreshPosition.setInterpolator(interpolator);
        animateToRefreshPosition.setAnimationListener(refreshAnimationListener);
        headerView.clearAnimation();
        headerView.startAnimation(animateToRefreshPosition);
    }

    public final void startResetAnimation() {
        mFrom = mCurrentOffset;
        animateToStartPosition.reset();
        // The reset lasts 5 ms, so the content returns to rest almost at once, whatever
        // animationDuration is.
        animateToStartPosition.setDuration(5);
        animateToStartPosition.setInterpolator(interpolator);
        animateToStartPosition.setAnimationListener(resetAnimationListener);

        headerView.clearAnimation();
        headerView.startAnimation(animateToStartPosition);

    }


    /**
     * Whether the user has moved the view
     */
    public boolean mIsBeingDragged;

    /**
     * Whether the child could scroll up / down when the gesture began.
     */
    public boolean initialCanScrollUp;
    public boolean initialCanScrollDown;

    /**
     * Classes that wish to be notified when the swipe gesture correctly
     * triggers refresh should implement this interface.
     */
    public interface OnRefreshListener {
        /**
         * Called when a notifying refresh finishes its animation while refreshing is still on.
         */
        void onRefresh();

        /**
         * Called when a downward drag first makes the header visible.
         */
        void onLock();

        /**
         * Called at the end of every reset animation.
         */
        void onUnLock();
    }


    /**
     * @return Whether the child view can still scroll down.
     */
    public boolean canChildScrollDown() {
        // Direction 1 asks whether the content can scroll further toward its end.
        return ViewCompat.canScrollVertically(mTarget, 1);
    }

    /**
     * Direction -1 is true while the content is not at its top; a downward pull is claimed only
     * when this is false.
     */
    public final boolean canChildScrollUp() {
        return ViewCompat.canScrollVertically(mTarget, -1);
    }


    /**
     * Acts only on a real change: true runs the load animation, false clears activeMode and resets
     * the content.
     */
    public void setLoading(boolean loading) {
        if (mLoading != loading) {
            ensureContentView();
            mLoading = loading;
            if (mLoading) {
                startLoadingAnimation();
            } else {
                activeMode = RefreshMode.DISABLED;
                startResetAnimation();
            }
        }
    }


    public void setOnLoadListener(LoadListener mLoadListener) {
        this.mLoadListener = mLoadListener;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }


    /**
     * Refreshes started here never notify; onRefresh is reported only for a refresh started by the
     * drag gesture.
     */
    public void setRefreshing(boolean refreshing) {
        if (mRefreshing != refreshing) {
            setRefreshingInternal(refreshing, false /* notifyListener */);
        }
    }

    public final int dipToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getContext().getResources().getDisplayMetrics());
    }


    /**
     * Picks the content child once and caches it in mTarget. The loop has no break, so when there
     * are several non-header children the last one wins.
     */
    public final void ensureContentView() {
        if (mTarget != null) return;
        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                final View child = getChildAt(i);
                if (child != headerView) {
                    mTarget = child;
                }
            }
        }
    }


    /**
     * Returns -1 when the pointer id has no index in the event.
     */
    public final float getPointerY(MotionEvent ev, int pointerId) {
        final int pointerIndex = MotionEventCompat.findPointerIndex(ev, pointerId);
        if (pointerIndex < 0) {
            return -1;
        }
        return MotionEventCompat.getY(ev, pointerIndex);
    }


    /**
     * Maps progress 0..1 to a top that moves linearly from mFrom to 0, then applies the difference
     * from the current top; mFrom 120 at progress 0.5 gives 60.
     */
    public final void moveToProgress(float progress) {

        final int targetTop = mFrom - (int) (mFrom * progress);
        final int offset = targetTop - mTarget.getTop();
        setContentOffset(offset, false /* requires update */);

    }

    /**
     * Reacts only when the lifted finger is the tracked one; the replacement is the pointer at
     * index 0, or at index 1 if index 0 was lifted.
     */
    public final void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);

        if (pointerId == mActivePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            mActivePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
        }
    }

    /**
     * The refresh and load animations take animationDuration; the reset animation keeps its fixed
     * 5 ms.
     */
    public void setAnimationDurations(int defaultDuration, int animationDuration) {
        this.defaultDuration = defaultDuration;
        this.animationDuration = animationDuration;
    }

    private void applyTargetOffset(int offset, boolean requiresUpdate) {
        setContentOffset(offset, requiresUpdate);
    }

    private void applyAnimationProgress(float interpolatedTime) {
        moveToProgress(interpolatedTime);
    }

    private int getTotalDragDistance() {
        return totalDragDistance;
    }

    /**
     * Stores and returns the cached offset; the animation listeners use it to match mCurrentOffset
     * to the content's top.
     */
    private int setCurrentOffset(int offset) {
        return mCurrentOffset = offset;
    }

    private OnRefreshListener getRefreshListener() {
        return mListener;
    }


    private boolean isRefreshing() {
        return mRefreshing;
    }

    private LoadListener getLoadListener() {
        return mLoadListener;
    }

    private boolean isLoading() {
        return mLoading;
    }

    private boolean isNotifyOnRefresh() {
        return mNotify;
    }

    /**
     * Notify the widget that refresh state has changed. Do not call this when
     * refresh is triggered by a swipe gesture.
     *
     * @param refreshing Whether or not the view should show refresh progress.
     * @param notify     If true, the listener will be invoked. False otherwise.
     */
    public final void setRefreshingInternal(boolean refreshing, boolean notify) {
        // Does nothing when the state is unchanged, so a repeated call neither restarts the
        // animation nor changes mNotify.
        if (mRefreshing != refreshing) {
            mNotify = notify;
            ensureContentView();
            mRefreshing = refreshing;

            if (mRefreshing) {
                startRefreshAnimation();
            } else {
                // Turning refresh off clears the direction and snaps the content back.
                activeMode = RefreshMode.DISABLED;
                startResetAnimation();
            }
        }
    }

    private void restartResetAnimation() {
        startResetAnimation();
    }

    /**
     * Called when the load animation ends while loading is still on.
     */
    public interface LoadListener {
        void onLoad();
    }


}

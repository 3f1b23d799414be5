// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library): PullToRefreshBase, a
// container around a scrolling view that turns a drag past its top (pull down) or past its end
// (pull up, load more) into a refresh reported to the listener, and shows the refresh state. Which ends
// pull is the mode: the layout's ptrMode (stubs/res/values/attrs.xml), pull down only without it, or setMode.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** In the order of the layout attribute ptrMode's values. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2f;

    private final T mRefreshableView;
    protected final TextView mHeader, mFooter;
    private final int mTouchSlop, mThreshold;
    private Mode mMode;
    /** The end being pulled during a drag, or that is refreshing; PULL_FROM_START or PULL_FROM_END. */
    private Mode mCurrentMode;
    private boolean mRefreshing, mDragging;
    private float mDownY;
    private OnRefreshListener2<T> mListener;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        mMode = Mode.values()[a.getInt(R.styleable.PullToRefresh_ptrMode, Mode.PULL_FROM_START.ordinal())];
        a.recycle();
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (56 * getResources().getDisplayMetrics().density);
        mHeader = newIndicator(context);
        mFooter = newIndicator(context);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addIndicators(mHeader, mFooter);
    }

    private TextView newIndicator(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(0xFF666666);
        tv.setTextSize(14);
        tv.setVisibility(GONE);
        return tv;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its first row at the top, so a drag down pulls. */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view shows its last row at the bottom, so a drag up pulls. */
    protected abstract boolean isReadyForPullEnd();

    /** Puts the pull indicators around the refreshable view; list views take them as header and footer rows. */
    protected void addIndicators(TextView header, TextView footer) {
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        if (mode != mMode) {
            mMode = mode;
            if (!mRefreshing) {
                showIndicators(null, 0);
            }
        }
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    /** Shows the refreshing state at the start and calls the listener, as a pull down would. */
    public final void setRefreshing() {
        setRefreshing(true);
    }

    public final void setRefreshing(boolean doScroll) {
        if (!mRefreshing) {
            startRefresh(mMode == Mode.BOTH ? Mode.PULL_FROM_START : mMode);
        }
    }

    public final void onRefreshComplete() {
        if (mRefreshing) {
            mRefreshing = false;
            mCurrentMode = null;
            showIndicators(null, 0);
        }
    }

    private void startRefresh(final Mode end) {
        mRefreshing = true;
        mCurrentMode = end;
        showIndicators(end, mThreshold);
        // The listener runs once the refreshing row is shown, after the current event.
        post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null || !mRefreshing || mCurrentMode != end) {
                    return;
                }
                if (end == Mode.PULL_FROM_START) {
                    mListener.onPullDownToRefresh(PullToRefreshBase.this);
                } else if (end == Mode.PULL_FROM_END) {
                    mListener.onPullUpToRefresh(PullToRefreshBase.this);
                }
            }
        });
    }

    /** Shows the indicator of one end with the given height (pull distance), hides the other. */
    private void showIndicators(Mode end, int height) {
        TextView shown = end == Mode.PULL_FROM_START ? mHeader : end == Mode.PULL_FROM_END ? mFooter : null;
        for (TextView tv : new TextView[]{mHeader, mFooter}) {
            if (tv != shown) {
                tv.setVisibility(GONE);
                continue;
            }
            boolean start = tv == mHeader;
            tv.setText(mRefreshing ? (start ? "正在刷新..." : "正在加载...")
                    : height >= mThreshold ? (start ? "松开刷新" : "松开加载更多")
                    : (start ? "下拉刷新" : "上拉加载更多"));
            tv.setHeight(height);
            tv.setVisibility(VISIBLE);
        }
        if (shown == mFooter) {
            onFooterShown();
        }
    }

    /** Lets a subclass bring the footer into view. */
    protected void onFooterShown() {
    }

    /** Follows a drag; returns true while the drag is a pull of one end. */
    private boolean track(MotionEvent ev) {
        if (mRefreshing || mMode == Mode.DISABLED) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                mCurrentMode = null;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (!mDragging) {
                    if (dy > mTouchSlop && mMode.permitsStart() && isReadyForPullStart()) {
                        mCurrentMode = Mode.PULL_FROM_START;
                    } else if (-dy > mTouchSlop && mMode.permitsEnd() && isReadyForPullEnd()) {
                        mCurrentMode = Mode.PULL_FROM_END;
                    } else {
                        return false;
                    }
                    mDragging = true;
                }
                float pulled = mCurrentMode == Mode.PULL_FROM_START ? dy : -dy;
                showIndicators(mCurrentMode, (int) (Math.max(0, pulled) / FRICTION));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    float d = ev.getY() - mDownY;
                    float pull = (mCurrentMode == Mode.PULL_FROM_START ? d : -d) / FRICTION;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && pull >= mThreshold) {
                        startRefresh(mCurrentMode);
                    } else {
                        mCurrentMode = null;
                        showIndicators(null, 0);
                    }
                    return true;
                }
                return false;
        }
        return mDragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean pulling = track(ev);
        return pulling || (ev.getActionMasked() == MotionEvent.ACTION_DOWN && mMode != Mode.DISABLED);
    }
}

// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview): a ListView whose rows hold the menu
// items of the SwipeMenuCreator to the right of the row; a horizontal swipe on a row reveals them and
// a tap on an item is reported to the OnMenuItemClickListener.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private static final int TOUCH_NONE = 0, TOUCH_SWIPE = 1, TOUCH_OTHER = 2;

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private final int touchSlop;
    private int touchState;
    private float downX, downY, startOffset;
    private MenuRow touchRow, openRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    /** With a menu creator set, each row of the adapter is wrapped together with its menu. */
    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unlike the library, which wraps any adapter and asks the creator as each row is built,
        // this stub wraps only when a creator is already set. setMenuCreator therefore has to be
        // called before setAdapter, or no row gets a menu.
        super.setAdapter(menuCreator == null || adapter == null ? adapter : new MenuAdapter(adapter));
    }

    /** Follows a horizontal swipe on a row; returns true while it moves that row's menu. */
    private boolean swipe(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                touchState = TOUCH_NONE;
                int position = pointToPosition((int) downX, (int) downY);
                View child = getChildAt(position - getFirstVisiblePosition());
                touchRow = child instanceof MenuRow ? (MenuRow) child : null;
                if (openRow != null && openRow != touchRow) {
                    openRow.setOffset(0);
                    openRow = null;
                }
                startOffset = touchRow != null ? touchRow.offset : 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (touchState == TOUCH_NONE) {
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && touchRow != null
                            && touchRow.menuView.getChildCount() > 0) {
                        touchState = TOUCH_SWIPE;
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else if (Math.abs(dy) > touchSlop) {
                        touchState = TOUCH_OTHER;
                    }
                }
                if (touchState == TOUCH_SWIPE) {
                    touchRow.setOffset(startOffset + dx);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchState == TOUCH_SWIPE) {
                    touchState = TOUCH_NONE;
                    boolean open = touchRow.offset < -touchRow.menuView.getWidth() / 2f;
                    // This stub snaps the row fully open or shut at once, where the library
                    // animates the menu into place.
                    touchRow.setOffset(open ? -touchRow.menuView.getWidth() : 0);
                    openRow = open ? touchRow : null;
                    return true;
                }
                return false;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipe(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean wasSwiping = touchState == TOUCH_SWIPE;
        if (swipe(ev)) {
            if (!wasSwiping) {
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /** One row: the adapter's view, with the menu items laid out just past its right edge. */
    private class MenuRow extends ViewGroup {
        View content;
        final LinearLayout menuView;
        final SwipeMenu menu;
        int position;
        float offset;

        MenuRow(View content, final SwipeMenu menu) {
            super(SwipeMenuListView.this.getContext());
            this.menu = menu;
            this.content = content;
            addView(content);
            menuView = new LinearLayout(getContext());
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setBackground(item.getBackground());
                button.setText(item.getTitle());
                button.setTextColor(item.getTitleColor());
                if (item.getTitleSize() > 0) {
                    button.setTextSize(item.getTitleSize());
                }
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean keepOpen = onMenuItemClickListener != null
                                && onMenuItemClickListener.onMenuItemClick(position, menu, index);
                        if (!keepOpen) {
                            setOffset(0);
                            if (openRow == MenuRow.this) {
                                openRow = null;
                            }
                        }
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            }
            addView(menuView);
        }

        void setContent(View view) {
            removeView(content);
            content = view;
            addView(view, 0);
        }

        void setOffset(float value) {
            offset = Math.max(-menuView.getWidth(), Math.min(0, value));
            content.setTranslationX(offset);
            menuView.setTranslationX(offset);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            LayoutParams lp = content.getLayoutParams();
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
            int height = content.getMeasuredHeight();
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int w = r - l;
            content.layout(0, 0, w, b - t);
            menuView.layout(w, 0, w + menuView.getMeasuredWidth(), b - t);
        }
    }

    /** Wraps the caller's adapter so that each row carries its swipe menu. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row;
            if (convertView instanceof MenuRow) {
                row = (MenuRow) convertView;
                View content = adapter.getView(position, row.content, parent);
                if (content != row.content) {
                    row.setContent(content);
                }
            } else {
                // The creator gets no view type here, unlike the library's SwipeMenu. A creator
                // therefore cannot build different menus for rows of different view types.
                SwipeMenu menu = new SwipeMenu(getContext());
                menuCreator.create(menu);
                row = new MenuRow(adapter.getView(position, null, parent), menu);
            }
            row.position = position;
            row.setOffset(0);
            if (openRow == row) {
                openRow = null;
            }
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}

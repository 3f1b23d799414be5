/*
 * Lays out every adapter item side by side in one LinearLayout inside a horizontal scroll view,
 * without recycling views. setAdapter registers a data observer, so any change or invalidation
 * rebuilds all children through fill(). Each child gets a click listener that forwards to the
 * OnItemClickListener.
 */
package com.hk1949.jkhydoc.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向滚动的列表：条目由 adapter 生成，数据变化时重建；点击条目回调 OnItemClickListener（parent 为 null）
 */
public class HorizontalListView extends HorizontalScrollView {
    private final LinearLayout mContainer;
    private ListAdapter mAdapter;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    /**
     * Both callbacks use this one observer, and setAdapter unregisters it from the old adapter, so
     * only the current adapter can trigger a rebuild.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mContainer = new LinearLayout(context);
        addView(mContainer);
    }

    public void setAdapter(ListAdapter adapter) {
        // Detaching first stops the previous adapter from rebuilding this view later.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        // Runs even for a null adapter, which clears the old children.
        fill();
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private void fill() {
        // Every call discards all children and asks the adapter for new ones with a null
        // convertView, so each data change costs work in proportion to the item count.
        mContainer.removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // Captured per item, so the listener for item 3 always reports position 3.
            final int position = i;
            final View child = mAdapter.getView(i, null, mContainer);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // The item id is read from the current adapter at click time, not when the
                        // view was built.
                        mOnItemClickListener.onItemClick(null, child, position, mAdapter.getItemId(position));
                    }
                }
            });
            mContainer.addView(child);
        }
    }
}

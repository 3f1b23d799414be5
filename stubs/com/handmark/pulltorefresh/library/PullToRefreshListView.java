// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library): PullToRefreshListView, a
// ListView with pull down to refresh and pull up to load more. As in the library, the pull rows are
// the list's first header and last footer, so item positions count the header row.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    protected void addIndicators(TextView header, TextView footer) {
        FrameLayout headerFrame = new FrameLayout(getContext());
        headerFrame.addView(header, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        getRefreshableView().addHeaderView(headerFrame, null, false);
        FrameLayout footerFrame = new FrameLayout(getContext());
        footerFrame.addView(footer, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        getRefreshableView().addFooterView(footerFrame, null, false);
    }

    @Override
    protected void onFooterShown() {
        ListView listView = getRefreshableView();
        listView.setSelection(listView.getCount() - 1);
    }
}

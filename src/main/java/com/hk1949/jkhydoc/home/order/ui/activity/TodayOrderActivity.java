/*
 * Shows the doctor's orders that fall within the current day in a pull-to-refresh list, fetched 20
 * per page. onCreate sets up views, adapter, listeners and the request proxy in that order, then
 * posts the first-page request behind a progress dialog. Pulling down reloads page one and marks
 * the list for replacement, while pulling up requests the page after the last one loaded.
 * rqTodayOrder records which page was asked for. onResult commits that page number and appends to
 * or replaces mTodayOrders only when the response reports success, and that list is the one the
 * adapter displays.
 */
package com.hk1949.jkhydoc.home.order.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.business.params.PrivateOrderParamCreator;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.order.data.net.PrivateOrderUrl;
import com.hk1949.jkhydoc.home.order.ui.adapter.TodayOrderAdapter;
import com.hk1949.jkhydoc.model.Order;
import com.hk1949.jkhydoc.utils.CalendarUtil;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.request.JsonRequestProxy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TodayOrderActivity extends BaseActivity {

    private CommonTitle mCtTitle;

    private PullToRefreshListView mLvTodayOrder;
    private LinearLayout mLlEmpty;

    private TodayOrderAdapter mTodayOrderAdapter;
    /**
     * The same list object is handed to the adapter, so every change here must be followed by
     * notifyDataSetChanged.
     */
    private List<Order> mTodayOrders = new ArrayList<>();

    private JsonRequestProxy mRqTodayOrder;

    /**
     * mPageNo is the last page loaded successfully, and mRequestedPageNo is the page of the latest
     * posted request. If a request for page 3 fails, mPageNo stays 2, so the next pull-up asks for
     * page 3 again.
     */
    private int mPageNo = 1;
    private int mRequestedPageNo = 1;
    private static final int PAGE_COUNT = 20;
    private static final int FIRST_PAGE_NO = 1;

    /**
     * When true, onResult replaces the list instead of appending to it. It starts false because
     * the list is still empty on the first load.
     */
    private boolean mNeedClear = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_order);
        initView();
        initValue();
        initEvent();
        // initRequest has to run before rqTodayOrder, which posts through mRqTodayOrder.
        initRequest();

        showProgressDialog("加载中...");
        rqTodayOrder(mPageNo);
    }

    @Override
    protected void initView() {
        mCtTitle = (CommonTitle) findViewById(R.id.ct_title);
        mLvTodayOrder = (PullToRefreshListView) findViewById(R.id.lv_today_order);
        mLlEmpty = (LinearLayout) findViewById(R.id.ll_empty);
        // The empty layout is attached to the inner ListView, so it shows whenever the adapter has
        // no rows.
        mLvTodayOrder.getRefreshableView().setEmptyView(mLlEmpty);
    }

    @Override
    protected void initValue() {
        mTodayOrderAdapter = new TodayOrderAdapter(this, mTodayOrders);
        mLvTodayOrder.setAdapter(mTodayOrderAdapter);
    }

    @Override
    protected void initEvent() {
        mCtTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });

        mLvTodayOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The smaller of the click position and the row id is used as the index into
                // mTodayOrders. For example, position 3 with id 2 opens the order at index 2.
                position = Math.min(position, (int) id);
                Intent intent = new Intent(TodayOrderActivity.this, OrderDetailActivity.class);
                // The cast means Order must implement Serializable at runtime. OrderDetailActivity
                // reads it back under "key_order".
                intent.putExtra("key_order", (Serializable) mTodayOrders.get(position));
                startActivity(intent);
            }
        });

        mLvTodayOrder.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down replaces the list only once the response arrives, so old rows stay
                // visible until then.
                mNeedClear = true;

                mLvTodayOrder.setRefreshing();

                mPageNo = FIRST_PAGE_NO;

                rqTodayOrder(mPageNo);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mNeedClear = false;

                mLvTodayOrder.setRefreshing();

                // mPageNo is not advanced here. It moves forward only when onResult succeeds.
                rqTodayOrder(mPageNo + 1);
            }
        });
    }

    @Override
    protected void initRequest() {
        mRqTodayOrder = new JsonRequestProxy(
                this,
                PrivateOrderUrl.queryPrivateDoctorOrder(mUserManager.getToken(getActivity()))
        );
        mRqTodayOrder.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                mLvTodayOrder.onRefreshComplete();
                // An empty error message falls back to a fixed retry toast.
                ToastFactory.showToast(TodayOrderActivity.this, StringUtil.isNull(erroMessage) ? "网络不好，请重试!" : erroMessage);
            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResult(String response) {
                hideProgressDialog();
                // The first load is not a pull gesture, so refresh completion is only signalled
                // when a pull is in progress.
                if (mLvTodayOrder.isRefreshing()) {
                    mLvTodayOrder.onRefreshComplete();
                }
                // The response is read as a "result" flag plus "data" holding "objectList". Any
                // result other than "success" leaves both the list and the page number unchanged.
                String result = mDataParser.getValue(response, "result", String.class);
                if ("success".equals(result)) {
                    String data = mDataParser.getValue(
                            mDataParser.getValue(response, "data", String.class),
                            "objectList",
                            String.class
                    );

                    // This commits the page this response was requested for, for example 1 after a
                    // pull-down or mPageNo + 1 after a pull-up.
                    mPageNo = mRequestedPageNo;
                    if (mNeedClear) {
                        mTodayOrders.clear();
                    }
                    mTodayOrders.addAll(mDataParser.parseList(data, Order.class));
                    mTodayOrderAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void rqTodayOrder(int pageNo) {
        // The previous request on the proxy is cancelled before the new page is recorded and
        // posted.
        mRqTodayOrder.cancel();
        mRequestedPageNo = pageNo;

        // The day bounds are rebuilt from Calendar.getInstance() on every call, so each request
        // uses the time at which it is posted.
        mRqTodayOrder.post(
                mDataParser.toDataStr(
                        PrivateOrderParamCreator.createQueryParams(
                                mUserManager.getDoctorIdNo() + "",
                                CalendarUtil.getBeginOfDayInMills(Calendar.getInstance()),
                                CalendarUtil.getEndOfDayInMills(Calendar.getInstance()),
                                pageNo,
                                PAGE_COUNT
                        )
                )
        );
    }
}

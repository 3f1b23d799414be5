/*
 * Shows the cloud balance and a paged list of cloud records with pull-to-refresh and load-more.
 * The balance first shows the text the caller passed under KEY_CLOUD_NUM, and a fresh personCloud
 * result replaces it. Records are fetched 20 per page through queryCloudRecord. pageQueryParam
 * holds the current page, and needClear decides whether the next success replaces cloudRecords
 * (refresh) or appends to it (load more). Refresh and load-more share one listener, so both fields
 * must be set before each call.
 */
package com.hk1949.jkhydoc.mine.money.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.home.mysign.data.model.PageQueryParam;
import com.hk1949.jkhydoc.mine.money.business.request.MoneyRequester;
import com.hk1949.jkhydoc.mine.money.business.response.OnGetCloudRecordListener;
import com.hk1949.jkhydoc.mine.money.business.response.OnGetPersonCloudListener;
import com.hk1949.jkhydoc.mine.money.data.model.CloudRecord;
import com.hk1949.jkhydoc.mine.money.ui.adapter.CloudRecordItemAdapter;
import com.hk1949.jkhydoc.utils.DensityUtil;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class MyCloudDetailActivity extends BaseActivity {
    private CommonTitle commonTitle;
    private TextView tvCloudCount;
    private LoadMoreListView lvCloudRecord;
    /**
     * The adapter holds this same list; it is cleared and refilled in place and never reassigned,
     * so the adapter always sees current rows.
     */
    private List<CloudRecord> cloudRecords = new ArrayList<>();
    private CloudRecordItemAdapter cloudRecordItemAdapter;
    private MoneyRequester moneyRequest;
    private PageQueryParam pageQueryParam = new PageQueryParam();
    /**
     * Set true by a refresh and false by a load-more. It starts false, so the first load in
     * onCreate appends to the empty list.
     */
    private boolean needClear;
    private SwipeRefreshLayout cloudRecordRefresh;
    private String cloudNum;

    public static final String KEY_CLOUD_NUM = "key_cloud_num";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cloud_detail);
        cloudNum = getIntent().getStringExtra(KEY_CLOUD_NUM);
        initView();
        initValue();
        initEvent();
        initRequest();
        queryCloudNum();
        queryCloudRecord();
    }

    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
        tvCloudCount = (TextView) findViewById(R.id.tv_count);
        cloudRecordRefresh = (SwipeRefreshLayout) findViewById(R.id.cloud_record_refresh);
        lvCloudRecord = (LoadMoreListView) findViewById(R.id.lv_cloud_record);
        cloudRecordRefresh.setColorSchemeResources(R.color.blue_3);
    }

    @Override
    protected void initValue() {
        // A placeholder until queryCloudNum succeeds; it is null if the caller passed no extra.
        tvCloudCount.setText(cloudNum);
        pageQueryParam.setPageNo(1);
        // Pages are counted from 1 with 20 rows each, so the first load-more asks for page 2.
        pageQueryParam.setPageCount(20);
        cloudRecordItemAdapter = new CloudRecordItemAdapter(getActivity(), cloudRecords);
        lvCloudRecord.setAdapter(cloudRecordItemAdapter);
        lvCloudRecord.setLoadingView(getLoadingView());
    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(defaultOnTitleClickListener);
        cloudRecordRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                clearAndReload();
            }
        });
        lvCloudRecord.setOnLoadListener(new LoadMoreListView.OnLoadListener() {
            @Override
            public void onLoadMore(ListView listView) {
                // Cleared so that an earlier refresh does not make this page replace the whole
                // list.
                needClear = false;
                int pageNum = pageQueryParam.getPageNo();
                // The page is advanced before the request is sent, for example from 2 to 3, and
                // the failure branch below undoes that step.
                pageQueryParam.setPageNo(++pageNum);
                queryCloudRecord();
            }
        });
    }

    @Override
    protected void initRequest() {
        moneyRequest = new MoneyRequester();
    }

    /**
     * 查询云的记录
     */
    private void queryCloudRecord() {
        moneyRequest.queryCloudRecord(pageQueryParam,
                mUserManager.getDoctorIdNo(),
                mUserManager.getToken(getActivity()),
                new OnGetCloudRecordListener() {
                    @Override
                    public void onGetCloudRecordSuccess(long totalRecode, List<CloudRecord> records) {
                        hideProgressDialog();
                        lvCloudRecord.loadComplete();
                        cloudRecordRefresh.setRefreshing(false);
                        // On a refresh the old rows are dropped only once the new page has
                        // arrived, so a failed refresh keeps the old list on screen.
                        if (needClear) {
                            cloudRecords.clear();
                        }
                        // The page is appended as received; an empty page adds nothing.
                        cloudRecords.addAll(records);
                        cloudRecordItemAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onGetCloudRecordFail(Exception e) {
                        Toast.makeText(getActivity(), "查询彩云详细记录失败", Toast.LENGTH_SHORT).show();
                        // After a failed refresh the page is already 1 and stays at 1.
                        if (!needClear) {
                            // The failed page is stepped back so the next load more requests it again.
                            pageQueryParam.setPageNo(pageQueryParam.getPageNo() - 1);
                        }
                        hideProgressDialog();
                        lvCloudRecord.loadComplete();
                        cloudRecordRefresh.setRefreshing(false);

                    }
                });
    }

    /**
     * 查询用户的云数量
     */
    private void queryCloudNum() {
        moneyRequest.personCloud(mUserManager.getToken(getActivity()), new OnGetPersonCloudListener() {
            @Override
            public void onGetPersonCloudSuccess(String num) {
                // Same formatting as the balance screen: a null or empty value is shown as "0.00",
                // and the trailing unit character is drawn at half size.
                tvCloudCount.setText((StringUtil.isNull(num) ? "0.00" : num) + "朵");
                SpannableString spannableString = new SpannableString(tvCloudCount.getText().toString());
                spannableString.setSpan(new RelativeSizeSpan(0.5f), spannableString.length() - 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvCloudCount.setText(spannableString);
            }

            @Override
            public void onGetPersonCloudFail(Exception e) {
                Toast.makeText(getActivity(), StringUtil.isNull(e.getMessage()) ? "获取彩云个数失败" : e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 创建加载视图
     */
    public View getLoadingView() {
        TextView tv = new TextView(this);
        tv.setText("加载中...");
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(getResources().getColor(R.color.blue_3));
        // 15 dp converted to pixels for the current screen density, applied on all four sides.
        int padding = (int) DensityUtil.fromDpToPx(15);
        tv.setPadding(padding, padding, padding, padding);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    /**
     * 清空已有的结果并重新加载
     */
    private void clearAndReload() {
        // The page is reset to 1 and needClear is set before the request, so the success handler
        // replaces the rows instead of appending.
        needClear = true;
        pageQueryParam.setPageNo(1);
        cloudRecordRefresh.setRefreshing(true);
        queryCloudRecord();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (moneyRequest != null) {
            moneyRequest.cancelAllRequest();
        }
    }
}

/*
 * Shows one doctor's income records for a single service type, paged from the server, under a
 * header showing the total passed in by the caller. onCreate reads the two intent extras, sets the
 * title and total, wires the title bar and the pull-to-refresh list, creates the JSON request
 * proxy and then loads page 1. Pull-down resets mPageNo to the first page and pull-up advances it.
 * queryIncomeRecord posts that page, and the shared listener either replaces or extends
 * incomeDetailLists and rebinds the adapter. incomeDetail keeps the last parsed response, so
 * pull-up can compare its total record count against the pages already loaded.
 */
package com.hk1949.jkhydoc.mine.money.ui.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.mysign.data.model.PrivateDoctorOrderBean;
import com.hk1949.jkhydoc.home.serviceplan.data.model.IncomeDetailBean;
import com.hk1949.jkhydoc.mine.money.data.net.MyAccountURL;
import com.hk1949.jkhydoc.mine.money.ui.adapter.MyIncomeDetailAdapter;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.request.JsonRequestProxy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收入 收入明细页面
 */
public class IncomeDetailActivity extends BaseActivity {

    /**
     * 上个页面传递过来的 收入类型 参数
     **/
    public static final String SERVICE_TYPE = "service_type";
    /**
     * 上个页面传递过来的 收入总额 参数
     **/
    public static final String TOTAL_MONEY = "total_money";
    /**
     * 第一页页码
     **/
    private static final int FIRST_PAGE_NO = 1;
    /**
     * 每页条数
     **/
    private static final int PAGE_COUNT = 20;

    /**
     * 当前页码
     **/
    private int mPageNo = FIRST_PAGE_NO;

    private MyIncomeDetailAdapter mMyIncomeDetailAdapter;

    /**
     * A single request proxy is reused for every page. It is created in initRequest and must exist
     * before queryIncomeRecord posts through it.
     */
    JsonRequestProxy rq_incomeDetail;

    @BindView(R.id.ct_title)
    CommonTitle ctTitle;
    @BindView(R.id.tv_total_money)
    TextView tvTotalMoney;
    @BindView(R.id.lv_income)
    PullToRefreshListView lvIncome;

    /**
     * 上个页面传递过来的 收入类型 参数
     **/
    private int serviceType;
    /**
     * 上个页面传递过来的 收入总额 参数
     **/
    private String totalMoney;

    /**
     * Holds the last successful response. It is null until one arrives, and pull-up treats null as
     * nothing more to load.
     */
    private IncomeDetailBean incomeDetail;

    /**
     * Holds the records shown so far. Page 1 replaces this reference with the response's list, and
     * later pages append to it.
     */
    private List<PrivateDoctorOrderBean> incomeDetailLists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_detail);

        ButterKnife.bind(this);

        // Missing extras give -1 and null. Both are read before initView, which uses them.
        serviceType = getIntent().getIntExtra(SERVICE_TYPE, -1);
        totalMoney = getIntent().getStringExtra(TOTAL_MONEY);

        initView();
        initValue();
        initEvent();
        // initRequest has to run before the first query, since queryIncomeRecord posts through
        // rq_incomeDetail.
        initRequest();
        queryIncomeRecord(mPageNo);
    }

    @Override
    protected void initView() {
        if (!StringUtil.isNull(totalMoney)) {
            tvTotalMoney.setText(totalMoney);
        }
        // Only 4, 5 and 6 set a title; any other value, including the -1 default, leaves the title
        // unchanged.
        if (serviceType == 4) {
            ctTitle.setTitle("图文咨询收入");
        } else if (serviceType == 5) {
            ctTitle.setTitle("家庭医生收入");
        } else if (serviceType == 6) {
            ctTitle.setTitle("随访服务收入");
        }
    }

    @Override
    protected void initValue() {

    }

    @Override
    protected void initEvent() {
        ctTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });

        lvIncome.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                lvIncome.setRefreshing();
                mPageNo = FIRST_PAGE_NO;
                queryIncomeRecord(mPageNo);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // More pages exist only while the total exceeds pages loaded times PAGE_COUNT.
                // With 45 records, page 2 gives 45 <= 40, which is false, so page 3 is requested;
                // page 3 gives 45 <= 60, so the toast shows.
                if (incomeDetail == null || incomeDetail.getTotalRecord() <= mPageNo * PAGE_COUNT) {
                    ToastFactory.showToast(getActivity(), "没有更多记录");
                } else {
                    lvIncome.setRefreshing();
                    mPageNo++;
                    queryIncomeRecord(mPageNo);
                }
            }
        });
    }

    /**
     * Sends one page request, and the progress dialog shown here is hidden by onResult or
     * onResponseError. A JSONException is only logged, so the request still goes out with whatever
     * fields were added.
     */
    private void queryIncomeRecord(int pageNo) {
        showProgressDialog("请稍等");
        JSONObject object = new JSONObject();
        try {
            object.put("doctorIdNo", mUserManager.getDoctorIdNo());
            object.put("serviceType", serviceType);
            object.put("pageNo", pageNo);
            object.put("pageCount", PAGE_COUNT);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        rq_incomeDetail.post(object);
    }

    @Override
    protected void initRequest() {
        rq_incomeDetail = new JsonRequestProxy(getActivity(),
                MyAccountURL.getIncomeDetailByType(mUserManager.getToken(getActivity())));
        rq_incomeDetail.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String message) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();
                lvIncome.onRefreshComplete();
                // Undoes the page advance from pull-up, never dropping below the first page: a
                // failed page 3 returns mPageNo to 2, and a failed page 1 stays at 1.
                mPageNo = Math.max(FIRST_PAGE_NO, mPageNo - 1);
                ToastFactory.showToast(getActivity(), StringUtil.isNull(erroMessage) ? "收入明细查询失败，请重试" : erroMessage);
            }

            @Override
            public void onResponseLocal(String message) {

            }

            @Override
            public void onResult(String resultDesc) {
                hideProgressDialog();
                lvIncome.onRefreshComplete();
                String result = mDataParser.getValue(resultDesc, "result", String.class);
                // Only a result field equal to "success" is parsed; anything else shows the
                // generic failure toast.
                if ("success".equals(result)) {
                    String data = mDataParser.getValue(resultDesc, "data", String.class);
                    incomeDetail = mDataParser.parseObject(data, IncomeDetailBean.class);

                    if (mPageNo == FIRST_PAGE_NO) {
                        incomeDetailLists = incomeDetail.getObjectList();
                    } else {
                        incomeDetailLists.addAll(incomeDetail.getObjectList());
                    }

                    // The first page sets a fresh adapter; later pages refresh it over the appended list.
                    if (mPageNo == FIRST_PAGE_NO || mMyIncomeDetailAdapter == null) {
                        // Page 1 assigned a new list object, so an adapter built over the old list
                        // would not see it.
                        mMyIncomeDetailAdapter = new MyIncomeDetailAdapter(getActivity(), incomeDetailLists);
                        lvIncome.setAdapter(mMyIncomeDetailAdapter);
                    }
                    mMyIncomeDetailAdapter.notifyDataSetChanged();
                } else {
                    ToastFactory.showToast(getActivity(), "收入明细查询失败，请重试");
                }
            }
        });
    }
}

package com.hk1949.jkhydoc.home.order.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.data.net.DoctorUrl;
import com.hk1949.jkhydoc.home.order.ui.adapter.AllFollowUpAdapter;
import com.hk1949.jkhydoc.model.Person;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.request.JsonRequestProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择随访对象：列出医生的全部签约对象，点一行把该 Person 以 key_all_followup 返回给随访页。
 */
public class AllFollowUpActivity extends BaseActivity {
    private static final String KEY_ALL_FOLLOWUP = "key_all_followup";

    private CommonTitle mCtTitle;
    private PullToRefreshListView mLvFollowup;
    private LinearLayout mLlEmpty;

    private List<Person> mPersons = new ArrayList<>();
    private AllFollowUpAdapter mAllFollowUpAdapter;
    private JsonRequestProxy mRqAllFollowup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_followup);
        initView();
        initValue();
        initEvent();
        initRequest();
        showProgressDialog("加载中...");
        rqAllFollowup();
    }

    @Override
    protected void initView() {
        mCtTitle = (CommonTitle) findViewById(R.id.ct_title);
        mLvFollowup = (PullToRefreshListView) findViewById(R.id.lv_today_followup);
        mLlEmpty = (LinearLayout) findViewById(R.id.ll_empty);
        mLvFollowup.getRefreshableView().setEmptyView(mLlEmpty);
    }

    @Override
    protected void initValue() {
        mCtTitle.setTitle("选择随访对象");
        mAllFollowUpAdapter = new AllFollowUpAdapter(this, mPersons);
        mLvFollowup.setAdapter(mAllFollowUpAdapter);
    }

    @Override
    protected void initEvent() {
        mCtTitle.setOnTitleClickListener(defaultOnTitleClickListener);
        mLvFollowup.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                rqAllFollowup();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                rqAllFollowup();
            }
        });
        mLvFollowup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // 与今日随访列表相同：列表头使 position 偏移，取 position 与 id 中较小者作下标
                int pos = Math.min(position, (int) id);
                Intent data = new Intent();
                data.putExtra(KEY_ALL_FOLLOWUP, mPersons.get(pos));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    protected void initRequest() {
        mRqAllFollowup = new JsonRequestProxy(this, DoctorUrl.getAllFollowObj(mUserManager.getToken(getActivity())));
        mRqAllFollowup.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseLocal(String jsonStr) {
            }

            @Override
            public void onResponseSuccess(String jsonStr) {
            }

            @Override
            public void onResponseError(String error) {
                hideProgressDialog();
                if (mLvFollowup.isRefreshing()) {
                    mLvFollowup.onRefreshComplete();
                }
                ToastFactory.showToast(getActivity(), StringUtil.isNull(error) ? "网络不好，请重试!" : error);
            }

            @Override
            public void onResult(String jsonStr) {
                hideProgressDialog();
                if (mLvFollowup.isRefreshing()) {
                    mLvFollowup.onRefreshComplete();
                }
                if ("success".equals(mDataParser.getValue(jsonStr, "result", String.class))) {
                    List<Person> persons = mDataParser.parseList(mDataParser.getValue(jsonStr, "data", String.class), Person.class);
                    mPersons.clear();
                    if (persons != null) {
                        mPersons.addAll(persons);
                    }
                    mAllFollowUpAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void rqAllFollowup() {
        mRqAllFollowup.cancel();
        HashMap<String, Object> params = new HashMap<>();
        params.put("doctorIdNo", mUserManager.getDoctorIdNo());
        mRqAllFollowup.post(mDataParser.toDataStr(params));
    }
}

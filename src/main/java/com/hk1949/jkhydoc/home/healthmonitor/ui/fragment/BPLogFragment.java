/*
 * Lists a person's blood-pressure records in a pull-to-refresh list. onCreateView binds the views,
 * reads personIdNo and creates the requester, then requestQueryBP fetches page PAGE_NO with up to
 * PAGE_COUNT records. Each success replaces mDatas, builds the adapter and refresh listener on the
 * first result, and refreshes the list. Each row shows the measure time, systolic, diastolic and
 * pulse values, and the symptoms.
 */
package com.hk1949.jkhydoc.home.healthmonitor.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseFragment;
import com.hk1949.jkhydoc.home.healthmonitor.business.request.BPRequester;
import com.hk1949.jkhydoc.home.healthmonitor.business.response.OnQueryBPListener;
import com.hk1949.jkhydoc.home.healthmonitor.data.model.BloodPressure;
import com.hk1949.jkhydoc.home.mysign.data.model.PageQueryParam;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.request.JsonRequestProxy;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class BPLogFragment extends BaseFragment {
    private static final int PAGE_COUNT = 1000;
    private static final int PAGE_NO = 1;
    /**
     * Read from the fragment arguments; it selects whose records are queried.
     */
    int personIdNo;
    private int pageCount = 20;
    private int pageNo = PAGE_NO;
    private ArrayList<BloodPressure> mDatas = new ArrayList<>();

    /**
     * Injected by ButterKnife.bind in onCreateView; the request callbacks use it to end the pull
     * indicator.
     */
    @BindView(R.id.ptrListView)
    PullToRefreshListView ptrListView;
    View layEmpty;

    private JsonRequestProxy rqDeleteData;
    private JsonRequestProxy rqBloodPressure;
    private JsonRequestProxy rqUpdateBp;
    MyAdapter mMyAdapter;

    private BPRequester bPRequester;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bp_log, container, false);
        // Binding comes first because the request callbacks touch ptrListView.
        ButterKnife.bind(this, rootView);
        initView(rootView);
        initValue();
        initEvent();
        initRequest();
        requestQueryBP();
        return rootView;
    }

    @Override
    protected void initView(View rootView) {

    }

    @Override
    protected void initValue() {
        // Throws if there are no arguments; a missing key yields 0.
        personIdNo = getArguments().getInt("personIdNo");
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initRequest() {
        bPRequester = new BPRequester();
    }

    private void initListView() {
        // The adapter receives the fragment's mDatas itself, so later clear and addAll calls
        // change what it shows once it is notified.
        mMyAdapter = new MyAdapter(mDatas, getActivity());
        ptrListView.setAdapter(mMyAdapter);
        // requestQueryBP builds its query from PAGE_NO and PAGE_COUNT, so pulling down and pulling
        // up both fetch the same page.
        ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo = 1;
                requestQueryBP();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestQueryBP();
            }
        });
    }

    private void requestQueryBP() {
        PageQueryParam obj = new PageQueryParam();
        obj.setPageNo(PAGE_NO);
        obj.setPageCount(PAGE_COUNT);
        bPRequester.queryBPData(mUserManager.getToken(getActivity()), personIdNo, obj, new OnQueryBPListener() {

            @Override
            public void onQueryBPSuccessListener(List<BloodPressure> datas) {

                // Replaces the list contents rather than appending.
                mDatas.clear();
                mDatas.addAll(datas);
                // The list and its refresh listener are set up once, on the first result.
                if (mMyAdapter == null) {
                    initListView();
                }
                mMyAdapter.notifyDataSetChanged();
                // Ends the pull indicator; the failure path does the same.
                ptrListView.onRefreshComplete();
            }

            @Override
            public void onQueryBPFailListener(Exception e) {
                hideProgressDialog();
                ptrListView.onRefreshComplete();
                Toast.makeText(getActivity(), StringUtil.isNull(e.getMessage()) ? "查询血压数据失败" : e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public class MyAdapter extends BaseAdapter {
        /**
         * The constructor replaces this with the caller's list, so the initial empty list is
         * dropped.
         */
        private ArrayList<BloodPressure> mDatas = new ArrayList<>();
        private Context mContext;
        private LayoutInflater mInflater;

        public MyAdapter(ArrayList<BloodPressure> datas, Context context) {
            mDatas = datas;
            mContext = context;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public BloodPressure getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder mViewHolder;
            // Rows are recycled: a new view gets a ViewHolder stored in its tag, and a reused view
            // returns the holder it already has.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_bp_log, null);
                mViewHolder = new ViewHolder(convertView);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            BloodPressure mBean = getItem(position);
            mViewHolder.tvSBP.setText(String.valueOf(mBean.getSbp()));
            mViewHolder.tvDBP.setText(String.valueOf(mBean.getDbp()));
            mViewHolder.tvBPM.setText(String.valueOf(mBean.getPulseRate()));
            mViewHolder.tvDate.setText(sdf.format(mBean.getMeasureDatetime()));
            // Cleared first because a recycled row may still show the previous record's symptoms.
            mViewHolder.tvSituations.setText("");
            if (!StringUtil.isEmpty(mBean.getSymptom())) {
                // Symptoms are stored separated by '|' and shown joined by commas, so a|b|c
                // becomes a,b,c.
                String syms[] = mBean.getSymptom().split("\\|");
                if (syms.length > 0) {
                    for (int i = 0; i < syms.length; i++) {
                        mViewHolder.tvSituations.append(syms[i] + (i == syms.length - 1 ? "" : ","));
                    }
                }
            }
            return convertView;
        }

        class ViewHolder {
            @BindView(R.id.tvDate) TextView tvDate;// 日期
            @BindView(R.id.tvSBP) TextView tvSBP;// 收缩压的数值
            @BindView(R.id.tvDBP) TextView tvDBP;// 舒张压的数值
            @BindView(R.id.tvBPM) TextView tvBPM;// 脉搏次数
            @BindView(R.id.tvSituations) TextView tvSituations;// 病情
            /**
             * ButterKnife fills the five annotated TextViews from the row view.
             */
            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bPRequester != null) {
            bPRequester.cancelAllRequest();
        }
    }
}

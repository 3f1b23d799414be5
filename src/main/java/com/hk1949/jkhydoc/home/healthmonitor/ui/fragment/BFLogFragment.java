/*
 * Shows a person's body-fat measurement records as a pull-to-refresh list. onCreateView inflates
 * the layout and finds the views. It then attaches the adapter, reads the person id from the
 * arguments, creates the requester and starts the first query, in that order. Each query asks the
 * requester for page PAGE_NO with PAGE_COUNT rows. On success it replaces the shared mDatas list
 * in place and reattaches the adapter. On failure it shows a toast. Pulling down or up both rerun
 * the same query. The inner adapter reads mDatas directly and fills each row through the
 * ViewHolder. onDestroy cancels any requests still in flight.
 */
package com.hk1949.jkhydoc.home.healthmonitor.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseFragment;
import com.hk1949.jkhydoc.home.healthmonitor.business.request.BMIRequester;
import com.hk1949.jkhydoc.home.healthmonitor.business.response.OnQueryBMIListener;
import com.hk1949.jkhydoc.home.healthmonitor.data.model.BMIBean2;
import com.hk1949.jkhydoc.home.mysign.data.model.PageQueryParam;
import com.hk1949.jkhydoc.utils.NumberUtil;
import com.hk1949.jkhydoc.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 体脂测量记录列表
 */
public class BFLogFragment extends BaseFragment {
    private static final int PAGE_NO = 1;
    private static final int PAGE_COUNT = 1000;
    private ArrayList<BMIBean2> mDatas = new ArrayList<>();
    private int pageNo = PAGE_NO;
    private int pageCount = 20;
    private PullToRefreshListView listView;
    MyAdapter mMyAdapter;
    View layEmpty;
    /**
     * Filled from the "personIdNo" argument; Bundle.getInt yields 0 if that key is absent.
     */
    private int personIdNo;
    private BMIRequester bMIRequester;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bf_log, container, false);
        // initView must run first because initListView uses listView. initValue and initRequest
        // must run before the query, which reads personIdNo and bMIRequester.
        initView(rootView);
        initListView();
        initValue();
        initRequest();
        requestQueryBMI();
        return rootView;
    }

    private void initListView() {
        mMyAdapter = new MyAdapter(getActivity(), mDatas);
        listView.setAdapter(mMyAdapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down resets pageNo, but the query below builds its page number from
                // PAGE_NO, not from this field.
                pageNo = PAGE_NO;
                requestQueryBMI();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestQueryBMI();
            }
        });
    }

    private void requestQueryBMI() {
        PageQueryParam obj = new PageQueryParam();
        // Every call requests the same single page of up to 1000 rows, so a refresh reloads the
        // whole list.
        obj.setPageNo(PAGE_NO);
        obj.setPageCount(PAGE_COUNT);
        bMIRequester.queryBMILogData(mUserManager.getToken(getActivity()), personIdNo, obj,new OnQueryBMIListener(){

            @Override
            public void onQueryBMISuccessListener(List<BMIBean2> datas) {
                hideProgressDialog();
                // Ends the pull indicator on both outcomes so the list does not stay in its
                // refreshing state.
                listView.onRefreshComplete();
                // Clearing and refilling keeps the same list object that the adapter's getCount
                // and getItem read.
                mDatas.clear();
                mDatas.addAll(datas);
                // Builds a new adapter over mDatas and sets the refresh listener again before
                // notifying it.
                initListView();
                mMyAdapter.notifyDataSetChanged();
            }

            @Override
            public void onQueryBMIFailListener(Exception e) {
                hideProgressDialog();
                listView.onRefreshComplete();
                // Falls back to a fixed message when the exception message is null or empty by
                // StringUtil.isNull.
                Toast.makeText(getActivity(), StringUtil.isNull(e.getMessage())?"查询体脂数据失败":e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void initView(View rootView) {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.lv_listView);
        layEmpty=rootView.findViewById(R.id.layEmpty);
    }

    @Override
    protected void initValue() {
        // getArguments() must be non-null, so the fragment has to be created with an arguments
        // Bundle.
        personIdNo=getArguments().getInt("personIdNo");
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initRequest() {
        bMIRequester = new BMIRequester();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The requester is only created in onCreateView, so it is null if the view was never
        // built.
        if (bMIRequester != null) {
            bMIRequester.cancelAllRequest();
        }
    }

    public class MyAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater mInflater;

        /**
         * The mDatas parameter is not stored; the adapter methods read the fragment's mDatas field
         * instead.
         */
        public MyAdapter(Context context, ArrayList<BMIBean2> mDatas) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public BMIBean2 getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just list positions, so an id is not stable once the list is replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder = null;
            // A fresh row is inflated and tagged with its holder. A recycled row reuses the holder
            // from its tag, so every field below must be set on each call.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_bf_log, null);
                mViewHolder = new ViewHolder(convertView);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            // Formats the measurement time as year, month, day, hour and minute, with the Chinese
            // unit characters as literal text.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            BMIBean2 bean = getItem(position);
            mViewHolder.tvDate.setText(sdf.format(bean.getMeasureDatetime()));
            mViewHolder.tvBMIValue.setText(NumberUtil.formatValue(bean.getBmi(),"#####0.0"));
            mViewHolder.tvBMRValue.setText(NumberUtil.formatValue(bean.getBasicMetabolism(),"#####0.0"));
            mViewHolder.tvFatValue.setText(NumberUtil.formatValue(bean.getFatPrecentage(),"#####0.0"));
            mViewHolder.tvMuscleValue.setText(NumberUtil.formatValue(bean.getMuscleWeight(),"#####0.0"));
            mViewHolder.tvSkeletonValue.setText(NumberUtil.formatValue(bean.getSkeletonWeight(),"#####0.0"));
            mViewHolder.tvWaterValue.setText(NumberUtil.formatValue(bean.getMoisturePrecentage(),"#####0.0"));
            mViewHolder.tvWeightValue.setText(NumberUtil.formatValue(bean.getWeight(),"#####0.0"));
            // Symptoms arrive '|'-separated and are shown comma-separated. For example, "a|b"
            // splits to {a, b}, builds "a,b,", and the last comma is then removed to give "a,b".
            if (!StringUtil.isNull(bean.getSymptom())){
                String[] singles = bean.getSymptom().split("\\|");
                StringBuffer sb=new StringBuffer();
                for (String s:singles){
                    sb.append(s+",");
                }
                sb.deleteCharAt(sb.length()-1);
                mViewHolder.tvContent.setText(sb.toString());
            }else{
                // clear text left over from a recycled row so the hint shows
                mViewHolder.tvContent.setText("");
                mViewHolder.tvContent.setHint("显示标记内容");
            }
            // The icon depends only on the BMI value, not on the body-fat figures.
            showImageView(mViewHolder.ivDes, bean.getBmi());
            return convertView;
        }

        /**
         * 显示什么图 BMI<18.5,过轻 BMI<=23.9,正常 BMI = 24.0~27.9,超重 BMI>=28.0,肥胖
         */
        private void showImageView(ImageView iv_des, double bmi) {
            // The checks run in ascending order, so each branch covers the range above the
            // previous bound. For example, 23.95 fails both bmi < 18.5 and bmi <= 23.9, then
            // passes bmi <= 27.9, so it shows chaozhong. Values of 28.0 and above fall through to
            // feipang.
            if (bmi < 18.5) {
                iv_des.setImageResource(R.drawable.guoqing);
            } else if (bmi <= 23.9) {
                iv_des.setImageResource(R.drawable.zhengchang);
            } else if (bmi <= 27.9) {
                iv_des.setImageResource(R.drawable.chaozhong);
            } else {
                iv_des.setImageResource(R.drawable.feipang);
            }
        }

        class ViewHolder {
            @BindView(R.id.tv_date)
            TextView tvDate;
            @BindView(R.id.tv_weight_value)
            TextView tvWeightValue;
            @BindView(R.id.tv_water_value)
            TextView tvWaterValue;
            @BindView(R.id.tv_BMR_value)
            TextView tvBMRValue;
            @BindView(R.id.tv_fat_value)
            TextView tvFatValue;
            @BindView(R.id.tv_muscle_value)
            TextView tvMuscleValue;
            @BindView(R.id.tv_skeleton_value)
            TextView tvSkeletonValue;
            @BindView(R.id.tv_BMI_value)
            TextView tvBMIValue;
            @BindView(R.id.iv_des)
            ImageView ivDes;
            @BindView(R.id.tv_content)
            TextView tvContent;

            ViewHolder(View view) {
                // Fills the annotated fields from the row view through the matching ViewBinding
                // class.
                ButterKnife.bind(this, view);
            }
        }
    }
}

/*
 * Shows the summary page of a hospital report inside HospitalReportActivity: the exception items
 * grouped by group name in a two-level list, the summary and advice texts, and a recheck hint.
 * onCreateView binds the views and attaches the outer adapter. onActivityCreated then reads the
 * activity's edit bean and item list and calls the setters, so the activity's data must be ready
 * by that point. setExceptionListView fills the shared mDatas list that the outer adapter reads,
 * and each outer row builds a SubListViewAdapter over one group's local items. Sections with no
 * content are hidden with GONE.
 */
package com.hk1949.jkhydoc.home.mysign.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseFragment;
import com.hk1949.jkhydoc.home.mysign.ui.activity.HospitalReportActivity;
import com.hk1949.jkhydoc.home.order.loadingfollowup.data.model.DictPhysicalGroup;
import com.hk1949.jkhydoc.home.order.loadingfollowup.data.model.DictPhysicalItem;
import com.hk1949.jkhydoc.home.order.loadingfollowup.data.model.HealthRecordBean;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.MyListView;

import java.util.ArrayList;

public class HospitalReportSummaryFragment extends BaseFragment{

    @BindView(R.id.parentListView)
    MyListView parentListView;
    @BindView(R.id.layExceptions)
    LinearLayout layExceptions;
    @BindView(R.id.tvSummary)
    TextView tvSummary;
    @BindView(R.id.laySummary)
    LinearLayout laySummary;
    @BindView(R.id.tvAdvice)
    TextView tvAdvice;
    @BindView(R.id.layAdvice)
    LinearLayout layAdvice;
    @BindView(R.id.tvRecheckHint)
    TextView tvRecheckHint;

    /**
     * Assigned in onActivityCreated, so it is null while onCreateView runs.
     */
    HospitalReportActivity mActivity;

    /**
     * Groups of exception items, rebuilt by setExceptionListView and read by the outer adapter;
     * the list view only sees changes after notifyDataSetChanged.
     */
    ArrayList<DictPhysicalGroup> mDatas = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_hospital_report_summary, container, false);
        // Binding has to come before initValue, because initValue uses parentListView.
        ButterKnife.bind(this,rootView);
        initValue();
        return rootView;
    }

    @Override
    protected void initView(View rootView) {

    }

    @Override
    protected void initRequest() {

    }

    @Override
    protected void initValue() {
        // The adapter field is set by its initializer when the fragment is constructed, so it
        // already exists here; mDatas is still empty, so the list starts with no rows.
        parentListView.setAdapter(parentListViewAdapter);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = (HospitalReportActivity) getActivity();
        HealthRecordBean mEditBean = mActivity.getmEditBean();
        // This local shadows the field mDatas: it is the activity's flat item list, which
        // setExceptionListView turns into the groups stored in the field.
        ArrayList<DictPhysicalItem> mDatas = mActivity.getmDatas();

        Logger.e("mEditBean " + (mEditBean == null) + " mDatass " + (mDatas == null));

        // With no edit bean none of the setters run, so every section keeps the visibility the
        // layout declares.
        if (mEditBean!=null) {
            setExceptionListView(mDatas);
            setSummary(mEditBean.getPhysicalSummary());
            setAdvice(mEditBean.getPhysicalAdvice());
            // The hint shows when either a recheck date or a number of recheck days is present.
            if (!StringUtil.isNull(mEditBean.getRecheckDate())||!StringUtil.isNull(mEditBean.getRecheckDays())){
                setRecheckHint(true);
            }else {
                setRecheckHint(false);
            }
        }
    }

    public void setRecheckHint(boolean show){
        tvRecheckHint.setVisibility(show?View.VISIBLE:View.GONE);
    }

    public void setAdvice(String advice){
        // Null or empty advice, as judged by StringUtil.isNull, hides the whole advice block
        // instead of showing an empty label.
        if (StringUtil.isNull(advice)){
            layAdvice.setVisibility(View.GONE);
        }else{
            layAdvice.setVisibility(View.VISIBLE);
            tvAdvice.setText(advice);
        }
    }

    public void setSummary(String summary){
        // Same rule as setAdvice: with no summary text the block is hidden.
        if (StringUtil.isNull(summary)){
            laySummary.setVisibility(View.GONE);
        }else{
            laySummary.setVisibility(View.VISIBLE);
            tvSummary.setText(summary);
        }
    }

    /**
     * Keeps only the items whose exception sign is the string "0" and groups them by item group
     * name, in the order each name is first seen; a group's code comes from its first item. For
     * A(group X), B(group Y), C(group X), all with sign "0", the result is [X:[A,C], Y:[B]].
     */
    public void setExceptionListView(ArrayList<DictPhysicalItem> datas){
        // Clearing first makes a repeated call rebuild the groups instead of appending duplicates.
        mDatas.clear();
        for (DictPhysicalItem item : datas) {
            if ("0".equals(item.getExceptionSign())) {
                Logger.e("找到异常项 " + item.getItemName() + " 二级名称 " + item.getItemGroupName());
                DictPhysicalGroup group;
                boolean hasSameGroup = false;
                //寻找有没有相同的组
                for (DictPhysicalGroup mData : mDatas) {
                    group = mData;
                    if (group.getItemGroupName().equals(item.getItemGroupName())) {
                        hasSameGroup = true;
                        if (group.getLocalItems() == null) {
                            group.setLocalItems(new ArrayList<DictPhysicalItem>());

                        }
                        group.getLocalItems().add(item);
                        break;
                    }
                }
                // No existing group has this name, so a new group is created with a list already
                // holding the item.
                if (!hasSameGroup) {
                    group = new DictPhysicalGroup();
                    group.setItemGroupCode(item.getItemGroupCode());
                    group.setItemGroupName(item.getItemGroupName());
                    group.setLocalItems(new ArrayList<DictPhysicalItem>());
                    group.getLocalItems().add(item);
                    mDatas.add(group);
                }
            }
        }
        // An empty result hides the exception container; otherwise the adapter is told to redraw
        // with the new groups.
        if (mDatas.isEmpty()) {
            layExceptions.setVisibility(View.GONE);
        } else {
            layExceptions.setVisibility(View.VISIBLE);
            parentListViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Outer adapter: one row per group in mDatas, showing the group name above a nested list of
     * that group's items.
     */
    private BaseAdapter parentListViewAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public DictPhysicalGroup getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder;
            // A recycled row reuses its view and the holder kept in its tag, which skips inflation
            // and the view lookups.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_hospital_report_summary, null, false);
                mViewHolder = new ViewHolder();
                mViewHolder.textView = (TextView) convertView.findViewById(R.id.textView);
                mViewHolder.subListView  = (ListView) convertView.findViewById(R.id.subListView);
                convertView.setTag(mViewHolder);
            }else{
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            // A new sub-adapter is made on every bind, so a recycled row always shows the items of
            // the group now at this position.
            SubListViewAdapter adapter = new SubListViewAdapter(getItem(position));
            mViewHolder.subListView.setAdapter(adapter);
            DictPhysicalGroup group = getItem(position);
            mViewHolder.textView.setText(group.getItemGroupName());
            return convertView;
        }

        class ViewHolder{
            public TextView textView;
            public ListView subListView;
        }

        // Inner adapter over one group's local items; getCount relies on the list being non-null,
        // which holds for every group setExceptionListView creates.
        class SubListViewAdapter extends BaseAdapter{
            DictPhysicalGroup mGroup;
            public SubListViewAdapter(DictPhysicalGroup group){
                mGroup = group;
            }

            @Override
            public int getCount() {
                return mGroup.getLocalItems().size();
            }

            @Override
            public DictPhysicalItem getItem(int position) {
                return mGroup.getLocalItems().get(position);
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder mViewHolder;
                if (convertView==null){
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.item_hospital_report_summary_sublistview,null,false);
                    mViewHolder = new ViewHolder();
                    convertView.setTag(mViewHolder);
                    mViewHolder.tvItemName = (TextView) convertView.findViewById(R.id.tvItemName);
                    mViewHolder.tvItemUnit = (TextView) convertView.findViewById(R.id.tvItemUnit);
                    mViewHolder.ivMark = (ImageView) convertView.findViewById(R.id.ivMark);
                    mViewHolder.tvValue = (TextView) convertView.findViewById(R.id.tvValue);
                    mViewHolder.tvEnter = (TextView) convertView.findViewById(R.id.tvEnter);
                    mViewHolder.tvRange = (TextView) convertView.findViewById(R.id.tvRange);
                    mViewHolder.tvQualititiveResult = (TextView) convertView.findViewById(R.id.tvQualititiveResult);
                }else{
                    mViewHolder = (ViewHolder) convertView.getTag();
                }
                DictPhysicalItem item = getItem(position);
                mViewHolder.tvItemName.setText(item.getItemName());
                // Units are wrapped in parentheses, e.g. "mmol/L" shows as "(mmol/L)"; with no
                // units the label is set to "", so a recycled row drops the old text.
                if (StringUtil.isNull(item.getUnits())){
                    mViewHolder.tvItemUnit.setText("");
                }else{
                    mViewHolder.tvItemUnit.setText("(" + item.getUnits() + ")");
                }
                // A false result type shows only the diagnosis line; true shows the numeric value,
                // normal range and a high/low mark. Each branch sets every visibility because rows
                // are recycled.
                if (!item.getResultType()){
                    mViewHolder.tvRange.setVisibility(View.GONE);
                    mViewHolder.tvQualititiveResult.setVisibility(View.VISIBLE);
                    mViewHolder.ivMark.setVisibility(View.GONE);
                    mViewHolder.tvValue.setVisibility(View.GONE);
                    mViewHolder.tvQualititiveResult.setText("诊断:" + item.getQualitativeResult());
                }else{
                    mViewHolder.tvRange.setVisibility(View.VISIBLE);
                    mViewHolder.tvQualititiveResult.setVisibility(View.GONE);
                    mViewHolder.ivMark.setVisibility(View.VISIBLE);
                    mViewHolder.tvValue.setVisibility(View.VISIBLE);
                    mViewHolder.tvValue.setText(String.valueOf(item.getQuantityResult()));
                    mViewHolder.tvRange.setVisibility(View.VISIBLE);
                    mViewHolder.tvRange.setText("正常范围:" + item.getReferenceScope());
                    // resultPrompt "1" picks the report_high drawable and "2" picks report_low;
                    // any other value makes the mark INVISIBLE, so it keeps its space and the
                    // values stay aligned.
                    if ("1".equals(item.getResultPrompt())) {
                        mViewHolder.ivMark.setImageResource(R.drawable.report_high);
                        mViewHolder.ivMark.setVisibility(View.VISIBLE);
                    } else if ("2".equals(item.getResultPrompt())) {
                        mViewHolder.ivMark.setImageResource(R.drawable.report_low);
                        mViewHolder.ivMark.setVisibility(View.VISIBLE);
                    }else{
                        mViewHolder.ivMark.setVisibility(View.INVISIBLE);
                    }
                }
                // tvEnter shows only when the item has a code; INVISIBLE keeps the row's layout
                // the same either way.
                if (StringUtil.isNull(item.getItemCode())){
                    mViewHolder.tvEnter.setVisibility(View.INVISIBLE);
                }else{
                    mViewHolder.tvEnter.setVisibility(View.VISIBLE);
                }
                return convertView;
            }

            /**
             * Holds one sub-row's views after the first lookup, so a recycled row skips
             * findViewById.
             */
            class ViewHolder{
                public TextView tvItemName;
                public TextView tvItemUnit;
                public ImageView ivMark;
                public TextView tvValue;
                public TextView tvEnter;
                public TextView tvRange;
                public TextView tvQualititiveResult;

            }
        }

    };
}

/*
 * Renders follow-up plan detail rows, each showing the start, the interval with its units, and the
 * content text, plus an end icon chosen by the from-message flag. Every getView call inflates a
 * new row, fills it from the DetailsBean at that position and binds its click handlers. Taps on
 * the day text, the message area or the start icon are reported to a PlanClickListener with the
 * row's position. Until a listener is set, these taps do nothing.
 */
package com.hk1949.jkhydoc.home.serviceplan.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.home.healthmonitor.ui.adapter.BaseListAdapter;
import com.hk1949.jkhydoc.home.serviceplan.data.model.FollowUpDetailBean;
import com.hk1949.jkhydoc.utils.StringUtil;

import java.util.List;

public class NewServicePlanItemAdapter extends BaseListAdapter<FollowUpDetailBean.DetailsBean> {

    /**
     * Receiver of row taps. If it is left null, every tap is ignored, because each handler checks
     * it first.
     */
    public PlanClickListener planClickListener;    //点击监听。
    /**
     * Set at construction and fixed for the adapter's life; it selects which drawable each row's
     * end icon shows.
     */
    private boolean isFromMessage;//是否从消息列表跳转过来的。

    public void setPlanClickListener(PlanClickListener planClickListener) {
        this.planClickListener = planClickListener;
    }


    /**
     * datas is a raw List handed to BaseListAdapter; rows are later read from it as DetailsBean by
     * position.
     */
    public NewServicePlanItemAdapter(Context context, List datas, boolean isFromMessage) {
        super(context, datas);
        this.isFromMessage = isFromMessage;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        // 每次都重新加载布局，不复用 convertView
        if (true) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_new_service_item, parent, false);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        initValue(mViewHolder, position);
        initEvent(mViewHolder, position);
        return convertView;
    }

    private void initValue(ViewHolder mViewHolder, int position) {
        FollowUpDetailBean.DetailsBean planContent = mDatas.get(position);
        mViewHolder.tvPlanOrder.setText(planContent.getFollowupStart());
        // The day text is set only when the interval is present. It joins the interval and its
        // units with no separator, so interval "7" with units "d" shows "7d"; otherwise the newly
        // inflated view keeps its layout text.
        if (!StringUtil.isNull(planContent.getTimeInterval())) {
            mViewHolder.tvPlanDay.setText(planContent.getTimeInterval() + planContent.getIntervalUnits());
        }
        mViewHolder.etPlanHint.setText(planContent.getContent());
        if (isFromMessage) {//如果是从消息列表跳转过来的，则显示开始计划图标
            mViewHolder.ivPlanEnd.setImageResource(R.drawable.p_plan_start);
        } else {
            mViewHolder.ivPlanEnd.setImageResource(R.drawable.p_plan_end);
        }


    }


    /**
     * Each handler captures this row's position and reports it: the day text calls choosePlanDay,
     * the message area calls choosePlanTheme, and the start icon calls deletePlan.
     */
    private void initEvent(final ViewHolder mViewHolder, final int position) {
        mViewHolder.tvPlanDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (planClickListener != null) {
                    planClickListener.choosePlanDay(position);
                }
            }
        });
        mViewHolder.layoutMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (planClickListener != null) {
                    planClickListener.choosePlanTheme(position);
                }
            }
        });
        mViewHolder.ivPlanStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (planClickListener != null) {
                    planClickListener.deletePlan(position);
                }
            }
        });
    }

    /**
     * Looks up every view id of the row layout once; only some of these fields are read by
     * initValue and initEvent.
     */
    public class ViewHolder {

        private RelativeLayout layoutPlanTime;
        private LinearLayout layoutAddPlan;
        private RelativeLayout layoutMsg;
        private TextView tvPlanOrder;
        private TextView tvPlanTheme;
        private TextView tvPlanDay;
        private TextView tvHintTime;
        private TextView etPlanHint;
        private ImageView ivPlanStart;
        private ImageView ivPlanEnd;
        private ImageView ivImage1;
        private View view1;
        private LinearLayout layoutInfo1;

        public ViewHolder(View view) {
            layoutPlanTime = (RelativeLayout) view.findViewById(R.id.layout_plan_time);
            layoutAddPlan = (LinearLayout) view.findViewById(R.id.layout_add_plan);
            layoutMsg = (RelativeLayout) view.findViewById(R.id.layout_msg);
            tvPlanOrder = (TextView) view.findViewById(R.id.tv_plan_order);
            tvPlanTheme = (TextView) view.findViewById(R.id.tv_plan_theme);
            tvPlanDay = (TextView) view.findViewById(R.id.tv_plan_day);
            tvHintTime = (TextView) view.findViewById(R.id.tv_hint_time);
            etPlanHint = (TextView) view.findViewById(R.id.et_plan_hint);
            ivPlanStart = (ImageView) view.findViewById(R.id.iv_plan_start);
            ivPlanEnd = (ImageView) view.findViewById(R.id.iv_plan_end);
            ivImage1 = (ImageView) view.findViewById(R.id.iv_image1);
            view1 = view.findViewById(R.id.view1);
            layoutInfo1 = (LinearLayout) view.findViewById(R.id.layout_info1);
        }
    }

    /**
     * Callbacks keyed by row position. This adapter itself calls choosePlanDay, choosePlanTheme
     * and deletePlan.
     */
    public interface PlanClickListener {

        /**
         * 添加计划
         */
        void addPlan(int pos);

        /**
         * 选择 时间
         */
        void choosePlanDay(int pos);

        /**
         * 选择计划主题
         */
        void choosePlanTheme(int pos);

        /**
         * 删除计划
         */
        void deletePlan(int pos);


    }
}

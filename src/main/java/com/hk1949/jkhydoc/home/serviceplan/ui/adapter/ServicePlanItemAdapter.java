/*
 * Lists follow-up plans by name, each row showing an add button, an added marker or neither. With
 * followType 101 both markers are hidden. Otherwise a plan with status 1 shows the added marker
 * and any other status shows the add button. Tapping add passes the row position to
 * ItemClickListener.clickAddPlan; the adapter does not change the plan's status itself.
 */
package com.hk1949.jkhydoc.home.serviceplan.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.home.healthmonitor.ui.adapter.BaseListAdapter;
import com.hk1949.jkhydoc.home.serviceplan.data.model.FollowUpVisitBean;

import java.util.List;

public class ServicePlanItemAdapter extends BaseListAdapter<FollowUpVisitBean> {
    /**
     * May be null; the add handler checks it before calling.
     */
    public ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Compared only with 101, which turns off both add markers for every row.
     */
    private String followType;

    /**
     * 构造参数
     *
     * @param context
     */
    public ServicePlanItemAdapter(Context context, List datas, String followType) {
        super(context, datas);
        this.followType = followType;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        //每次都重新创建条目视图
        if (true) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_service_plan_item, parent, false);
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
        FollowUpVisitBean plan = mDatas.get(position);
        mViewHolder.tvPlanName.setText(plan.getPlanName());
        if ("101".equals(followType)) {
            mViewHolder.tvAdd.setVisibility(View.GONE);
            mViewHolder.tvAdded.setVisibility(View.GONE);
        } else {
            // Status is compared as the string 1; a null or any other value counts as not yet
            // added.
            if ("1".equals(plan.getStatus())) {
                mViewHolder.tvAdd.setVisibility(View.GONE);
                mViewHolder.tvAdded.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.tvAdd.setVisibility(View.VISIBLE);
                mViewHolder.tvAdded.setVisibility(View.GONE);
            }
        }
    }

    private void initEvent(ViewHolder mViewHolder, final int position) {
        // The listener is set even when tvAdd is hidden; it only fires while the button is
        // visible.
        mViewHolder.tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.clickAddPlan(position);
            }
        });
    }

    public class ViewHolder {
        private TextView tvPlanName, tvAdd, tvAdded;

        public ViewHolder(View view) {
            tvPlanName = (TextView) view.findViewById(R.id.tv_plan_name);
            tvAdd = (TextView) view.findViewById(R.id.tv_add);
            tvAdded = (TextView) view.findViewById(R.id.tv_added);
        }
    }

    public interface ItemClickListener {
        void clickAddPlan(int index);

    }
}

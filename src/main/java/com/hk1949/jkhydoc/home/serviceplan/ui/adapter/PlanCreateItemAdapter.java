/*
 * Shows a list of ServicePlanCreate rows, each with its creator name and a send control, and
 * reports a send tap to a SendPlanListener by row position. Each getView call inflates a new row,
 * fills in the name from the item at that position and binds the send click. The click does
 * nothing until a listener has been set.
 */
package com.hk1949.jkhydoc.home.serviceplan.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.home.healthmonitor.ui.adapter.BaseListAdapter;
import com.hk1949.jkhydoc.home.serviceplan.data.model.ServicePlanCreate;

import java.util.List;

public class PlanCreateItemAdapter extends BaseListAdapter<ServicePlanCreate> {

    /**
     * Optional receiver. Each send click checks it for null first, so taps made before
     * setSendPlanListener are dropped.
     */
    public SendPlanListener sendPlanListener;    //点击监听。

    public void setSendPlanListener(SendPlanListener sendPlanListener) {
        this.sendPlanListener = sendPlanListener;
    }



    public PlanCreateItemAdapter(Context context, List datas) {
        super(context, datas);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        // 每次都重新加载布局，不复用 convertView
        if (true) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_plan_create_item, parent, false);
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
        ServicePlanCreate plan = mDatas.get(position);
        // Only the creator name is displayed; the send control keeps its text from the layout.
        mViewHolder.tvPlanName.setText(plan.getCreateName());
    }


    private void initEvent(ViewHolder mViewHolder, final int position) {
        mViewHolder.tvSendPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sendPlanListener != null) {
                    sendPlanListener.sendPlan(position);
                }
            }
        });
    }

    public class ViewHolder {

        private TextView tvPlanName ;
        private TextView tvSendPlan ;

        public ViewHolder(View view) {
            tvPlanName = (TextView) view.findViewById(R.id.tv_plan_name);
            tvSendPlan = (TextView) view.findViewById(R.id.tv_send_plan);
        }
    }

    /**
     * The position passed is the row index into the adapter's data list.
     */
    public interface SendPlanListener {

        void sendPlan(int position);

    }
}

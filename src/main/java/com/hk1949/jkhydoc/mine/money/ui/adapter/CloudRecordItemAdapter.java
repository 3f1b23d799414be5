/*
 * Renders a list of cloud transfer records, one row per record, showing a signed amount, a colour,
 * a time and a description. getView inflates the row layout and stores a ViewHolder as the view's
 * tag, then initValue fills it from mDatas at that position. The sign and the colour of the amount
 * are both chosen from the same dispatch-type test, so they always match.
 */
package com.hk1949.jkhydoc.mine.money.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.home.healthmonitor.ui.adapter.BaseListAdapter;
import com.hk1949.jkhydoc.mine.money.data.model.CloudRecord;
import com.hk1949.jkhydoc.utils.DateUtil;
import com.hk1949.jkhydoc.utils.NumberUtil;

import java.util.List;

public class CloudRecordItemAdapter extends BaseListAdapter<CloudRecord> {

    public CloudRecordItemAdapter(Context context, List datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        // Always inflates a fresh row; the recycled view is not reused
        if (true) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_cloud_record_item, parent, false);

            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {

            mViewHolder = (ViewHolder) convertView.getTag();
        }

        initValue(mViewHolder, position);
        return convertView;
    }

    private void initValue(ViewHolder mViewHolder, int position) {
        CloudRecord cloudRecord = mDatas.get(position);

        // A negative dispatch type is shown as a gain and zero or positive as a spend; for example
        // type -1 with number 5 gives "+", then the formatted 5, then the unit suffix.
        mViewHolder.tvCount.setText((cloudRecord.getDispatchType() < 0 ? "+" : "-") +
                NumberUtil.formatValue(cloudRecord.getDispatchCloudNumber()) + "朵");
        mViewHolder.tvCount.setTextColor(mContext.getResources().getColor(cloudRecord.getDispatchType() < 0 ? R.color.blue_1 : R.color.red_1));
        // The time is formatted to minute precision, so seconds are dropped.
        mViewHolder.tvDate.setText(DateUtil.getFormatDate(cloudRecord.getDispatchCloudTime(), "yyyy-MM-dd HH:mm"));
        mViewHolder.tvContent.setText(cloudRecord.getContent());
    }

    /**
     * Holds the three text views looked up once when the row is inflated, so filling a row needs
     * no further findViewById calls.
     */
    public class ViewHolder {
        private TextView tvContent, tvCount, tvDate;

        public ViewHolder(View v) {
            tvContent = (TextView) v.findViewById(R.id.tv_content);
            tvCount = (TextView) v.findViewById(R.id.tv_count);
            tvDate = (TextView) v.findViewById(R.id.tv_date);
        }
    }
}

package com.hk1949.jkhydoc.home.healthmonitor.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.home.healthmonitor.data.model.BodyFatTypeBean;
import com.hk1949.jkhydoc.utils.DensityUtil;

import java.util.ArrayList;

/**
 * 体脂指标横向选择列表：每项为图标和名称，选中项显示选中图标并高亮名称。
 */
public class HorizontalListViewAdapter extends BaseListAdapter<BodyFatTypeBean> {
    private int mSelectIndex = -1;

    public HorizontalListViewAdapter(Context context, ArrayList<BodyFatTypeBean> datas) {
        super(context, datas);
    }

    public void setSelectIndex(int index) {
        mSelectIndex = index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LinearLayout item = new LinearLayout(mContext);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER);
            int padding = (int) DensityUtil.fromDpToPx(8);
            item.setPadding(padding, padding, padding, padding);
            holder = new ViewHolder();
            holder.ivIcon = new ImageView(mContext);
            int size = (int) DensityUtil.fromDpToPx(40);
            item.addView(holder.ivIcon, new LinearLayout.LayoutParams(size, size));
            holder.tvName = new TextView(mContext);
            holder.tvName.setTextSize(12);
            holder.tvName.setGravity(Gravity.CENTER);
            item.addView(holder.tvName);
            item.setTag(holder);
            convertView = item;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BodyFatTypeBean bean = mDatas.get(position);
        boolean selected = position == mSelectIndex;
        holder.ivIcon.setImageResource(selected ? bean.getSelectDrawableResId() : bean.getDrawableResId());
        holder.tvName.setText(bean.getIvName());
        holder.tvName.setTextColor(mContext.getResources().getColor(selected ? R.color.blue_1 : R.color.gray_4));
        return convertView;
    }

    private static class ViewHolder {
        ImageView ivIcon;
        TextView tvName;
    }
}

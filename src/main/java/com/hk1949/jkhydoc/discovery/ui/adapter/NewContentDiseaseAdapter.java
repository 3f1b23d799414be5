/*
 * Binds BodyItemBean body parts to single_iv_textview cells that show only the part name. The
 * TextView is stored directly as the view tag, so recycled cells skip the lookup and cast the tag
 * back.
 */
package com.hk1949.jkhydoc.discovery.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.home.healthmonitor.ui.adapter.BaseListAdapter;
import com.hk1949.jkhydoc.discovery.data.bean.BodyItemBean;

import java.util.List;

/**
 * 疾病百科网格：每格显示一个身体部位。
 */
public class NewContentDiseaseAdapter extends BaseListAdapter<BodyItemBean> {

    public NewContentDiseaseAdapter(Context context, List<BodyItemBean> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvName;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.single_iv_textview, parent, false);
            tvName = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(tvName);
        } else {
            tvName = (TextView) convertView.getTag();
        }
        // Only partName is shown; partCode is never read here.
        tvName.setText(getItem(position).getPartName());
        return convertView;
    }
}

/*
 * Binds ProjectRead items to single_iv_textview cells that show only the exam item name. The
 * cell's TextView itself is kept as the view tag, so recycled cells need no holder class and no
 * lookup.
 */
package com.hk1949.jkhydoc.discovery.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.home.healthmonitor.ui.adapter.BaseListAdapter;
import com.hk1949.jkhydoc.model.ProjectRead;

import java.util.List;

/**
 * 项目解读网格：每格显示体检项目名。
 */
public class ContentProjectReadAdapter extends BaseListAdapter<ProjectRead> {

    public ContentProjectReadAdapter(Context context, List<ProjectRead> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvName;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.single_iv_textview, parent, false);
            tvName = (TextView) convertView.findViewById(R.id.tv_name);
            // The tag holds the TextView itself, which the else branch casts back directly.
            convertView.setTag(tvName);
        } else {
            tvName = (TextView) convertView.getTag();
        }
        tvName.setText(getItem(position).getPhysicalItemName());
        return convertView;
    }
}

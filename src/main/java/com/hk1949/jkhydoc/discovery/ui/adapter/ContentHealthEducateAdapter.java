/*
 * Binds HealthEducation items to the same caseexchanges_child_item row layout the case list uses,
 * showing title, summary and the title picture, with a default image. Rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.hk1949.jkhydoc.discovery.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.home.healthmonitor.ui.adapter.BaseListAdapter;
import com.hk1949.jkhydoc.model.HealthEducation;
import com.hk1949.jkhydoc.utils.ImageLoader;

import java.util.List;

/**
 * 健康教育列表：题图、标题、摘要。
 */
public class ContentHealthEducateAdapter extends BaseListAdapter<HealthEducation> {

    public ContentHealthEducateAdapter(Context context, List<HealthEducation> healthEducates) {
        super(context, healthEducates);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and the three view lookups happen only for new rows; recycled rows reuse the
        // cached holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.caseexchanges_child_item, parent, false);
            holder = new ViewHolder();
            holder.ivPic = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_child_title);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_child_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HealthEducation bean = getItem(position);
        holder.tvTitle.setText(bean.getEduTitle());
        holder.tvContent.setText(bean.getEduSummary());
        // getTitlePicUrl is passed as given, with no host prefix, unlike the lesson adapter, which
        // adds one.
        ImageLoader.displayImage(bean.getTitlePicUrl(), holder.ivPic, ImageLoader.getCommon(R.drawable.default_liebiao_fuwu));
        return convertView;
    }

    private static class ViewHolder {
        ImageView ivPic;
        TextView tvTitle;
        TextView tvContent;
    }
}

/*
 * Binds CaseBean items to caseexchanges_child_item rows, recycling them through a ViewHolder kept
 * in the view's tag. Each bind sets the title and organization text and requests casePic through
 * ImageLoader, with default_liebiao_fuwu as the default image.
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
import com.hk1949.jkhydoc.model.CaseBean;
import com.hk1949.jkhydoc.utils.ImageLoader;

import java.util.List;

/**
 * 临床病例列表：图片、标题、机构。
 */
public class ContentCaseAdapter extends BaseListAdapter<CaseBean> {

    public ContentCaseAdapter(Context context, List<CaseBean> cases) {
        super(context, cases);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated and its three views are looked up once. Recycled rows take the
        // holder from the tag instead, so findViewById does not run on every scroll.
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

        CaseBean bean = getItem(position);
        holder.tvTitle.setText(bean.caseTitle);
        holder.tvContent.setText(bean.caseOrganization);
        // The picture is requested on every bind, recycled rows included, so each request targets
        // the item now at this position.
        ImageLoader.displayImage(bean.casePic, holder.ivPic, ImageLoader.getCommon(R.drawable.default_liebiao_fuwu));
        return convertView;
    }

    private static class ViewHolder {
        ImageView ivPic;
        TextView tvTitle;
        TextView tvContent;
    }
}

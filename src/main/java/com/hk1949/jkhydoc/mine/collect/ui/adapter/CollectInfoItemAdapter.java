/*
 * Binds each CollectContent to a row with a picture, a title and a text, reusing rows through a
 * ViewHolder kept in the view's tag.
 */
package com.hk1949.jkhydoc.mine.collect.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.home.healthmonitor.ui.adapter.BaseListAdapter;
import com.hk1949.jkhydoc.mine.collect.data.model.CollectContent;
import com.hk1949.jkhydoc.utils.ImageLoader;

import java.util.List;

/**
 * 一天之内的收藏内容：图片、标题、内容摘要。
 */
public class CollectInfoItemAdapter extends BaseListAdapter<CollectContent> {

    public CollectInfoItemAdapter(Context context, List<CollectContent> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a missing convertView is inflated; a recycled row brings its ViewHolder from the
        // tag, so the three views are looked up once per row.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.collection_item_with_img, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CollectContent content = mDatas.get(position);
        // Title, text and picture are set on every bind, so a recycled row shows the current item
        // rather than the one it held before.
        holder.tvTitle.setText(content.getTitle());
        holder.tvContent.setText(content.getContent());
        // The same thumbnail background drawable is given for all three arguments of getCommon.
        ImageLoader.displayImage(content.getPic(), holder.ivPic,
                ImageLoader.getCommon(R.drawable.pic_thumb_bg, R.drawable.pic_thumb_bg, R.drawable.pic_thumb_bg));
        return convertView;
    }

    private static class ViewHolder {
        private ImageView ivPic;
        private TextView tvTitle;
        private TextView tvContent;

        public ViewHolder(View view) {
            ivPic = (ImageView) view.findViewById(R.id.iv_pic);
            tvTitle = (TextView) view.findViewById(R.id.tv_child_title);
            tvContent = (TextView) view.findViewById(R.id.tv_child_content);
        }
    }
}

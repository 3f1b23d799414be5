/*
 * Binds LessonBean items to healthclass_listview_item cells that show a cover, a title and an
 * episode count. Cells are recycled through a ViewHolder kept in the view's tag.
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
import com.hk1949.jkhydoc.discovery.data.bean.LessonBean;
import com.hk1949.jkhydoc.global.data.net.ServiceHost;
import com.hk1949.jkhydoc.utils.ImageLoader;

import java.util.List;

/**
 * 健康课堂网格：封面、标题、"共N集"。
 */
public class ContentLessonAdapter extends BaseListAdapter<LessonBean> {

    public ContentLessonAdapter(Context context, List<LessonBean> lessons) {
        super(context, lessons);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.healthclass_listview_item, parent, false);
            holder = new ViewHolder();
            holder.ivPic = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvNum = (TextView) convertView.findViewById(R.id.tv_total_and_translate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LessonBean bean = getItem(position);
        holder.tvTitle.setText(bean.getTitle());
        // The count is concatenated as it is: a set number of 12 shows "共12集".
        holder.tvNum.setText("共" + bean.getSetNumber() + "集");
        // The cover URL is the health-picture host, then "/", then titlePic, so titlePic must be a
        // relative path: "a.jpg" gives "<host>/a.jpg". A null titlePic becomes the text "null"
        // through string concatenation.
        ImageLoader.displayImage(ServiceHost.getHealthPic() + "/" + bean.getTitlePic(), holder.ivPic,
                ImageLoader.getCommon(R.drawable.default_liebiao_fuwu));
        return convertView;
    }

    private static class ViewHolder {
        ImageView ivPic;
        TextView tvTitle;
        TextView tvNum;
    }
}

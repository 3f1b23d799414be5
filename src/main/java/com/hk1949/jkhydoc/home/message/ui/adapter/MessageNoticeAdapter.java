/*
 * Fills list rows for MessageNotice items from the adapter_message_notice_item layout with a
 * title, a send time and an unread marker. getView inflates a row only when no recycled view is
 * passed in, keeps the looked-up child views in a ViewHolder stored as the view's tag, and then
 * calls initValue. initValue rewrites every field from mDatas at that position, so a recycled row
 * never keeps the previous item's values.
 */
package com.hk1949.jkhydoc.home.message.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.home.healthmonitor.ui.adapter.BaseListAdapter;
import com.hk1949.jkhydoc.home.message.data.model.MessageNotice;
import com.hk1949.jkhydoc.utils.DateUtil;

import java.util.List;

public class MessageNoticeAdapter extends BaseListAdapter<MessageNotice> {
    public MessageNoticeAdapter(Context context, List datas) {
        super(context, datas);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_message_notice_item, parent, false);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        initValue(mViewHolder, position);
        return convertView;
    }

    /**
     * Caches the three child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    private class ViewHolder {
        private TextView tvMessageTitle;
        private TextView tvMessageDate;
        private ImageView ivRemark;

        public ViewHolder(View view) {
            tvMessageTitle = (TextView) view.findViewById(R.id.tv_message_title);
            tvMessageDate = (TextView) view.findViewById(R.id.tv_message_date);
            ivRemark = (ImageView) view.findViewById(R.id.iv_remark);
        }
    }

    ;

    /**
     * Both branches of the read check set visibility, which matters because a recycled row may
     * arrive with the marker either hidden or shown; only the exact string "1" hides it, and any
     * other status shows it.
     */
    private void initValue(ViewHolder mViewHolder, final int position) {
        //设置标题
        mViewHolder.tvMessageTitle.setText(mDatas.get(position).getTitle());
        //设置时间格式形如2017-11-10 00:30
        mViewHolder.tvMessageDate.setText(DateUtil.getFormatDate(mDatas.get(position).getSendTime(),
                "yyyy-MM-dd HH:mm"));
        //判断已读未读，1为已读
        if (mDatas.get(position).getReadStatus().equals("1")) {
            mViewHolder.ivRemark.setVisibility(View.GONE);
        } else {
            mViewHolder.ivRemark.setVisibility(View.VISIBLE);
        }
    }
}

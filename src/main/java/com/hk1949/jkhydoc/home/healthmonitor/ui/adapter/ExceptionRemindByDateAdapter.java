/*
 * Feeds a ListView a fixed pattern of two row kinds, a date header and a monitor entry, without
 * reading any item data. getView picks the kind from the position alone and delegates to a helper.
 * The helper inflates its layout once, caches the child views in a holder stored as the view's
 * tag, and reuses them when a recycled view comes back. getItemViewType applies the same rule as
 * getView, so a recycled view always arrives carrying the holder type its helper casts to.
 */
package com.hk1949.jkhydoc.home.healthmonitor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;

import java.util.List;

public class ExceptionRemindByDateAdapter extends BaseListAdapter {
    public ExceptionRemindByDateAdapter(Context context, List datas) {
        super(context, datas);
    }

    @Override
    public int getCount() {
        // Fixed row count: positions 0 to 16. Of these, 0, 4, 8, 12 and 16 are date rows and the
        // other twelve are monitor rows.
        return 17;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position %4==0) {
            return getDateView(position,convertView,parent);
        } else {
            return getMonitorView(position,convertView,parent);
        }
    }

    private View getMonitorView(int position, View convertView, ViewGroup parent) {
        MonitorViewHolder holder = null;
        if (convertView == null) {
            holder = new MonitorViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_exception_remind, parent, false);
            holder.head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.user = (TextView) convertView.findViewById(R.id.tv_user);
            holder.exception = (TextView) convertView.findViewById(R.id.tv_exception);
            holder.date = (TextView) convertView.findViewById(R.id.tv_date);
            convertView.setTag(holder);
        } else {
            holder = (MonitorViewHolder) convertView.getTag();
        }
        initMonitorValue(holder,position);
        return convertView;
    }

    private View getDateView(int position, View convertView, ViewGroup parent){
        DateViewHolder holder = null;
        if (convertView == null) {
            holder = new DateViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_exception_remind_date, parent, false);
            holder.date = (TextView) convertView.findViewById(R.id.tv_date);
            convertView.setTag(holder);
        } else {
            holder = (DateViewHolder) convertView.getTag();
        }
        initDateValue(holder,position);
        return convertView;
    }

    private void initMonitorValue(MonitorViewHolder holder, int position) {

    }

    private void initDateValue(DateViewHolder holder, int position) {

    }

    @Override
    public int getViewTypeCount() {
        // Two layouts, so the values returned by getItemViewType must stay within 0 and 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Must match the test in getView: 0 for date rows, 1 for monitor rows. This way the
        // ListView never passes a date-row view to getMonitorView, where the tag cast would fail.
        return position%4==0?0:1;
    }

    private static class MonitorViewHolder{
        ImageView status;
        ImageView head;
        TextView user,exception,date;
    }

    private static class DateViewHolder{
        TextView date;
    }
}

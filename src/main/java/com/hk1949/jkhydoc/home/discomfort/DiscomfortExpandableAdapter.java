/*
 * Shows each DiscomfortBean as a group header with its date, and each of its records as a child
 * row. Children are read through getMonitorDiscomforts, so every count or lookup re-sorts that
 * group's records and refreshes their day flags first. Child rows reuse recycled views through a
 * ViewHolder kept in the view tag.
 */
package com.hk1949.jkhydoc.home.discomfort;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.utils.DateUtil;
import com.hk1949.jkhydoc.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class DiscomfortExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * The constructor replaces this empty list with the caller's list. It keeps that same list
     * rather than a copy.
     */
    private List<DiscomfortBean> discomfortLists = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;

    public DiscomfortExpandableAdapter(Context context, List<DiscomfortBean> discomfortLists) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.discomfortLists = discomfortLists;
    }

    @Override
    public int getGroupCount() {
        return discomfortLists.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Sizing a group goes through the sorting getter, so child positions always refer to
        // newest-first order.
        return discomfortLists.get(groupPosition).getMonitorDiscomforts().size();
    }

    @Override
    public DiscomfortBean getGroup(int groupPosition) {
        return discomfortLists.get(groupPosition);
    }

    @Override
    public DiscomfortBean.MonitorDiscomfortsBean getChild(int groupPosition, int childPosition) {
        return discomfortLists.get(groupPosition).getMonitorDiscomforts().get(childPosition);
    }

    /**
     * Positions are used as ids. hasStableIds returns false, so the list does not rely on these
     * ids across data changes.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The header view is inflated only when no recycled view is offered. The date text is set
        // on every call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_discomfort_title, parent, false);
        }
        TextView tv_discomfort_time = (TextView) convertView.findViewById(R.id.tv_discomfort_time);
        String discomfortTime = discomfortLists.get(groupPosition).getDate();
        tv_discomfort_time.setText(discomfortTime);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_discomfort_content, parent, false);
            holder = new ViewHolder();
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DiscomfortBean.MonitorDiscomfortsBean itemList = getChild(groupPosition, childPosition);
        // Visibility is reset to VISIBLE first because a recycled row may still be INVISIBLE from
        // an earlier record. INVISIBLE, unlike GONE, keeps the day column's space.
        holder.layDay.setVisibility(View.VISIBLE);
        holder.tvDay.setText(DateUtil.getFormatDate(itemList.getDiscomfortDatetime(),"dd日"));
        if (!itemList.isFirst()) {
            holder.layDay.setVisibility(View.INVISIBLE);
        }
        holder.tvTime.setText(DateUtil.getFormatDate(itemList.getDiscomfortDatetime(),"HH:mm"));
        // Joins the discomfort, remark and associated disease in that order, skipping values that
        // StringUtil.isNull flags and putting commas only between the parts present. For example,
        // discomfort "A", an empty remark and disease "B" give "A,B", while a remark "C" alone
        // gives "C".
        String discomfortStr = "";
        if (!StringUtil.isNull(itemList.getDiscomfort()))
            discomfortStr += itemList.getDiscomfort();
        String other = itemList.getRemark();
        if (!StringUtil.isNull(other)) {
            if (!StringUtil.isNull(discomfortStr)) {
                discomfortStr = discomfortStr + "," + other;
            } else {
                discomfortStr = discomfortStr + other;
            }
        }
        if (!StringUtil.isNull(itemList.getAssociateDisease())) {
            if (!StringUtil.isNull(discomfortStr)) {
                discomfortStr = discomfortStr + "," + itemList.getAssociateDisease();
            } else {
                discomfortStr = discomfortStr + itemList.getAssociateDisease();
            }
        }
        // Any 丨 separator character inside the values is also turned into a comma.
        holder.tvContent.setText(discomfortStr.replace("丨",","));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches the child row's views so that recycled rows skip the findViewById lookups.
     */
    public class ViewHolder {
        private TextView tvTime;
        private TextView tvContent;
        private LinearLayout layDay;
        private TextView tvDay;


        private void initView(View v) {
            layDay = (LinearLayout) v.findViewById(R.id.lay_day);
            tvTime = (TextView) v.findViewById(R.id.tv_time);
            tvDay = (TextView) v.findViewById(R.id.tv_day);
            tvContent = (TextView) v.findViewById(R.id.tv_content);
        }
    }
}

/*
 * Backs a two-level list of reminders. Each RemindList becomes a group header showing its date and
 * weekday, and each entry of its scheduleReminds becomes a child row with time, patient summary
 * and content. Child rows whose remind time has already passed are drawn gray, and the others
 * blue. A long press on a row passes its schedule remind id to OnItemClickListener.delete, and a
 * plain tap passes the whole event to lookDetail.
 */
package com.hk1949.jkhydoc.home.dailyarrange.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.home.dailyarrange.data.model.RemindEvent;
import com.hk1949.jkhydoc.home.dailyarrange.data.model.RemindList;
import com.hk1949.jkhydoc.model.Person;
import com.hk1949.jkhydoc.utils.AgeUtil;
import com.hk1949.jkhydoc.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyExpandableAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private LayoutInflater inflater;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickListener onItemClickListener;
    /**
     * The empty ArrayList is replaced by the constructor argument, which is kept by reference, so
     * the owner's later changes to it show on the next redraw.
     */
    private List<RemindList> remindLists = new ArrayList<>();

    public MyExpandableAdapter(Context context, List<RemindList> remindLists) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.remindLists = remindLists;
    }

    @Override
    public int getGroupCount() {
        return remindLists.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group's getScheduleReminds() must be non-null for this count to work.
        return remindLists.get(groupPosition).getScheduleReminds().size();
    }

    @Override
    public RemindList getGroup(int groupPosition) {
        return remindLists.get(groupPosition);
    }

    @Override
    public RemindEvent getChild(int groupPosition, int childPosition) {
        // Every element of scheduleReminds must be a RemindEvent, or this cast throws
        // ClassCastException.
        return (RemindEvent) remindLists.get(groupPosition).getScheduleReminds().get(childPosition);
    }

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
        // Ids are plain positions, so they change whenever the lists change and are reported as
        // not stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Headers use no holder, so the TextView is looked up again on every bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_remind_time_item, parent, false);
        }
        TextView tvRemindTime = (TextView) convertView.findViewById(R.id.tv_remind_time);
        // DateUtil.getWeekDay needs a Date, so one is built from the same millisecond value that
        // is formatted as the date.
        long remindTime = remindLists.get(groupPosition).getTime();
        Date date = new Date();
        date.setTime(remindTime);
        tvRemindTime.setText(DateUtil.getFormatDate(remindTime, "yyyy年MM月dd日") + " " + DateUtil.getWeekDay(date));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_remind_content_item, parent, false);
            holder = new ViewHolder();
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final RemindEvent remindEvent = getChild(groupPosition, childPosition);
        holder.tvTime.setText(DateUtil.getFormatDate(remindEvent.getRemindDate(), "HH:mm"));
        Person person = remindEvent.getPerson();
        // Age falls back to 0 when no birth date is set. For example, the row reads the name, the
        // sex and "35岁", separated by spaces.
        holder.tvUserInfo.setText(person.getPersonName() + " " + person.getSex() + " "
                + (person.getDateOfBirth() == null ? 0 : AgeUtil.getAge(person.getDateOfBirth())) + "岁");
        holder.tvHintContent.setText(remindEvent.getRemindContent());

        // The past-or-future check runs only at bind time, so a row keeps its color until it is
        // rebound.
        if (remindEvent.getRemindDate() < System.currentTimeMillis()) {
            holder.tvTime.setBackgroundResource(R.drawable.bg_gray_3_5dp);
            holder.tvUserInfo.setTextColor(mContext.getResources().getColor(R.color.gray));
        } else {
            holder.tvTime.setBackgroundResource(R.drawable.bg_blue_text);
            holder.tvUserInfo.setTextColor(mContext.getResources().getColor(R.color.black_text));
        }

        // Listeners are bound again on every bind, so a recycled row reports the event it
        // currently shows.
        initEvent(holder, remindEvent);
        return convertView;
    }

    private void initEvent(ViewHolder holder, final RemindEvent remindEvent) {
        holder.layoutItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickListener!=null){
                    onItemClickListener.delete(remindEvent.getScheduleRemindId());
                }
                // Consumed, so releasing the finger does not also fire the click (lookDetail).
                return true;
            }
        });

        holder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener!=null){
                    onItemClickListener.lookDetail(remindEvent);
                }
            }
        });
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * delete receives only the schedule remind id, while lookDetail receives the full event.
     */
    public interface OnItemClickListener {
        void delete(int scheduleRemindId);

        void lookDetail(RemindEvent remindEvent);
    }


    public class ViewHolder {

        private TextView tvTime;
        private TextView tvUserInfo;
        private TextView tvHintContent;
        private RelativeLayout layoutItem;

        /**
         * Called once for each newly inflated row, before the holder is stored as the row's tag.
         */
        private void initView(View v) {
            tvTime = (TextView) v.findViewById(R.id.tv_time);
            tvUserInfo = (TextView) v.findViewById(R.id.tv_user_info);
            tvHintContent = (TextView) v.findViewById(R.id.tv_hint_content);
            layoutItem = (RelativeLayout) v.findViewById(R.id.layout_item);
        }

    }


}

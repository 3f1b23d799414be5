/*
 * Groups EcgMeasure records by day for a ListView, putting one date header row before each day's
 * measures and placing the latest day first. The inherited mDatas is the input. On each
 * notifyDataSetChanged it is regrouped into a reverse-ordered day map, then into header positions
 * and a flattened row list, before the base class redraws. Row count, row type, clickability and
 * binding all come from those derived structures. Taps on measurement rows go to an optional
 * OnMonitorEcgEventListener with the tapped record.
 */
package com.hk1949.jkhydoc.home.healthmonitor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.home.healthmonitor.data.model.EcgMeasure;
import com.hk1949.jkhydoc.model.Person;
import com.hk1949.jkhydoc.utils.CalendarUtil;
import com.hk1949.jkhydoc.utils.DateUtil;
import com.hk1949.jkhydoc.utils.ImageLoader;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HealthMonitorEcgAdapter extends BaseListAdapter<EcgMeasure> {


    /**
     * Descending comparison of day keys, so later days are iterated before earlier ones.
     */
    private Comparator<Long> mComparator=new Comparator<Long>() {
        @Override
        public int compare(Long lhs, Long rhs) {
            return rhs.compareTo(lhs);
        }
    };

    /**
     * Keyed by day, each value holds that day's ECG measures in the order they appear in mDatas.
     */
    private Map<Long,List<EcgMeasure>> mDateToEcgDataMap=new TreeMap<>(mComparator);//日期--心电数据 映射关系
    /**
     * Header row indexes keyed by day. Callers check only whether an index is among the values, a
     * linear scan of all entries.
     */
    private Map<Long, Integer> mDateToPositionMap=new TreeMap<>();
    /**
     * Header placeholders interleaved with real measures; getCount and every position-based lookup
     * use this list.
     */
    private List<EcgMeasure> mFormatedData=new ArrayList<>();

    private OnMonitorEcgEventListener mOnMonitorEcgEventListener;

    public HealthMonitorEcgAdapter(Context context, List datas) {
        super(context, datas);
    }

    @Override
    public int getCount() {
        return mFormatedData.size();
    }

    @Override
    public boolean isEnabled(int position) {
        // A position that holds a header is disabled, so tapping a date row does nothing.
        return !mDateToPositionMap.containsValue(position);
    }

    public void setOnMonitorEcgEventListener(OnMonitorEcgEventListener onMonitorEcgEventListener) {
        this.mOnMonitorEcgEventListener = onMonitorEcgEventListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemViewType(position)==DataType.DATE.ordinal()?//根据数据类型 获取不同的样式视图
                getDateView(position, convertView, parent):
                getMonitorView(position,convertView,parent);
    }

    private View getMonitorView(int position, View convertView, ViewGroup parent) {
        MonitorViewHolder holder = null;
        if (convertView == null) {
            holder = new MonitorViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_health_monitor_ecg, parent, false);
            holder.head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.user = (TextView) convertView.findViewById(R.id.tv_user);
            holder.exception = (TextView) convertView.findViewById(R.id.tv_exception);
            holder.result = (TextView) convertView.findViewById(R.id.tv_result);
            holder.date = (TextView) convertView.findViewById(R.id.tv_date);
            convertView.setTag(holder);
        } else {
            holder = (MonitorViewHolder) convertView.getTag();
        }
        initMonitorValue(holder, position);
        // Rebinding the listener on each call lets a recycled row capture its current position
        // instead of the one it was inflated for.
        initMonitorEvent(convertView,position);
        return convertView;
    }

    private void initMonitorEvent(View convertView, final int position) {
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMonitorEcgEventListener!=null){
                    // Reads the record at click time, so a rebuild between bind and click changes
                    // which record is delivered.
                    mOnMonitorEcgEventListener.onClickEcgData(mFormatedData.get(position));
                }
            }
        });
    }

    private View getDateView(final int position, View convertView, ViewGroup parent){
        DateViewHolder holder = null;
        if (convertView == null) {
            holder = new DateViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_health_monitor_ecg_date, parent, false);
            holder.date = (TextView) convertView.findViewById(R.id.tv_date);
            convertView.setTag(holder);
        } else {
            holder = (DateViewHolder) convertView.getTag();
        }
        initDateValue(holder,position);
        return convertView;
    }

    private void initMonitorValue(MonitorViewHolder holder, int position) {

        EcgMeasure ecgMeasure=mFormatedData.get(position);

        holder.date.setText(DateUtil.getFormatDate(ecgMeasure.getMeasureDatetime(),"MM月dd日 HH:mm"));

        Person person=ecgMeasure.getPersonInfo();
        // Without person info, the row falls back to a patient default image and a blank name;
        // without the blank, a reused row would keep the previous user's name.
        if (person!=null){
            ImageLoader.displayImage(person.getPicPath(),holder.head, ImageLoader.getCommon(R.drawable.default_wode_touxiang));
            holder.user.setText(person.getPersonName());
        }else {
            ImageLoader.displayImage(null,holder.head, ImageLoader.getCommon(R.drawable.ic_head_default_patient));
            holder.user.setText("");
        }

        // Abnormal measures put the description in the exception view and clear the result view,
        // and normal ones do the reverse, so reused rows never mix the two.
        if (!ecgMeasure.isExceptionSign()){
            holder.result.setText(ecgMeasure.getResultDescription());
            holder.exception.setText("");
        }else {
            holder.exception.setText(ecgMeasure.getResultDescription());
            holder.result.setText("");
        }

    }

    private void initDateValue(DateViewHolder holder, int position) {
        // The header placeholder's time is the day key, shown as year, month and day only.
        holder.date.setText(DateUtil.getFormatDate(mFormatedData.get(position).getMeasureDatetime(),"yyyy年MM月dd日"));
    }

    @Override
    public int getViewTypeCount() {
        return DataType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // Matches isEnabled. For three days holding 1, 3 and 2 measures, positions 0, 2 and 6 are
        // DATE and the other six are MEASURE_DATA.
        return mDateToPositionMap.containsValue(position)? DataType.DATE.ordinal(): DataType.MEASURE_DATA.ordinal();
    }

    @Override
    public void notifyDataSetChanged() {
        // Regrouping must happen before super.notifyDataSetChanged, or the ListView would read
        // counts and rows from the previous grouping.
        showFormatData();
        super.notifyDataSetChanged();
    }

    private void showFormatData(){
        createDateToEcgDataMap();//根据原始数据，测量日期-->当天测量数据的映射
        createDateToPositionMap();//测量日期-->测量日期行的位置（添加了日期后，最终listview的数据源格式化后的数据源），通过这个position可以判断该行是日期行还是真实的ecg数据行
        createFormatedDataList();//格式化（添加了日期等分隔参数）后的数据源
    }

    /**
     * 建立日期-心电数据映射表 用于显示日期
     */
    private void createDateToEcgDataMap() {//TreeMap是有序的
        mDateToEcgDataMap.clear();
        for (int i = 0; i < mDatas.size(); i++) {
            EcgMeasure ecgMeasure = mDatas.get(i);
            // The grouping key; records with equal keys fall under one header.
            long millsEveryDay = CalendarUtil.getBeginOfDayInMills(ecgMeasure.getMeasureDatetime());
            List<EcgMeasure> ecgMeasuresByDate = mDateToEcgDataMap.get(millsEveryDay);

            if (ecgMeasuresByDate == null) {
                ecgMeasuresByDate = new ArrayList<>();
                mDateToEcgDataMap.put(millsEveryDay, ecgMeasuresByDate);
            }
            ecgMeasuresByDate.add(ecgMeasure);
        }
    }

    /**
     * 建立日期-position映射表 用于方便查询是否是日期列表项
     */
    private void createDateToPositionMap() {
        mDateToPositionMap.clear();
        Iterator<Map.Entry<Long, List<EcgMeasure>>> iterator = mDateToEcgDataMap.entrySet().iterator();
        int position = 0;

        while (iterator.hasNext()) {
            Map.Entry<Long, List<EcgMeasure>> entry = iterator.next();
            mDateToPositionMap.put(entry.getKey(), position);
            // Next header index skips the current header and its measures. With groups of 1, 3 and
            // 2 this yields 0, 2 and 6, for a total of 9 rows.
            position += entry.getValue().size() + 1;
        }
    }

    /**
     * 根据 日期/心电数据 映射表 创建 格式化数据列表
     */
    private void createFormatedDataList() {
        mFormatedData.clear();
        Iterator<Map.Entry<Long, List<EcgMeasure>>> iterator = mDateToEcgDataMap.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<Long, List<EcgMeasure>> entry = iterator.next();
            // Each placeholder carries only a measure time equal to the day key, which is all
            // initDateValue reads.
            EcgMeasure ecgMeasure = new EcgMeasure();
            ecgMeasure.setMeasureDatetime(entry.getKey());
            mFormatedData.add(ecgMeasure);
            mFormatedData.addAll(entry.getValue());
        }
    }

    private static class MonitorViewHolder {

        ImageView head;
        TextView user, exception, date,result;
    }

    private static class DateViewHolder {
        TextView date;
    }

    /**
     * 数据类型 MEASURE_DATA-真正的测量数据，DATE-显示日期的数据项
     */
    private enum DataType {
        MEASURE_DATA, DATE
    }

    public interface OnMonitorEcgEventListener{
        void onClickEcgData(EcgMeasure ecgMeasure);
    }

}

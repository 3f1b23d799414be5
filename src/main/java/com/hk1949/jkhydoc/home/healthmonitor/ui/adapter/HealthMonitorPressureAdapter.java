/*
 * Turns a flat list of blood-pressure measurements into a ListView feed grouped by calendar day,
 * newest day first, with a date header row before each day's readings. notifyDataSetChanged
 * rebuilds three structures in a fixed order: a day-to-readings map, a day-to-header-position map,
 * and the flattened row list that getCount, getItemViewType and getView all index. Header rows are
 * disabled and inflated from their own layout. Reading rows show the person, time and result, tint
 * abnormal results red, and pass clicks to an optional listener.
 */
package com.hk1949.jkhydoc.home.healthmonitor.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.home.healthmonitor.data.model.PressureMeasure;
import com.hk1949.jkhydoc.model.Person;
import com.hk1949.jkhydoc.utils.CalendarUtil;
import com.hk1949.jkhydoc.utils.DateUtil;
import com.hk1949.jkhydoc.utils.ImageLoader;
import com.hk1949.jkhydoc.utils.StringUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 健康监测-血压测量LIST适配器
 */
public class HealthMonitorPressureAdapter extends BaseListAdapter<PressureMeasure> {

    /**
     * Reverses natural Long order, so a TreeMap keyed by day start iterates from the latest day to
     * the earliest.
     */
    private Comparator<Long> mComparator = new Comparator<Long>() {
        @Override
        public int compare(Long lhs, Long rhs) {
            return rhs.compareTo(lhs);
        }
    };

    /**
     * Maps each day start in milliseconds to that day's readings, kept in the order they appear in
     * mDatas.
     */
    private Map<Long, List<PressureMeasure>> mDateToEcgDataMap;
    /**
     * Maps each day start to the row index of its header in mFormatedData; only the values are
     * read, to tell header rows from reading rows.
     */
    private Map<Long, Integer> mDateToPositionMap;
    /**
     * Flattened rows: for each day, a header placeholder followed by that day's readings.
     */
    private List<PressureMeasure> mFormatedData;

    public HealthMonitorPressureAdapter(Context context, List datas) {
        super(context, datas);
        // All three structures start empty, so getCount returns 0 until notifyDataSetChanged is
        // first called.
        mDateToEcgDataMap = new TreeMap<>(mComparator);
        mDateToPositionMap = new TreeMap<>();
        mFormatedData = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mFormatedData.size();
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows cannot be clicked or selected; reading rows can.
        return !mDateToPositionMap.containsValue(position);
    }

    private OnMonitorPressureEventListener mOnMonitorPressureEventListener;

    public void setOnMonitorPressureEventListener(OnMonitorPressureEventListener onMonitorPressureEventListener) {
        this.mOnMonitorPressureEventListener = onMonitorPressureEventListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemViewType(position) == DataType.DATE.ordinal()
                ? getDateView(position, convertView, parent)
                : getMonitorView(position, convertView, parent);
    }

    private View getMonitorView(final int position, View convertView, ViewGroup parent) {
        MonitorViewHolder holder;
        if (convertView == null) {
            holder = new MonitorViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_health_monitor_pressure, parent, false);

            holder.head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.user = (TextView) convertView.findViewById(R.id.tv_user);
            holder.exception = (TextView) convertView.findViewById(R.id.tv_exception);
            holder.result = (TextView) convertView.findViewById(R.id.tv_result);
            // Captured once per inflated view, so a recycled row that was tinted red can be reset
            // to the layout's own colours.
            holder.resultDefaultColors = holder.result.getTextColors();
            holder.date = (TextView) convertView.findViewById(R.id.tv_date);

            convertView.setTag(holder);
        } else {
            holder = (MonitorViewHolder) convertView.getTag();
        }

        initMonitorValue(holder, position);
        // The listener is set again on every bind because a recycled view still holds the listener
        // and captured position from the row it showed before.
        initMonitorEvent(convertView, position);

        return convertView;
    }

    private void initMonitorEvent(View convertView, final int position) {
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMonitorPressureEventListener != null) {
                    mOnMonitorPressureEventListener.onClickPressureData(mFormatedData.get(position));
                }
            }
        });
    }

    private View getDateView(int position, View convertView, ViewGroup parent) {
        DateViewHolder holder;
        if (convertView == null) {
            holder = new DateViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_health_monitor_pressure_date, parent, false);

            holder.date = (TextView) convertView.findViewById(R.id.tv_date);

            convertView.setTag(holder);
        } else {
            holder = (DateViewHolder) convertView.getTag();
        }

        initDateValue(holder, position);

        return convertView;
    }

    private void initMonitorValue(MonitorViewHolder holder, int position) {
        PressureMeasure pressureMeasure = mFormatedData.get(position);
        holder.date.setText(DateUtil.getFormatDate(pressureMeasure.getMeasureDatetime(), "MM月dd日 HH:mm"));

        Person person = pressureMeasure.getPersonInfo();
        if (person != null) {
            // When a person is attached, default_wode_touxiang is the placeholder; when none is
            // attached, no image path is given and ic_head_default_patient is shown.
            ImageLoader.displayImage(person.getPicPath(), holder.head, ImageLoader.getCommon(R.drawable.default_wode_touxiang));
            holder.user.setText(person.getPersonName());
        } else {
            ImageLoader.displayImage(null, holder.head, ImageLoader.getCommon(R.drawable.ic_head_default_patient));
            holder.user.setText("");
        }

        if (StringUtil.isNull(pressureMeasure.getResultDescription())) {
            holder.result.setText("");
        } else {
            holder.result.setText(pressureMeasure.getResultDescription());
        }

        // Sign "1" shows the high label and "2" the low label, and both tint the result red; any
        // other value, null included, clears the label and restores the saved colours.
        if ("1".equals(pressureMeasure.getResultSign())) {
            holder.exception.setText("(偏高)");
            holder.result.setTextColor(mContext.getResources().getColor(R.color.red_3));
        } else if ("2".equals(pressureMeasure.getResultSign())) {
            holder.exception.setText("(偏低)");
            holder.result.setTextColor(mContext.getResources().getColor(R.color.red_3));
        } else {
            holder.exception.setText("");
            holder.result.setTextColor(holder.resultDefaultColors);
        }
    }

    private void initDateValue(DateViewHolder holder, int position) {
        // Header rows carry only the day start set in createFormatedDataList, so only a date
        // without time is shown.
        holder.date.setText(DateUtil.getFormatDate(mFormatedData.get(position).getMeasureDatetime(), "yyyy年MM月dd日"));
    }

    @Override
    public int getViewTypeCount() {
        // Two view types; the ordinals 0 and 1 returned by getItemViewType stay below this count,
        // as ListView requires.
        return DataType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // containsValue scans every header index, so this check costs one step per day shown.
        return mDateToPositionMap.containsValue(position) ? DataType.DATE.ordinal() : DataType.MEASURE_DATA.ordinal();
    }

    @Override
    public void notifyDataSetChanged() {
        // The rows are rebuilt before the base notification, so the ListView queries a count and
        // rows that already match mDatas.
        showFormatData();
        super.notifyDataSetChanged();
    }

    private void showFormatData() {
        // Grouping must run first: the position map and the flattened list both walk the same
        // descending map, which keeps the header indices in step with the rows.
        createDateToEcgDataMap();
        createDateToPositionMap();
        createFormatedDataList();
    }

    private void createDateToEcgDataMap() {
        mDateToEcgDataMap.clear();
        for (int i = 0; i < mDatas.size(); i++) {
            PressureMeasure ecgMeasure = mDatas.get(i);
            // Readings on the same calendar day share one key, so each day forms one group;
            // readings with identical times are all kept.
            long dayInMills = CalendarUtil.getBeginOfDayInMills(ecgMeasure.getMeasureDatetime());

            List<PressureMeasure> pressureMeasures = mDateToEcgDataMap.get(dayInMills);
            if (pressureMeasures == null) {
                pressureMeasures = new ArrayList<>();
                mDateToEcgDataMap.put(dayInMills, pressureMeasures);
            }
            pressureMeasures.add(ecgMeasure);
        }
    }

    private void createDateToPositionMap() {
        mDateToPositionMap.clear();

        int nextIndex = 0;
        for (Map.Entry<Long, List<PressureMeasure>> entry : mDateToEcgDataMap.entrySet()) {
            mDateToPositionMap.put(entry.getKey(), nextIndex);
            // The next header comes after this header and its readings. Example: a newest day with
            // 2 readings and an older day with 3 put headers at 0 and 0+2+1=3, giving 7 rows.
            nextIndex += entry.getValue().size() + 1;
        }
    }

    private void createFormatedDataList() {
        mFormatedData.clear();
        for (Map.Entry<Long, List<PressureMeasure>> entry : mDateToEcgDataMap.entrySet()) {
            // A placeholder measure holding only the day start stands in for the header row.
            PressureMeasure pressureMeasure = new PressureMeasure();
            pressureMeasure.setMeasureDatetime(entry.getKey());
            mFormatedData.add(pressureMeasure);
            mFormatedData.addAll(entry.getValue());
        }
    }

    public interface OnMonitorPressureEventListener {
        void onClickPressureData(PressureMeasure pressureMeasure);
    }

    private static class DateViewHolder {
        TextView date;
    }

    private static class MonitorViewHolder {

        ImageView head;
        TextView user;
        TextView exception;
        TextView result;
        ColorStateList resultDefaultColors;
        TextView date;

    }

    private enum DataType {
        MEASURE_DATA,
        DATE;
    }

}

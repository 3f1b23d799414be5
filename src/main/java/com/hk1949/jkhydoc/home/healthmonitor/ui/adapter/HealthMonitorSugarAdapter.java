/*
 * Turns a flat list of blood-sugar measurements into a day-grouped ListView feed, latest day
 * first, with one date header row ahead of each day's readings. Calling notifyDataSetChanged
 * regroups mDatas by day start, records where each header falls, and flattens headers and readings
 * into the single list that every count, type and view lookup uses. Header rows are disabled;
 * reading rows show the person, time and result, tint abnormal signs red, and forward clicks to an
 * optional listener.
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
import com.hk1949.jkhydoc.home.healthmonitor.data.model.SugarMeasure;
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
 * 健康监测-血糖测量LIST适配器
 */
public class HealthMonitorSugarAdapter extends BaseListAdapter<SugarMeasure> {

    /**
     * Optional; clicks on reading rows are dropped while it is null.
     */
    private OnMonitorSugarEventListener mOnMonitorSugarEventListener;

    /**
     * Descending order on day starts, so groups and headers run from newest to oldest.
     */
    private Comparator<Long> mComparator = new Comparator<Long>() {
        @Override
        public int compare(Long lhs, Long rhs) {
            return rhs.compareTo(lhs);
        }
    };

    /**
     * Maps each day start to its readings, in the order they appear in mDatas.
     */
    private Map<Long, List<SugarMeasure>> mDateToEcgDataMap;
    /**
     * Maps each day start to the index of its header row; header detection reads only the values.
     */
    private Map<Long, Integer> mDateToPositionMap;
    /**
     * Flattened rows indexed by ListView position: each header followed by its day's readings.
     */
    private List<SugarMeasure> mFormatedData;

    public HealthMonitorSugarAdapter(Context context, List datas) {
        super(context, datas);
        // Nothing is grouped here, so the adapter reports no rows until notifyDataSetChanged runs.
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
        // Only reading rows respond to taps.
        return !mDateToPositionMap.containsValue(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemViewType(position) == DataType.DATE.ordinal()
                ? getDateView(position, convertView, parent)
                : getMonitorView(position, convertView, parent);
    }

    public void setOnMonitorSugarEventListener(OnMonitorSugarEventListener onMonitorSugarEventListener) {
        this.mOnMonitorSugarEventListener = onMonitorSugarEventListener;
    }

    private View getMonitorView(final int position, View convertView, ViewGroup parent) {
        MonitorViewHolder holder;
        if (convertView == null) {
            holder = new MonitorViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_health_monitor_sugar, parent, false);

            holder.head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.user = (TextView) convertView.findViewById(R.id.tv_user);
            holder.exception = (TextView) convertView.findViewById(R.id.tv_exception);
            holder.result = (TextView) convertView.findViewById(R.id.tv_result);
            // The layout's original colours are saved, so a recycled row that was tinted red can
            // be reset.
            holder.resultColor = holder.result.getTextColors();
            holder.date = (TextView) convertView.findViewById(R.id.tv_date);

            convertView.setTag(holder);
        } else {
            holder = (MonitorViewHolder) convertView.getTag();
        }

        initMonitorValue(holder, position);
        // The listener is replaced on every bind, so a recycled view reports the reading now at
        // this position.
        initMonitorEvent(convertView, position);

        return convertView;
    }

    private void initMonitorEvent(View convertView, final int position) {
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMonitorSugarEventListener != null) {
                    mOnMonitorSugarEventListener.onClickSugarData(mFormatedData.get(position));
                }
            }
        });
    }

    private View getDateView(int position, View convertView, ViewGroup parent) {
        DateViewHolder holder;
        if (convertView == null) {
            holder = new DateViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_health_monitor_sugar_date, parent, false);

            holder.date = (TextView) convertView.findViewById(R.id.tv_date);

            convertView.setTag(holder);
        } else {
            holder = (DateViewHolder) convertView.getTag();
        }

        initDateValue(holder, position);

        return convertView;
    }

    private void initMonitorValue(MonitorViewHolder holder, int position) {
        SugarMeasure sugarMeasure = mFormatedData.get(position);
        holder.date.setText(DateUtil.getFormatDate(sugarMeasure.getMeasureDatetime(), "MM月dd日 HH:mm"));

        Person person = sugarMeasure.getPersonInfo();
        if (person != null) {
            // Here ic_head_default_patient is the placeholder when a person is attached, and
            // default_wode_touxiang is shown when none is.
            ImageLoader.displayImage(person.getPicPath(), holder.head, ImageLoader.getCommon(R.drawable.ic_head_default_patient));
            holder.user.setText(person.getPersonName());
        } else {
            ImageLoader.displayImage(null, holder.head, ImageLoader.getCommon(R.drawable.default_wode_touxiang));
            holder.user.setText("");
        }

        // An empty or missing description shows as blank text, so a recycled row does not keep an
        // old result.
        if (StringUtil.isNull(sugarMeasure.getResultDescription())){
            holder.result.setText("");
        } else {
            holder.result.setText(sugarMeasure.getResultDescription());
        }

        // "1" gives the high label, "2" the low label, and both use red; any other sign, null
        // included, clears the label and restores the saved colours.
        if ("1".equals(sugarMeasure.getResultSign())) {
            holder.exception.setText("(偏高)");
            holder.result.setTextColor(mContext.getResources().getColor(R.color.red_3));
        } else if ("2".equals(sugarMeasure.getResultSign())) {
            holder.exception.setText("(偏低)");
            holder.result.setTextColor(mContext.getResources().getColor(R.color.red_3));
        } else {
            holder.exception.setText("");
            holder.result.setTextColor(holder.resultColor);
        }
    }

    private void initDateValue(DateViewHolder holder, int position) {
        // A header placeholder holds just its day start, so only year, month and day are
        // formatted.
        holder.date.setText(DateUtil.getFormatDate(mFormatedData.get(position).getMeasureDatetime(), "yyyy年MM月dd日"));
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two ordinals that getItemViewType returns.
        return DataType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // Linear search over header indices; a position is a header only if it was recorded in
        // createDateToPositionMap.
        return mDateToPositionMap.containsValue(position) ? DataType.DATE.ordinal() : DataType.MEASURE_DATA.ordinal();
    }

    @Override
    public void notifyDataSetChanged() {
        // The flattened rows must be current before the base call, or the ListView would query
        // stale counts and positions.
        showFormatData();
        super.notifyDataSetChanged();
    }

    private void showFormatData() {
        // Position and list building both depend on the grouped map and walk it in the same order,
        // so grouping runs first.
        createDateToEcgDataMap();
        createDateToPositionMap();
        createFormatedDataList();
    }

    private void createDateToEcgDataMap() {
        mDateToEcgDataMap.clear();
        for (int i = 0; i < mDatas.size(); i++) {
            SugarMeasure ecgMeasure = mDatas.get(i);
            // Times on the same calendar day reduce to one key, so those readings land in one
            // group.
            long dayInMills = CalendarUtil.getBeginOfDayInMills(ecgMeasure.getMeasureDatetime());

            List<SugarMeasure> pressureMeasures = mDateToEcgDataMap.get(dayInMills);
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
        for (Map.Entry<Long, List<SugarMeasure>> entry : mDateToEcgDataMap.entrySet()) {
            mDateToPositionMap.put(entry.getKey(), nextIndex);
            // Each day takes one header row plus its readings. Example: days of 1 and 4 readings
            // put headers at 0 and 2, giving 7 rows.
            nextIndex += entry.getValue().size() + 1;
        }
    }

    private void createFormatedDataList() {
        mFormatedData.clear();
        for (Map.Entry<Long, List<SugarMeasure>> entry : mDateToEcgDataMap.entrySet()) {
            // A new placeholder with only the day start set serves as the header row.
            SugarMeasure pressureMeasure = new SugarMeasure();
            pressureMeasure.setMeasureDatetime(entry.getKey());
            mFormatedData.add(pressureMeasure);
            mFormatedData.addAll(entry.getValue());
        }
    }

    public interface OnMonitorSugarEventListener {
        void onClickSugarData(SugarMeasure sugarMeasure);
    }

    private static class DateViewHolder {
        TextView date;
    }

    private static class MonitorViewHolder {

        ImageView head;
        TextView user;
        TextView exception;
        TextView result;
        ColorStateList resultColor;
        TextView date;

    }

    private enum DataType {
        MEASURE_DATA,
        DATE;
    }

}

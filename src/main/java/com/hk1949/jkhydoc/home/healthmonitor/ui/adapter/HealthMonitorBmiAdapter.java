/*
 * Turns a flat list of BmiMeasure records into a ListView feed grouped by day, with a header row
 * before each day's measures and the latest day first. notifyDataSetChanged rebuilds three derived
 * structures from the inherited mDatas before the base class refreshes the view: a day-to-measures
 * map, a day-to-header-position map and the flattened row list. Every data change must therefore
 * go through notifyDataSetChanged. getCount, getItemViewType, isEnabled and getView all read the
 * derived structures rather than mDatas. Clicks on measure rows are passed to an optional
 * OnMonitorBmiEventListener.
 */
package com.hk1949.jkhydoc.home.healthmonitor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.home.healthmonitor.data.model.BmiMeasure;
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

public class HealthMonitorBmiAdapter extends BaseListAdapter<BmiMeasure> {
    /**
     * Reverses natural Long order, so the day map below iterates from the largest day key to the
     * smallest.
     */
    private Comparator<Long> mComparator=new Comparator<Long>() {
        @Override
        public int compare(Long lhs, Long rhs) {
            return rhs.compareTo(lhs);
        }
    };

    /**
     * Day key to that day's measures, kept in their mDatas order; the reverse comparator sets the
     * order in which day groups appear on screen.
     */
    private Map<Long,List<BmiMeasure>> mDateToEcgDataMap=new TreeMap<>(mComparator);//日期--BMI数据 映射关系
    /**
     * Day key to the index of its header row in mFormatedData. Only the values are queried,
     * through containsValue, which walks every entry on each call.
     */
    private Map<Long, Integer> mDateToPositionMap=new TreeMap<>();
    /**
     * The rows actually shown: for each day, a synthetic header BmiMeasure carrying only the day
     * key as its time, then that day's measures.
     */
    private List<BmiMeasure> mFormatedData=new ArrayList<>();

    private OnMonitorBmiEventListener mOnMonitorBmiEventListener;

    public HealthMonitorBmiAdapter(Context context, List datas) {
        super(context, datas);
    }

    @Override
    public int getCount() {
        return mFormatedData.size();
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows can't be clicked or selected; only measure rows reach the click listener.
        return !mDateToPositionMap.containsValue(position);
    }

    public void setOnMonitorBmiEventListener(OnMonitorBmiEventListener onMonitorBmiEventListener) {
        this.mOnMonitorBmiEventListener = onMonitorBmiEventListener;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_health_monitor_sugar, parent, false);
            holder.head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.user = (TextView) convertView.findViewById(R.id.tv_user);
            holder.exception = (TextView) convertView.findViewById(R.id.tv_exception);
            holder.tvResult = (TextView) convertView.findViewById(R.id.tv_result);
            holder.date = (TextView) convertView.findViewById(R.id.tv_date);
            convertView.setTag(holder);
        } else {
            holder = (MonitorViewHolder) convertView.getTag();
        }
        initMonitorValue(holder, position);
        // The listener is set on every bind, not only on inflate, because a recycled view must
        // report the position it now shows.
        initMonitorEvent(convertView,position);
        return convertView;
    }

    private void initMonitorEvent(View convertView, final int position) {
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMonitorBmiEventListener!=null){
                    // Looks the row up in mFormatedData when the click happens, so it reflects the
                    // list as of the last rebuild.
                    mOnMonitorBmiEventListener.onClickBmiData(mFormatedData.get(position));
                }
            }
        });
    }

    private View getDateView(int position, View convertView, ViewGroup parent){
        DateViewHolder holder = null;
        if (convertView == null) {
            holder = new DateViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_health_monitor_sugar_date, parent, false);
            holder.date = (TextView) convertView.findViewById(R.id.tv_date);
            convertView.setTag(holder);
        } else {
            holder = (DateViewHolder) convertView.getTag();
        }
        initDateValue(holder,position);
        return convertView;
    }

    private void initMonitorValue(MonitorViewHolder holder, int position) {

        BmiMeasure bmiMeasure=mFormatedData.get(position);
        // One of the two text views gets the description and the other is cleared, so a recycled
        // view never keeps text from its previous row.
        if (!bmiMeasure.isExceptionSign()){
            holder.tvResult.setText(bmiMeasure.getResultDescription());
            holder.exception.setText("");
        }else {
            holder.exception.setText(bmiMeasure.getResultDescription());
            holder.tvResult.setText("");
        }
        holder.date.setText(DateUtil.getFormatDate(bmiMeasure.getMeasureDatetime(),"MM月dd日 HH:mm"));

        Person person=bmiMeasure.getPersonInfo();
        // Without person info the row shows a different default head image and an empty name; the
        // name is cleared explicitly for the same recycling reason.
        if (person!=null){
            ImageLoader.displayImage(person.getPicPath(),holder.head, ImageLoader.getCommon(R.drawable.default_wode_touxiang));
            holder.user.setText(person.getPersonName());
        }else {
            ImageLoader.displayImage(null,holder.head, ImageLoader.getCommon(R.drawable.ic_head_default_patient));
            holder.user.setText("");
        }

    }

    private void initDateValue(DateViewHolder holder, int position) {
        // Header rows show the date only; their time is the day key set in createFormatedDataList.
        holder.date.setText(DateUtil.getFormatDate(mFormatedData.get(position).getMeasureDatetime(),"yyyy年MM月dd日"));
    }

    @Override
    public int getViewTypeCount() {
        return DataType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // Same test as isEnabled. With days holding 2 and 1 measures, positions 0 and 3 are DATE
        // and 1, 2 and 4 are MEASURE_DATA.
        return mDateToPositionMap.containsValue(position)? DataType.DATE.ordinal(): DataType.MEASURE_DATA.ordinal();
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilding before super.notifyDataSetChanged ensures the ListView asks for counts and
        // views only after mFormatedData matches mDatas.
        showFormatData();
        super.notifyDataSetChanged();
    }

    private void showFormatData(){
        // The day map must be built first because the other two steps iterate it. Both iterate it
        // in the same order, which keeps each recorded header position aligned with its header
        // row.
        createDateToEcgDataMap();
        createDateToPositionMap();
        createFormatedDataList();
    }
    /**
     * 建立日期-BMI数据映射表 用于显示日期
     */
    private void createDateToEcgDataMap() {//TreeMap是有序的
        mDateToEcgDataMap.clear();
        for (int i = 0; i < mDatas.size(); i++) {
            BmiMeasure ecgMeasure = mDatas.get(i);
            // Measures whose times give the same value here share one group and one header.
            long millsEveryDay = CalendarUtil.getBeginOfDayInMills(ecgMeasure.getMeasureDatetime());
            List<BmiMeasure> pressureMeasures = mDateToEcgDataMap.get(millsEveryDay);

            if (pressureMeasures == null) {
                pressureMeasures = new ArrayList<>();
                mDateToEcgDataMap.put(millsEveryDay, pressureMeasures);
            }
            pressureMeasures.add(ecgMeasure);
        }
    }

    /**
     * 建立日期-position映射表 用于方便查询是否是日期列表项
     */
    private void createDateToPositionMap() {
        mDateToPositionMap.clear();
        Iterator<Map.Entry<Long, List<BmiMeasure>>> iterator = mDateToEcgDataMap.entrySet().iterator();
        int position = 0;

        while (iterator.hasNext()) {
            Map.Entry<Long, List<BmiMeasure>> entry = iterator.next();
            mDateToPositionMap.put(entry.getKey(), position);
            // Each day takes one header row plus its measures. For days with 2 and 1 measures,
            // headers land at 0 and 3, and the list ends with 5 rows.
            position += entry.getValue().size() + 1;
        }
    }

    /**
     * 根据 日期/BMI 数据映射表 创建 格式化数据列表
     */
    private void createFormatedDataList() {
        mFormatedData.clear();
        Iterator<Map.Entry<Long, List<BmiMeasure>>> iterator = mDateToEcgDataMap.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<Long, List<BmiMeasure>> entry = iterator.next();
            // The header is a new BmiMeasure with only its measure time set, to the day key;
            // initDateValue formats that time.
            BmiMeasure pressureMeasure = new BmiMeasure();
            pressureMeasure.setMeasureDatetime(entry.getKey());
            mFormatedData.add(pressureMeasure);
            mFormatedData.addAll(entry.getValue());
        }
    }

    private static class MonitorViewHolder {
        ImageView status;
        ImageView head;
        TextView user, exception, date;

        TextView tvResult;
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

    public interface OnMonitorBmiEventListener{
        void onClickBmiData(BmiMeasure bmiMeasure);

    }

}

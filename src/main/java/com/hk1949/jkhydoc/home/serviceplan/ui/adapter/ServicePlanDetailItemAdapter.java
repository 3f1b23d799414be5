/*
 * Shows a follow-up plan as a vertical list of steps, one row per PlanContent, each with its own
 * date, interval, theme and editable reminder text. Each row's date is the plan's first date moved
 * on by the intervals of every row up to and including it: dateBefore walks the earlier rows and
 * dateAfter applies one row's offset. getView inflates a row, initValue fills it from the model
 * and initEvent wires its controls, forwarding taps to PlanClickListener with the row index.
 * Reminder edits are written straight back into the shared list, so the caller reads the edited
 * plan from the same objects it passed in.
 */
package com.hk1949.jkhydoc.home.serviceplan.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.home.healthmonitor.ui.adapter.BaseListAdapter;
import com.hk1949.jkhydoc.home.serviceplan.data.model.PlanContent;
import com.hk1949.jkhydoc.home.serviceplan.data.model.ServicePlanCreate;
import com.hk1949.jkhydoc.utils.DateUtil;
import com.hk1949.jkhydoc.utils.Logger;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServicePlanDetailItemAdapter extends BaseListAdapter<PlanContent> {
    /**
     * Can stay null; every click handler checks it, so taps do nothing until setPlanClickListener
     * is called.
     */
    public PlanClickListener planClickListener;
    private ServicePlanCreate create;
    /**
     * Chosen once at construction; initValue uses it to show or hide the row date and to pick the
     * end icon.
     */
    private boolean isFromMessage;//判断是不是从消息列表过来的
    /**
     * Captured once: the first date the adapter was built with, the base of rows whose unit is
     * none of day, week, month or year.
     */
    private long lFirstTimeValue;//保存首次随访时间值
    /**
     * The date of the row bound last; the plan's own first date is left as it is.
     */
    private long chainDate;
    /**
     * Keyed by row position, holding that row's computed date as yyyy-MM-dd; rebinding a position
     * overwrites its entry, and nothing removes entries.
     */
    private Map<Integer,String> saveMap=new HashMap<>();
    /**
     * 构造参数
     *
     * @param context
     */
    public ServicePlanDetailItemAdapter(Context context, List datas, ServicePlanCreate planCreate,boolean isFromMessage) {
        super(context, datas);
        this.create=planCreate;
        this.isFromMessage=isFromMessage;
        // create must be non-null here. Only the fallback in dateAfter uses this copy; dateBefore
        // reads create.getFirstDate() afresh, so a later change to the plan's first date moves the
        // chain but not the fallback.
        lFirstTimeValue=create.getFirstDate();

        Logger.e("gjj uuuuuuuuuuuuuuuuu"," firstDate value:"+create.getFirstDate()+" date value:"+ DateUtil.getFormatDate(lFirstTimeValue,"yyyy-MM-dd"));


        Logger.e("gjj aaaaaaaaaaaaaaa"," testTime value:"+DateUtil.getFormatDate(lFirstTimeValue,"yyyy-MM-dd"));



    }

    public void setPlanClickListener(ServicePlanDetailItemAdapter.PlanClickListener planClickListener) {
        this.planClickListener = planClickListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        Logger.e("gjj 适配器刷新了次数");
        //每次都重新创建条目视图
        if (true) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_service_plan_detail, parent, false);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }


        Logger.e("gjj ******************************************************************"," mDatas size value:"+mDatas.size());


        // Order matters: initValue clears the start row's tvPlanDay listener, and initEvent then
        // sets a new one, so the start row's tap still reaches chooseFollowStart.
        initValue(mViewHolder, position);
        initEvent(mViewHolder, position);
        return convertView;
    }

    /**
     * Fills one row. Rows are chained from the plan's first date: each row's date is the previous
     * row's date plus its own offset (the previous row's date is recomputed on each bind).
     */
    private void initValue(ViewHolder mViewHolder, int position) {
        PlanContent planContent = mDatas.get(position);
        // Walks all earlier rows on every bind, so filling the list costs work proportional to the
        // square of its length. Example with rows [0 天, 3 天, 2 周] and first date F: position 2
        // starts at F plus 0 plus 3 days, and adding its 2 weeks gives F plus 17 days.
        chainDate = dateBefore(position);
        mViewHolder.tvHintTime.setTag(position);

        Calendar calendar=Calendar.getInstance();


        // Opened from the message list, the computed date is shown and the end marker uses the
        // start icon; otherwise the date is hidden but still takes up its space.
        if (isFromMessage){//表示从业务管理消息列表界面过来的

            mViewHolder.tvHintTime.setVisibility(View.VISIBLE);
            mViewHolder.ivPlanEnd.setImageResource(R.drawable.p_plan_start);

        }else {//表示从业务管理界面过来的
            mViewHolder.tvHintTime.setVisibility(View.INVISIBLE);
            mViewHolder.ivPlanEnd.setImageResource(R.drawable.p_plan_end);
        }



         // These branches only log; the date arithmetic for every unit happens in dateAfter below.
         if ("天".equals(planContent.getLastType())) {//天轴
            Logger.e("gjj 天||",""+planContent.getLastDays()+"天后");



             Logger.e("gjj K_K 天"," hintTime value:" + DateUtil.getFormatDate(create.getFirstDate(),"yyyy-MM-dd"));

        } else if ("周".equals(planContent.getLastType())) {//周轴
            Logger.e("gjj 周||"," lastDays value:"+ planContent.getLastDays() + "周后");

            Logger.e("gjj firstDate"," 周 周周周"+DateUtil.getFormatDate(create.getFirstDate(),"yyyy-MM-dd"));

            Logger.e("gjj 周，系统时间"," 获取时间："+DateUtil.getFormatDate(calendar.getTimeInMillis(),"yyyy-MM-dd"));


            Logger.e("gjj coming 周"," calendar value:"+DateUtil.getFormatDate(calendar.getTimeInMillis(),"yyyy-MM-dd"));



            Logger.e("gjj K_K 周"," hintTime value:" + DateUtil.getFormatDate(create.getFirstDate(),"yyyy-MM-dd"));



            Logger.e("gjj zhou 周"," saveMap value:"+saveMap.get(position)+" pos value:"+position);




        } else if ("月".equals(planContent.getLastType())) {//月轴
            Logger.e("gjj 月||",""+planContent.getLastDays()+"月后");



            Logger.e("gjj K_K 月"," hintTime value:" + DateUtil.getFormatDate(create.getFirstDate(),"yyyy-MM-dd"));


        } else if ("年".equals(planContent.getLastType())) {//年轴

            Logger.e("gjj 年||",""+planContent.getLastDays()+"年后");


            Logger.e("gjj K_K 年"," hintTime value:" + DateUtil.getFormatDate(create.getFirstDate(),"yyyy-MM-dd"));


        }




        //这一步刷新本行的随访时间，下一行以此为起点
        chainDate = dateAfter(chainDate, planContent);
        //保存历史时间值
        saveMap.put(position,""+ DateUtil.getFormatDate(chainDate,"yyyy-MM-dd"));


        //遍历保存的时间值
        for (Map.Entry<Integer,String> map:saveMap.entrySet()){
            Logger.e("gjj 对于saveMap进行遍历"," 位置值："+map.getKey()+" 时间值："+map.getValue());

        }

        // chainDate now holds this row's own date, the starting point for the row after it.
        mViewHolder.tvHintTime.setText( DateUtil.getFormatDate(chainDate,"yyyy-MM-dd"));



        Logger.e("gjj if 后"," hintTime value:" + DateUtil.getFormatDate(create.getFirstDate(),"yyyy-MM-dd"));





        // A zero interval marks the follow-up start row: it gets the start icon instead of delete
        // and hides the extra info views. Its ivPlanStart listener is set again in initEvent, but
        // that handler skips rows with lastDays 0.
        if (planContent.getLastDays() == 0) {//表示随访开始
            mViewHolder.tvPlanDay.setOnClickListener(null);
            mViewHolder.tvPlanOrder.setText("随访开始时间");
            mViewHolder.ivPlanStart.setImageResource(R.drawable.p_plan_start);
            mViewHolder.ivPlanStart.setOnClickListener(null);
            mViewHolder.tvPlanDay.setWidth(-1);
            mViewHolder.ivImage1.setVisibility(View.GONE);
            mViewHolder.view1.setVisibility(View.GONE);
            mViewHolder.layoutInfo1.setVisibility(View.GONE);
        } else {//表示随访开始以后
            mViewHolder.tvPlanDay.setClickable(true);
            mViewHolder.tvPlanOrder.setText("距上次");
            // Interval text is the number followed by the unit, e.g. 2 and 周 give 2周.
            mViewHolder.tvPlanDay.setText("" + planContent.getLastDays() + planContent.getLastType());

            mViewHolder.ivPlanStart.setImageResource(R.drawable.p_plan_delete);

            mViewHolder.ivImage1.setVisibility(View.VISIBLE);
            mViewHolder.view1.setVisibility(View.VISIBLE);
            mViewHolder.layoutInfo1.setVisibility(View.VISIBLE);
        }
        // Only the last row shows the add bar, so addPlan always receives the last index.
        if (position == mDatas.size() - 1) {//显示新增方案
            mViewHolder.layoutAddPlan.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.layoutAddPlan.setVisibility(View.GONE);
        }
        // Theme and reminder come from the model on each bind; the reminder is set before
        // initEvent adds its watcher, so this setText does not write back.
        mViewHolder.tvPlanTheme.setText(planContent.getRemindType());
        mViewHolder.etPlanHint.setText(planContent.getRemindContent());
    }

    /** The date of the row before position: the first date moved on by each earlier row. */
    private long dateBefore(int position) {
        // For position 0 the loop does not run and the plan's first date is returned unchanged.
        long date = create.getFirstDate();
        for (int i = 0; i < position; i++) {
            date = dateAfter(date, mDatas.get(i));
        }
        return date;
    }

    /**
     * The date planContent's offset after date. Adding WEEK_OF_MONTH moves by whole weeks (a
     * 2-week offset adds 14 days), and Calendar clamps the day-of-month, so the 31st plus one
     * month lands on the last day of a shorter month. Fallback: if the unit is none of day, week,
     * month or year, the chain is reset to the constructor-time first date.
     */
    private long dateAfter(long date, PlanContent planContent) {
        // Uses the device's default time zone, so day, month and year steps follow local calendar
        // rules.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(date));
        if ("天".equals(planContent.getLastType())) {
            calendar.add(Calendar.DAY_OF_MONTH, planContent.getLastDays());
        } else if ("周".equals(planContent.getLastType())) {
            calendar.add(Calendar.WEEK_OF_MONTH, planContent.getLastDays());
        } else if ("月".equals(planContent.getLastType())) {
            calendar.add(Calendar.MONTH, planContent.getLastDays());
        } else if ("年".equals(planContent.getLastType())) {
            calendar.add(Calendar.YEAR, planContent.getLastDays());
        } else {
            calendar.setTime(new Date(lFirstTimeValue));
        }
        return calendar.getTimeInMillis();
    }

    private void initEvent(ViewHolder mViewHolder, final int position) {
        // Each handler captures position and reads mDatas when tapped, so its choice reflects the
        // data as it is at that moment.
        mViewHolder.tvPlanDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (planClickListener != null) {
                    // A start row opens the start-date chooser; any other row opens the interval
                    // chooser.
                    if (mDatas.get(position).getLastDays() == 0) {
                        planClickListener.chooseFollowStart(position);
                    } else {
                        planClickListener.choosePlanDay(position);
                    }
                }
            }
        });
        mViewHolder.tvPlanTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (planClickListener != null) {
                    planClickListener.choosePlanTheme(position);
                }
            }
        });
        mViewHolder.layoutAddPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (planClickListener != null) {
                    planClickListener.addPlan(position);

                }
            }
        });
        mViewHolder.ivPlanStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lastDays check keeps the start row from being deleted even though its icon
                // is clickable.
                if (planClickListener != null && mDatas.get(position).getLastDays() != 0) {
                    planClickListener.deletePlan(position);
                }
            }
        });
        mViewHolder.etPlanHint.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit is saved into the model at once, so the text is back the next time the
                // row is rebuilt.
                mDatas.get(position).setRemindContent(s.toString());
            }
        });
    }

    /**
     * Looks up the row's views by id once per inflated row.
     */
    public class ViewHolder {
        private RelativeLayout layoutPlanTime;
        private LinearLayout layoutAddPlan;
        private RelativeLayout layoutMsg;
        private TextView tvPlanOrder, tvPlanTheme, tvPlanDay,tvHintTime;
        private EditText etPlanHint;
        private ImageView ivPlanStart,ivPlanEnd, ivImage1;
        private View view1;
        private LinearLayout layoutInfo1;
        public ViewHolder(View view) {
            layoutPlanTime = (RelativeLayout) view.findViewById(R.id.layout_plan_time);

            layoutAddPlan = (LinearLayout) view.findViewById(R.id.layout_add_plan);
            layoutMsg = (RelativeLayout) view.findViewById(R.id.layout_msg);
            tvPlanOrder = (TextView) view.findViewById(R.id.tv_plan_order);
            tvPlanTheme = (TextView) view.findViewById(R.id.tv_plan_theme);
            tvPlanDay = (TextView) view.findViewById(R.id.tv_plan_day);
            tvHintTime = (TextView) view.findViewById(R.id.tv_hint_time);

            etPlanHint = (EditText) view.findViewById(R.id.et_plan_hint);
            ivPlanStart = (ImageView) view.findViewById(R.id.iv_plan_start);
            ivPlanEnd = (ImageView) view.findViewById(R.id.iv_plan_end);

            ivImage1 = (ImageView) view.findViewById(R.id.iv_image1);

            view1 = view.findViewById(R.id.view1);
            layoutInfo1 = (LinearLayout) view.findViewById(R.id.layout_info1);
        }
    }

    /**
     * Every callback receives the position of the row that was tapped.
     */
    public interface PlanClickListener {
        void choosePlanDay(int index);

        void chooseFollowStart(int index);

        void choosePlanTheme(int index);

        void addPlan(int index);

        void deletePlan(int index);
    }
}

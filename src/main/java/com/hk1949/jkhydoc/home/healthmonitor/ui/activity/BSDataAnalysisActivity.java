/*
 * Shows one person's blood sugar data in three tabs: records, curve and report. Each tab is held
 * by a fragment created along with the activity. onCreate reads the Person from the intent, finds
 * the three tab views, puts the person id into each fragment's arguments, opens the records tab,
 * and then wires the tab clicks. setTabSelection repaints every tab and swaps the visible fragment
 * inside one transaction, adding a fragment the first time it is chosen and only hiding or showing
 * it after that. The activity also keeps a list of readings that can be filtered to today or to a
 * window ending today.
 */
package com.hk1949.jkhydoc.home.healthmonitor.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.factory.DrawableFactory;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.healthmonitor.data.model.BloodSugarBean2;
import com.hk1949.jkhydoc.home.healthmonitor.ui.fragment.BSCurveFragment2;
import com.hk1949.jkhydoc.home.healthmonitor.ui.fragment.BSLogFragment;
import com.hk1949.jkhydoc.home.healthmonitor.ui.fragment.ReportFragment;
import com.hk1949.jkhydoc.model.Person;
import com.hk1949.jkhydoc.utils.DensityUtil;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.widget.CommonTitle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;

/**
 * 血糖数据分析
 * BS:blood sugar 血糖
 */
public class BSDataAnalysisActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key under which the caller passes the Serializable Person; without it the
     * activity shows a toast and closes.
     */
    public static final String KEY_PERSON = "key_person";
    public static final String KEY_MONITOR_TYPE = "key_monitor_type";
    private CommonTitle commonTitle;

    private TextView tvBadge;


    /**
     * 报告
     */
    private TextView tvReport;

    /**
     * 曲线图
     */
    private TextView tvLine;
    /**
     * 记录
     */
    private TextView tvChart;


    /**
     * The three fragments are built with the activity and reused across tab switches instead of
     * being recreated.
     */
    private BSLogFragment logFragment = new BSLogFragment();
    private BSCurveFragment2 curveFragment = new BSCurveFragment2();
    private ReportFragment reportFragment = new ReportFragment();
    private FragmentManager fragmentManager;


    /**
     * When Android restores this activity from saved state, it finishes instead of rebuilding its
     * tabs and fragments.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        finish();

    }

    Person person;


    /**
     * Readings that getRecentMonth returns as they are and that getRecentDay and getRecentWeek
     * filter by measure time in milliseconds.
     */
    ArrayList<BloodSugarBean2> mDatas = new ArrayList<>();


    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Returns the list itself rather than a copy, so a caller's changes also show up in later
     * calls to the other getters.
     */
    public ArrayList<BloodSugarBean2> getRecentMonth() {
        return mDatas;
    }

    public ArrayList<BloodSugarBean2> getRecentDay() {
        ArrayList<BloodSugarBean2> beans = new ArrayList<>();
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);           // 设置小时
        cal.set(Calendar.MINUTE, 0);                // 设置分钟
        cal.set(Calendar.SECOND, 0);                // 设置秒
        cal.set(Calendar.MILLISECOND, 0);           // 设置毫秒
        // Midnight plus one day minus 1 ms gives the last millisecond of today, so 00:00:00.000
        // becomes 23:59:59.999 of the same day.
        cal.add(Calendar.DAY_OF_YEAR, 1);
        cal.add(Calendar.MILLISECOND, -1);
        long endTime = cal.getTimeInMillis();
        // Going back one day and forward 1 ms lands on today's midnight, the start of the range;
        // both bounds are inclusive in the loop below.
        cal.add(Calendar.DAY_OF_YEAR, -1);
        cal.add(Calendar.MILLISECOND, 1);
        long startTime = cal.getTimeInMillis();
        // cal now holds startTime, so this line logs the start of the range.
        Logger.e("getDay 开始时间 " + sdf.format(cal.getTime()));
        Logger.e("getDay 结束时间 " + sdf.format(endTime));


        for (BloodSugarBean2 bean : mDatas) {
            if (bean.getMeasureDatetime() >= startTime && bean.getMeasureDatetime() <= endTime) {
                beans.add(bean);
            }
        }
        return beans;
    }

    public ArrayList<BloodSugarBean2> getRecentWeek() {
        ArrayList<BloodSugarBean2> beans = new ArrayList<>();
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);           // 设置小时
        cal.set(Calendar.MINUTE, 0);                // 设置分钟
        cal.set(Calendar.SECOND, 0);                // 设置秒
        cal.set(Calendar.MILLISECOND, 0);           // 设置毫秒
        cal.add(Calendar.DAY_OF_YEAR, 1);
        cal.add(Calendar.MILLISECOND, -1);
        long endTime = cal.getTimeInMillis();
        // From the end of today, going back 8 days and forward 1 ms gives midnight seven days
        // before today. The window therefore spans eight calendar days, counting today.
        cal.add(Calendar.DAY_OF_YEAR, -8);
        cal.add(Calendar.MILLISECOND, 1);
        long startTime = cal.getTimeInMillis();
        Logger.e("getRecentWeek 开始时间 " + sdf.format(cal.getTime()));
        Logger.e("getRecentWeek 结束时间 " + sdf.format(endTime));
        for (BloodSugarBean2 bean : mDatas) {
            if (bean.getMeasureDatetime() >= startTime && bean.getMeasureDatetime() <= endTime) {
                beans.add(bean);
            }
        }
        return beans;
    }

    /**
     * Orders newest first. Equal times return 0.
     */
    public static class SugarComparator implements Comparator<BloodSugarBean2> {
        @Override
        public int compare(BloodSugarBean2 lhs, BloodSugarBean2 rhs) {
            // A later lhs returns -1 and so sorts first: lhs 2000 and rhs 1000 gives -1, and
            // swapping them gives 1.
            return lhs.getMeasureDatetime() > rhs.getMeasureDatetime() ? -1
                    : (lhs.getMeasureDatetime() < rhs.getMeasureDatetime() ? 1 : 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bsdata_analysis);
        // Order matters: initValue calls setTabSelection, which needs the views found by initView,
        // and initEvent sets listeners on those same views.
        if (getAndVerifyLaunchParams()) {
            initView();
            initValue();
            initEvent();
            initRequest();
        } else {
            ToastFactory.showToast(getActivity(), "传入的参数为空");
            finish();
        }

    }

    @Override
    protected boolean getAndVerifyLaunchParams() {
        // Returns false when the extra is missing or null, which makes onCreate show a toast and
        // finish.
        person = (Person) getIntent().getSerializableExtra(KEY_PERSON);
        if (person == null) {
            return false;
        }
        return true;
    }

    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
        tvChart = (TextView) findViewById(R.id.tv_chart);
        tvLine = (TextView) findViewById(R.id.tv_line);
        tvReport = (TextView) findViewById(R.id.tv_report);
    }

    @Override
    protected void initValue() {
        fragmentManager = getSupportFragmentManager();


        // Arguments must be set before a fragment is added, and the first add happens in
        // setTabSelection at the end of this method.
        Bundle bundle = new Bundle();
        // The report fragment gets a fixed reportType of 2 and the person id.
        bundle.putInt("reportType", 2);
        bundle.putInt(ReportFragment.KEY_PERSON_ID, person.getPersonIdNo());
        reportFragment.setArguments(bundle);

        Bundle bundle2 = new Bundle();
        // The log and curve fragments get the id under the plain key "personIdNo", while the
        // report fragment gets it under ReportFragment.KEY_PERSON_ID.
        bundle2.putInt("personIdNo", person.getPersonIdNo());
        logFragment.setArguments(bundle2);

        Bundle bundle3 = new Bundle();
        bundle3.putInt("personIdNo", person.getPersonIdNo());
        curveFragment.setArguments(bundle3);

        // Opens on tab 1, the records tab, which adds logFragment to R.id.tabframe.
        setTabSelection(1);
    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(defaultOnTitleClickListener);
        setListeners();
    }

    @Override
    protected void initRequest() {

    }


    /**
     * Tab 1 is records (tvChart, logFragment), 2 is curve (tvLine, curveFragment) and 3 is report
     * (tvReport, reportFragment). Any other value leaves every fragment hidden and every tab
     * unselected.
     */
    private void setTabSelection(int tab) {

        int onFocusedColor = getResources().getColor(R.color.blue_1);
        int notOnFocusedColor = Color.WHITE;
        // Corner radius of 5 dp converted to pixels for the rounded backgrounds of tvReport and
        // tvChart; tvLine's backgrounds take no radius.
        float radius = DensityUtil.fromDpToPx(5.0F);
        // Every tab is first painted unselected, with blue text on a white fill and a blue stroke,
        // so only the chosen tab below gets switched to the selected look.
        tvReport.setTextColor(onFocusedColor);
        tvReport.setBackgroundDrawable(DrawableFactory.makeStrokeGradientDrawable(notOnFocusedColor, 0, radius, radius, 0, 1, onFocusedColor));
        tvChart.setTextColor(onFocusedColor);
        tvChart.setBackgroundDrawable(DrawableFactory.makeStrokeGradientDrawable(notOnFocusedColor, radius, 0, 0, radius, 1, onFocusedColor));
        tvLine.setTextColor(onFocusedColor);
        tvLine.setBackgroundDrawable(DrawableFactory.makeStrokeGradientDrawable(notOnFocusedColor, 0, 1, onFocusedColor));


        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Hiding every added fragment first means only the chosen one stays visible after the
        // commit.
        hideFragments(ft);

        //清除右上角图标
        commonTitle.showRightIcon(false);
        switch (tab) {
            case 1:
                tvChart.setTextColor(notOnFocusedColor);
                tvChart.setBackgroundDrawable(DrawableFactory.makeNoStrokeGradientDrawable(onFocusedColor, radius, 0, 0, radius));
                // A fragment is added on its first selection and afterwards only shown, so its
                // views and state survive tab switches.
                if (!logFragment.isAdded()) {
                    ft.add(R.id.tabframe, logFragment);
                } else {
                    ft.show(logFragment);
                }


                break;

            case 2:
                tvLine.setTextColor(notOnFocusedColor);
                tvLine.setBackgroundDrawable(DrawableFactory.makeStrokeGradientDrawable(onFocusedColor, 0, 1, notOnFocusedColor));
                if (!curveFragment.isAdded()) {
                    ft.add(R.id.tabframe, curveFragment);
                } else {

                    ft.show(curveFragment);
                }

                break;


            case 3:
                tvReport.setTextColor(notOnFocusedColor);
                tvReport.setBackgroundDrawable(DrawableFactory.makeStrokeGradientDrawable(onFocusedColor, 0, radius, radius, 0, 1, notOnFocusedColor));


                if (!reportFragment.isAdded()) {
                    ft.add(R.id.tabframe, reportFragment);
                } else {
                    ft.show(reportFragment);
                }


                break;

            default:
                break;
        }
        // The hide, add and show steps take effect together when this single transaction is
        // committed.
        ft.commit();

    }

    /**
     * Maps each tab view to its number in setTabSelection; clicks from any other view id do
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_chart:

                setTabSelection(1);
                break;


            case R.id.tv_report:

                setTabSelection(3);
                break;


            case R.id.tv_line:


                setTabSelection(2);

                break;

        }
    }

    /**
     * The null and isAdded checks keep hide from being called on a fragment that was never added
     * to this activity.
     */
    private void hideFragments(FragmentTransaction ft) {
        if (logFragment != null && logFragment.isAdded()) {
            ft.hide(logFragment);
        }

        if (curveFragment != null && curveFragment.isAdded()) {
            ft.hide(curveFragment);
        }

        if (reportFragment != null && reportFragment.isAdded()) {
            ft.hide(reportFragment);
        }
    }

    /**
     * The activity itself handles all three tab clicks through onClick.
     */
    private void setListeners() {
        tvChart.setOnClickListener(this);
        tvLine.setOnClickListener(this);
        tvReport.setOnClickListener(this);
    }

}

/*
 * Shows three tabs, a log, a curve and a report fragment, for the person passed in the launch
 * intent, switching them in one container by hiding and showing. Views are looked up by id in
 * initView; initValue then creates the fragments with the person's id, gets the fragment manager,
 * opens the log tab and only afterwards registers the click listeners. Tab indexes are 1, 2 and 4,
 * and a recreated instance finishes itself in onRestoreInstanceState.
 */
package com.hk1949.jkhydoc.home.healthmonitor.ui.activity;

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
import com.hk1949.jkhydoc.home.healthmonitor.ui.fragment.BPCurveFragment2;
import com.hk1949.jkhydoc.home.healthmonitor.ui.fragment.BPLogFragment;
import com.hk1949.jkhydoc.home.healthmonitor.ui.fragment.ReportFragment;
import com.hk1949.jkhydoc.model.Person;
import com.hk1949.jkhydoc.utils.DensityUtil;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.widget.CommonTitle;

/**
 * 血压详情
 */
public class BPDataAnalysisActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra holding a Serializable Person; a missing one ends the activity with a toast.
     */
    public static final String KEY_PERSON = "key_person";
    public static final String KEY_MONITOR_TYPE = "key_monitor_type";
    private CommonTitle commonTitle;


    private TextView tvChart;
    private TextView tvLine;
    private TextView tvReport;
    Person person;
    /**
     * Created in initFragments, not at declaration, so they are null until initValue runs.
     */
    private BPLogFragment logFragment;
    private BPCurveFragment2 curveFragment2;
    private ReportFragment reportFragment;

    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bpdata_analysis);
        // initView must run before initValue, because setTabSelection restyles the labels it
        // finds.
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
        person = (Person) getIntent().getSerializableExtra(KEY_PERSON);
        return person != null;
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
        // Fragments are built first because setTabSelection reads them, and the manager is fetched
        // before that call uses it.
        initFragments();
        fragmentManager = getSupportFragmentManager();
        setTabSelection(1);
        // Listeners are set after the first selection, so label clicks reach onClick only once the
        // log tab is open.
        setListeners();
    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(defaultOnTitleClickListener);
    }

    @Override
    protected void initRequest() {

    }

    /**
     * Needs person from getAndVerifyLaunchParams; every arguments bundle is set here, before any
     * fragment is added, since an active fragment rejects setArguments.
     */
    private void initFragments() {

        logFragment = new BPLogFragment();
        curveFragment2 = new BPCurveFragment2();

        reportFragment = new ReportFragment();
        Bundle bundleReport = new Bundle();
        bundleReport.putInt("reportType", 1);//请求血压报表
        bundleReport.putInt(ReportFragment.KEY_PERSON_ID, person.getPersonIdNo());
        reportFragment.setArguments(bundleReport);

        Bundle bundleLog = new Bundle();
        bundleLog.putInt("personIdNo", person.getPersonIdNo());
        logFragment.setArguments(bundleLog);

        Bundle bundleLine = new Bundle();
        bundleLine.putInt("personIdNo", person.getPersonIdNo());
        curveFragment2.setArguments(bundleLine);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate only when the activity is recreated from saved state, so such an
        // instance builds its tabs and then closes at once; only a fresh launch stays open.
        getActivity().finish();
    }


    /**
     * Resets all labels, hides added fragments, then styles the chosen label and adds or shows its
     * fragment in one transaction. The cases are 1 for the log, 2 for the curve and 4 for the
     * report; 3 or any other index shows nothing.
     */
    private void setTabSelection(int index) {
        int onFocusedColor = getResources().getColor(R.color.blue_1);
        int notOnFocusedColor = Color.WHITE;
        float cornerRadius = DensityUtil.fromDpToPx(5);

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        tvChart.setTextColor(onFocusedColor);
        tvChart.setBackgroundDrawable(DrawableFactory.makeStrokeGradientDrawable(notOnFocusedColor, cornerRadius, 0f, 0f, cornerRadius, 1, onFocusedColor));

        tvLine.setTextColor(onFocusedColor);
        tvLine.setBackgroundDrawable(DrawableFactory.makeStrokeGradientDrawable(notOnFocusedColor, 0f, 1, onFocusedColor));

        tvReport.setTextColor(onFocusedColor);
        tvReport.setBackgroundDrawable(DrawableFactory.makeStrokeGradientDrawable(notOnFocusedColor, 0f, cornerRadius, cornerRadius, 0f, 1, onFocusedColor));

        hideAllFragments(transaction);

        switch (index) {
            case 1:
                tvChart.setTextColor(notOnFocusedColor);
                tvChart.setBackgroundDrawable(DrawableFactory.makeNoStrokeGradientDrawable(onFocusedColor, cornerRadius, 0f, 0f, cornerRadius));
                // initFragments has run before this in onCreate's order. Fragments are added
                // without a tag, so they are reached only through these fields.
                if (!logFragment.isAdded()) {
                    transaction.add(R.id.tabframe, logFragment);
                } else {
                    transaction.show(logFragment);
                }
                break;
            case 2:
                tvLine.setTextColor(notOnFocusedColor);
                tvLine.setBackgroundDrawable(DrawableFactory.makeStrokeGradientDrawable(onFocusedColor, 0f, 1, notOnFocusedColor));
                Logger.test("asdas");
                if (!curveFragment2.isAdded()) {
                    transaction.add(R.id.tabframe, curveFragment2);
                } else {
                    transaction.show(curveFragment2);
                }
                break;
            // Index 4 is what a tv_report click passes.
            case 4:
                tvReport.setTextColor(notOnFocusedColor);
                tvReport.setBackgroundDrawable(DrawableFactory.makeStrokeGradientDrawable(onFocusedColor, 0f, cornerRadius, cornerRadius, 0f, 1, notOnFocusedColor));
                if (!reportFragment.isAdded()) {
                    transaction.add(R.id.tabframe, reportFragment);
                } else {
                    transaction.show(reportFragment);
                }
                break;
            default:
                break;
        }

        transaction.commit();
    }

    /**
     * Only fragments already in the manager are hidden.
     */
    private void hideAllFragments(FragmentTransaction transaction) {

        if (curveFragment2 != null && curveFragment2.isAdded()) {
            transaction.hide(curveFragment2);
        }
        if (logFragment != null && logFragment.isAdded()) {
            transaction.hide(logFragment);
        }
        if (reportFragment != null && reportFragment.isAdded()) {
            transaction.hide(reportFragment);
        }
    }

    /**
     * tv_chart opens the log fragment, tv_line the curve fragment and tv_report the report
     * fragment.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_chart:
                setTabSelection(1);
                break;
            case R.id.tv_report:
                setTabSelection(4);
                break;
            case R.id.tv_line:
                setTabSelection(2);
                break;
        }
    }

    private void setListeners() {
        tvChart.setOnClickListener(this);
        tvLine.setOnClickListener(this);
        tvReport.setOnClickListener(this);
    }
}

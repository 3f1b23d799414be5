/*
 * Shows three tabs, a log, a chart and a report fragment, for the person passed in the launch
 * intent, all in one container and switched by hiding and showing rather than replacing. onCreate
 * binds views with ButterKnife, checks the person and only then runs the init steps; initValue
 * removes fragments a recreated activity left under the three tags, gives each new fragment its
 * arguments and opens tab 1. Clicks on the tab labels call setTabSelection, which restyles the
 * labels and shows the matching fragment in one transaction.
 */
package com.hk1949.jkhydoc.home.healthmonitor.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.factory.DrawableFactory;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.healthmonitor.ui.fragment.BFChartFragment;
import com.hk1949.jkhydoc.home.healthmonitor.ui.fragment.BFLogFragment;
import com.hk1949.jkhydoc.home.healthmonitor.ui.fragment.ReportFragment;
import com.hk1949.jkhydoc.model.Person;
import com.hk1949.jkhydoc.utils.DensityUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;

public class BFDataAnalysisActivity extends BaseActivity {
    /**
     * Intent extra holding a Serializable Person; without it the activity shows a toast and
     * finishes.
     */
    public static final String KEY_PERSON = "key_person";
    public static final String KEY_MONITOR_TYPE = "key_monitor_type";
    /**
     * Tags given when fragments are added, used again in initValue to find fragments left from a
     * previous instance.
     */
    private static final String TAG_LOG = "tag_log";
    private static final String TAG_CHART = "tag_chart";
    private static final String TAG_REPORT = "tag_report";

    @BindView(R.id.ct_title)
    CommonTitle commonTitle;

    @BindView(R.id.tv_log)
    TextView tvLog;
    @BindView(R.id.tv_chart)
    TextView tvChart;
    @BindView(R.id.tv_report)
    TextView tvReport;
    @BindView(R.id.tabframe)
    FrameLayout tabframe;
    Person person;
    /**
     * Each activity instance creates its own three fragments, so after recreation they differ from
     * any the fragment manager restored.
     */
    private BFLogFragment logFragment = new BFLogFragment();
    private BFChartFragment chartFragment = new BFChartFragment();
    private ReportFragment reportFragment = new ReportFragment();
    /**
     * Assigned in initValue; setTabSelection reads it, so tab selection must not happen earlier.
     */
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bfdata_analysis);
        ButterKnife.bind(this);
        // The init steps run only with a valid person, since initValue reads person for every
        // fragment's arguments.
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

    }

    @Override
    protected void initValue() {
        fragmentManager = getSupportFragmentManager();

        // Fragments restored after recreation are removed so only this activity's instances are shown.
        FragmentTransaction cleanup = fragmentManager.beginTransaction();
        // Each tag is looked up; a tag with no fragment is skipped, so a first launch commits an
        // empty transaction.
        for (String tag : new String[]{TAG_LOG, TAG_CHART, TAG_REPORT}) {
            Fragment old = fragmentManager.findFragmentByTag(tag);
            if (old != null) {
                cleanup.remove(old);
            }
        }
        // Committed before the tab transaction, and pending transactions run in commit order, so
        // the leftovers are removed before the new log fragment is added.
        cleanup.commit();

        // reportType 3 and the person id are passed to ReportFragment.
        Bundle bundleReport = new Bundle();
        bundleReport.putInt("reportType", 3);
        bundleReport.putInt(ReportFragment.KEY_PERSON_ID, person.getPersonIdNo());
        // Arguments are set before any fragment is added, since an already active fragment rejects
        // setArguments.
        reportFragment.setArguments(bundleReport);

        Bundle bundle = new Bundle();
        bundle.putInt("personIdNo", person.getPersonIdNo());
        logFragment.setArguments(bundle);

        Bundle bundleChart = new Bundle();
        bundleChart.putInt("personIdNo", person.getPersonIdNo());
        chartFragment.setArguments(bundleChart);

        setTabSelection(1);
    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(defaultOnTitleClickListener);
    }

    @Override
    protected void initRequest() {

    }


    /**
     * Resets all three labels to the unselected look (focus colour text on a white fill with a
     * focus colour stroke), hides every added fragment, then styles the chosen label white on the
     * focus colour and adds or shows its fragment, all in one transaction. Indexes 1 to 3 match
     * the log, chart and report tabs; any other index leaves every fragment hidden.
     */
    private void setTabSelection(int index) {
        int onFocusedColor = getResources().getColor(R.color.blue_1);
        int notOnFocusedColor = Color.WHITE;
        float cornerRadius = DensityUtil.fromDpToPx(5);

        tvLog.setTextColor(onFocusedColor);
        tvLog.setBackgroundDrawable(DrawableFactory.makeStrokeGradientDrawable(notOnFocusedColor, cornerRadius, 0f, 0f, cornerRadius, 1, onFocusedColor));

        tvChart.setTextColor(onFocusedColor);
        tvChart.setBackgroundDrawable(DrawableFactory.makeStrokeGradientDrawable(notOnFocusedColor, 0f, 1, onFocusedColor));

        tvReport.setTextColor(onFocusedColor);
        tvReport.setBackgroundDrawable(DrawableFactory.makeStrokeGradientDrawable(notOnFocusedColor, 0f, cornerRadius, cornerRadius, 0f, 1, onFocusedColor));

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);

        commonTitle.showRightIcon(false);

        switch (index) {
            case 1:
                tvLog.setTextColor(notOnFocusedColor);
                tvLog.setBackgroundDrawable(DrawableFactory.makeNoStrokeGradientDrawable(onFocusedColor, cornerRadius, 0f, 0f, cornerRadius));
                // First selection adds the fragment with its tag; later selections only show it,
                // so its view and data stay alive between tab switches.
                if (logFragment != null && !logFragment.isAdded()) {
                    transaction.add(R.id.tabframe, logFragment, TAG_LOG);
                } else {
                    transaction.show(logFragment);
                }
                break;
            case 2:
                tvChart.setTextColor(notOnFocusedColor);
                tvChart.setBackgroundDrawable(DrawableFactory.makeStrokeGradientDrawable(onFocusedColor, 0f, 1, notOnFocusedColor));
                if (chartFragment != null && !chartFragment.isAdded()) {
                    transaction.add(R.id.tabframe, chartFragment, TAG_CHART);
                } else {
                    transaction.show(chartFragment);
                }
                break;
            case 3:
                tvReport.setTextColor(notOnFocusedColor);
                tvReport.setBackgroundDrawable(DrawableFactory.makeStrokeGradientDrawable(onFocusedColor, 0f, cornerRadius, cornerRadius, 0f, 1, notOnFocusedColor));
                if (reportFragment != null && !reportFragment.isAdded()) {
                    transaction.add(R.id.tabframe, reportFragment, TAG_REPORT);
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
     * Only fragments already in the manager are hidden; one never opened needs no hide.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (logFragment != null && logFragment.isAdded()) {
            transaction.hide(logFragment);
        }
        if (chartFragment != null && chartFragment.isAdded()) {
            transaction.hide(chartFragment);
        }
        if (reportFragment != null && reportFragment.isAdded()) {
            transaction.hide(reportFragment);
        }
    }

    /**
     * Maps the tab labels to indexes 1, 2 and 3; clicking the open tab hides and shows the same
     * fragment again.
     */
    @OnClick({R.id.tv_log, R.id.tv_chart, R.id.tv_report})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_log:
                setTabSelection(1);
                break;
            case R.id.tv_chart:
                setTabSelection(2);
                break;
            case R.id.tv_report:
                setTabSelection(3);
                break;
        }
    }
}

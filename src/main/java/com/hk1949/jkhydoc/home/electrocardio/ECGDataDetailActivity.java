/*
 * Shows one stored ECG measurement behind five tabs: report, wave, scatter, heart rate and ST.
 * onCreate reads the EcgMeasureRecord from the intent, writes its sampling rate and gain into
 * static drawing settings, wires the tabs, then asks the server for the full record. A successful
 * answer replaces the record and clicks the report tab, while an incomplete answer starts a
 * download through EcgLocalInflater followed by another detail request. Each tab click passes the
 * current record to a cached fragment, and onDestroy puts the static settings back to their
 * defaults.
 */
package com.hk1949.jkhydoc.home.electrocardio;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.hk1949.baselib.dataparse.DataParser;
import com.hk1949.baselib.dataparse.DataParserFactory;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.electrocardio.business.process.EcgLocalInflater;
import com.hk1949.jkhydoc.home.electrocardio.business.request.EcgDataRequester;
import com.hk1949.jkhydoc.home.electrocardio.business.response.OnGetEcgMeasureRecordDetailListener;
import com.hk1949.jkhydoc.home.electrocardio.data.model.EcgMeasureRecord;
import com.hk1949.jkhydoc.home.electrocardio.fragment.ECGWaveFragment;
import com.hk1949.jkhydoc.home.electrocardio.fragment.HeartRateFragment;
import com.hk1949.jkhydoc.home.electrocardio.fragment.ReportFragment;
import com.hk1949.jkhydoc.home.electrocardio.fragment.STHeightFragment;
import com.hk1949.jkhydoc.home.electrocardio.fragment.ScatterDiagramFragment;
import com.hk1949.jkhydoc.home.electrocardio.widget.ECGDrawer;
import com.hk1949.jkhydoc.utils.DecimalUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;

import java.util.ArrayList;

public class ECGDataDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The five tab containers, kept together so handleMenuClick can reset every tab's highlight
     * before marking the chosen one.
     */
    ArrayList<ViewGroup> mMenus = new ArrayList<>();

    ReportFragment mReportFragment;
    ECGWaveFragment mECGWaveFragment;
    ScatterDiagramFragment mScatterDiagramFragment;
    HeartRateFragment mHeartRateFragment;
    STHeightFragment mSTHeightFragment;

    private CommonTitle commonTitle;


    ViewGroup layReport;
    ViewGroup layWave;
    ViewGroup layScatterDiagram;
    ViewGroup layHeartRate;
    ViewGroup layST;

    /**
     * Intent extra key; the caller must put a Serializable EcgMeasureRecord under it, or the
     * screen shows a toast and closes.
     */
    public static final String KEY_ECGDATA = "KEY_ECGDATA";
    EcgMeasureRecord measureRecord;
    protected DataParser mDataParser = DataParserFactory.getDataParser();//解析工厂类
    private EcgDataRequester ecgDataRequester = new EcgDataRequester();

    /**
     * super runs first and may already close the activity; the visible wave fragment is still told
     * about the back press afterwards.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mECGWaveFragment != null)
            if (mECGWaveFragment.isVisible()) {
                mECGWaveFragment.onBackPressed();
            }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecg_data_detail);
        measureRecord = (EcgMeasureRecord) getIntent().getSerializableExtra(KEY_ECGDATA);
        if (measureRecord == null) {
            ToastFactory.showToast(getActivity(), "传递的参数为空!");
            finish();
        } else {
            // These statics are shared with other screens, which is why onDestroy restores them.
            // An fs of 0 falls back to 1000, and any other value, such as 500, is used as is.
            MeasuringActivity.SAMPLING = measureRecord.getFs() == 0 ? 1000 : measureRecord.getFs();
            // A null or zero gd leaves CONST1 untouched, which also avoids dividing by zero; gd =
            // 2 gives CONST1 = 0.5.
            if (measureRecord.getGd() != null && measureRecord.getGd() != 0) {
                double gd = measureRecord.getGd();
                ECGDrawer.CONST1 = (float) (1 / gd);
            }
        /*
        * 视图层，负责数据的展示和采集数据
        * */
            initView();


        /*
        * 初始化成员变量
        * */
            initValue();

        /*
        * 事件的初始化和监听
        * */
            initEvent();

        /*
        * 初始化网络请求
        * */
            initRequest();

            // Must run after initValue, because the success callback clicks layReport and only
            // initMenus attaches that click listener.
            rqEcgDetail();
        }
    }

    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
        layReport = (ViewGroup) findViewById(R.id.layReport);
        layWave = (ViewGroup) findViewById(R.id.layWave);
        layScatterDiagram = (ViewGroup) findViewById(R.id.layScatterDiagram);
        layHeartRate = (ViewGroup) findViewById(R.id.layHeartRate);
        layST = (ViewGroup) findViewById(R.id.layST);
    }

    @Override
    protected void initValue() {
        commonTitle.setRightStr("报告");
        initMenus();
    }


    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onRightClick() {
                Intent intent = new Intent(getActivity(), ECGReportActivity.class);
                // The record is handed over through the EcgDataHolder singleton instead of an
                // intent extra; the Intent itself carries no data.
                EcgDataHolder.getInstance().setSessionGlobalEcgData(measureRecord);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initRequest() {

    }

    /*
      * 访问数据详情
      * */
    private void rqEcgDetail() {
        // Every callback hides the dialog first. On success the fetched detail replaces the record
        // before layReport.performClick() goes through onClick to tab 0, so the report fragment
        // receives the complete record, unless tab 0 is already the current tab.
        showProgressDialog("加载中...\n请耐心等待");
        ecgDataRequester.queryMeasureRecordDetail(this, measureRecord.getEcgId(), new OnGetEcgMeasureRecordDetailListener() {
            @Override
            public void onGetEcgMeasureRecordDetailSuccess(@NonNull EcgMeasureRecord recordDetail) {
                hideProgressDialog();
                measureRecord = recordDetail;
                layReport.performClick();
            }

            @Override
            public void onNoRecordOfThisId(Exception data) {
                hideProgressDialog();
                Toast.makeText(ECGDataDetailActivity.this, data.getMessage(), Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onIncompleteData(Exception data) {
                hideProgressDialog();
                // Closes the screen only when an inflater already exists and finished() returns
                // true; otherwise it downloads and, on success, repeats the detail request through
                // rqEcgDetail.
                if (ecgLocalInflater != null && ecgLocalInflater.finished()) {
                    Toast.makeText(ECGDataDetailActivity.this, "无效数据", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    downloadFromNetwork();
                }

            }
        });

    }

    /**
     * Created lazily on the first incomplete answer and reused by later attempts, so finished()
     * reflects earlier downloads.
     */
    private EcgLocalInflater ecgLocalInflater;


    /**
     * The inflater is built with the user's token and the record as it stands on the first call.
     * Any download failure shows a toast and closes the screen.
     */
    private void downloadFromNetwork() {
        if (ecgLocalInflater == null) {
            ecgLocalInflater = new EcgLocalInflater(this, mUserManager.getToken(getActivity()), measureRecord);
        }
        showProgressDialog("加载网络数据...");
        ecgLocalInflater.tryInflate(new EcgLocalInflater.InflateListener() {
            @Override
            public void onSuccess() {
                hideProgressDialog();
                rqEcgDetail();
            }

            @Override
            public void onFail() {
                hideProgressDialog();
                Toast.makeText(ECGDataDetailActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    private void initMenus() {
        mMenus.add(layReport);
        mMenus.add(layWave);
        mMenus.add(layScatterDiagram);
        mMenus.add(layHeartRate);
        mMenus.add(layST);
        setMenuClickListener(layReport);
        setMenuClickListener(layWave);
        setMenuClickListener(layScatterDiagram);
        setMenuClickListener(layHeartRate);
        setMenuClickListener(layST);
    }

    private void setMenuClickListener(ViewGroup groupView) {
        groupView.setOnClickListener(this);
    }

    /**
     * Each tab ViewGroup must have a TextView at child 0 and an indicator view at child 1. All
     * tabs are set to gray with a transparent indicator, then the clicked one is colored green_1,
     * and only then is the fragment switched.
     */
    private void handleMenuClick(ViewGroup group, int pos) {
        for (ViewGroup menu : mMenus) {
            TextView textView = (TextView) menu.getChildAt(0);
            textView.setTextColor(getResources().getColor(R.color.gray_4));
            View v = menu.getChildAt(1);
            v.setBackgroundColor(Color.TRANSPARENT);
        }
        TextView textView = (TextView) group.getChildAt(0);
        textView.setTextColor(getResources().getColor(R.color.green_1));
        View v = group.getChildAt(1);
        v.setBackgroundColor(getResources().getColor(R.color.green_1));
        setTabSelection(pos);
    }

    /**
     * Maps each tab id to its fragment position, 0 to 4; clicks on any other view do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layReport:
                handleMenuClick((ViewGroup) v, 0);
                break;
            case R.id.layWave:
                handleMenuClick((ViewGroup) v, 1);
                break;
            case R.id.layScatterDiagram:
                handleMenuClick((ViewGroup) v, 2);
                break;
            case R.id.layHeartRate:
                handleMenuClick((ViewGroup) v, 3);
                break;
            case R.id.layST:
                handleMenuClick((ViewGroup) v, 4);
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Starts at -1 so the first selection always builds a fragment; selecting the tab already
     * shown is skipped.
     */
    int curIndex = -1;

    private void setTabSelection(int index) {
        if (curIndex == index) {
            return;
        }
        curIndex = index;
        // Every switch builds a fresh Bundle holding the current measureRecord under "data", so a
        // fragment created earlier is given the latest record again. Each fragment is created once
        // and then reused. An index outside 0 to 4 commits an empty transaction.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", this.measureRecord);
        switch (index) {
            case 0:
                if (mReportFragment == null) {
                    mReportFragment = new ReportFragment();
                }
                mReportFragment.setArguments(bundle);
                transaction.replace(R.id.mainframe, mReportFragment);
                break;
            case 1:
                if (mECGWaveFragment == null) {
                    mECGWaveFragment = new ECGWaveFragment();
                }
                mECGWaveFragment.setArguments(bundle);
                transaction.replace(R.id.mainframe, mECGWaveFragment);
                break;
            case 2:
                if (mScatterDiagramFragment == null) {
                    mScatterDiagramFragment = new ScatterDiagramFragment();
                }
                mScatterDiagramFragment.setArguments(bundle);
                transaction.replace(R.id.mainframe, mScatterDiagramFragment);
                break;
            case 3:
                if (mHeartRateFragment == null) {
                    mHeartRateFragment = new HeartRateFragment();
                }
                mHeartRateFragment.setArguments(bundle);
                transaction.replace(R.id.mainframe, mHeartRateFragment);
                break;
            case 4:
                if (mSTHeightFragment == null) {
                    mSTHeightFragment = new STHeightFragment();
                }
                mSTHeightFragment.setArguments(bundle);
                transaction.replace(R.id.mainframe, mSTHeightFragment);
                break;
        }
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any requests still pending through ecgDataRequester.
        ecgDataRequester.cancelAllRequest();

        //还原数据
        MeasuringActivity.SAMPLING = 500;// default 500
        ECGDrawer.CONST1 = DecimalUtil.divide(33f, 12288f);//固定的参数 33 / 12288
    }
}

/*
 * Shows a person's blood pressure, blood sugar or body fat report page in a WebView, with day,
 * week and month tabs choosing the time range. onCreateView binds the views and sets up the
 * WebView and the tab clicks, and onActivityCreated then loads today's day report. A tab click
 * restyles the tabs and opens a dimming picker popup. Confirming a pick turns the chosen year,
 * month, week or day into start and end times in milliseconds, builds the report URL from the tab
 * index and the user's token, and reloads the WebView. The field nowDate carries the last
 * confirmed pick so the next picker opens on it.
 */
package com.hk1949.jkhydoc.home.healthmonitor.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseFragment;
import com.hk1949.jkhydoc.factory.DrawableFactory;
import com.hk1949.jkhydoc.home.healthmonitor.data.net.RawResourcesUrl;
import com.hk1949.jkhydoc.user.UserManager;
import com.hk1949.jkhydoc.utils.CalendarUtil;
import com.hk1949.jkhydoc.utils.DensityUtil;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.utils.ScreenUtil;
import com.hk1949.jkhydoc.widget.DatePickerPopWindow2;
import com.hk1949.jkhydoc.widget.FullWebView;
import com.hk1949.jkhydoc.widget.MonthPickerPopWindow;
import com.hk1949.jkhydoc.widget.WeekPickerPopWindow;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
public class ReportFragment extends BaseFragment {
    // Anchor view for every picker popup, taken from R.id.rootview in initView.
    private View root;

    TextView tvDay, tvWeek, tvMonth;
    FullWebView webview;
    // Report kind read from the arguments; 1, 2 and 3 select the blood pressure, blood sugar and
    // body fat titles, and the value goes unchanged into every report URL.
    int reportType;
    // Argument key under which the caller supplies the person id that initValue reads into
    // personIdNo.
    public static String KEY_PERSON_ID = "key_person_id";
    int personIdNo;
    // The fields below are filled by ButterKnife.bind in onCreateView, while tvDay, tvWeek,
    // tvMonth and webview are looked up by hand in initView.
    @BindView(R.id.layWebViewContainer)
    ViewGroup layWebViewContainer;
    @BindView(R.id.layPart1)
    ViewGroup layPart1;
    @BindView(R.id.tvReportDate)
    TextView tvReportDate;
    @BindView(R.id.tvReportName)
    TextView tvReportName;
    @BindView(R.id.layLogo)
    ViewGroup layLogo;

    // Runs after onCreateView, so views and arguments are already set. mUserManager must be
    // assigned before the first getURL, which reads the token from it. setSelection(0, false) only
    // styles the Day tab without opening a popup, and the first load spans today from its first to
    // its last millisecond.
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        nowDate = System.currentTimeMillis();
        mUserManager = UserManager.getInstance(getActivity());
        setSelection(0, false);
        loadURL(getURL(selection, reportType, CalendarUtil.getBeginOfDayInMills(System.currentTimeMillis()), CalendarUtil.getEndOfDayInMills(System.currentTimeMillis())));
    }

    // Only calls super: neither selection nor nowDate is saved, and onActivityCreated starts again
    // from today's day view.
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    // Passes the values to RawResourcesUrl.getDeviceDataReport in that method's own order: token,
    // person id, query type, report type, start, end.
    private String getURL(int queryType, int reportType, int personId, String token, long startTime, long endTime) {

        String url = RawResourcesUrl.getDeviceDataReport(
                token,
                personId,
                queryType,
                reportType,
                startTime,
                endTime);
        return url;
    }

    // Adds the person id and the current user token. queryType is the tab index (0 day, 1 week, 2
    // month), and both times are epoch milliseconds.
    private String getURL(int queryType, int reportType, long startTime, long endTime) {
        return getURL(queryType, reportType, personIdNo, mUserManager.getToken(getActivity()), startTime, endTime);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_device_report, container, false);
        // bind has to run before initValue, because initValue writes to the bound tvReportName.
        ButterKnife.bind(this, rootView);

        initView(rootView);
        initValue();
        initEvent();
        initRequest();

        return rootView;

    }

    @Override
    protected void initView(View root) {
        tvDay = (TextView) root.findViewById(R.id.tvDay);
        tvWeek = (TextView) root.findViewById(R.id.tvWeek);
        tvMonth = (TextView) root.findViewById(R.id.tvMonth);
        webview = (FullWebView) root.findViewById(R.id.webview);
        this.root = root.findViewById(R.id.rootview);
    }

    @Override
    protected void initValue() {
        // The caller must set arguments. A missing key reads as 0, and a reportType outside 1 to 3
        // leaves the title empty.
        Bundle bundle = getArguments();

        reportType = bundle.getInt("reportType");
        personIdNo = bundle.getInt(KEY_PERSON_ID);

        String reportName = "";
        if (reportType == 1) {
            reportName = "血压分析报告";
        } else if (reportType == 2) {
            reportName = "血糖分析报告";
        } else if (reportType == 3) {
            reportName = "体脂分析报告";
        }
        tvReportName.setText(reportName);

        // JavaScript is on and caching is off, so each load fetches the report again.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.getSettings().setUseWideViewPort(true); //将图片调整到适合webview的大小
        webview.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) { //重写此方法表明点击网页里面的链接还是在当前的webView里跳转，不跳到浏览器那边
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The log compares content height with view height; requestLayout then has the
                // view measured again now that the page content exists.
                Logger.e("badge onPageFinished contentHeight " + view.getContentHeight() + " height " + view.getHeight());
                view.requestLayout();
            }
        });

        // The header starts with today's date; each confirmed picker replaces it with its own
        // year, month, week or day text.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        tvReportDate.setText(sdf.format(new Date()));
    }

    @Override
    protected void initEvent() {
        // Tab indexes are 0 day, 1 week and 2 month, and showPop true opens the matching picker.
        // The tab becomes selected on click, before the picker result is known.
        tvWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelection(1, true);
            }
        });
        tvDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelection(0, true);
            }
        });
        tvMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelection(2, true);
            }
        });
    }

    // Left empty; the first load happens in onActivityCreated instead.
    @Override
    protected void initRequest() {
    }

    // Blanks the page first, then sets the WebView's bounds to the screen's pixel width and height
    // before loading the new URL.
    private void loadURL(String url) {
        Logger.e("url " + url);
        //清空webview缓存
        clearWebViewCache();

        DisplayMetrics dm = ScreenUtil.getScreenMetrics(getActivity().getWindowManager());
        webview.layout(0, 0, dm.widthPixels, dm.heightPixels);
        webview.loadUrl(url);
    }

    // Index of the selected tab, -1 until onActivityCreated selects 0; every URL uses it as its
    // queryType.
    int selection = -1;

    // Every call first resets all three tabs to the unselected drawable with white text, then
    // overwrites the tab at index with the selected look, so one tab ends selected; an index
    // outside 0 to 2 leaves none selected. rx is 5dp in pixels and goes only to the outer corners:
    // the first and last corner arguments for Day, the middle two for Month, none for Week.
    private void setSelection(int index, boolean showPop) {

        if (selection != index) selection = index;

        int onFocusedColor = getResources().getColor(R.color.device_report_bg);
        int notOnFocusedColor = getResources().getColor(R.color.my_sign_gray);
        int itemInnerColor = getResources().getColor(R.color.white);

        float rx = DensityUtil.fromDpToPx(5f);
        tvMonth.setBackgroundDrawable(DrawableFactory.makeStrokeGradientDrawable(notOnFocusedColor, 0, rx, rx, 0, 1, onFocusedColor));
        tvDay.setBackgroundDrawable(DrawableFactory.makeStrokeGradientDrawable(notOnFocusedColor, rx, 0, 0, rx, 1, onFocusedColor));
        tvWeek.setBackgroundDrawable(DrawableFactory.makeStrokeGradientDrawable(notOnFocusedColor, 0, 1, onFocusedColor));

        tvDay.setTextColor(itemInnerColor);
        tvWeek.setTextColor(itemInnerColor);
        tvMonth.setTextColor(itemInnerColor);

        switch (index) {
            case 0:
                tvDay.setBackgroundDrawable(DrawableFactory.makeNoStrokeGradientDrawable(onFocusedColor, rx, 0, 0, rx));
                if (showPop) chooseDate();
                break;
            case 1:
                tvWeek.setBackgroundDrawable(DrawableFactory.makeStrokeGradientDrawable(onFocusedColor, 0, 1, onFocusedColor));
                if (showPop) chooseWeek();
                break;
            case 2:
                tvMonth.setBackgroundDrawable(DrawableFactory.makeStrokeGradientDrawable(onFocusedColor, 0, rx, rx, 0, 1, onFocusedColor));
                if (showPop) chooseMonth();
                break;
        }

    }

    // Time in milliseconds that each picker opens on. It starts as now, and after a confirmed pick
    // it holds the picked day, or the first day of the picked week or month.
    long nowDate;

    private void chooseMonth() {

        final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        final MonthPickerPopWindow mPopWindow = new MonthPickerPopWindow(getActivity(), sdf.format(new Date(nowDate)));

        // Dims the window behind the popup to half alpha; every exit path sets it back to 1.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.5f;
        getActivity().getWindow().setAttributes(lp);

        mPopWindow.showAtLocation(root, Gravity.BOTTOM, 0, 0);

        // Covers dismissals that do not go through yes or cancel. The dismiss() inside those also
        // triggers this listener, which only sets alpha to 1 again.
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });

        mPopWindow.setCallBack(new MonthPickerPopWindow.Callback() {

            @Override
            public void yes() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
                mPopWindow.dismiss();

                Logger.e("选择月 " + mPopWindow.getCurrentYear() + "," + mPopWindow.getCurrentMonth());

                // The picker month is 1-based and Calendar.MONTH is 0-based, so month 3 becomes 2.
                // With the day set to 1, adding one month and subtracting one day lands on the
                // month's last day, for example the 31st for month 3.
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, mPopWindow.getCurrentYear());
                cal.set(Calendar.MONTH, mPopWindow.getCurrentMonth() - 1);
                cal.set(Calendar.DATE, 1);
                //start
                long startTime = CalendarUtil.getBeginOfDayInMills(cal.getTimeInMillis());
                String first = sdf.format(cal.getTime());
                //end
                cal.add(Calendar.MONTH, 1);
                cal.add(Calendar.DATE, -1);
                long endTime = CalendarUtil.getEndOfDayInMills(cal.getTimeInMillis());
                String last = sdf.format(cal.getTime());

                // first and last are used only in this log line.
                Logger.e("本月第一天 " + first + " , 最后一天 " + last);
                loadURL(getURL(selection, reportType, startTime, endTime));
                // The next month picker opens on the first day of the month just chosen.
                nowDate = startTime;
                tvReportDate.setText(mPopWindow.getCurrentYear() + "年" + mPopWindow.getCurrentMonth() + "月");
            }

            @Override
            public void cancel() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
                mPopWindow.dismiss();
            }
        });
    }

    private void chooseWeek() {

        final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        final WeekPickerPopWindow mPopWindow = new WeekPickerPopWindow(getActivity(), sdf.format(new Date(nowDate)));

        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.5f;
        getActivity().getWindow().setAttributes(lp);

        mPopWindow.showAtLocation(root, Gravity.BOTTOM, 0, 0);

        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });

        mPopWindow.setCallBack(new WeekPickerPopWindow.Callback() {

            @Override
            public void yes() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
                mPopWindow.dismiss();

                Logger.e("选择周 " + mPopWindow.getCurrentYear() + "," + mPopWindow.getCurrentMonth() + ", 第 " + mPopWindow.getCurrentWeek() + "周");

                // The calendar keeps the current time of day, so, as in the month case,
                // begin/end-of-day rounding is applied to the range.
                Calendar cal = Calendar.getInstance();
                // WEEK_OF_MONTH counts weeks using the default locale's first day of week.
                // DAY_OF_WEEK 1 is Calendar.SUNDAY, so the range starts on that week's Sunday, and
                // setting 7 (SATURDAY) afterwards moves to the Saturday of the same week, giving a
                // span of seven days.
                cal.set(Calendar.YEAR, mPopWindow.getCurrentYear());
                cal.set(Calendar.MONTH, mPopWindow.getCurrentMonth() - 1);
                cal.set(Calendar.WEEK_OF_MONTH, mPopWindow.getCurrentWeek());
                cal.set(Calendar.DAY_OF_WEEK, 1);

                Logger.e("选择周 " + mPopWindow.getCurrentYear() + "," + mPopWindow.getCurrentMonth() + ", 第 " + mPopWindow.getCurrentWeek() + "周");

                String first = sdf.format(cal.getTime());
                long startTime = CalendarUtil.getBeginOfDayInMills(cal.getTimeInMillis());
                //end
                cal.set(Calendar.DAY_OF_WEEK, 7);
                long endTime = CalendarUtil.getEndOfDayInMills(cal.getTimeInMillis());
                String last = sdf.format(cal.getTime());
                Logger.e("本周第一天 " + first + " , 最后一天 " + last);
                loadURL(getURL(selection, reportType, startTime, endTime));
                tvReportDate.setText(mPopWindow.getCurrentYear() + "年" + mPopWindow.getCurrentMonth() + "月" + " 第" + mPopWindow.getCurrentWeek() + "周");
                // The next week picker opens on this week's Sunday.
                nowDate = startTime;
            }

            @Override
            public void cancel() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
                mPopWindow.dismiss();
            }
        });
    }

    private void chooseDate() {
        // This picker takes a timestamp that includes the time of day, while the week and month
        // pickers take only yyyyMMdd.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        final DatePickerPopWindow2 mPopWindow = new DatePickerPopWindow2(getActivity(), sdf.format(new Date(nowDate)));

        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.5f;
        getActivity().getWindow().setAttributes(lp);

        mPopWindow.showAtLocation(root, Gravity.BOTTOM, 0, 0);

        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });

        mPopWindow.setCallBack(new DatePickerPopWindow2.Callback() {

            @Override
            public void yes() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
                mPopWindow.dismiss();
                DatePickerPopWindow2.DatePickBean bean = mPopWindow.getCurrentTime();

                // Clearing hour, minute and second gives midnight of the picked day. Adding one
                // day and then subtracting one second gives 23:59:59 of that same day, so the
                // range covers one calendar day. Unlike the week and month cases, this path does
                // not use CalendarUtil.
                Calendar cal = Calendar.getInstance();
                cal.setTime(new Date());
                cal.set(Calendar.YEAR, bean.year);
                cal.set(Calendar.MONTH, bean.month - 1);
                cal.set(Calendar.DATE, bean.day);
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                long start = cal.getTimeInMillis();
                cal.add(Calendar.DATE, 1);
                cal.add(Calendar.SECOND, -1);
                long end = cal.getTimeInMillis();

                Logger.e("选择日期 " + bean.year + "," + bean.month + "," +bean.day);
                tvReportDate.setText(bean.year + "年" + bean.month + "月" + bean.day + "日" );
                loadURL(getURL(selection, reportType, start, end));
                // Stores the picker bean's own time, not start, for the next date picker.
                nowDate = bean.getTime().getTime();
            }

            @Override
            public void cancel() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
                mPopWindow.dismiss();
            }
        });
    }

    /**
     * webview  clear cache
     */
    private void clearWebViewCache() {

        //清理Webview缓存数据库
        webview.clearHistory();
        webview.clearFormData();
        // Context.deleteDatabase removes each named database file from the app's data directory
        // and returns false when the file does not exist.
        getActivity().deleteDatabase("webview.db");
        getActivity().deleteDatabase("webviewCookiesChromium.db");
        getActivity().deleteDatabase("webviewCache.db");

        // Replaces the shown page with an empty document so the previous report is no longer
        // displayed while the next URL loads.
        webview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
    }
}

/*
 * Shows a paged list of health education items for the signed-in doctor and lets the user collect
 * or uncollect each one. onCreate sets up views, adapter, listeners and the requester before the
 * first query, because queryEducationList needs the requester. The deptEducations list is shared
 * with the adapter, so each fetch edits it in place and then notifies the adapter. The queryParams
 * and needClear fields decide which page is requested and whether the result replaces or extends
 * the list. Collecting, uncollecting and a result from the detail screen all end in
 * clearAndReload.
 */
package com.hk1949.jkhydoc.home.healtheducation.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.event.RefreshPlan;
import com.hk1949.jkhydoc.home.healtheducation.business.request.HealthEducationRequester;
import com.hk1949.jkhydoc.home.healtheducation.business.response.OnCancelCollectEducationListener;
import com.hk1949.jkhydoc.home.healtheducation.business.response.OnCollectEducationByTempletListener;
import com.hk1949.jkhydoc.home.healtheducation.business.response.OnGetHealthEducationListener;
import com.hk1949.jkhydoc.home.healtheducation.data.model.Education;
import com.hk1949.jkhydoc.home.healtheducation.ui.adapter.EducationItemAdapter;
import com.hk1949.jkhydoc.home.mysign.data.model.PageQueryParam;
import com.hk1949.jkhydoc.utils.DensityUtil;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.LoadMoreListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class EducationDicActivity extends BaseActivity {
    public static final String KEY_IS_FROM_MESSAGE = "key_is_from_message";
    /**
     * Request codes for the detail screen. The item's collect flag picks which one is used, and
     * onActivityResult branches on it.
     */
    public static final int REQ_Health_MESSAGE = 0x03e9;
    public static final int REQ_Health_NO_ADD = 0x03ea;
    public static final String TYPE_DEPT = "0";
    public static final String TYPE_MY = "1";
    private HealthEducationRequester healthEducationRequester;
    private CommonTitle commonTitle;
    private SwipeRefreshLayout educateRefresh;
    private LoadMoreListView educateDict;

    private EducationItemAdapter educationItemAdapter;

    /**
     * Paging state for the query. initValue sets a page size of 20 and page 1, load more advances
     * it, and clearAndReload resets it.
     */
    private PageQueryParam queryParams = new PageQueryParam();
    /**
     * The adapter holds this same list, so it is changed in place and is reassigned nowhere.
     */
    private List<Education.MyAndSysEducation> deptEducations = new ArrayList<>();
    /**
     * True when the next successful response should replace the list (refresh or reload) rather
     * than append to it (load more). Its default of false does no harm on the first query, because
     * the list starts empty.
     */
    private boolean needClear;
    private boolean isFromMessage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dict_education);
        // Passed on to the detail screen with each item tap.
        isFromMessage = getIntent().getBooleanExtra(KEY_IS_FROM_MESSAGE, false);
        initView();
        initValue();
        initEvent();
        initRequest();
        queryEducationList();
    }

    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
        educateRefresh = (SwipeRefreshLayout) findViewById(R.id.educate_refresh);
        educateDict = (LoadMoreListView) findViewById(R.id.educate_dict);
        educateRefresh.setColorSchemeResources(R.color.blue_3);
    }

    @Override
    protected void initValue() {
        // The adapter and the activity share deptEducations, so calling notifyDataSetChanged after
        // editing the list is enough to redraw it.
        educationItemAdapter = new EducationItemAdapter(getActivity(), deptEducations, TYPE_DEPT);
        educateDict.setLoadingView(getLoadingView());
        educateDict.setAdapter(educationItemAdapter);
        queryParams.setPageCount(20);
        queryParams.setPageNo(1);
    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(defaultOnTitleClickListener);
        educateRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                clearAndReload();
            }
        });
        educateDict.setOnLoadListener(new LoadMoreListView.OnLoadListener() {
            @Override
            public void onLoadMore(ListView listView) {
                // The list holds every page loaded so far. Fewer items than those pages hold
                // (20 each) is taken to mean the last page was short, so there are no more pages.
                if (deptEducations.size() < queryParams.getPageNo() * queryParams.getPageCount()) {
                    Toast.makeText(EducationDicActivity.this, "没有更多数据啦", Toast.LENGTH_SHORT).show();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            educateDict.loadComplete();
                        }
                    }, 1000);
                } else {
                    // Example: with pageNo 1 and 20 items, the test 20 < 20 fails, so page 2 is
                    // requested and appended, since needClear is false.
                    needClear = false;
                    int newPageNo = queryParams.getPageNo() + 1;
                    queryParams.setPageNo(newPageNo);
                    queryEducationList();
                }
            }
        });
    }

    /**
     * Registers item taps and the adapter's collect buttons. It runs after each non-null response,
     * so taps do nothing until the first load succeeds.
     */
    private void setListener() {
        educateDict.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

                // Taps on a position with no matching item are ignored.
                if (deptEducations.size() > position) {
                    Intent intent = new Intent(getActivity(), EducationOrQuestionDetailActivity.class);
                    intent.putExtra("key_education", (Serializable) deptEducations.get(position));
                    intent.putExtra(KEY_IS_FROM_MESSAGE, isFromMessage);
                    intent.putExtra("HEALTH_EDUCATION", "HEALTH_EDUCATION");
                    // Items with isCollect 0 open with KEY_NOT_add and REQ_Health_NO_ADD, and any
                    // other value opens with REQ_Health_MESSAGE; onActivityResult handles the two
                    // codes differently.
                    if (deptEducations.get(position).getIsCollect() == 0) {
                        intent.putExtra("KEY_NOT_add", true);
                        startActivityForResult(intent, REQ_Health_NO_ADD);
                    }else {
                        startActivityForResult(intent, REQ_Health_MESSAGE);
                    }

                }
            }
        });
        educationItemAdapter.setItemClickListener(new EducationItemAdapter.ItemClickListener() {
            @Override
            public void clickAddCollect(int position) {
                collectEducationByTemplet(position);
            }

            @Override
            public void clickCancelCollcet(int position) {
                cancelCollectEducationByTemplet(position);
            }
        });
    }

    @Override
    protected void initRequest() {
        healthEducationRequester = new HealthEducationRequester();
    }

    /**
     * Fetches the page held in queryParams for the current doctor and token. Both callbacks first
     * stop the progress dialog, the load-more footer and the refresh spinner, so none stays active
     * after either outcome.
     */
    private void queryEducationList() {
        healthEducationRequester.queryEducationList(
                mUserManager.getDoctorIdNo(),
                "",
                queryParams, mUserManager.getToken(getActivity())
                , new OnGetHealthEducationListener() {
            @Override
            public void onGetHealthEducationSuccess(Education education) {
                hideProgressDialog();
                educateDict.loadComplete();
                educateRefresh.setRefreshing(false);
                // A refresh replaces the list, a load more appends to it. Only the sysEducation
                // part of the response is shown.
                if (needClear) {
                    deptEducations.clear();
                }
                // A null response only shows a toast, and the adapter is not notified here.
                if (education == null) {
                    Toast.makeText(getActivity(), "健康宣教信息为空", Toast.LENGTH_SHORT).show();
                } else {
                    if (education.getSysEducation() != null) {
                        deptEducations.addAll(education.getSysEducation());
                    }
                    setListener();
                    educationItemAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onGetHealthEducationFail(Exception e) {
                hideProgressDialog();
                educateDict.loadComplete();
                educateRefresh.setRefreshing(false);
                // A failed load more rolls the page back so the next scroll retries it; for
                // example, a failure on page 2 returns pageNo to 1. Refreshes already sit on page
                // 1.
                if (!needClear && queryParams.getPageNo() > 1) {
                    queryParams.setPageNo(queryParams.getPageNo() - 1);
                }
                // Shows the error's message when it has one, otherwise a fixed text.
                Toast.makeText(getActivity(), StringUtil.isNull(e.getMessage()) ? "查询健康宣教列表失败" : e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends a collect request for the item at position. The body holds doctorIdNo forced to a
     * string and selectArray with that single item's id.
     */
    private void collectEducationByTemplet(int position) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("doctorIdNo", "" + mUserManager.getDoctorIdNo());
        List<String> strings = new ArrayList<>();
        strings.add(deptEducations.get(position).getPropagandaEducationIdNo());
        maps.put("selectArray", strings);
        healthEducationRequester.collectEducationByTemplet(maps, mUserManager.getToken(getActivity()), new
                OnCollectEducationByTempletListener() {
                    @Override
                    public void onCollectEducationByTempletSuccess() {
                        Toast.makeText(getActivity(), "收藏健康宣教成功", Toast.LENGTH_SHORT).show();
                        // On success the whole list is reloaded from page 1 to show the new
                        // collect flags, and a RefreshPlan event is posted to other subscribers.
                        clearAndReload();
                        EventBus.getDefault().post(new RefreshPlan());
                    }

                    @Override
                    public void onCollectEducationByTempletFail(Exception e) {
                        Toast.makeText(getActivity(), StringUtil.isNull(e.getMessage())
                                ? "收藏健康宣教失败" : e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Builds the same body as collectEducationByTemplet and sends it to the cancel request.
     * Success reloads the list but posts no RefreshPlan event.
     */
    private void cancelCollectEducationByTemplet(int position) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("doctorIdNo", "" + mUserManager.getDoctorIdNo());
        List<String> strings = new ArrayList<>();
        strings.add(deptEducations.get(position).getPropagandaEducationIdNo());
        maps.put("selectArray", strings);
        healthEducationRequester.cancelCollectEducationByTemplet(maps, mUserManager.getToken(getActivity()), new
                OnCancelCollectEducationListener() {
                    @Override
                    public void onCancelCollectEducationSuccess() {
                        Toast.makeText(getActivity(), "取消收藏健康宣教成功", Toast.LENGTH_SHORT).show();
                        clearAndReload();

                    }

                    @Override
                    public void onCancelCollectEducationFail(Exception e) {
                        Toast.makeText(getActivity(), StringUtil.isNull(e.getMessage())
                                ? "取消收藏健康宣教失败" : e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is acted on. For REQ_Health_MESSAGE the detail screen's data is passed
        // back to this activity's caller and the list closes. For REQ_Health_NO_ADD the list
        // reloads and RefreshPlan is posted.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_Health_MESSAGE) {
                setResult(RESULT_OK, data);
                finish();
            } else if (requestCode == REQ_Health_NO_ADD) {
                clearAndReload();
                EventBus.getDefault().post(new RefreshPlan());
            }
        }
    }

    /**
     * Used by swipe refresh, collect, uncollect and detail results. It resets to page 1, marks the
     * next result to replace the list, and shows the spinner before querying.
     */
    private void clearAndReload() {
        needClear = true;
        queryParams.setPageNo(1);
        educateRefresh.setRefreshing(true);
        queryEducationList();
    }

    /**
     * 设置下方View
     *
     */
    public View getLoadingView() {
        // Builds the footer shown while a page loads: 16sp text, 15dp of padding converted to
        // pixels on every side, centered both ways.
        TextView textView = new TextView(this);
        textView.setText("加载中...");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(getResources().getColor(R.color.blue_3));
        int dp = (int) DensityUtil.fromDpToPx(15);
        textView.setPadding(dp, dp, dp, dp);
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        return textView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the requester's outstanding requests when the screen is destroyed. The null
        // check covers a requester that was never created.
        if (healthEducationRequester != null) {
            healthEducationRequester.cancelAllRequest();
        }
    }
}

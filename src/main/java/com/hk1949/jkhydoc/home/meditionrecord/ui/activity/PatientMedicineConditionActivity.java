/*
 * Lists the current doctor's patient orders from the medication query, 20 per page, with
 * pull-to-refresh, load-more paging and a name search. Every load goes through
 * queryPatientMedicCountRecord, which copies needClear and requestGeneration when it sends.
 * clearAndReload resets to page 1, raises the generation and asks for the list to be replaced;
 * load-more advances the page and appends. Replies from before the latest reload are dropped, and
 * a failed load-more rolls the page number back. Tapping a row opens MedRecordDetailActivity for
 * that order's patient.
 */
package com.hk1949.jkhydoc.home.meditionrecord.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.meditionrecord.business.request.MedictionRecordRequester;
import com.hk1949.jkhydoc.home.meditionrecord.business.response.OnGetPatientMedictionCountRecordListener;
import com.hk1949.jkhydoc.home.meditionrecord.ui.adapter.PatientMedicRecordItemAdapter;
import com.hk1949.jkhydoc.home.mysign.data.model.PageQueryParam;
import com.hk1949.jkhydoc.home.mysign.data.model.PrivateDoctorOrderBean;
import com.hk1949.jkhydoc.utils.DensityUtil;
import com.hk1949.jkhydoc.utils.KeyBoardUtil;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.ClearEditText;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   :  查询病人的服药情况
 * </pre>
 */
public class PatientMedicineConditionActivity extends BaseActivity {

    private CommonTitle commonTitle;
    private ClearEditText etSearch;
    private LoadMoreListView medictionPatientRecordListView;
    private SwipeRefreshLayout medictionPatientRecordRefresh;

    /**
     * True while the next reply should replace the list rather than extend it. clearAndReload sets
     * it and load-more clears it.
     */
    private boolean needClear;
    /**
     * Incremented by each refresh or search, so responses to requests sent before it are ignored.
     */
    private int requestGeneration;
    /**
     * One paging object is reused for every request. Its page number is read when each request
     * body is built, and the handlers below advance it, reset it or roll it back.
     */
    private PageQueryParam queryParams = new PageQueryParam();
    /**
     * Empty means no name filter. The search action stores the typed text here.
     */
    private String searchName = "";
    /**
     * Backing list shared with the adapter. It is only changed in place and is never reassigned,
     * so the adapter always sees the current rows after notifyDataSetChanged.
     */
    private List<PrivateDoctorOrderBean> orders = new ArrayList<>();
    private PatientMedicRecordItemAdapter patientMedicRecordItemAdapter;

    private MedictionRecordRequester medictionRecordRequester;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_condition);
        initView();
        initValue();
        initEvent();
        initRequest();
        // The first load skips clearAndReload, so needClear is false and the generation is 0. The
        // list is still empty, so appending gives the same result as replacing.
        showProgressDialog("加载中...");
        queryPatientMedicCountRecord();
    }

    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
        etSearch = (ClearEditText) findViewById(R.id.et_search);
        medictionPatientRecordRefresh = (SwipeRefreshLayout) findViewById(R.id.mediction_record_refresh);
        medictionPatientRecordListView = (LoadMoreListView) findViewById(R.id.lv_mediction_record);
        medictionPatientRecordRefresh.setColorSchemeResources(R.color.blue_3);
    }

    @Override
    protected void initValue() {
        patientMedicRecordItemAdapter = new PatientMedicRecordItemAdapter(getActivity(), orders);
        medictionPatientRecordListView.setLoadingView(getLoadingView());
        medictionPatientRecordListView.setAdapter(patientMedicRecordItemAdapter);
        // Pages count from 1; the fail handler's rollback never takes pageNo below 1.
        queryParams.setPageCount(20);
        queryParams.setPageNo(1);
    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(defaultOnTitleClickListener);
        medictionPatientRecordRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                clearAndReload();
            }
        });

        medictionPatientRecordListView.setOnLoadListener(new LoadMoreListView.OnLoadListener() {
            @Override
            public void onLoadMore(ListView listView) {
                // Load-more appends: with needClear false the reply is added after the current
                // rows. The generation is unchanged, so a reload still in flight keeps counting.
                needClear = false;
                int pageNo = queryParams.getPageNo();
                pageNo++;
                // For example, with page 1 shown this asks for page 2; if that fails, the fail
                // handler puts the number back to 1.
                queryParams.setPageNo(pageNo);
                queryPatientMedicCountRecord();
            }
        });

        medictionPatientRecordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), MedRecordDetailActivity.class);
                // position indexes orders directly. Only beans with non-null service-to-person
                // info are ever added, so the extra is not null.
                intent.putExtra(MedRecordDetailActivity.KEY_TO_PERSON, orders.get(position).getServiceToPersonInfo());
                startActivity(intent);
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts both the keyboard's search action and a hardware search key. event can
                // be null for editor actions, so it is checked before use.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                    searchName = etSearch.getText().toString();
                    // Both branches reload from page 1; an empty entry simply removes the name
                    // filter.
                    if (!TextUtils.isEmpty(searchName)){
                        clearAndReload();
                    } else {
                        searchName = "";
                        clearAndReload();
                    }

                    // This runs right after the reload is sent, so it redraws the current rows;
                    // the new rows appear when the reply arrives.
                    patientMedicRecordItemAdapter.notifyDataSetChanged();

                    KeyBoardUtil.hideKeyBoard(getActivity(), etSearch);
                    return true;
                }
                return false;
            }
        });

        // Focus and the keyboard open on entry so a search can be typed at once.
        etSearch.requestFocus();
        KeyBoardUtil.showKeyBoard(getActivity(), etSearch);
    }

    @Override
    protected void initRequest() {
        medictionRecordRequester = new MedictionRecordRequester();
    }

    private void queryPatientMedicCountRecord() {
        // Both values are copied here because a refresh or load-more can change the fields before
        // this reply returns.
        final boolean clear = needClear;
        final int generation = requestGeneration;
        medictionRecordRequester.queryPatientMedictionCountRecord(mUserManager.getToken(getActivity()),
                searchName,
                queryParams,
                mUserManager.getDoctorIdNo() + "",
                new OnGetPatientMedictionCountRecordListener() {
                    @Override
                    public void onGetPatientMedictionCountRecordSuccess(long totalRecord, List<PrivateDoctorOrderBean> medRecords) {
                        // The loading indicators are reset before the stale check, so even a reply
                        // that is ignored stops the spinners.
                        hideProgressDialog();
                        medictionPatientRecordListView.loadComplete();
                        medictionPatientRecordRefresh.setRefreshing(false);


                        // needClear is read when the request is sent. A response to a request sent
                        // before a later clearAndReload is ignored.
                        if (generation != requestGeneration) {
                            return;
                        }
                        if (clear) {
                            orders.clear();
                        }
                        // Orders without service-to-person info are skipped, so the row click
                        // always has a patient to pass; a page can therefore add fewer than 20
                        // rows.
                        for (PrivateDoctorOrderBean bean : medRecords) {
                            if (bean.getServiceToPersonInfo() != null) {
                                orders.add(bean);
                            }
                        }

                        patientMedicRecordItemAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onGetPatientMedictionCountRecordFail(Exception exception) {
                        hideProgressDialog();
                        medictionPatientRecordListView.loadComplete();
                        medictionPatientRecordRefresh.setRefreshing(false);
                        // Only a current load-more past page 1 is rolled back, so the next scroll
                        // retries the same page. For example, page 3 fails, pageNo returns to 2,
                        // and the next load-more asks for 3 again. A failed reload stays on page
                        // 1.
                        if (!clear && generation == requestGeneration && queryParams.getPageNo() > 1) {
                            queryParams.setPageNo(queryParams.getPageNo() - 1);
                        }
                        // Falls back to a fixed message when the exception carries none.
                        ToastFactory.showToast(getActivity(),
                                StringUtil.isNull(exception.getMessage()) ? "查询用药记录失败" : exception.getMessage());
                    }
                });
    }

    /**
     * Builds the footer text the list shows while load-more is pending: centered, 16sp, in the
     * blue_3 color, with 15dp of padding converted to pixels.
     */
    public View getLoadingView() {
        TextView tvLoading = new TextView(this);
        tvLoading.setText("加载中...");
        tvLoading.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvLoading.setTextColor(getResources().getColor(R.color.blue_3));
        int padding = (int) DensityUtil.fromDpToPx(15F);
        tvLoading.setPadding(padding, padding, padding, padding);
        tvLoading.setGravity(Gravity.CENTER);

        return tvLoading;
    }

    /**
     * 清空数据并重新刷新列表，使用场景：
     * 1.下拉刷新
     * 2.搜索
     * 注意：该方法不要在onLoadMore方法中直接调用，由于列表刷新需要时间，当多次快速触发onLoadMore时，可能导致该方法执行多次，如果onLoadMore依赖needClear或queryParams是有问题的
     */
    private void clearAndReload() {
        // The flag, generation and page must be set before queryPatientMedicCountRecord copies
        // them, otherwise the request would be tagged with old values.
        needClear = true;
        // Raising the generation invalidates every reply still in flight, including pending
        // load-more pages.
        requestGeneration++;
        queryParams.setPageNo(1);
        // The refresh spinner is shown for search reloads too, not only for pull gestures; every
        // reply handler turns it off.
        medictionPatientRecordRefresh.setRefreshing(true);
        queryPatientMedicCountRecord();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (medictionRecordRequester != null) {
            // Pending requests on this requester are cancelled when the screen closes; the null
            // check covers a requester that was never created.
            medictionRecordRequester.cancelAllRequest();
        }
    }
}

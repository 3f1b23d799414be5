/*
 * Shows a paged list of filled-in questionnaire records, either for one questionnaire or for one
 * patient, depending on which id the launching Intent supplies. onCreate verifies the ids, wires
 * views and listeners, then fires the first query, and questionId wins whenever both ids are set.
 * Pull-to-refresh sets needClear and resets pageQueryParam to page 1, while load-more advances the
 * page and appends. A failed load-more rolls the page back, and outstanding requests are cancelled
 * in onDestroy.
 */
package com.hk1949.jkhydoc.home.question.ui.activity;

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
import com.hk1949.jkhydoc.home.healtheducation.ui.activity.EducationOrQuestionDetailActivity;
import com.hk1949.jkhydoc.home.mysign.data.model.PageQueryParam;
import com.hk1949.jkhydoc.home.question.business.request.QuestionRequester;
import com.hk1949.jkhydoc.home.question.business.response.OnGetQuestionRecordListener;
import com.hk1949.jkhydoc.home.question.business.response.OnGetRecordsByPersonIdListener;
import com.hk1949.jkhydoc.home.question.data.model.QuestionRecord;
import com.hk1949.jkhydoc.home.question.ui.adapter.QuestionRecordItemAdapter;
import com.hk1949.jkhydoc.utils.DensityUtil;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.LoadMoreListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Both query paths share one pageQueryParam, the needClear flag and the questionRecords list. Each
 * success callback clears the list only on refresh, then appends and notifies the adapter.
 */
public class DoctorAllQuestionRecordListActivity extends BaseActivity
{
    /**
     * Intent extra keys; callers pass int ids, and a missing extra or 0 counts as absent.
     */
    public final static String KEY_QUESTION_ID = "key_question_id";
    public final static String KEY_PERSON_ID = "key_person_id";

    /**
     * Pages are numbered from 1 and each request asks for 20 records, so the third load-more
     * requests page 4.
     */
    private final static int PAGE_NO = 1;
    private final static int PAGE_COUNT = 20;

    private CommonTitle commonTitle;
    private SwipeRefreshLayout questionPatientRecordRefresh;
    private LoadMoreListView questionPatientRecordListView;

    private QuestionRecordItemAdapter questionRecordItemAdapter;

    private QuestionRequester questionRequester;
    private PageQueryParam pageQueryParam = new PageQueryParam();

    /**
     * True only during a pull-to-refresh; it starts false, so the first load simply appends to the
     * still-empty list.
     */
    private boolean needClear;

    private int questionId;
    private int personIdNo;

    /**
     * The same list object is handed to the adapter and indexed by item clicks, so it is only
     * mutated in place and followed by notifyDataSetChanged.
     */
    private List<QuestionRecord> questionRecords = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_all_question_record_list);

        // initView must run before initValue and initEvent, which use the views, and initRequest
        // before the first query, which needs questionRequester.
        if (getAndVerifyLaunchParams(  )){
            initView();
            initValue();
            initEvent();
            initRequest();

            showProgressDialog("加载中...");
            // If both extras are nonzero, the questionnaire query is chosen; load-more and refresh
            // use the same precedence, so the list never mixes sources.
            if (questionId != 0) {
                queryQuestionRecords();
            } else if (personIdNo != 0) {
                queryRecordsByPersonId();
            }
        } else {
            // Reached only when both ids are 0; the activity finishes without creating
            // questionRequester, which onDestroy allows for.
            Toast.makeText(getActivity(), "传递参数不合法", Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    @Override
    protected boolean getAndVerifyLaunchParams() {
        questionId = getIntent().getIntExtra(KEY_QUESTION_ID, 0);
        personIdNo = getIntent().getIntExtra(KEY_PERSON_ID, 0);
        // Valid if at least one id is nonzero, so later code may assume personIdNo is nonzero
        // whenever questionId is 0.
        return questionId != 0 || personIdNo != 0;
    }

    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
        questionPatientRecordRefresh = (SwipeRefreshLayout) findViewById(R.id.question_record_refresh);
        questionPatientRecordListView = (LoadMoreListView) findViewById(R.id.lv_question_record);

        questionPatientRecordRefresh.setColorSchemeResources(R.color.blue_3);
    }

    @Override
    protected void initValue() {
        questionRecordItemAdapter = new QuestionRecordItemAdapter(getActivity(), questionRecords);
        questionPatientRecordListView.setLoadingView(getLoadingView());
        questionPatientRecordListView.setAdapter(questionRecordItemAdapter);

        // The first query asks for page 1 with 20 records.
        pageQueryParam.setPageNo(PAGE_NO);
        pageQueryParam.setPageCount(PAGE_COUNT);
    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(defaultOnTitleClickListener);
        questionPatientRecordRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                clearAndReload();
            }
        });
        questionPatientRecordListView.setOnLoadListener(new LoadMoreListView.OnLoadListener() {
            @Override
            public void onLoadMore(ListView lv_view){
            // Load-more appends, so needClear is reset here in case an earlier refresh left it
            // true; the page is bumped before the request, e.g. from 1 to 2.
            needClear =false;
              int pageNo = pageQueryParam.getPageNo() + 1;
              pageQueryParam.setPageNo( pageNo );
              if (questionId != 0) {
                  queryQuestionRecords();
              } else {
                  queryRecordsByPersonId();
              }
            }
        });
        questionPatientRecordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), EducationOrQuestionDetailActivity.class);
                // The record at the clicked position is sent as a Serializable extra, so
                // QuestionRecord must be serializable at runtime.
                intent.putExtra("key_question_record", (Serializable) questionRecords.get(position));
                intent.putExtra("key_not_show_btn", true);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initRequest() {
        questionRequester = new QuestionRequester();
    }

    /**
     * Fetches the current page of records for questionId using the user's token. Each callback
     * stops the progress dialog, the load-more footer and the refresh spinner, so every indicator
     * is reset however the request ends.
     */
    private void queryQuestionRecords() {
        questionRequester
                .queryQuestionRecordLists(questionId, mUserManager.getToken(getActivity()), pageQueryParam,
                        new OnGetQuestionRecordListener() {
                    @Override
                    public void onGetQuestionRecordSuccess(long totalRecord, List<QuestionRecord> questions) {
                        hideProgressDialog();
                        questionPatientRecordListView.loadComplete();
                        questionPatientRecordRefresh.setRefreshing(false);

                        // Old rows are cleared only when the new page arrives, so a refresh keeps
                        // showing the previous rows until then.
                        if (needClear){
                            questionRecords.clear();
                        }

                        questionRecords.addAll(questions);
                        questionRecordItemAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onGetQuestionRecordFail(Exception exception) {
                        // Falls back to a fixed message when StringUtil.isNull reports the
                        // exception message empty.
                        Toast.makeText(
                                getActivity(),
                                StringUtil.isNull(exception.getMessage())
                                        ? "查询问卷记录列表失败"
                                        : exception.getMessage(),
                                Toast.LENGTH_SHORT )
                                .show();
                        // Undoes the load-more page increment, so the next scroll asks for the
                        // same page again: a failed page 3 resets to 2, and the retry requests 3.
                        // On a refresh failure needClear is true and the page stays at 1.
                        if (!needClear && pageQueryParam.getPageNo() > PAGE_NO) {
                            pageQueryParam.setPageNo(pageQueryParam.getPageNo() - 1);
                        }
                        hideProgressDialog      (            );
                        questionPatientRecordListView.loadComplete();
                        questionPatientRecordRefresh.setRefreshing(false);
                    }
                });
    }

    /**
     * Same flow as queryQuestionRecords, but queries by personIdNo and uses its own listener type
     * and failure message.
     */
    private void queryRecordsByPersonId() {
        questionRequester.queryRecordsByPersonId(personIdNo,
                mUserManager.getToken(getActivity()), pageQueryParam, new OnGetRecordsByPersonIdListener() {
            @Override
            public void onGetRecordsByPersonIdSuccess(long totalRecord, List<QuestionRecord> questions) {
                hideProgressDialog();
                questionPatientRecordListView.loadComplete();
                questionPatientRecordRefresh.setRefreshing(false);

                if (needClear){
                    questionRecords.clear();
                }

                questionRecords.addAll(questions);
                questionRecordItemAdapter.notifyDataSetChanged();
            }

            @Override
            public void onGetRecordsByPersonIdFail(Exception exception) {
                Toast.makeText(
                        getActivity(),
                        StringUtil.isNull(exception.getMessage())
                                ? "查询患者问卷记录列表失败"
                                : exception.getMessage(),
                        Toast.LENGTH_SHORT )
                        .show();
                // Same rollback as the questionnaire path: only a failed load-more above page 1
                // steps the page back by one.
                if (!needClear && pageQueryParam.getPageNo() > PAGE_NO) {
                    pageQueryParam.setPageNo(pageQueryParam.getPageNo() - 1);
                }
                hideProgressDialog      (            );
                questionPatientRecordListView.loadComplete();
                questionPatientRecordRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Builds the loading view shown by the list during load-more: 16sp text in the title color,
     * with 15dp padding converted to pixels through DensityUtil.
     */
    public View getLoadingView(){
        TextView textView = new TextView(this);
        textView.setText("加载中...");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(getResources().getColor(R.color.blue_3));
        int padding = (int) DensityUtil.fromDpToPx(15);
        textView.setPadding(padding, padding, padding ,padding);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    /**
     * Resets to page 1 and sets needClear, so the matching success callback replaces the whole
     * list instead of appending to it.
     */
    private void clearAndReload(){
        needClear = true;
        pageQueryParam.setPageNo(PAGE_NO);
        // Shows the spinner; every callback turns it off again.
        questionPatientRecordRefresh.setRefreshing(true);
        if (questionId != 0) {
            queryQuestionRecords();
        } else {
            queryRecordsByPersonId();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // questionRequester stays null when invalid launch params made onCreate finish early, so
        // the check avoids a NullPointerException there.
        if (questionRequester != null) {
            questionRequester.cancelAllRequest      (  );
        }
    }
}

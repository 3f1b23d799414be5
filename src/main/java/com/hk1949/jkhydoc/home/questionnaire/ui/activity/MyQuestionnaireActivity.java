/*
 * Shows the user's own questionnaires, taken from the full list by keeping items with a non-null
 * remark, and routes taps by how the screen was opened. onCreate reads the message and follow-up
 * flags and a person id, builds the adapter in own-list mode, then loads; each successful load
 * refilters, toggles the empty view and rebuilds the adapter and listeners. A tap returns the
 * questionnaire in follow-up mode or opens the detail screen otherwise, and a long press asks to
 * remove it, reloading after a successful removal. The add controls open AllQuestionnaireActivity,
 * whose OK result either passes data up or triggers a reload.
 */
package com.hk1949.jkhydoc.home.questionnaire.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.home.healtheducation.ui.activity.EducationOrQuestionDetailActivity;
import com.hk1949.jkhydoc.home.question.business.request.QuestionRequester;
import com.hk1949.jkhydoc.home.question.business.response.OnCancelCollectQuestionListener;
import com.hk1949.jkhydoc.home.question.business.response.OnGetQuestionListener;
import com.hk1949.jkhydoc.home.question.data.model.Question;
import com.hk1949.jkhydoc.home.question.ui.activity.DoctorAllQuestionRecordListActivity;
import com.hk1949.jkhydoc.home.question.ui.adapter.QuestionItemAdapter;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.NoScrollListView;
import com.hk1949.jkhydoc.widget.NormalDialog;

import java.util.ArrayList;
import java.util.List;

//我的问卷
public class MyQuestionnaireActivity extends BaseActivity {
    /**
     * Request code for the full list screen: results carrying data are forwarded, and results
     * without data trigger a reload.
     */
    private static final int ADD_QUESTION = 1100;//添加问卷
    @BindView(R.id.ct_title)
    CommonTitle ctTitle;
    @BindView(R.id.lv_my_question)
    NoScrollListView lvMyQuestion;
    @BindView(R.id.lay_no_questionnaire)
    LinearLayout layNoQuestionnaire;
    @BindView(R.id.layout_questionnaire)
    RelativeLayout layoutQuestionnaire;
    private QuestionRequester questionRequester;
    private QuestionItemAdapter questionItemAdapter;
    /**
     * Full list as loaded; only filterData reads it.
     */
    private List<Question> questions = new ArrayList<>();
    /**
     * Filtered list the adapter shows; positions in the click, long-press and removal paths index
     * this list, not questions.
     */
    private List<Question> myQuestions = new ArrayList<>();
    private List<Question> deptQuestions = new ArrayList<>();
    private boolean isFromMessage;
    private boolean isFromFollowup;
    public static final int REQ_Question_MESSAGE = 1000;//问卷消息
    /**
     * Same key string as AllQuestionnaireActivity.KEY_IS_FROM_MESSAGE, so the flag passed on in
     * onViewClicked is read there.
     */
    public static final String KEY_IS_FROM_MESSAGE = "key_is_from_message";
    public static final String KEY_IS_FROM_FOLLOWUP = "key_is_from_followup";
    @BindView(R.id.tv_add_questionnaire)
    TextView tvAddQuestionnaire;
    private String personIdNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_questionnaire);
        ButterKnife.bind(this);
        isFromMessage = getIntent().getBooleanExtra(KEY_IS_FROM_MESSAGE, false);
        isFromFollowup = getIntent().getBooleanExtra(KEY_IS_FROM_FOLLOWUP, false);
        // May be null; the record button that uses it is shown only in message mode with a
        // non-empty value.
        personIdNo = getIntent().getStringExtra("personId");
        initView();
        initValue();
        initEvent();
        initRequest();
        queryQuestionList();
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initValue() {
        if (isFromMessage && !StringUtil.isNull(personIdNo)) {
            ctTitle.showRight(true);
            ctTitle.setRightStr("记录");
        } else {
            ctTitle.showRight(false);
        }
        // true puts the adapter in own-list mode, which hides the add controls on every row.
        questionItemAdapter = new QuestionItemAdapter(getActivity(), myQuestions, true);
        lvMyQuestion.setAdapter(questionItemAdapter);
    }

    @Override
    protected void initEvent() {
        ctTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                Intent intent = new Intent(getActivity(), DoctorAllQuestionRecordListActivity.class);
                // personIdNo must hold a decimal integer, since Integer.parseInt throws
                // NumberFormatException otherwise.
                intent.putExtra("key_person_id", Integer.parseInt(personIdNo));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initRequest() {
        questionRequester = new QuestionRequester();
    }

    private void queryQuestionList() {
        showProgressDialog("获取问卷列表中");
        questionRequester.queryQuestionList("",
                mUserManager.getToken(getActivity()), new OnGetQuestionListener() {
                    @Override
                    public void onGetQuestionSuccess(List<Question> questionLists) {
                        hideProgressDialog();
                        questions.clear();
                        questions.addAll(questionLists);
                        // filterData must run before the empty-view check and the adapter refresh,
                        // since both read myQuestions.
                        filterData();
                        // The empty view follows the filtered own list.
                        layNoQuestionnaire.setVisibility(myQuestions.isEmpty() ? View.VISIBLE : View.GONE);
                        // initValue also re-evaluates the title button and replaces the adapter
                        // over myQuestions, and notifyDataSetChanged then refreshes it.
                        initValue();
                        setListener();
                        questionItemAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onGetQuestionFail(Exception exception) {
                        hideProgressDialog();
                        Toast.makeText(getActivity(), StringUtil.isNull(exception.getMessage()) ? "查询问卷列表失败" : exception.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void cancelCollectQuestion(int index) {
        // index is a position in myQuestions, as passed on from the long-press dialog.
        questionRequester.cancelCollectQuestion(myQuestions.get(index).getQuestionnairesId(), mUserManager.getToken(getActivity()), new OnCancelCollectQuestionListener() {
            @Override
            public void onCancelCollectQuestionSuccess() {
                hideProgressDialog();
                Toast.makeText(getActivity(), "删除问卷成功", Toast.LENGTH_SHORT).show();
                // Reloading filters the list again, so the removed item disappears and the empty
                // view updates.
                queryQuestionList();
            }

            @Override
            public void onCancelCollectQuestionFail(Exception exception) {
                hideProgressDialog();
                Toast.makeText(getActivity(), StringUtil.isNull(exception.getMessage()) ? "删除问卷失败" : exception.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setListener() {

        lvMyQuestion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Follow-up mode ends the screen and returns the picked questionnaire under the
                // "question" extra instead of opening details.
                if (isFromFollowup) {
                    Intent intent = new Intent();
                    intent.putExtra("question", myQuestions.get(position));
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Intent intent = new Intent(getActivity(), EducationOrQuestionDetailActivity.class);
                    intent.putExtra("key_question", myQuestions.get(position));
                    intent.putExtra(KEY_IS_FROM_MESSAGE, isFromMessage);
                    startActivityForResult(intent, REQ_Question_MESSAGE);
                }
            }
        });
        lvMyQuestion.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                showDeleteDialog(position);
                // Returning true consumes the long press, so the item click does not also fire.
                return true;
            }
        });
    }

    private void filterData() {
        myQuestions.clear();
        deptQuestions.clear();
        for (Question question : questions) {
            // Only items with a non-null remark are kept, the same rule the adapter uses to mark
            // an item as added; a load of five items where two have remarks leaves two rows.
            if (question.getQuestionnairesRemark() != null) {
                myQuestions.add(question);
            }
        }
    }

    private void showDeleteDialog(final int position) {
        final NormalDialog dialog = new NormalDialog(getActivity(), R.style.dialog_warn);
        dialog.setTextViewContent("确认删除该问诊问卷？");
        dialog.setChoiceTwoListener("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm dialog closes before the progress dialog opens, and
                // cancelCollectQuestion's callbacks close the progress dialog.
                dialog.dismiss();
                showProgressDialog("删除中");
                cancelCollectQuestion(position);
            }
        });
        dialog.setChoiceOneButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // An OK from the detail screen is passed on with its data, which may be null, and ends
            // this screen.
            if (requestCode == REQ_Question_MESSAGE) {
                MyQuestionnaireActivity.this.setResult(RESULT_OK, data);
                finish();
            } else if (requestCode == ADD_QUESTION && data != null) {
                // A questionnaire picked to send from the full list goes on to the caller.
                setResult(RESULT_OK, data);
                finish();
            } else if (requestCode == ADD_QUESTION) {
                queryQuestionList();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // questionRequester is null only if destruction comes before initRequest ran; otherwise
        // requests still pending through it are cancelled.
        if (questionRequester != null) {
            questionRequester.cancelAllRequest();
        }
    }

    @OnClick({R.id.layout_questionnaire, R.id.tv_add_questionnaire})
    public void onViewClicked(View view) {
        // Both the empty-state layout and the add text open the full list for a result under
        // ADD_QUESTION and pass the message flag on.
        switch (view.getId()) {
            case R.id.layout_questionnaire:
            case R.id.tv_add_questionnaire:
                Intent intent = new Intent(this, AllQuestionnaireActivity.class);
                intent.putExtra(KEY_IS_FROM_MESSAGE, isFromMessage);
                startActivityForResult(intent, ADD_QUESTION);
                break;
        }
    }
}

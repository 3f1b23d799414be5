/*
 * Shows the full questionnaire list and lets the user add entries to their own set or open one in
 * the detail screen. onCreate binds the views, builds the adapter, creates the requester and loads
 * the list, and every successful load rebuilds the adapter and its listeners before refreshing.
 * Adding goes through collectQuestion, which reloads on success so the row switches from the add
 * button to the added label. The add path, an OK detail result and both back paths share the
 * isAdded flag, and a detail result carrying data is passed straight up and ends this screen.
 */
package com.hk1949.jkhydoc.home.questionnaire.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.home.healtheducation.ui.activity.EducationOrQuestionDetailActivity;
import com.hk1949.jkhydoc.home.question.business.request.QuestionRequester;
import com.hk1949.jkhydoc.home.question.business.response.OnCollectQuestionListener;
import com.hk1949.jkhydoc.home.question.business.response.OnGetQuestionListener;
import com.hk1949.jkhydoc.home.question.data.model.Question;
import com.hk1949.jkhydoc.home.question.ui.adapter.QuestionItemAdapter;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

//全部问卷
public class AllQuestionnaireActivity extends BaseActivity {
    @BindView(R.id.ct_title)
    CommonTitle ctTitle;
    @BindView(R.id.lv_all_question)
    NoScrollListView lvAllQuestion;
    private QuestionRequester questionRequester;
    private QuestionItemAdapter questionItemAdapter;
    /**
     * Backing list shared with the adapter; each load clears and refills it in place, and row
     * positions index it directly.
     */
    private List<Question> questions = new ArrayList<>();
    /**
     * Read once from the intent and forwarded to the detail screen.
     */
    private boolean isFromMessage;
    /**
     * Set after any successful add, or after an OK result from the detail screen. It makes the
     * title back button or the device back key return RESULT_OK so the caller reloads its own list.
     */
    private boolean isAdded = false;
    /**
     * Request code for the detail screen; onActivityResult acts only on this code.
     */
    public static final int REQ_Question_MESSAGE = 1000;//问卷消息
    public static final String KEY_IS_FROM_MESSAGE = "key_is_from_message";
    private String personIdNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_questionnaire);
        ButterKnife.bind(this);
        // Defaults to false when the caller sent no flag.
        isFromMessage = getIntent().getBooleanExtra(KEY_IS_FROM_MESSAGE, false);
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
        questionItemAdapter = new QuestionItemAdapter(getActivity(), questions);
        lvAllQuestion.setAdapter(questionItemAdapter);
    }

    @Override
    protected void initEvent() {
        ctTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                if (isAdded) {
                    setResult(RESULT_OK);
                }
                finish();
            }

            @Override
            public void onRightClick() {
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (isAdded) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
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
                        // The list is replaced, not appended to, so reloading after an add never
                        // duplicates rows.
                        questions.clear();
                        questions.addAll(questionLists);
                        // initValue makes a new adapter over the same list and sets it on the list
                        // view, so setListener must come after it: a listener set earlier would
                        // sit on the replaced adapter and add taps would be lost.
                        initValue();
                        setListener();
                        questionItemAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onGetQuestionFail(Exception exception) {
                        hideProgressDialog();
                        // Falls back to a fixed failure text when StringUtil.isNull holds for the
                        // exception's message.
                        Toast.makeText(getActivity(), StringUtil.isNull(exception.getMessage()) ? "查询问卷列表失败" : exception.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void setListener() {
        questionItemAdapter.setItemClickListener(new QuestionItemAdapter.ItemClickListener() {

            @Override
            public void clickaddQuestion(int index) {
                // Either collectQuestion callback closes the progress dialog opened here.
                showProgressDialog("添加中");
                collectQuestion(index);
            }
        });
        lvAllQuestion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), EducationOrQuestionDetailActivity.class);
                intent.putExtra("key_question", questions.get(position));
                intent.putExtra(MyQuestionnaireActivity.KEY_IS_FROM_MESSAGE, isFromMessage);
                // KEY_NOT_add is true when the remark is null, that is, when the item has not been
                // added, which matches the adapter's rule for showing the add button.
                intent.putExtra("KEY_NOT_add", questions.get(position).getQuestionnairesRemark() == null);
                // The detail screen's result comes back through onActivityResult under
                // REQ_Question_MESSAGE.
                startActivityForResult(intent, REQ_Question_MESSAGE);
            }
        });
    }

    private void collectQuestion(int index) {
        // index was captured at tap time and is read against questions as it stands when the
        // request is made.
        questionRequester.collectQuestion(questions.get(index).getQuestionnairesId(), mUserManager.getToken(getActivity()), new OnCollectQuestionListener() {
            @Override
            public void onCollectQuestionSuccess() {
                hideProgressDialog();
                Toast.makeText(getActivity(), "添加问卷成功", Toast.LENGTH_SHORT).show();
                // The flag is set before reloading, so leaving the screen reports the change even
                // if the reload fails.
                isAdded = true;
                queryQuestionList();
            }

            @Override
            public void onCollectQuestionFail(Exception exception) {
                hideProgressDialog();
                Toast.makeText(getActivity(), StringUtil.isNull(exception.getMessage()) ? "添加问卷失败" : exception.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result from the detail screen counts as a change, so the flag is set and the list
        // refreshed. One with data is a questionnaire picked to send (message mode): it goes on to
        // the caller.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_Question_MESSAGE && data != null) {
                setResult(RESULT_OK, data);
                finish();
            } else if (requestCode == REQ_Question_MESSAGE) {
                isAdded = true;
                queryQuestionList();
            }
        }
    }

}

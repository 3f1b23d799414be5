/*
 * Lists questionnaires fetched through QuestionRequester and splits them into the doctor's own
 * list and a department template list, each shown in its own ListView. Data flows from
 * queryQuestionList into questions, then filterData splits it into myQuestions and deptQuestions,
 * then initValue rebuilds both adapters and setListener re-attaches the click handlers. Searching,
 * collecting and deleting all end by calling queryQuestionList again, so every change is shown by
 * a full reload. A detail screen opened from either list can return RESULT_OK, which this screen
 * passes to its own caller before closing.
 */
package com.hk1949.jkhydoc.home.question.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.home.healtheducation.ui.activity.EducationOrQuestionDetailActivity;
import com.hk1949.jkhydoc.home.question.business.request.QuestionRequester;
import com.hk1949.jkhydoc.home.question.business.response.OnCancelCollectQuestionListener;
import com.hk1949.jkhydoc.home.question.business.response.OnCollectQuestionListener;
import com.hk1949.jkhydoc.home.question.business.response.OnDeleteQuestionListener;
import com.hk1949.jkhydoc.home.question.business.response.OnGetQuestionListener;
import com.hk1949.jkhydoc.home.question.data.model.Question;
import com.hk1949.jkhydoc.home.question.ui.adapter.QuestionItemAdapter;
import com.hk1949.jkhydoc.utils.KeyBoardUtil;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.ClearEditText;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.NormalDialog;

import java.util.ArrayList;
import java.util.List;

public class InquiryQuestionActivity extends BaseActivity {

    private CommonTitle commonTitle;
    private ClearEditText etSearch;
    private ListView lvMyQuestion;
    private ListView lvDeptQuestion;

    /**
     * Full server result from the last successful query; filterData reads it to fill the two lists
     * below.
     */
    private List<Question> questions = new ArrayList<>();
    private List<Question> myQuestions = new ArrayList<>();
    private List<Question> deptQuestions = new ArrayList<>();

    /**
     * Reassigned twice in initValue, so after that call it holds the department list's adapter,
     * not the doctor's own.
     */
    private QuestionItemAdapter questionItemAdapter;

    /**
     * Read from the launch intent; it decides whether the right title button is shown and is
     * forwarded to the detail screen.
     */
    private boolean isFromMessage;
    private String personIdNo;
    private QuestionRequester questionRequester;
    /**
     * Stays null until the first search action, so the query in onCreate passes null as the search
     * name.
     */
    private String searchName;
    public static final String KEY_IS_FROM_MESSAGE = "key_is_from_message";
    /**
     * Request code for detail screens opened from either list; onActivityResult only reacts to
     * this code.
     */
    public static final int REQ_Question_MESSAGE = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_question);
        // Defaults to false when the caller did not set the extra.
        isFromMessage = getIntent().getBooleanExtra(KEY_IS_FROM_MESSAGE, false);
        personIdNo = getIntent().getStringExtra("personId");
        initView();
        initEvent();
        initRequest();
        // initValue is not called here; the adapters are built only after the first query
        // succeeds.
        queryQuestionList();
    }

    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
        etSearch = (ClearEditText) findViewById(R.id.et_search);
        lvMyQuestion = (ListView) findViewById(R.id.lv_my_question);
        lvDeptQuestion = (ListView)findViewById(R.id.lv_dept_question);

    }

    @Override
    protected void initValue() {
        // The record button needs a person id because onRightClick parses personIdNo as an int.
        if (isFromMessage && !StringUtil.isNull(personIdNo)) {
            commonTitle.showRight(true);
            commonTitle.setRightStr("记录");
        } else {
            commonTitle.showRight(false);
        }

        // A new adapter is built for each list on every reload, so the lists show the freshly
        // filtered data even without a notify call.
        questionItemAdapter = new QuestionItemAdapter(getActivity(), myQuestions);
        lvMyQuestion.setAdapter(questionItemAdapter);
        questionItemAdapter = new QuestionItemAdapter(getActivity(), deptQuestions);
        lvDeptQuestion.setAdapter(questionItemAdapter);
    }

    @Override
    protected void initEvent() {

        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                Intent intent = new Intent(getActivity(), DoctorAllQuestionRecordListActivity.class);
                // Integer.parseInt throws NumberFormatException unless personIdNo is a decimal
                // integer string.
                intent.putExtra("key_person_id", Integer.parseInt(personIdNo));
                startActivity(intent);
            }
        });
        //软键盘搜索按钮设置
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Handles both the keyboard's search action and a hardware search key; event may
                // be null for IME actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                    searchName = etSearch.getText().toString();

                    // Both branches run the same query; an empty box sets searchName to "", which
                    // asks for the full list.
                    if (!TextUtils.isEmpty(searchName)) {

                        queryQuestionList();
                    } else {
                        //查询条件为空，查询全部
                        searchName = "";
                        queryQuestionList();
                    }

                    // Returning true consumes the action, so the editor does not also run its
                    // default handling.
                    flag = true;
                    KeyBoardUtil.hideKeyBoard(getActivity(), etSearch);
                }
                return flag;
            }
        });
        // Focus and the keyboard are shown right away so the user can type a search term at once.
        etSearch.requestFocus();
        KeyBoardUtil.showKeyBoard(getActivity(), etSearch);
    }

    private void setListener() {
        // questionItemAdapter is the department list's adapter (see initValue), so the index is a
        // position in deptQuestions, as collectQuestion expects.
        questionItemAdapter.setItemClickListener(new QuestionItemAdapter.ItemClickListener() {
            @Override
            public void clickaddQuestion(int index) {
                collectQuestion(index);
            }
        });
        lvMyQuestion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both lists open the same detail screen with the clicked Question; position
                // indexes the list that backs the clicked view.
                Intent intent = new Intent(getActivity(), EducationOrQuestionDetailActivity.class);
                intent.putExtra("key_question", myQuestions.get(position));
                intent.putExtra(KEY_IS_FROM_MESSAGE, isFromMessage);
                startActivityForResult(intent, REQ_Question_MESSAGE);
            }
        });

        lvDeptQuestion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), EducationOrQuestionDetailActivity.class);
                intent.putExtra("key_question", deptQuestions.get(position));
                intent.putExtra(KEY_IS_FROM_MESSAGE, isFromMessage);
                startActivityForResult(intent, REQ_Question_MESSAGE);
            }
        });

        lvMyQuestion.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Long-press deletion is offered only for the doctor's own questionnaires; the id
                // is turned into a string for showDeleteDialog.
                showDeleteDialog(myQuestions.get(position).getQuestionnairesId() + "");
                // Returning true consumes the long press so the plain item click does not also
                // fire.
                return true;
            }
        });
    }

    @Override
    protected void initRequest() {
        questionRequester = new QuestionRequester();
    }

    private void queryQuestionList() {
        questionRequester.queryQuestionList(searchName, mUserManager.getToken(getActivity()), new OnGetQuestionListener() {
            @Override
            public void onGetQuestionSuccess(List<Question> questionLists) {
                // The list is cleared before filling so a reload never appends to the previous
                // result.
                questions.clear();
                questions.addAll(questionLists);
                // The order matters: filterData fills the split lists, initValue builds adapters
                // over them, and setListener then binds to the new adapter, which would be null on
                // the first load if it ran earlier.
                filterData();
                initValue();
                setListener();
                questionItemAdapter.notifyDataSetChanged();
            }

            @Override
            public void onGetQuestionFail(Exception exception) {
                // Shows the server's message when there is one, otherwise a fixed "query failed"
                // text.
                Toast.makeText(getActivity(), StringUtil.isNull(exception.getMessage()) ?
                        "查询问卷列表失败" : exception.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void collectQuestion(int position) {
        // position is an index into deptQuestions; on success the list is reloaded so the
        // collected questionnaire shows up in the doctor's own list.
        questionRequester.collectQuestion(deptQuestions.get(position).getQuestionnairesId(), mUserManager.getToken(getActivity()), new OnCollectQuestionListener() {
            @Override
            public void onCollectQuestionSuccess() {
                Toast.makeText(getActivity(), "收藏模板问卷成功", Toast.LENGTH_SHORT).show();
                queryQuestionList();
            }

            @Override
            public void onCollectQuestionFail(Exception exception) {
                Toast.makeText(getActivity(), StringUtil.isNull(exception.getMessage()) ?
                        "收藏模板问卷失败" : exception.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });
    }

    private void cancelCollectQuestion(int position) {
        questionRequester.cancelCollectQuestion(deptQuestions.get(position).getQuestionnairesId(), mUserManager.getToken(getActivity()), new OnCancelCollectQuestionListener() {
            @Override
            public void onCancelCollectQuestionSuccess() {
                Toast.makeText(getActivity(), "取消收藏模板问卷成功", Toast.LENGTH_SHORT).show();
                queryQuestionList();
            }

            @Override
            public void onCancelCollectQuestionFail(Exception exception) {
                Toast.makeText(getActivity(), StringUtil.isNull(exception.getMessage()) ?
                        "取消收藏模板问卷失败" : exception.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void deleteQuestionById(final String questionId) {
        questionRequester.deleteQuestionById(questionId, mUserManager.getToken(getActivity()), new OnDeleteQuestionListener() {
            @Override
            public void onDeleteQuestionSuccess() {
                Toast.makeText(getActivity(), "删除问诊问卷成功", Toast.LENGTH_SHORT).show();
                // Reloading after deletion rebuilds both lists, which drops the deleted entry.
                queryQuestionList();
            }

            @Override
            public void onDeleteQuestionFail(Exception exception) {
                Toast.makeText(getActivity(), StringUtil.isNull(exception.getMessage()) ?
                        "删除问诊问卷失败" : exception.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void filterData() {
        myQuestions.clear();
        deptQuestions.clear();
        for (Question question : questions) {
            // A doctor id of 0 marks a department template; for example ids 0, 12, 0 give two
            // department entries and one entry in the doctor's own list.
            if (question.getQuestionnairesDoctorId() == 0) {
                deptQuestions.add(question);
            } else {
                myQuestions.add(question);
            }
        }
    }

    private void showDeleteDialog(final String questionId) {
        final NormalDialog dialog = new NormalDialog(getActivity(), R.style.dialog_warn);
        dialog.setTextViewContent("确认删除该问诊问卷？");

        // Only the confirm button deletes; the dialog is dismissed first so it does not stay open
        // while the request is running.
        dialog.setChoiceTwoListener("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteQuestionById(questionId);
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
        // When a detail screen reports success, the same result data is passed up to whoever
        // started this screen, and this screen closes.
        if (requestCode == REQ_Question_MESSAGE && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any pending requests are cancelled so their callbacks do not run after the activity is
        // destroyed; the null check covers cases where initRequest never ran.
        if (questionRequester != null) {
            questionRequester.cancelAllRequest();
        }
    }

}

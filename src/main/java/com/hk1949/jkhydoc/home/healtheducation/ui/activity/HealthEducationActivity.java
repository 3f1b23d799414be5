/*
 * Shows the current doctor's own health education items and lets the doctor delete them, open one,
 * or pick one to send back to the calling screen. On create it reads two caller flags from the
 * intent, binds the views, creates the requester and starts the first query; the adapter and item
 * listeners are installed only once a successful non-null response arrives. The list reloads after
 * a delete and whenever a RefreshPlan event is posted. The dictionary and detail screens are both
 * started with the same request code, and an OK result from either is forwarded to this screen's
 * caller, after which this screen closes.
 */
package com.hk1949.jkhydoc.home.healtheducation.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.event.RefreshPlan;
import com.hk1949.jkhydoc.home.healtheducation.business.request.HealthEducationRequester;
import com.hk1949.jkhydoc.home.healtheducation.business.response.OnCancelCollectEducationListener;
import com.hk1949.jkhydoc.home.healtheducation.business.response.OnGetMyHealthEducationListener;
import com.hk1949.jkhydoc.home.healtheducation.data.model.Education;
import com.hk1949.jkhydoc.home.healtheducation.ui.adapter.EducationItemAdapter;
import com.hk1949.jkhydoc.home.mysign.data.model.PageQueryParam;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.ClearEditText;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.NormalDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 健康宣教
 */
public class HealthEducationActivity extends BaseActivity {

    /**
     * Request code shared by the dictionary and detail screens, so onActivityResult handles an OK
     * result from either the same way.
     */
    public static final int REQ_Health_MESSAGE = 1001;
    /**
     * Read from the starting intent and passed on unchanged to the dictionary and detail screens.
     */
    public static final String KEY_IS_FROM_MESSAGE = "key_is_from_message";
    /**
     * When true, tapping an item returns it to the caller instead of opening the detail screen.
     */
    public static final String KEY_IS_FROM_FOLLOWUP = "key_is_from_followup";

    // 我的宣教
    public static final String TYPE_MY = "1";

    private CommonTitle commonTitle;
    private ClearEditText etSearch;
    private ListView lvMyInformation;
    private ListView lvDeptInformation;
    private RelativeLayout layoutDic;
    private LinearLayout layoutMine;
    private View layEmpty;
    private Button btnAdd;

    private EducationItemAdapter educationItemAdapter;

    /**
     * Passed to the adapter built in initValue; the query callback clears and refills this same
     * list before notifying, and item clicks index into it by position.
     */
    private List<Education.MyAndSysEducation> myEducations = new ArrayList<>();
    private PageQueryParam queryParams = new PageQueryParam();

    private HealthEducationRequester healthEducationRequester;

    private boolean isFromMessage;
    private boolean isFromFollowup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so RefreshPlan events reach
        // onEventMainThread only while this screen exists.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_health_education);
        isFromMessage = getIntent().getBooleanExtra(KEY_IS_FROM_MESSAGE, false);
        isFromFollowup = getIntent().getBooleanExtra(KEY_IS_FROM_FOLLOWUP, false);
        initView();
        initEvent();
        // Must run before queryEducationList, which calls the requester created here; with the
        // order swapped the requester would still be null.
        initRequest();
        // Until the first successful non-null response arrives, the list has no adapter and no
        // item listeners.
        queryEducationList();
    }

    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
        etSearch = (ClearEditText) findViewById(R.id.et_search);
        lvMyInformation = (ListView) findViewById(R.id.lv_my_information);
        lvDeptInformation = (ListView) findViewById(R.id.lv_dept_information);
        layoutDic = (RelativeLayout) findViewById(R.id.layout_dic);
        layoutMine = (LinearLayout) findViewById(R.id.layout_mine);
        layEmpty = findViewById(R.id.layEmpty);

        // These empty-state subviews are looked up inside layEmpty, and its button becomes btnAdd,
        // which initEvent wires to the dictionary.
        TextView tvTitle = (TextView) layEmpty.findViewById(R.id.tv_title);
        TextView tvContent = (TextView) layEmpty.findViewById(R.id.tv_content);
        ImageView ivImage = (ImageView) layEmpty.findViewById(R.id.iv_image);
        btnAdd = (Button) layEmpty.findViewById(R.id.btn_add);
        ivImage.setImageResource(R.drawable.p_no_educate);
        tvTitle.setText("暂无我的健康宣教");
        tvContent.setText("您还没有添加健康宣教，请先去添加");
        btnAdd.setText("添加");
    }

    @Override
    protected void initValue() {
        // Called from the query callback, so each successful non-null response builds a new
        // adapter over the same myEducations and resets paging to 20 items, page 1.
        educationItemAdapter = new EducationItemAdapter(getActivity(), myEducations, TYPE_MY);
        lvMyInformation.setAdapter(educationItemAdapter);
        queryParams.setPageCount(20);
        queryParams.setPageNo(1);
    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(defaultOnTitleClickListener);
        layoutDic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 宣教词典；在聊天中打开时，词典里选中发送的宣教经此返回
                Intent intent = new Intent(getActivity(), EducationDicActivity.class);
                intent.putExtra(KEY_IS_FROM_MESSAGE, isFromMessage);
                startActivityForResult(intent, REQ_Health_MESSAGE);
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 宣教词典；在聊天中打开时，词典里选中发送的宣教经此返回
                Intent intent = new Intent(getActivity(), EducationDicActivity.class);
                intent.putExtra(KEY_IS_FROM_MESSAGE, isFromMessage);
                startActivityForResult(intent, REQ_Health_MESSAGE);
            }
        });
    }

    /**
     * Called after each successful load, and each call replaces the click and long-click listeners
     * set before it.
     */
    private void setListener() {
        lvMyInformation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 从随访过来，直接返回所选宣教
                if (isFromFollowup) {
                    Intent intent = new Intent();
                    // The list element is cast to Serializable and returned under the key
                    // "education" in the result intent.
                    intent.putExtra("education", (Serializable) myEducations.get(position));
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // Uses the same request code as the dictionary, so an OK result from the
                    // detail screen is forwarded and this screen closes as well.
                    Intent intent = new Intent(getActivity(), EducationOrQuestionDetailActivity.class);
                    intent.putExtra("key_education", (Serializable) myEducations.get(position));
                    intent.putExtra(KEY_IS_FROM_MESSAGE, isFromMessage);
                    intent.putExtra("HEALTH_EDUCATION", "HEALTH_EDUCATION");
                    startActivityForResult(intent, REQ_Health_MESSAGE);
                }
            }
        });
        lvMyInformation.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showDeleteDialog(position);
                // Returning true consumes the long press, so the normal item click does not fire
                // too.
                return true;
            }
        });
    }

    @Override
    protected void initRequest() {
        healthEducationRequester = new HealthEducationRequester();
    }

    private void queryEducationList() {
        // Loads the whole list for the current doctor with the session token; both callbacks
        // update the UI directly.
        healthEducationRequester.queryMyEducationList(mUserManager.getDoctorIdNo(), mUserManager.getToken(getActivity()), new OnGetMyHealthEducationListener() {
            @Override
            public void onGetMyHealthEducationSuccess(Education education) {
                // Cleared first so rows from an earlier load never remain, even when the result is
                // null.
                myEducations.clear();
                // For a null result a toast is shown, the emptied list is refreshed and the empty
                // view is shown.
                if (education == null) {
                    Toast.makeText(getActivity(), "健康宣教信息为空", Toast.LENGTH_SHORT).show();
                    // On the first load the adapter may not exist yet, because it is built only in
                    // the non-null branch.
                    if (educationItemAdapter != null) {
                        educationItemAdapter.notifyDataSetChanged();
                    }
                    layEmpty.setVisibility(View.VISIBLE);
                } else {
                    // A null inner list is treated like an empty one: nothing is added and the
                    // empty view is shown.
                    if (education.getMyEducation() != null) {
                        myEducations.addAll(education.getMyEducation());
                    }
                    if (myEducations.size() == 0) {
                        layEmpty.setVisibility(View.VISIBLE);
                    } else {
                        layEmpty.setVisibility(View.GONE);
                    }
                    initValue();
                    setListener();
                    educationItemAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onGetMyHealthEducationFail(Exception e) {
                // Shows the exception message, or the fixed fallback text when StringUtil.isNull
                // judges the message empty; the list is left as it was.
                Toast.makeText(getActivity(), StringUtil.isNull(e.getMessage()) ? "查询健康宣教列表失败" : e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 删除我的健康宣教
     *
     * @param position 列表中的位置
     */
    private void deleteMyInfo(int position) {
        // The id becomes a string by concatenation, so an id of 57 becomes "57".
        String eduIdNo = myEducations.get(position).getPropagandaEducationIdNo() + "";
        Map<String, Object> params = new HashMap<>();
        params.put("doctorIdNo", mUserManager.getDoctorIdNo() + "");
        List<String> doctors = new ArrayList<>();
        doctors.add(eduIdNo);
        // The request takes a list of ids under "selectArray"; here it always holds exactly one
        // id.
        params.put("selectArray", doctors);
        healthEducationRequester.cancelCollectEducationByTemplet(params, mUserManager.getToken(getActivity()), new OnCancelCollectEducationListener() {
            @Override
            public void onCancelCollectEducationSuccess() {
                Toast.makeText(getActivity(), "删除健康宣教成功", Toast.LENGTH_SHORT).show();
                // A successful delete reloads the whole list instead of removing the row locally.
                queryParams.setPageNo(1);
                queryEducationList();
            }

            @Override
            public void onCancelCollectEducationFail(Exception e) {
                Toast.makeText(getActivity(), StringUtil.isNull(e.getMessage()) ? "删除健康宣教失败" : e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showDeleteDialog(final int position) {
        final NormalDialog dialog = new NormalDialog(getActivity(), R.style.dialog_warn);
        dialog.setTextViewContent("确认删除该健康宣教？");
        dialog.setChoiceTwoListener("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog closes before the request starts; the position is the one captured
                // when the item was long-pressed.
                deleteMyInfo(position);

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
        // An OK result is passed back unchanged to whoever started this screen, which then closes;
        // any other result leaves the screen open.
        if (requestCode == REQ_Health_MESSAGE && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshPlan refreshPlan) {
        // A RefreshPlan event posted from anywhere triggers a reload on the main thread.
        queryEducationList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (healthEducationRequester != null) {
            healthEducationRequester.cancelAllRequest();
        }
    }
}

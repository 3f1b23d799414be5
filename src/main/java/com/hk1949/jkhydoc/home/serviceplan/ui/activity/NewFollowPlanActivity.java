/*
 * Builds, edits, views and sends a follow-up plan made of an ordered list of detail rows; each row
 * holds a shared start period, a time interval with its unit, and a send type with its content.
 * onCreate reads the intent extras, wires the views, creates five JSON request proxies and loads
 * the send-type dictionary, then reloads the rows when an existing plan was passed in. Pickers,
 * dialogs and returning screens write into the shared planContents list, and every such edit goes
 * through notifyUI, which marks the plan as changed and recomputes whether another row may be
 * added. Saving, copying a system plan, or sending the plan to a patient each post one request,
 * and its success callback finishes the activity.
 */
package com.hk1949.jkhydoc.home.serviceplan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.event.RefreshPlan;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.healtheducation.data.model.Education;
import com.hk1949.jkhydoc.home.healtheducation.ui.activity.HealthEducationActivity;
import com.hk1949.jkhydoc.home.question.data.model.Question;
import com.hk1949.jkhydoc.home.question.data.net.QuestionUrl;
import com.hk1949.jkhydoc.home.questionnaire.ui.activity.MyQuestionnaireActivity;
import com.hk1949.jkhydoc.home.serviceplan.data.model.FollowUpDetailBean;
import com.hk1949.jkhydoc.home.serviceplan.data.model.SendTypeDict;
import com.hk1949.jkhydoc.home.serviceplan.data.net.FollowUpVisitURL;
import com.hk1949.jkhydoc.home.serviceplan.ui.adapter.NewServicePlanItemAdapter;
import com.hk1949.jkhydoc.utils.DateUtil;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.ChooseServicePlanDayDialog;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.DatePickerPopWindow2;
import com.hk1949.jkhydoc.widget.NoScrollListView;
import com.hk1949.jkhydoc.widget.TypePopWindow;
import com.hk1949.request.JsonRequestProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The intent extras set the mode. KEY_SERVICE_PLAN holds the plan to edit and is absent for a new
 * plan. KEY_FROM_MY_OR_SYS decides how saving treats an unchanged plan. KEY_FROM_MESSAGE turns the
 * screen into a chat view: the plan name and the rows cannot be edited there, and a send bar is
 * shown.
 */
public class NewFollowPlanActivity extends BaseActivity {

    // 新建/修改随访方案
    public static final String KEY_SERVICE_PLAN = "key_service_plan";
    /**
     * Read as an int with a default of -1, and used only as the personIdNo sent with the plan to a
     * patient.
     */
    public static final String KEY_PATIENT_ID = "key_patient_id";
    // 1、从我的随访来 2 、从系统的来
    public static final String KEY_FROM_MY_OR_SYS = "key_from_my_or_sys";
    // 是否从医生端聊天消息页面过来的
    public static final String KEY_FROM_MESSAGE = "key_from_message";
    /**
     * Matters only in chat mode: when true the send button is not made visible, and the send-date
     * bar ignores taps.
     */
    public static final String KEY_ONLY_READ = "key_only_read";
    public static final String KEY_IS_UPDATE = "key_is_update";
    public static final String KEY_CREATE_PLAN_ID = "key_create_plan_id";

    /**
     * Request codes for the education and questionnaire pickers. onActivityResult routes on them
     * and writes the send types "5" and "6" into the row at pickPosition.
     */
    private static final int CHOOSE_HEALTHEDUCATION = 5;
    private static final int CHOOSE_QUESTIONNAIRE = 6;

    private CommonTitle commonTitle;
    private EditText etPlanName;
    private NoScrollListView lvServicePlan;
    private LinearLayout layoutAddPlan;
    private TextView tvPlanDay;
    private ImageView ivPlanAdd;
    private Button btnSend;

    /**
     * Built in initValue and built again when the detail request replaces planContents, so it
     * stays on the same list object that the callbacks edit.
     */
    private NewServicePlanItemAdapter newServicePlanItemAdapter;
    // 执行次数
    private String[] nums;
    /**
     * Interval units offered in the second column of the day dialog; the index the dialog returns
     * picks the unit, e.g. index 1 gives "周".
     */
    private String[] unites = new String[]{"天", "周", "月", "年",};
    // 提醒内容
    private String[] planHints = new String[]{"复诊提醒", "用药提醒", "监测提醒", "换药提醒",};
    /**
     * Labels of the send-type dictionary, filled in the same order as sendTypeDicts, so a position
     * picked from this list also indexes sendTypeDicts. It stays empty until the dictionary
     * request succeeds.
     */
    private List<String> planHintLists = new ArrayList<>();
    // 提醒当天
    private String[] hintDays;
    // 启动期
    private String[] followStartPeriods;
    /**
     * Start periods shown by chooseFollowStartPeriod; after initFollowStartPeroid runs, it is a
     * fixed-size view over followStartPeriods.
     */
    private List<String> periodLists = new ArrayList<>();

    /**
     * The plan rows shown in the list. The adapter, the click listener and the save request all
     * work on this list. initValue ensures it is non-null, but the detail response replaces it
     * with whatever the parser returns.
     */
    private List<FollowUpDetailBean.DetailsBean> planContents;

    /**
     * The plan passed in, or null for a new plan. savePlan fills it with the name, the doctor and
     * the rows and serialises it as the save body, creating it first when it is null.
     */
    private FollowUpDetailBean followUpDetail;
    /**
     * Row index whose send type is being chosen. It is set before the send-type popup opens and
     * read again when the education or questionnaire screen returns.
     */
    private int pickPosition;
    /**
     * Set when the user asks for the send-type popup before the dictionary has loaded, so that the
     * dictionary callback opens the popup for pickPosition once the labels arrive.
     */
    private boolean needShow = false;

    // 是否可以点击添加
    private boolean canAddNew = false;

    private RelativeLayout laySend;
    private TextView tvSendTitle;
    private TextView tvSendTime;

    /**
     * Today's date, taken when the send-date picker opens; it is used only to build the picker's
     * starting date string.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Last date confirmed in the send-date picker; its time becomes startTime.
     */
    private DatePickerPopWindow2.DatePickBean dateBean = new DatePickerPopWindow2.DatePickBean();


    /**
     * The init calls run in a fixed order. initView must find the views before initValue and the
     * title calls use them, and initRequest must create rq_dict and rq_datil before rqDict and
     * rqDetail post through them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册事件
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_new_follow_plan);
        followUpDetail = (FollowUpDetailBean) getIntent().getSerializableExtra(KEY_SERVICE_PLAN);
        // A missing patient id reads as -1, and so does a missing origin. An origin of -1 matches
        // neither origin branch in savePlan, so such a plan is saved directly.
        personIdNo = getIntent().getIntExtra(KEY_PATIENT_ID, -1);
        fromMySys = getIntent().getIntExtra(KEY_FROM_MY_OR_SYS, -1);
        isFromMessage = getIntent().getBooleanExtra(KEY_FROM_MESSAGE, false);
        isOnlyRead = getIntent().getBooleanExtra(KEY_ONLY_READ, false);
        initView();
        initValue();
        initEvent();
        initRequest();
        rqDict();
        // For an existing plan the name is shown at once, while the rows are reloaded from the
        // server through rqDetail. The reloaded rows replace any rows the passed plan already
        // carried.
        if (followUpDetail != null) {
            // 修改
            commonTitle.setTitle("随访方案详情");
            etPlanName.setText(followUpDetail.getPlanName());
            rqDetail(followUpDetail.getFollowupId());
        } else {
            commonTitle.setTitle("新建随访方案");
        }
    }

    @Override
    protected void initView() {
        // The picker arrays are filled before any view is looked up, so every picker has its
        // choices ready.
        initDays();
        initHintDay();
        initFollowStartPeroid();
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
        etPlanName = (EditText) findViewById(R.id.et_plan_name);
        lvServicePlan = (NoScrollListView) findViewById(R.id.lv_service_plan);
        layoutAddPlan = (LinearLayout) findViewById(R.id.layout_add_plan);
        tvPlanDay = (TextView) findViewById(R.id.tv_plan_day);
        ivPlanAdd = (ImageView) findViewById(R.id.iv_plan_end);
        laySend = (RelativeLayout) findViewById(R.id.lay_send);
        tvSendTitle = (TextView) findViewById(R.id.tv_send_title);
        tvSendTime = (TextView) findViewById(R.id.tv_send_time);
        btnSend = (Button) findViewById(R.id.btn_send);
    }

    private boolean isOnlyRead;

    /**
     * Chat mode disables the name field, shows the send bar and defaults the send time to now. The
     * row list then starts from the passed plan's rows or from an empty list, so appending needs
     * no null check.
     */
    @Override
    protected void initValue() {
        if (isFromMessage) {// 从聊天中传过来的
            commonTitle.setTitle("查看计划详情");
            commonTitle.showRightLay(false);
            etPlanName.setEnabled(false);
            laySend.setVisibility(View.VISIBLE);
            // 只有不是仅用于查看的，才显示发送按钮
            if (!isOnlyRead) {
                btnSend.setVisibility(View.VISIBLE);
            }
            // Sets startTime to the current epoch milliseconds, so a send works without opening
            // the date picker.
            Date dt = new Date();
            startTime = dt.getTime();
            tvSendTime.setText(DateUtil.getFormatDate(startTime, "yyyy年MM月dd日"));
        }
        if (followUpDetail != null) {
            planContents = followUpDetail.getDetails();
        }
        if (planContents == null) {
            planContents = new ArrayList<>();
        }
        // For a new plan the rows are empty, so the add icon depends only on whether the start
        // period label has text.
        refreshAddImage();
        // The adapter calls these per row. addPlan does nothing here; rows are appended only
        // through layoutAddPlan's click handler.
        planClickListener = new NewServicePlanItemAdapter.PlanClickListener() {
            @Override
            public void choosePlanDay(int position) {
                choosePlanDate(position);
            }

            @Override
            public void choosePlanTheme(int position) {
                pickPosition = position;
                // If the dictionary is not loaded yet, the request is repeated, and needShow makes
                // its success callback open the popup for the remembered row.
                if (planHintLists != null && !planHintLists.isEmpty()) {
                    choosePlanSendHint(position);
                } else {
                    showProgressDialog("请稍等");
                    needShow = true;
                    rqDict();
                }
            }

            @Override
            public void addPlan(int position) {
            }

            @Override
            public void deletePlan(int position) {
                // After a removal the new last row decides canAddNew, which can re-enable or
                // disable the add icon.
                planContents.remove(position);
                notifyUI();
            }
        };
        newServicePlanItemAdapter = new NewServicePlanItemAdapter(getActivity(), planContents, isFromMessage);
        // In chat mode no listener is attached, so row taps reach none of these callbacks.
        if (!isFromMessage) {
            newServicePlanItemAdapter.setPlanClickListener(planClickListener);
        }
        lvServicePlan.setAdapter(newServicePlanItemAdapter);
    }

    private long startTime;

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                NewFollowPlanActivity.this.finish();
            }

            @Override
            public void onRightClick() {
                // In chat mode the id is blanked before savePlan serialises followUpDetail, so the
                // saved body carries an empty followupId.
                if (isFromMessage) {
                    followUpDetail.setFollowupId("");
                }
                savePlan();
            }
        });
        layoutAddPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row is appended only when canAddNew is true, and it takes the current start
                // period label as its followupStart.
                if (isFromMessage) {
                    ToastFactory.showToast(getActivity(), "聊天信息查看不支持修改");
                } else if (canAddNew) {
                    addPlan(tvPlanDay.getText().toString());
                }
            }
        });
        // Tapping the start period label opens the period popup, except in chat mode, where a
        // toast says editing is not supported.
        tvPlanDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFromMessage) {
                    ToastFactory.showToast(getActivity(), "聊天信息查看不支持修改");
                } else {
                    chooseFollowStartPeriod();
                }
            }
        });

        laySend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In read-only views the send date stays fixed.
                if (!isOnlyRead) {
                    chooseSendTime();
                }
            }
        });

        // 发送
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the plan by id together with the doctor, the patient and the chosen start
                // time in milliseconds. Nothing is posted when no plan was passed in.
                if (followUpDetail != null) {
                    JSONObject object = new JSONObject();
                    try {
                        // The two ids are sent as strings, while startTime goes as a number.
                        object.put("doctorIdNo", "" + mUserManager.getDoctorIdNo());
                        object.put("personIdNo", "" + personIdNo);
                        object.put("followupId", followUpDetail.getFollowupId());
                        object.put("startTime", startTime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    showProgressDialog("请稍等");
                    rq_send.post(object);
                }
            }
        });
    }


    /**
     * 选择开始时间
     */
    private void chooseSendTime() {
        // The picker always opens on today's date, not on the previously chosen startTime.
        Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        // Calendar months start at 0, so one is added to get the month number used in the date
        // string.
        month = cal.get(Calendar.MONTH) + 1;
        day = cal.get(Calendar.DAY_OF_MONTH);
        String sMonth;
        String sDay;
        // Month and day are zero-padded to two digits, e.g. month 3 and day 7 give "03" and "07",
        // so selectDate has the form yyyyMMdd.
        if (month < 10) {
            sMonth = "0" + month;
        } else {
            sMonth = "" + month;
        }

        if (day < 10) {
            sDay = "0" + day;
        } else {
            sDay = "" + day;
        }
        String selectDate = year + sMonth + sDay;
        final DatePickerPopWindow2 mPopWindow = new DatePickerPopWindow2(getActivity(), selectDate);
        // The window is dimmed to half alpha while the popup shows; onDismiss and both callbacks
        // set it back to 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        mPopWindow.showAtLocation((View) findViewById(R.id.layout_root), Gravity.BOTTOM, 0, 0);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        mPopWindow.setCallBack(new DatePickerPopWindow2.Callback() {
            @Override
            public void yes() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                mPopWindow.dismiss();
                // startTime becomes the picked date in epoch milliseconds, and the label shows it
                // in the year-month-day format.
                dateBean = mPopWindow.getCurrentTime();
                startTime = dateBean.getTime().getTime();
                tvSendTime.setText(DateUtil.getFormatDate(startTime, "yyyy年MM月dd日"));
            }

            @Override
            public void cancel() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                mPopWindow.dismiss();
            }
        });
    }

    /**
     * A new row starts with only its start period and send label set. Its interval and content
     * stay empty, so refreshAddImage disables adding until the user fills them.
     */
    private void addPlan(String title) {
        FollowUpDetailBean.DetailsBean content = new FollowUpDetailBean.DetailsBean();
        content.setFollowupStart(title);
        content.setLabel("向患者发送");
        planContents.add(content);
        notifyUI();
    }

    /**
     * The single path for user edits. It sets isChanged so savePlan knows the plan differs,
     * redraws the rows, and recomputes canAddNew from the last row.
     */
    private void notifyUI() {
        isChanged = true;
        newServicePlanItemAdapter.notifyDataSetChanged();
        refreshAddImage();
    }

    /**
     * Each proxy is created once in initRequest with the user's token, and its listener is fixed
     * there.
     */
    private JsonRequestProxy rq_save;
    // 发送类型字典
    private JsonRequestProxy rq_dict;
    // 方案详情
    private JsonRequestProxy rq_datil;
    // 复制随访
    private JsonRequestProxy rq_add;
    // 发送随访方案
    private JsonRequestProxy rq_send;

    private int personIdNo;
    // 1、从我的随访来 2 、从系统的来
    private int fromMySys;
    private boolean isUpate;
    private int sequenceNum;
    /**
     * Stays false until an edit goes through notifyUI or the plan name differs from the passed
     * plan's. savePlan uses it to stop or redirect unchanged saves.
     */
    private boolean isChanged = false;

    private boolean isFromMessage;

    /**
     * Each reply is read from its "result" field, where "success" means success, and otherwise
     * from its "message" field, which is shown in a toast with a fixed fallback text. Each
     * callback that handles a reply hides the progress dialog first.
     */
    @Override
    protected void initRequest() {
        rq_save = new JsonRequestProxy(getActivity(), FollowUpVisitURL.saveFollowup(mUserManager.getToken(getActivity())));
        rq_save.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {
            }

            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();
                Toast.makeText(getActivity(), StringUtil.isNull(erroMessage) ? "删除随访方案失败" : erroMessage, Toast
                        .LENGTH_SHORT).show();
            }

            @Override
            public void onResponseLocal(String response) {
            }

            @Override
            public void onResult(String response) {
                hideProgressDialog();
                // After a save, listeners get a RefreshPlan event and the caller gets RESULT_OK
                // with no data.
                if ("success".equals(mDataParser.getValue(response, "result", String.class))) {
                    setResult(RESULT_OK);
                    EventBus.getDefault().post(new RefreshPlan());
                    finish();
                } else {
                    String erroMessage = mDataParser.getValue(response, "message", String.class);
                    Toast.makeText(getActivity(), StringUtil.isNull(erroMessage) ? "保存方案失败" : erroMessage, Toast
                            .LENGTH_SHORT).show();
                }
            }
        });
        rq_dict = new JsonRequestProxy(getActivity(), FollowUpVisitURL.getSendType(mUserManager.getToken(getActivity())));
        rq_dict.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {
            }

            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();
            }


            @Override
            public void onResponseLocal(String response) {
            }

            @Override
            public void onResult(String response) {
                hideProgressDialog();
                if ("success".equals(mDataParser.getValue(response, "result", String.class))) {
                    String data = mDataParser.getValue(response, "data", String.class);
                    // The labels are rebuilt in dictionary order, so that planHintLists and
                    // sendTypeDicts share indexes.
                    sendTypeDicts = mDataParser.parseList(data, SendTypeDict.class);
                    if (sendTypeDicts != null) {
                        planHintLists.clear();
                        for (SendTypeDict sendTypeDict : sendTypeDicts) {
                            planHintLists.add(sendTypeDict.getLabel());
                        }
                        // needShow is cleared before the popup opens, so a later dictionary reply
                        // does not reopen it.
                        if (needShow) {
                            needShow = false;
                            choosePlanSendHint(pickPosition);
                        }
                    }
                } else {
                    String erroMessage = mDataParser.getValue(response, "message", String.class);
                    Toast.makeText(getActivity(), StringUtil.isNull(erroMessage) ? "获取列表失败，请重试" : erroMessage, Toast
                            .LENGTH_SHORT).show();
                }
            }
        });
        rq_datil = new JsonRequestProxy(getActivity(), FollowUpVisitURL.queryPlanDetail(mUserManager.getToken
                (getActivity())));
        rq_datil.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {
            }

            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();
                Toast.makeText(getActivity(), StringUtil.isNull(erroMessage) ? "获取列表失败，请重试" : erroMessage, Toast
                        .LENGTH_SHORT).show();
            }

            @Override
            public void onResponseLocal(String response) {
            }

            @Override
            public void onResult(String response) {
                hideProgressDialog();
                if ("success".equals(mDataParser.getValue(response, "result", String.class))) {
                    String data = mDataParser.getValue(response, "data", String.class);
                    // The parsed rows replace planContents as a new list object. The first row's
                    // start period is shown as the plan's start period, because
                    // chooseFollowStartPeriod writes one period into every row.
                    planContents = mDataParser.parseList(data, FollowUpDetailBean.DetailsBean.class);
                    if (planContents != null && planContents.size() > 0) {
                        tvPlanDay.setText(planContents.get(0).getFollowupStart());
                        if (isFromMessage) {
                            tvSendTitle.setText(planContents.get(0).getFollowupStart());
                        }
                    }
                    // The old adapter still wraps the earlier list, so a new one is built on the
                    // parsed rows and attached with the same listener rule as in initValue.
                    newServicePlanItemAdapter = new NewServicePlanItemAdapter(getActivity(), planContents,
                            isFromMessage);
                    if (!isFromMessage) {
                        newServicePlanItemAdapter.setPlanClickListener(planClickListener);
                    }
                    lvServicePlan.setAdapter(newServicePlanItemAdapter);
                    newServicePlanItemAdapter.notifyDataSetChanged();
                    // Calling refreshAddImage instead of notifyUI keeps isChanged false, so a
                    // freshly loaded plan counts as unedited.
                    refreshAddImage();
                } else {
                    String erroMessage = mDataParser.getValue(response, "message", String.class);
                    Toast.makeText(getActivity(), StringUtil.isNull(erroMessage) ? "获取列表失败，请重试" : erroMessage, Toast
                            .LENGTH_SHORT).show();
                }
            }
        });
        rq_add = new JsonRequestProxy(getActivity(), FollowUpVisitURL.addSysPlanToMine(mUserManager.getToken
                (getActivity())));
        rq_add.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {
            }

            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();
                Toast.makeText(getActivity(), StringUtil.isNull(erroMessage) ? "添加随访方案失败" : erroMessage, Toast
                        .LENGTH_SHORT).show();
            }

            @Override
            public void onResponseLocal(String response) {
            }

            @Override
            public void onResult(String response) {
                hideProgressDialog();
                // A successful copy of a system plan sets no result; it only broadcasts
                // RefreshPlan, shows a toast and closes.
                if ("success".equals(mDataParser.getValue(response, "result", String.class))) {
                    EventBus.getDefault().post(new RefreshPlan());
                    Toast.makeText(getActivity(), "添加随访方案成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    String erroMessage = mDataParser.getValue(response, "message", String.class);
                    Toast.makeText(getActivity(), StringUtil.isNull(erroMessage) ? "添加随访方案失败" : erroMessage, Toast
                            .LENGTH_SHORT).show();
                }
            }
        });

        rq_send = new JsonRequestProxy(getActivity(), FollowUpVisitURL.sendFollowUp(mUserManager.getToken
                (getActivity())));
        rq_send.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {
            }

            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();
                Toast.makeText(getActivity(), StringUtil.isNull(erroMessage) ? "网络异常，请重试" : erroMessage, Toast
                        .LENGTH_SHORT).show();
            }

            @Override
            public void onResponseLocal(String response) {
            }

            @Override
            public void onResult(String response) {
                hideProgressDialog();
                if ("success".equals(mDataParser.getValue(response, "result", String.class))) {
                    // 返回值
                    Intent intent = new Intent();
                    // The caller receives the plan id under both "ID" and "content" (as text), an
                    // empty "URL", and the plan name as "title".
                    intent.putExtra("ID", followUpDetail.getFollowupId());
                    intent.putExtra("URL", "");
                    intent.putExtra("content", followUpDetail.getFollowupId() + "");
                    intent.putExtra("title", followUpDetail.getPlanName());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    String erroMessage = mDataParser.getValue(response, "message", String.class);
                    Toast.makeText(getActivity(), StringUtil.isNull(erroMessage) ? "添加随访方案失败" : erroMessage, Toast
                            .LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The checks run in order: a name is required; canAddNew must be true, meaning a start period
     * is chosen and the last row has both interval and content; at least one row must exist. Only
     * then does the origin decide between saving, copying and stopping.
     */
    private void savePlan() {
        String planName = etPlanName.getText().toString();
        // A rename counts as a change even when no row was touched; this check runs before
        // validation, so it applies on every tap.
        if (followUpDetail != null && !followUpDetail.getPlanName().equals(planName)) {
            isChanged = true;
        }
        if (StringUtil.isNull(planName)) {
            ToastFactory.showToast(getActivity(), "请填写方案名称");
        } else if (!canAddNew) {
            ToastFactory.showToast(getActivity(), "请完善方案内容");
        } else if (planContents == null || planContents.size() < 1) {
            ToastFactory.showToast(getActivity(), "请添加方案内容");
        } else {
            // Origin 1 is the doctor's own plan: if it is unchanged, nothing is sent. Origin 2 is
            // a system plan: unchanged, it is copied through rq_add; changed, it is saved without
            // ids.
            if (fromMySys == 1) {

                if (!isChanged) {
                    ToastFactory.showToast(getActivity(), "您没有对改方案进行修改，无需保存");
                    return;
                }

            } else if (fromMySys == 2) {
                if (!isChanged) {
                    // Any earlier copy request on this proxy is cancelled before a new one is
                    // posted.
                    rq_add.cancel();
                    showProgressDialog("请稍等");
                    JSONObject object = new JSONObject();
                    try {
                        object.put("followupId", followUpDetail.getFollowupId());
                        object.put("doctorIdNo", mUserManager.getDoctorIdNo());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    rq_add.post(object);
                    return;
                } else {
                    // 自己创建的
                    followUpDetail.setFollowupId(null);
                    // The row ids are cleared too, so no row in the body carries an id from the
                    // system plan.
                    for (int i = 0; i < planContents.size(); i++) {
                        planContents.get(i).setFollowupDetailId(null);
                    }
                }
            }
            // A new plan has no bean yet, so the name, the doctor id and the rows go into a fresh
            // one.
            if (followUpDetail == null) {
                followUpDetail = new FollowUpDetailBean();
            }
            followUpDetail.setPlanName(planName);
            followUpDetail.setDoctorIdNo(mUserManager.getDoctorIdNo());
            followUpDetail.setDetails(planContents);
            // The whole bean, rows included, is sent in its Gson JSON form, unlike the other
            // requests, which post hand-built JSONObjects.
            Gson gson = new Gson();
            showProgressDialog("请稍等");
            rq_save.post(gson.toJson(followUpDetail));
        }
    }

    /**
     * Issued as a GET with no body. choosePlanTheme may repeat it while the labels are still
     * empty.
     */
    private void rqDict() {
        rq_dict.get();
    }

    /**
     * The progress dialog opened here is hidden by rq_datil's result or error callback.
     */
    private void rqDetail(String followupId) {
        showProgressDialog("请稍等");
        JSONObject object = new JSONObject();
        try {
            object.put("followupId", followupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        rq_datil.post(object);
    }

    /**
     * Dictionary entries parsed from rq_dict; the send-type popup reads getValue and getRemarks
     * from the entry at the picked index.
     */
    private List<SendTypeDict> sendTypeDicts;
    private NewServicePlanItemAdapter.PlanClickListener planClickListener;

    /**
     * Fills nums with "1" through "50", the interval counts offered by the day dialog; index i
     * holds i + 1.
     */
    private void initDays() {
        nums = new String[50];
        for (int i = 0; i < nums.length; i++) {
            String num = "" + (i + 1);
            nums[i] = num;
        }
    }

    /**
     * Builds seven strings of the form 提前N天, for N from 1 to 7.
     */
    private void initHintDay() {
        hintDays = new String[7];
        for (int i = 0; i < hintDays.length; i++) {
            String day = "提前" + (i + 1) + "天";
            hintDays[i] = day;
        }
    }

    /**
     * Sets eight start periods. Arrays.asList makes periodLists a fixed-size list backed by the
     * array, so it can be read but not grown.
     */
    private void initFollowStartPeroid() {
        followStartPeriods = new String[]{"就诊", "首次治疗", "治疗结束", "出院", "手术", "末次月经", "预产期", "出生",};
        periodLists = Arrays.asList(followStartPeriods);
    }

    /**
     * Decides whether a new row may be added. With no rows, a start period must be chosen; with
     * rows, the last row must have both an interval and content. Each branch sets the icon and
     * canAddNew together.
     */
    private void refreshAddImage() {
        if (planContents == null || planContents.size() == 0) {
            if (StringUtil.isNull(tvPlanDay.getText().toString())) {
                ivPlanAdd.setImageResource(R.drawable.p_plan_end_gray);
                canAddNew = false;
            } else {
                ivPlanAdd.setImageResource(R.drawable.p_plan_end);
                canAddNew = true;
            }
        } else {
            if (planContents != null && planContents.size() > 0) {
                // Only the last row is checked; earlier rows are not inspected here.
                FollowUpDetailBean.DetailsBean detailsBean = planContents.get(planContents.size() - 1);
                if (StringUtil.isNull(detailsBean.getTimeInterval())
                        || StringUtil.isNull(detailsBean.getContent())) {
                    ivPlanAdd.setImageResource(R.drawable.p_plan_end_gray);
                    canAddNew = false;
                } else {
                    ivPlanAdd.setImageResource(R.drawable.p_plan_end);
                    canAddNew = true;
                }
            }
        }
    }

    /**
     * The dialog returns two indexes, one into nums and one into unites.
     */
    private void choosePlanDate(final int position) {
        ChooseServicePlanDayDialog dayDialog = new ChooseServicePlanDayDialog(getActivity(), R.style.dialog_warn, nums,
                unites);
        dayDialog.setOnDataChangedListener(new ChooseServicePlanDayDialog.OnDataChangedListener() {
            @Override
            public void onDataChanged(int index1, int index2) {
                // E.g. index1 2 and index2 1 give the row at position the interval "3" with the
                // unit "周".
                String day = nums[index1];
                String unite = unites[index2];
                planContents.get(position).setTimeInterval(day);
                planContents.get(position).setIntervalUnits(unite);
                notifyUI();
            }
        });
        dayDialog.show();
    }

    /**
     * Shows the dictionary labels; the picked index is looked up in sendTypeDicts, which relies on
     * both lists sharing the same order.
     */
    private void choosePlanSendHint(final int position) {
        TypePopWindow<String> typePopWindow = new TypePopWindow<>(this);
        typePopWindow.setData(planHintLists);
        typePopWindow.setTitle("向患者发送");
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        typePopWindow.showAtLocation((View) findViewById(R.id.layout_root), Gravity.BOTTOM, 0, 0);
        typePopWindow.setOnPickListener(new TypePopWindow.OnPickListener() {
            @Override
            public void onPick(int pickPosition) {
                // This pickPosition parameter shadows the field. Here it is the dictionary index,
                // while the field still holds the row index that onActivityResult will update.
                String valueType = sendTypeDicts.get(pickPosition).getValue();
                // 健康教育、问卷跳转到对应的选择页面，其他情况直接赋值即可。
                if ("5".equals(valueType)) {
                    // Send types "5" and "6" open a screen to pick an item. The row stays
                    // unchanged until onActivityResult writes that screen's result.
                    Intent intent = new Intent(getActivity(), HealthEducationActivity.class);
                    intent.putExtra("key_is_from_followup", true);
                    startActivityForResult(intent, CHOOSE_HEALTHEDUCATION);
                } else if ("6".equals(valueType)) {
                    Intent intent = new Intent(getActivity(), MyQuestionnaireActivity.class);
                    intent.putExtra("key_is_from_followup", true);
                    startActivityForResult(intent, CHOOSE_QUESTIONNAIRE);
                } else {
                    // Other send types take their content text from the dictionary entry's
                    // remarks.
                    planContents.get(position).setSendType(valueType);
                    planContents.get(position).setContent(sendTypeDicts.get(pickPosition).getRemarks());
                    notifyUI();
                }
            }
        });
        typePopWindow.setDisplayer(new TypePopWindow.Displayer() {
            @Override
            public CharSequence display(int position) {
                return planHintLists.get(position);
            }
        });
        typePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * The start period is shared by all rows, so choosing one updates the label and every existing
     * row.
     */
    private void chooseFollowStartPeriod() {
        TypePopWindow<String> typePopWindow = new TypePopWindow<>(this);
        typePopWindow.setData(periodLists);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        typePopWindow.showAtLocation((View) findViewById(R.id.layout_root), Gravity.BOTTOM, 0, 0);
        typePopWindow.setOnPickListener(new TypePopWindow.OnPickListener() {
            @Override
            public void onPick(int position) {
                // Returns early only when the label already shows the picked period, e.g. label 出院
                // and pick 出院, so reselecting does not mark the plan changed. An empty label or a
                // different period carries on.
                if (!(StringUtil.isNull(tvPlanDay.getText().toString())
                        || !tvPlanDay.getText().toString().equals(periodLists.get(position)))) {
                    return;
                }
                tvPlanDay.setText(periodLists.get(position));
                // Every existing row is rewritten to the new period; rows added later take it from
                // the label in addPlan.
                if (planContents != null && planContents.size() > 0) {
                    for (int i = 0; i < planContents.size(); i++) {
                        planContents.get(i).setFollowupStart(periodLists.get(position));
                    }
                }
                notifyUI();
            }
        });
        typePopWindow.setDisplayer(new TypePopWindow.Displayer() {
            @Override
            public CharSequence display(int position) {
                return periodLists.get(position);
            }
        });

        typePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Results apply only with RESULT_OK, and they go to the row at the field pickPosition, set
     * when the send-type popup opened.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_HEALTHEDUCATION:
                    Education.MyAndSysEducation education = (Education.MyAndSysEducation) data.getSerializableExtra
                            ("education");
                    // The education row stores send type "5", the education name as content, and
                    // its id in healthEducation.
                    planContents.get(pickPosition).setSendType("5");
                    planContents.get(pickPosition).setContent(education.getPropagandaEducationName());
                    planContents.get(pickPosition).setHealthEducation(education.getPropagandaEducationIdNo());
                    notifyUI();
                    break;
                case CHOOSE_QUESTIONNAIRE:
                    // The questionnaire row stores send type "6", its name as content, and its id
                    // as text in questionnaires; the detail URL for that id is logged.
                    Question question = (Question) data.getSerializableExtra("question");
                    planContents.get(pickPosition).setContent(question.getQuestionnairesName());
                    planContents.get(pickPosition).setSendType("6");
                    planContents.get(pickPosition).setQuestionnaires("" + question.getQuestionnairesId());
                    Log.e("WR Q", QuestionUrl.queryQuestionDetailInfo(question.getQuestionnairesId()));
                    notifyUI();
                    break;
            }

        }
    }

    /**
     * Cancels the save and dictionary requests and undoes the EventBus registration made in
     * onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rq_save != null) {
            rq_save.cancel();
        }
        if (rq_dict != null) {
            rq_dict.cancel();
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshPlan refreshPlan) {
    }
}

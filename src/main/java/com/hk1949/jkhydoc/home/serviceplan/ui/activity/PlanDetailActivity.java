/*
 * Shows and edits the rows of a follow-up service plan. It works either from a template passed in
 * the intent, or from a created plan record fetched by id. onCreate checks the launch extras,
 * builds the picker arrays, views, a default record and the list adapter, wires the listeners, and
 * then runs one of two queries to fill planContents. Row dialogs and header toggles edit
 * planContents and servicePlanCreate in place. The title's right button asks for a plan name, and
 * confirming it sends one of three save requests. On success, each request posts a refresh event
 * and finishes.
 */
package com.hk1949.jkhydoc.home.serviceplan.ui.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.event.RefreshCreatePlanRecord;
import com.hk1949.jkhydoc.event.RefreshPlan;
import com.hk1949.jkhydoc.home.serviceplan.business.request.ServicePlanRequester;
import com.hk1949.jkhydoc.home.serviceplan.business.response.OnGetPlanByCreateIdListener;
import com.hk1949.jkhydoc.home.serviceplan.business.response.OnGetServiceDetailPlanListener;
import com.hk1949.jkhydoc.home.serviceplan.business.response.OnSaveCreatedPlanRecordListener;
import com.hk1949.jkhydoc.home.serviceplan.business.response.OnSavePlanContentListener;
import com.hk1949.jkhydoc.home.serviceplan.business.response.OnUpdateCreatedPlanRecordListener;
import com.hk1949.jkhydoc.home.serviceplan.data.model.FollowUpVisitBean;
import com.hk1949.jkhydoc.home.serviceplan.data.model.PlanContent;
import com.hk1949.jkhydoc.home.serviceplan.data.model.ServicePlanCreate;
import com.hk1949.jkhydoc.home.serviceplan.ui.adapter.ServicePlanDetailItemAdapter;
import com.hk1949.jkhydoc.utils.DateUtil;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.ChooseServicePlanDayDialog;
import com.hk1949.jkhydoc.widget.ChooseSingleDialog;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.InputTextDialog;
import com.hk1949.jkhydoc.widget.MyDatePickerDialog;
import com.hk1949.jkhydoc.widget.TypePopWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Relies on the inherited mUserManager for the token sent with every request, and on getActivity()
 * as the context for toasts and dialogs.
 */
public class PlanDetailActivity extends BaseActivity {

    private CommonTitle commonTitle;
    private TextView tvPlanName, tvUseCount, tvHospitalName;
    private ListView lvServicePlan;
    private LinearLayout layoutSettingRemind;
    private RelativeLayout rlRemindDoctor, rlRemindPatient, layoutRemindTime, rlVisibleToPatient, layoutFirstDate;
    private ToggleButton btnRemindDoctor, btnRemindPatient, btnVisibleToPatient;


    private TextView tvSettingTime, tvFirstDate;

    private ServicePlanDetailItemAdapter mServicePlanDetailItemAdapter;

    /**
     * Unit labels for the duration picker; the picker's second index maps straight into this array
     * and the chosen label is stored as the row's lastType, so order matters.
     */
    private String[] unites = {"天", "周", "月", "年"};
    /**
     * Remind-type options; the chosen string itself, not its index, is stored on the row.
     */
    private String[] planHints = {"复诊提醒", "用药提醒", "监测提醒", "换药提醒"};
    /**
     * Filled by initDays with "1".."13"; picker index i therefore means a count of i + 1, e.g.
     * index 3 gives "4" and lastDays 4.
     */
    private String[] nums = new String[13];
    /**
     * Filled by initHintDay with seven labels for 1 to 7 days; chooseRemindDate parses the number
     * back out of the chosen label, so every label holds a single digit.
     */
    private String[] hintDays = new String[7];

    /**
     * Backs periodLists, which feeds the popup in chooseFollowStartPeriod.
     */
    private String[] followStartPeriods = {"就诊", "首次治疗", "治疗结束", "出院", "手术", "末次月经", "预产期", "出生"};

    /**
     * Built with Arrays.asList, so it is a fixed-size view over followStartPeriods and add or
     * remove would throw.
     */
    private List<String> periodLists;

    /**
     * Template from the intent; when non-null it selects the template path (queryPlanContentById,
     * savePlanContent) and gives initValue its defaults.
     */
    private FollowUpVisitBean plan;

    private ServicePlanRequester servicePlanRequester;

    /**
     * Rows shown in the list and sent by every save path; filled by whichever query runs and then
     * edited by the row dialogs and add/delete actions.
     */
    private List<PlanContent> planContents = new ArrayList<>();

    /**
     * Record returned by queryCreatedPlanById; null until that call succeeds, and while both it
     * and plan are null the title's save button does nothing.
     */
    private ServicePlanCreate planCreate;

    /**
     * Created-record id from the intent, 0 when absent; updatePlanCreate also writes it into the
     * record so the update targets it.
     */
    private int servicePlanCreateId;

    /**
     * Sequence number given to the next added row; e.g. if the last loaded row has 5, the next two
     * added rows get 6 and 7, and deleting a row never lowers it.
     */
    private int sequenceNum;

    /**
     * The record that toggles, pickers and saves write to; a new default object from initValue,
     * replaced by planCreate once a fetched record arrives.
     */
    private ServicePlanCreate servicePlanCreate;

    /**
     * isFromMessage shows the remind settings and routes saves to the created-record requests;
     * isUpate then chooses update over create.
     */
    private boolean isFromMessage, isUpate;
    /**
     * Becomes the target of a new record via setTargetId in initValue; must be non-zero for an
     * id-only launch.
     */
    private int patientId;

    /**
     * Intent extra names read by getAndVerifyLaunchParams; callers must launch with these keys.
     */
    public static final String KEY_SERVICE_PLAN = "key_service_plan";
    public static final String KEY_CREATE_PLAN_ID = "key_create_plan_id";
    public static final String KEY_FROM_MESSAGE = "key_from_message";
    public static final String KEY_IS_UPDATE = "key_is_update";
    public static final String KEY_PATIENT_ID = "key_patient_id";

    /**
     * Reads all five extras into fields, then accepts a launch that has a template, whatever else
     * is set, or else the full id-only set. Example: id 12, from-message true, update true,
     * patient 0 returns false, so onCreate toasts and finishes.
     */
    @Override
    protected boolean getAndVerifyLaunchParams() {
        plan = (FollowUpVisitBean) getIntent().getSerializableExtra(KEY_SERVICE_PLAN);
        servicePlanCreateId = getIntent().getIntExtra(KEY_CREATE_PLAN_ID, 0);
        isFromMessage = getIntent().getBooleanExtra(KEY_FROM_MESSAGE, false);
        isUpate = getIntent().getBooleanExtra(KEY_IS_UPDATE, false);
        patientId = getIntent().getIntExtra(KEY_PATIENT_ID, 0);
        return plan != null || (servicePlanCreateId != 0 && isFromMessage && isUpate && patientId != 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_detail);
        // The init order matters. initView binds the fields that initValue fills. initValue
        // creates the adapter that initEvent attaches its row listener to. initRequest creates the
        // requester before either query uses it.
        if (getAndVerifyLaunchParams()) {
            initDays();
            initHintDay();
            initFollowStartPeroid();
            initView();
            initValue();
            initEvent();
            initRequest();
            // When both a template and a record id arrive, the template path wins and the id is
            // not queried.
            if (plan != null) {
                queryPlanContentById();
            } else if (servicePlanCreateId != 0) {
                queryCreatedPlanById();
            }
        } else {
            // None of the init steps ran on this path, so servicePlanRequester stays null;
            // onDestroy checks for that.
            Toast.makeText(getActivity(), "传递参数不合法", Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
        tvPlanName = (TextView) findViewById(R.id.tv_plan_name);
        tvHospitalName = (TextView) findViewById(R.id.tv_hospital_name);
        tvUseCount = (TextView) findViewById(R.id.tv_use_count);
        lvServicePlan = (ListView) findViewById(R.id.lv_service_plan);
        layoutSettingRemind = (LinearLayout) findViewById(R.id.layout_setting_remind);
        rlRemindDoctor = (RelativeLayout) findViewById(R.id.rl_remind_doctor);
        rlRemindPatient = (RelativeLayout) findViewById(R.id.rl_remind_patient);
        layoutRemindTime = (RelativeLayout) findViewById(R.id.layout_remind_time);
        rlVisibleToPatient = (RelativeLayout) findViewById(R.id.rl_visible_to_patient);
        layoutFirstDate = (RelativeLayout) findViewById(R.id.layout_first_date);

        btnRemindDoctor = (ToggleButton) findViewById(R.id.btn_remind_doctor);
        btnRemindPatient = (ToggleButton) findViewById(R.id.btn_remind_patient);
        btnVisibleToPatient = (ToggleButton) findViewById(R.id.btn_visible_to_patient);
        tvSettingTime = (TextView) findViewById(R.id.tv_setting_time);
        tvFirstDate = (TextView) findViewById(R.id.tv_first_date);
    }

    @Override
    protected void initValue() {
        // A fresh record is always made, but defaults are set only for a template. Both reminders
        // are on ("1"), it is hidden from the patient ("0"), the first date is now, the advance is
        // 1 day, and the target is patientId.
        servicePlanCreate = new ServicePlanCreate();
        if (plan != null) {
            Logger.e("dev cccccccccccccccccccc 1");
            tvPlanName.setText(plan.getPlanName());
            servicePlanCreate.setCreateName(plan.getPlanName());
            servicePlanCreate.setServicePlanId(plan.getFollowupId());
            servicePlanCreate.setRemindMe("1");
            servicePlanCreate.setRemindPatient("1");
            servicePlanCreate.setPatientVisible("0");
            servicePlanCreate.setFirstDate(System.currentTimeMillis());
            servicePlanCreate.setAdvanceTime(1);
            servicePlanCreate.setTargetId(patientId);
            tvFirstDate.setText(DateUtil.getFormatDate(servicePlanCreate.getFirstDate(), "yyyy-MM-dd"));
        }
        // The remind-settings block and the "complete" label appear only for the from-message
        // flow; otherwise the screen edits the template and its button saves it.
        if (isFromMessage) {
            layoutSettingRemind.setVisibility(View.VISIBLE);
            commonTitle.setTitle("添加计划");
            commonTitle.setRightStr("完成");
        } else {
            layoutSettingRemind.setVisibility(View.GONE);
            commonTitle.setTitle("随访方案详情");
            commonTitle.setRightStr("保存");
        }
        Logger.e("dev vvvvvvvvvvvvvvvvvvvvv 111", " firstDate value:" + servicePlanCreate.getFirstDate() + " date value:" + DateUtil.getFormatDate(servicePlanCreate.getFirstDate(), "yyyy-MM-dd"));
        // The adapter keeps this list instance and this ServicePlanCreate (a fetched record gets
        // its own adapter in initCreatePlanInfo). planContents must therefore be changed in place
        // (clear/addAll/add/remove) and never reassigned.
        mServicePlanDetailItemAdapter = new ServicePlanDetailItemAdapter(getActivity(), planContents, servicePlanCreate, isFromMessage);
        lvServicePlan.setAdapter(mServicePlanDetailItemAdapter);
    }

    /**
     * Runs from queryCreatedPlanById after planContents has been refilled. It copies the fetched
     * record's name, advance days, first date and three flags into the header. Calling setChecked
     * here fires the toggle listeners. Because servicePlanCreate already points at planCreate,
     * they write the same "1"/"0" values back into it.
     */
    private void initCreatePlanInfo() {
        tvPlanName.setText(planCreate.getCreateName());
        // From here on, saves and toggles write into the fetched record; the rows are drawn from it
        // too, by a new adapter that keeps the row listener.
        servicePlanCreate = planCreate;
        ServicePlanDetailItemAdapter.PlanClickListener rowListener = mServicePlanDetailItemAdapter.planClickListener;
        mServicePlanDetailItemAdapter = new ServicePlanDetailItemAdapter(getActivity(), planContents, servicePlanCreate, isFromMessage);
        mServicePlanDetailItemAdapter.setPlanClickListener(rowListener);
        lvServicePlan.setAdapter(mServicePlanDetailItemAdapter);
        // Uses the same label form as hintDays, so the text chooseRemindDate parses and the text
        // shown here agree.
        tvSettingTime.setText("提前" + servicePlanCreate.getAdvanceTime() + "天");
        Logger.e("dev ddd U_U_U_U_U_U_U_U", " firstDate value:" + servicePlanCreate.getFirstDate() + " date value:" + DateUtil.getFormatDate(planCreate.getFirstDate(), "yyyy-MM-dd"));
        tvFirstDate.setText(DateUtil.getFormatDate(servicePlanCreate.getFirstDate(), "yyyy-MM-dd"));
        if (planCreate.isRemindDoctor()) {
            btnRemindDoctor.setChecked(true);
        } else {
            btnRemindDoctor.setChecked(false);
        }
        if (planCreate.isRemindPatinet()) {
            btnRemindPatient.setChecked(true);
        } else {
            btnRemindPatient.setChecked(false);
        }
        if (planCreate.isVisibleToPatient()) {
            btnVisibleToPatient.setChecked(true);
        } else {
            btnVisibleToPatient.setChecked(false);
        }
    }

    @Override
    protected void initEvent() {

        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {

            public void onLeftClick() {
                finish();
            }

            // Stays inert until a template or fetched record exists, e.g. while the fetch is
            // pending; otherwise opens the name dialog, and the actual save waits for its
            // confirmation.
            public void onRightClick() {
                if (plan == null && planCreate == null) {
                    return;
                }
                showTextDialog(tvPlanName, plan != null ? plan.getPlanName() : planCreate.getCreateName());
            }
        });

        mServicePlanDetailItemAdapter.setPlanClickListener(new ServicePlanDetailItemAdapter.PlanClickListener() {
            public void choosePlanDay(final int position) {
                choosePlanDate(position);
            }

            public void chooseFollowStart(int position) {
            }

            public void choosePlanTheme(final int position) {
                choosePlanSendHint(position);
            }

            // The new row copies servicePlanId from the tapped row but is appended at the end of
            // the list, not after position. Its defaults are 4 of unites[1], with planHints[1] as
            // the remind type.
            public void addPlan(int position) {
                Toast.makeText(getActivity(), "添加计划", Toast.LENGTH_SHORT).show();
                PlanContent planContent = new PlanContent();
                planContent.setServicePlanId(planContents.get(position).getServicePlanId());
                planContent.setLastDays(4);
                planContent.setLastType("周");
                planContent.setRemindType("用药提醒");
                // sequenceNum continues from the last loaded row in both paths.
                sequenceNum += 1;
                planContent.setSequenceNumber(sequenceNum);
                planContents.add(planContent);
                mServicePlanDetailItemAdapter.notifyDataSetChanged();
            }

            // Removes by list position; the remaining rows keep their sequence numbers, so gaps
            // can appear.
            public void deletePlan(int position) {
                Toast.makeText(getActivity(), "删除计划", Toast.LENGTH_SHORT).show();
                planContents.remove(position);
                mServicePlanDetailItemAdapter.notifyDataSetChanged();
            }
        });

        // Each toggle forwards its new state to a helper that stores "1" or "0" on
        // servicePlanCreate.
        btnRemindDoctor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                remindDoctor(isChecked);
            }
        });

        btnRemindPatient.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                remindPatient(isChecked);
            }
        });

        btnVisibleToPatient.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isVisiblePatient(isChecked);
            }
        });

        layoutRemindTime.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                chooseRemindDate();
            }
        });

        layoutFirstDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                chooseFirstDate();
            }
        });
    }

    @Override
    protected void initRequest() {
        servicePlanRequester = new ServicePlanRequester();
    }

    private void queryPlanContentById() {
        // Template path: replaces the rows in place so the adapter's list reference stays valid,
        // then continues sequenceNum from the last row. An empty result only shows a toast.
        servicePlanRequester.queryPlanContentByPlanId(plan.getFollowupId(), mUserManager.getToken(getActivity()), new OnGetServiceDetailPlanListener() {

            public void onGetServiceDetailPlanSuccess(List<PlanContent> planss) {
                planContents.clear();
                planContents.addAll(planss);
                if (planContents.isEmpty()) {
                    Toast.makeText(getActivity(), "未查询到服务计划内容", Toast.LENGTH_SHORT).show();
                } else {
                    sequenceNum = planContents.get(planContents.size() - 1).getSequenceNumber();
                    mServicePlanDetailItemAdapter.notifyDataSetChanged();
                }
            }

            public void onGetServiceDetailFail(Exception e) {
                // Falls back to a fixed message when StringUtil.isNull reports the exception
                // message empty; the same pattern is used by every failure callback below.
                Toast.makeText(getActivity(), StringUtil.isNull(e.getMessage()) ? "查询服务计划内容失败" : e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void queryCreatedPlanById() {
        // Record path: the rows and sequenceNum are set before initCreatePlanInfo, because that
        // method builds a new adapter over this same list and the record.
        servicePlanRequester.queryPlanByCreatedId(servicePlanCreateId, mUserManager.getToken(getActivity()), new OnGetPlanByCreateIdListener() {

            public void onGetPlanByCreateIdSuccess(ServicePlanCreate servicePlanCreates) {
                planCreate = servicePlanCreates;
                planContents.clear();
                planContents.addAll(planCreate.getServicePlanContent());
                if (!planContents.isEmpty()) {
                    sequenceNum = planContents.get(planContents.size() - 1).getSequenceNumber();
                }
                initCreatePlanInfo();
                // Refers to the adapter just created in initCreatePlanInfo, not the one from
                // initValue.
                mServicePlanDetailItemAdapter.notifyDataSetChanged();
            }

            public void onGetPlanByCreateIdFail(Exception e) {
                Toast.makeText(getActivity(), StringUtil.isNull(e.getMessage()) ? "查询创建服务计划详情失败" : e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Template save: stamps the entered name onto every row, then sends the whole list. Success
     * posts RefreshPlan and closes the screen. Failure leaves the screen open with the names
     * already stamped, so a retry resends them.
     */
    private void savePlanContent(String planTheme) {
        for (PlanContent planContent : planContents) {
            planContent.setServicePlanName(planTheme);
        }
        if (!planContents.isEmpty()) {
            Logger.e("dev PPP_PPP", " name value:" + planContents.get(0).getServicePlanName());
        }
        servicePlanRequester.savePlanContent(planContents, mUserManager.getToken(getActivity()), new OnSavePlanContentListener() {

            public void onSavePlanContentSuccess(List<PlanContent> serviceplans) {
                Toast.makeText(getActivity(), "保存服务计划成功", Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new RefreshPlan());
                finish();
            }

            public void onSavePlanContentFail(Exception e) {
                Toast.makeText(getActivity(), StringUtil.isNull(e.getMessage()) ? "保存服务计划失败" : e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Creates a new record: attaches the current row list and the entered name; success posts
     * RefreshCreatePlanRecord and closes.
     */
    private void savePlanCreate(String planTheme) {
        servicePlanCreate.setServicePlanContent(planContents);
        servicePlanCreate.setCreateName(planTheme);
        servicePlanRequester.savePlanCreate(servicePlanCreate, mUserManager.getToken(getActivity()), new OnSaveCreatedPlanRecordListener() {

            public void onSaveRemindPlanSuccess(ServicePlanCreate servicePlanCreates) {
                Toast.makeText(getActivity(), "保存提醒计划成功", Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new RefreshCreatePlanRecord());
                finish();
            }

            public void onSaveRemindPlanFail(Exception e) {
                Toast.makeText(getActivity(), StringUtil.isNull(e.getMessage()) ? "保存提醒计划失败" : e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same as savePlanCreate but also sets the intent's record id, so the request updates that
     * record instead of creating one.
     */
    private void updatePlanCreate(String planTheme) {
        servicePlanCreate.setServicePlanContent(planContents);
        servicePlanCreate.setCreateName(planTheme);
        servicePlanCreate.setServicePlanCreateId(servicePlanCreateId);
        servicePlanRequester.updatePlanCreate(servicePlanCreate, mUserManager.getToken(getActivity()), new OnUpdateCreatedPlanRecordListener() {

            public void onUpdateCreatedPlanRecordSuccess(ServicePlanCreate servicePlanCreates) {
                Toast.makeText(getActivity(), "更新提醒计划成功", Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new RefreshCreatePlanRecord());
                finish();
            }

            public void onUpdateCreatedPlanRecordFail(Exception e) {
                Toast.makeText(getActivity(), StringUtil.isNull(e.getMessage()) ? "更新提醒计划失败" : e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fills nums with "1" to "13" for the duration picker's count column.
     */
    private void initDays() {
        for (int i = 0; i < 13; i++) {
            String num = "" + (i + 1);
            nums[i] = num;
        }
    }

    /**
     * Builds one label per day count 1 to 7, in the same form initCreatePlanInfo uses for the
     * advance label.
     */
    private void initHintDay() {
        for (int i = 0; i < 7; i++) {
            String day = "提前" + (i + 1) + "天";
            hintDays[i] = day;
        }

    }

    private void initFollowStartPeroid() {
        periodLists = Arrays.asList(followStartPeriods);
    }

    /**
     * The dialog reports two indices into nums and unites. E.g. index1 2 and index2 1 store
     * lastDays 3 and lastType unites[1] on the row at position, then redraw the list.
     */
    private void choosePlanDate(final int position) {
        final ChooseServicePlanDayDialog dayDialog = new ChooseServicePlanDayDialog(getActivity(), R.style.dialog_warn, nums, unites);
        dayDialog.setOnDataChangedListener(new ChooseServicePlanDayDialog.OnDataChangedListener() {

            public void onDataChanged(int index1, int index2) {
                String day = nums[index1];
                String unite = unites[index2];
                planContents.get(position).setLastDays(Integer.parseInt(day));
                planContents.get(position).setLastType(unite);
                mServicePlanDetailItemAdapter.notifyDataSetChanged();
            }
        });
        dayDialog.show();
    }

    /**
     * Stores the chosen hint string as the row's remind type and redraws the list.
     */
    private void choosePlanSendHint(final int position) {
        ChooseSingleDialog dialog = new ChooseSingleDialog(getActivity(), R.style.dialog_warn, planHints);
        dialog.setOnDataChangedListener(new ChooseSingleDialog.OnDataChangedListener() {

            public void onDataChanged(int index1) {
                String hint = planHints[index1];
                planContents.get(position).setRemindType(hint);
                mServicePlanDetailItemAdapter.notifyDataSetChanged();
            }
        });
        dialog.show();
    }

    private void chooseRemindDate() {
        ChooseSingleDialog dialog = new ChooseSingleDialog(getActivity(), R.style.dialog_warn, hintDays);
        dialog.setOnDataChangedListener(new ChooseSingleDialog.OnDataChangedListener() {

            public void onDataChanged(int index1) {
                String date = hintDays[index1];
                tvSettingTime.setText(date);
                // the digit just before the trailing unit character
                String advanceDay = tvSettingTime.getText().toString().substring(tvSettingTime.getText().toString().length() - 2, tvSettingTime.getText().toString().length() - 1);
                // E.g. index1 2 picks the label for 3 days, four characters long; substring(2, 3)
                // yields "3", so advanceTime becomes 3.
                servicePlanCreate.setAdvanceTime(Integer.parseInt(advanceDay));
            }
        });
        dialog.show();
    }

    private void chooseFirstDate() {
        // The picker always opens on today, converted from yyyy-MM-dd to yyyyMMdd, not on the
        // record's current first date.
        String selectDate = DateUtil.getFormatDate(getTodayDate(), "yyyy-MM-dd", "yyyyMMdd");
        final MyDatePickerDialog datePickerDialog = new MyDatePickerDialog(getActivity(), R.style.dialog_warn, selectDate);
        datePickerDialog.setOnDataChangedListener(new MyDatePickerDialog.OnDataChangedListener() {

            // Each change updates both the label and the record's firstDate in epoch millis from
            // the picker's current time.
            public void onDataChanged(int index1, int index2, int index3) {
                MyDatePickerDialog.DatePickBean dl = datePickerDialog.getCurrentTime();
                displayBirthDate(DateUtil.getFormatDate(dl.getTime().getTime(), "yyyy-MM-dd"));
                servicePlanCreate.setFirstDate(dl.getTime().getTime());
                mServicePlanDetailItemAdapter.notifyDataSetChanged();
            }
        });
        datePickerDialog.show();
    }

    private void chooseFollowStartPeriod() {
        // Dims the window to half alpha while the popup is shown and restores full alpha in its
        // dismiss listener; picking an entry changes nothing.
        final TypePopWindow<String> typePopWindow = new TypePopWindow<>(this);
        typePopWindow.setData(periodLists);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        typePopWindow.showAtLocation((View) findViewById(R.id.layout_root), Gravity.BOTTOM, 0, 0);
        typePopWindow.setOnPickListener(new TypePopWindow.OnPickListener() {

            public void onPick(int index) {
            }
        });
        typePopWindow.setDisplayer(new TypePopWindow.Displayer() {

            public CharSequence display(int index) {
                return periodLists.get(index);
            }
        });
        typePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Called from the toggle's listener with its new state, so setChecked here sets the value the
     * button already holds; CompoundButton does not notify again for an unchanged state, so this
     * does not recurse.
     */
    private void remindDoctor(boolean isChecked) {

        if (isChecked) {
            servicePlanCreate.setRemindMe("1");
            btnRemindDoctor.setChecked(true);
        } else {
            servicePlanCreate.setRemindMe("0");
            btnRemindDoctor.setChecked(false);
        }
    }

    /**
     * Stores the patient-reminder flag as "1" or "0"; same pattern as remindDoctor.
     */
    private void remindPatient(boolean isChecked) {
        if (isChecked) {
            servicePlanCreate.setRemindPatient("1");
            btnRemindPatient.setChecked(true);
        } else {
            servicePlanCreate.setRemindPatient("0");
            btnRemindPatient.setChecked(false);
        }
    }

    /**
     * Stores the patient-visibility flag as "1" or "0"; same pattern as remindDoctor.
     */
    private void isVisiblePatient(boolean isChecked) {
        if (isChecked) {
            servicePlanCreate.setPatientVisible("1");
            btnVisibleToPatient.setChecked(true);
        } else {
            servicePlanCreate.setPatientVisible("0");
            btnVisibleToPatient.setChecked(false);
        }
    }

    /**
     * Today's date in yyyy-MM-dd from the device clock, used as chooseFirstDate's starting point.
     */
    private String getTodayDate() {
        String today = DateUtil.getFormatDate(System.currentTimeMillis(), "yyyy-MM-dd");
        return today;
    }

    /**
     * Joins the parts with dashes and no zero padding, e.g. year, 3 and 5 give a month and day of
     * "3-5".
     */
    private String getDate(int year, int month, int day) {
        String date = year + "-" + month + "-" + day;
        return date;
    }

    /**
     * Shows the given text in the first-date label.
     */
    private void displayBirthDate(String birthDate) {
        tvFirstDate.setText(birthDate);
    }


    /**
     * Opens a name dialog prefilled with the label's current text and inputName. On confirm it
     * writes the text to the label, then saves with that text. It updates a record when
     * isFromMessage and isUpate are both set, creates one when only isFromMessage is set, and
     * otherwise saves the template rows.
     */
    private void showTextDialog(final TextView tvValue, String inputName) {
        Logger.e("showTextDialog");
        InputTextDialog dialog = new InputTextDialog(getActivity(),
                R.style.dialog_warn, tvValue.getText().toString(),inputName, "请输入计划名称");
        dialog.showCenter();
        dialog.setCallBack(new InputTextDialog.CallBack() {
            public void getText(String text) {
                tvValue.setText(text);
                if (isFromMessage) {
                    if (isUpate) {
                        updatePlanCreate(tvValue.getText().toString());
                    } else {
                        savePlanCreate(tvValue.getText().toString());
                    }
                } else {
                    savePlanContent(tvValue.getText().toString());
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (servicePlanRequester != null) {
            servicePlanRequester.cancelAllRequest();
        }
    }
}

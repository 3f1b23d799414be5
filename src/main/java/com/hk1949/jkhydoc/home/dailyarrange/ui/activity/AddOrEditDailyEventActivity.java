/*
 * Screen for creating or editing a single schedule reminder for one or more patients. It reads an
 * optional RemindEvent from the intent to choose edit mode, then lets the user pick patients,
 * content, a schedule time and a reminder offset before sending the event through
 * RemindTimeRequester. The field remindTime carries the chosen instant from the date picker into
 * the add or update request and then into saveLocalEvent, which mirrors the saved reminder into
 * the local event database and alarm. Reminder offset options are fetched when the screen opens
 * and are later shown in a bottom pop-up. After a successful add, update or delete, the screen
 * posts a RefreshEvent on EventBus and finishes.
 */
package com.hk1949.jkhydoc.home.dailyarrange.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.db.DailyEventDBManager;
import com.hk1949.jkhydoc.home.dailyarrange.business.request.RemindTimeRequester;
import com.hk1949.jkhydoc.home.dailyarrange.business.response.OnDeleteRemindItemListener;
import com.hk1949.jkhydoc.home.dailyarrange.business.response.OnGetAddRemindListener;
import com.hk1949.jkhydoc.home.dailyarrange.business.response.OnGetRemindTimeListener;
import com.hk1949.jkhydoc.home.dailyarrange.business.response.OnGetUpdateRemindListener;
import com.hk1949.jkhydoc.home.dailyarrange.data.db.MyAlarmManager;
import com.hk1949.jkhydoc.home.dailyarrange.data.model.RemindEvent;
import com.hk1949.jkhydoc.home.dailyarrange.data.model.RemindTime;
import com.hk1949.jkhydoc.home.dailyarrange.ui.adapter.AddUserPicAdapter;
import com.hk1949.jkhydoc.home.mysign.dialog.PublicUnOpenedDialog;
import com.hk1949.jkhydoc.mine.dailyarrage.Event;
import com.hk1949.jkhydoc.mine.dailyarrage.RefreshEvent;
import com.hk1949.jkhydoc.model.Person;
import com.hk1949.jkhydoc.module.message.activity.GroupSendActivity;
import com.hk1949.jkhydoc.module.message.groupsend.ChildData;
import com.hk1949.jkhydoc.utils.AgeUtil;
import com.hk1949.jkhydoc.utils.DateUtil;
import com.hk1949.jkhydoc.utils.ImageLoader;
import com.hk1949.jkhydoc.utils.KeyBoardUtil;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.DatePickerPopWindow;
import com.hk1949.jkhydoc.widget.DatePickerPopWindow3;
import com.hk1949.jkhydoc.widget.HintTimePicker;
import com.hk1949.jkhydoc.widget.TypePopWindow;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one RemindEvent for its whole lifetime: the one passed in when editing, or a fresh one
 * when adding. The toggles, pickers and save handlers all write into that event.
 */
public class AddOrEditDailyEventActivity extends BaseActivity {

    private CommonTitle commonTitle;
    /**
     * Reminder content. vertifyInfo requires it to be non-empty, and it is copied into remindEvent
     * on save.
     */
    EditText et_content;
    ToggleButton ib_day_mode;
    private ToggleButton ibRemindMe;
    private ToggleButton ibRemindPatient;
    TextView tv_start_time;
    TextView tv_end_time;
    TextView tv_hint_time;

    Button btn_delete_event;

    /**
     * Chooses between the date-only and date-plus-time display in the start and end pickers. It
     * also decides whether the end time is forced onto the start date.
     */
    boolean isDayMode = false;

    private RelativeLayout layChooseTime;
    private TextView tvTime;

    private GridView gvChoosePatient;
    /**
     * Despite the name, holds the Person objects chosen as patients; addRemind sends their ids.
     * The grid adapter shares this same list, so changes need notifyDataSetChanged.
     */
    private List<Person> mPicPaths = new ArrayList<>();
    private AddUserPicAdapter addUserPicAdapter;

    private TextView tvUserInfo;
    private ImageView ivUserImage;
    private LinearLayout layoutPatient;
    private TextView tvAddress;
    private ImageView ivArrow;
    private RelativeLayout layoutUserInfo;

    private EditText etNote;
    //是否从消息通道过来的，如果是那么不需要选择患者，否则需要选择患者
    private boolean isFromMsg = false;
    //是否在编辑中
    boolean isEditing = false;

    /**
     * Start and end of the range shown by the start and end pickers. chooseEndTime and
     * chooseStartTime compare and adjust these two beans against each other.
     */
    DatePickerPopWindow.DatePickBean startTimeBean;
    DatePickerPopWindow.DatePickBean endTimeBean;
    HintTimePicker.Item mHintTimeItem;

    public static final String KEY_REMIND_EVENT = "key_remind_event";
    public static final String KEY_FROM_MSG = "key_from_msg";
    public static final String KEY_PERSON_ID = "key_person_id";

    private RemindEvent remindEvent;

    /**
     * Produces a 14-digit year-to-second string. getRecentTime cuts fixed positions out of it, so
     * changing the pattern breaks that parsing.
     */
    DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
    private DatePickerPopWindow3.DatePickBean dateBean;
    /**
     * Chosen schedule time in epoch milliseconds. It is set from the picker, or from the event
     * when editing, and read by addRemind, updateRemind and saveLocalEvent.
     */
    private long remindTime;
    /**
     * Only chooseDate writes these five fields, filling them with the current clock to build the
     * picker's start string.
     */
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;

    private PublicUnOpenedDialog dialog;

    /**
     * Request code for GroupSendActivity. onActivityResult only reads the patient list for this
     * code together with RESULT_OK.
     */
    public static final int REQ_CHOOSE_PATIENT = 10000;
    /**
     * Patient id passed in by the caller, or -1 when the extra is missing. addRemind sends it when
     * no patient was picked on this screen.
     */
    private int personIdNo;
    DailyEventDBManager mDailyEventDBManager;
    /**
     * Reminder offset options delivered by queryRemindTimes. They stay null until that request
     * succeeds.
     */
    private List<RemindTime> remindTimeLists;
    private RemindTimeRequester remindTimeRequester;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the doctor's local calendar (dailyevent.db) in step with the saved reminders.
        mDailyEventDBManager = new DailyEventDBManager(getActivity());
        // The intent extras must be read before setContentView and initView, because initView
        // branches on isEditing and isFromMsg.
        remindEvent = (RemindEvent) getIntent().getSerializableExtra(KEY_REMIND_EVENT);
        isFromMsg = getIntent().getBooleanExtra(KEY_FROM_MSG, false);
        personIdNo = getIntent().getIntExtra(KEY_PERSON_ID, -1);
        if (remindEvent != null) {
            isEditing = true;
        } else {
            remindEvent = new RemindEvent();
        }
        setContentView(R.layout.activity_new_add_daily_event);
        // Order matters: initValue creates the adapter that initEvent attaches a listener to, and
        // initRequest creates the requester that queryRemindTimes uses.
        initView();
        initValue();
        initEvent();
        initRequest();
        initRQs();
        queryRemindTimes();
    }

    @Override
    protected void initView() {
        dateBean = new DatePickerPopWindow3.DatePickBean();
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
        btn_delete_event = (Button) findViewById(R.id.btn_delete_event);
        et_content = (EditText) findViewById(R.id.et_content);
        etNote = (EditText) findViewById(R.id.et_note);
        ib_day_mode = (ToggleButton) findViewById(R.id.ib_day_mode);
        ibRemindMe = (ToggleButton) findViewById(R.id.ib_remind_me);
        ibRemindPatient = (ToggleButton) findViewById(R.id.ib_remind_patient);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_hint_time = (TextView) findViewById(R.id.tv_hint_time);
        layChooseTime = (RelativeLayout) findViewById(R.id.lay_choose_time);
        tvTime = (TextView) findViewById(R.id.tv_time);
        gvChoosePatient = (GridView) findViewById(R.id.gv_choose_patient);
        tvUserInfo = (TextView) findViewById(R.id.tv_user_info);
        ivUserImage = (ImageView) findViewById(R.id.iv_image);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        ivArrow = (ImageView) findViewById(R.id.iv_arrow);
        layoutPatient = (LinearLayout) findViewById(R.id.layout_patient);
        layoutUserInfo = (RelativeLayout) findViewById(R.id.layout_user_info);
        // Patients are only picked here when the screen was not opened from the message channel.
        if (isFromMsg) {
            layoutPatient.setVisibility(View.GONE);
        } else {
            layoutPatient.setVisibility(View.VISIBLE);
        }
        // Edit mode shows the existing patient read-only in place of the picker grid and offers a
        // delete button. It fills every field from remindEvent.
        if (isEditing) {
            commonTitle.setTitle("编辑日程");
            gvChoosePatient.setVisibility(View.GONE);
            layoutUserInfo.setVisibility(View.VISIBLE);
            ivArrow.setVisibility(View.GONE);
            btn_delete_event.setVisibility(View.VISIBLE);
            btn_delete_event.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeServiceDialog(remindEvent.getScheduleRemindId());
                }
            });
            // In edit mode the event is expected to carry a Person, since its fields are read
            // without a null check.
            Person person = remindEvent.getPerson();
            ImageLoader.displayImage(person.getPicPath(), ivUserImage, ImageLoader.getCommon(R.drawable.default_wode_touxiang));
            // Builds the text name, age, "岁", phone. A missing date of birth shows as age "0", so
            // "Name 0岁phone" appears in that case.
            tvUserInfo.setText(person.getPersonName() + " " + (person.getDateOfBirth() == null ? "0" : AgeUtil.getAge(person.getDateOfBirth().longValue())) + "岁" + person.getMobilephone());
            tvAddress.setText(StringUtil.isNull(person.getAddress()) ? "" : person.getAddress());
            et_content.setText(remindEvent.getRemindContent());
            tvTime.setText(DateUtil.getFormatDate(remindEvent.getRemindDate(), "yyyy年MM月dd日HH:mm"));
            tv_hint_time.setText(remindEvent.getRemindTimeDescribe());
            // Starts from the stored reminder time, so saving without picking a new time sends the
            // original instant.
            remindTime = remindEvent.getRemindDate();
            if (remindEvent.isRemindDoctorSign()) {
                ibRemindMe.setChecked(true);
            } else {
                ibRemindMe.setChecked(false);
            }
            if (remindEvent.isRemindPersonSign()) {
                ibRemindPatient.setChecked(true);
            } else {
                ibRemindPatient.setChecked(false);
            }
            etNote.setText(remindEvent.getRemarks());

            // Listeners are attached after setChecked above, so the initial state does not fire
            // them. Later taps mirror the toggle into remindEvent's flags.
            ibRemindPatient.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        remindEvent.setRemindPersonSign(true);
                    } else {
                        remindEvent.setRemindPersonSign(false);
                    }
                }
            });
            ibRemindMe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        remindEvent.setRemindDoctorSign(true);
                    } else {
                        remindEvent.setRemindDoctorSign(false);
                    }
                }
            });
        } else {
            commonTitle.setTitle("添加日程");
            gvChoosePatient.setVisibility(View.VISIBLE);
            layoutUserInfo.setVisibility(View.GONE);
            btn_delete_event.setVisibility(View.GONE);
            // Add mode starts remindTime from the freshly created dateBean. vertifyInfo still
            // rejects a save while tvTime is empty.
            remindTime = dateBean.getTime().getTime();
            // These mirror the toggles into remindEvent, which addRemind sends as a whole object;
            // updateRemind instead reads the toggles directly.
            ibRemindPatient.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        remindEvent.setRemindPersonSign(true);
                    } else {
                        remindEvent.setRemindPersonSign(false);
                    }
                }
            });
            ibRemindMe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        remindEvent.setRemindDoctorSign(true);
                    } else {
                        remindEvent.setRemindDoctorSign(false);
                    }
                }
            });
        }

    }

    @Override
    protected void initValue() {
        dialog = new PublicUnOpenedDialog(getActivity(), R.style.dialog_warn);
        addUserPicAdapter = new AddUserPicAdapter(getActivity(), mPicPaths);
        gvChoosePatient.setAdapter(addUserPicAdapter);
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
                // The text fields are copied into remindEvent before validation, so they are
                // stored even when vertifyInfo rejects the save.
                remindEvent.setRemindContent(et_content.getText().toString());
                remindEvent.setRemarks(etNote.getText().toString());
                if (isEditing) {
                    if (vertifyInfo()) {
                        updateRemind();
                    }
                } else if (vertifyInfo()) {
                    addRemind();
                }
            }
        });

        layChooseTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseDate();
            }
        });

        addUserPicAdapter.setmOnPicEventListener(new AddUserPicAdapter.OnPicEventListener() {
            @Override
            public void onDeletePic(int position) {
                // Removes the chosen patient from the shared list and redraws the grid, so the
                // next addRemind no longer includes it.
                mPicPaths.remove(position);
                addUserPicAdapter.notifyDataSetChanged();
            }
        });

        // Any tap on a grid cell opens the patient chooser. onActivityResult then appends the
        // chosen patients.
        gvChoosePatient.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intentChoosePerson = new Intent(getActivity(), GroupSendActivity.class);
                intentChoosePerson.putExtra("type", "add_patient");
                startActivityForResult(intentChoosePerson, REQ_CHOOSE_PATIENT);
            }
        });
    }

    @Override
    protected void initRequest() {
        remindTimeRequester = new RemindTimeRequester();
    }

    /**
     * Deletes on the server by scheduleRemindId. Only on success does it remove the local copy and
     * alarm, notify listeners and close the screen.
     */
    public void deleteRemind(int id) {
        showProgressDialog("删除中...");
        remindTimeRequester.deleteRemindItem(id, mUserManager.getToken(getActivity()), new OnDeleteRemindItemListener() {
            @Override
            public void onDeleteRemindItemSuccess() {
                hideProgressDialog();
                Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                // The keep flag false only drops the local event stored under the original
                // reminder time and cancels its alarm.
                saveLocalEvent(remindEvent.getRemindDate(), false);
                EventBus.getDefault().post(new RefreshEvent());
                finish();
            }

            @Override
            public void onDeleteRemindItemFail(Exception exception) {
                hideProgressDialog();
                // Shows the exception's message when it has one, otherwise a generic failure text.
                Toast.makeText(getActivity(), StringUtil.isNull(exception.getMessage()) ? "删除失败" : exception.getMessage(),
                        Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Asks for confirmation first. Button 2 ("确定") runs the delete and closes the dialog; button 1
     * only cancels.
     */
    private void closeServiceDialog(final int deleteId) {
        dialog.setTextViewTitle("删除日程提醒");
        dialog.setTextViewContent("您确定要删除该日程提醒吗？");
        dialog.setButtonText2("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteRemind(deleteId);
                dialog.dismiss();
            }
        });
        dialog.setButtonText1("取消");
        dialog.show();
    }

    /**
     * Checks run in a fixed order and only the first failing one shows a toast. The patient check
     * is skipped when editing or when opened from the message channel. The last two checks test
     * the labels on screen, not the stored values.
     */
    private boolean vertifyInfo() {
        boolean flag = false;
        if (!isEditing && !isFromMsg && mPicPaths.size() == 0) {
            Toast.makeText(getActivity(), "请选择患者", Toast.LENGTH_SHORT).show();
        } else if (StringUtil.isNull(et_content.getText().toString())) {
            Toast.makeText(getActivity(), "请输入提醒内容", Toast.LENGTH_SHORT).show();
        } else if (StringUtil.isNull(tvTime.getText().toString())) {
            Toast.makeText(getActivity(), "请选择日程时间", Toast.LENGTH_SHORT).show();
        } else if (StringUtil.isNull(tv_hint_time.getText().toString())) {
            Toast.makeText(getActivity(), "请选择提醒时间", Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }
        return flag;
    }

    //添加日程
    private void addRemind() {
        showProgressDialog("加载中...");
        // Sends the ids of the patients picked on this screen. When none were picked (the
        // message-channel path), it falls back to the single personIdNo from the intent.
        List<Integer> personIdLists = new ArrayList<>();
        if (mPicPaths.size() != 0) {
            for (Person p : mPicPaths) {
                personIdLists.add(p.getPersonIdNo());
            }
        } else {
            personIdLists.add(personIdNo);
        }
        remindEvent.setPersonIds(personIdLists.toArray(new Integer[personIdLists.size()]));
        remindEvent.setDoctorIdNo(mUserManager.getDoctorIdNo());
        // The picked time is copied into the event here, so the request and the local copy use the
        // same instant.
        remindEvent.setRemindDate(remindTime);
        remindTimeRequester.addRemind(mUserManager.getToken(getActivity()), remindEvent, new OnGetAddRemindListener() {
            @Override
            public void onGetAddRemindSuccess() {
                hideProgressDialog();
                Toast.makeText(getActivity(), "添加日程成功", Toast.LENGTH_SHORT).show();
                // Replaces any local event already stored at the same time (the id is the time)
                // and then sets the alarm if "remind me" is on.
                saveLocalEvent(remindTime, true);
                EventBus.getDefault().post(new RefreshEvent());
                finish();
            }

            @Override
            public void onGetAddRemindFail(Exception exception) {
                hideProgressDialog();
                Toast.makeText(getActivity(), StringUtil.isNull(exception.getMessage()) ? "添加日程失败" : exception.getMessage(),
                        Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Sends only the changed fields as JSON. The ids and the time go as strings, and the offset
     * goes as the option value stored by chooseRemindTime.
     */
    private void updateRemind() {
        showProgressDialog("更新中...");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("scheduleRemindId", "" + remindEvent.getScheduleRemindId());
            jsonObject.put("remindDate", "" + remindTime);
            jsonObject.put("remindTimeDescribe", remindEvent.getValue());
            jsonObject.put("remindContent", et_content.getText().toString());
            jsonObject.put("remarks", etNote.getText().toString());
            jsonObject.put("remindPersonSign", ibRemindPatient.isChecked());
            jsonObject.put("remindDoctorSign", ibRemindMe.isChecked());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        remindTimeRequester.updateRemind(mUserManager.getToken(getActivity()), jsonObject, new OnGetUpdateRemindListener() {
            @Override
            public void onGetUpdateRemindSuccess() {
                hideProgressDialog();
                Toast.makeText(getActivity(), "更新日程成功", Toast.LENGTH_SHORT).show();
                // Passes the event's original remindDate as the old key, so the local entry at the
                // previous time is removed. The new one is then stored at remindTime, which may
                // differ.
                saveLocalEvent(remindEvent.getRemindDate(), true);
                EventBus.getDefault().post(new RefreshEvent());
                finish();
            }

            @Override
            public void onGetUpdateRemindFail(Exception exception) {
                hideProgressDialog();
                Toast.makeText(getActivity(), StringUtil.isNull(exception.getMessage()) ? "更新日程失败" : exception.getMessage(),
                        Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Loads the offset options shown by chooseRemindTime. The progress dialog covers the screen
     * until the request answers.
     */
    private void queryRemindTimes() {
        showProgressDialog("加载中...");
        remindTimeRequester.queryRemindTimes(new OnGetRemindTimeListener() {
            @Override
            public void onGetRemindTimesSuccess(List<RemindTime> remindTimes) {
                hideProgressDialog();
                remindTimeLists = remindTimes;
            }

            @Override
            public void onGetRemindTimesFail(Exception exception) {
                hideProgressDialog();
                Toast.makeText(getActivity(), exception.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void initRQs() {
    }

    /**
     * Replaces the local event kept at oldTime by one at the saved reminder's time (keep), and
     * sets its alarm when the doctor is to be reminded; the option value is minutes before.
     */
    private void saveLocalEvent(long oldTime, boolean keep) {
        Event old = mDailyEventDBManager.queryEventById(oldTime);
        if (old != null) {
            MyAlarmManager.cancelRemind(getActivity(), old);
            mDailyEventDBManager.deleteEvent(old);
        }
        if (keep) {
            Event event = new Event();
            event.id = remindTime;
            event.startTime = remindTime;
            event.endTime = remindTime + 30 * 60 * 1000;
            event.hintText = et_content.getText().toString();
            String minutes = remindEvent.getValue();
            event.hintTime = remindTime - (StringUtil.isNull(minutes) ? 0 : Long.parseLong(minutes)) * 60 * 1000;
            mDailyEventDBManager.addEvent(event);
            if (ibRemindMe.isChecked()) {
                MyAlarmManager.saveRemind(getActivity(), event);
            }
        }
    }

    /**
     * Handles taps on the start, end and reminder-time rows. It hides the keyboard from the
     * content field first so it does not stay over the bottom pop-up.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_choose_start_time:
                KeyBoardUtil.hideKeyBoard(getActivity(), et_content);
                chooseStartTime();
                break;
            case R.id.lay_choose_end_time:
                KeyBoardUtil.hideKeyBoard(getActivity(), et_content);
                chooseEndTime();
                break;
            case R.id.lay_choose_hinttime:
                KeyBoardUtil.hideKeyBoard(getActivity(), et_content);
                chooseRemindTime();
                break;

            default:
                break;
        }
    }

    /**
     * Shows remindTimeLists in a bottom pop-up and dims the window to half alpha until the pop-up
     * is dismissed.
     */
    private void chooseRemindTime() {
        TypePopWindow<RemindTime> typePopWindow = new TypePopWindow<>(this);
        typePopWindow.setTitle("提醒时间");
        typePopWindow.setData(remindTimeLists);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        typePopWindow.showAtLocation((View) findViewById(R.id.layout_root), Gravity.BOTTOM, 0, 0);
        typePopWindow.setOnPickListener(new TypePopWindow.OnPickListener() {
            @Override
            public void onPick(int position) {
                // Stores the option's value in remindEvent (an update sends it as value) but shows
                // its label, and vertifyInfo checks that label text.
                remindEvent.setRemindTimeDescribe(remindTimeLists.get(position).getValue());
                remindEvent.setValue(remindTimeLists.get(position).getValue());
                tv_hint_time.setText(remindTimeLists.get(position).getLabel());
            }
        });
        typePopWindow.setDisplayer(new TypePopWindow.Displayer() {
            @Override
            public CharSequence display(int position) {
                // Each row shows the option's label, while onPick stores its value.
                return remindTimeLists.get(position).getLabel();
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
     * 日程时间选择
     */
    private void chooseDate() {
        // The picker is seeded with the current clock, not with remindTime, so reopening it does
        // not start from a previous choice.
        Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH) + 1;
        day = cal.get(Calendar.DAY_OF_MONTH);
        hour = cal.get(Calendar.HOUR_OF_DAY);
        minute = cal.get(Calendar.MINUTE);
        // Pads each part to two digits to give a 12-digit yyyyMMddHHmm string; for example, month
        // 3 and hour 9 become "03" and "09".
        String sMonth = month < 10 ? "0" + month : month + "";
        String sDay = day < 10 ? "0" + day : day + "";
        String sHour = hour < 10 ? "0" + hour : hour + "";
        String sMin = minute < 10 ? "0" + minute : minute + "";
        String selectDate = year + sMonth + sDay + sHour + sMin;
        final DatePickerPopWindow3 mPopWindow = new DatePickerPopWindow3(
                getActivity(), selectDate);
        mPopWindow.setChooseTxt("日程时间");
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
        mPopWindow.setCallBack(new DatePickerPopWindow3.Callback() {
            @Override
            public void cancel() {
                // Both cancel and yes restore full window alpha before dismissing, the same as the
                // dismiss listener does.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                mPopWindow.dismiss();
            }

            @Override
            public void yes() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                mPopWindow.dismiss();
                // 获取日期
                dateBean = mPopWindow.getCurrentTime();
                // This is the only place outside initView that sets remindTime, and updateTime
                // shows the same instant on the label vertifyInfo checks.
                remindTime = dateBean.getTime().getTime();
                Logger.e("alex", " 获取time " + remindTime);
                updateTime(dateBean.getTime().getTime());
            }
        });
    }

    private void updateTime(long time) {
        // Formats the milliseconds as year年month月day日HH:mm, the same pattern initView uses in edit
        // mode.
        String formatTime = DateUtil.getFormatDate(time, "yyyy年MM月dd日HH:mm");
        tvTime.setText(formatTime);
    }

    private void chooseEndTime() {
        Date date;
        // The picker opens at the current end time if one was chosen, otherwise at the start time.
        if (endTimeBean != null) {
            date = endTimeBean.getTime();
        } else {
            date = startTimeBean.getTime();
        }
        final DatePickerPopWindow popWindow = new DatePickerPopWindow(getActivity(), df.format(date), true, isDayMode);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        popWindow.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);

        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        popWindow.setCallBack(new DatePickerPopWindow.Callback() {

            @Override
            public void yes() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                popWindow.dismiss();
                endTimeBean = popWindow.getCurrentTime();
                // 结束时间不晚于开始时间时，改为开始时间后 5 分钟
                if (endTimeBean.getTime().getTime() <= startTimeBean.getTime().getTime()) {
                    endTimeBean = startTimeBean.clone();
                    if (endTimeBean.minute + 5 < 60) {
                        endTimeBean.minute += 5;
                    } else {
                        endTimeBean.hour += 1;
                        endTimeBean.minute = 0;
                    }
                }

                // Outside day mode the end is forced onto the start's date, so only its time of
                // day can differ.
                if (!isDayMode) {
                    endTimeBean.year = startTimeBean.year;
                    endTimeBean.month = startTimeBean.month;
                    endTimeBean.day = startTimeBean.day;
                }
                if (isDayMode) {
                    tv_end_time.setText(endTimeBean.getDate());
                } else {
                    tv_end_time.setText(endTimeBean.toString());
                }

            }

            @Override
            public void cancel() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                popWindow.dismiss();
            }
        });
    }

    private void chooseStartTime() {
        // The picker opens at the current start time, formatted to the 14-digit pattern of df.
        Date date = startTimeBean.getTime();
        final DatePickerPopWindow popWindow = new DatePickerPopWindow(getActivity(), df.format(date), false, isDayMode);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        popWindow.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);

        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        popWindow.setCallBack(new DatePickerPopWindow.Callback() {

            @Override
            public void yes() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                popWindow.dismiss();
                startTimeBean = popWindow.getCurrentTime();

                new Date();

                // The end takes the start's month and day before the comparison below, so the
                // end's time of day is compared on the new date.
                endTimeBean.month = startTimeBean.month;
                endTimeBean.day = startTimeBean.day;
                // 开始时间不早于结束时间时，结束时间改为开始时间后 5 分钟
                if (endTimeBean != null && startTimeBean.getTime().getTime() >= endTimeBean.getTime().getTime()) {
                    endTimeBean = startTimeBean.clone();
                    if (endTimeBean.minute + 5 < 60) {
                        endTimeBean.minute += 5;
                    } else {
                        endTimeBean.hour += 1;
                        endTimeBean.minute = 0;
                    }
                }


                // Both labels are refreshed, because choosing a start can also move the end.
                if (isDayMode) {
                    tv_end_time.setText(endTimeBean.getDate());
                } else {
                    tv_end_time.setText(endTimeBean.toString());
                }


                if (isDayMode) {
                    tv_start_time.setText(startTimeBean.getDate());
                } else {
                    tv_start_time.setText(startTimeBean.toString());
                }


            }

            @Override
            public void cancel() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                popWindow.dismiss();
            }
        });
    }

    /**
     * Rounds up to a 5-minute step within the hour. It starts at minute 5 of the date's hour and
     * steps 5 minutes until it is not earlier than the date. For example, 10:12:30 goes 10:05,
     * 10:10, 10:15, giving 10:15, while 10:00 exactly gives 10:05.
     */
    private DatePickerPopWindow.DatePickBean getRecentTime(Date date) {
        DatePickerPopWindow.DatePickBean back = new DatePickerPopWindow.DatePickBean();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 5);
        while (calendar.getTimeInMillis() < date.getTime()) {
            calendar.add(Calendar.MINUTE, 5);
        }
        Date recentTime = calendar.getTime();
        // Formats the result and cuts year, month, day, hour and minute from the fixed positions
        // of the 14-digit df string.
        String recentTimeStr = df.format(recentTime);
        int[] ints = new int[6];
        ints[0] = Integer.valueOf(recentTimeStr.substring(0, 4));
        ints[1] = Integer.valueOf(recentTimeStr.substring(4, 6));
        ints[2] = Integer.valueOf(recentTimeStr.substring(6, 8));
        ints[3] = Integer.valueOf(recentTimeStr.substring(8, 10));
        ints[4] = Integer.valueOf(recentTimeStr.substring(10, 12));

        back.year = ints[0];
        back.month = ints[1];
        back.day = ints[2];
        back.hour = ints[3];
        back.minute = ints[4];
        return back;
    }

    /**
     * Opens the hint-time picker and keeps the chosen item, showing its text on the reminder-time
     * label.
     */
    private void chooseHintTime() {
        final HintTimePicker popWindow = new HintTimePicker(getActivity(), 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        popWindow.showAtLocation((View) findViewById(R.id.rootView), Gravity.BOTTOM, 0, 0);

        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        popWindow.setCallBack(new HintTimePicker.Callback() {

            @Override
            public void choose(HintTimePicker.Item result) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                popWindow.dismiss();
                mHintTimeItem = result;
                tv_hint_time.setText(mHintTimeItem.text);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Appends each returned patient's Person without checking for duplicates, so picking the
        // same patient twice lists them twice.
        if (resultCode == RESULT_OK && requestCode == REQ_CHOOSE_PATIENT) {
            // The chooser must return its selection as a serializable list of ChildData under
            // "patientList".
            List<ChildData> patientList = (List<ChildData>) data.getSerializableExtra("patientList");
            for (ChildData childData : patientList) {
                mPicPaths.add(childData.getPerson());
            }
            Logger.e("kyx O_O_O_O_O", " 回调的图片个数：" + mPicPaths.size());
            addUserPicAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any requests still pending from this screen's requester when the activity is
        // destroyed.
        if (remindTimeRequester != null) {
            remindTimeRequester.cancelAllRequest();
        }
    }

}

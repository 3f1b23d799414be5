/*
 * Shows one remind event as a read-only detail screen, taking the event from the launching Intent
 * as a serialized RemindEvent. onCreate sets the layout and then lets getAndVerifyLaunchParams
 * check the extra. Only when that check succeeds do initView, initValue and initEvent run, in that
 * order; otherwise the screen shows a toast and finishes. The title's right button passes the same
 * event and person id on to AddOrEditDailyEventActivity and closes this screen. Tapping the
 * patient block starts a single or group text chat through mIMProxy.
 */
package com.hk1949.jkhydoc.home.dailyarrange.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.db.DailyEventDBManager;
import com.hk1949.jkhydoc.home.dailyarrange.data.model.RemindEvent;
import com.hk1949.jkhydoc.im.IM;
import com.hk1949.jkhydoc.im.IMFactoryProxy;
import com.hk1949.jkhydoc.im.IMUtil;
import com.hk1949.jkhydoc.mine.dailyarrage.Event;
import com.hk1949.jkhydoc.model.Person;
import com.hk1949.jkhydoc.utils.AgeUtil;
import com.hk1949.jkhydoc.utils.DateUtil;
import com.hk1949.jkhydoc.utils.ImageLoader;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;

import java.text.SimpleDateFormat;

/**
 * 显示日常安排的详细信息，只读界面
 */
public class ShowDailyEventActivity extends BaseActivity {
	/**
	 * These extra keys are read here and reused when the event and person id are forwarded to
	 * AddOrEditDailyEventActivity.
	 */
	public static final String KEY_PERSON_ID = "key_person_id";
	public static final String KEY_REMIND_EVENT = "key_remind_event";
	private CommonTitle commonTitle;
	private TextView tv_event_content;
	private TextView tv_event_begin_time;
	private TextView tv_event_end_time;
	private TextView tvHintPeriod;
	private RelativeLayout layoutUserInfo;
	private TextView tvUserInfo;
	private ImageView ivUserImage;
	private TextView tvAddress;
	private TextView tvHintTypeUser;
	private TextView tvNoteContent;
	private Button btnRemind;
	/**
	 * Set by getAndVerifyLaunchParams. initValue and every listener dereference it, so they are
	 * only reached once it is non-null.
	 */
	private RemindEvent event;

	private IM mIMProxy;
	Event mEvent;
	DailyEventDBManager mDailyEventDBManager;
	/**
	 * Holds -1 when the launching Intent has no KEY_PERSON_ID. The value is passed to the edit
	 * screen unchanged.
	 */
	private int personIdNo;
	private long event_id;

	SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
	SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIMProxy = IMFactoryProxy.getInstance().getIMProxy(this);
		mDailyEventDBManager = new DailyEventDBManager(getActivity());
		// Defaults to 0 when the Intent has no "event_id" extra.
		event_id = getIntent().getLongExtra("event_id", 0);
		mEvent = mDailyEventDBManager.queryEventById(event_id);
		// The layout has to be set before initView runs, because every findViewById call there
		// depends on it.
		setContentView(R.layout.activity_show_daily_arrange_detail);
		personIdNo = getIntent().getIntExtra(KEY_PERSON_ID, -1);
		// The order matters: initValue and initEvent use the views that initView looks up.
		if (getAndVerifyLaunchParams()) {
			initView();
			initValue();
			initEvent();
		} else {
			Toast.makeText(getActivity(), "传递参数不合法", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected boolean getAndVerifyLaunchParams() {
		event = (RemindEvent) this.getIntent().getSerializableExtra(KEY_REMIND_EVENT);
		return event != null;
	}

	@Override
	protected void initView() {
		commonTitle = (CommonTitle) findViewById(R.id.ct_title);
		tv_event_content = (TextView) findViewById(R.id.tv_event_content);
		tv_event_begin_time = (TextView) findViewById(R.id.tv_event_begin_time);
		tv_event_end_time = (TextView) findViewById(R.id.tv_event_end_time);
		tvHintPeriod = (TextView) findViewById(R.id.tv_hint_period);
		layoutUserInfo = (RelativeLayout) findViewById(R.id.layout_user_info);
		tvUserInfo = (TextView) findViewById(R.id.tv_user_info);
		ivUserImage = (ImageView) findViewById(R.id.iv_image);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		tvHintTypeUser = (TextView) findViewById(R.id.tv_hint_type_user);
		tvNoteContent = (TextView) findViewById(R.id.tv_note_content);
		btnRemind = (Button) findViewById(R.id.btn_remind);
	}

	@Override
	protected void initValue() {
		commonTitle.setRightStr("编辑");
		Person person = event.getPerson();
		ImageLoader.displayImage(person.getPicPath(),
				ivUserImage,
				ImageLoader.getCommon(R.drawable.default_wode_touxiang));
		// Age falls back to 0 when no birth date is set. The phone number is appended with no
		// separator, so a 35-year-old shows the name, a space, "35岁" and the number joined
		// directly.
		tvUserInfo.setText(person.getPersonName() + " "
				+ (person.getDateOfBirth() == null ? 0 : AgeUtil.getAge(person.getDateOfBirth())) + "岁"
				+ person.getMobilephone());
		// Any address that StringUtil.isNull reports as null is shown as an empty string.
		tvAddress.setText(StringUtil.isNull(person.getAddress()) ? "" : person.getAddress());
		tv_event_content.setText(event.getRemindContent());
		tv_event_begin_time.setText(DateUtil.getFormatDate(event.getRemindDate(), "yyyy年MM月dd日HH:mm"));
		tvHintPeriod.setText(event.getRemindTimeDescribe());
		// Both flags together give the combined label. When neither flag is set, the text view
		// keeps whatever text the layout gives it.
		if (event.isRemindDoctorSign() && event.isRemindPersonSign()) {
			tvHintTypeUser.setText("提醒我和患者");
		} else if (event.isRemindDoctorSign()) {
			tvHintTypeUser.setText("提醒我");
		} else if (event.isRemindPersonSign()) {
			tvHintTypeUser.setText("提醒患者");
		}
		tvNoteContent.setText(event.getRemarks());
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
				// 跳转到编辑界面
				Intent intent = new Intent(getActivity(), AddOrEditDailyEventActivity.class);
				intent.putExtra(KEY_REMIND_EVENT, event);
				intent.putExtra(KEY_PERSON_ID, personIdNo);
				startActivity(intent);
				// Finishing here means that going back from the editor skips this detail screen.
				finish();
			}
		});
		layoutUserInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a group id, the chat target is the patient's person id run through the
				// ID convertor. With one, a group chat opens titled "[团队]" followed by the
				// patient's name.
				if (StringUtil.isNull(event.getHuanxinGroupid())) {
					mIMProxy.startTextSingleChat(
							IMFactoryProxy.getInstance().getIDConvertor().hkToIMofPerson(event.getPerson().getPersonIdNo() + ""),
							IMUtil.getChatPersonInfo(event.getPerson())
					);
				} else {
					mIMProxy.startTextGroupChat(event.getHuanxinGroupid(), "[团队]" + event.getPerson().getPersonName());
				}
			}
		});
		btnRemind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});
	}

	@Override
	protected void initRequest() {

	}
}

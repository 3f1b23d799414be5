/*
 * Shows one patient's profile: photo, name, a sex/age/phone line, and a basic info block with
 * birth date, height and weight. The patient arrives as a serialized Person under KEY_PATIENT.
 * onCreate checks for it first and, if it is absent, shows a toast and closes without running any
 * init step. Otherwise initView looks up the views, initValue fills them from the Person, and
 * initEvent gives the title the shared default handler; initRequest sends nothing.
 */
package com.hk1949.jkhydoc.patient.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.model.Person;
import com.hk1949.jkhydoc.utils.AgeUtil;
import com.hk1949.jkhydoc.utils.DateUtil;
import com.hk1949.jkhydoc.utils.ImageLoader;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.MyListView;

public class PatientBasicInfoActivity extends BaseActivity {
    /**
     * Intent extra key under which callers must put the Person to display.
     */
    public static final String KEY_PATIENT = "key_patient";

    private CommonTitle commonTitle;
    private ImageView ivImage;
    private TextView tvName;
    private TextView tvOtherInfo;
    private ListView lvPatientInfo;

    private Person patientPerson;
    private MyListView lvItem;
    private TextView tvTitle, tvDateValue, tvHeightValue, tvWeightValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_basic_info);

        // The check must come before the init steps because initValue dereferences patientPerson.
        boolean isValid = getAndVerifyLaunchParams();
        if (isValid) {
            initView();
            initValue();
            initEvent();
            initRequest();
        } else {
            Toast.makeText(getActivity(), "传递参数不合法", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected boolean getAndVerifyLaunchParams() {
        // Returns true only when the extra is present.
        patientPerson = (Person) getIntent().getSerializableExtra(KEY_PATIENT);
        if (patientPerson == null) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
        ivImage = (ImageView) findViewById(R.id.iv_image);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvOtherInfo = (TextView) findViewById(R.id.tv_other_info);
        lvPatientInfo = (ListView) findViewById(R.id.lv_patient_info);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvDateValue = (TextView) findViewById(R.id.tv_date_value);
        tvHeightValue = (TextView) findViewById(R.id.tv_height_value);
        tvWeightValue = (TextView) findViewById(R.id.tv_weight_value);
    }

    @Override
    protected void initValue() {
        ImageLoader.displayImage(patientPerson.getPicPath(), ivImage, ImageLoader.getCommon(R.drawable.ease_default_avatar));
        tvName.setText(patientPerson.getPersonName());
        // A phone that StringUtil.isNull rejects prints as an empty string instead of the raw
        // value.
        String phone = StringUtil.isNull(patientPerson.getMobilephone()) ? "" : patientPerson.getMobilephone();
        // 防止崩
        if (patientPerson.getDateOfBirth() == null) {
            tvOtherInfo.setText(" " + patientPerson.getSex() + " 0岁 " + phone);
        } else {
            // The dated branch puts two spaces before the phone; the undated branch puts one.
            tvOtherInfo.setText(" " + patientPerson.getSex() + " " + AgeUtil.getAge(patientPerson.getDateOfBirth()) + "岁" + "  " + phone);
        }

        tvTitle.setText("基本信息");
        // Without a birth date the field keeps its layout text; otherwise it shows the date as
        // year-month-day.
        if (patientPerson.getDateOfBirth() != null) {
            tvDateValue.setText(DateUtil.getFormatDate(patientPerson.getDateOfBirth(), "yyyy-MM-dd"));
        }
        tvHeightValue.setText(patientPerson.getHeight() + "cm");
        // A weight that StringUtil.isNull rejects prints as 0kg; height is printed with cm as it
        // is, with no such default.
        tvWeightValue.setText((StringUtil.isNull(patientPerson.getWeight()) ? "0" : patientPerson.getWeight()) + "kg");
    }

    @Override
    protected void initEvent() {
        // Uses the base class's shared title listener for the left and right buttons.
        commonTitle.setOnTitleClickListener(defaultOnTitleClickListener);
    }

    @Override
    protected void initRequest() {

    }
}

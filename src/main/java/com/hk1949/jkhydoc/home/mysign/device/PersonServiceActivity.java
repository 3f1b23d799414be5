/*
 * Shows the details of a private doctor service order that the caller passes as a Serializable
 * "orderInfo" extra. onCreate checks that extra first; without it the screen shows a toast and
 * closes without touching any views. Otherwise initView binds the views and initValue fills them
 * from the order. The filled fields are the served person's photo, name, sex and age, the service
 * end date and the charge. When the order carries a DoctorService, its period, name, fee text and
 * description are filled as well. No network request is made, since initRequest is empty.
 */
package com.hk1949.jkhydoc.home.mysign.device;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.home.mysign.data.model.DoctorService;
import com.hk1949.jkhydoc.home.mysign.data.model.PrivateDoctorOrderBean;
import com.hk1949.jkhydoc.model.Person;
import com.hk1949.jkhydoc.utils.AgeUtil;
import com.hk1949.jkhydoc.utils.DateUtil;
import com.hk1949.jkhydoc.utils.ImageLoader;
import com.hk1949.jkhydoc.utils.NumberUtil;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;

/**
 * 服务详情
 */
public class PersonServiceActivity extends BaseActivity {

    private CommonTitle commonTitle;
    private ImageView ivIcon;
    private TextView tvName;
    private TextView tvOtherInfo;
    private TextView tvPrice;
    private TextView tvServiceDate;
    private TextView tvServicePeriod;
    private TextView tvServiceName;
    private TextView tvServiceDescribe;
    private TextView tvServiceFee;

    private PrivateDoctorOrderBean order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_service);
        // The views are filled only on success, because initValue dereferences order and would
        // fail if the extra were missing.
        if (getAndVerifyLaunchParams()) {
            initView();
            initValue();
            initEvent();
            initRequest();
        } else {
            Toast.makeText(getActivity(), "启动参数缺失", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected boolean getAndVerifyLaunchParams() {
        order = (PrivateDoctorOrderBean) getIntent().getSerializableExtra("orderInfo");
        return order != null;
    }

    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
        ivIcon = (ImageView) findViewById(R.id.iv_Icon);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvOtherInfo = (TextView) findViewById(R.id.tv_other_info);
        tvPrice = (TextView) findViewById(R.id.tv_per_price);
        tvServiceDate = (TextView) findViewById(R.id.tv_service_date);
        tvServicePeriod = (TextView) findViewById(R.id.tv_service_period);
        tvServiceName = (TextView) findViewById(R.id.tv_service_name);
        tvServiceDescribe = (TextView) findViewById(R.id.tv_service_describe);
        tvServiceFee = (TextView) findViewById(R.id.tv_service_fee);
    }

    @Override
    protected void initValue() {
        // The person object is used without a null check, so the order must carry it.
        Person toPerson = order.getServiceToPersonInfo();
        ImageLoader.displayImage(toPerson.getPicPath(), ivIcon, ImageLoader.getCommon(R.drawable.default_wode_touxiang));
        tvName.setText(toPerson.getPersonName());
        // A birth date of 0 is treated as unknown and shown as age 0, e.g. "(" + sex + ")0岁",
        // instead of being passed to AgeUtil.
        if (toPerson.getDateOfBirth() == 0) {
            tvOtherInfo.setText("(" + toPerson.getSex() + ")0岁");
        } else {
            tvOtherInfo.setText("(" + toPerson.getSex() + ")" + AgeUtil.getAge(toPerson.getDateOfBirth()) + "岁");
        }
        // End date is shown as yyyy/MM/dd after the "服务到期:" label.
        tvServiceDate.setText("服务到期:" + DateUtil.getFormatDate(order.getServiceEndDate(), "yyyy/MM/dd"));
        if (StringUtil.isNull(order.getCharge())) {
            tvPrice.setText("\u00a5" + "0.00");
        } else {
            tvPrice.setText("\u00a5" + NumberUtil.formatValue(order.getCharge()));
        }

        DoctorService doctorServiceorder = order.getDoctorService();
        // Without a DoctorService the period, name, fee and description views keep their layout
        // defaults.
        if (doctorServiceorder != null) {
            tvServicePeriod.setText(doctorServiceorder.getServiceUnits());
            tvServiceName.setText(doctorServiceorder.getServiceName());
            // Fee text: 0 shows 免费. Type "4" shows the formatted fee + "元/" + units, e.g. "元/月".
            // Type "5" puts the service length before the units, e.g. length 3 gives "元/3月". Any
            // other type leaves the fee view unset.
            if (doctorServiceorder.getServiceFee() == 0) {
                tvServiceFee.setText("免费");
            } else if ("4".equals(doctorServiceorder.getServiceType())) {
                tvServiceFee.setText(NumberUtil.formatValue(doctorServiceorder.getServiceFee()) + "元/" + doctorServiceorder.getServiceUnits());
            } else if ("5".equals(doctorServiceorder.getServiceType())) {
                tvServiceFee.setText(NumberUtil.formatValue(doctorServiceorder.getServiceFee()) + "元/" + doctorServiceorder.getServiceLength() + doctorServiceorder.getServiceUnits());
            }
            // An empty description is shown as "服务描述:无" rather than a bare label.
            if (StringUtil.isNull(doctorServiceorder.getServiceDescribe())) {
                tvServiceDescribe.setText("服务描述:无");
            } else {
                tvServiceDescribe.setText("服务描述:" + doctorServiceorder.getServiceDescribe());
            }
        }
    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(defaultOnTitleClickListener);
    }

    @Override
    protected void initRequest() {

    }
}

/*
 * Screen for adding or editing a prescription mailing address. onCreate reads an optional
 * AddressEntity extra. If the extra is present, the screen is in edit mode: it builds rq_update
 * against the update URL and prefills the form. If it is absent, the screen builds rq_add against
 * the save URL. The title's right button runs save(), which validates the form and posts the same
 * JSON fields through whichever proxy was built, adding addressIdNo when editing. Province, city
 * and zone are kept in sProvince, sCity and sZone, set either by the city dialog or from the
 * entity. On success the screen finishes and posts RefreshAddress on the default EventBus.
 */
package com.hk1949.jkhydoc.mine.doctorbasicinfo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.event.RefreshAddress;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.mine.doctorbasicinfo.data.model.AddressEntity;
import com.hk1949.jkhydoc.mine.doctorbasicinfo.data.net.AddressRecordUrl;
import com.hk1949.jkhydoc.user.UserManager;
import com.hk1949.jkhydoc.utils.JsonUtil;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.ChooseCityDialog;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.request.JsonRequestProxy;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加处方邮寄地址
 */
public class AddReceiptAddressActivity extends BaseActivity implements ChooseCityDialog.OnDataChangedListener {
    private CommonTitle commonTitle;
    private EditText etName, etPhone, etDetailAss;
    private TextView tvSelectAddress;
    private ToggleButton btnSettingDefault;
    private LinearLayout layoutSelect, layoutDefault;
    private ChooseCityDialog dialog;
    /**
     * Selected region parts, sent as province, city and county; init() resets them to empty
     * strings.
     */
    private String sProvince, sCity, sZone;
    private UserManager mUserManager;
    /**
     * Only one of these is created in onCreate, chosen by whether addressEntity is null. save()
     * tests the same field, so it always uses the proxy that was created.
     */
    private JsonRequestProxy rq_add, rq_update;

    /**
     * 带过来的对象
     */
    private AddressEntity addressEntity;
    /**
     * Sent back as the "bool" extra with RESULT_OK after a successful update.
     */
    private boolean bool = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_receipt_address);
        mUserManager = UserManager.getInstance(getActivity());
        // Null when adding a new address; a non-null value puts the screen into edit mode for its
        // whole life.
        addressEntity = (AddressEntity) getIntent().getSerializableExtra("AddressEntity");
        initView();
        initValue();
        initEvent();
        initRequest();
        if (addressEntity != null) {
            updateRQs();
        } else {
            initRQs();
        }
        // Runs after the proxies are built. It first sets the three region fields to empty
        // strings, then overwrites them from addressEntity in edit mode.
        init();
    }

    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
        etName = (EditText) findViewById(R.id.et_name);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etDetailAss = (EditText) findViewById(R.id.et_detail_address);
        tvSelectAddress = (TextView) findViewById(R.id.tv_select_address);
        btnSettingDefault = (ToggleButton) findViewById(R.id.btn_setting_default);
        layoutSelect = (LinearLayout) findViewById(R.id.layout_select);
        layoutDefault = (LinearLayout) findViewById(R.id.layout_default);
    }

    @Override
    protected void initValue() {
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
                save();
            }
        });
        tvSelectAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built on the first tap and reused after that; later taps only show
                // it again when it is not already showing.
                if (dialog == null) {
                    dialog = new ChooseCityDialog(getActivity(), R.style.dialog_warn);
                    // This anonymous listener, not the activity's own onDataChanged, is the one
                    // attached to the dialog; both update the same text and fields.
                    dialog.setOnDataChangedListener(new ChooseCityDialog.OnDataChangedListener() {
                        @Override
                        public void onDataChanged(String province, String city, String zone) {
                            tvSelectAddress.setText(province + " " + city + " " + zone);
                            sProvince = province;
                            sCity = city;
                            sZone = zone;
                            Logger.e("province " + sProvince + " city " + sCity + " zone " + sZone);
                        }

                        // Region codes are ignored here; only the names are kept and sent.
                        @Override
                        public void onCodeChanged(String provinceCode, String cityCode, String zoneCode) {

                        }
                    });
                    dialog.show();
                } else {
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }
            }
        });
    }

    @Override
    protected void initRequest() {
    }

    /**
     * 校验
     */
    private boolean validate() {
        // Name and detail address have all spaces stripped only for this check; the posted values
        // are the raw EditText text.
        String name = etName.getText().toString().replace(" ", "");
        // The pattern below must match the whole trimmed string: a 1 followed by ten digits. For
        // example, 13800000000 passes, while 1380000000 (ten digits) and 23800000000 fail.
        String mobilePhone = etPhone.getText().toString().trim();
        String detailAddress = etDetailAss.getText().toString().replace(" ", "");
        // Checks run in order and only the first failing one shows a toast; the method returns
        // true only when no check fails.
        if (TextUtils.isEmpty(name)) {
            ToastFactory.showToast(getActivity(), "请填写收货人姓名");
        } else if (TextUtils.isEmpty(mobilePhone) || !mobilePhone.matches("[1]\\d{10}")) {
            ToastFactory.showToast(getActivity(), "请填写正确的手机号码");
        } else if (StringUtil.isNull(sProvince) && StringUtil.isNull(sCity) && StringUtil.isNull(sZone)) {
            ToastFactory.showToast(getActivity(), "请选择省、市、区");
        } else if (TextUtils.isEmpty(detailAddress)) {
            ToastFactory.showToast(getActivity(), "请填写详细地址");
        } else {
            return true;
        }
        return false;
    }

    /**
     * 保存
     */
    private void save() {
        // Nothing is sent unless validate() passes; the branch repeats the choice onCreate made
        // when it created a proxy.
        if (validate()) {
            if (addressEntity != null) {
                rqUpdateAddress();
            } else {
                rqAddAddress();
            }
        }
    }

    /**
     * 添加初始化
     */
    private void initRQs() {
        // The token is read once, when the proxy is built, and becomes part of its URL.
        rq_add = new JsonRequestProxy(AddressRecordUrl.addAddress(mUserManager.getToken(getActivity())));
        rq_add.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResult(String s) {
                hideProgressDialog();
                // A non-null result from JsonUtil.getSuccess counts as success; otherwise this
                // listener does nothing further after hiding the dialog.
                JSONObject jo = JsonUtil.getSuccess(getActivity(), s);
                if (jo != null) {
                    ToastFactory.showToast(getActivity(), "保存成功");
                    finish();
                    // Subscribers to RefreshAddress on the default bus are notified after this
                    // screen has called finish().
                    EventBus.getDefault().post(new RefreshAddress());
                }
            }

            @Override
            public void onResponseSuccess(String s) {

            }

            @Override
            public void onResponseLocal(String s) {

            }

            @Override
            public void onResponseError(String s) {
                // The error string from the proxy is shown as is; the update path shows a fixed
                // message instead.
                hideProgressDialog();
                ToastFactory.showToast(getActivity(), s);
            }
        });
    }

    /**
     * 修改初始化
     */
    private void updateRQs() {
        // Same setup as initRQs but against the update URL; success also returns RESULT_OK with
        // the bool extra to the caller.
        rq_update = new JsonRequestProxy(AddressRecordUrl.updateAddress(mUserManager.getToken(getActivity())));
        rq_update.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResult(String s) {
                hideProgressDialog();
                JSONObject jo = JsonUtil.getSuccess(getActivity(), s);
                if (jo != null) {
                    Intent intent = new Intent();
                    intent.putExtra("bool", bool);
                    setResult(RESULT_OK, intent);
                    ToastFactory.showToast(getActivity(), "更新成功");
                    finish();
                    EventBus.getDefault().post(new RefreshAddress());
                }
            }

            @Override
            public void onResponseSuccess(String s) {

            }

            @Override
            public void onResponseLocal(String s) {

            }

            @Override
            public void onResponseError(String s) {
                hideProgressDialog();
                ToastFactory.showToast(getActivity(), "更新失败");
            }
        });
    }

    /**
     * 传过来对象后初始化数据
     */
    private void init() {
        // Reset to empty strings so the fields are not null before any region is chosen.
        sProvince = "";
        sCity = "";
        sZone = "";
        if (addressEntity != null) {
            etName.setText(addressEntity.getName());
            etPhone.setText(addressEntity.getPhone());
            etDetailAss.setText(addressEntity.getAddress());
            // In edit mode the region comes from the entity, so saving without reopening the
            // dialog resends the stored province, city and county.
            sProvince = addressEntity.getProvince();
            sCity = addressEntity.getCity();
            sZone = addressEntity.getCounty();
            tvSelectAddress.setText(sProvince + " " + sCity + " " + sZone);
            // The toggle shows the stored default flag and is sent back as defaultSign.
            btnSettingDefault.setChecked(addressEntity.isDefaultSign());
        }
    }

    /**
     * 修改地址
     */
    private void rqUpdateAddress() {
        // The progress dialog stays up until the listener's onResult or onResponseError hides it.
        showProgressDialog("请稍等...");
        // The single proxy is cancelled before each post and then reused for the new request.
        rq_update.cancel();
        JSONObject params = new JSONObject();
        try {
            params.put("doctorIdNo", mUserManager.getDoctorIdNo());
            params.put("consignee", etName.getText().toString());
            params.put("province", sProvince);
            params.put("city", sCity);
            params.put("county", sZone);
            params.put("streetAddress", etDetailAss.getText().toString());
            params.put("mobilePhone", etPhone.getText().toString());
            // addressIdNo is the only field sent here beyond those of rqAddAddress; it names the
            // record being edited.
            params.put("addressIdNo", addressEntity.id);
            params.put("defaultSign", btnSettingDefault.isChecked());
            rq_update.post(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加地址
     */
    private void rqAddAddress() {
        // Builds the same JSON as rqUpdateAddress without addressIdNo and posts it to the save
        // URL.
        showProgressDialog("请稍等...");
        rq_add.cancel();
        JSONObject params = new JSONObject();
        try {
            params.put("doctorIdNo", mUserManager.getDoctorIdNo());
            params.put("consignee", etName.getText().toString());
            params.put("province", sProvince);
            params.put("city", sCity);
            params.put("county", sZone);
            params.put("streetAddress", etDetailAss.getText().toString());
            params.put("mobilePhone", etPhone.getText().toString());
            params.put("defaultSign", btnSettingDefault.isChecked());
            rq_add.post(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The activity's own copy of the dialog callback, with the same effect as the anonymous
     * listener in initEvent: it shows the text and stores the three parts.
     */
    @Override
    public void onDataChanged(String province, String city, String zone) {
        tvSelectAddress.setText(province + " " + city + " " + zone);
        sProvince = province;
        sCity = city;
        sZone = zone;
        Logger.e("province " + sProvince + " city " + sCity + " zone " + sZone);
    }

    @Override
    public void onCodeChanged(String provinceCode, String cityCode, String zoneCode) {

    }
}

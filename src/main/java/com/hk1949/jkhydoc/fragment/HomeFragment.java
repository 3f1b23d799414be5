/*
 * Home screen. onCreateView inflates fragment_home and then calls initView, initValue, initEvent
 * and initRequest in that order. initValue copies the saved location into public static fields and
 * fills the entry grid. Tapping a grid cell starts that entry's activity. The title's right button
 * starts a code scan, and the result comes back through onActivityResult to openScanned, which
 * picks the screen to open by business type. initRequest fills the banner with home advertisement
 * picture URLs.
 */
package com.hk1949.jkhydoc.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseFragment;
import com.hk1949.jkhydoc.doctor.ChooseHospitalActivity;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.global.business.request.GlobalConfigRequester;
import com.hk1949.jkhydoc.global.data.model.HKLocation;
import com.hk1949.jkhydoc.global.datashare.GlobalData;
import com.hk1949.jkhydoc.home.business.request.AdvertisementRequester;
import com.hk1949.jkhydoc.home.business.response.OnGetAdvertisementListener;
import com.hk1949.jkhydoc.home.consultation.ui.activity.MyConsultationActivity;
import com.hk1949.jkhydoc.home.dailyarrange.ui.activity.DailyArrangeActivity;
import com.hk1949.jkhydoc.home.data.model.Advertisement;
import com.hk1949.jkhydoc.home.electrocardio.ElectrocardioActivity;
import com.hk1949.jkhydoc.home.exceptionremind.activity.ExceptionRemindActivity;
import com.hk1949.jkhydoc.home.healthmonitor.ui.activity.HealthMonitorActivity;
import com.hk1949.jkhydoc.home.meditionrecord.ui.activity.PatientMedicineConditionActivity;
import com.hk1949.jkhydoc.home.message.ui.activity.DoctorMessageNotifyActivity;
import com.hk1949.jkhydoc.home.mysign.ui.activity.MySignActivity;
import com.hk1949.jkhydoc.home.order.ui.activity.TodayFollowupActivity;
import com.hk1949.jkhydoc.home.order.ui.activity.TodayOrderActivity;
import com.hk1949.jkhydoc.home.question.ui.activity.InquiryQuestionActivity;
import com.hk1949.jkhydoc.home.mysign.ui.activity.PatientDetailInfoActivity2;
import com.hk1949.jkhydoc.home.searchpatient.SearchPatientActivity;
import com.hk1949.jkhydoc.module.docfriend.activity.DoctorFriendDetailsActivity;
import com.hk1949.jkhydoc.module.health_activity.ui.activity.DistributionEquipmentActivity;
import com.hk1949.jkhydoc.scancode.business.parser.NormalBusinessTypeParser;
import com.hk1949.jkhydoc.scancode.business.valuegetter.DoctorInfoValueGetter;
import com.hk1949.jkhydoc.scancode.business.valuegetter.HealthActivityInfoValueGetter;
import com.hk1949.jkhydoc.scancode.business.valuegetter.PatientInfoValueGetter;
import com.hk1949.jkhydoc.scancode.business.valuegetter.WebLoginValueGetter;
import com.hk1949.jkhydoc.scancode.ui.activity.WebScanLoginActivity;
import com.hk1949.jkhydoc.url.URL;
import com.hk1949.jkhydoc.widget.Banner;
import com.hk1949.jkhydoc.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

import camerascan.CaptureActivity;

/**
 * 首页：广告和各功能入口；当前地区供选择医院、医生使用
 */
public class HomeFragment extends BaseFragment {

    /**
     * Being static, these are shared by all instances and keep their last value for the life of
     * the process. They change only when initValue finds a saved location, and stay null if none
     * is ever saved.
     */
    public static String provinceCode;
    public static String cityCode;
    public static String cityName;

    /**
     * ENTRY_NAMES and ENTRY_CLASSES are parallel, with 13 entries each: cell i shows
     * ENTRY_NAMES[i] and opens ENTRY_CLASSES[i], for example index 4 "心电监测" opens
     * ElectrocardioActivity. Changing one array without the other opens the wrong screen or runs
     * out of bounds.
     */
    private static final String[] ENTRY_NAMES = {"今日订单", "今日随访", "我的签约", "健康监测", "心电监测", "异常提醒",
            "日程安排", "消息通知", "搜索患者", "用药情况", "问诊问卷", "我的咨询", "远程会诊"};
    private static final Class<?>[] ENTRY_CLASSES = {TodayOrderActivity.class, TodayFollowupActivity.class,
            MySignActivity.class, HealthMonitorActivity.class, ElectrocardioActivity.class,
            ExceptionRemindActivity.class, DailyArrangeActivity.class, DoctorMessageNotifyActivity.class,
            SearchPatientActivity.class, PatientMedicineConditionActivity.class, InquiryQuestionActivity.class,
            MyConsultationActivity.class, ChooseHospitalActivity.class};

    /**
     * Lets onActivityResult tell a scan result apart from other results.
     */
    private static final int REQUEST_SCAN = 1;

    private CommonTitle commonTitle;
    private Banner banner;
    private GridView gvEntries;
    private AdvertisementRequester advertisementRequester = new AdvertisementRequester();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // initView must run first, because the later steps use the views it finds.
        initView(view);
        initValue();
        initEvent();
        initRequest();
        return view;
    }

    @Override
    protected void initView(View root) {
        commonTitle = (CommonTitle) root.findViewById(R.id.ct_title);
        banner = (Banner) root.findViewById(R.id.banner);
        gvEntries = (GridView) root.findViewById(R.id.gv_entries);
    }

    @Override
    protected void initValue() {
        HKLocation location = new GlobalConfigRequester().getCurrentLocation();
        // With no saved location the static fields keep their earlier values.
        if (location != null) {
            provinceCode = location.provinceCode;
            cityCode = location.cityCode;
            cityName = location.cityName;
        }
        // Each cell uses the platform's one-line text layout.
        gvEntries.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, ENTRY_NAMES));
    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                // Started from the fragment, so the result is delivered to this fragment's
                // onActivityResult.
                startActivityForResult(new Intent(getActivity(), CaptureActivity.class), REQUEST_SCAN);
            }
        });
        gvEntries.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 心电监测针对随访中选定的对象
                if (ENTRY_CLASSES[position] == ElectrocardioActivity.class
                        && GlobalData.getObject(getActivity(), "key_patient") == null) {
                    // No patient is stored under "key_patient", so the ECG screen is not opened.
                    ToastFactory.showToast(getActivity(), "请先选择随访对象！");
                    return;
                }
                // Every other entry, and the ECG entry once a patient is stored, opens directly.
                startActivity(new Intent(getActivity(), ENTRY_CLASSES[position]));
            }
        });
    }

    @Override
    protected void initRequest() {
        advertisementRequester.queryHomeAdvertisement(new OnGetAdvertisementListener() {
            @Override
            public void onGetAdvertisementSuccess(List<Advertisement> datas) {
                List<String> urls = new ArrayList<>();
                for (Advertisement advertisement : datas) {
                    // One URL per advertisement, in the order received, built from its picture
                    // path by URL.getHealthPic.
                    urls.add(URL.getHealthPic(advertisement.getAdPathPic()));
                }
                banner.setImageUrls(urls);
            }

            @Override
            public void onGetAdvertisementFail(Exception e) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled scans and other request codes are ignored; the result is only read on
        // RESULT_OK.
        if (requestCode == REQUEST_SCAN && resultCode == Activity.RESULT_OK) {
            openScanned(data.getStringExtra(CaptureActivity.SCAN_RESULT));
        }
    }

    /**
     * 扫码结果按业务类型打开：病人详情、医生详情、web 扫码登录、活动设备发放
     */
    private void openScanned(String scanResult) {
        Intent intent;
        // The business types are checked in a fixed order, and the first match decides the screen.
        try {
            if (NormalBusinessTypeParser.isPatientInfoBusiness(scanResult)) {
                intent = new Intent(getActivity(), PatientDetailInfoActivity2.class);
                // Patient and activity IDs are parsed as int, and a non-numeric ID throws
                // NumberFormatException. Doctor and web IDs are passed on as returned, without
                // parsing.
                intent.putExtra(PatientDetailInfoActivity2.KEY_PERSON_ID, Integer.parseInt(PatientInfoValueGetter.getPatientId(scanResult)));
            } else if (NormalBusinessTypeParser.isDoctorInfoBusiness(scanResult)) {
                intent = new Intent(getActivity(), DoctorFriendDetailsActivity.class);
                intent.putExtra(DoctorFriendDetailsActivity.DOCTOR_ID, DoctorInfoValueGetter.getDoctorId(scanResult));
            } else if (NormalBusinessTypeParser.isWebInfoBusiness(scanResult)) {
                intent = new Intent(getActivity(), WebScanLoginActivity.class);
                intent.putExtra(WebScanLoginActivity.KEY_WEB_SCAN_UUID, WebLoginValueGetter.getWebLoginId(scanResult));
            } else if (NormalBusinessTypeParser.isActivityInfoBusiness(scanResult)) {
                intent = new Intent(getActivity(), DistributionEquipmentActivity.class);
                intent.putExtra(DistributionEquipmentActivity.KEY_REGISTER_ID, Integer.parseInt(HealthActivityInfoValueGetter.getHealthActivityId(scanResult)));
            } else {
                // No business type matched.
                intent = null;
            }
        } catch (NumberFormatException e) {
            // A bad number ends the same way as an unknown type: a toast, and no screen opens.
            intent = null;
        }
        // Covers both unknown codes and failed parses, so the user sees "无法识别的二维码" in either case.
        if (intent == null) {
            ToastFactory.showToast(getActivity(), "无法识别的二维码");
            return;
        }
        startActivity(intent);
    }
}

package com.hk1949.jkhydoc.fragment;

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
import com.hk1949.jkhydoc.home.searchpatient.SearchPatientActivity;
import com.hk1949.jkhydoc.url.URL;
import com.hk1949.jkhydoc.widget.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：广告和各功能入口；当前地区供选择医院、医生使用
 */
public class HomeFragment extends BaseFragment {

    public static String provinceCode;
    public static String cityCode;
    public static String cityName;

    private static final String[] ENTRY_NAMES = {"今日订单", "今日随访", "我的签约", "健康监测", "心电监测", "异常提醒",
            "日程安排", "消息通知", "搜索患者", "用药情况", "问诊问卷", "我的咨询", "远程会诊"};
    private static final Class<?>[] ENTRY_CLASSES = {TodayOrderActivity.class, TodayFollowupActivity.class,
            MySignActivity.class, HealthMonitorActivity.class, ElectrocardioActivity.class,
            ExceptionRemindActivity.class, DailyArrangeActivity.class, DoctorMessageNotifyActivity.class,
            SearchPatientActivity.class, PatientMedicineConditionActivity.class, InquiryQuestionActivity.class,
            MyConsultationActivity.class, ChooseHospitalActivity.class};

    private Banner banner;
    private GridView gvEntries;
    private AdvertisementRequester advertisementRequester = new AdvertisementRequester();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        initView(view);
        initValue();
        initEvent();
        initRequest();
        return view;
    }

    @Override
    protected void initView(View root) {
        banner = (Banner) root.findViewById(R.id.banner);
        gvEntries = (GridView) root.findViewById(R.id.gv_entries);
    }

    @Override
    protected void initValue() {
        HKLocation location = new GlobalConfigRequester().getCurrentLocation();
        if (location != null) {
            provinceCode = location.provinceCode;
            cityCode = location.cityCode;
            cityName = location.cityName;
        }
        gvEntries.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, ENTRY_NAMES));
    }

    @Override
    protected void initEvent() {
        gvEntries.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 心电监测针对随访中选定的对象
                if (ENTRY_CLASSES[position] == ElectrocardioActivity.class
                        && GlobalData.getObject(getActivity(), "key_patient") == null) {
                    ToastFactory.showToast(getActivity(), "请先选择随访对象！");
                    return;
                }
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
                    urls.add(URL.getHealthPic(advertisement.getAdPathPic()));
                }
                banner.setImageUrls(urls);
            }

            @Override
            public void onGetAdvertisementFail(Exception e) {
            }
        });
    }
}

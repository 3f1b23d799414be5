/*
 * Shows the doctor's own private services grouped into three lists: picture-and-text consult,
 * family doctor and follow-up. onCreate builds the views, wires the title bar, builds the query
 * request and fires it. onResult parses the "data" array into services, getDatas splits it by
 * service type into three lists, and initListView puts one MyPrivateDoctorAdapter on each list. A
 * RefreshService event posted on EventBus runs the same query again. Registration in onCreate must
 * be paired with the unregister in onDestroy.
 */
package com.hk1949.jkhydoc.mine.service.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.event.RefreshService;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.mysign.data.net.PrivateServiceUrl;
import com.hk1949.jkhydoc.mine.service.data.model.MyService;
import com.hk1949.jkhydoc.utils.JsonUtil;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.NoScrollListView;
import com.hk1949.request.JsonRequestProxy;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的服务设置
 */
public class MyServiceActivity extends BaseActivity {

    private CommonTitle mCtTitle;
    private NoScrollListView listConsultDoctor;
    private NoScrollListView listFamilyDoctor;
    private NoScrollListView listFollowDoctor;
    private MyPrivateDoctorAdapter doctorAdapter;
    private LinearLayout layoutConsultDoctor;
    private LinearLayout layoutFamilyDoctor;
    private LinearLayout layoutFollowDoctor;
    private ScrollView scrollView;

    /**
     * Built once in initRequest and reused by every refresh, so it must exist before
     * rqQueryService is first called.
     */
    private JsonRequestProxy rq_query_service;
    /**
     * Intent extra key under which the adapter's click handler passes a service's id to
     * ServiceDetailInfoActivity.
     */
    public static final String KEY_SERVICEIDNO = "kay_serviceIdNo";
    /**
     * Every record from the last response; the three lists below are rebuilt from it by getDatas
     * and are the lists the adapters read.
     */
    private ArrayList<MyService> services = new ArrayList<>();
    private ArrayList<MyService> consultervices = new ArrayList<>();
    private ArrayList<MyService> familyservices = new ArrayList<>();
    private ArrayList<MyService> followservices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the first query so a refresh event can arrive at any point while the
        // activity lives.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_my_service);

        initView();
        initValue();
        initEvent();
        // initRequest must run before rqQueryService, which calls cancel and get on the proxy it
        // creates.
        initRequest();
        rqQueryService();
    }

    @Override
    protected void initView() {
        mCtTitle = (CommonTitle) findViewById(R.id.ct_title);
        layoutConsultDoctor = (LinearLayout) findViewById(R.id.layout_consult_doctor);
        layoutFamilyDoctor = (LinearLayout) findViewById(R.id.layout_family_doctor);
        layoutFollowDoctor = (LinearLayout) findViewById(R.id.layout_follow_doctor);
        listConsultDoctor = (NoScrollListView) findViewById(R.id.list_consult_doctor);
        listFamilyDoctor = (NoScrollListView) findViewById(R.id.list_family_doctor);
        listFollowDoctor = (NoScrollListView) findViewById(R.id.list_follow_doctor);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
    }

    //设置适配器
    private void initListView() {
        //设置图文咨询服务的数据
        doctorAdapter = new MyPrivateDoctorAdapter(getActivity(), consultervices);
        // Each adapter keeps a reference to the field list it gets, not a copy, so a later
        // getDatas that clears and refills these lists changes what the adapters show.
        listConsultDoctor.setAdapter(doctorAdapter);
        //设置家庭医生列表的数据
        doctorAdapter = new MyPrivateDoctorAdapter(getActivity(), familyservices);
        listFamilyDoctor.setAdapter(doctorAdapter);
        //设置随诊列表的数据
        doctorAdapter = new MyPrivateDoctorAdapter(getActivity(), followservices);
        listFollowDoctor.setAdapter(doctorAdapter);
    }

    @Override
    protected void initValue() {

    }

    @Override
    protected void initEvent() {
        mCtTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                Intent intent = new Intent(getActivity(), AddDoctorServiceActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initRequest() {
        // The URL carries the login token and the doctor id; the id is appended to an empty string
        // to make it a String.
        rq_query_service = new JsonRequestProxy(PrivateServiceUrl.queryPrivateDoctorService(mUserManager.getToken(getActivity()), mUserManager.getDoctorIdNo() + ""));
        rq_query_service.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {
            }

            @Override
            public void onResponseError(String erroMessage) {
                // The dialog is hidden on both the error path and the result path, so either one
                // ends the loading state.
                hideProgressDialog();
                ToastFactory.showToast(getActivity(), StringUtil.isNull(erroMessage) ? "网络不好，请重试!" : erroMessage);
            }

            @Override
            public void onResponseLocal(String response) {
            }

            @Override
            public void onResult(String response) {
                hideProgressDialog();
                // When getSuccess returns null, services has already been cleared but the lists
                // and views keep their previous contents.
                JSONObject mResult = JsonUtil.getSuccess(getActivity(), response);
                Gson gson = new Gson();
                services.clear();
                if (mResult != null) {
                    try {
                        JSONArray mResultList = mResult.getJSONArray("data");
                        for (int i = 0; i < mResultList.length(); i++) {
                            MyService service;
                            // Each element is turned back into a JSON string so Gson can map it
                            // onto MyService.
                            JSONObject child = mResultList.getJSONObject(i);
                            service = gson.fromJson(child.toString(), MyService.class);
                            services.add(service);
                            getDatas();//获得服务集合
                            initListView();//设置适配器
                        }

                        // An empty "data" array hides the whole scroll view, so none of the three
                        // sections shows.
                        if (services.isEmpty()) {
                            scrollView.setVisibility(View.GONE);
                        } else {
                            scrollView.setVisibility(View.VISIBLE);
                            doctorAdapter.notifyDataSetChanged();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Sorts by service type: 4 goes to consult, 5 to family and 6 to follow-up, and any other type
     * is dropped. For example, types [4, 6, 9, 4] give two consult entries, no family entries and
     * one follow-up entry. The lists are cleared first, so calling it again does not add
     * duplicates.
     */
    private void getDatas() {
        consultervices.clear();
        familyservices.clear();
        followservices.clear();
        Iterator<MyService> iterator = services.iterator();
        while (iterator.hasNext()) {
            MyService bean = iterator.next();
            if (bean.getServiceType() == 4) {
                consultervices.add(bean);
            } else if (bean.getServiceType() == 5) {
                familyservices.add(bean);
            } else if (bean.getServiceType() == 6) {
                followservices.add(bean);
            }
        }
    }

    private void setIsVisible() {
        if (consultervices.isEmpty()) {
            layoutConsultDoctor.setVisibility(View.GONE);
        } else if (familyservices.isEmpty()) {
            layoutFamilyDoctor.setVisibility(View.GONE);
        }
    }

    private void rqQueryService() {
        // Cancels any query still pending before sending a new one, so only the newest request's
        // result refills the lists.
        rq_query_service.cancel();
        JSONObject params = new JSONObject();
        rq_query_service.get(params);
    }

    public class MyPrivateDoctorAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater mInflater;
        /**
         * Replaced by the list passed to the constructor, so the initial empty list is never read.
         */
        ArrayList<MyService> services = new ArrayList<>();

        public MyPrivateDoctorAdapter(Context context, ArrayList<MyService> services) {
            this.context = context;
            this.services = services;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return services.size();
        }

        @Override
        public MyService getItem(int i) {
            return services.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position is used as the id, so ids are not stable when the list changes.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder mViewHolder;
            // A recycled row already has its ViewHolder in its tag, so views are looked up only
            // when a row is first inflated.
            if (view == null) {
                view = mInflater.inflate(R.layout.inflater_doctor_service_item, null);
                mViewHolder = new ViewHolder(view);
                view.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) view.getTag();
            }
            final MyService service = getItem(i);
            mViewHolder.tvServiceName.setText(service.getServiceName());
            mViewHolder.tvServiceDescribe.setText("服务描述:" + service.getServiceDescribe());
            // With no fee the row reads "免费" with period "免"; otherwise the fee plus "元" is shown
            // and the units go into the period field.
            if (StringUtil.isNull(service.getServiceFee())) {
                mViewHolder.tvServiceFee.setText("免费");
                mViewHolder.tvServicePeriod.setText("免");
            } else {
                mViewHolder.tvServiceFee.setText(service.getServiceFee() + "元");
                mViewHolder.tvServicePeriod.setText(service.getServiceUnits());
            }

            // For types 4 and 5 with a non-empty fee this overwrites the fee text set above.
            // For example, fee "50" and units "次" give "50元/次", and type 5 with length 3
            // and units "月" gives "50元/3月".
            if (!StringUtil.isNull(service.getServiceFee()) && service.getServiceType() == 4) {
                mViewHolder.tvServiceFee.setText(service.getServiceFee() + "元" + "/" + service.getServiceUnits());
            } else if (!StringUtil.isNull(service.getServiceFee()) && service.getServiceType() == 5) {
                mViewHolder.tvServiceFee.setText(service.getServiceFee() + "元" + "/" + service.getServiceLength() + service.getServiceUnits());
            }

            // An open service is shown as "【开启】" in the title blue, a closed one as "【关闭】" in red.
            if (service.getServiceStatus()) {
                mViewHolder.tvServiceStatus.setText("【开启】");
                mViewHolder.tvServiceStatus.setTextColor(getResources().getColor(R.color.public_bule_title));
            } else {
                mViewHolder.tvServiceStatus.setText("【关闭】");
                mViewHolder.tvServiceStatus.setTextColor(getResources().getColor(R.color.red));
            }
            // The listener is set again on every bind so a recycled row opens the service it now
            // shows, not the one it first showed.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), ServiceDetailInfoActivity.class);
                    intent.putExtra(KEY_SERVICEIDNO, service.getServiceIdNo());
                    startActivity(intent);
                }
            });
            return view;
        }

        class ViewHolder {
            private TextView tvServiceName, tvServicePeriod, tvServiceStatus, tvServiceDescribe, tvServiceFee;

            ViewHolder(View view) {
                tvServicePeriod = (TextView) view.findViewById(R.id.tv_service_period);
                tvServiceName = (TextView) view.findViewById(R.id.tv_service_name);
                tvServiceStatus = (TextView) view.findViewById(R.id.tv_service_status);
                tvServiceDescribe = (TextView) view.findViewById(R.id.tv_service_describe);
                tvServiceFee = (TextView) view.findViewById(R.id.tv_service_fee);
            }
        }
    }

    /**
     * Runs on the main thread because the result path updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshService refreshService) {
        rqQueryService();
    }

    @Override
    protected void onDestroy() {
        // Cancels any query still pending before the activity goes away.
        rq_query_service.cancel();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

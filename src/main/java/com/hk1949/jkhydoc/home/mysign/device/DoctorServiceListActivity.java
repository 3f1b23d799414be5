/*
 * Lets the doctor choose one service package from the doctor's own package list, which is loaded
 * from the server. It then either hands that choice back to the calling screen or, when a patient
 * id was passed in, submits a new private signing for that patient. onCreate reads the preselected
 * package and the patient id, sets up the views, adapter, listeners and request, then starts the
 * list query and, with a patient id, a member-info query. When the list arrives it replaces the
 * shared services list, marks the preselected package and refreshes the adapter. The right title
 * button then checks the selection flags and branches on patientId.
 */
package com.hk1949.jkhydoc.home.mysign.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.event.RefreshPrivateOrder;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.mysign.adapter.DoctorServiceItemAdapter;
import com.hk1949.jkhydoc.home.mysign.business.request.FamilyMemberRequester;
import com.hk1949.jkhydoc.home.mysign.business.request.PrivateSignRequester;
import com.hk1949.jkhydoc.home.mysign.business.response.OnGetPersonInfoListener;
import com.hk1949.jkhydoc.home.mysign.business.response.OnGetPrivateSignListener;
import com.hk1949.jkhydoc.home.mysign.data.model.DoctorServicePrivates;
import com.hk1949.jkhydoc.home.mysign.data.net.PrivateServiceUrl;
import com.hk1949.jkhydoc.model.Person;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.request.JsonRequestProxy;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorServiceListActivity extends BaseActivity {
    /**
     * Extra holding the patient id; when it is absent or empty the screen only picks a package and
     * returns it as a result.
     */
    public static final String KEY_PATIENT_ID = "key_patient_id";
    /**
     * Result extra under which the chosen package is returned to the caller.
     */
    public static final String KEY_SERVICE_PACKAGE = "key_service_package";
    /**
     * Extra carrying the package to show as selected when the list loads; it may be absent,
     * leaving doctorService null.
     */
    public static final String KEY_SELECTED = "key_selected";
    
    
    private CommonTitle commonTitle;
    private ListView lvService;
    private DoctorServiceItemAdapter mDoctorServiceItemAdapter;
    /**
     * The same list instance is given to the adapter, so responses clear and refill it in place
     * and then call notifyDataSetChanged instead of creating a new list.
     */
    private List<DoctorServicePrivates> services = new ArrayList<>();
    private JsonRequestProxy rq_query_service;
    /**
     * 接收要默认选中的服务包
     */
    private DoctorServicePrivates doctorService;
    /**
     * 用户选择的服务包
     */
    private DoctorServicePrivates selectedService;
    
    private PrivateSignRequester privateSignRequester;
    private FamilyMemberRequester familyMemberRequester;
    private String patientId;
    private Person personInfo;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_service_list);
        
        // A missing extra gives null here, which later skips showDefaultSelected and the
        // service-count write in the adapter callback.
        doctorService = (DoctorServicePrivates)getIntent().getSerializableExtra(KEY_SELECTED);
        patientId = getIntent().getStringExtra(KEY_PATIENT_ID);
        
        initView();
        initValue();
        initEvent();
        initRequest();
        rqQueryService();
        // The member query only runs for a real patient, because its phone number is used solely
        // by addPrivateSign.
        if (!StringUtil.isNull(patientId)) {
            queryMemberInfo();
        }
    }

    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
        lvService = (ListView) findViewById(R.id.lv_service);
    }

    @Override
    protected void initValue() {
        mDoctorServiceItemAdapter = new DoctorServiceItemAdapter(this, services);
        lvService.setAdapter(mDoctorServiceItemAdapter);
    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            
            @Override
            public void onRightClick() {
                // Validity is judged from the items' selected flags, not from selectedService, so
                // a package that is only preselected counts as a selection.
                if (!vertifyServiceSelected()) {
                    Toast.makeText(DoctorServiceListActivity.this, "请选择服务", Toast.LENGTH_SHORT).show();
                } else {
                    if (StringUtil.isNull(patientId)) {
                        Intent intent = new Intent();
                        // selectedService is only set by tapping an item; without a tap the
                        // preselected package that came in is returned as it stands.
                        if (selectedService == null) {
                            selectedService = doctorService;
                        }
                        intent.putExtra(KEY_SERVICE_PACKAGE, selectedService);
                        // The caller's own list position is echoed back unchanged, or -1 if it
                        // sent none, so the caller can tell which of its rows to update.
                        intent.putExtra("key_selected_position",getIntent().getIntExtra("key_selected_position", -1));
                        Logger.e("dev 将返回的位置值"," position value:" + getIntent().getIntExtra("key_selected_position", -1));
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        // Same fallback as the picker branch: without a tap, the preselected
                        // package is the one that gets signed.
                        if (selectedService == null) {
                            selectedService = doctorService;
                        }
                        addPrivateSign();
                    }
                }
                
            }
            
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        
        mDoctorServiceItemAdapter.setSelectItem(new DoctorServiceItemAdapter.SelectItem() {
            
            @Override
            public void serviceNum(int serviceNum) {
                // The count only goes to the preselected package while no item has been tapped,
                // because that package is the one the fallback above will use.
                if (selectedService == null && doctorService != null) {
                    doctorService.setServiceNum(serviceNum);
                }
            }
            
            @Override
            public void selectIcon(int position) {
                // position indexes the services list that the adapter shows, so it stays valid
                // only while that list is not replaced under the adapter.
                selectedService = services.get(position);
            }
        });
        
    }

    
    @Override
    protected void initRequest() {
        privateSignRequester = new PrivateSignRequester();
        familyMemberRequester = new FamilyMemberRequester();
        // The doctor id is turned into a string with "" + because the URL builder takes the token
        // and the id as strings.
        rq_query_service = new JsonRequestProxy(PrivateServiceUrl.queryPrivateDoctorService(mUserManager
                .getToken(getActivity()), "" + mUserManager.getDoctorIdNo()));
        rq_query_service.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {

            // Unused; the list is handled in onResult.
            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();
                ToastFactory.showToast(getActivity(),
                        StringUtil.isNull(erroMessage) ? "网络不好，请重试!" : erroMessage);
            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResult(String response) {
                hideProgressDialog();
                // Only a "success" result replaces the list; on any other result the old items
                // stay and are still re-marked and redrawn below.
                if ("success".equals(mDataParser.getValue(response.toString(), "result", String.class))) {
                    String arrStr = mDataParser.getValue(response, "data", String.class);
                    services.clear();
                    services.addAll(mDataParser.parseList(arrStr, DoctorServicePrivates.class));
                }
                
                // The default mark is reapplied after every load because the parsed items are new
                // objects without selected flags.
                if (doctorService != null) {
                    showDefaultSelected();
                }
                mDoctorServiceItemAdapter.notifyDataSetChanged();
            }
        });
    }
    
    
    private void rqQueryService() {
        showProgressDialog("请稍后...");
        // Any query still in flight is cancelled first, so only the latest response fills the
        // list.
        rq_query_service.cancel();
        JSONObject object = new JSONObject();
        rq_query_service.get(object);
    }
    
    /**
     * 显示默认选中服务包
     */
    private void showDefaultSelected() {
        for (DoctorServicePrivates service : services) {
            // Packages are matched by service id; the matched item also takes the preselected
            // count, so a count the caller set earlier is shown again.
            if (doctorService.getServiceIdNo() == service.getServiceIdNo()) {
                service.setSelected(true);
                service.setServiceNum(doctorService.getServiceNum());
            } else {
                service.setSelected(false);
            }
        }
    }
    
    
    
    /**
     * Returns true when at least one loaded package has its selected flag set, and false for an
     * empty or fully unselected list.
     */
    private boolean vertifyServiceSelected() {
        List<DoctorServicePrivates> selectedServices = new ArrayList<DoctorServicePrivates>();
        for (DoctorServicePrivates service : services) {
            if (service.isSelected()) {
                selectedServices.add(service);
            }
        }
        
        if (selectedServices.size() == 0) {
           return false;
        }
        return true;
        
    }
    
    /**
     * Builds the body from the doctor id, the chosen package's count and id, and a nested
     * personInfo. The phone number is added only if the member query has already succeeded,
     * otherwise it is left out.
     */
    private void addPrivateSign() {
        showProgressDialog("请稍后...");
        JSONObject object = new JSONObject();
        try {
            object.put("doctorIdNo", mUserManager.getDoctorIdNo());
            object.put("serviceNum", selectedService.getServiceNum());
            object.put("doctorServiceIdNo", selectedService.getServiceIdNo());
            JSONObject json = new JSONObject();
            json.put("personIdNo", patientId);
            if (personInfo != null) {
                json.put("mobilephone",personInfo.getMobilephone());
            }
            object.put("personInfo", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        privateSignRequester.savePrivateSign(mUserManager.getToken(getActivity()), object.toString(), new OnGetPrivateSignListener() {
            
            @Override
            public void onGetGetPrivateSignSuccess() {
                hideProgressDialog();
                Toast.makeText(getActivity(), "新增签约成功", Toast.LENGTH_SHORT).show();
                // Subscribers to RefreshPrivateOrder are told a signing was added before this
                // screen closes.
                EventBus.getDefault().post(new RefreshPrivateOrder());
                finish();
            }
            
            @Override
            public void onGetGetPrivateSignFail(Exception e) {
                hideProgressDialog();
                // The server's message is shown when there is one, otherwise a generic failure
                // text.
                Toast.makeText(getActivity(), StringUtil.isNull(e.getMessage()) ? "新增签约失败" : e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    
    /**
     * Loads the patient's profile so its mobile phone can go into the signing request; a failure
     * only shows a toast, and signing can still go ahead without the phone.
     */
    private void queryMemberInfo() {
        showProgressDialog("...");
        familyMemberRequester.queryMemberInfo(patientId, mUserManager.getToken(getActivity()) , new OnGetPersonInfoListener() {
            
            @Override
            public void onGetPersonInfoSuccess(Person person) {
                hideProgressDialog();
                personInfo = person;
            }
            
            @Override
            public void onGetPersonInfoFail(Exception e) {
                hideProgressDialog();
                Toast.makeText(getActivity(), StringUtil.isNull(e.getMessage()) ? "查询用户信息失败" : e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending service-list, sign and member-info requests are cancelled when the screen goes away.
        if (rq_query_service != null) {
            rq_query_service.cancel();
        }
        if (privateSignRequester != null) {
            privateSignRequester.cancelAllRequest();
        }
        
        if (familyMemberRequester != null) {
            familyMemberRequester.cancelAllRequest();
        }
    }
    
}

/*
 * Collects a new private-doctor signing for a householder and family members, then submits it as
 * one JSON request. Typing an 11-character phone number looks up the family through
 * FamilyMemberRequester and fills the shared familyMember model. The service-package picker, the
 * add-member screen and the per-member package picker report back through onActivityResult, and
 * each result updates that model. SignPerson flags (fromNet, addPackage, havePackage) record where
 * each member came from and whether it gained a package. familyMemeberInfo reads those flags to
 * decide which members go into the saved payload.
 */
package com.hk1949.jkhydoc.home.mysign.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.event.RefreshPrivateOrder;
import com.hk1949.jkhydoc.home.mysign.adapter.FamilyMemberSignAdapter;
import com.hk1949.jkhydoc.home.mysign.business.request.FamilyMemberRequester;
import com.hk1949.jkhydoc.home.mysign.business.request.PrivateSignRequester;
import com.hk1949.jkhydoc.home.mysign.business.response.OnGetFamilyMemberListener;
import com.hk1949.jkhydoc.home.mysign.business.response.OnGetPrivateSignListener;
import com.hk1949.jkhydoc.home.mysign.data.model.DoctorService;
import com.hk1949.jkhydoc.home.mysign.data.model.DoctorServicePrivates;
import com.hk1949.jkhydoc.home.mysign.data.model.FamilyMember;
import com.hk1949.jkhydoc.home.mysign.data.model.PrivateDoctorOrderBean;
import com.hk1949.jkhydoc.home.mysign.data.model.SignPerson;
import com.hk1949.jkhydoc.home.mysign.dialog.PublicUnOpenedDialog;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in the fields below and is rebuilt on each phone lookup, so the request
 * callbacks and activity results all read and write the same familyMember instance.
 */
public class AddSignActivity extends BaseActivity {

    private CommonTitle commonTitle;
    private Button btnSave;
    private EditText etName, etID, etPhone, etIntroduce;
    private TextView tvServicePackage;
    private RelativeLayout layoutServicePackage;
    private LinearLayout layoutAddFamilySign;
    private ListView lvFamilySign;

    /**
     * Package picked for the householder through DoctorServiceListActivity; it is sent only when
     * the householder has no existing order.
     */
    private DoctorServicePrivates masterSelectedService;//跳转服务包视图得到的主从人服务包

    /**
     * Null until a lookup succeeds or a member is added locally, which is why onCreate does not
     * call initValue.
     */
    private FamilyMember familyMember;//主从人Bean
    private PrivateSignRequester privateSignRequester;
    private FamilyMemberRequester familyMemberRequester;

    /**
     * Request codes that onActivityResult uses to tell the three picker flows apart.
     */
    private static final int REQ_MASTER_PACKAGE = 10001;
    private static final int REQ_ADD_FAMILY_MEMBER = 10003;

    private static final int REQ_FAMILY_MEMBER_PACKAGE = 10004;
    private DoctorServicePrivates familySelectedService;
    /**
     * Carries the list index to DoctorServiceListActivity and reads it back, so a chosen package
     * can be written to the right member.
     */
    public static final String KEY_SELECTED_POSITION = "key_selected_position";//选择服务包点击item使用，及DoctorServiceListActivity与此activity传值
    /**
     * Replaced by each add-member result; the same object is also the one stored in the member
     * list.
     */
    private SignPerson familyPerson = new SignPerson();//新增的从属人

    private FamilyMemberSignAdapter mFamilyMemberSignAdapter;
    /**
     * Only used to delay hiding the progress dialog after a successful lookup.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sign);

        initView();
        initEvent();
        // initRequest runs after initEvent, but the requesters are only used later from listeners,
        // so they exist before any click or text change can fire.
        initRequest();
    }

    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
        btnSave = (Button) findViewById(R.id.btn_save);
        etName = (EditText) findViewById(R.id.et_input_name);
        etID = (EditText) findViewById(R.id.et_input_id);
        etPhone = (EditText) findViewById(R.id.et_input_phone);
        etIntroduce = (EditText) findViewById(R.id.et_input_introduce);
        tvServicePackage = (TextView) findViewById(R.id.tv_service_package);
        layoutServicePackage = (RelativeLayout) findViewById(R.id.layout_service_package);
        layoutAddFamilySign = (LinearLayout) findViewById(R.id.layout_add_family_sign);
        lvFamilySign = (ListView) findViewById(R.id.lv_family_sign);

        etPhone.requestFocus();
    }

    @Override
    protected void initValue() {
        // Dereferences familyMember, so it must only run once the model exists. Each call builds a
        // new adapter, so adapterListener has to be attached again afterwards.
        mFamilyMemberSignAdapter = new FamilyMemberSignAdapter(this, familyMember.getFamilyMembers());
        lvFamilySign.setAdapter(mFamilyMemberSignAdapter);
    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(defaultOnTitleClickListener);

        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The lookup runs whenever the text reaches exactly 11 characters, including after
                // an edit that goes back to 11, so it can run again for the same number.
                if (s.toString().length() == 11) {
                    queryFamilyMember();
                }

            }
        });

        layoutServicePackage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddSignActivity.this, DoctorServiceListActivity.class);
                if (masterSelectedService != null) {
                    // Passing the current choice lets the picker show it as selected.
                    intent.putExtra("key_selected", masterSelectedService);
                }
                startActivityForResult(intent, REQ_MASTER_PACKAGE);
            }
        });

        layoutAddFamilySign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A phone number is required before members can be added, because members hang off
                // the household found or created for that phone.
                if (StringUtil.isNull(etPhone.getText().toString())) {
                    Toast.makeText(AddSignActivity.this,"请填入手机号",Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(AddSignActivity.this, AddFamilyMemberSignActivity.class);
                    startActivityForResult(intent, REQ_ADD_FAMILY_MEMBER);
                }
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving happens only when validation passes; vertifyInfo already shows the reason
                // for any rejection.
                if (vertifyInfo()) {
                    addPrivateSign();
                }
            }
        });
    }

    /**
     * Binds item actions to the current mFamilyMemberSignAdapter. It has to run after every new
     * adapter, or taps on a rebuilt list do nothing.
     */
    private void adapterListener() {
        mFamilyMemberSignAdapter.setItemListener(new FamilyMemberSignAdapter.ItemListener() {
            @Override
            public void jumpTo(int position) {
                //从网络加进来的、有服务包且未被新增的成员不能再选服务包
                if(!familyMember.getFamilyMembers().get(position).isFromNet()||!familyMember.getFamilyMembers().get(position).isHavePackage()||familyMember.getFamilyMembers().get(position).isAddPackage()){
                    Intent intent = new Intent(AddSignActivity.this, DoctorServiceListActivity.class);
                    intent.putExtra(KEY_SELECTED_POSITION, position);
                    if(familyMember.getFamilyMembers().get(position).getDoctorServicePrivate()!=null){
                        intent.putExtra("key_selected", familyMember.getFamilyMembers().get(position).getDoctorServicePrivate());
                    }
                    startActivityForResult(intent, REQ_FAMILY_MEMBER_PACKAGE);
                }
            }

            @Override
            public void deleteMemberSign(final int position) {
                deleteDialog(position);
            }
        });
    }

    /**
     * Confirms before deleting. Local members are dropped from the list, while server members stay
     * and only lose their added package.
     */
    private void deleteDialog(final int position){
        final PublicUnOpenedDialog dialog = new PublicUnOpenedDialog(getActivity(), R.style.dialog_warn);
        dialog.setCenter();
        dialog.setTextViewContent("您确定删除吗？");
        dialog.setButtonText2("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(familyMember.getFamilyMembers().get(position).isLocal()){
                    familyMember.getFamilyMembers().remove(position);
                }else{
                    // The order list is cleared in place, so any other holder of this list
                    // reference sees it empty too.
                    List<PrivateDoctorOrderBean> servicePrivateOrders = familyMember.getFamilyMembers().get(position).getServicePrivateOrders();
                    familyMember.getFamilyMembers().get(position).setAddPackage(false);
                    familyMember.getFamilyMembers().get(position).setHavePackage(false);
                    servicePrivateOrders.clear();
                    familyMember.getFamilyMembers().get(position).setDoctorServicePrivate(null);
                }
                mFamilyMemberSignAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        dialog.setButtonText1("取消");
        dialog.show();
    }

    /**
     * Shows the householder returned by the lookup. When an order exists, the first order's
     * service name and remark are shown and the package row is disabled so it can't be changed.
     */
    private void initMasterInfo() {
        etName.setText(familyMember.getHouseholder().getPersonName());
        if(familyMember.getHouseholder().getServicePrivateOrders().isEmpty()) {
            tvServicePackage.setText("");
            layoutServicePackage.setEnabled(true);
        }else {
            String serviceName=familyMember.getHouseholder().getServicePrivateOrders().get(0).getDoctorService().getServiceName();
            tvServicePackage.setText(serviceName);
            layoutServicePackage.setEnabled(false);
        }

        if(familyMember.getHouseholder().getServicePrivateOrders().isEmpty()){
            etIntroduce.setText("");
        }else{
            // An empty stored remark leaves whatever is in the introduce field, because there is
            // no else branch here.
            if(!StringUtil.isNull(familyMember.getHouseholder().getServicePrivateOrders().get(0).getRemark())){
                etIntroduce.setText(familyMember.getHouseholder().getServicePrivateOrders().get(0).getRemark());
            }
        }

        if (!StringUtil.isNull(familyMember.getHouseholder().getIdNo())) {
            etID.setText(familyMember.getHouseholder().getIdNo());
        }
        // Name and ID come from the server and become read-only; resetMasterInfo is what makes
        // them editable again.
        etID.setFocusable(false);
        etName.setFocusable(false);
    }

    @Override
    protected void initRequest() {
        familyMemberRequester = new FamilyMemberRequester();
        privateSignRequester = new PrivateSignRequester();
    }

    /**
     * Checks run in order and stop at the first failure, which shows one toast. The phone must
     * match [1]\d{10}, 11 digits starting with 1, such as 12345678901. The name must be present.
     * ID may be empty, but if given it must be 15 or 18 characters, so 16 characters fails.
     */
    private boolean vertifyInfo() {
        boolean result = false;
        String vertifyPhone = "[1]\\d{10}";
        if (StringUtil.isNull(etPhone.getText().toString())) {
            Toast.makeText(this, "请填入手机号", Toast.LENGTH_SHORT).show();
        } else {
            boolean isMatch = etPhone.getText().toString().matches(vertifyPhone);
            if (!isMatch) {
                Toast.makeText(this, "请填入正确的手机号", Toast.LENGTH_SHORT).show();
            } else if (StringUtil.isNull(etName.getText().toString())) {
                Toast.makeText(this, "请填入姓名", Toast.LENGTH_SHORT).show();
            } else if (!StringUtil.isNull(etID.getText().toString())&&etID.getText().toString().length()!=15&&etID.getText().toString().length()!=18) {
                Toast.makeText(this, "请填写正确的身份证号", Toast.LENGTH_SHORT).show();
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Looks up the household by phone and the doctor's id, then replaces familyMember wholesale
     * with the result.
     */
    private void queryFamilyMember() {
        showProgressDialog("加载中...");
        familyMemberRequester.queryMemberByPhone(etPhone.getText().toString(), mUserManager.getDoctorIdNo() + "", new OnGetFamilyMemberListener() {
            @Override
            public void onGetFamilyMemberSuccess(FamilyMember family) {
                // On success the progress dialog is hidden after a 1000 ms delay rather than at
                // once.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                    }
                }, 1000);
                familyMember = family;
                // Earlier package choices belonged to the previous household, so both are cleared.
                familySelectedService = null;
                masterSelectedService = null;
                if (familyMember.getHouseholder() != null) {
                    if (familyMember.getFamilyMembers() != null) {
                        for (SignPerson member : familyMember.getFamilyMembers()) {
                            // Every fetched member is marked as coming from the server with no new
                            // package, and havePackage follows whether it already has orders.
                            member.setFromNet(true);
                            member.setAddPackage(false);
                            if(!member.getServicePrivateOrders().isEmpty()){
                                member.setHavePackage(true);
                            }else{
                                member.setHavePackage(false);
                            }
                        }
                    }
                    initMasterInfo();
                    initValue();
                    adapterListener();
                } else {
                    // With no householder the form goes back to manual entry; adapterListener is
                    // not attached on this path.
                    resetMasterInfo();
                    initValue();
                }
                mFamilyMemberSignAdapter.notifyDataSetChanged();
            }

            @Override
            public void onGetFamilyMemberFail(Exception exception) {
                hideProgressDialog();
                // An empty exception message is replaced by a fixed toast text.
                Toast.makeText(AddSignActivity.this, StringUtil.isNull(exception.getMessage()) ? " 查询家庭成员失败" : exception.getMessage(), Toast.LENGTH_SHORT).show();
                resetMasterInfo();
                // A previous household keeps its object but loses its members, and the list is
                // rebuilt empty.
                if (familyMember != null) {
                    familyMember.setFamilyMembers(null);
                    initValue();
                    mFamilyMemberSignAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Clears the form and unlocks it for manual entry. Focus is requested twice, so the name field
     * ends up holding it.
     */
    private void resetMasterInfo() {
        etName.setText("");
        etID.setText("");
        etIntroduce.setText("");
        tvServicePackage.setText("");
        etID.setFocusable(true);
        etID.setFocusableInTouchMode(true);
        etID.requestFocus();
        etName.setFocusable(true);
        etName.setFocusableInTouchMode(true);
        etName.requestFocus();
        layoutServicePackage.setEnabled(true);
    }

    /**
     * Sends the payload with the user's token. On success it posts RefreshPrivateOrder on EventBus
     * so other screens reload orders, then closes.
     */
    private void addPrivateSign() {
        showProgressDialog("请稍后...");
        privateSignRequester.savePrivateSign(mUserManager.getToken(getActivity()), familyMemeberInfo(), new OnGetPrivateSignListener() {
            @Override
            public void onGetGetPrivateSignSuccess() {
                hideProgressDialog();

                Toast.makeText(AddSignActivity.this, "新增签约成功", Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new RefreshPrivateOrder());
                finish();
            }

            @Override
            public void onGetGetPrivateSignFail(Exception exception) {
                hideProgressDialog();
                // Failure shows the same fallback text as the lookup when the exception has no
                // message.
                Toast.makeText(AddSignActivity.this, StringUtil.isNull(exception.getMessage()) ? " 查询家庭成员失败" : exception.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds the save body: doctorIdNo, remark, householder package fields, and personInfo holding
     * phone, name, ID, optional personIdNo and familyMemberList.
     */
    private String familyMemeberInfo() {
        JSONObject object = new JSONObject();
        try {
            object.put("doctorIdNo", mUserManager.getDoctorIdNo());
            object.put("remark", StringUtil.isNull(etIntroduce.getText().toString()) ? "" : etIntroduce.getText().toString());
            // When the householder already has an order, only serviceIdNo is sent, and only when
            // the remark differs from the stored one. For example stored remark "a" and field "a"
            // sends no serviceIdNo.
            if(familyMember!=null&&familyMember.getHouseholder()!=null&&!familyMember.getHouseholder().getServicePrivateOrders().isEmpty()){//从网络中获取的householder
                if(!etIntroduce.getText().toString().equals(familyMember.getHouseholder().getServicePrivateOrders().get(0).getRemark())){//备注有更改时带上serviceIdNo
                    object.put("serviceIdNo",familyMember.getHouseholder().getServicePrivateOrders().get(0).getServiceIdNo());//获取到的servicePrivateOrders非空
                }
            }else if(!StringUtil.isNull(tvServicePackage.getText().toString())&&masterSelectedService!=null){//用户新选的householder
                object.put("doctorServiceIdNo", masterSelectedService.getServiceIdNo());
                object.put("serviceNum", masterSelectedService.getServiceNum());
            }

            JSONObject personObject = new JSONObject();
            personObject.put("mobilephone", etPhone.getText().toString());
            personObject.put("personName", etName.getText().toString());
            personObject.put("idNo", etID.getText().toString());

            // The three lists decide which members are sent; members from the server without a new
            // package are left out.
            SignPerson familySignMember = new SignPerson();
            List<SignPerson> fromLocalPackages = new ArrayList<>();
            List<SignPerson> fromNetAndAddPackages = new ArrayList<>();
            List<SignPerson> addToNetPackages = new ArrayList<>();

            if (familyMember != null) {
                if (familyMember.getHouseholder() != null) {
                    personObject.put("personIdNo", familyMember.getHouseholder().getPersonIdNo());
                }
                List<SignPerson> members = familyMember.getFamilyMembers();
                if (members != null) {
                    for (SignPerson family : members) {
                        if (!family.isFromNet()) {//本地加进来的不管是否有服务包都全部传
                            fromLocalPackages.add(family);
                        }
                        if (family.isFromNet()&&family.isAddPackage()) {//从后台获取的，但是后来又新增了服务包
                            fromNetAndAddPackages.add(family);
                        }
                    }
                    // Local members come first in the array, followed by server members that
                    // gained a package.
                    addToNetPackages.addAll(fromLocalPackages);
                    addToNetPackages.addAll(fromNetAndAddPackages);
                    familySignMember.setFamilyMemberList(addToNetPackages);
                }
            }


            JSONArray familyArray = new JSONArray();
            if (familySignMember != null && familySignMember.getFamilyMemberList() != null) {
                for (SignPerson signPerson : familySignMember.getFamilyMemberList()) {
                    JSONObject familyObject = new JSONObject();
                    familyObject.put("relation", signPerson.getRelation());
                    familyObject.put("idNo", signPerson.getIdNo());
                    familyObject.put("personName", signPerson.getPersonName());
                    familyObject.put("doctorServiceIdNo", signPerson.getDoctorServiceIdNo());
                    familyObject.put("serviceNum", signPerson.getServiceNum());
                    // Only server members with an added package carry personIdNo, which ties them
                    // to existing records; local members have none to send.
                    if(signPerson.isFromNet()&&signPerson.isAddPackage()){
                        familyObject.put("personIdNo", signPerson.getPersonIdNo());
                    }
                    JSONObject doctorServiceObject = new JSONObject();
                    // The same service id is sent both flat and nested under doctorServicePrivate.
                    doctorServiceObject.put("serviceIdNo", signPerson.getDoctorServiceIdNo());
                    familyObject.put("doctorServicePrivate", doctorServiceObject);
                    familyArray.put(familyObject);
                }
            }

            personObject.put("familyMemberList", familyArray);
            object.put("personInfo", personObject);
        } catch (
                JSONException e
                )

        {
            // A JSON error is only printed, so whatever was built up to that point is still
            // returned and sent.
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picker results are ignored, so earlier choices stay.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_MASTER_PACKAGE) {
                // The picker returns its choice under key_service_package; the row text is updated
                // to match.
                masterSelectedService = (DoctorServicePrivates) data.getSerializableExtra("key_service_package");
                tvServicePackage.setText(masterSelectedService.getServiceName());
            }

            if (requestCode == REQ_ADD_FAMILY_MEMBER) {
                familyPerson = (SignPerson) data.getSerializableExtra("key_family_member");
                // New members are marked local with a package, so deleteDialog's flags and the
                // save payload treat them as additions.
                familyPerson.setFromNet(false);
                familyPerson.setAddPackage(true);
                familyPerson.setHavePackage(true);
                // When a householder exists, the member joins the household's list. A missing list
                // is created, which needs a fresh adapter and listener.
                if (familyMember != null && familyMember.getHouseholder() != null) {
                    if (familyMember.getFamilyMembers() != null) {
                        familyMember.getFamilyMembers().add(familyPerson);
                    } else {
                        List<SignPerson> persons = new ArrayList<>();
                        persons.add(familyPerson);
                        familyMember.setFamilyMembers(persons);
                        initValue();
                        adapterListener();
                    }
                    mFamilyMemberSignAdapter.notifyDataSetChanged();
                } else {
                    // Without a householder, members pile up in addMembers across additions. That
                    // list becomes the member list, and the adapter is rebuilt each time.
                    addMembers.add(familyPerson);
                    if (familyMember == null) {
                        familyMember = new FamilyMember();
                    }
                    familyMember.setFamilyMembers(addMembers);
                    mFamilyMemberSignAdapter = new FamilyMemberSignAdapter(getActivity(), familyMember.getFamilyMembers());
                    lvFamilySign.setAdapter(mFamilyMemberSignAdapter);
                    adapterListener();
                }
            }

            if (requestCode == REQ_FAMILY_MEMBER_PACKAGE) {
                familySelectedService = (DoctorServicePrivates) data.getSerializableExtra("key_service_package");
                // -1 means the position extra was missing, and the result is then dropped.
                int position = data.getIntExtra(KEY_SELECTED_POSITION, -1);
                if (position != -1) {
                    // A single order is built around the chosen service, so the member reads as
                    // having a package and deleteDialog has orders to clear.
                    List<PrivateDoctorOrderBean> orders=new ArrayList<>();
                    PrivateDoctorOrderBean order=new PrivateDoctorOrderBean();
                    DoctorService service=new DoctorService();
                    service.setServiceIdNo(familySelectedService.getServiceIdNo());
                    service.setServiceName(familySelectedService.getServiceName());
                    service.setServiceDescribe(familySelectedService.getServiceDescribe());
                    service.setDoctorIdNo(familySelectedService.getDoctorIdNo());

                    order.setDoctorServicePrivateList(familySelectedService);
                    order.setDoctorService(service);
                    orders.add(order);

                    familyMember.getFamilyMembers().get(position).setDoctorServicePrivate(familySelectedService);
                    // fromNet and addPackage both become true, so on save the member goes in the
                    // second group and carries personIdNo, whatever its origin.
                    familyMember.getFamilyMembers().get(position).setFromNet(true);
                    familyMember.getFamilyMembers().get(position).setAddPackage(true);
                    familyMember.getFamilyMembers().get(position).setHavePackage(true);
                    familyMember.getFamilyMembers().get(position).setDoctorServiceIdNo(familySelectedService.getServiceIdNo());
                    familyMember.getFamilyMembers().get(position).setServiceNum(familySelectedService.getServiceNum());
                    familyMember.getFamilyMembers().get(position).setServicePrivateOrders(orders);
                    mFamilyMemberSignAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending lookups or saves are cancelled so their callbacks do not touch views after
        // destroy.
        if (familyMemberRequester != null) {
            familyMemberRequester.cancelAllRequest();
        }
        if (privateSignRequester != null) {
            privateSignRequester.cancelAllRequest();
        }
        // Any delayed hide already posted still runs, since it was queued before this field was
        // cleared.
        mHandler=null;
    }

    /**
     * Members added before any householder is known. It is never cleared, including by a later
     * lookup.
     */
    List<SignPerson> addMembers = new ArrayList<>();
}

/*
 * Lets a doctor register a new private signing for a householder and family members. Typing an
 * 11-character phone number fetches the household from the server, and the reply fills or resets
 * the householder fields and rebuilds the member list adapter. Package picks and newly added
 * members come back through onActivityResult, which updates flags on each SignPerson.
 * familyMemeberInfo later reads those flags to choose which members go into the JSON that
 * addPrivateSign sends. The shared familyMember object is null until the first query reply or the
 * first added member, so the adapter and its item listener exist only from then on.
 */
package com.hk1949.jkhydoc.home.mysign.ui.activity;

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
import com.hk1949.jkhydoc.home.mysign.device.AddFamilyMemberSignActivity;
import com.hk1949.jkhydoc.home.mysign.device.DoctorServiceListActivity;
import com.hk1949.jkhydoc.home.mysign.dialog.PublicUnOpenedDialog;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddSignActivity extends BaseActivity {

    /**
     * Intent extra holding a member's index in the family list; jumpTo sends it to the package
     * picker and the REQ_FAMILY_MEMBER_PACKAGE result reads it back, with -1 meaning absent.
     */
    public static final String KEY_SELECTED_POSITION = "key_selected_position";
    /**
     * Request codes that tell apart the three results handled in onActivityResult: householder
     * package, new family member, and a member's package.
     */
    private static final int REQ_MASTER_PACKAGE = 10001;
    private static final int REQ_ADD_FAMILY_MEMBER = 10003;
    private static final int REQ_FAMILY_MEMBER_PACKAGE = 10004;

    private CommonTitle commonTitle;
    private ListView lvFamilySign;

    private FamilyMemberRequester familyMemberRequester;
    private PrivateSignRequester privateSignRequester;
    private EditText etName, etID, etPhone, etIntroduce;
    private TextView tvServicePackage;
    private RelativeLayout layoutServicePackage;
    private LinearLayout layoutAddFamilySign;
    private Button btnSave;
    private FamilyMemberSignAdapter mFamilyMemberSignAdapter;
    /**
     * Household currently on screen; each successful phone query replaces it wholesale, and it is
     * created locally when a member is added before any householder is known.
     */
    private FamilyMember familyMember;
    /**
     * Used only to hide the progress dialog one second after a successful query; cleared in
     * onDestroy.
     */
    private Handler mHandler = new Handler();

    private SignPerson familyPerson = new SignPerson();
    /**
     * Last package picked for a member; it is copied into that member, so the field itself only
     * holds the latest choice.
     */
    private DoctorServicePrivates familySelectedService;
    /**
     * Householder package from the picker; sent only while the householder has no existing order,
     * and reset to null by each successful query.
     */
    private DoctorServicePrivates masterSelectedService;
    /**
     * Members collected while no householder is known; the same list object is handed to
     * familyMember, so additions keep accumulating across results.
     */
    List<SignPerson> addMembers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sign);
        // initValue is not called here: the adapter depends on familyMember, so it is first built
        // by a query reply or an added member.
        initView();
        initEvent();
        initRequest();
    }

    @Override
    protected void initView() {
        commonTitle = findViewById(R.id.ct_title);
        btnSave = findViewById(R.id.btn_save);
        etName = findViewById(R.id.et_input_name);
        etID = findViewById(R.id.et_input_id);
        etPhone = findViewById(R.id.et_input_phone);
        etIntroduce = findViewById(R.id.et_input_introduce);
        tvServicePackage = findViewById(R.id.tv_service_package);
        layoutServicePackage = findViewById(R.id.layout_service_package);
        layoutAddFamilySign = findViewById(R.id.layout_add_family_sign);
        lvFamilySign = findViewById(R.id.lv_family_sign);
        etPhone.requestFocus();
    }

    @Override
    protected void initValue() {
        // Builds a fresh adapter over the current member list on each call; adapterListener must
        // be run again afterwards to attach row actions, as the query reply and onActivityResult
        // do.
        mFamilyMemberSignAdapter = new FamilyMemberSignAdapter(this, familyMember.getFamilyMembers());
        lvFamilySign.setAdapter(mFamilyMemberSignAdapter);
    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(defaultOnTitleClickListener);
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Fires on every edit that leaves exactly 11 characters, so retyping a digit
                // inside a full number queries again; the format itself is only checked at save
                // time by vertifyInfo.
                if (editable.toString().length() == 11) {
                    //当手机输入完整时，查家庭
                    queryFamilyMember();
                }
            }
        });

        layoutServicePackage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddSignActivity.this, DoctorServiceListActivity.class);
                // Passes the current choice to the picker; the result returns under
                // key_service_package with REQ_MASTER_PACKAGE.
                if (masterSelectedService != null) {
                    intent.putExtra("key_selected", masterSelectedService);
                }
                startActivityForResult(intent, REQ_MASTER_PACKAGE);
            }
        });

        layoutAddFamilySign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A member can only be added once some phone text is entered, though it need not
                // be complete or valid yet.
                if (StringUtil.isNull(etPhone.getText().toString())) {
                    Toast.makeText(AddSignActivity.this, "请填入手机号", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(AddSignActivity.this, AddFamilyMemberSignActivity.class);
                    startActivityForResult(intent, REQ_ADD_FAMILY_MEMBER);
                }

            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission proceeds only when every field check passes; vertifyInfo shows its
                // own toast on the first failing check.
                if (vertifyInfo()) {
                    addPrivateSign();
                }


            }
        });

    }

    /**
     * Wires list row actions to the package picker and delete confirmation; must be re-run after
     * each new adapter, since the listener is set on the adapter instance.
     */
    private void adapterListener() {
        mFamilyMemberSignAdapter.setItemListener(new FamilyMemberSignAdapter.ItemListener() {
            @Override
            public void jumpTo(int position) {
                // The picker opens for a member unless it came from the server, already has a
                // package and has no newly added one. Example: fromNet true, havePackage true,
                // addPackage false skips the picker; once a package is picked, addPackage becomes
                // true and the picker opens again.
                if (!familyMember.getFamilyMembers().get(position).isFromNet() || !familyMember.getFamilyMembers().get(position).isHavePackage() || familyMember.getFamilyMembers().get(position).isAddPackage()) {
                    Intent intent = new Intent(AddSignActivity.this, DoctorServiceListActivity.class);
                    // The index rides along so the result can be written back to the same member.
                    intent.putExtra(KEY_SELECTED_POSITION, position);
                    if (familyMember.getFamilyMembers().get(position).getDoctorServicePrivate() != null) {
                        intent.putExtra("key_selected", familyMember.getFamilyMembers().get(position).getDoctorServicePrivate());

                    }
                    startActivityForResult(intent, REQ_FAMILY_MEMBER_PACKAGE);
                }
            }

            @Override
            public void deleteMemberSign(int position) {
                deleteDialog(position);
            }
        });
    }

    /**
     * Confirmation dialog for removing a member's signing; position indexes familyMember's current
     * list, so it must match the adapter row index.
     */
    private void deleteDialog(final int position) {
        final PublicUnOpenedDialog dialog = new PublicUnOpenedDialog(getActivity(), R.style.dialog_warn);
        dialog.setCenter();
        dialog.setTextViewContent("您确定删除吗？");
        dialog.setButtonText2("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A member flagged local is dropped from the list outright. Any other member stays
                // listed but loses its package: flags cleared, orders emptied in place and service
                // nulled, so a server member no longer lands in the submitted family list.
                if (familyMember.getFamilyMembers().get(position).isLocal()) {
                    familyMember.getFamilyMembers().remove(position);
                } else {
                    List<PrivateDoctorOrderBean> orders = familyMember.getFamilyMembers().get(position).getServicePrivateOrders();
                    familyMember.getFamilyMembers().get(position).setAddPackage(false);
                    familyMember.getFamilyMembers().get(position).setHavePackage(false);
                    orders.clear();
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
     * Fills householder fields from the query reply. An existing first order shows its service
     * name and disables the package row, so no second householder package can be picked here; with
     * no orders the row is cleared and enabled.
     */
    private void initMasterInfo() {
        etName.setText(familyMember.getHouseholder().getPersonName());
        if (!familyMember.getHouseholder().getServicePrivateOrders().isEmpty()) {
            String serviceName = familyMember.getHouseholder().getServicePrivateOrders().get(0).getDoctorService().getServiceName();
            tvServicePackage.setText(serviceName);
            layoutServicePackage.setEnabled(false);
        } else {
            tvServicePackage.setText("");
            layoutServicePackage.setEnabled(true);
        }
        if (!familyMember.getHouseholder().getServicePrivateOrders().isEmpty()) {
            // An existing order's remark only overwrites the field when non-empty, while having no
            // order clears it.
            if (!StringUtil.isNull(familyMember.getHouseholder().getServicePrivateOrders().get(0).getRemark())) {
                etIntroduce.setText(familyMember.getHouseholder().getServicePrivateOrders().get(0).getRemark());
            }
        } else {
            etIntroduce.setText("");
        }
        if (!StringUtil.isNull(familyMember.getHouseholder().getIdNo())) {
            etID.setText(familyMember.getHouseholder().getIdNo());
        }
        // Name and ID come from the server record and are locked here; resetMasterInfo unlocks
        // them.
        etID.setFocusable(false);
        etName.setFocusable(false);
    }

    @Override
    protected void initRequest() {
        familyMemberRequester = new FamilyMemberRequester();
        privateSignRequester = new PrivateSignRequester();
    }

    private boolean vertifyInfo() {
        // Whole-string match: 11 digits starting with 1. Example: a 10-digit string, or one
        // starting with 2, fails with the second toast.
        String vertifyPhone = "[1]\\d{10}";
        if (StringUtil.isNull(etPhone.getText().toString())) {
            Toast.makeText(this, "请填入手机号", Toast.LENGTH_SHORT).show();
        } else if (!etPhone.getText().toString().matches(vertifyPhone)) {
            Toast.makeText(this, "请填入正确的手机号", Toast.LENGTH_SHORT).show();
        } else if (StringUtil.isNull(etName.getText().toString())) {
            Toast.makeText(this, "请填入姓名", Toast.LENGTH_SHORT).show();
        } else if (StringUtil.isNull(etID.getText().toString())
                || (!StringUtil.isNull(etID.getText().toString()) && etID.getText().toString().length() == 15)
                || (!StringUtil.isNull(etID.getText().toString()) && etID.getText().toString().length() == 18)) {
            // ID may be empty, or exactly 15 or 18 characters of any kind; 17 characters falls
            // through to the error toast. Checks run in order and stop at the first failure.
            return true;
        } else {
            Toast.makeText(this, "请填写正确的身份证号", Toast.LENGTH_SHORT).show();
        }
        // Any failed check reaches here after its toast.
        return false;
    }


    private void queryFamilyMember() {
        showProgressDialog("加载中...");
        // Looks up the household by the entered phone and the signed-in doctor's id; the listener
        // receives either the success or the failure callback.
        familyMemberRequester.queryMemberByPhone(etPhone.getText().toString(), String.valueOf(mUserManager.getDoctorIdNo()),
                new OnGetFamilyMemberListener() {
                    @Override
                    public void onGetFamilyMemberSuccess(final FamilyMember family) {
                        // The progress dialog stays up for one more second while the reply is
                        // applied.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressDialog();
                            }
                        }, 1000);
                        familyMember = family;
                        // Both package choices are dropped because they belonged to the previous
                        // household.
                        familySelectedService = null;
                        masterSelectedService = null;
                        // Server members are marked only when a householder exists: fromNet set,
                        // addPackage cleared, havePackage true exactly when they already hold
                        // orders. These flags drive both row behaviour in jumpTo and inclusion in
                        // familyMemeberInfo.
                        if (familyMember.getHouseholder() != null) {
                            if (familyMember.getFamilyMembers() != null) {
                                for (SignPerson member1 : familyMember.getFamilyMembers()) {
                                    member1.setFromNet(true);
                                    member1.setAddPackage(false);
                                    if (!member1.getServicePrivateOrders().isEmpty()) {
                                        member1.setHavePackage(true);
                                    } else {
                                        member1.setHavePackage(false);
                                    }
                                }
                            }
                            initMasterInfo();
                            initValue();
                            adapterListener();
                        } else {
                            // With no householder the fields are reset and an adapter is built for
                            // whatever member list came back, and adapterListener is not called.
                            resetMasterInfo();
                            initValue();
                        }
                        mFamilyMemberSignAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onGetFamilyMemberFail(Exception exception) {
                        hideProgressDialog();
                        Toast.makeText(AddSignActivity.this, StringUtil.isNull(exception.getMessage()) ? " 查询家庭成员失败" : exception.getMessage(), Toast.LENGTH_SHORT).show();
                        // On failure the householder fields are reset; an earlier household's
                        // members are set to null and the adapter is rebuilt over that list.
                        resetMasterInfo();
                        if (familyMember != null) {
                            familyMember.setFamilyMembers(null);
                            initValue();
                            mFamilyMemberSignAdapter.notifyDataSetChanged();
                        }

                    }
                });

    }

    /**
     * Clears householder fields and makes name and ID editable again; focus ends on the name field
     * because it is requested last.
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

    private void addPrivateSign() {
        showProgressDialog("请稍后...");
        // Sends the JSON from familyMemeberInfo with the user token; success posts
        // RefreshPrivateOrder on the default EventBus, then closes the screen.
        privateSignRequester.savePrivateSign(mUserManager.getToken(getActivity()), familyMemeberInfo(),
                new OnGetPrivateSignListener() {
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
                        Toast.makeText(AddSignActivity.this, StringUtil.isNull(exception.getMessage()) ? " 查询家庭成员失败" : exception.getMessage(), Toast.LENGTH_SHORT).show();

                    }
                });
    }

    /**
     * Builds the request body: doctorIdNo, remark, optional package keys, and personInfo with
     * phone, name, ID, optional personIdNo and a familyMemberList array.
     */
    private String familyMemeberInfo() {
        JSONObject object = new JSONObject();
        try {
            object.put("doctorIdNo", mUserManager.getDoctorIdNo());
            object.put("remark", StringUtil.isNull(etIntroduce.getText().toString()) ? "" : etIntroduce.getText().toString());
            // Without an existing householder order, the picked package is sent as
            // doctorServiceIdNo and serviceNum, provided one was chosen and its name is shown.
            // With an order, only a changed remark adds that order's serviceIdNo, so an unchanged
            // remark sends no package key at all.
            if (familyMember == null || familyMember.getHouseholder() == null || familyMember.getHouseholder().getServicePrivateOrders().isEmpty()) {
                if (!StringUtil.isNull(tvServicePackage.getText().toString()) && masterSelectedService != null) {
                    object.put("doctorServiceIdNo", masterSelectedService.getServiceIdNo());
                    object.put("serviceNum", masterSelectedService.getServiceNum());
                }
            } else if (!etIntroduce.getText().toString().equals(familyMember.getHouseholder().getServicePrivateOrders().get(0).getRemark())) {
                object.put("serviceIdNo", familyMember.getHouseholder().getServicePrivateOrders().get(0).getServiceIdNo());
            }
            JSONObject personObject = new JSONObject();
            personObject.put("mobilephone", etPhone.getText().toString());
            personObject.put("personName", etName.getText().toString());
            personObject.put("idNo", etID.getText().toString());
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
                    // Selects members to submit: each member not from the server, then server
                    // members with a newly added package. Example: A local, B from server without
                    // new package, C from server with new package gives [A, C].
                    for (SignPerson family : members) {
                        if (!family.isFromNet()) {
                            fromLocalPackages.add(family);
                        }
                        if (family.isFromNet() && family.isAddPackage()) {
                            //从网络来的家庭成员，且有新增套餐
                            fromNetAndAddPackages.add(family);
                        }
                    }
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
                    // personIdNo is only sent for members in the second group, those from the
                    // server with an added package.
                    if (signPerson.isFromNet() && signPerson.isAddPackage()) {
                        familyObject.put("personIdNo", signPerson.getPersonIdNo());
                    }
                    JSONObject doctorServiceObject = new JSONObject();
                    // The service id is sent twice, flat as doctorServiceIdNo and nested under
                    // doctorServicePrivate.
                    doctorServiceObject.put("serviceIdNo", signPerson.getDoctorServiceIdNo());
                    familyObject.put("doctorServicePrivate", doctorServiceObject);

                    familyArray.put(familyObject);
                }
            }
            personObject.put("familyMemberList", familyArray);
            object.put("personInfo", personObject);

        } catch (JSONException e) {
            // On a JSON error the partly built object is still returned as text.
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picker results change nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_MASTER_PACKAGE) {
                // The picker returns its choice under key_service_package for both package request
                // codes.
                masterSelectedService = (DoctorServicePrivates) data.getSerializableExtra("key_service_package");
                tvServicePackage.setText(masterSelectedService.getServiceName());
            }
            if (requestCode == REQ_ADD_FAMILY_MEMBER) {
                // A newly entered member is marked local with a package already attached, so it is
                // submitted in the first group and its row opens the picker.
                familyPerson = (SignPerson) data.getSerializableExtra("key_family_member");
                familyPerson.setFromNet(false);
                familyPerson.setAddPackage(true);
                familyPerson.setHavePackage(true);
                // With a householder, the member is appended to the household list; a null list is
                // replaced by a new one, which needs a new adapter and listener.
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
                    // Without a householder, members pile up in addMembers, which becomes the
                    // household list; a FamilyMember is created if none exists yet.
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
                // Index sent by jumpTo; -1 when the result carries none, in which case the choice
                // is ignored.
                int position = data.getIntExtra(KEY_SELECTED_POSITION, -1);
                if (position != -1) {
                    // Wraps the choice in a single order holding a DoctorService copy of its id,
                    // name, description and doctor id, replacing the member's orders.
                    List<PrivateDoctorOrderBean> orders = new ArrayList<>();
                    PrivateDoctorOrderBean order = new PrivateDoctorOrderBean();
                    DoctorService service = new DoctorService();
                    service.setServiceIdNo(familySelectedService.getServiceIdNo());
                    service.setServiceName(familySelectedService.getServiceName());
                    service.setServiceDescribe(familySelectedService.getServiceDescribe());
                    service.setDoctorIdNo(familySelectedService.getDoctorIdNo());

                    order.setDoctorServicePrivateList(familySelectedService);
                    order.setDoctorService(service);
                    orders.add(order);

                    familyMember.getFamilyMembers().get(position).setDoctorServicePrivate(familySelectedService);
                    // Setting fromNet and addPackage places the member in the second submitted
                    // group, so its personIdNo is sent and its row keeps opening the picker.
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
        // Both requesters are asked to cancel their outstanding requests as the screen goes away.
        if (familyMemberRequester != null) {
            familyMemberRequester.cancelAllRequest();
        }
        if (privateSignRequester != null) {
            privateSignRequester.cancelAllRequest();
        }
        mHandler = null;
    }
}

/*
 * Collects a family member's name, optional ID number, relation and service package, and returns
 * them to the caller as a locally built SignPerson. On creation it fetches the relation list
 * through FamilyMemberRequester, and that list feeds the pick dialog. The service package comes
 * back from DoctorServiceListActivity through onActivityResult. The confirm button validates the
 * form, builds the SignPerson from the fields and the selected package, sets it as the result
 * under KEY_FAMILY_MEMBER and finishes. Pending requests are cancelled in onDestroy.
 */
package com.hk1949.jkhydoc.home.mysign.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.mysign.business.request.FamilyMemberRequester;
import com.hk1949.jkhydoc.home.mysign.business.response.OnGetRelationsListener;
import com.hk1949.jkhydoc.home.mysign.data.model.DoctorService;
import com.hk1949.jkhydoc.home.mysign.data.model.DoctorServicePrivates;
import com.hk1949.jkhydoc.home.mysign.data.model.PrivateDoctorOrderBean;
import com.hk1949.jkhydoc.home.mysign.data.model.Relation;
import com.hk1949.jkhydoc.home.mysign.data.model.SignPerson;
import com.hk1949.jkhydoc.utils.IDCardValidateUtil;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.OneColumnPickDialog;

import java.util.ArrayList;
import java.util.List;

public class AddFamilyMemberSignActivity extends BaseActivity {
    /**
     * Extra key under which the built SignPerson is returned to the starting activity.
     */
    public static final String KEY_FAMILY_MEMBER = "key_family_member";

    /**
     * Request code matched in onActivityResult to accept the service package result.
     */
    private static final int REQ_MEMBER_SERVICE = 10002;

    private CommonTitle commonTitle;
    private Button btnConfirm;
    private EditText etInputName;
    private EditText etInputId;
    private TextView tvRelation;
    private TextView tvServicePackage;
    private RelativeLayout layoutRelation;
    private RelativeLayout layoutServicePackage;

    private FamilyMemberRequester familyMemberRequester;

    /**
     * Package returned by DoctorServiceListActivity; it is null until a result arrives, and
     * saveFamilyData reads its fields.
     */
    private DoctorServicePrivates selectedService;
    /**
     * Set by the pick dialog, though the saved relation is read from tvRelation's text instead.
     */
    private Relation selectedRelation;
    /**
     * Relation list from the server, filled asynchronously after onCreate; it is only assigned in
     * the success callback.
     */
    private List<Relation> relations;

    /**
     * Rebuilt by saveFamilyData just before it is put into the result intent.
     */
    private SignPerson familyPerson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_family_member_sign);

        // initRequest must run before requestAllRelations, because requestAllRelations calls
        // familyMemberRequester.
        initView();
        initValue();
        initEvent();
        initRequest();
        requestAllRelations();
    }

    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        etInputName = (EditText) findViewById(R.id.et_input_name);
        etInputId = (EditText) findViewById(R.id.et_input_id);
        tvRelation = (TextView) findViewById(R.id.tv_relation);
        tvServicePackage = (TextView) findViewById(R.id.tv_service_package);
        layoutRelation = (RelativeLayout) findViewById(R.id.layout_relation);
        layoutServicePackage = (RelativeLayout) findViewById(R.id.layout_service_package);

        etInputName.requestFocus();
    }

    @Override
    protected void initValue() {

    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(defaultOnTitleClickListener);
        layoutRelation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseRelation();
            }
        });
        layoutServicePackage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddFamilyMemberSignActivity.this, DoctorServiceListActivity.class);
                // The current selection is passed under key_selected only once one has been made.
                if(selectedService != null){
                    intent.putExtra("key_selected", selectedService);
                }
                // The chosen package comes back in onActivityResult under REQ_MEMBER_SERVICE.
                startActivityForResult(intent, REQ_MEMBER_SERVICE);
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation must pass before saveFamilyData, which reads selectedService. If it
                // fails, a toast has already been shown and the screen stays open.
                if (vertifyMemberInfo()) {
                    saveFamilyData();
                    Intent intent = new Intent();
                    intent.putExtra(KEY_FAMILY_MEMBER, familyPerson);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void initRequest() {
        familyMemberRequester = new FamilyMemberRequester();
    }

    private void requestAllRelations() {
        // The progress dialog is hidden in both callbacks, so it closes whichever way the request
        // ends.
        showProgressDialog("...");
        familyMemberRequester.queryFamilyRelations(mUserManager.getToken(getActivity()), new OnGetRelationsListener() {
            @Override
            public void onGetRelationsSuccess(List<Relation> relation) {
                hideProgressDialog();
                // Replaces the list that chooseRelation's dialog, pick listener and displayer all
                // index.
                relations = relation;
            }

            @Override
            public void onGetRelationsFail(Exception exception) {
                hideProgressDialog();
                Toast.makeText(AddFamilyMemberSignActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void chooseRelation() {
        OneColumnPickDialog<Relation> relationPickDialog = new OneColumnPickDialog<Relation>(this);
        // The dialog, listener and displayer share this one list, so a picked position maps
        // straight to the same element.
        relationPickDialog.setData(relations);
        relationPickDialog.setOnPickListener(new OneColumnPickDialog.OnPickListener() {
            @Override
            public void onPick(int position) {
                selectedRelation = relations.get(position);
                // The label shown here is read back later as the saved relation.
                tvRelation.setText(selectedRelation.getLabel());
            }
        });
        relationPickDialog.setDisplayer(new OneColumnPickDialog.Displayer() {
            @Override
            public CharSequence display(int position) {
                return relations.get(position).getLabel();
            }
        });
        relationPickDialog.show();
    }

    private boolean vertifyMemberInfo() {
        // Starts false, and only the final else branch sets it true, so every failed check returns
        // false after its toast.
        boolean result = false;
        if (StringUtil.isNull(etInputName.getText().toString())) {
            Toast.makeText(this, "请填入姓名", Toast.LENGTH_SHORT).show();
        } else {
            // the ID number is optional and only validated when filled in
            if (!StringUtil.isNull(etInputId.getText().toString())) {
                // A non-empty result is treated as the error message to show, and validation
                // stops; an empty result means the number passed.
                String sID = IDCardValidateUtil.IDCardValidate(etInputId.getText().toString());
                if (!StringUtil.isNull(sID)) {
                    ToastFactory.showToast(this, sID);
                    return result;
                }
            }
            // These checks read the displayed text, which only the pick dialog and
            // onActivityResult set.
            if (StringUtil.isNull(tvRelation.getText().toString())) {
                Toast.makeText(this, "请选择与户主关系", Toast.LENGTH_SHORT).show();
            } else if (StringUtil.isNull(tvServicePackage.getText().toString())) {
                Toast.makeText(this, "请选择服务包", Toast.LENGTH_SHORT).show();
            } else {
                result = true;
            }
        }
        return result;
    }

    private void saveFamilyData() {
        // A fresh SignPerson is built on each confirm.
        familyPerson = new SignPerson();
        familyPerson.setPersonName(etInputName.getText().toString());
        familyPerson.setIdNo(etInputId.getText().toString());
        // The relation is stored as its label text, not as the Relation object.
        familyPerson.setRelation(tvRelation.getText().toString());
        familyPerson.setDoctorServiceIdNo(selectedService.getServiceIdNo());
        familyPerson.setServiceNum(selectedService.getServiceNum());
        // The order list always holds exactly one order, whose DoctorService copies four fields
        // from the selected package.
        List<PrivateDoctorOrderBean> orders = new ArrayList<PrivateDoctorOrderBean>();
        PrivateDoctorOrderBean order = new PrivateDoctorOrderBean();
        DoctorService service = new DoctorService();
        service.setDoctorIdNo(selectedService.getDoctorIdNo());
        service.setServiceDescribe(selectedService.getServiceDescribe());
        service.setServiceName(selectedService.getServiceName());
        service.setServiceIdNo(selectedService.getServiceIdNo());
        order.setDoctorService(service);
        orders.add(order);
        // The package object itself is attached as well as the copied order.
        familyPerson.setDoctorServicePrivate(selectedService);
        familyPerson.setServicePrivateOrders(orders);
        // Flags the member as local; nothing in this screen sends it to the server.
        familyPerson.setLocal(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the package list replaces the selection; any other result keeps
        // the previous package and text.
        if(requestCode == REQ_MEMBER_SERVICE && resultCode == RESULT_OK){
            // The returned package arrives as a Serializable under key_service_package.
            selectedService = (DoctorServicePrivates) data.getSerializableExtra("key_service_package");
            tvServicePackage.setText(selectedService.getServiceName());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers destruction before initRequest has assigned the requester.
        if (familyMemberRequester != null) {
            familyMemberRequester.cancelAllRequest();
        }
    }
}

/*
 * Lists the doctor's delivery addresses and lets the user add, edit, delete, or mark one as the
 * default, with each change sent to the server. onCreate registers with EventBus, builds the
 * reusable query request in initRequest and then posts it. The query's response replaces the
 * shared mAddress list that the adapter renders, and when the list is empty the layEmpty
 * placeholder shows instead. Setting a default triggers a re-query directly, while a successful
 * delete posts a RefreshAddress event whose handler here re-queries. onDestroy unregisters and
 * cancels whichever requests have been created.
 */
package com.hk1949.jkhydoc.mine.doctorbasicinfo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.event.RefreshAddress;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.mysign.dialog.PublicUnOpenedDialog;
import com.hk1949.jkhydoc.mine.doctorbasicinfo.data.model.Address;
import com.hk1949.jkhydoc.mine.doctorbasicinfo.data.model.AddressEntity;
import com.hk1949.jkhydoc.mine.doctorbasicinfo.data.net.AddressRecordUrl;
import com.hk1949.jkhydoc.mine.doctorbasicinfo.ui.adapter.MyAddressAdapter;
import com.hk1949.jkhydoc.user.UserManager;
import com.hk1949.jkhydoc.utils.JsonUtil;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.request.JsonRequestProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 功能：我的收货地址列表
 */
public class MyAddressActivity extends BaseActivity {
    private CommonTitle mCtTitle;
    /**
     * Built once and reused for every delete; the row to remove is carried separately in
     * mDeletePosition.
     */
    private PublicUnOpenedDialog mDeleteAddressDialog;
    private Button btnAdd;

    private ListView mLvAddress;
    private MyAddressAdapter mAdapter;
    /**
     * Index into mAddress of the row waiting for confirmation. onDeleteAddress sets it, and the
     * dialog's confirm button reads it.
     */
    private int mDeletePosition;
    /**
     * The adapter gets this same list object and it is only changed in place (clear, then addAll),
     * so notifyDataSetChanged is enough to refresh the rows.
     */
    private List<Address> mAddress = new ArrayList<Address>();

    /**
     * Built once in initRequest and reused for every refresh. The set-default and delete requests
     * are rebuilt on each call because their URLs carry the chosen address id.
     */
    private JsonRequestProxy mRqQueryAll;
    private JsonRequestProxy mRqSetDefaultAddress;
    private JsonRequestProxy mRqDeleteAddress;


    boolean choose = false;
    private View layEmpty;
    private final static int REQ_CODE_EDIT_ADDRESS = 1;

    private boolean flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        choose = getIntent().getBooleanExtra("choose", false);

        // Registered for the whole life of the activity, so every RefreshAddress posted after a
        // delete reaches onEventMainThread until onDestroy unregisters.
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_my_address);
        initView();
        initValue();
        initEvent();
        initRequest();
        // Must follow initRequest, because rqQueryAll uses mRqQueryAll, which is null until
        // initRequest builds it.
        rqQueryAll();
    }

    @Override
    protected void initView() {
        mLvAddress = (ListView) findViewById(R.id.listview);
        mCtTitle = (CommonTitle) findViewById(R.id.ct_title);

        mDeleteAddressDialog = new PublicUnOpenedDialog(this, R.style.dialog_warn);
        mDeleteAddressDialog.setCenter();
        mDeleteAddressDialog.setTextViewTitle("删除地址");
        mDeleteAddressDialog.setTextViewContent("您确定删除该地址吗");
        initDefault();
    }

    private void initDefault() {
        layEmpty = findViewById(R.id.layEmpty);
        TextView tvTitle = (TextView) layEmpty.findViewById(R.id.tv_title);
        TextView tvContent = (TextView) layEmpty.findViewById(R.id.tv_content);
        ImageView ivImage = (ImageView) layEmpty.findViewById(R.id.iv_image);
        btnAdd = (Button) layEmpty.findViewById(R.id.btn_add);

        ivImage.setImageResource(R.drawable.p_zero_address);
        tvTitle.setText("暂无地址");
        tvContent.setText("世界上最遥远的距离，莫过于可望而不可及");
        btnAdd.setText("新增地址");

        // With an empty view set, the ListView hides itself and shows layEmpty whenever the
        // adapter has zero rows, for example before the first response arrives or after the last
        // address is deleted.
        mLvAddress.setEmptyView(layEmpty);
    }

    @Override
    protected void initValue() {
        mAdapter = new MyAddressAdapter(getActivity(), mAddress);
        mLvAddress.setAdapter(mAdapter);
    }

    @Override
    protected void initEvent() {
        // The title's right button and the empty view's button both open AddReceiptAddressActivity
        // with no extras, unlike the edit path below.
        mCtTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onRightClick() {
                Intent intent = new Intent(getActivity(), AddReceiptAddressActivity.class);
                startActivity(intent);
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddReceiptAddressActivity.class);
                startActivity(intent);
            }
        });

        mAdapter.setOnAddressListener(new MyAddressAdapter.OnAddressListener() {
            @Override
            public void onSetDefault(int position) {
                rqSetDefault(mAddress.get(position));
            }

            @Override
            public void onEditAddress(int position) {
                Intent intent = new Intent(getActivity(), AddReceiptAddressActivity.class);
                // Copies the chosen Address into an AddressEntity. putExtra accepts it only as a
                // Serializable or Parcelable type. The result comes back to onActivityResult under
                // REQ_CODE_EDIT_ADDRESS.
                AddressEntity assEntity = new AddressEntity();
                assEntity.address = mAddress.get(position).getStreetAddress();
                assEntity.phone = mAddress.get(position).getMobilePhone();
                assEntity.province = mAddress.get(position).getProvince();
                assEntity.city = mAddress.get(position).getCity();
                assEntity.county = mAddress.get(position).getCounty();
                assEntity.zipcode = mAddress.get(position).getZipcode();
                assEntity.name = mAddress.get(position).getConsignee();
                assEntity.id = mAddress.get(position).getAddressIdNo();
                assEntity.defaultSign = mAddress.get(position).isDefaultSign();
                intent.putExtra("AddressEntity", assEntity);
                Logger.e("rose", " defaultSign== " + mAddress.get(position).isDefaultSign() + " id= " + mAddress.get(position).getId());
                intent.putExtra("defaultSign", mAddress.get(position).isDefaultSign());

                startActivityForResult(intent, REQ_CODE_EDIT_ADDRESS);
            }

            @Override
            public void onDeleteAddress(int position) {
                // Only records which row was picked and asks for confirmation; nothing is sent
                // until the confirm button is pressed.
                mDeletePosition = position;
                mDeleteAddressDialog.show();
            }
        });

        mDeleteAddressDialog.setButtonText2("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position saved by onDeleteAddress, then closes the dialog while the
                // delete request runs.
                rqDelete(mAddress.get(mDeletePosition));
                mDeleteAddressDialog.cancel();
            }
        });
        mDeleteAddressDialog.setButtonText1("取消");
    }

    @Override
    protected void initRequest() {
        // The token and doctor id are read once here, so the query URL stays fixed for the life of
        // the activity.
        mRqQueryAll = new JsonRequestProxy(AddressRecordUrl.queryAllAddress(
                UserManager.getInstance(this).getToken(getActivity()),
                "" + UserManager.getInstance(this).getDoctorIdNo()));
        mRqQueryAll.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResult(String response) {
                hideProgressDialog();
                // Only a "result" of "success" replaces the rows. Any other value leaves the
                // current list as it is, and the progress dialog is just hidden.
                String result = mDataParser.getValue(response, "result", String.class);
                if ("success".equals(result)) {
                    String arrStr = mDataParser.getValue(response, "data", String.class);
                    mAddress.clear();
                    mAddress.addAll(mDataParser.parseList(arrStr, Address.class));
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();
                ToastFactory.showToast(getActivity(), erroMessage, "请求失败!");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Data is read only when both the request code and RESULT_OK match, so a cancelled edit
        // with no result intent is skipped.
        if (resultCode == RESULT_OK && requestCode == REQ_CODE_EDIT_ADDRESS) {
            flag = data.getBooleanExtra("flag", false);
            Logger.e("onActivityResult", "onActivityResult flag " + flag);
        }

    }

    //设置默认地址
    private void rqSetDefault(Address address) {
        showProgressDialog("");
        mRqSetDefaultAddress = new JsonRequestProxy(AddressRecordUrl.setDoctorDefaultAddress(
                mUserManager.getToken(getActivity()),
                "" + mUserManager.getDoctorIdNo(),
                address.getAddressIdNo()));
        mRqSetDefaultAddress.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResult(String response) {
                hideProgressDialog();

                // Re-queries whatever the response holds, so the list always reflects the server
                // rather than a local guess.
                rqQueryAll();
            }

            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();
                ToastFactory.showToast(getActivity(), "设置失败！");
            }
        });
        mRqSetDefaultAddress.post();
    }

    //获取地址列表
    private void rqQueryAll() {
        showProgressDialog("");
        // Calls cancel on the shared request before posting again, so a refresh that arrives while
        // a query is still pending goes through the same object.
        mRqQueryAll.cancel();
        HashMap<String, String> maps = new HashMap<String, String>();
        // The map is empty because the token and doctor id are already part of the URL.
        mRqQueryAll.post(maps);
    }

    //删除地址
    private void rqDelete(Address address) {
        showProgressDialog("");
        mRqDeleteAddress = new JsonRequestProxy(AddressRecordUrl.deleteAddress(
                mUserManager.getToken(getActivity()),
                address.getAddressIdNo()));
        mRqDeleteAddress.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResult(String response) {
                hideProgressDialog();
                // A non-null object from JsonUtil.getSuccess counts as success. Only then is the
                // toast shown and RefreshAddress posted; that event reaches onEventMainThread and
                // calls rqQueryAll.
                JSONObject jo = JsonUtil.getSuccess(getActivity(), response);
                if (null != jo) {
                    ToastFactory.showToast(getActivity(), "删除成功！");
                    EventBus.getDefault().post(new RefreshAddress());
                }
            }

            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();
                ToastFactory.showToast(getActivity(), "删除失败！");
            }
        });
        mRqDeleteAddress.post();
    }

    /**
     * ThreadMode.MAIN delivers the event on the UI thread, where rqQueryAll can show the progress
     * dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshAddress address) {
        rqQueryAll();
    }

    @Override
    public void onBackPressed() {
        // Always returns RESULT_OK with an empty intent, whether or not any address changed.
        Intent mIntent = new Intent();

        setResult(RESULT_OK, mIntent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // mRqQueryAll always exists here because onCreate builds it. The other two requests exist
        // only after their first use, hence the null checks.
        mRqQueryAll.cancel();
        if (mRqSetDefaultAddress != null) {
            mRqSetDefaultAddress.cancel();
        }
        if (mRqDeleteAddress != null) {
            mRqDeleteAddress.cancel();
        }
    }
}

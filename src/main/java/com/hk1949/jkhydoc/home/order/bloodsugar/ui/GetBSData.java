/*
 * Shows the profile of a Person passed in through the intent. When the tvAllDatas view is tapped,
 * it starts a Bluetooth scan through BlueToothScan under a progress dialog. The scanner reports
 * back through IGetBTInfo: stop and timeout close the dialog with a toast, while a found device
 * opens BSGetDatasActivity with its BTInfo and the same Person and closes this screen. On Android
 * M and later onCreate asks for coarse and fine location, and any denial closes the screen.
 * onPause hides the dialog and stops the scan.
 */
package com.hk1949.jkhydoc.home.order.bloodsugar.ui;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.device.ble.BlueToothScan;
import com.hk1949.jkhydoc.model.Person;
import com.hk1949.jkhydoc.utils.AgeUtil;
import com.hk1949.jkhydoc.utils.ImageLoader;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.norvefen.android.bt.BTInfo;

import java.util.ArrayList;
import java.util.List;

public class GetBSData extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key under which callers pass the Person to show; it is read once in onCreate.
     */
    public static final String KEY_PERSON_BSDATA_INFO = "key_person_bsdata_info";

    private Person person;

    private CommonTitle commonTitle;
    private TextView tvAllDatas;
    private ImageView iv_touxiang;
    private TextView tv_username;
    private TextView tv_sex;
    private TextView tv_age;
    private TextView tv_num;
    private TextView user_add;
    private TextView tv_address;
    private BlueToothScan mBlueToothScan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the extra is missing; initData then leaves the profile views untouched.
        person = (Person) getIntent().getSerializableExtra(KEY_PERSON_BSDATA_INFO);
        setContentView(R.layout.activity_get_bsdata);
        // initView must run before initData writes into the views, and initCommunication must run
        // before any click, because onClick and onPause call mBlueToothScan without a null check.
        initView();
        initData();
        initEvent();
        initCommunication();
        /**
         * fragment中请求权限使用 getParentFragment().requestPermissions();
         * activity中请求权限使用 requestPermissions();
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<String>();
            // Only permissions not yet granted go into the list, so nothing is requested when both
            // are already held.
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (!permissions.isEmpty()) {
                // Request code 5 is matched in onRequestPermissionsResult.
                requestPermissions(permissions.toArray(new String[permissions.size()]), 5);
            }
        }
    }

    private void initData() {
        if (person != null) {
            ImageLoader.displayImage(person.getPicPath(), iv_touxiang, ImageLoader.getCommon(R.drawable.ic_head_default_patient));
            tv_username.setText(person.getPersonName());
            tv_sex.setText(person.getSex());
            tv_num.setText(person.getMobilephone());
            user_add.setText("住址: ");
            tv_address.setText(person.getAddress());
            // AgeUtil computes the age from the date of birth, and it is shown with the 岁 suffix.
            tv_age.setText(AgeUtil.getAge(person.getDateOfBirth()) + "岁");
        }
    }

    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
        tvAllDatas = (TextView) findViewById(R.id.tvAllDatas);
        tvAllDatas.setOnClickListener(this);
        iv_touxiang = (ImageView) this.findViewById(R.id.iv_touxiang);
        tv_username = (TextView) this.findViewById(R.id.tv_username);
        tv_sex = (TextView) this.findViewById(R.id.tv_sex);
        tv_age = (TextView) this.findViewById(R.id.tv_age);
        tv_num = (TextView) this.findViewById(R.id.tv_num);
        user_add = (TextView) this.findViewById(R.id.user_add);
        tv_address = (TextView) this.findViewById(R.id.tv_address);
    }

    @Override
    protected void initValue() {

    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(defaultOnTitleClickListener);
    }

    @Override
    protected void initRequest() {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvAllDatas:
                showProgressDialog("正在搜索设备");
                mBlueToothScan.startScan();
                break;

            default:
                break;
        }
    }

    private void initCommunication() {
        mBlueToothScan = new BlueToothScan(getActivity(), "HL568");
        mBlueToothScan.setBTInfoListener(new BlueToothScan.IGetBTInfo() {
            @Override
            public void stop() {
                hideProgressDialog();
                ToastFactory.showToast(getActivity(), "扫描已停止");
            }

            @Override
            public void outOfTime() {
                hideProgressDialog();
                ToastFactory.showToast(getActivity(), "扫描设备超时，请打开设备重试");
            }

            // The Person is forwarded under the key key_person_bsdatas_info, not
            // KEY_PERSON_BSDATA_INFO, so the receiving screen must read that key; finish() keeps
            // this screen off the back stack.
            @Override
            public void getBTInfo(BTInfo info, BluetoothDevice device) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), BSGetDatasActivity.class);
                intent.putExtra("BTInfo", info);
                intent.putExtra("key_person_bsdatas_info", person);
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * Does the same as tapping tvAllDatas: shows the dialog, then starts the scan.
     */
    private void addBloodSugar() {
        showProgressDialog("正在搜索设备");
        mBlueToothScan.startScan();
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideProgressDialog();
        // Stops the scan whenever the screen leaves the foreground, in step with the dialog being
        // hidden.
        mBlueToothScan.stopScan();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 5:
                boolean getAllPermission = true;
                // Each granted or denied result is logged; if the request was cancelled the arrays
                // are empty, getAllPermission stays true and the screen remains open.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        System.out.println("Permissions --> Permission Granted: " + permissions[i]);
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        getAllPermission = false;
                        System.out.println("Permissions --> Permission Denied: " + permissions[i]);
                    }
                }
                // A single denial is enough to close the screen, e.g. fine location denied while
                // coarse is granted gives the toast and then finish().
                if (!getAllPermission) {
                    ToastFactory.showToast(getActivity(), "您未获取与蓝牙设备通讯的权限，请退出后重试");
                    finish();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}

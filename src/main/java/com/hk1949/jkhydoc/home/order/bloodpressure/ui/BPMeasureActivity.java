/*
 * Runs the first screen of a blood pressure measurement. It shows the patient passed in the
 * starting Intent and asks for location permissions. When the next button is tapped, it scans for
 * a Bluetooth blood pressure device. A found device is registered with BloodPressureDeviceManager
 * and connected, and the connection callback opens BPMeasureActivity2 with the patient. The found
 * device is shared between the scan callback and onDestroy, which releases and disconnects it.
 */
package com.hk1949.jkhydoc.home.order.bloodpressure.ui;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.order.bloodpressure.device.BloodPressureBLEDevice;
import com.hk1949.jkhydoc.home.order.bloodpressure.device.BloodPressureDevice;
import com.hk1949.jkhydoc.home.order.bloodpressure.device.BloodPressureDeviceManager;
import com.hk1949.jkhydoc.home.order.bloodpressure.device.BluetoothNotEnableException;
import com.hk1949.jkhydoc.home.order.bloodpressure.device.OnDeviceStatusListener;
import com.hk1949.jkhydoc.home.order.bloodpressure.device.OnScanBloodPressureDeviceListener;
import com.hk1949.jkhydoc.model.Person;
import com.hk1949.jkhydoc.utils.AgeUtil;
import com.hk1949.jkhydoc.utils.ImageLoader;
import com.hk1949.jkhydoc.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * 血压测量界面，发现蓝牙设备并进行连接之后转到下一个界面
 */
public class BPMeasureActivity extends BaseActivity {

    /**
     * 日志标签
     */
    public static final String TAG = "Bluetooth";
    /**
     * KEY Person
     */
    public static final String KEY_PERSON_BPMEASURE_INFO = "key_person_bpmeasure_info";
    /**
     * Stays at its default 0 until the next button sets it to 1; the scan callback reads it to
     * choose between connecting to the device and opening BPGetAllDataActivity.
     */
    int mode;
    private CommonTitle commonTitle;
    private TextView tv_nextBtn;
    private ImageView iv_touxiang;
    private TextView tv_username, tv_sex, tv_age, tv_num, tv_address;
    private LinearLayout lay_right_text;
    private TextView user_add;
    private Person person;
    private Intent intent;
    /**
     * Null until a scan finds a device; kept so onDestroy can disconnect it.
     */
    private BloodPressureDevice bloodPressureDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the starting Intent lacks the extra, in which case initData leaves the patient
        // header views untouched.
        person = (Person) getIntent().getSerializableExtra(KEY_PERSON_BPMEASURE_INFO);

        setContentView(R.layout.activity_bpmeasure);

        initView();
        initValue();
        initEvent();
        initData();

        // 检查定位权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            if (checkSelfPermission(
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (checkSelfPermission(
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (!permissions.isEmpty()) {
                // Request code 5 is matched in onRequestPermissionsResult; when both permissions
                // are already held, no request is made and that callback never runs.
                requestPermissions(permissions.toArray(new String[permissions.size()]),
                        5);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 5: {
                boolean getAllPermission = true;
                // Walks the parallel permissions and grantResults arrays. For example, coarse
                // granted and fine denied turns the flag false. An empty array from a cancelled
                // request leaves it true, and the screen stays open.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        System.out.println("Permissions --> Permission Granted: " + permissions[i]);
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        getAllPermission = false;
                        System.out.println("Permissions --> Permission Denied: " + permissions[i]);
                    }
                }
                // A single denial is enough to show the toast and close the screen.
                if (!getAllPermission) {
                    ToastFactory.showToast(getActivity(), "您未获取与蓝牙设备通讯的权限，请退出后重试");
                    finish();
                }
            }
            break;
            default:
                // Other request codes are left to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void initData() {
        // The age shown is the value computed from the birth date followed by 岁; the address label
        // is set here, not in the layout lookup.
        if (person != null) {
            ImageLoader.displayImage(person.getPicPath(), iv_touxiang, ImageLoader.getCommon(R.drawable.ic_head_default_patient));
            tv_username.setText(person.getPersonName());
            tv_sex.setText(person.getSex());
            tv_num.setText(person.getMobilephone());
            user_add.setText("住址: ");
            tv_address.setText(person.getAddress());
            tv_age.setText(AgeUtil.getAge(person.getDateOfBirth()) + "岁");
        }
    }

    @Override
    protected void initView() {
        setVoiceController();
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
        tv_nextBtn = (TextView) findViewById(R.id.tv_nextBtn);
        iv_touxiang = (ImageView) findViewById(R.id.iv_touxiang);

        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_num = (TextView) findViewById(R.id.tv_num);
        user_add = (TextView) findViewById(R.id.user_add);
        tv_address = (TextView) findViewById(R.id.tv_address);
    }

    @Override
    protected void initValue() {

    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(defaultOnTitleClickListener);
        tv_nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 开始测量
                showProgressDialog("正在搜索设备");
                scanBloodPressureDevice();
                // Marks this as a measurement scan, so a found device is connected rather than
                // sent to the data screen.
                mode = 1;
            }
        });
    }

    @Override
    protected void initRequest() {

    }

    private void setVoiceController() {
    }


    /**
     * 扫描血压计设备
     */
    private void scanBloodPressureDevice() {
        try {
            // scan throws BluetoothNotEnableException when Bluetooth is off, which is handled
            // below; otherwise the result arrives in onScanDevice, where null means no device was
            // found.
            BloodPressureBLEDevice.scan(
                    new OnScanBloodPressureDeviceListener() {
                        @Override
                        public void onScanDevice(@Nullable BloodPressureDevice bpDevice) {
                            Log.e("BloodPressureBLEDevice", "onScanDevice");
                            hideProgressDialog();
                            if (bpDevice == null) {
                                Toast.makeText(BPMeasureActivity.this, "没有搜索到血压设备", Toast.LENGTH_SHORT).show();
                            } else {
                                bloodPressureDevice = bpDevice;
                                // Registers the device with BloodPressureDeviceManager; onDestroy
                                // calls unhold to release it.
                                BloodPressureDeviceManager.hold(bloodPressureDevice);

                                if (mode == 1) {
                                    bpDevice.connect(BPMeasureActivity.this, new OnDeviceStatusListener() {
                                        @Override
                                        public void onConnect() {
                                            //进入下一步测量界面
                                            Toast.makeText(BPMeasureActivity.this, "建立连接", Toast.LENGTH_SHORT)
                                                    .show();
                                            // The extra key equals
                                            // BPMeasureActivity2.KEY_PERSON_BPMAT_INFO, which is
                                            // the key the next screen reads the patient from; it
                                            // opens in its default step 1 because no mode extra is
                                            // added.
                                            Intent intent = new Intent(BPMeasureActivity.this.getActivity(),
                                                    BPMeasureActivity2.class);
                                            intent.putExtra("key_person_bfmat_info", person);
                                            startActivity(intent);
                                        }

                                        @Override
                                        public void onDisconnect() {
                                            Toast.makeText(BPMeasureActivity.this, "连接已断开", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } else {
                                    // Reached only when mode is not 1; no patient is passed to
                                    // BPGetAllDataActivity.
                                    Intent intent = new Intent(BPMeasureActivity.this.getActivity(),
                                            BPGetAllDataActivity.class);
                                    startActivity(intent);
                                }

                            }
                        }
                    });
        } catch (BluetoothNotEnableException e) {
            e.printStackTrace();
            //蓝牙没有打开
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the search dialog from staying up while the screen is not in the foreground.
        hideProgressDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the held device and, if a scan found one, closes its connection.
        BloodPressureDeviceManager.unhold();
        if (bloodPressureDevice != null) {
            bloodPressureDevice.disconnect();
        }
    }


}

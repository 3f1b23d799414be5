/*
 * Runs a body-fat measurement screen for the Person passed in the launching Intent. It fills a
 * profile header and editable sex, age and height fields, then builds a YoHealthBtScaleHelper from
 * those three values. Whenever the user changes one of them through a popup, celiang stops the old
 * helper, builds a new one from the field texts, and the caller starts it; onStart and onStop
 * start and stop whichever helper is current. Live weight readings are shown briefly. The first
 * stable reading is turned into a BMI using the displayed height and sent with the scale's other
 * figures to AddBFDataActivity, after which this screen finishes. The height, sex and birth-date
 * update listeners respond to posts on the shared rq_update proxy; on success each stores the
 * value in mUserManager and rebuilds the helper itself.
 */
package com.hk1949.jkhydoc.home.order.weight;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.model.Person;
import com.hk1949.jkhydoc.utils.AgeUtil;
import com.hk1949.jkhydoc.utils.ImageLoader;
import com.hk1949.jkhydoc.utils.JsonUtil;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.DatePickerPopWindow2;
import com.hk1949.jkhydoc.widget.HeightNumberPickerPopWindow;
import com.hk1949.jkhydoc.widget.SexPickerPopWindow;
import com.hk1949.request.JsonRequestProxy;
import com.hk1949.request.JsonRequestProxy.JsonResponseListener;
import com.yohealth.api.btscale.YoHealthBtScaleHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class BFMeasureActivity extends BaseActivity {

    /**
     * Intent extra key for the Serializable Person being measured. Callers must supply it, because
     * onCreate dereferences the person in its first log call.
     */
    public static final String KEY_PERSON_BFAT_INFO = "key_person_bfat_info";
    private CommonTitle commonTitle;
    private View layout_height;
    private View layout_date;
    private View layout_sex;
    private TextView tv_height;
    private ImageView tv_left;
    private TextView tv_sex;
    private TextView tv_date;

    private ImageView ivIcon;

    private ImageView iv_touxiang;
    private TextView tv_username;
    private TextView tv_sex1;
    private TextView tv_age;
    private TextView tv_num;
    private TextView user_add;
    private TextView tv_address;

    private TextView tv_weight;

    /**
     * One request proxy shared by rqHeight, rqSex and rqBirth. Each cancels any pending call and
     * installs its own listener before posting, so only the latest update's response is routed to
     * the matching handler.
     */
    private JsonRequestProxy rq_update;
    /**
     * Bound to the main looper in onCreate before celiang runs, because the realtime listener
     * posts mRunnable through it to hide the weight label.
     */
    private Handler mHandler;

    /**
     * Sex string most recently sent by rqSex; sexUpdate saves this value to mUserManager once the
     * server accepts it.
     */
    private String sex;
    /**
     * height (cm), age (years) and sexInt (0 for "男", 1 otherwise) mirror the arguments last given
     * to a YoHealthBtScaleHelper. celiang sets them from the text fields, and the update listeners
     * reuse them when they rebuild the helper without going through celiang.
     */
    private int height;
    private int age;
    private int sexInt;
    /**
     * Birth time in epoch milliseconds chosen in chooseDate; birthUpdate writes it to mUserManager
     * as a decimal string.
     */
    private long birthTime;
    private LinearLayout lay_right_text;
    /**
     * Current scale helper, null until celiang or an update listener first builds one. Each
     * rebuild stops the previous instance before replacing it.
     */
    private YoHealthBtScaleHelper helper;

    private Person person;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before anything else, because initData and iniInfo fill the screen from this
        // person.
        person = (Person) getIntent().getSerializableExtra(KEY_PERSON_BFAT_INFO);

        Log.i("O_O", "BFMeasureActivity person.getPersonIdNo()    " + person.getPersonIdNo());

        setContentView(R.layout.activity_body_fat);

        // Order matters here: views must be bound before initData and iniInfo write to them.
        // mHandler and the field texts must also be ready before celiang parses them and attaches
        // the realtime listener.
        initView();
        initData();
        initEvent();
        mHandler = new Handler(this.getMainLooper());
        iniInfo();

        // On Android 6.0 and later, location permissions are checked at runtime because Bluetooth
        // LE scanning needs them. Only the missing ones are requested, under request code 5, which
        // onRequestPermissionsResult matches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            // 检查权限
            int permCoarse = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            if (permCoarse != PackageManager.PERMISSION_GRANTED)
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            int permFine = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            if (permFine != PackageManager.PERMISSION_GRANTED)
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);

            // 申请缺少的权限
            if (!permissions.isEmpty()) {
                // If nothing is missing, the else branch only calls celiang, and onStart, which
                // the lifecycle runs after onCreate, starts the helper. When a request goes out,
                // onStart has already run with helper still null, so the permission result path
                // must call start itself.
                requestPermissions(permissions.toArray(new String[permissions.size()]), 5);
            } else {
                //已有权限,开始测量
                celiang();
            }
        } else {
            //6.0以下无需动态申请权限,直接开始测量
            celiang();
        }
    }

    /**
     * 体重输入需要的相关数据
     */
    private void iniInfo() {
        //性别
        tv_sex.setText("男");
        // Defaults ("男", age 28, height 175 cm) are written first so celiang has numbers to parse.
        // Each default is replaced by the person's value when that value is not empty.
        tv_date.setText("28");
        tv_height.setText("175");
        if(!StringUtil.isEmpty(person.getSex())){
            tv_sex.setText(person.getSex());
        }

        // This text is what celiang passes to Integer.parseInt as the age, so it has to be a plain
        // integer string.
        if(!StringUtil.isEmpty(String.valueOf(AgeUtil.getAge(person.getDateOfBirth())))){
            tv_date.setText( String.valueOf(AgeUtil.getAge(person.getDateOfBirth())));
        }

        if(!StringUtil.isEmpty(String.valueOf(person.getHeight()))){
            tv_height.setText( String.valueOf(person.getHeight()));
        }


    }

    /**
     * Fills the read-only profile header from person. It is skipped entirely when person is null,
     * leaving the layout's defaults in place.
     */
    private void initData() {
        if (person != null) {
            ImageLoader.displayImage(person.getPicPath(), iv_touxiang, ImageLoader.getCommon(R.drawable.ic_head_default_patient));
            tv_username.setText(person.getPersonName());
            tv_sex1.setText(person.getSex());
            tv_num.setText(person.getMobilephone());
            user_add.setText("住址: ");
            tv_address.setText(person.getAddress());

            // The header age comes from AgeUtil on the stored birth date, with the 岁 suffix. The
            // editable age field that feeds the helper is filled separately in iniInfo.
            tv_age.setText(AgeUtil.getAge(person.getDateOfBirth()) + "岁");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //重写该方法之后，可以得到权限允许或者者被拒绝的情况
        switch (requestCode) {
            // Matches the request code used in onCreate.
            case 5: {
                //判断是否全部同意
                /**
                 * grantResults
                 1）如果用户同意了权限申请，grantResults包含PackageManager.PERMISSION_GRANTED;
                 2）如果用户拒绝了权限申请，grantResults包含PackageManager.PERMISSION_DENIED;
                 */
                boolean getAllPermission = true;
                // The request counts as fully granted unless some entry is PERMISSION_DENIED. An
                // empty result array skips the loop and leaves getAllPermission true, so
                // measurement starts.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        System.out.println("Permissions --> Permission Granted: " + permissions[i]);
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        //没有权限
                        getAllPermission = false;
                        System.out.println("Permissions --> Permission Denied: " + permissions[i]);
                    }
                }
                // celiang builds a fresh helper from the current field texts, then it is started
                // immediately.
                if (getAllPermission) {
                    //全部允许
                    //开始测量
                    celiang();
                    helper.start();
                } else {
                    //拒绝授权
                    ToastFactory.showToast(getActivity(), "您未获取与蓝牙设备通讯的权限，请退出后重试");
                    // Without location access the scale cannot be reached, so the user is told to
                    // leave and retry, and the screen closes.
                    finish();
                }
            }
            break;
            default:
                // Any other request code goes to the base class unchanged.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
        layout_height = findViewById(R.id.layout_height);
        layout_date = findViewById(R.id.layout_date);
        layout_sex = findViewById(R.id.layout_sex);
        tv_height = (TextView) findViewById(R.id.tv_height);
        tv_left = (ImageView) findViewById(R.id.iv_top_left);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_date = (TextView) findViewById(R.id.tv_date);
        ivIcon = (ImageView) findViewById(R.id.ivIcon);


        iv_touxiang = (ImageView) findViewById(R.id.iv_touxiang);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_sex1 = (TextView) findViewById(R.id.tv_sex1);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_num = (TextView) findViewById(R.id.tv_num);
        user_add = (TextView) findViewById(R.id.user_add);
        tv_address = (TextView) findViewById(R.id.tv_address);

        tv_weight = (TextView) findViewById(R.id.tv_weight);

        Logger.e("initView", " getSex value " + mUserManager.getSex());
        // The icon follows the signed-in user's sex from mUserManager, not the measured person's;
        // chooseSex later switches it to the picked value.
        if (mUserManager.getSex().equals("男")) {
            ivIcon.setBackgroundResource(R.drawable.male);
        } else {
            ivIcon.setBackgroundResource(R.drawable.female);
        }


    }

    @Override
    protected void initValue() {


    }

    @Override
    protected void initEvent() {
        // Title clicks use the base class's default handler.
        commonTitle.setOnTitleClickListener(defaultOnTitleClickListener);
    }

    @Override
    protected void initRequest() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // 按当前性别、身高、年龄重新创建体脂秤助手
    private void celiang() {
        // celiang never starts the helper it builds. Every caller follows with helper.start(), or
        // relies on onStart for the first launch.
        if (helper != null) helper.stop();
        // The sex code comes from the displayed text: "男" gives 0, anything else, including "女" or
        // an empty field, gives 1.
        int sexint = "男".equals(tv_sex.getText().toString()) ? 0 : 1;
            // Height and age are parsed from the text fields, so those texts, not the int fields,
            // decide what the new helper receives. Non-numeric text would throw
            // NumberFormatException here.
            height = Integer.parseInt(tv_height.getText().toString());
            sexInt = sexint;
            age = Integer.parseInt( tv_date.getText().toString());
        helper = new YoHealthBtScaleHelper(this,height,age,sexInt);

        helper.setOnYoWeightListener(new YoHealthBtScaleHelper.OnYoWeightListener() {
            @Override
            public void stableData(int devicetype, int state, float weight, float bmi, float fatPercentage, float musclePercentage, float waterPercentage, float boneMass, float visceralFatPercentage, int bodyAge, int BMR) {
                // The helper is stopped as soon as a stable reading arrives, before the hand-off
                // to the next screen.
                helper.stop();
                // BMI is recomputed from the displayed height instead of using the bmi argument.
                // For example, "175" gives 1.75 m, and a weight of 70 gives 70 / 1.75 / 1.75 ≈
                // 22.86.
                float heightM = Integer.parseInt(tv_height.getText().toString()) * 1.0f / 100;
                float bmi2 = (weight / heightM) / heightM;
                Logger.e("weight " + weight + " bmi " + bmi2 + " fatPer " + fatPercentage + " musPer " +
                        musclePercentage + " waterPer " + waterPercentage + " boneMass " + boneMass + " visceralFatPercentage " + visceralFatPercentage + "bodyAge " + bodyAge + " BMR " + BMR);
                // Each measured figure goes to AddBFDataActivity as a String extra, together with
                // the person, the gender text and the height text; this screen then finishes.
                Intent in = new Intent(BFMeasureActivity.this, AddBFDataActivity.class);
                in.putExtra("key_person_addbfat_info", person);
                in.putExtra("gender", tv_sex.getText().toString());
                in.putExtra("height", tv_height.getText().toString());
                in.putExtra("weight", String.valueOf(weight));
                in.putExtra("bmi", String.valueOf(bmi2));
                in.putExtra("fatPercentage", String.valueOf(fatPercentage));
                in.putExtra("musclePercentage", String.valueOf(musclePercentage));
                in.putExtra("waterPercentage", String.valueOf(waterPercentage));
                in.putExtra("boneMass", String.valueOf(boneMass));
                in.putExtra("visceralFatPercentage", String.valueOf(visceralFatPercentage));
                in.putExtra("bodyAge", String.valueOf(bodyAge));
                in.putExtra("BMR", String.valueOf(BMR));
                startActivity(in);
                finish();
            }

            @Override
            public void realtimeData(int devicetype, float weight) {
                Log.e("realtimeData", devicetype + "        " + weight);
                tv_weight.setVisibility(View.VISIBLE);
                tv_weight.setText(weight + "kg");
                // Removing and reposting mRunnable restarts a 500 ms timer on every reading. The
                // label stays up while readings keep arriving and disappears half a second after
                // the last one; readings every 200 ms keep it visible throughout.
                mHandler.removeCallbacks(mRunnable);
                mHandler.postDelayed(mRunnable, 500);
            }

            @Override
            public void error(String msg) {
                // Scale errors are only logged; the screen keeps waiting for data and shows
                // nothing to the user.
                Log.e("error", msg);
            }

            @Override
            public void getFactory(String msg) {
                // Factory messages are likewise just logged.
                Log.e("error", msg);
            }
        });
        // init runs after the listener is attached; starting is left to the caller.
        helper.init();
    }
    /**
     * Hides the live weight label; scheduled and rescheduled only through mHandler in
     * realtimeData.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            tv_weight.setVisibility(View.GONE);
        }
    };
    @Override
    protected void onStop() {
        super.onStop();
        // Pauses the current helper while the screen is not visible; the null check covers the
        // time before any helper is built.
        if (helper != null) helper.stop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resumes the current helper when the screen becomes visible again, and also performs the
        // first start after onCreate when permissions were already granted.
        if (helper != null) helper.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the helper once more when the screen is destroyed.
        if (helper != null) helper.stop();
    }

    private void chooseHeight() {
        // The picker is seeded with mUserManager's stored height, not the height field, so it can
        // open on a different value from the one displayed.
        final HeightNumberPickerPopWindow mPopWindow = new HeightNumberPickerPopWindow(getActivity(), mUserManager.getHeight());
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The window is dimmed to alpha 0.5 while the popup is open; the dismiss listener and both
        // buttons restore alpha 1.
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        //显示PopupWindow
        mPopWindow.showAtLocation((View) findViewById(R.id.lay_root), Gravity.BOTTOM, 0, 0);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        mPopWindow.setCallBack(new HeightNumberPickerPopWindow.Callback() {
            @Override
            public void yes() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                mPopWindow.dismiss();
                // The picked number replaces the height text. celiang re-reads that text, so the
                // new helper gets the new height, and start follows because celiang leaves the
                // helper idle.
                HeightNumberPickerPopWindow.NumberPickBean bean = mPopWindow.getNumber();
                int height = bean.number;
                Logger.e("devB heigth", " height value " + height);
                tv_height.setText(String.valueOf(height));
                celiang();
                helper.start();

            }

            @Override
            public void cancel() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                mPopWindow.dismiss();
            }
        });
    }

    /**
     * Stores the height before posting, so heightUpdate can apply it once the server accepts the
     * change.
     */
    private void rqHeight(int height) {
        if (rq_update == null) ;
        this.height = height;
        // Cancelling first drops any sex, birth or height update still pending on the shared proxy
        // before the listener is swapped.
        rq_update.cancel();
        rq_update.setJsonResponseListener(heightUpdate);
        HashMap<String, String> maps = new HashMap<>();
        maps.put("height", "" + height);
        rq_update.post(maps);
    }

    /**
     * For this listener, server responses are handled in onResponseSuccess; onResult and
     * onResponseLocal do nothing.
     */
    JsonResponseListener heightUpdate = new JsonResponseListener() {

        @Override
        public void onResult(String response) {
        }

        private void heightResponse(String response) {
            hideProgressDialog();
            // JsonUtil.getSuccess yields null for a response that is not a success. That path
            // shows only the "更新失败" toast and changes no state.
            JSONObject jo = JsonUtil.getSuccess(getActivity(), response);
            if (jo != null) {
                ToastFactory.showToast(getActivity(), "更新成功");

                // The accepted height is saved and shown. The helper is then rebuilt from the
                // height, age and sexInt fields directly, not through celiang, so the age and sex
                // texts are not re-read.
                mUserManager.setHeight(height);
                tv_height.setText(String.valueOf(height));
                if (helper != null) helper.stop();
                helper = new YoHealthBtScaleHelper(BFMeasureActivity.this,height,age,sexInt);
                // This listener only logs realtime readings. The live weight label and its hide
                // timer belong solely to the listener set up in celiang.
                helper.setOnYoWeightListener(new YoHealthBtScaleHelper.OnYoWeightListener() {
                    @Override
                    public void stableData(int devicetype, int state, float weight, float bmi, float fatPercentage, float musclePercentage, float waterPercentage, float boneMass, float visceralFatPercentage, int bodyAge, int BMR) {
                        helper.stop();
                        float heightM = Integer.parseInt(tv_height.getText().toString()) * 1.0f / 100;
                        float bmi2 = (weight / heightM) / heightM;
                        Logger.e("weight " + weight + " bmi " + bmi2 + " fatPer " + fatPercentage + " musPer " +
                                musclePercentage + " waterPer " + waterPercentage + " boneMass " + boneMass + " visceralFatPercentage " + visceralFatPercentage + "bodyAge " + bodyAge + " BMR " + BMR);
                        // This hand-off sends the same measurement extras as celiang's listener,
                        // but without the person extra.
                        Intent in = new Intent(BFMeasureActivity.this, AddBFDataActivity.class);
                        in.putExtra("gender", tv_sex.getText().toString());
                        in.putExtra("weight", String.valueOf(weight));
                        in.putExtra("bmi", String.valueOf(bmi2));
                        in.putExtra("height", tv_height.getText().toString());
                        in.putExtra("fatPercentage", String.valueOf(fatPercentage));
                        in.putExtra("musclePercentage", String.valueOf(musclePercentage));
                        in.putExtra("waterPercentage", String.valueOf(waterPercentage));
                        in.putExtra("boneMass", String.valueOf(boneMass));
                        in.putExtra("visceralFatPercentage", String.valueOf(visceralFatPercentage));
                        in.putExtra("bodyAge", String.valueOf(bodyAge));
                        in.putExtra("BMR", String.valueOf(BMR));
                        startActivity(in);
                        finish();
                    }

                    @Override
                    public void realtimeData(int devicetype, float weight) {
                        Log.e("realtimeData", devicetype + "        " + weight);
                    }

                    @Override
                    public void error(String msg) {
                        Log.e("error", msg);
                    }

                    @Override
                    public void getFactory(String msg) {
                        Log.e("error", msg);
                    }
                });
                helper.init();
                // Unlike after celiang, the rebuilt helper is started here straight away.
                helper.start();
            } else ToastFactory.showToast(getActivity(), "更新失败");
        }

        @Override
        public void onResponseError(String erroMessage) {
            // On a transport error the progress dialog is closed and the proxy's message is shown;
            // height and helper stay as they were.
            hideProgressDialog();
            ToastFactory.showToast(getActivity(), erroMessage);
        }

        @Override
        public void onResponseSuccess(String response) {
            heightResponse(response);
        }

        @Override
        public void onResponseLocal(String response) {

        }
    };

    private void chooseSex() {
        // Sex picker with the same dimming and alpha restore as the height picker.
        final SexPickerPopWindow mPopWindow = new SexPickerPopWindow(getActivity());
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        //显示PopupWindow
        mPopWindow.showAtLocation((View) findViewById(R.id.lay_root), Gravity.BOTTOM, 0, 0);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        mPopWindow.setCallBack(new SexPickerPopWindow.Callback() {
            @Override
            public void chooseSex(int sex) {
                // Picker code 1 maps to "男" and 2 to "女", each with its icon. Any other code
                // leaves text and icon unchanged, but the helper is still rebuilt and started.
                if (1 == sex) {
                    tv_sex.setText("男");
                    ivIcon.setBackgroundResource(R.drawable.male);
                } else if (2 == sex) {
                    tv_sex.setText("女");
                    ivIcon.setBackgroundResource(R.drawable.female);
                }
                celiang();
                helper.start();
            }
        });
    }

    private void rqSex(String sex) {
        // Stores the sex before posting; sexUpdate reads this field when the response succeeds.
        this.sex = sex;
        rq_update.cancel();
        rq_update.setJsonResponseListener(sexUpdate);
        HashMap<String, String> maps = new HashMap<>();
        maps.put("sex", sex);
        rq_update.post(maps);
    }

    /**
     * Here responses are handled in onResult; onResponseSuccess and onResponseLocal do nothing.
     */
    JsonResponseListener sexUpdate = new JsonResponseListener() {

        @Override
        public void onResult(String response) {
            sexResponse(response);
        }

        private void sexResponse(String response) {
            hideProgressDialog();
            JSONObject jo = JsonUtil.getSuccess(getActivity(), response);
            if (jo != null) {
                // The value saved is the field set by rqSex. The local sex declared next shadows
                // that field and is read back from mUserManager, falling back to "男" when the
                // stored value is null.
                mUserManager.setSex(sex);
                String sex = "男";
                if (StringUtil.isNull(mUserManager.getSex())) {

                } else {
                    sex = mUserManager.getSex();
                }
                tv_sex.setText(sex);

                // Same encoding as celiang: "男" becomes 0, anything else 1.
                int sexint = "男".equals(sex) ? 0:1;
                sexInt = sexint;
                if (helper != null) helper.stop();
                // Rebuilt with the current height and age fields, and with the new sexInt.
                helper = new YoHealthBtScaleHelper(BFMeasureActivity.this,height,age,sexInt);
                helper.setOnYoWeightListener(new YoHealthBtScaleHelper.OnYoWeightListener() {
                    @Override
                    public void stableData(int devicetype, int state, float weight, float bmi, float fatPercentage, float musclePercentage, float waterPercentage, float boneMass, float visceralFatPercentage, int bodyAge, int BMR) {
                        // BMI uses the displayed height, as in celiang's listener.
                        float heightM = Integer.parseInt(tv_height.getText().toString()) * 1.0f / 100;
                        float bmi2 = (weight / heightM) / heightM;
                        Logger.e("weight " + weight + " bmi " + bmi2 + " fatPer " + fatPercentage + " musPer " +
                                musclePercentage + " waterPer " + waterPercentage + " boneMass " + boneMass + " visceralFatPercentage " + visceralFatPercentage + "bodyAge " + bodyAge + " BMR " + BMR);
                        Intent in = new Intent(BFMeasureActivity.this, AddBFDataActivity.class);
                        in.putExtra("gender", tv_sex.getText().toString());
                        in.putExtra("height", tv_height.getText().toString());
                        in.putExtra("weight", String.valueOf(weight));
                        in.putExtra("bmi", String.valueOf(bmi2));
                        in.putExtra("fatPercentage", String.valueOf(fatPercentage));
                        in.putExtra("musclePercentage", String.valueOf(musclePercentage));
                        in.putExtra("waterPercentage", String.valueOf(waterPercentage));
                        in.putExtra("boneMass", String.valueOf(boneMass));
                        in.putExtra("visceralFatPercentage", String.valueOf(visceralFatPercentage));
                        in.putExtra("bodyAge", String.valueOf(bodyAge));
                        in.putExtra("BMR", String.valueOf(BMR));
                        startActivity(in);
                        finish();
                    }

                    @Override
                    public void realtimeData(int devicetype, float weight) {
                        Log.e("realtimeData", devicetype + "        " + weight);
                    }

                    @Override
                    public void error(String msg) {
                        Log.e("error", msg);
                    }

                    @Override
                    public void getFactory(String msg) {
                        Log.e("error", msg);
                    }
                });
                helper.init();
                helper.start();
                // The success toast comes only after the new helper has been started.
                ToastFactory.showToast(getActivity(), "更新成功");
            } else ToastFactory.showToast(getActivity(), "更新失败");
        }

        @Override
        public void onResponseError(String erroMessage) {
            hideProgressDialog();
            ToastFactory.showToast(getActivity(), erroMessage);
        }

        @Override
        public void onResponseSuccess(String response) {
        }

        @Override
        public void onResponseLocal(String response) {

        }
    };

    /**
     * Posts the birth date under dateOfBirth. birthUpdate, not this method, saves birthTime on
     * success, so birthTime must already hold the chosen value.
     */
    private void rqBirth(String dateOfBirth) {
        rq_update.cancel();
        rq_update.setJsonResponseListener(birthUpdate);
        HashMap<String, String> maps = new HashMap<>();
        maps.put("dateOfBirth", dateOfBirth);
        rq_update.post(maps);
    }

    /**
     * Responses reach sexResponse through onResult; onResponseSuccess and onResponseLocal do
     * nothing.
     */
    JsonResponseListener birthUpdate = new JsonResponseListener() {

        @Override
        public void onResult(String response) {
            sexResponse(response);
        }

        private void sexResponse(String response) {
            hideProgressDialog();
            JSONObject jo = JsonUtil.getSuccess(getActivity(), response);
            if (jo != null) {
                // birthTime is saved as a millisecond string, then read back and parsed. A null
                // stored value leaves the default age of 18.
                mUserManager.setDateOfBirth("" + birthTime);
                int age = 18;
                String dateOfBirth = mUserManager.getDateOfBirth();
                if (StringUtil.isNull(dateOfBirth)) {

                } else {
                    long date = Long.parseLong(dateOfBirth);
                    Calendar mCalendar = Calendar.getInstance();
                    mCalendar.setTimeInMillis(date);

                    int year = mCalendar.get(Calendar.YEAR);

                    mCalendar.setTimeInMillis(System.currentTimeMillis());
                    int nowYear = mCalendar.get(Calendar.YEAR);
                    // Age is a difference of calendar years only: a birth year 30 years before the
                    // current one gives 30, even if the birthday has not yet come this year.
                    age = nowYear - year;
                }
                // The local age shadows the field, so the outer field is set explicitly before the
                // helper is rebuilt with it.
                BFMeasureActivity.this.age = age;

                tv_date.setText(String.valueOf(age));
                if (helper != null) helper.stop();
                helper = new YoHealthBtScaleHelper(BFMeasureActivity.this,height,age,sexInt);
                helper.setOnYoWeightListener(new YoHealthBtScaleHelper.OnYoWeightListener() {
                    @Override
                    public void stableData(int devicetype, int state, float weight, float bmi, float fatPercentage, float musclePercentage, float waterPercentage, float boneMass, float visceralFatPercentage, int bodyAge, int BMR) {
                        float heightM = Integer.parseInt(tv_height.getText().toString()) * 1.0f / 100;
                        float bmi2 = (weight / heightM) / heightM;
                        Logger.e("weight " + weight + " bmi " + bmi2 + " fatPer " + fatPercentage + " musPer " +
                                musclePercentage + " waterPer " + waterPercentage + " boneMass " + boneMass + " visceralFatPercentage " + visceralFatPercentage + "bodyAge " + bodyAge + " BMR " + BMR);
                        Intent in = new Intent(BFMeasureActivity.this, AddBFDataActivity.class);
                        in.putExtra("gender", tv_sex.getText().toString());
                        in.putExtra("height", tv_height.getText().toString());
                        in.putExtra("weight", String.valueOf(weight));
                        in.putExtra("bmi", String.valueOf(bmi2));
                        in.putExtra("fatPercentage", String.valueOf(fatPercentage));
                        in.putExtra("musclePercentage", String.valueOf(musclePercentage));
                        in.putExtra("waterPercentage", String.valueOf(waterPercentage));
                        in.putExtra("boneMass", String.valueOf(boneMass));
                        in.putExtra("visceralFatPercentage", String.valueOf(visceralFatPercentage));
                        in.putExtra("bodyAge", String.valueOf(bodyAge));
                        in.putExtra("BMR", String.valueOf(BMR));
                        startActivity(in);
                        finish();
                    }

                    @Override
                    public void realtimeData(int devicetype, float weight) {
                        Log.e("realtimeData", devicetype + "        " + weight);
                    }

                    @Override
                    public void error(String msg) {
                        Log.e("error", msg);
                    }

                    @Override
                    public void getFactory(String msg) {
                        Log.e("error", msg);
                    }
                });
                helper.init();
                helper.start();
                ToastFactory.showToast(getActivity(), "更新成功");
            } else ToastFactory.showToast(getActivity(), "更新失败");
        }

        @Override
        public void onResponseError(String erroMessage) {
            hideProgressDialog();
            ToastFactory.showToast(getActivity(), erroMessage);
        }

        @Override
        public void onResponseSuccess(String response) {

        }

        @Override
        public void onResponseLocal(String response) {

        }
    };
    private void chooseDate() {
        // The stored birth date must be epoch milliseconds for Long.parseLong. When it is empty,
        // the calendar stays on the current date.
        String birth = mUserManager.getDateOfBirth();

        Logger.e("devA", "chooseDate== " + mUserManager.getDateOfBirth());
        Calendar cal = Calendar.getInstance();
        if (!StringUtil.isEmpty(birth)) {
            long date = Long.parseLong(birth);
            cal.setTime(new Date(date));
        }

        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, hence the +1. Zero padding turns month 3 and day 5 into
        // "03" and "05", so a four-digit year gives an eight-digit yyyyMMdd string.
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DATE);

        String sMonth;
        if (month < 10) {
            sMonth = "0" + month;
        } else {
            sMonth = month + "";
        }
        String sDay;
        if (day < 10) {
            sDay = "0" + day;
        } else {
            sDay = day + "";
        }
        String birthDate = year + sMonth + sDay;

        // The picker opens on the built date string; the popup uses the same dimming scheme as the
        // other pickers.
        final DatePickerPopWindow2 mPopWindow = new DatePickerPopWindow2(getActivity(), birthDate, 100, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        //显示PopupWindow
        mPopWindow.showAtLocation((View) findViewById(R.id.lay_root), Gravity.BOTTOM, 0, 0);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        mPopWindow.setCallBack(new DatePickerPopWindow2.Callback() {
            @Override
            public void yes() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                mPopWindow.dismiss();
                DatePickerPopWindow2.DatePickBean dateBean = mPopWindow.getCurrentTime();
                // The chosen date is kept in birthTime, in milliseconds, which is the value
                // rqBirth's listener later stores.
                long time = dateBean.getTime().getTime();
                birthTime = time;
                Calendar mCalendar = Calendar.getInstance();
                mCalendar.setTimeInMillis(birthTime);
                int year = mCalendar.get(Calendar.YEAR);

                mCalendar.setTimeInMillis(System.currentTimeMillis());
                int nowYear = mCalendar.get(Calendar.YEAR);
                // Age uses the same year-only subtraction as birthUpdate and is assigned to the
                // field. It is then written to tv_date, which celiang parses again as the helper's
                // age.
                age = nowYear - year;
                BFMeasureActivity.this.age = age;

                tv_date.setText(String.valueOf(age));
                // Rebuilds the helper with the new age and starts it; mUserManager's birth date is
                // not changed here.
                celiang();
                helper.start();
            }

            @Override
            public void cancel() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                // Cancel only restores the window alpha and closes the popup; age and helper stay
                // as they were.
                mPopWindow.dismiss();
            }
        });
    }
}

/*
 * Records one blood-glucose reading for a person. The value comes from the intent or, when a
 * BTInfo extra is given, from the latest record read off a Bluetooth meter; the user adds the
 * measuring condition, time, two drug lists, food, exercise and symptoms. onCreate reads the
 * extras, builds the views and seeds the year-to-minute fields. For a meter it also opens the
 * connection, whose handler sends the read command and whose command handler writes the value into
 * tvBSValue, with a ten-second timeout. The title's save button leads to rqSave, which joins each
 * list into a '|'-separated string, posts a JSON body and fills the shared blood bean; on success
 * the listener gives that bean the server's id, stores it through BSDBManager, posts RefreshBS on
 * EventBus and closes the screen.
 */
package com.hk1949.jkhydoc.home.order.bloodsugar.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.AppConfig;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.event.RefreshBS;
import com.hk1949.jkhydoc.factory.DialogFactory;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.healthmonitor.data.net.BloodSugarUrl;
import com.hk1949.jkhydoc.home.order.bloodsugar.data.BloodSugarBean;
import com.hk1949.jkhydoc.home.order.bloodsugar.data.db.BSDBManager;
import com.hk1949.jkhydoc.model.Person;
import com.hk1949.jkhydoc.utils.DateUtil;
import com.hk1949.jkhydoc.utils.JsonUtil;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.widget.BaseLoadingProgressDialog;
import com.hk1949.jkhydoc.widget.ChooseDrugDialog;
import com.hk1949.jkhydoc.widget.ChooseSingleDialog;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.DatePickerPopWindow3;
import com.hk1949.jkhydoc.widget.DividingRule;
import com.hk1949.jkhydoc.widget.NormalDialog;
import com.hk1949.request.CommonJsonResponseListener;
import com.hk1949.request.JsonRequestProxy;
import com.norvefen.android.DeviceType;
import com.norvefen.android.bt.BTInfo;
import com.norvefen.android.bt.BlueToothDeviceConnection;
import com.norvefen.android.bt.command.CommandDetectDevice;
import com.norvefen.android.bt.command.CommandGetDeviceUserLatestRecord;
import com.norvefen.android.bt.command.bpm.CommandRemoteStarting;
import com.norvefen.android.bt.handler.BlueToothCommandCallbackHandler;
import com.norvefen.android.bt.handler.BlueToothConnectionCallbackHandler;
import com.norvefen.tools.FirmwareVersion;
import com.norvefen.tools.bg.BGHeader;
import com.norvefen.tools.bg.BGRecord;
import com.norvefen.tools.bg.BGValues;
import com.norvefen.tools.bp.BPHeader;
import com.norvefen.tools.bp.BPRecord;
import com.norvefen.tools.bp.BPValues;
import com.norvefen.tools.bp.ReservationInfo;
import com.norvefen.tools.wt.hl620.WTRecord;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AddBSDataActivity extends BaseActivity {
    /**
     * Intent extra key for the Person whose reading is recorded; that person's personIdNo goes
     * into the upload and into the bean stored after a successful save.
     */
    public static final String KEY_ADDPERSON_BSDATAS_INFO = "key_add_person_bsdatas_info";
    private Person person;
    private CommonTitle commonTitle;
    private TextView tv_condition;
    private TextView tv_time;
    private EditText etRemarkContents;


    //控制天数
    private int day;
    //控制小时
    private int hour;
    //控制分钟
    private int minute;
    private TextView tvRange;
    private TextView tvBSValue;
    private TextView tv_getvalue;
    GridView gridview;
    GridView conditionGridView;
    /**
     * Raw "date" extra. When present it seeds the time fields in onCreate, and it is shown
     * unchanged in tv_time until the user picks a time.
     */
    private String measureTime;
    View layoutChange;
    private LinearLayout lay_right_text;
    /**
     * Reading passed by the caller; -1 when the "bsValue" extra is missing, which initView then
     * shows as "-1.0" and showDatas rates as below 3.9.
     */
    float bsValue;
    /**
     * Bean built by rqSave and kept here so the response listener can add the server id and store
     * it locally; it always holds the values of the latest request.
     */
    BloodSugarBean blood;
    /**
     * One request object, made once in initRQs with the token-bearing URL; every save posts
     * through it.
     */
    JsonRequestProxy rqSave;
    /**
     * At most one loading dialog is referenced at a time: showProgressDialog replaces it and
     * hideProgressDialog clears it.
     */
    BaseLoadingProgressDialog mProressDialog;
    BSDBManager mBSDBManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        person = (Person) getIntent().getSerializableExtra(KEY_ADDPERSON_BSDATAS_INFO);

        super.onCreate(savedInstanceState);

        mBSDBManager = BSDBManager.getInstance(getActivity());

        mBSDBManager.copyDB(Environment.getExternalStorageDirectory() + "/hkanycare/bs.db");

        // These extras must be read before initView, which turns condition and bsValue into the
        // label, the value text and the range banner.
        bsValue = getIntent().getFloatExtra("bsValue", -1);

        condition = getIntent().getIntExtra("condition", -1);

        measureTime = getIntent().getStringExtra("date");

        setContentView(R.layout.activity_add_bsdata);

        // Order matters: initView finds the views that initValue and initEvent use, and initRQs
        // has to build rqSave before the title's save button can post through it.
        initView();

        initValue();

        initEvent();

        initRQs();

        // The rule starts at 0 whatever bsValue was passed; only a received meter record moves it.
        dividingRule = (DividingRule) findViewById(R.id.dividingRule);
        dividingRule.setValue(0);

        //获取日历对象
        final Calendar cal = Calendar.getInstance();
        // A reading passed in keeps its own measurement time ("yyyy-MM-dd HH:mm").
        if (!TextUtils.isEmpty(measureTime)) {
            cal.setTimeInMillis(DateUtil.getTimeInMills(measureTime, DateUtil.PATTERN_9));
        }
        // Without a date extra these fields take the current time. Calendar months run 0 to 11, so
        // 1 is added here and subtracted again when the timestamp is rebuilt; March is stored as
        // 3.
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH) + 1;
        day = cal.get(Calendar.DAY_OF_MONTH);
        hour = cal.get(Calendar.HOUR_OF_DAY);
        minute = cal.get(Calendar.MINUTE);

        // A BTInfo extra means the reading should come from a meter; getData starts the
        // connection, and the callback handlers below fill tvBSValue.
        aBTInfo = (BTInfo) getIntent().getParcelableExtra("BTInfo");

        if (aBTInfo != null) {
            getData();
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void showProgressDialog(String str) {
        // Any dialog still on screen is dismissed first, so two loading dialogs never stack.
        if (mProressDialog != null && mProressDialog.isShowing()) {
            mProressDialog.dismiss();
            mProressDialog = null;
        }
        mProressDialog = new BaseLoadingProgressDialog(getActivity(), R.style.dialog_warn);
        // Not cancelable by the user: it goes away through hideProgressDialog, called by the
        // response listener, the read timeout, a received record or onDestroy.
        mProressDialog.setCancelable(false);
        mProressDialog.setProgressDialogJint(str);
        // The dialog is still created, but show is skipped for a finishing or destroyed activity,
        // which has no window to attach it to; isDestroyed needs API 17, hence the NewApi
        // suppression.
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            mProressDialog.show();
        }
    }

    @Override
    public void hideProgressDialog() {
        // A dialog that was created but never shown is not dismissed here, because isShowing is
        // false; it is simply replaced on the next showProgressDialog.
        if (mProressDialog != null && mProressDialog.isShowing() && getActivity() != null) {
            mProressDialog.dismiss();
            mProressDialog = null;
        }
    }

    //1 代表空腹 2 代表餐后 其它值代表其它
    int condition;

    /**
     * 本地保存数据
     */
    private void saveDatas() {
        // Each drug becomes name, a comma, then amount and unit, and the entries are joined by
        // '|'; for example (X, "1", "mg") and (Y, "0.5", "IU") give "X,1mg|Y,0.5IU". An empty list
        // skips the block, so medicValue keeps any earlier value, or null.
        if (!addedDrugs1.isEmpty()) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < addedDrugs1.size(); i++) {
                if (i != addedDrugs1.size() - 1) {
                    buffer.append(addedDrugs1.get(i).drugName + "," + addedDrugs1.get(i).num + addedDrugs1.get(i).drugUnite + "|");
                } else {
                    buffer.append(addedDrugs1.get(i).drugName + "," + addedDrugs1.get(i).num + addedDrugs1.get(i).drugUnite);
                }
            }
            Logger.e("药品1 " + buffer.toString());
            medicValue = buffer.toString();

        }


        if (!addedDrugs2.isEmpty()) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < addedDrugs2.size(); i++) {
                if (i != addedDrugs2.size() - 1) {
                    buffer.append(addedDrugs2.get(i).drugName + "," + addedDrugs2.get(i).num + addedDrugs2.get(i).drugUnite + "|");
                } else {
                    buffer.append(addedDrugs2.get(i).drugName + "," + addedDrugs2.get(i).num + addedDrugs2.get(i).drugUnite);
                }
            }
            Logger.e("药品2 " + buffer.toString());
            insuValue = buffer.toString();

        }


        // After initView, symptom_data holds one entry per grid cell, so this block always runs.
        // Only the checked names are joined, and the trailing '|' is cut off, giving "" when
        // nothing is checked.
        if (!symptom_data.isEmpty()) {
            //症状数据
            StringBuffer buffer2 = new StringBuffer();
            String symp = "";
            for (int i = 0; i < symptom_data.size(); i++) {
                MyAddedSymptom s = symptom_data.get(i);
                if (s.added) {
                    buffer2.append(s.name + "|");
                }
            }

            if (buffer2.length() > 0)
                symp = buffer2.subSequence(0, buffer2.length() - 1).toString();

            Logger.e("症状 " + symp);
            symValue = symp;
        }


        if (!addedFood.isEmpty()) {
            //食物数据
            StringBuffer buffer2 = new StringBuffer();
            for (int i = 0; i < addedFood.size(); i++) {
                if (i != addedFood.size() - 1) {
                    buffer2.append(addedFood.get(i).foodName + "," + addedFood.get(i).num + addedFood.get(i).unite + "|");
                } else {
                    buffer2.append(addedFood.get(i).foodName + "," + addedFood.get(i).num + addedFood.get(i).unite);
                }
            }
            Logger.e("食物 " + buffer2.toString());
            foodValue = buffer2.toString();
        }


        if (!addedSport.isEmpty()) {
            //运动数据
            StringBuffer buffer2 = new StringBuffer();
            for (int i = 0; i < addedSport.size(); i++) {
                if (i != addedSport.size() - 1) {
                    buffer2.append(addedSport.get(i).sportName + "," + addedSport.get(i).num + addedSport.get(i).unite + "|");
                } else {
                    buffer2.append(addedSport.get(i).sportName + "," + addedSport.get(i).num + addedSport.get(i).unite);
                }
            }
            Logger.e("运动 " + buffer2.toString());
            sportValue = buffer2.toString();
        }

        // The timestamp is rebuilt from the five picked fields with seconds and milliseconds
        // zeroed, so the same picked minute always yields the same millisecond value.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, day);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        long time = cal.getTimeInMillis();


        BloodSugarBean blood = new BloodSugarBean();
        // This local copy uses the doctor id from mUserManager both as the owner field and as the
        // insert key, and no server id is set on it.
        blood.setPersonIdNo(mUserManager.getDoctorIdNo());
        // Throws NumberFormatException if the text is not a number; in the code here tvBSValue is
        // set only from bsValue and from a meter record.
        blood.setBloodGlucose(Float.parseFloat(tvBSValue.getText().toString()));
        blood.setExceptionSign("0");
        blood.setFoodEat(foodValue);
        blood.setInsulineUsed(insuValue);
        blood.setMedicineUsed(medicValue);
        blood.setSportAmount(sportValue);
        blood.setSymptom(symValue);
        blood.setMeasureDatetime(time);
        blood.setMeasureCondition(condition_index);

        mBSDBManager.insert(blood, mUserManager.getDoctorIdNo());

    }

    /**
     * Serializes the four lists in the same format as saveDatas and writes the same shared String
     * fields, then builds the upload body and the bean from them.
     */
    private void rqSave() throws JSONException {
        if (!addedDrugs1.isEmpty()) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < addedDrugs1.size(); i++) {
                if (i != addedDrugs1.size() - 1) {
                    buffer.append(addedDrugs1.get(i).drugName + "," + addedDrugs1.get(i).num + addedDrugs1.get(i).drugUnite + "|");
                } else {
                    buffer.append(addedDrugs1.get(i).drugName + "," + addedDrugs1.get(i).num + addedDrugs1.get(i).drugUnite);
                }
            }
            Logger.e("药品1 " + buffer.toString());
            medicValue = buffer.toString();

        }


        if (!addedDrugs2.isEmpty()) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < addedDrugs2.size(); i++) {
                if (i != addedDrugs2.size() - 1) {
                    buffer.append(addedDrugs2.get(i).drugName + "," + addedDrugs2.get(i).num + addedDrugs2.get(i).drugUnite + "|");
                } else {
                    buffer.append(addedDrugs2.get(i).drugName + "," + addedDrugs2.get(i).num + addedDrugs2.get(i).drugUnite);
                }
            }
            Logger.e("药品2 " + buffer.toString());
            insuValue = buffer.toString();

        }


        if (!symptom_data.isEmpty()) {
            //症状数据
            StringBuffer buffer2 = new StringBuffer();
            String symp = "";
            for (int i = 0; i < symptom_data.size(); i++) {
                MyAddedSymptom s = symptom_data.get(i);
                if (s.added) {
                    buffer2.append(s.name + "|");
                }
            }
            if (buffer2.length() > 0)
                symp = buffer2.subSequence(0, buffer2.length() - 1).toString();

            Logger.e("症状 " + symp);
            symValue = symp;
        }

        if (!addedFood.isEmpty()) {
            //食物数据
            StringBuffer buffer2 = new StringBuffer();
            for (int i = 0; i < addedFood.size(); i++) {
                if (i != addedFood.size() - 1) {
                    buffer2.append(addedFood.get(i).foodName + "," + addedFood.get(i).num + addedFood.get(i).unite + "|");
                } else {
                    buffer2.append(addedFood.get(i).foodName + "," + addedFood.get(i).num + addedFood.get(i).unite);
                }
            }
            Logger.e("食物 " + buffer2.toString());
            foodValue = buffer2.toString();
        }


        if (!addedSport.isEmpty()) {
            //运动数据
            StringBuffer buffer2 = new StringBuffer();
            for (int i = 0; i < addedSport.size(); i++) {
                if (i != addedSport.size() - 1) {
                    buffer2.append(addedSport.get(i).sportName + "," + addedSport.get(i).num + addedSport.get(i).unite + "|");
                } else {
                    buffer2.append(addedSport.get(i).sportName + "," + addedSport.get(i).num + addedSport.get(i).unite);
                }
            }
            String sports = "";
            if (buffer2.length() > 0)
                sports = buffer2.subSequence(0, buffer2.length() - 1).toString();
            Logger.e("运动 " + buffer2.toString());
            sportValue = buffer2.toString();
        }

        // Same timestamp rule as in saveDatas: the picked minute, with month turned back to
        // Calendar's 0-based form and seconds cleared.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, day);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        long time = cal.getTimeInMillis();

        // The upload is keyed by the person extra's id, and condition_index is sent as it stands,
        // -1 if no condition was ever set.
        JSONObject params = new JSONObject();
        params.put("personIdNo", person.getPersonIdNo());
        params.put("bloodGlucose", Float.parseFloat(tvBSValue.getText().toString()));
        params.put("measureCondition", condition_index);
        params.put("medicineUsed", medicValue);
        params.put("insulineUsed", insuValue);
        params.put("symptom", symValue);
        params.put("foodEat", foodValue);
        params.put("sportAmount", sportValue);
        params.put("exceptionSign", false);
        params.put("measureDatetime", time);

        // The same values go into the shared blood field before posting, because the success
        // listener completes and stores this object once the server returns its id.
        blood = new BloodSugarBean();
        blood.setPersonIdNo(person.getPersonIdNo());
        blood.setBloodGlucose(Float.parseFloat(tvBSValue.getText().toString()));
        blood.setExceptionSign("0");
        blood.setFoodEat(foodValue);
        blood.setInsulineUsed(insuValue);
        blood.setMedicineUsed(medicValue);
        blood.setSportAmount(sportValue);
        blood.setSymptom(symValue);
        blood.setMeasureDatetime(time);
        blood.setMeasureCondition(condition_index);

        // The outcome is handled by the listener set up in initRQs; nothing after this line
        // depends on it.
        rqSave.post(params);
    }


    private void initRQs() {
        // The token is read once when the screen starts and built into the URL used for every
        // later save on this screen.
        rqSave = new JsonRequestProxy(BloodSugarUrl.saveBloodSugar(mUserManager.getToken(getActivity())));

        rqSave.setJsonResponseListener(new CommonJsonResponseListener(getActivity()) {
            @Override
            public void onResponseSuccess(String response) {
                hideProgressDialog();
                // A null result from getSuccess shows the failure toast; the screen stays open and
                // nothing is stored locally.
                JSONObject jsonObj = JsonUtil.getSuccess(getActivity(), response);
                if (jsonObj != null) {
                    try {
                        // The server's "data" field is taken as the new record id and set on the
                        // bean before the local insert, so the local copy carries the server's id;
                        // a missing or non-integer field throws and skips the insert, toast and
                        // finish.
                        int data = jsonObj.getInt("data");
                        blood.setBsIdNo(data);
                        long newId = mBSDBManager.insert(blood, mUserManager.getDoctorIdNo());
                        Logger.e("插入id", " id " + newId);
                        ToastFactory.showToast(getActivity(), "保存成功");
                        // finish only schedules the close, so the RefreshBS event below is still
                        // posted and subscribers can reload their blood-sugar data.
                        finish();
                        //通知刷新血糖数据
                        EventBus.getDefault().post(new RefreshBS());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastFactory.showToast(getActivity(), "保存失败");
                }
            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                // Base error handling runs first; the dialog is then hidden, and the screen stays
                // open so the user can save again.
                super.onResponseError(erroMessage);
                hideProgressDialog();
            }

        });
    }


    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
        lay_add_sport = findViewById(R.id.lay_add_sport);
        lay_added_sport = (LinearLayout) findViewById(R.id.lay_added_sport);

        lay_add_food = findViewById(R.id.lay_add_food);
        lay_added_food = (LinearLayout) findViewById(R.id.lay_added_food);

        lay_add_drug2 = findViewById(R.id.lay_add_drug2);
        lay_added_drug2 = (LinearLayout) findViewById(R.id.lay_added_drug2);

        lay_add_drug = findViewById(R.id.lay_add_drug);
        lay_added_drug = (LinearLayout) findViewById(R.id.lay_added_drug);

        lay_condition = findViewById(R.id.lay_condition);
        tv_condition = (TextView) findViewById(R.id.tv_condition);

        tv_time = (TextView) findViewById(R.id.tv_time);

        tv_getvalue = (TextView) findViewById(R.id.tv_getvalue);


        tvRange = (TextView) findViewById(R.id.tvRange);
        tvBSValue = (TextView) findViewById(R.id.tvBSValue);
        etRemarkContents = (EditText) findViewById(R.id.etRemarkContents);

        gridview = (GridView) findViewById(R.id.gridview);
        conditionGridView = (GridView) findViewById(R.id.condition_gridview);
        layoutChange = findViewById(R.id.layoutChange);
        lay_right_text = (LinearLayout) findViewById(R.id.lay_right_text);
        // Made visible so the save label set in initValue shows on the title bar.
        lay_right_text.setVisibility(View.VISIBLE);
        lay_time = findViewById(R.id.lay_time);

        // Extra 1 maps to index 0 and extra 2 to index 2 of conditions; any other value leaves
        // condition_index at -1 and only shows the "other" label.
        if (condition == 1) {
            condition_index = 0;
            tv_condition.setText("空腹");
        } else if (condition == 2) {
            condition_index = 2;
            tv_condition.setText("餐后");
        } else {
            tv_condition.setText("其它");
        }

        // Float-to-string concatenation: 5.6f gives "5.6" and the default -1 gives "-1.0". This
        // must happen before showDatas, which parses this text.
        tvBSValue.setText(bsValue + "");


        // Shown as received; setTime replaces it with the formatted label only after the user
        // picks a time.
        tv_time.setText(measureTime);

        showDatas();

        // The symptom list is filled before the adapter is attached, because getCount and getView
        // read symptom_data directly.
        for (int i = 0; i < symptoms.length; i++) {
            MyAddedSymptom symptom = new MyAddedSymptom();
            symptom.added = false;
            symptom.name = symptoms[i];
            symptom_data.add(symptom);
        }
        gridview.setAdapter(mGridAdapter);
    }

    @Override
    protected void initValue() {
        commonTitle.setRightStr("保存");
    }

    @Override
    protected void initEvent() {

        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                // Goes through onBackPressed, so any Bluetooth link is closed the same way as with
                // the system back key.
                onBackPressed();
            }

            @Override
            public void onRightClick() {
                // This is the only UI path to rqSave.
                save();
            }


        });

        lay_condition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseSituation();
            }
        });

        lay_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseDate();
            }
        });


        lay_add_drug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDrug();
            }
        });

        lay_add_drug2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDrug2();
            }
        });
        lay_add_food.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFood();
            }
        });
        lay_add_sport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSport();
            }
        });

    }

    @Override
    protected void initRequest() {
    }


    /**
     * Order is meaningful: condition_index is an index into this array and is the number the
     * server receives, so reordering it changes what saved data means.
     */
    String[] conditions = {"空腹", "餐前", "餐后", "睡前"};
    /**
     * List strings written by saveDatas and rqSave; each stays null until its list is non-empty at
     * save time.
     */
    String symValue, sportValue, foodValue, insuValue, medicValue;
    /**
     * Choice arrays for ChooseDrugDialog. Its callbacks return plain indexes, which are looked up
     * in the same arrays passed to that dialog, so the two must stay paired.
     */
    String[] drug1 = {"美吡达", "达美康", "优降糖", "克糖利", "亚莫利", "糖适平"};
    String[] drug2 = {"诺和灵", "优泌林", "长秀霖", "万邦林"};

    String[] drugUnite = {"片", "粒", "丸", "mg", "IU"};
    String[] foodUnite = {"kg"};
    String[] sportUnite = {"分钟"};

    String[] drug_nums = {"0.5", "1", "1.5", "2", "2.5", "3", "4", "4.5", "5", "5.5", "6", "6.5", "7", "7.5", "8", "8.5", "9", "9.5", "10.0"};

    String[] food = {"主食类", "蔬菜类", "果实类", "肉类", "奶制品", "蛋类"};
    String[] food_nums = {"0.1", "0.2", "0.3", "0.4", "0.5", "0.6", "0.7", "0.8", "0.9", "1.0"};

    String[] sport_mins = {"5", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55", "60"};
    String[] sport = {"散步", "太极拳", "做体操", "羽毛球", "兵乓球", "健美操", "骑自行车", "爬楼", "跳绳"};

    /**
     * One picked drug row. num and drugUnite are kept as separate strings and only joined when
     * serialized, so "1" and "mg" become "1mg".
     */
    private class MyAddedDrug {
        public String drugName;
        public String num;
        public String drugUnite;
    }

    private class MyAddedFood {
        public String foodName;
        public String unite;
        public String num;
    }

    private class MyAddedSport {
        public String sportName;
        public String unite;
        public String num;
    }

    /**
     * Picked entries in pick order. Duplicates are allowed, because each dialog confirmation
     * appends a new object.
     */
    ArrayList<MyAddedDrug> addedDrugs1 = new ArrayList<MyAddedDrug>();
    ArrayList<MyAddedDrug> addedDrugs2 = new ArrayList<MyAddedDrug>();
    ArrayList<MyAddedFood> addedFood = new ArrayList<AddBSDataActivity.MyAddedFood>();
    ArrayList<MyAddedSport> addedSport = new ArrayList<AddBSDataActivity.MyAddedSport>();
    DecimalFormat df = new DecimalFormat(".0");
    View lay_condition, lay_time, lay_add_drug, lay_add_drug2, lay_add_food, lay_add_sport;
    LinearLayout lay_added_drug, lay_added_drug2, lay_added_food, lay_added_sport;
    /**
     * Set by initView from the extra or by chooseSituation; -1 means none was chosen, and that
     * value is uploaded as it is.
     */
    int condition_index = -1;// 空腹 餐前 餐后 睡前
    /**
     * Counts reconnect attempts made from DeviceConnected when the link is not up; capped at two.
     */
    int retryTime = 0;

    /**
     * The dialog has item, amount and unit columns. Only the three-index callback records a
     * choice; the two-index variant does nothing.
     */
    private void addSport() {
        ChooseDrugDialog dialog = new ChooseDrugDialog(getActivity(), R.style.dialog_warn, sport, sport_mins, sportUnite);
        dialog.setOnDataChangedListener(new ChooseDrugDialog.OnDataChangedListener() {

            @Override
            public void onDataChanged(int index1, int index2) {

            }

            @Override
            public void onDataChanged(int index1, int index2, int index3) {
                String sportName = sport[index1];
                String sportMins = sport_mins[index2];
                String unite = sportUnite[index3];
                MyAddedSport sport = new MyAddedSport();
                sport.sportName = sportName;
                sport.num = sportMins;
                sport.unite = unite;
                // Appends, then redraws the whole list so the screen matches addedSport.
                addedSport.add(sport);
                updateAddedSportLayout();
            }
        });
        dialog.show();

    }

    /**
     * Same flow as addSport, with the food groups, the 0.1 to 1.0 amounts and the single kg unit.
     */
    private void addFood() {
        ChooseDrugDialog dialog = new ChooseDrugDialog(getActivity(), R.style.dialog_warn, food, food_nums, foodUnite);
        dialog.setOnDataChangedListener(new ChooseDrugDialog.OnDataChangedListener() {

            @Override
            public void onDataChanged(int index1, int index2) {

            }

            @Override
            public void onDataChanged(int index1, int index2, int index3) {
                String foodName = food[index1];
                String num = food_nums[index2];
                String unite = foodUnite[index3];
                MyAddedFood food = new MyAddedFood();
                food.foodName = foodName;
                food.num = num;
                food.unite = unite;
                addedFood.add(food);
                updateAddedFoodLayout();
            }
        });
        dialog.show();

    }

    /**
     * Same flow for the second drug list, feeding addedDrugs2 and so insuValue.
     */
    private void addDrug2() {
        ChooseDrugDialog dialog = new ChooseDrugDialog(getActivity(), R.style.dialog_warn, drug2, drug_nums, drugUnite);
        dialog.setOnDataChangedListener(new ChooseDrugDialog.OnDataChangedListener() {

            @Override
            public void onDataChanged(int index1, int index2) {

            }

            @Override
            public void onDataChanged(int index1, int index2, int index3) {
                String drugName = drug2[index1];
                String num = drug_nums[index2];
                String unite = drugUnite[index3];
                MyAddedDrug drug = new MyAddedDrug();
                drug.drugName = drugName;
                drug.num = num;
                drug.drugUnite = unite;
                addedDrugs2.add(drug);
                updateAddedDrugLayout2();
            }
        });
        dialog.show();

    }

    /**
     * First drug list, feeding addedDrugs1 and so medicValue.
     */
    private void addDrug() {
        ChooseDrugDialog dialog = new ChooseDrugDialog(getActivity(), R.style.dialog_warn, drug1, drug_nums, drugUnite);
        dialog.setOnDataChangedListener(new ChooseDrugDialog.OnDataChangedListener() {

            @Override
            public void onDataChanged(int index1, int index2) {

            }

            @Override
            public void onDataChanged(int index1, int index2, int index3) {
                String drugName = drug1[index1];
                String num = drug_nums[index2];
                String unite = drugUnite[index3];
                MyAddedDrug drug = new MyAddedDrug();
                drug.drugName = drugName;
                drug.num = num;
                drug.drugUnite = unite;
                addedDrugs1.add(drug);
                updateAddedDrugLayout();
            }
        });
        dialog.show();

    }

    /**
     * Rebuilds every row from addedSport instead of patching views, so row order always matches
     * list order.
     */
    private void updateAddedSportLayout() {
        lay_added_sport.removeAllViews();
        for (final MyAddedSport sport : addedSport) {
            View childView = getLayoutInflater().inflate(R.layout.added_drug_layout, null);
            TextView name = (TextView) childView.findViewById(R.id.tv_name);
            TextView num = (TextView) childView.findViewById(R.id.tv_num);
            TextView unite = (TextView) childView.findViewById(R.id.tv_unite);
            TextView delete = (TextView) childView.findViewById(R.id.tv_delete);
            delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // remove(Object) matches with equals, which these row classes do not override,
                    // so only this exact entry goes even if another row holds the same values; the
                    // redraw then drops this row's view.
                    addedSport.remove(sport);
                    updateAddedSportLayout();
                }
            });
            name.setText(sport.sportName);
            num.setText(sport.num);
            unite.setText(sport.unite);
            lay_added_sport.addView(childView);
        }

    }

    /**
     * Same rebuild-and-delete scheme as updateAddedSportLayout, applied to addedFood.
     */
    private void updateAddedFoodLayout() {
        lay_added_food.removeAllViews();
        for (final MyAddedFood food : addedFood) {
            View childView = getLayoutInflater().inflate(R.layout.added_drug_layout, null);
            TextView name = (TextView) childView.findViewById(R.id.tv_name);
            TextView num = (TextView) childView.findViewById(R.id.tv_num);
            TextView unite = (TextView) childView.findViewById(R.id.tv_unite);
            TextView delete = (TextView) childView.findViewById(R.id.tv_delete);
            delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    addedFood.remove(food);
                    updateAddedFoodLayout();
                }
            });
            name.setText(food.foodName);
            num.setText(food.num);
            unite.setText(food.unite);
            lay_added_food.addView(childView);
        }

    }

    /**
     * Same rebuild-and-delete scheme, applied to addedDrugs1 and its container.
     */
    private void updateAddedDrugLayout() {
        lay_added_drug.removeAllViews();
        for (final MyAddedDrug drug : addedDrugs1) {
            View childView = getLayoutInflater().inflate(R.layout.added_drug_layout, null);
            TextView name = (TextView) childView.findViewById(R.id.tv_name);
            TextView num = (TextView) childView.findViewById(R.id.tv_num);
            TextView tvUnite = (TextView) childView.findViewById(R.id.tv_unite);
            TextView delete = (TextView) childView.findViewById(R.id.tv_delete);
            delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    addedDrugs1.remove(drug);
                    updateAddedDrugLayout();
                }
            });
            name.setText(drug.drugName);
            num.setText(drug.num);
            tvUnite.setText(drug.drugUnite);
            lay_added_drug.addView(childView);
        }

    }

    /**
     * Same rebuild-and-delete scheme, applied to addedDrugs2 and its container.
     */
    private void updateAddedDrugLayout2() {
        lay_added_drug2.removeAllViews();
        for (final MyAddedDrug drug : addedDrugs2) {
            View childView = getLayoutInflater().inflate(R.layout.added_drug_layout, null);
            TextView name = (TextView) childView.findViewById(R.id.tv_name);
            TextView num = (TextView) childView.findViewById(R.id.tv_num);
            TextView tvUnite = (TextView) childView.findViewById(R.id.tv_unite);
            TextView delete = (TextView) childView.findViewById(R.id.tv_delete);
            delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    addedDrugs2.remove(drug);
                    updateAddedDrugLayout2();
                }
            });
            name.setText(drug.drugName);
            num.setText(drug.num);
            tvUnite.setText(drug.drugUnite);
            lay_added_drug2.addView(childView);
        }

    }

    /**
     * The picked index is stored directly as condition_index and shown in tv_condition; the
     * condition field and the range banner from showDatas are left as they were.
     */
    private void chooseSituation() {
        ChooseSingleDialog dialog = new ChooseSingleDialog(getActivity(), R.style.dialog_warn, conditions);
        dialog.setOnDataChangedListener(new ChooseSingleDialog.OnDataChangedListener() {

            @Override
            public void onDataChanged(int index) {
                condition_index = index;
                String condition = conditions[condition_index];
                tv_condition.setText(condition);
            }
        });
        dialog.show();
    }

    private void save() {
        // In guide mode nothing is sent: a one-button notice is shown, and its button just
        // dismisses it.
        if (AppConfig.isGuideMode()) {
            final NormalDialog dialog = DialogFactory.showNormalDialog(getActivity(), "登录后可使用完整功能！");
            dialog.getBtn_choice1().setVisibility(View.GONE);
            dialog.setChoiceTwoListener("我知道了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else {
            // A JSONException from building the body is only printed, so the user gets no message.
            try {
                rqSave();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //年-月-日-时-分
    private int year;
    /**
     * 1-based month (1 to 12), unlike Calendar.MONTH.
     */
    private int month;

    /**
     * Zero-pads each field so the picker gets a fixed-width string after the year; month 3, day 7,
     * hour 9 and minute 5 give "03", "07", "09", "05".
     */
    private void chooseDate() {

        String sMonth;
        if (month < 10) {
            sMonth = "0" + month;
        } else {
            sMonth = "" + month;
        }

        String sDay;
        if (day < 10) {
            sDay = "0" + day;
        } else {
            sDay = "" + day;
        }


        String sHour;
        if (hour < 10) {
            sHour = "0" + hour;
        } else {
            sHour = "" + hour;
        }

        String sMin;
        if (minute < 10) {
            sMin = "0" + minute;
        } else {
            sMin = "" + minute;
        }


        String selectDate = year + sMonth + sDay + sHour + sMin;
        Logger.e("selectDate " + selectDate);
        DatePickerPopWindow3 mPopWindow = new DatePickerPopWindow3(getActivity(), selectDate);
        // The window is dimmed to half opacity while the picker is up; dismiss, confirm and cancel
        // each set alpha back to 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        mPopWindow.showAtLocation((View) findViewById(R.id.lay_root), Gravity.BOTTOM, 0, 0);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }

        });
        mPopWindow.setCallBack(new DatePickerPopWindow3.Callback() {

            @Override
            public void yes() {
                WindowManager.LayoutParams lp;
                lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                mPopWindow.dismiss();
                // The choice is read after dismiss and copied into the shared time fields, which
                // rqSave later turns into measureDatetime.
                DatePickerPopWindow3.DatePickBean bean = mPopWindow.getCurrentTime();
// 初始化时间对象
                year = bean.year;
                month = bean.month;
                day = bean.day;
                hour = bean.hour;
                minute = bean.minute;
                Logger.e("bean " + sdf.format(bean.getTime()));
                setTime();

            }

            @Override
            public void cancel() {
                WindowManager.LayoutParams lp;
                lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                mPopWindow.dismiss();
            }
        });
    }

    /**
     * Used only for the debug log of the picked time.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分");


    /**
     * Same zero-padding as chooseDate, but the result goes to the label as year, month, day, four
     * spaces, hour and minute, each with its Chinese unit.
     */
    private void setTime() {
        String sMonth;
        if (month < 10) {
            sMonth = "0" + month;
        } else {
            sMonth = "" + month;
        }

        String sDay;
        if (day < 10) {
            sDay = "0" + day;
        } else {
            sDay = "" + day;
        }


        String sHour;
        if (hour < 10) {
            sHour = "0" + hour;
        } else {
            sHour = "" + hour;
        }

        String sMin;
        if (minute < 10) {
            sMin = "0" + minute;
        } else {
            sMin = "" + minute;
        }
        String s = year + sMonth + sDay + sHour + sMin;

        tv_time.setText(year + "年" + sMonth + "月" + sDay + "日" + "    " + sHour + "时" + sMin + "分");
    }

    public final static String TAG = "Bluetooth";


    /**
     * Set by closeConnection, so connection callbacks after a deliberate stop neither retry nor
     * close the screen.
     */
    boolean forceStop = false;
    CommandRemoteStarting aCommandRemoteStarting;


    /**
     * Created in getData; stays null when no BTInfo extra was passed, which is why the close paths
     * check aBTInfo first.
     */
    BlueToothDeviceConnection aCurrentBlueToothDeviceConnection = null;
    BTInfo aBTInfo = null;

    /**
     * User zone last reported by the device, and the last one confirmed; a set-user timeout rolls
     * iUserZone back to iLastUserZone.
     */
    int iUserZone = 0;
    int iLastUserZone = 0;

    boolean bDiscoveryFinish = false;

    int iTotalUserZone = 1;


    /**
     * Compared with 1 in DeviceConnected to decide whether the record request names a user zone;
     * the detect-timeout callback sets it back to NONE.
     */
    int iCurrentConnectedDeviceType = DeviceType.NONE;


    /**
     * Created with the activity on the main thread, so its posts run there; it carries the read
     * timeout and the loading dialog requested from connection callbacks.
     */
    private Handler mHandler = new Handler();
    Runnable commandOutOfTime = new Runnable() {
        @Override
        public void run() {
            // getData is set to true as soon as a record arrives, so a timeout that fires after
            // that does nothing.
            if (!getData) {
                hideProgressDialog();
                ToastFactory.showToast(getActivity(), "连接异常，请重试");
                finish();
            }
        }
    };
    /**
     * Of these overrides, only the set-user pair, the glucose user-record callback and the detect
     * timeout change any state; the rest are empty.
     */
    public class MyBlueToothCommandCallbackHandler extends BlueToothCommandCallbackHandler {
        AlertDialog aAlertDialog = null;

        @Override
        public void DataFormatException(String sErrorMessage) {
        }


        @Override
        public void CommandGetDeviceAllRecords(BTInfo aBTInfo, BPHeader aBPHeader, BPValues aBPValues) {
        }


        @Override
        public void CommandGetDeviceAllRecordsTimeout(BTInfo aBTInfo) {
        }


        @Override
        public void CommandGetDeviceLatestRecordNoData(BTInfo aBTInfo) {
        }


        @Override
        public void CommandGetDeviceLatestRecord(BTInfo aBTInfo, BGRecord aBGRecord) {
        }


        @Override
        public void CommandGetDeviceLatestRecord(BTInfo aBTInfo, BPValues aBPValues) {
        }


        @Override
        public void CommandGetDeviceLatestRecordTimeout(BTInfo aBTInfo) {
        }


        @Override
        public void CommandSetDeviceCurrentUser(BTInfo aBTInfo, int iCurrentUser) {
            iLastUserZone = iUserZone;
        }


        @Override
        public void CommandSetDeviceCurrentUserTimeout(BTInfo aBTInfo, int iCurrentUser) {
            iUserZone = iLastUserZone;
        }


        @Override
        public void CommandGetDeviceUserLatestRecord(BTInfo aBTInfo, BPHeader aBPHeader, BPRecord aBPRecord) {
        }


        @Override
        public void CommandGetDeviceUserLatestRecord(BTInfo aBTInfo, BGHeader aBGHeader, final BGRecord aBGRecord) {
            // View work is posted with runOnUiThread, so it runs on the UI thread whichever thread
            // delivers this callback.
            if (aBGRecord != null) {
                Logger.e("收到数据 " + aBGRecord.getMMOL());

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Marking getData first means a later connection loss no longer closes the
                        // screen, and the value stays ready to save.
                        getData = true;
                        hideProgressDialog();
                        mHandler.removeCallbacks(commandOutOfTime);
                        tvBSValue.setText(aBGRecord.getMMOL() + "");
                        dividingRule.setValue(aBGRecord.getMMOL());
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With no record the timeout is still pending, so unless a record follows,
                        // commandOutOfTime closes the screen ten seconds after the request.
                        getData = false;

                        ToastFactory.showToast(getActivity(), "未检测到数据，请您先测量!");
                    }
                });
            }
        }


        @Override
        public void CommandGetDeviceUserLatestRecordTimeout(BTInfo aBTInfo) {
        }


        @Override
        public void CommandRemoteStartingLowBattery(BTInfo aBTInfo) {
        }


        @Override
        public void CommandRemoteStartingAppStop(BTInfo aBTInfo) {
        }


        @Override
        public void CommandRemoteStartingPhysicalStop(BTInfo aBTInfo) {
        }


        @Override
        public void CommandRemoteStartingFail(BTInfo aBTInfo, int iErrorCode) {
        }


        @Override
        public void CommandRemoteStartingFinalData(BTInfo aBTInfo, BPRecord aBPRecord) {
        }


        @Override
        public void CommandRemoteStartingTimeout(final BTInfo aBTInfo) {
        }


        @Override
        public void CommandRemoteStartingRealtimeMeasurementData(BTInfo aBTInfo, int iCurrentMeasurementData) {
        }


        @Override
        public void CommandGetReservationInfo(BTInfo aBTInfo, final ReservationInfo aReservationInfo) {
        }


        @Override
        public void CommandGetReservationInfoTimeout(BTInfo aBTInfo) {
        }


        @Override
        public void CommandTimeReservation(BTInfo aBTInfo, int iStatus) {
        }


        @Override
        public void CommandTimeReservationTimeout(BTInfo aBTInfo, int iStatus) {
        }


        @Override
        public void CommandDeleteReservation(BTInfo aBTInfo, int iStatus) {
        }


        @Override
        public void CommandDeleteReservationTimeout(BTInfo aBTInfo, int iStatus) {
        }


        @Override
        public void CommandDeleteRecords(BTInfo aBTInfo, int iStatus) {
        }


        @Override
        public void CommandDeleteRecordsTimeout(BTInfo aBTInfo, int iStatus) {
        }


        @Override
        public void CommandUpdateDeviceTimestamp(BTInfo aBTInfo) {
        }


        @Override
        public void CommandUpdateDeviceTimestampTimeout(BTInfo aBTInfo) {
        }


        @Override
        public void CommandDetectDevice(BTInfo aBTInfo, DeviceType aDeviceType) {
        }


        @Override
        public void CommandDetectDeviceTimeout(BTInfo aBTInfo) {
            iCurrentConnectedDeviceType = DeviceType.NONE;
        }


        @Override
        public void CommandGetDeviceRecords(BTInfo aBTInfo, BPHeader aHeader, BPValues aValues) {
        }


        @Override
        public void CommandGetDeviceRecords(BTInfo aBTInfo, BGHeader aHeader, BGValues aValues) {
        }


        @Override
        public void CommandGetDeviceRecordsTimeout(BTInfo aBTInfo) {
        }


        @Override
        public void CommandGetVersion(FirmwareVersion aFirmwareVersion) {
        }


        @Override
        public void CommandGetVersionTimeout() {
        }


        @Override
        public void handleOtherMessage(Message msg) {
        }
    }


    public class MyBlueToothConnectionCallbackHandler extends BlueToothConnectionCallbackHandler {

        @Override
        public void DeviceUserChanged(BTInfo aBTInfo, int iUser) {
            // A user change reported by the device is taken as both the current and the confirmed
            // zone.
            iUserZone = iUser;
            iLastUserZone = iUserZone;
        }


        @Override
        public void DeviceHL620Data(BTInfo aBTInfo, WTRecord aWTRecord) {
        }


        @Override
        public void DeviceHL620DataError(BTInfo aBTInfo, String sErrorString) {
        }


        @Override
        public void DeviceRemotePhysicalStarting(BTInfo aBTInfo) {
        }


        @Override
        public void DeviceConnected(BTInfo aBTInfo) {

            // Device detection is sent first on every connection, before the record request.
            CommandDetectDevice aCommandDetectDevice = new CommandDetectDevice();
            aCommandDetectDevice.setCallBackHandler(new MyBlueToothCommandCallbackHandler());
            aCurrentBlueToothDeviceConnection.sendBTCommand(aCommandDetectDevice);

            // The record request is sent only on a live link, and the user zone is added only when
            // the device type equals 1.
            if (aCurrentBlueToothDeviceConnection != null && aCurrentBlueToothDeviceConnection.isConnected()) {

                CommandGetDeviceUserLatestRecord aCommandGetDeviceUserLatestRecord = new CommandGetDeviceUserLatestRecord();

                if (iCurrentConnectedDeviceType == 1) {
                    aCommandGetDeviceUserLatestRecord.setUserZone("" + iUserZone);
                }

                aCommandGetDeviceUserLatestRecord.setCallBackHandler(new MyBlueToothCommandCallbackHandler());
                aCurrentBlueToothDeviceConnection.sendBTCommand(aCommandGetDeviceUserLatestRecord);
                Logger.e("已连接，请发送指令");

                // Posted to the main-thread handler so the dialog is created on the main thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showProgressDialog("正在读取数据...");
                    }
                });
                // 10 * 1000 = 10000 ms for a record to arrive before commandOutOfTime gives up.
                mHandler.postDelayed(commandOutOfTime, 10 * 1000);
            } else {
                if (!forceStop) {
                    // retryTime 0 and 1 pass, so at most two reconnects are tried; a third failed
                    // callback shows the toast and closes the screen.
                    if (retryTime <= 1) {
                        retryTime++;
                        aCurrentBlueToothDeviceConnection.connect();
                    } else {
                        ToastFactory.showToast(getActivity(), "连接失败请重试");
                        finish();
                    }

                }
            }
        }


        @Override
        public void DeviceConnectionLost(BTInfo aBTInfo) {
            Logger.e("连接断开");
            // The timeout is cancelled first, so it cannot show a second toast or finish again
            // after this handler.
            mHandler.removeCallbacks(commandOutOfTime);
            // After a deliberate stop, or once a value has been received, losing the link is
            // ignored.
            if (!forceStop && !getData) {
                ToastFactory.showToast(getActivity(), "连接异常，请重试");
                finish();
            }
        }

    }

    /**
     * Called from onCreate only when a BTInfo extra exists; the device clock is not force-synced
     * on connect.
     */
    private void getData() {
        aCurrentBlueToothDeviceConnection = new BlueToothDeviceConnection(aBTInfo, getActivity());
        aCurrentBlueToothDeviceConnection.setHandler(new MyBlueToothConnectionCallbackHandler());

        aCurrentBlueToothDeviceConnection.setForceSyncDeviceTime(false);

        aCurrentBlueToothDeviceConnection.connect();
    }


    //关闭蓝牙连接
    private void closeConnection() {
        // forceStop is raised before stopping, so the connection-lost callback that follows is
        // ignored.
        forceStop = true;
        if (aCurrentBlueToothDeviceConnection != null) {
            if (aCurrentBlueToothDeviceConnection.isConnected()) {
                aCurrentBlueToothDeviceConnection.stop();
            }
        }
    }

    DividingRule dividingRule;

    private class MyAddedSymptom {

        public String name;
        public boolean added = false;
    }

    boolean getData = false;
    String[] symptoms = {"无不适", "三多", "乏力", "呕吐", "呼吸快", "眼下陷", "头痛", "昏迷", "抽搐", "出汗", "饥饿", "心悸"};
    ArrayList<MyAddedSymptom> symptom_data = new ArrayList<AddBSDataActivity.MyAddedSymptom>();
    /**
     * Builds a fresh view for every position, ignoring convertView, and restores each checkbox
     * from symptom_data.
     */
    private BaseAdapter mGridAdapter = new BaseAdapter() {

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.symptom_checkbox, null);
            CheckBox cb = (CheckBox) view.findViewById(R.id.checkbox);
            TextView txt = (TextView) view.findViewById(R.id.textview);
            // The state is set before the listener is attached, so restoring it does not trigger a
            // write-back.
            cb.setChecked(symptom_data.get(position).added);
            txt.setText(symptom_data.get(position).name);
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // saveDatas and rqSave later read these flags to build symValue.
                    symptom_data.get(position).added = isChecked;
                }
            });
            return view;
        }

        @Override
        public long getItemId(int position) {
            // Item lookups are not used by the grid here; only getCount and getView matter.
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return symptom_data.size();
        }
    };

    /**
     * The banner and text depend on the condition extra. Extra 2 treats 3.9 to 10.0 as normal; any
     * other value treats 3.9 to 6.1 as normal. Bounds are inclusive, so 7.5 is normal after a meal
     * but high otherwise.
     */
    private void showDatas() {
        //餐后血糖 正常：3.9-10.0 ；空腹血糖 正常：3.9-6.1 餐后血糖＜3.9 偏低；餐后血糖＞10 偏高
        String sValue = tvBSValue.getText().toString();
        Logger.e("showDatas", " sValue " + sValue);
        float fValue = Float.parseFloat(sValue);
        if (condition == 2) {
            // The float is widened to double before comparing. 3.9f is 3.9000000953..., so a
            // reading of 3.9 counts as normal; 6.1f is 6.0999999046..., so 6.1 also counts as
            // normal in the other branch.
            if (fValue >= 3.9 && fValue <= 10.0) {
                layoutChange.setBackgroundResource(R.drawable.bs_normal);
                tvRange.setText("餐后正常范围 3.9-10.0");
            } else if (fValue < 3.9) {
                layoutChange.setBackgroundResource(R.drawable.bs_low);
                tvRange.setText("餐后偏低范围 <3.9");
            } else {
                layoutChange.setBackgroundResource(R.drawable.bs_high);
                tvRange.setText("餐后偏高范围 >10.0");
            }
        } else {
            if (fValue >= 3.9 && fValue <= 6.1) {
                layoutChange.setBackgroundResource(R.drawable.bs_normal);
                tvRange.setText("正常范围 3.9-6.1");
            } else if (fValue < 3.9) {
                layoutChange.setBackgroundResource(R.drawable.bs_low);
                tvRange.setText("偏低范围 <3.9");
            } else {
                layoutChange.setBackgroundResource(R.drawable.bs_high);
                tvRange.setText("偏高范围 >6.1");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first; the Bluetooth link is then stopped only if one was
        // opened.
        super.onBackPressed();
        if (aBTInfo != null) {
            closeConnection();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the timeout keeps it from finishing or toasting for a destroyed activity, and
        // hiding the dialog keeps its window from staying attached.
        mHandler.removeCallbacks(commandOutOfTime);
        hideProgressDialog();
        if (aBTInfo != null) {
            closeConnection();
        }
    }
}

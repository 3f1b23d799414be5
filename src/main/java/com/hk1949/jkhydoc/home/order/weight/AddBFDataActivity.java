/*
 * Shows one body-fat reading handed over in intent extras, fetches a server score for it, and lets
 * the user save the reading and tag it with symptoms. onCreate reads the extras, then initView,
 * initValue and initEvent bind and fill the views. initRQs builds the save, score and update
 * request proxies before rqScore posts the score request. The title's right button runs save,
 * which posts rqAdd. On success the returned record id goes onto the shared bean, the bean is
 * inserted into the local BodyFatDBManager, and any symptom chosen before saving is sent through
 * rqUpdate. Symptom changes made after the bean has an id go straight to rqUpdate, whose response
 * writes updateSyms into updateBean and updates the local row.
 */
package com.hk1949.jkhydoc.home.order.weight;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.AppConfig;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.event.RefreshBMI;
import com.hk1949.jkhydoc.factory.DialogFactory;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.healthmonitor.data.net.BmiUrl;
import com.hk1949.jkhydoc.home.order.data.net.MonitorReportUrl;
import com.hk1949.jkhydoc.home.order.weight.data.db.BodyFatDBManager;
import com.hk1949.jkhydoc.home.order.weight.data.model.BMIBean;
import com.hk1949.jkhydoc.model.Person;
import com.hk1949.jkhydoc.utils.JsonUtil;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.utils.NumberUtil;
import com.hk1949.jkhydoc.widget.ChooseSymptomsDialog;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.DatePickerPopWindow3;
import com.hk1949.jkhydoc.widget.NormalDialog;
import com.hk1949.request.CommonJsonResponseListener;
import com.hk1949.request.JsonRequestProxy;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加体脂数据
 */
public class AddBFDataActivity extends BaseActivity {
    private CommonTitle commonTitle;

    private TextView tvWeight;
    private TextView tvbmi;
    private TextView tvfatPercentage;
    private TextView tvmusclePercentage;
    private TextView tvwaterPercentage;
    private TextView tvboneMass;
    private TextView tvbodyAge;
    private TextView tvBMR;
    private TextView tv_time;
    View lay_time;

    /**
     * Posts a new record; its success response carries the server id (bsIdNo) in "data".
     */
    JsonRequestProxy rqSave;

    /**
     * Raw string extras, shown in the views and sent as-is in the save and score requests; rqAdd
     * and onCreate also parse them as numbers, so each must hold a numeric string, and bodyAge an
     * integer one.
     */
    String gender;//性别
    String weight;//体重
    String bmi;//BMI
    String fatPercentage;//脂肪率
    String musclePercentage;//肌肉率
    String waterPercentage;//水分率
    String boneMass;//骨量
    String height;//身高
    String visceralFatPercentage;//内脏脂肪率
    String bodyAge;//身体年龄
    String BMR;//基础代谢

    BodyFatDBManager mBodyFatDBManager;

    private Person person;
    /**
     * Intent key for the Serializable Person; onCreate dereferences it at once, so a caller must
     * always supply it.
     */
    public static final String KEY_PERSON_ADDBFAT_INFO = "key_person_addbfat_info";
    /**
     * Display date and time; month is 1-based (1–12), unlike Calendar.MONTH.
     */
    private int year, month, day, hour, minute;
    /**
     * 右上角保存后得到的数据
     */
    BMIBean bean;
    JsonRequestProxy rq_score;
    /**
     * 分数
     */
    private TextView tv_score;
    /**
     * 符号
     */
    ImageView iv_des;
    private TextView tv_remark;
    private TextView tv_remind;
    private TextView tv_content;
    /**
     * updateBean and updateSyms hold the target of the latest update request, so the response
     * handler knows which local row to change and with what symptom string.
     */
    JsonRequestProxy rqUpdateBf;
    BMIBean updateBean;
    String updateSyms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bean = new BMIBean();
        // Read before setContentView because the log line below and later requests need the
        // person's id.
        person = (Person) getIntent().getSerializableExtra(KEY_PERSON_ADDBFAT_INFO);
        Log.i("O_O", "AddBFDataActivity person.getPersonIdNo()    " + person.getPersonIdNo());
        setContentView(R.layout.activity_add_bfdata);
        mBodyFatDBManager = BodyFatDBManager.getInstance(getActivity());

        Intent intent = getIntent();
        gender = intent.getStringExtra("gender");
        weight = intent.getStringExtra("weight");
        bmi = intent.getStringExtra("bmi");
        fatPercentage = intent.getStringExtra("fatPercentage");
        musclePercentage = intent.getStringExtra("musclePercentage");
        waterPercentage = intent.getStringExtra("waterPercentage");
        boneMass = intent.getStringExtra("boneMass");
        height = intent.getStringExtra("height");
        visceralFatPercentage = intent.getStringExtra("visceralFatPercentage");
        bodyAge = intent.getStringExtra("bodyAge");
        BMR = intent.getStringExtra("BMR");

        // initRQs must run before rqScore, which posts through rq_score right away.
        initView();
        initValue();
        initEvent();
        initRQs();
        rqScore();

        // BMI bands pick the icon: below 18.5 is underweight, up to 23.9 normal, up to 27.9
        // overweight, above that obese; e.g. 23.95 fails the 23.9 test and lands in the overweight
        // branch. A missing or non-numeric bmi throws here.
        double bmiD = Double.parseDouble(bmi);
        Logger.e("parseDouble"," bmiD value "+bmiD);
        if (bmiD < 18.5) {
            //＜18.5（过轻）
            iv_des.setImageResource(R.drawable.guoqing);
        } else {
            if (bmiD <= 23.9) {
                //18.5-23.9（正常）
                iv_des.setImageResource(R.drawable.zhengchang);
            } else {
                if (bmiD <= 27.9) {
                    //24-27.9（超重）
                    iv_des.setImageResource(R.drawable.chaozhong);
                } else {
                    //＞28（肥胖）
                    iv_des.setImageResource(R.drawable.feipang);
                }
            }
        }
    }

    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
        tvWeight = (TextView) findViewById(R.id.weight);
        tvbmi = (TextView) findViewById(R.id.BMI);
        tvfatPercentage = (TextView) findViewById(R.id.fatPercentage);
        tvmusclePercentage = (TextView) findViewById(R.id.musclePercentage);
        tvwaterPercentage = (TextView) findViewById(R.id.waterPercentage);
        tvboneMass = (TextView) findViewById(R.id.boneMass);
        tvbodyAge = (TextView) findViewById(R.id.bodyAge);
        tvBMR = (TextView) findViewById(R.id.BMR);
        tv_time = (TextView) findViewById(R.id.tv_date);
        iv_des = (ImageView) findViewById(R.id.iv_des);
        tv_score = (TextView) findViewById(R.id.tv_score);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        tv_remind = (TextView) findViewById(R.id.tv_remind);
        tv_content = (TextView) findViewById(R.id.tv_content);

        // Underlined via HTML so the label reads as a tappable link that opens the symptom dialog.
        tv_remark.setText(Html.fromHtml("<u>" + "标记" + "</u>"));
    }

    @Override
    protected void initValue() {
        commonTitle.setRightStr("保存");


        // Fat percentage is shown raw, while the other values go through the one-decimal pattern.
        tvfatPercentage.setText(fatPercentage);
        tvWeight.setText(NumberUtil.formatValue(weight, "#####0.0"));
        tvbmi.setText(NumberUtil.formatValue(bmi, "#####0.0"));
        tvmusclePercentage.setText(NumberUtil.formatValue(musclePercentage, "#####0.0"));
        tvwaterPercentage.setText(NumberUtil.formatValue(waterPercentage, "#####0.0"));
        tvboneMass.setText(NumberUtil.formatValue(boneMass, "#####0.0"));
        tvbodyAge.setText(NumberUtil.formatValue(bodyAge, "#####0.0"));
        tvBMR.setText(NumberUtil.formatValue(BMR, "#####0.0"));
        // Seeds the displayed time with the current clock; the +1 turns Calendar's 0-based month
        // into 1–12.
        Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH) + 1;
        day = cal.get(Calendar.DAY_OF_MONTH);
        hour = cal.get(Calendar.HOUR_OF_DAY);
        minute = cal.get(Calendar.MINUTE);
        setTime();
    }

    @Override
    protected void initEvent() {
        // Left closes without saving; right runs the save flow.
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                save();
            }
        });
        //选症状标记对应的bean
        tv_remark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseSymptomsDialog(bean);
            }
        });
    }

    @Override
    protected void initRequest() {

    }

    /**
     * Zero-pads month, day, hour and minute to two digits; e.g. month 3, day 7, 9:05 print as the
     * year followed by 03月07日, four spaces, then 09:05.
     */
    private void setTime() {
        String sMonth, sDay, sHour, sMin;
        if (month < 10) {
            sMonth = "0" + month;
        } else {
            sMonth = "" + month;
        }
        if (day < 10) {
            sDay = "0" + day;
        } else {
            sDay = "" + day;
        }
        if (hour < 10) {
            sHour = "0" + hour;
        } else {
            sHour = "" + hour;
        }
        if (minute < 10) {
            sMin = "0" + minute;
        } else {
            sMin = "" + minute;
        }
        tv_time.setText(year + "年" + sMonth + "月" + sDay + "日" + "    " + sHour + ":" + sMin);
    }

    /**
     * Builds a year+MMddHHmm string as the picker's start value, for example 3/7 9:05 gives the
     * year followed by "03070905".
     */
    private void chooseDate() {
        String sMonth, sDay, sHour, sMin;
        if (month < 10) {
            sMonth = "0" + month;
        } else {
            sMonth = "" + month;
        }
        if (day < 10) {
            sDay = "0" + day;
        } else {
            sDay = "" + day;
        }
        if (hour < 10) {
            sHour = "0" + hour;
        } else {
            sHour = "" + hour;
        }
        if (minute < 10) {
            sMin = "0" + minute;
        } else {
            sMin = "" + minute;
        }
        String selectDate = year + sMonth + sDay + sHour + sMin;
        Logger.e("selectDate " + selectDate);
        final DatePickerPopWindow3 mPopWindow = new DatePickerPopWindow3(getActivity(), selectDate);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the activity to half opacity while the picker is shown; dismiss, confirm and cancel
        // each reset alpha to 1.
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
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                mPopWindow.dismiss();
                // This local bean is the picker's result, not the record field of the same name.
                DatePickerPopWindow3.DatePickBean bean = mPopWindow.getCurrentTime();
                year = bean.year;
                month = bean.month;
                day = bean.day;
                hour = bean.hour;
                minute = bean.minute;
                setTime();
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
     * Option list passed to the dialog together with the bean's current symptom string as its
     * preselection.
     */
    String[] symptoms = new String[]{"无不适", "头痛", "抽搐", "头晕", "记忆力衰退", "肢体麻木", "夜尿增多", "心悸", "胸闷", "呕吐", "乏力", "神志不清", "注意力不集中"};

    private void showChooseSymptomsDialog(final BMIBean bean) {
        ChooseSymptomsDialog dialog = new ChooseSymptomsDialog(getActivity(), R.style.dialog_warn, symptoms, bean.getSymptom());
        dialog.setOnDataChangedListener(new ChooseSymptomsDialog.OnDataChangedListener() {
            @Override
            public void onDataChanged(String symptoms) {//选中的症状
                try {
                    if (bean.getBsIdNo() == 0) {
                        // Not saved yet: keep the symptom on the bean until the record id is known.
                        bean.setSymptom(symptoms);
                        return;
                    }
                    // Record already has a server id, so the change is sent at once and written
                    // locally only when the update succeeds.
                    updateBean = bean;
                    rqUpdate(bean.getBsIdNo(), symptoms);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }

    private void rqUpdate(int bsIdNo, String symptoms) throws JSONException {//选中的症状
        JSONObject params = new JSONObject();
        params.put("bsIdNo", bsIdNo);
        // A null or empty selection sends nothing and leaves updateSyms unchanged.
        if (symptoms != null && symptoms.length() > 0) {
            params.put("symptom", symptoms);
            updateSyms = symptoms;
            rqUpdateBf.post(params);
        }
    }

    /**
     * Sends the reading under the server's field names (fatPrecentage, muscleWeight,
     * moisturePrecentage, skeletonWeight, basicMetabolism) while copying the same values into
     * bean, so the saved bean matches the request once the server id is added. measureDatetime is
     * always the current clock, not the time shown on screen.
     */
    private void rqAdd() throws JSONException {
        JSONObject params = new JSONObject();
        params.put("gender", gender);
        params.put("personIdNo", person.getPersonIdNo());
        params.put("weight", weight);
        params.put("bmi", bmi);
        params.put("fatPrecentage", fatPercentage);
        params.put("muscleWeight", musclePercentage);
        params.put("moisturePrecentage", waterPercentage);
        params.put("skeletonWeight", boneMass);
        params.put("height", height);
        params.put("basicMetabolism", BMR);
        params.put("measureDatetime", System.currentTimeMillis());

        bean.setWeight(Double.parseDouble(weight));
        bean.setPersonIdNo(person.getPersonIdNo());
        bean.setBasicMetabolism(Double.parseDouble(BMR));
        bean.setBmi(Double.parseDouble(bmi));
        // bodyAge must be an integer string here; a value like "30.0" throws
        // NumberFormatException, which save does not catch.
        bean.setBodyAge(Integer.parseInt(bodyAge));
        bean.setFatPrecentage(Double.parseDouble(fatPercentage));
        bean.setMoisturePrecentage(Double.parseDouble(waterPercentage));
        bean.setMuscleWeight(Double.parseDouble(musclePercentage));
        bean.setSkeletonWeight(Double.parseDouble(boneMass));
        bean.setMeasureDatetime(System.currentTimeMillis());

        rqSave.post(params);
    }

    private void initRQs() {
        rqSave = new JsonRequestProxy(BmiUrl.saveBMI(mUserManager.getToken(getActivity())));
        rqSave.setJsonResponseListener(new CommonJsonResponseListener(getActivity()) {
            @Override
            public void onResponseSuccess(String response) {
                JSONObject res = JsonUtil.getSuccess(getActivity(), response);
                if (res != null) {
                    try {
                        // The server returns the new record's id; storing it on bean turns later
                        // symptom edits into direct updates.
                        int data = res.getInt("data");//bsIdNo
                        bean.setBsIdNo(data);
                        // The local row is written only after the server accepts the record, keyed
                        // to the current doctor.
                        long inserId = mBodyFatDBManager.insert(bean, mUserManager.getDoctorIdNo());
                        Logger.e("插入本地数据库的id", " bean inserId " + inserId);
                        // A symptom picked before saving is sent now that the id is known.
                        if (bean.getSymptom() != null && bean.getSymptom().length() > 0) {
                            updateBean = bean;
                            rqUpdate(data, bean.getSymptom());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Toast, finish and the RefreshBMI event follow any success response, even
                    // when reading the id fails in the try block above.
                    ToastFactory.showToast(getActivity(), "保存成功");
                    finish();

                    EventBus.getDefault().post(new RefreshBMI());
                }

            }

            @Override
            public void onResponseLocal(String response) {

            }
        });
        rq_score = new JsonRequestProxy(MonitorReportUrl.queryABmiScore(mUserManager.getToken(getActivity())));
        // Result handling sits in onResult; onResponseSuccess is left empty for this request.
        rq_score.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResult(String response) {
                hideProgressDialog();
                scoreResponse(response);
            }

            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();
                ToastFactory.showToast(getActivity(), erroMessage);
            }

            @Override
            public void onResponseLocal(String response) {

            }

            private void scoreResponse(String response) {
                JSONObject json = JsonUtil.getSuccess(getActivity(), response);
                if (json != null) {
                    try {
                        // The score arrives as a number in "data" and is shown in its double form,
                        // e.g. 85 becomes "85.0".
                        double data = json.getDouble("data");
                        Logger.e("rq_score", " data value " + data);
                        tv_score.setText(data + "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        /********************更新症状********************************************/

        rqUpdateBf = new JsonRequestProxy(BmiUrl.updateBMI(mUserManager.getToken(getActivity())));
        // On success, copies the pending symptom string into updateBean and rewrites its local
        // row; failure only shows the error text.
        rqUpdateBf.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResult(String response) {
                hideProgressDialog();
                JSONObject res = JsonUtil.getSuccess(getActivity(), response);
                if (res != null) {
                    ToastFactory.showToast(getActivity(), "保存成功");
                    //更新本地数据
                    updateBean.setSymptom(updateSyms);
                    BodyFatDBManager.getInstance(getActivity()).updateBean(updateBean);
                }
            }

            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseError(String erroMessage) {
                hideProgressDialog();
                ToastFactory.showToast(getActivity(), erroMessage);
            }

            @Override
            public void onResponseLocal(String response) {

            }
        });
    }

    /**
     * Sends the raw extra strings so the server can score the reading before it is saved.
     */
    private void rqScore() {
        try {
            JSONObject json = new JSONObject();
            json.put("basicMetabolism", BMR);
            json.put("bmi", bmi);
            json.put("gender", gender);
            json.put("fatPrecentage", fatPercentage);
            json.put("height", height);
            json.put("moisturePrecentage", waterPercentage);
            json.put("muscleWeight", musclePercentage);
            json.put("personIdNo", person.getPersonIdNo());
            json.put("skeletonWeight", boneMass);
            json.put("weight", weight);
            rq_score.post(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void save() {
        try {
            // In guide mode, nothing is saved; a one-button notice asks the user to log in.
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
                rqAdd();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}

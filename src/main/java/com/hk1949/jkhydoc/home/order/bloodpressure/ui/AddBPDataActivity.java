/*
 * Adds a new blood pressure record or edits an existing one, then posts it to the server. An
 * intent extra "bean" holding a BloodPressure turns on edit mode. Otherwise the readings come from
 * the float and int extras "gaoya", "diya" and "xinlv". onCreate reads the intent, builds both
 * requests, sets the time fields, inflates the layout, and then runs initView, initValue,
 * initEvent and initData in that order. After that the user picks the date, condition, drugs and
 * symptoms, which are kept in year..minute, tv_isquite, addedDrugs and symptom_data. save() turns
 * that shared state into JSON for rqSave or rqUpdate, and a successful response shows a toast and
 * closes the screen.
 */
package com.hk1949.jkhydoc.home.order.bloodpressure.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.AppConfig;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.factory.DialogFactory;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.healthmonitor.data.net.BloodPressureUrl;
import com.hk1949.jkhydoc.home.order.bloodpressure.data.model.BloodPressure;
import com.hk1949.jkhydoc.model.Person;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.widget.ChooseDrugDialog;
import com.hk1949.jkhydoc.widget.ChooseSingleDialog;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.DatePickerPopWindow3;
import com.hk1949.jkhydoc.widget.NormalDialog;
import com.hk1949.request.CommonJsonResponseListener;
import com.hk1949.request.JsonRequestProxy;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBPDataActivity extends BaseActivity
{
    private CommonTitle commonTitle;
    /**
     * Read from the intent in onCreate; its personIdNo is sent with both save and update, and
     * onCreate calls toString on it, so the extra has to be present.
     */
    private Person person;
    /**
     * gaoya is sent as "sbp", diya as "dbp" and xinlv as "pulseRate"; they are only changed in
     * onCreate.
     */
    private float gaoya;
    private float diya;
    private int xinlv;
    /**
     * month is held 1-based (Calendar.MONTH + 1) for display, and converted back with month - 1
     * whenever a timestamp is built.
     */
    private int year, month, day, hour, minute;
    /**
     * Used only to log the time picked in chooseDate.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日   HH:mm");
    /**
     * Choices for ChooseSingleDialog; the picked string is written into tv_isquite, and that text
     * is what gets sent as measureCondition.
     */
    String[] conditions = new String[]{"安静状态", "激烈状态", "饮酒"};
    /**
     * drugs and drug_nums, together with drug_units, are looked up by the indices the
     * ChooseDrugDialog callback returns, so their order must match what the dialog shows.
     */
    String[] drugs = new String[]{"双氢克尿塞", "速尿", "引达帕胺", "心痛定", "尼群地平", "洛活喜", "波依定", "哌唑嗪", "高特灵", "开博通", "雅施达", "洛丁新"};
    String[] drug_nums = new String[]{"0.5", "1", "1.5", "2", "2.5", "3", "4", "4.5", "5", "5.5", "6", "6.5", "7", "7.5", "8", "8.5", "9", "9.5", "10.0"};
    /**
     * Each name becomes one MyAddedSymptom in initData, and this order is both the grid order and
     * the order of names in the joined symptom string.
     */
    String[] symptoms = new String[]{"无不适", "头痛", "抽搐", "头晕", "记忆力衰退", "肢体麻木", "夜尿增多", "心悸", "胸闷", "呕吐", "乏力", "神志不清", "注意力不集中"};

    /**
     * Filled once in initData, one entry per symptoms element; the grid checkboxes write their
     * state into the matching entry's added flag.
     */
    ArrayList<MyAddedSymptom> symptom_data = new ArrayList<>();
    /**
     * Filled by addDrug or getMedicineUsed and shrunk by the row delete buttons; rqSave/rqUpdate
     * serialize it, and updateAddedDrugLayout mirrors it on screen.
     */
    ArrayList<MyAddedDrug> addedDrugs = new ArrayList<MyAddedDrug>();
    /**
     * Makes onResume scroll to the top only once, not on every return to the screen.
     */
    boolean firstResume = true;

    /**
     * One drug row; unit stays null when it was parsed from a stored entry that has only a name
     * and a number.
     */
    private class MyAddedDrug
    {
        public String drugName;
        public String num;
        public String unit;
    }

    private String[] drug_units = {"片", "粒", "丸", "mg", "IU"};

    private ImageView iv_des;

    public static class MyAddedSymptom
    {
        public String name;
        public boolean added = false;
    }

    /**
     * Built once in initRQs; save() posts to rqUpdate in edit mode and to rqSave otherwise.
     */
    JsonRequestProxy rqSave, rqUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        person = (Person) getIntent().getSerializableExtra(KEY_PERSON_ADDBP_DATA_INFO);
        Logger.e("0_0", "AddBPDataActivity.......................person" + person.toString());
        firstResume = true;
        // A non-null bean is what isEditMode tests, so it has to be read before any of the
        // isEditMode branches below.
        mEditBean = (BloodPressure) getIntent().getSerializableExtra("bean");
        initRQs();

        if (!isEditMode())
        {
            // getFloatExtra/getIntExtra return the passed default when the extra is missing, which
            // here is the field's own initial value of 0.
            gaoya = getIntent().getFloatExtra("gaoya", gaoya);
            diya = getIntent().getFloatExtra("diya", diya);
            xinlv = getIntent().getIntExtra("xinlv", xinlv);
        } else
        {
            gaoya = mEditBean.getSbp();
            diya = mEditBean.getDbp();
            xinlv = mEditBean.getPulseRate();
        }

        // The measure time defaults to now; in edit mode it is replaced by the stored
        // measureDatetime in milliseconds.
        Calendar cal = Calendar.getInstance();
        if (isEditMode())
        {
            cal.setTimeInMillis(mEditBean.getMeasureDatetime());
        }
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH) + 1;
        day = cal.get(Calendar.DAY_OF_MONTH);
        hour = cal.get(Calendar.HOUR_OF_DAY);
        minute = cal.get(Calendar.MINUTE);

        // The layout must be set before initView, because findViewById returns nothing until then.
        setContentView(R.layout.activity_bpmeasure4);

        // initValue, initEvent and initData all use views found here, so this order must be kept.
        initView();
        initValue();
        initEvent();
        initData();
        if (!isEditMode())
        {
            playVoice();
        }

        if (isEditMode())
        {
            // Runs after initView because parsing ends in updateAddedDrugLayout, which needs
            // lay_added_drug.
            getMedicineUsed(mEditBean.getMedicineUsed());
        }
    }


    ScrollView scrollView;

    @Override
    protected void initView()
    {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        lay_condition = findViewById(R.id.lay_condition);
        lay_add_drug = findViewById(R.id.lay_add_drug);
        lay_time = findViewById(R.id.lay_time);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_shousuoyavalue = (TextView) findViewById(R.id.tv_shousuoyavalue);
        tv_shuzhangyavalue = (TextView) findViewById(R.id.tv_shuzhangyavalue);
        tv_xinlvvalue = (TextView) findViewById(R.id.tv_xinlvvalue);
        tv_isquite = (TextView) findViewById(R.id.tv_isquite);
        iv_des = (ImageView) findViewById(R.id.iv_des);
        lay_added_drug = (LinearLayout) findViewById(R.id.lay_added_drug);
        gridview = (GridView) findViewById(R.id.gridview);
    }

    @Override
    protected void initValue()
    {
        commonTitle.setRightStr("保存");
        if (isEditMode())
        {
            setTitle("修改血压数据");
        } else
        {
            setTitle("添加血压数据");
        }
    }

    @Override
    protected void initEvent()
    {
        // Left action closes without saving; right action sends the record through save().
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener()
        {
            @Override
            public void onLeftClick()
            {
                finish();
            }

            @Override
            public void onRightClick()
            {
                save();
            }
        });


        lay_time.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                chooseDate();
            }
        });

        lay_add_drug.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                addDrug();
            }
        });

        lay_condition.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                chooseSituation();
            }
        });
    }

    @Override
    protected void initRequest()
    {

    }

    /**
     * Parses stored text of the form "name,num[,unit]" with entries separated by "|". For example,
     * "A,1,mg|B,2" gives two drugs, and the second has a null unit. An entry with no comma throws
     * inside the loop, so the outer catch skips the later entries and the layout refresh. A null
     * argument is also caught here, and nothing is added.
     */
    private void getMedicineUsed(String medicineUsed)
    {
        try
        {
            Logger.e("mars", "medicineUsed " + medicineUsed);
            // split takes a regex, so the pipe has to be escaped or it would split between every
            // character.
            String[] drugArray = medicineUsed.split("\\|");
            Logger.e("mars", "drugArray length " + drugArray.length);
            for (String drug : drugArray)
            {
                Logger.e("mars", "drug " + drug);
                String[] drugKeyValueArray = drug.split(",");
                String drugName = drugKeyValueArray[0];
                String drugNum = drugKeyValueArray[1];
                MyAddedDrug drugObj = new MyAddedDrug();
                drugObj.drugName = drugName;
                drugObj.num = drugNum;
                // A missing third field only skips the unit; the name and number are still added.
                try
                {
                    String drugUnit = drugKeyValueArray[2];
                    drugObj.unit = drugUnit;
                } catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                addedDrugs.add(drugObj);
            }
            updateAddedDrugLayout();
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void playVoice()
    {
        if ((gaoya < 90 && diya < 60) || (gaoya < 140 && diya < 90))
        {
        }
    }

    private void initRQs()
    {
        // The token is fetched once, here, and is part of both request URLs.
        rqSave = new JsonRequestProxy(BloodPressureUrl.saveBloodPressure(mUserManager.getToken(getActivity())));
        rqSave.setJsonResponseListener(new CommonJsonResponseListener(getActivity())
        {
            @Override
            public void onResponseSuccess(String response)
            {
                // The server's "data" value is parsed as the new record id; a non-numeric value
                // makes parseInt throw before the toast and finish. This path closes without
                // setResult.
                String data = mDataParser.getValue(response, "data", String.class);
                tempSaveBean.setBpIdNo(Integer.parseInt(data));
                ToastFactory.showToast(getActivity(), "保存成功");
                finish();
            }

            @Override
            public void onResponseLocal(String response)
            {

            }
        });

        rqUpdate = new JsonRequestProxy(BloodPressureUrl.updateBloodPressure(mUserManager.getToken(getActivity())));
        rqUpdate.setJsonResponseListener(new CommonJsonResponseListener(getActivity())
        {
            @Override
            public void onResponseSuccess(String response)
            {
                // Only a non-null data string counts as success; then the screen closes with
                // RESULT_OK, otherwise it stays open.
                String res = mDataParser.toDataStr(response);
                if (res != null)
                {
                    ToastFactory.showToast(getActivity(), "保存成功");
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
            }

            @Override
            public void onResponseLocal(String response)
            {

            }
        });
    }

    private Handler mHandler = new Handler();
    GridView gridview;
    /**
     * Each getView inflates a fresh row and restores the checkbox from symptom_data. The listener
     * is attached after setChecked, so restoring the state never writes back.
     */
    private BaseAdapter mGridAdapter = new BaseAdapter()
    {

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            View view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.symptom_checkbox, null);
            CheckBox cb = (CheckBox) view.findViewById(R.id.checkbox);
            TextView txt = (TextView) view.findViewById(R.id.textview);
            cb.setChecked(symptom_data.get(position).added);
            txt.setText(symptom_data.get(position).name);
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked)
                {
                    // position is final and captured, so each checkbox updates only its own
                    // symptom entry.
                    symptom_data.get(position).added = isChecked;
                }
            });
            return view;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public int getCount()
        {
            return symptom_data.size();
        }
    };

    @Override
    protected void onResume()
    {
        super.onResume();
        // The zero-delay post moves the scroll into a later main-loop message instead of running
        // it inside onResume.
        if (firstResume)
        {
            firstResume = false;

            mHandler.postDelayed(new Runnable()
            {
                public void run()
                {
                    scrollView.smoothScrollTo(0, 0);
                }
            }, 0);
        }
    }

    /**
     * Readings are shown as truncated ints, so 128.7 is displayed as "128". In add mode
     * symptomArray stays null and every symptom starts unchecked. In edit mode a symptom is
     * checked only on an exact name match. A stored name that is not in symptoms gets no checkbox,
     * so it is not in the string rqUpdate sends.
     */
    private void initData()
    {
        tv_shousuoyavalue.setText(((int) gaoya) + "");
        tv_shuzhangyavalue.setText(((int) diya) + "");
        tv_xinlvvalue.setText(xinlv + "");
        setTime();

        String[] symptomArray = null;
        if (isEditMode())
        {
            symptomArray = mEditBean.getSymptom().split("\\|");
        }
        for (int i = 0; i < symptoms.length; i++)
        {
            MyAddedSymptom symptom = new MyAddedSymptom();
            symptom.added = false;
            symptom.name = symptoms[i];
            if (symptomArray == null || symptomArray.length < 1)
            {
            }
            else
            {
                for (String symptomName : symptomArray)
                {
                    if (symptomName.equals(symptom.name))
                    {
                        symptom.added = true;
                        break;
                    }
                }
            }
            symptom_data.add(symptom);
        }
        gridview.setAdapter(mGridAdapter);

        // Only in edit mode is a non-empty stored condition put back; otherwise tv_isquite keeps
        // whatever text the layout gives it, and that text is what save sends.
        if (isEditMode())
        {
            if (!TextUtils.isEmpty(mEditBean.getMeasureCondition()))
            {
                tv_isquite.setText(mEditBean.getMeasureCondition());
            } else
            {

            }
        }

    }

    /**
     * Each part is zero-padded to two digits; month 3, day 7, hour 9 and minute 5 are shown as 03,
     * 07, 09 and 05 after the year.
     */
    private void setTime()
    {
        String sMonth = "";
        if (month < 10)
        {
            sMonth = "0" + month;
        } else
        {
            sMonth = month + "";
        }

        String sDay = "";
        if (day < 10)
        {
            sDay = "0" + day;
        } else
        {
            sDay = day + "";
        }
        String sHour = "";
        if (hour < 10)
        {
            sHour = "0" + hour;
        } else
        {
            sHour = hour + "";
        }
        String sMin = "";
        if (minute < 10)
        {
            sMin = "0" + minute;
        } else
        {
            sMin = minute + "";
        }
        String s = year + sMonth + sDay + sHour + sMin;
        tv_time.setText(year + "年" + sMonth + "月" + sDay + "日    " + sHour + ":"
                + sMin);
    }

    /**
     * In guide mode only a one-button notice is shown and nothing is sent. A JSONException while
     * building params is printed, and no request is posted.
     */
    private void save()
    {
        if (AppConfig.isGuideMode())
        {
            final NormalDialog dialog = DialogFactory.showNormalDialog(getActivity(), "登录后可使用完整功能！");
            dialog.getBtn_choice1().setVisibility(View.GONE);
            dialog.setChoiceTwoListener("我知道了", new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            });
        } else
        {
            try
            {
                if (isEditMode())
                {
                    rqUpdate();
                } else
                {
                    rqSave();
                }

            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

    }

    /**
     * mEditBean is the record being edited (null in add mode); tempSaveBean is built by rqSave and
     * gets its id in the save response.
     */
    BloodPressure mEditBean, tempSaveBean;

    /**
     * Builds the add request. measureDayRange is sent as 4, while the local copy below uses
     * getDayRangeByTime. An empty condition is sent as "".
     */
    private void rqSave() throws JSONException
    {
        JSONObject params = new JSONObject();
        params.put("personIdNo", person.getPersonIdNo());
        params.put("measureDayRange", 4);
        params.put("sbp", gaoya);
        params.put("dbp", diya);
        params.put("pulseRate", xinlv);
        String condition = "";
        if (TextUtils.isEmpty(tv_isquite.getText().toString()))
        {
            condition = "";
        } else
        {
            condition = tv_isquite.getText().toString();
        }
        params.put("measureCondition", condition);
        StringBuffer buffer = new StringBuffer();
        // The medicineUsed key is sent only when drugs were added: each drug becomes
        // "name,num,unit", joined by "|" with none after the last, e.g. "A,1,mg|B,2,mg".
        if (!addedDrugs.isEmpty())
        {
            for (int i = 0; i < addedDrugs.size(); i++)
            {
                if (i != addedDrugs.size() - 1)
                {
                    buffer.append(addedDrugs.get(i).drugName + "," + addedDrugs.get(i).num + "," + addedDrugs.get(i).unit + "|");
                } else
                {
                    buffer.append(addedDrugs.get(i).drugName + "," + addedDrugs.get(i).num + "," + addedDrugs.get(i).unit);
                }
            }
            Logger.e("药品 " + buffer.toString());
            params.put("medicineUsed", buffer.toString());
        }
        String symp = "";
        // Checked names are joined in grid order with "|", and subSequence drops the trailing
        // pipe. With "头痛" and "心悸" checked the buffer is "头痛|心悸|" and the value sent is "头痛|心悸".
        // With none checked it is "".
        if (!symptom_data.isEmpty())
        {
            StringBuffer buffer2 = new StringBuffer();
            for (int i = 0; i < symptom_data.size(); i++)
            {
                MyAddedSymptom s = symptom_data.get(i);
                if (s.added)
                {
                    buffer2.append(s.name + "|");
                }
            }
            if (buffer2.length() > 0)
            {
                symp = buffer2.subSequence(0, buffer2.length() - 1).toString();
            }
            Logger.e("症状 " + symp);
            params.put("symptom", symp);
        }
        params.put("exceptionSign", false);
        // Starts from now and overwrites every field down to milliseconds, so the same picked
        // minute always gives the same timestamp; month - 1 turns it back into Calendar's 0-based
        // month.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, day);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long time = cal.getTimeInMillis();
        params.put("measureDatetime", time);
        // Local copy of what was sent; the readings are cast to int here (128.7 becomes 128) while
        // params carries the float. bpIdNo is filled in when the response arrives.
        tempSaveBean = new BloodPressure();
        tempSaveBean.setDbp((int) diya);
        tempSaveBean.setSbp((int) gaoya);
        tempSaveBean.setPulseRate(xinlv);
        tempSaveBean.setMeasureCondition(condition);
        tempSaveBean.setSymptom(symp);
        tempSaveBean.setMeasureDatetime(time);
        tempSaveBean.setMeasureDayRange(tempSaveBean.getDayRangeByTime());
        tempSaveBean.setMedicineUsed(buffer.toString()); // 添加药品保存的数据
        rqSave.post(params);
    }


    /**
     * Builds the same fields as rqSave plus bpIdNo of the edited record. It does not build
     * tempSaveBean, and measureCondition is put as the CharSequence from getText.
     */
    private void rqUpdate() throws JSONException
    {
        JSONObject params = new JSONObject();
        params.put("bpIdNo", mEditBean.getBpIdNo());
        params.put("personIdNo", person.getPersonIdNo());
        params.put("measureDayRange", 4);
        params.put("sbp", gaoya);
        params.put("dbp", diya);
        params.put("pulseRate", xinlv);
        if (TextUtils.isEmpty(tv_isquite.getText()))
        {
            params.put("measureCondition", "");
        } else
        {
            params.put("measureCondition", tv_isquite.getText());
        }

        if (!addedDrugs.isEmpty())
        {
            StringBuffer buffer = new StringBuffer();
            // Entries here are "name,num", followed by ",unit" when the drug has a unit.
            // getMedicineUsed accepts both because the unit field is optional.
            for (int i = 0; i < addedDrugs.size(); i++)
            {
                if (i != addedDrugs.size() - 1)
                {
                    buffer.append(addedDrugs.get(i).drugName + "," + addedDrugs.get(i).num + (addedDrugs.get(i).unit == null ? "" : "," + addedDrugs.get(i).unit) + "|");
                } else
                {
                    buffer.append(addedDrugs.get(i).drugName + "," + addedDrugs.get(i).num + (addedDrugs.get(i).unit == null ? "" : "," + addedDrugs.get(i).unit));
                }
            }
            Logger.e("药品 " + buffer.toString());
            params.put("medicineUsed", buffer.toString());
        }
        // Same symptom join as in rqSave: checked names in grid order, "|" between them, and ""
        // when none is checked.
        if (!symptom_data.isEmpty())
        {
            StringBuffer buffer2 = new StringBuffer();
            String symp = "";
            for (int i = 0; i < symptom_data.size(); i++)
            {
                MyAddedSymptom s = symptom_data.get(i);
                if (s.added)
                {
                    buffer2.append(s.name + "|");
                }
            }
            if (buffer2.length() > 0)
            {
                symp = buffer2.subSequence(0, buffer2.length() - 1).toString();
            }
            Logger.e("症状 " + symp);
            params.put("symptom", symp);
        }

        params.put("exceptionSign", false);
        // Rebuilds the timestamp exactly as rqSave does, with seconds and milliseconds zeroed.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, day);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long time = cal.getTimeInMillis();
        params.put("measureDatetime", time);
        rqUpdate.post(params);
    }

    /**
     * Passes the current time to the picker as year followed by two-digit month, day, hour and
     * minute; month 3, day 7, 09:05 give the year followed by "03070905". The window is dimmed to
     * alpha 0.5 while the picker is open, and dismiss, yes and cancel each set it back to 1.
     */
    private void chooseDate()
    {
        String sMonth = "";
        if (month < 10)
        {
            sMonth = "0" + month;
        } else
        {
            sMonth = month + "";
        }

        String sDay = "";
        if (day < 10)
        {
            sDay = "0" + day;
        } else
        {
            sDay = day + "";
        }
        String sHour = "";
        if (hour < 10)
        {
            sHour = "0" + hour;
        } else
        {
            sHour = hour + "";
        }
        String sMin = "";
        if (minute < 10)
        {
            sMin = "0" + minute;
        } else
        {
            sMin = minute + "";
        }

        final String selectDate = year + sMonth + sDay + sHour + sMin;
        Logger.e("selectDate " + selectDate);

        final DatePickerPopWindow3 mPopWindow = new DatePickerPopWindow3(getActivity(), selectDate);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f; //0.0-1.0
        getWindow().setAttributes(lp);
        mPopWindow.showAtLocation((View) findViewById(R.id.lay_root), Gravity.BOTTOM, 0, 0);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        mPopWindow.setCallBack(new DatePickerPopWindow3.Callback()
        {
            @Override
            public void yes()
            {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                mPopWindow.dismiss();
                // Only year, month and day are copied from the picker; hour and minute keep their
                // earlier values, and setTime redraws the label.
                DatePickerPopWindow3.DatePickBean bean = mPopWindow.getCurrentTime();
                year = bean.year;
                month = bean.month;
                day = bean.day;
                Logger.e("bean " + sdf.format(bean.getTime()));
                setTime();
            }

            @Override
            public void cancel()
            {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                mPopWindow.dismiss();
            }
        });
    }

    private void chooseSituation()
    {

        // The index from the dialog selects from conditions, and the string is written into
        // tv_isquite, where both requests read it.
        final ChooseSingleDialog dialog = new ChooseSingleDialog(getActivity(), R.style.dialog_warn, conditions);
        dialog.setOnDataChangedListener(new ChooseSingleDialog.OnDataChangedListener()
        {

            @Override
            public void onDataChanged(int index)
            {
                String condition = conditions[index];
                tv_isquite.setText(condition);
            }
        });
        dialog.show();
    }

    /**
     * Edit mode is defined only by the presence of the "bean" extra read in onCreate.
     */
    private boolean isEditMode()
    {
        return mEditBean != null;
    }

    View lay_condition, lay_add_drug;
    View lay_time;
    private TextView tv_time;
    private TextView tv_shousuoyavalue;
    private TextView tv_shuzhangyavalue;
    private TextView tv_xinlvvalue;
    private TextView tv_isquite;

    LinearLayout lay_added_drug;

    /**
     * Only the three-index callback adds a drug, taking its name, amount and unit from drugs,
     * drug_nums and drug_units. The two-index callback does nothing. Picking the same drug twice
     * adds two separate entries.
     */
    private void addDrug()
    {
        final ChooseDrugDialog dialog = new ChooseDrugDialog(getActivity(), R.style.dialog_warn, drugs, drug_nums, drug_units);
        dialog.setOnDataChangedListener(new ChooseDrugDialog.OnDataChangedListener()
        {
            @Override
            public void onDataChanged(int index1, int index2)
            {

            }

            @Override
            public void onDataChanged(int index1, int index2, int index3)
            {
                String drugName = drugs[index1];
                String num = drug_nums[index2];
                String unit = drug_units[index3];
                MyAddedDrug drug = new MyAddedDrug();
                drug.drugName = drugName;
                drug.num = num;
                drug.unit = unit;

                addedDrugs.add(drug);
                updateAddedDrugLayout();
            }
        });
        dialog.show();
    }

    /**
     * Rebuilds every row from addedDrugs on each call. The amount is shown as num followed by
     * unit, e.g. "1片", or just "2" when unit is null.
     */
    private void updateAddedDrugLayout()
    {
        lay_added_drug.removeAllViews();
        for (final MyAddedDrug drug : addedDrugs)
        {
            View childView = getLayoutInflater().inflate(R.layout.added_drug_layout, null);
            TextView name = (TextView) childView.findViewById(R.id.tv_name);
            TextView num = (TextView) childView.findViewById(R.id.tv_num);
            TextView delete = (TextView) childView.findViewById(R.id.tv_delete);
            delete.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // MyAddedDrug does not override equals, so remove matches by reference and
                    // deletes exactly this row's entry even when another entry has the same
                    // values.
                    addedDrugs.remove(drug);
                    updateAddedDrugLayout();
                }
            });
            name.setText(drug.drugName);
            num.setText(drug.num + (drug.unit == null ? "" : drug.unit));
            lay_added_drug.addView(childView);
        }
    }

    /**
     * Intent key under which callers pass the Person whose readings are saved.
     */
    public static final String KEY_PERSON_ADDBP_DATA_INFO = "key_person_addbp_data_info";
}

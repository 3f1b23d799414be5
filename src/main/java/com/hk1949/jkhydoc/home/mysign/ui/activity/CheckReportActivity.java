/*
 * Lets a user attach photos of a paper health-check report to a person, enter the hospital, date
 * and package type, and save it as a new report or update an existing one; in browse mode it only
 * shows a stored report. The Intent supplies the person and a HealthFileBean whose visitIdNo
 * selects the mode: -1 creates, any other value loads the stored report through rqRecord. Pictures
 * live in picLists, a LinkedList shared by the grid adapter, the compression code and the save
 * path. New pictures go to the front, and an "add" tile is normally kept at the end until nine
 * pictures fill the list. On confirm, local pictures are uploaded through AliUploader and the
 * returned object keys go into the save or update request; with no local pictures the request is
 * sent at once.
 */
package com.hk1949.jkhydoc.home.mysign.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.alioss.AliUploader;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.mysign.data.model.DoctorBean;
import com.hk1949.jkhydoc.home.mysign.data.model.HealthFileBean;
import com.hk1949.jkhydoc.home.mysign.data.net.ArchivePhysicalUrl;
import com.hk1949.jkhydoc.home.order.data.model.HospitalBean;
import com.hk1949.jkhydoc.home.order.data.net.HospitalUrl;
import com.hk1949.jkhydoc.home.order.loadingfollowup.data.model.HealthRecordBean;
import com.hk1949.jkhydoc.home.order.loadingfollowup.data.model.RecordTypeBean;
import com.hk1949.jkhydoc.home.order.loadingfollowup.data.model.RecordTypeMap;
import com.hk1949.jkhydoc.home.order.loadingfollowup.data.net.ArchiveUrl;
import com.hk1949.jkhydoc.home.order.loadingfollowup.data.net.HaPhysicalVisitUrl;
import com.hk1949.jkhydoc.model.Person;
import com.hk1949.jkhydoc.user.UserManager;
import com.hk1949.jkhydoc.utils.CacheUtil;
import com.hk1949.jkhydoc.utils.HealthExamUpload;
import com.hk1949.jkhydoc.utils.ImageLoader;
import com.hk1949.jkhydoc.utils.JsonUtil;
import com.hk1949.jkhydoc.utils.KeyBoardUtil;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.utils.PictureHelper;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.EmojiEditText;
import com.hk1949.jkhydoc.widget.MyDatePickerDialog;
import com.hk1949.jkhydoc.widget.MyGridView;
import com.hk1949.jkhydoc.widget.OneColumnPickDialog;
import com.hk1949.request.CommonJsonResponseListener2;
import com.hk1949.request.JsonRequestProxy;
import com.galnerex.MultiImageSelectorActivity;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckReportActivity extends BaseActivity implements View.OnFocusChangeListener,View.OnClickListener{

    private CommonTitle commonTitle;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.etHospitalName)
    EmojiEditText etHospitalName;
    @BindView(R.id.tvDate)
    TextView tvDate;

    /**
     * year, month and day hold the picker's date, with month 1-based because chooseDate adds 1 to
     * Calendar.MONTH; hour and minute keep their default 0 unless assigned, which chooseDate
     * renders as "00".
     */
    private int year, month, day, hour, minute;


    /**
     * Request codes matched in onActivityResult; REQUEST_IMAGE is the code the add tile uses to
     * start the image selector, while the hospital picker result is matched by the literal 3.
     */
    private final static int REQUEST_CAMERA = 100;
    private final static int REQUEST_IMAGE = 2;
    private PopupWindow mPopupWindow;
    private ArrayList<HospitalBean> hospitalLists = new ArrayList<>();
    /**
     * Backing list of the grid: pictures sit in front and the add tile (isAdd) sits last; 9
     * pictures plus the tile make 10, and that is the size at which the tile is dropped.
     */
    private LinkedList<HealthFileBean.FileInfoBean> picLists = new LinkedList<>();
    private JsonRequestProxy rq_hospital,rq_type;
    private JsonRequestProxy rq_query;
    /**
     * Filled by the rq_type response and only requested again while empty, so it is appended to
     * without being cleared.
     */
    private ArrayList<RecordTypeBean> typeLists = new ArrayList<>();
    private ArrayList<String> mSelectPath;

    private String physicalDateTime;
    /**
     * sdf (yyyyMMdd) produces tranferTime, the compact date handed to MyDatePickerDialog; sdf2
     * (yyyy-MM-dd) formats phyDateTime, whose fixed character positions chooseDate slices.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
    private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
    ArrayList<HealthFileBean.FileInfoBean> deletedFiles = new ArrayList<>();
    private UserManager mUserManager;

    private String updateDateTime;
    private GridView mGridView;
    private PicAdapter picAdapter;

    /**
     * Three worker threads compress large gallery pictures in parallel; onDestroy shuts the pool
     * down, which lets queued compressions finish but accepts no new ones.
     */
    private ExecutorService mPool = Executors.newFixedThreadPool(3);

    Person person;
    private String personName;
    int personIdNo;
    private File mTmpFile;
    View layoutName,layDate,layType,layHospital;
    @BindView(R.id.tvType)
    TextView tvType;
    private String sCityCode, sProvinCode;
    private String selectCity;
    String mHospitalId;
    private int hospitalIdNo;
    private DoctorBean doctorBean;
    Button btnOK;
    String phyDateTime = "";


    /**
     * -1 marks a new report. isInEdit and onCreate branch on it, and initRQs builds the record
     * query URL from it, so it has to be set before initRQs runs.
     */
    int visitIdNo = -1;
    private JsonRequestProxy rqRecord;

    HealthFileBean mEditBean;
    JsonRequestProxy rqSave,rqUpdate;
    private AliUploader aliUploader;
    /**
     * Server-side pictures removed in the grid; only the update branch of rqSave sends them, as
     * delFileInfoList. Removed local pictures need no request.
     */
    ArrayList<HealthFileBean.FileInfoBean> deletedRemotePics = new ArrayList<>();
    /**
     * Read from the "browseMode" extra. It hides the add tile, the delete icons and btnOK, and it
     * disables the input rows.
     */
    boolean browseMode = false;
    @BindView(R.id.gridView)
    MyGridView gridView;

    String selectDate = "";
    /**
     * Taken when the activity is created and not moved afterwards; chooseDate reads the picker's
     * initial date and selectedTime from it, while updateTime uses its own local Calendar.
     */
    Calendar cal = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both serializable extras are used without null checks (person for the name, mEditBean
        // for visitIdNo), so callers must pass "fileInfo" and "personInfo" in every mode.
        browseMode = getIntent().getBooleanExtra("browseMode",false);
        mEditBean = (HealthFileBean)getIntent().getSerializableExtra("fileInfo");
        person = (Person)(getIntent().getSerializableExtra("personInfo"));

        setContentView(R.layout.activity_check_report);
        ButterKnife.bind(this);

        personName = person.getPersonName();
        personIdNo = person.getPersonIdNo();

        // Copied before initRQs because the record query URL embeds it.
        visitIdNo = mEditBean.getVisitIdNo();

        // mUserManager must exist before initRQs, since every request URL is built with its token.
        mUserManager = UserManager.getInstance(getActivity());
        initView();
        // initValue needs the views from initView and creates picAdapter, which
        // setViewEnableByMode later notifies.
        initValue();
        initEvent();

        setListeners();
        initRQs();
        // In edit mode the record query runs asynchronously, and setViewEnableByMode runs at once.
        // In browse mode the add tile is therefore removed before the response adds the remote
        // pictures.
        if(visitIdNo !=-1){

            rqRecord();
            setViewEnableByMode();
            // The bean's physicalDateTime is a string of epoch milliseconds; it is formatted here
            // as yyyy-MM-dd for chooseDate to slice.
            phyDateTime = sdf2.format(Long.valueOf(mEditBean.getPhysicalDateTime()));
        }
        // judge rejects saving while this text is empty.
        tvName.setText(personName);
    }

    @Override
    protected void initView() {

        commonTitle = (CommonTitle)findViewById(R.id.ct_title);
        // Gives dateBean a value before any pick; onDataChanged replaces it with the picker's bean
        // before updateTime reads it.
        dateBean = new MyDatePickerDialog.DatePickBean();


        btnOK =(Button)findViewById(R.id.btnOK);
        btnOK.setOnClickListener(this);
        layoutName = findViewById(R.id.layoutName);
        layDate = findViewById(R.id.layDate);
        layType = findViewById(R.id.layType);
        layHospital = findViewById(R.id.layHospital);
        // The ButterKnife field gridView binds the same R.id.gridView; the adapter is attached
        // through mGridView.
        mGridView = (GridView)findViewById(R.id.gridView);

    }

    @Override
    protected void initValue() {
        commonTitle.setTitle("添加纸质报告");
        // Browse mode replaces the "add" title with the "view" title.
        if(browseMode){
            commonTitle.setTitle("查看纸质报告");
        }



        // The add tile exists only when editing is allowed; getView renders any bean with isAdd as
        // the selector button.
        if(!browseMode){
            HealthFileBean.FileInfoBean add = new HealthFileBean.FileInfoBean();
            add.setAdd(true);
            picLists.add(add);
        }

        // The adapter reads picLists directly, so later list changes need only
        // notifyDataSetChanged.
        picAdapter = new PicAdapter(getActivity());
        mGridView.setAdapter(picAdapter);

    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(defaultOnTitleClickListener);
    }

    @Override
    protected void initRequest() {


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pool is not recreated, so batchCompressBitmap must not run after this.
        mPool.shutdown();
    }

    /**
     * Builds the report payload from the form. objKeys are the object keys AliUploader returns for
     * newly uploaded pictures, or null when no local pictures exist, in which case fileInfos goes
     * out empty. Pictures already on the server are not listed again; removals travel in
     * delFileInfoList.
     */
    private void rqSave(Vector<String> objKeys){
        JSONObject params = new JSONObject();
        try {
            params.put("dataSource","1");
            // selectedTime, in epoch milliseconds, is sent as both direct and physical time. It
            // comes from the loaded report, from chooseDate, or from updateTime after a pick.
            params.put("directDateTime",selectedTime);
            params.put("physicalDateTime",selectedTime);
            // hospitalIdNo is left out when no id is known, for example when the name was only
            // typed. The hospital picker stores a hospital code here, and a loaded report stores
            // its hospitalIdNo.
            if(!StringUtil.isNull(mHospitalId)){
                params.put("hospitalIdNo",mHospitalId);
            }

            params.put("hospitalName",etHospitalName.getText().toString());
            params.put("personName",personName);
            params.put("personIdNo",personIdNo);

            JSONArray fileInfos = new JSONArray();
            if(objKeys == null){
                objKeys = new Vector<>();

            }
            for (String key:objKeys) {
                JSONObject obj = new JSONObject();
                obj.put("filePath",key);
                fileInfos.put(obj);
            }
            params.put("fileInfos",fileInfos);

            // The package is sent as the type name shown in tvType, not as a typeId.
            params.put("physicalPackage",tvType.getText().toString());

            Logger.e("isInEdit "+isInEdit());
            // Updates go to rqUpdate with the visit id and the deleted remote files; new reports
            // go to rqSave. Both share one response listener.
            if(isInEdit()){
                params.put("visitIdNo",visitIdNo);

                if(!deletedRemotePics.isEmpty()){
                    JSONArray delFileInfoList = new JSONArray();
                    for (HealthFileBean.FileInfoBean fileBean:deletedRemotePics) {
                        JSONObject obj = new JSONObject();
                        // fileIdNo is sent as a string, and filePath goes with it for each removed
                        // picture.
                        obj.put("fileIdNo",""+fileBean.getFileIdNo());
                        obj.put("filePath",fileBean.getFilePath());
                        delFileInfoList.put(obj);
                    }
                    params.put("delFileInfoList",delFileInfoList);
                }

                rqUpdate.post(params);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }else{

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                rqSave.post(params);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }



    }

    /**
     * Fills the form from a HealthRecordBean whose physicalDateTime is epoch milliseconds in a
     * string; Long.parseLong throws NumberFormatException on anything else. The full yyyy-MM-dd
     * HH:mm:ss stamp is kept in updateDateTime, and a fresh adapter is set over the same picLists.
     * A null record leaves the form unchanged.
     */
    private void getInfo(HealthRecordBean record){
        if(record!=null){
            long physicalDateTime = Long.parseLong(record.physicalDateTime);
            Date date = new Date(physicalDateTime);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dateTime = sdf.format(date);
            updateDateTime = format.format(date);

            tvName.setText(record.getPersonName());
            tvDate.setText(dateTime);
            etHospitalName.setText(record.hospitalName);


            picAdapter = new PicAdapter(getActivity());
            mGridView.setAdapter(picAdapter);
        }
    }

    /**
     * Checks the fields in display order and stops at the first failure with a toast. Picture
     * counts include the add tile: a size of 1 means only the tile is there, and 9 pictures pass
     * because reaching 10 entries removed the tile.
     */
    private boolean judge(){
        if(TextUtils.isEmpty(tvName.getText().toString())){
            ToastFactory.showToast(getActivity(),"请选择体检人员");
            return false;
        }else if (TextUtils.isEmpty(etHospitalName.getText().toString())){
            ToastFactory.showToast(getActivity(),"请选择医院名称");
            return false;
        }

        else if(TextUtils.isEmpty(tvDate.getText().toString())){
            ToastFactory.showToast(getActivity(),"请选择体检日期");
            return false;
        }else if (TextUtils.isEmpty(tvType.getText().toString())){
            ToastFactory.showToast(getActivity(),"请选择类型");
            return false;
        }else if(picLists.size()<= 1){
            ToastFactory.showToast(getActivity(),"请选择图片");
            return false;
        }else if(picLists.size()>=10){
            ToastFactory.showToast(getActivity(),"您选择图片已达上限9张");
            return false;
        }
        return true;
    }

    private void rqRecord(){
        // The dialog is hidden in the rqRecord listener's onResponse.
        showProgressDialog("请稍等...");
        rqRecord.post();
    }

    /**
     * Only browse mode changes anything here. It disables the rows and the hospital field and
     * removes the add tile wherever it sits. It also hides btnOK and refreshes the grid.
     */
    private void setViewEnableByMode(){
        if(browseMode){
            layoutName.setEnabled(false);
            layDate.setEnabled(false);
            layHospital.setEnabled(false);
            layType.setEnabled(false);
            etHospitalName.setEnabled(false);
            setTitle("查看纸质报告");
            HealthFileBean.FileInfoBean add = null;
            for (HealthFileBean.FileInfoBean bean:picLists) {
                if(bean.isAdd()){
                    add = bean;
                    break;
                }
            }
            if(add != null){
                picLists.remove(add);
            }

            btnOK.setVisibility(View.GONE);
            picAdapter.notifyDataSetChanged();

        }
    }



    private void initRQs(){


        // The URL carries the token and visitIdNo, so the request is tied to the visit known at
        // this point.
        rqRecord = new JsonRequestProxy(HaPhysicalVisitUrl.queryReportByVisitId(mUserManager.getToken(getActivity()),visitIdNo));
        rqRecord.setCache(true);
        rqRecord.setCacheName("cache_report_pics");
        // 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, seven days, written as a long literal.
        rqRecord.setCacheTime(7 * 24 * 60 * 60 * 1000L);

        rqRecord.setJsonResponseListener(new CommonJsonResponseListener2(getActivity()){

            @Override
            public void onResponse(JSONObject res) {
                hideProgressDialog();
                if (res != null) {

                    try {
                        JSONObject data = res.getJSONObject("data");
                        Gson gson = new Gson();
                        // The server copy replaces the Intent's bean. mHospitalId is taken from it
                        // so that an update without a new pick sends the same hospital id.
                        mEditBean = gson.fromJson(data.toString(), HealthFileBean.class);
                        mHospitalId = mEditBean.getHospitalIdNo();
                        Logger.e("展示信息");

                        tvName.setText(personName);
                        tvType.setText(mEditBean.physicalPackage);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                        tvDate.setText(sdf.format( Long.valueOf(mEditBean.getPhysicalDateTime())));
                        // Loading selectedTime lets rqSave resend the stored date unless the user
                        // picks another.
                        selectedTime = Long.valueOf(mEditBean.getPhysicalDateTime());
                        etHospitalName.setText(mEditBean.getHospitalName());

                        // Each remote file is marked non-local. generatePicPaths then skips it for
                        // upload, the adapter shows getFileURL, and a delete records it in
                        // deletedRemotePics. addFirst reverses the server order: [A, B, C] becomes
                        // [C, B, A, add].
                        for (HealthFileBean.FileInfoBean bean:mEditBean.getFileInfos()) {
                            String url = bean.getFilePath();

                            bean.setLocal(false);
                            picLists.addFirst(bean);
                        }

                        // At 9 pictures plus the tile the list holds 10, so the last entry, the
                        // tile, is dropped to keep the limit at nine.
                        if(picLists.size() == 10){
                            picLists.removeLast();
                        }

                        picAdapter.notifyDataSetChanged();

                        // In browse mode btnOK is already hidden; otherwise it shows only when at
                        // least one picture sits beside the tile.
                        if(!browseMode){
                            if(picLists.size()<=1){
                                btnOK.setVisibility(View.GONE);
                            }else{
                                btnOK.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }


                }
            }


        });

        // rqSave and rqUpdate share saveListener: any non-null response shows a toast and closes
        // the screen.
        rqSave = new JsonRequestProxy(HaPhysicalVisitUrl.saveReport(mUserManager.getToken(getActivity())));
        CommonJsonResponseListener2 saveListener = new CommonJsonResponseListener2(getActivity()){
            @Override
            public void onResponse(JSONObject res) {
                if (res != null) {
                    ToastFactory.showToast(getActivity(),"保存成功!");
                    finish();
                }
            }


        };
        rqSave.setJsonResponseListener(saveListener);
        rqUpdate = new JsonRequestProxy(HaPhysicalVisitUrl.updateReport(mUserManager.getToken(getActivity())));
        rqUpdate.setJsonResponseListener(saveListener);

        // Local pictures are uploaded first; the report is saved with the returned object keys.
        aliUploader = new AliUploader(getActivity());
        // A successful upload continues straight into rqSave with the object keys. A failure hides
        // the dialog and shows the retry toast on the UI thread.
        aliUploader.setOnUploadListener(new AliUploader.OnUploadListener() {
            @Override
            public void onSuccess(Vector<String> objKeys) {
                rqSave(objKeys);
            }

            @Override
            public void onFailed() {
                hideProgressDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastFactory.showToast(getActivity(), "上传图片失败，请重试!");
                    }
                });
            }
        });





        // Hospital list request with a seven-day cache; parsing happens only in onResult, because
        // onResponseSuccess and onResponseLocal are empty.
        rq_hospital = new JsonRequestProxy(HospitalUrl.queryAllHospitalInfo(mUserManager.getToken(getActivity())));
        rq_hospital.setCache(true);
        rq_hospital.setCacheName("cache_all_hospital");
        rq_hospital.setCacheTime(7 * 24 * 60 * 60 * 1000L);
        rq_hospital.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {

            @Override
            public void onResult(String response) {
                hospitalOnResponse(response);

            }

            private void hospitalOnResponse(String response) {
                hideProgressDialog();
                JSONObject jo = JsonUtil.getSuccess(getActivity(), response);
                if (jo != null) {
                    try {
                        // The list is cleared first so a repeated response does not duplicate
                        // hospitals.
                        hospitalLists.clear();
                        JSONArray jsonData = jo.getJSONArray("data");
                        for (int i = 0; i < jsonData.length(); i++) {
                            JSONObject object = jsonData.getJSONObject(i);
                            // hospitalIdNo is required: getInt throws on absence, which ends in
                            // the parse-error toast. The other fields use optString and become ""
                            // when missing.
                            int hospitalIdNo = object.getInt("hospitalIdNo");
                            String hospitalCode = object.optString("hospitalCode");
                            String hospitalName = object.optString("hospitalName");
                            String hospitalLevel = object.optString("hospitalLevel");
                            String hospitalType = object.optString("hospitalType");
                            String province = object.optString("province");
                            String city = object.optString("city");
                            String county = object.optString("county");

                            HospitalBean hospital = new HospitalBean();
                            hospital.setCity(city);
                            hospital.setCounty(county);
                            hospital.setProvince(province);
                            hospital.setHospitalCode(hospitalCode);
                            hospital.setHospitalIdNo(hospitalIdNo);
                            hospital.setHospitalLevel(hospitalLevel);
                            hospital.setHospitalName(hospitalName);
                            hospital.setHospitalType(hospitalType);
                            hospitalLists.add(hospital);
                        }
                    } catch (JSONException e) {
                        ToastFactory.showToast(getActivity(), "解析错误");
                        e.printStackTrace();
                    }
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
                ToastFactory.showToast(getActivity(), erroMessage);
            }
        });

        // Type list request, sent by rqType only while typeLists is empty.
        rq_type = new JsonRequestProxy(getActivity(), ArchiveUrl.queryArchiveType(mUserManager.getToken(getActivity())));
        rq_type.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResult(String response) {
                typeResponse(response);
            }

            @Override
            public void onResponseSuccess(String response) {
            }

            @Override
            public void onResponseLocal(String response) {
            }

            private void typeResponse(String response) {
                JSONObject jo = JsonUtil.getSuccess(getActivity(), response);
                if (jo != null) {
                    try {
                        JSONArray json = jo.getJSONArray("data");
                        // RecordTypeMap.recordTypeMap is a static map reachable outside this
                        // screen; each response clears and rebuilds it from typeId to typeName.
                        RecordTypeMap.recordTypeMap.clear();
                        for (int i = 0; i < json.length(); i++) {
                            JSONObject object = json.getJSONObject(i);
                            String typeId = object.getString("typeId");
                            String typeName = object.getString("typeName");
                            RecordTypeBean type = new RecordTypeBean();
                            type.typeId = typeId;
                            type.typeName = typeName;
                            RecordTypeMap.recordTypeMap.put(type.typeId,type.typeName);
                            typeLists.add(type);

                        }
                        // Opening the picker right after loading means the first tap on the type
                        // row still ends in a choice.
                        showChooseTypeDialog();

                    } catch (JSONException e) {
                        ToastFactory.showToast(getActivity(), "解析失败");
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onResponseError(String erroMessage) {
                ToastFactory.showToast(getActivity(), erroMessage);
            }
        });

    }

    private void rqType(){
        // Cancelling first keeps repeated taps from stacking requests before the list arrives; the
        // body is an empty map.
        rq_type.cancel();
        HashMap<String, String> maps = new HashMap<>();
        rq_type.post(maps);
    }

    /**
     * Lists typeLists by name and writes the chosen name into tvType.
     */
    private void showChooseTypeDialog() {
        OneColumnPickDialog<RecordTypeBean> dialog = new OneColumnPickDialog<>(this, typeLists);
        dialog.setDisplayer(new OneColumnPickDialog.Displayer() {
            @Override
            public CharSequence display(int position) {
                return typeLists.get(position).typeName;
            }
        });
        dialog.setOnPickListener(new OneColumnPickDialog.OnPickListener() {
            @Override
            public void onPick(int position) {
                tvType.setText(typeLists.get(position).typeName);
            }
        });
        dialog.show();
    }

    private boolean isInEdit() {
        // visitIdNo -1 is the new-report sentinel.
        return visitIdNo != -1;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.layType:
                if (typeLists.isEmpty()) {
                    rqType();
                } else {
                    showChooseTypeDialog();
                }
                break;
            case R.id.layDate:

                chooseDate();
                break;
            case R.id.btnOK:

                // Empty, or holding only the add tile, means there is nothing to upload; this
                // shows a specific toast before the general judge checks.
                if(picLists.isEmpty() || (picLists.size() == 1 && picLists.getLast().isAdd())){
                    ToastFactory.showToast(getActivity(),"请先添加报告图片!");
                    break;
                }

                if (judge()) {
                    // generatePicPaths starts the upload and, through the uploader callback or
                    // directly, the save request.
                    generatePicPaths();
                }
                break;
        }
    }

    private static String currentTime = null;

    /**
     * Formats the current moment as yyyyMMddHHmmss and also stores it in the static currentTime.
     */
    @SuppressLint("SimpleDateFormat")
    private static String getCurrentTime() {

        currentTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        return currentTime;

    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */

    private void backgroundAlpha(float bgAlpha) {
        // Window alpha runs from 0 (fully transparent) to 1 (opaque).
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Works out the date the picker opens on, refreshes selectedTime from cal, and wires picker
     * changes into updateTime.
     */
    private void chooseDate() {

        //当前日期
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH) + 1;
        day = cal.get(Calendar.DAY_OF_MONTH);
        String sMonth = null;
        // Single-digit values get a leading zero: month 3 becomes "03" and day 12 stays "12"; hour
        // and minute are padded the same way.
        if (month < 10) {
            sMonth = "0" + month;
        }else{
            sMonth = ""+month;
        }
        String sDay = null;
        if (day < 10) {
            sDay = "0" + day;
        }else{
            sDay = ""+day;
        }

        String sHour = null;
        if (hour < 10) {
            sHour = "0" + hour;
        }else{
            sHour = ""+hour;
        }

        String sMin = null;
        if (minute < 10) {
            sMin = "0" + minute;
        }else{
            sMin = ""+minute;
        }
        // selectedTime is taken from cal each time the dialog opens, so rqSave sends cal's moment
        // unless a pick runs updateTime.
        selectedTime = cal.getTimeInMillis();
        // Year plus padded month, day, hour and minute gives a 12-character yyyyMMddHHmm string.
        selectDate = year+ sMonth + sDay+sHour+sMin;
        if (isInEdit()) {
            // phyDateTime is yyyy-MM-dd; characters 0–3, 5–6 and 8–9 skip the two dashes and give
            // yyyyMMdd.
            selectDate = phyDateTime.substring(0,4)+phyDateTime.substring(5,7)+phyDateTime.substring(8,10);
        }

        // After any pick, tranferTime wins, so reopening the picker starts on the last chosen
        // date.
        if(!StringUtil.isEmpty(tranferTime)){
            selectDate = tranferTime;
        }

        MyDatePickerDialog mDialog = new MyDatePickerDialog(getActivity(), R.style.dialog_warn,selectDate);
        mDialog.setOnDataChangedListener(new MyDatePickerDialog.OnDataChangedListener() {

            @Override
            public void onDataChanged(int index1, int index2, int index3) {
                // Reads the picker's current DatePickBean on every change and pushes it to the
                // form through updateTime.
                MyDatePickerDialog.DatePickBean bean = mDialog.getCurrentTime();

                year = bean.year;
                month = bean.month;
                day = bean.day;
                dateBean = mDialog.getCurrentTime();
                updateTime();
            }
        });
        mDialog.show();

    }

    /**
     * Report time in epoch milliseconds, sent by rqSave.
     */
    long selectedTime;
    /**
     * yyyyMMdd of the last pick; empty until the first pick.
     */
    private String tranferTime;

    /**
     * Shows the picked date without padding (month 3, day 7 gives "3月7日"). It also rebuilds
     * selectedTime from a Calendar set to now with only year, month and day replaced, so the time
     * of day is the current clock. Calendar months are 0-based, hence month-1.
     */
    private void updateTime() {

        String sDate = dateBean.year + "年" + dateBean.month + "月" + dateBean.day + "日";

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR,dateBean.year);
        cal.set(Calendar.MONTH,dateBean.month-1);
        cal.set(Calendar.DAY_OF_MONTH,dateBean.day);

        selectedTime = cal.getTimeInMillis();

        tvDate.setText(sDate);

        // Stored for chooseDate to reopen on this date.
        String sFormatTime = sdf.format(dateBean.getTime());

        tranferTime = sFormatTime;


    }

    /**
     * The picker's latest date; updateTime reads its year, month, day and getTime.
     */
    private MyDatePickerDialog.DatePickBean dateBean;


    /**
     * Routes the four row taps to onClick.
     */
    private void setListeners() {
        layoutName.setOnClickListener(this);
        layHospital.setOnClickListener(this);
        layType.setOnClickListener(this);
        layDate.setOnClickListener(this);
    }

    /**
     * Set to the number of pictures to compress and decreased once per failed compression.
     */
    private AtomicInteger leftTask = new AtomicInteger(0);

    /**
     * Sorts the selected paths, then compresses the large ones off the main thread. Non-.jpg and
     * missing files are dropped, and files under 1,000,000 bytes are added as they are. The rest
     * are shrunk in mPool while a coordinator thread waits for all of them and then refreshes the
     * grid. The caller's list is changed in place.
     */
    public void batchCompressBitmap(ArrayList<String> paths){

        ArrayList<String> deleted = new ArrayList<>();

        for (String str:paths) {

            // String.contains is case-sensitive and position-free: "a.JPG" is rejected while
            // "a.jpg.png" is accepted.
            if(!str.contains(".jpg")){
                deleted.add(str);
                Logger.e("已移除非JPG图片 "+str);
                ToastFactory.showToast(getActivity(),"不支持非jpg格式的图片");
                continue;
            }

            File file = new File(str);

            if(file == null || !file.exists()){
                deleted.add(str);
                Logger.e("已移除不存在文件 "+str);
                continue;
            }else{

                // 800,000 bytes is added unchanged at the front, while 1,200,000 bytes stays in
                // paths for compression. The add runs on the calling thread, and the grid is
                // refreshed by the final runnable.
                if(file.length()<1000000){
                    deleted.add(str);
                    Logger.e("已移除不需压缩的图片 "+str);
                    HealthFileBean.FileInfoBean pic = new HealthFileBean.FileInfoBean();
                    pic.filePath = str;
                    pic.setLocal(true);
                    picLists.addFirst(pic);
                }
            }
        }

        // paths now holds only existing .jpg files of at least 1,000,000 bytes.
        paths.removeAll(deleted);

        // One count per remaining file. With none left the latch starts at 0, await returns at
        // once, and the final runnable still hides the dialog and shows the small files.
        final CountDownLatch mLatch = new CountDownLatch(paths.size());
        showProgressDialog("正在压缩图片...");
        // leftTask 记录待压缩的任务数，压缩失败时减一
        leftTask.set(paths.size());
        Logger.e("任务数量 "+leftTask.get());
        // A separate coordinator thread keeps mLatch.await off the main thread.
        Thread mThread = new Thread() {
            @Override
            public void run() {

                for (final String filePath : paths) {
                    final File file = new File(filePath);
                    Logger.e("压缩前大小 "+file.length()/1024+" KB");
                    final String picPath = file.getParentFile().getAbsolutePath();
                    final String picName = file.getName();
                    Logger.e("要压缩的图片 "+picPath+" "+picName);

                    Runnable compressRunnable = new Runnable() {
                        @Override
                        public void run() {

                            try {
                                // The bounds 1080 and 720 are handed to PictureHelper for the
                                // decoded bitmap.
                                Bitmap compressedBitmap = PictureHelper.getBitmapFromPath2(getActivity(), picPath + "/" + picName,1080,720);
                                String tempFileFolderPath = getActivity().getCacheDir() + "/temp/";
                                // Milliseconds plus a random UUID give each worker its own name
                                // even within the same millisecond.
                                String tempFileName = System.currentTimeMillis()+ "_" + UUID.randomUUID() + "img.jpg";

                                Logger.e("压缩后的图片地址 " + tempFileFolderPath + tempFileName);

                                CacheUtil.saveBitmap(compressedBitmap, tempFileFolderPath, tempFileName);

                                File tempFile = new File(tempFileFolderPath + tempFileName);

                                Logger.e("压缩后大小 "+tempFile.length()/1024+" KB");

                                HealthFileBean.FileInfoBean pic = new HealthFileBean.FileInfoBean();
                                pic.filePath =tempFile.getAbsolutePath();
                                pic.setLocal(true);

                                final HealthFileBean.FileInfoBean donePic = pic;
                                // The add is posted before countDown, so every add is queued on
                                // the main handler ahead of the final refresh.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        picLists.addFirst(donePic);
                                    }
                                });

                                mLatch.countDown();
                            }catch (Exception ex){
                                leftTask.decrementAndGet();
                                mLatch.countDown();
                                ex.printStackTrace();
                            }
                        }
                    };

                    mPool.execute(compressRunnable);
                }

                try {
                    mLatch.await();
                    Logger.e("已完成所有任务");
                    // After the workers finish, the main thread applies the nine-picture limit,
                    // sets btnOK visibility and refreshes the grid.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                            if(picLists.size() == 10){
                                picLists.removeLast();
                            }
                            if(picLists.size()<=1){
                                btnOK.setVisibility(View.GONE);
                            }else{
                                btnOK.setVisibility(View.VISIBLE);
                            }
                            picAdapter.notifyDataSetChanged();
                        }
                    },500);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                        }
                    });

                }

            }}
                ;

        mThread.start();
    }



    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Logger.e("onActivityResult requestCode "+requestCode+" resultCode "+resultCode);


        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                // "select_result" carries the absolute paths chosen in MultiImageSelectorActivity.
                mSelectPath = data.getStringArrayListExtra("select_result");

                if(mSelectPath != null && !mSelectPath.isEmpty()){
                    batchCompressBitmap(mSelectPath);
                }
            }
        } else if (requestCode == REQUEST_CAMERA) {
            //拍照
            if (resultCode == RESULT_OK) {  //返回成功

                // A successful capture of a .jpg is compressed in place; on cancel the temporary
                // file is deleted if it exists.
                if (mTmpFile != null) {

                    Logger.e("dana", "拍照 onActivityResult picPath--" + mTmpFile.getAbsolutePath());

                    if(mTmpFile.getAbsolutePath().contains(".jpg")){
                        // 照片转成功后，再添加上去显示。
                        Logger.e("压缩前大小 "+mTmpFile.length()/1024+" KB");
                        compressPicture(mTmpFile.getParentFile().getAbsolutePath(), mTmpFile.getName());
                    }else{
                        ToastFactory.showToast(getActivity(),"不支持非.jpg的图片");
                    }

                }
            } else {
                if (mTmpFile != null && mTmpFile.exists()) {
                    mTmpFile.delete();
                }

            }
        }else if(requestCode == 3){

            // Result of the hospital picker (request code 3). mHospitalId receives the hospital
            // code, which rqSave sends as hospitalIdNo.
            if(resultCode == RESULT_OK){
                HospitalBean bean = (HospitalBean)data.getSerializableExtra("hospital");
                if(bean != null){
                    mHospitalId = bean.getHospitalCode();
                    etHospitalName.setText(bean.getHospitalName());
                    KeyBoardUtil.hideKeyBoard(etHospitalName);
                }
            }

        }
    }


    /**
     * Runs on a new thread, decodes the picture bounded by 1920 and 1080, and writes the result
     * back over the same file. It then appends an entry for mTmpFile to the end of picLists from
     * that thread and refreshes the grid on the main thread. Any exception ends in a retry toast.
     */
    private void compressPicture(final String picPath, final String picName) {
        showProgressDialog("正在压缩图片...");
        Logger.e("文件路径 "+picPath+" "+picName);
        Logger.e("compressPicture " + picPath + " " + picName);

        final Thread compressThread = new Thread() {
            @Override
            public void run() {

                try {
                    Bitmap compressedBitmap = PictureHelper.getBitmapFromPath2(getActivity(), picPath + "/" + picName,1920,1080);
                    CacheUtil.saveBitmap(compressedBitmap, picPath, picName);
                    Logger.e("压缩后大小 "+mTmpFile.length()/1024+" KB");
                    HealthFileBean.FileInfoBean pic = new HealthFileBean.FileInfoBean();
                    pic.filePath =mTmpFile.getAbsolutePath();
                    pic.setLocal(true);

                    picLists.add(pic);

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            picAdapter.notifyDataSetChanged();
                            hideProgressDialog();
                        }
                    });

                }catch (Exception ex){
                    ex.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                            ToastFactory.showToast(getActivity(),"压缩图片错误,请重新选择照片!");
                        }
                    });
                }
            }
        };

        compressThread.start();
    }

    /**
     * Sums the sizes of the listed files, refuses more than 10,000,000 bytes, and otherwise posts
     * the pictures with a HealthRecordBean through HealthExamUpload on a background thread,
     * closing the screen when the response reports success.
     */
    private void uploadPic(final LinkedList<HealthFileBean.FileInfoBean> picLists) {

        // Sizes are summed in bytes in an int, and only files that exist count.
        int totalSize = 0;
        for (int i = 0; i < picLists.size(); i++) {

            HealthFileBean.FileInfoBean bean = picLists.get(i);

            File file = new File(bean.getFilePath());

            if (file != null && file.exists()) {
                totalSize += file.length();
            }

            Logger.e("bean.picName "+bean.fileRename);
        }

        Logger.e("总计文件大小 " + totalSize / 1000000f + " MB");

        // Example: three files of 4,000,000 bytes total 12,000,000 and are refused; two of them
        // (8,000,000) pass.
        int maxLength = 10 * 1000 * 1000;

        if(totalSize > maxLength){
            hideProgressDialog();
            ToastFactory.showToast(getActivity(),"您上传的图片大小已超过最大限制10M，请适当减少图片数量!");
            return;
        }

        final HealthRecordBean record = new HealthRecordBean();
        record.personName = tvName.getText().toString();
        record.hospitalName = etHospitalName.getText().toString();
        record.physicalDateTime = physicalDateTime;

        new Thread() {
            @Override
            public void run() {
                // The upload blocks this thread; the result is posted back for the UI. An empty
                // reply gives the retry toast, and a success reply closes the screen.
                final String json = HealthExamUpload.uploadFile(ArchivePhysicalUrl.addArchivePhysical(mUserManager.getToken(getActivity())),picLists, record);
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        hideProgressDialog();
                        if (TextUtils.isEmpty(json)) {
                            ToastFactory.showToast(getActivity(), "失败请重试！");
                        } else {

                            JSONObject object = JsonUtil.getSuccess(getActivity(), json);
                            if (object != null) {
                                ToastFactory.showToast(getActivity(), "保存成功");
                                finish();

                            }
                        }

                    }
                });
            }
        }.start();

    }

    /**
     * Turns the grid into an upload: strips the add tile and collects the local paths. When any
     * exist, they go to AliUploader, whose callback then calls rqSave with the keys; otherwise the
     * report is saved at once.
     */
    private void generatePicPaths() {

        // Working on a copy keeps picLists and the grid untouched.
        ArrayList<HealthFileBean.FileInfoBean> pics = new ArrayList<>(picLists);

        // The tile is only ever last; with nine pictures it has already been removed, so nothing
        // is stripped.
        if (!pics.isEmpty() && pics.get(pics.size() - 1).isAdd()) {
            pics.remove(pics.size() - 1);
        }

        if (!pics.isEmpty()) {

            ArrayList<String> localPaths = new ArrayList<>();

            for (int i = 0; i < pics.size(); i++) {
                // Only local pictures need uploading; remote ones are already on the server.
                if (pics.get(i).isLocal()) {
                    localPaths.add(pics.get(i).getFilePath());
                }
            }

            if (localPaths != null && localPaths.size() != 0) {
                showProgressDialog("正在上传图片...");
                // Objects are stored under a prefix per person, built from personIdNo.
                aliUploader.uploadFiles(localPaths, "FILE/HAFILES/" + personIdNo + "/");
            } else {
                // With only remote pictures the request goes out with an empty fileInfos and no
                // progress dialog.
                rqSave(null);

            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The cast limits this listener to EditText views, and the view's tag must hold the hint
        // as a String; the hint is blank while focused and restored afterwards.
        EditText editText = (EditText) v;
        String hint = (String) editText.getTag();
        if (hasFocus) {
            editText.setHint("");
        } else {
            editText.setHint(hint);
        }
    }

    /**
     * Serializable holder of a local path and an add flag; both fields are private with no
     * accessors in this class.
     */
    public static class PictureBean implements Serializable{
        private String localPath;
        private boolean isAdd = false;
    }

    /**
     * Grid adapter that reads picLists directly and renders either the add tile, which opens the
     * image selector, or a picture cell with preview and delete.
     */
    public class PicAdapter extends BaseAdapter {
        public Context context;
        public LayoutInflater inflater;

        public PicAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The count includes the add tile when present.
            return picLists.size();
        }

        @Override
        public HealthFileBean.FileInfoBean getItem(int position) {
            return picLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Picture cells reuse convertView only when it carries a ViewHolder tag; add tile
            // views are never tagged, so they are not reused for pictures.
            final HealthFileBean.FileInfoBean bean = getItem(position);

            if (bean.isAdd()) {
                convertView = inflater.inflate(R.layout.item_add_pic, null);
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        boolean showCamera = true;
                        // The tile is counted in size: 3 pictures plus the tile give 4, so 6 more
                        // may be picked, reaching 9.
                        int maxNum = 10 - picLists.size();
                        int selectedMode = 1;
                        Logger.e("tag", " get 照片 相册  pic path " + mSelectPath);
                        intent.setClass(getActivity(), MultiImageSelectorActivity.class);
                        intent.putExtra("show_camera", showCamera);
                        intent.putExtra("max_select_count", maxNum);
                        intent.putExtra("select_count_mode", selectedMode);
                        startActivityForResult(intent, REQUEST_IMAGE);
                    }
                });
            } else {
                ViewHolder holder;
                if (convertView != null && convertView.getTag() != null) {
                    holder = (ViewHolder) convertView.getTag();
                } else {
                    convertView = inflater.inflate(R.layout.upload_file_item, null);
                    holder = new ViewHolder();
                    holder.initView(convertView);
                    convertView.setTag(holder);
                }

                String urlPath ;

                // Local files are shown through getFilePathWithPrefix, server files through
                // getFileURL.
                if(bean.isLocal()){
                    urlPath = bean.getFilePathWithPrefix();
                }else{
                    urlPath = bean.getFileURL();
                }


                ImageLoader.displayImage(urlPath, holder.ivPic,ImageLoader.getCommon(R.drawable.default_baogao_tupian));

                holder.ivPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The viewer gets the position and the whole picLists, add tile included
                        // when present.
                        Intent intent = new Intent(getActivity(), DisplayReportPicActivity.class);
                        intent.putExtra("key_pic_position",position);
                        intent.putExtra("key_pic_paths",picLists);
                        startActivity(intent);
                    }
                });

                // Browse mode hides deletion; edit mode shows it on every picture cell.
                if(browseMode){
                    holder.ivDelete.setVisibility(View.GONE);
                }else{
                    holder.ivDelete.setVisibility(View.VISIBLE);
                }

                holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the one captured at bind time; notifyDataSetChanged below
                        // rebinds every cell, so later clicks see the shifted positions.
                        picLists.remove(position);

                        // Server pictures are remembered for delFileInfoList; local ones simply
                        // disappear.
                        if(!bean.isLocal()&& !bean.isAdd()){
                            deletedRemotePics.add(bean);
                        }

                        // Restores a tile dropped at the limit: 9 pictures with no tile become 8
                        // pictures plus the tile.
                        if(!picLists.getLast().isAdd()){
                            HealthFileBean.FileInfoBean bean = new HealthFileBean.FileInfoBean();
                            bean.setAdd(true);
                            picLists.addLast(bean);
                        }

                        // btnOK shows only when at least one picture remains besides the tile.
                        if(picLists.size()<=1){
                            btnOK.setVisibility(View.GONE);
                        }else{
                            btnOK.setVisibility(View.VISIBLE);
                        }
                        picAdapter.notifyDataSetChanged();
                    }
                });
            }
            return convertView;
        }

        /**
         * Caches the preview and delete icons of a picture cell so reused views skip findViewById.
         */
        public class ViewHolder {
            public ImageView ivPic,ivDelete;
            public void initView(View v) {
                ivPic = (ImageView)v.findViewById(R.id.iv_pic);
                ivDelete= (ImageView)v.findViewById(R.id.iv_delete);
            }
        }
    }
}

/*
 * Lets a user attach photos of a paper report to a patient, choose the report type, date and
 * hospital, and save it to the server. Pictures come from the camera or an image picker and are
 * collected in mPicPaths. PicAdapter shows that same list in the grid, and the activity and the
 * adapter share it by reference. On confirm, judge validates the form and generatePicPaths uploads
 * the files through AliUploader. The upload's success callback passes the stored object keys to
 * rqSave, which posts the report, broadcasts RefreshHealthRecord and closes the screen. Upload
 * must finish before saving, because the request body lists the uploaded keys.
 */
package com.hk1949.jkhydoc.home.order.paperreport;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.alioss.AliUploader;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.event.RefreshHealthRecord;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.data.net.DoctorUrl;
import com.hk1949.jkhydoc.home.order.data.model.HospitalBean;
import com.hk1949.jkhydoc.home.order.data.net.HospitalUrl;
import com.hk1949.jkhydoc.home.order.loadingfollowup.data.model.Hospital;
import com.hk1949.jkhydoc.home.order.loadingfollowup.data.model.RecordTypeBean;
import com.hk1949.jkhydoc.home.order.loadingfollowup.data.model.RecordTypeMap;
import com.hk1949.jkhydoc.home.order.loadingfollowup.data.net.ArchiveUrl;
import com.hk1949.jkhydoc.home.order.loadingfollowup.data.net.HaPhysicalVisitUrl;
import com.hk1949.jkhydoc.home.order.loadingfollowup.ui.activity.ChooseHospitalActivity;
import com.hk1949.jkhydoc.localstorage.FileStorageConfig;
import com.hk1949.jkhydoc.model.Person;
import com.hk1949.jkhydoc.user.UserManager;
import com.hk1949.jkhydoc.utils.AgeUtil;
import com.hk1949.jkhydoc.utils.DateUtil;
import com.hk1949.jkhydoc.utils.ImageLoader;
import com.hk1949.jkhydoc.utils.JsonUtil;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.BirthdayPickerDialog;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.OneColumnPickDialog;
import com.hk1949.request.CommonJsonResponseListener2;
import com.hk1949.request.JsonRequestProxy;
import com.galnerex.MultiImageSelectorActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加纸质报告
 */
public class AddPaperReportActivity extends BaseActivity {
    /**
     * Intent extra key under which the caller passes the serializable Person the report belongs
     * to.
     */
    public static final String KEY_PERSON_INFO = "key_person_info";
    private CommonTitle commonTitle;
    private Person person;
    private TextView tv_add_paper, tv_username, tv_sex, tv_age, tv_num, tv_address, user_add;
    private ImageView iv_touxiang;
    private View layDate;
    private View layType;
    private View layHospital;
    private TextView tvType;
    private TextView tvDate;
    private EditText etHospitalName;
    private GridView mGridView;
    private List<String> mPickImageType;
    private OneColumnPickDialog<String> mPickImageTypeDialog;
    /**
     * Report types fetched from the server. This list is only appended to, and it is refetched
     * only while it is empty.
     */
    private ArrayList<RecordTypeBean> typeLists = new ArrayList<>();
    private static final int REQUEST_IMAGE = 2;
    private static final int REQUEST_TAKE_PICTURE = 3;
    private static final int REQUEST_PICK_CITY = 4;
    private static final int REQUEST_PICK_HOSPITAL = 5;
    /**
     * Timestamp from which the camera output path is built. It is saved and restored so the same
     * path can be rebuilt after the activity is recreated.
     */
    private long mTakePictureTime;
    /**
     * Id and name of the hospital last picked from ChooseHospitalActivity. rqSave compares the
     * name with the edit text to decide whether the id still applies.
     */
    private String mHospitalId;
    private String mHospitalName;
    private Button btnOK;
    private AliUploader aliUploader;
    private OneColumnPickDialog oneColumnPickDialog;
    private JsonRequestProxy rq_type, rq_query, rqRecord, rq_hospital;
    JsonRequestProxy rqSave;
    /**
     * The same list instance is handed to PicAdapter, so additions and removals here appear in the
     * grid after notifyDataSetChanged.
     */
    private ArrayList<String> mPicPaths = new ArrayList<>();
    private PicAdapter picAdapter;
    private JsonRequestProxy mRqHospitalDetail;
    JsonRequestProxy rq_update;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The person is read before anything else, because initData and the upload key prefix both
        // depend on it.
        person = (Person) getIntent().getSerializableExtra(KEY_PERSON_INFO);
        if (savedInstanceState != null) {
            // Restores the camera timestamp so onActivityResult rebuilds the exact file path the
            // camera was told to write to.
            mTakePictureTime = savedInstanceState.getLong("take_picture_time", 0);
        }
        setContentView(R.layout.activity_add_paper_report);
        aliUploader = new AliUploader(getActivity());
        // Upload results drive the save step: success hands the object keys to rqSave, and failure
        // only closes the progress dialog and shows a toast.
        aliUploader.setOnUploadListener(new AliUploader.OnUploadListener() {
            @Override
            public void onSuccess(Vector<String> objKeys) {
                rqSave(objKeys);
            }

            @Override
            public void onFailed() {
                hideProgressDialog();
                ToastFactory.showToast(getActivity(), "上传图片失败，请重试!");
            }
        });
        // The order matters: initValue needs mGridView from initView, initData fills the dialog
        // created in initValue, and initEvent wires listeners onto the adapter and dialog created
        // there.
        initView();
        initValue();
        initData();
        initEvent();
        setListener();
        initRQs();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("take_picture_time", mTakePictureTime);
    }

    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
        tv_add_paper = (TextView) findViewById(R.id.tv_add_paper);
        iv_touxiang = (ImageView) findViewById(R.id.iv_touxiang);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_num = (TextView) findViewById(R.id.tv_num);
        user_add = (TextView) findViewById(R.id.user_add);
        tv_address = (TextView) findViewById(R.id.tv_address);
        btnOK = (Button) findViewById(R.id.btnOK);
        layDate = findViewById(R.id.layDate);
        layType = findViewById(R.id.layType);
        layHospital = findViewById(R.id.layHospital);
        tvType = (TextView) findViewById(R.id.tvType);
        tvDate = (TextView) findViewById(R.id.tvDate);
        etHospitalName = (EditText) findViewById(R.id.etHospitalName);
        mGridView = (GridView) findViewById(R.id.gridView);
    }

    @Override
    protected void initValue() {
        // The adapter wraps mPicPaths itself rather than a copy, so later edits to the list only
        // need a notify.
        picAdapter = new PicAdapter(getActivity(), mPicPaths);
        mGridView.setAdapter(picAdapter);
        mPickImageTypeDialog = new OneColumnPickDialog<>(this);
    }

    private void chooseFromTakePicture() {
        // The timestamp is stored before the intent is built; getTakePicturePath formats it to the
        // second, and the same value later names the file added to mPicPaths.
        mTakePictureTime = System.currentTimeMillis();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + getTakePicturePath(mTakePictureTime)));
        Log.i("O_O", getTakePicturePath(mTakePictureTime));
        startActivityForResult(intent, REQUEST_TAKE_PICTURE);
    }

    /**
     * Opens the multi-image selector limited to one picture. Each call therefore adds at most one
     * path in onActivityResult.
     */
    private void chooseFromAlbum() {
        int selectedMode = 0;
        boolean showCamera = true;
        int maxNum = 1;
        Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
        // 是否显示拍摄图片
        intent.putExtra("show_camera", showCamera);
        // 最大可选择图片数量
        intent.putExtra("max_select_count", maxNum);
        // 选择模式
        intent.putExtra("select_count_mode", selectedMode);
        // 默认选择
        if (mPicPaths != null && mPicPaths.size() > 0) {
            // When pictures already exist, the current paths are passed as the default selection
            // and the confirm button is kept visible.
            btnOK.setVisibility(View.VISIBLE);
            tv_add_paper.setVisibility(View.INVISIBLE);
            intent.putExtra("default_list", mPicPaths);
        }
        startActivityForResult(intent, REQUEST_IMAGE);

    }


    /**
     * Only a tap on the trailing add cell opens the camera/album chooser. With 3 pictures that
     * cell is position 3, and taps on positions 0–2 do nothing.
     */
    private void setListener() {
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == mPicPaths.size() && mPicPaths.size() < 10) {
                    mPickImageTypeDialog.show();
                }
            }
        });
    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(defaultOnTitleClickListener);
        mPickImageTypeDialog.setOnPickListener(new OneColumnPickDialog.OnPickListener() {

            @Override
            public void onPick(int position) {
                // The indices follow the order of the options added in initData: 0 is camera, 1 is
                // album.
                if (position == 0) {
                    chooseFromTakePicture();
                } else if (position == 1) {
                    chooseFromAlbum();
                }
            }
        });
        picAdapter.setOnPicEventListener(new PicAdapter.OnPicEventListener() {
            @Override
            public void onDeletePic(int position) {
                // Positions match list indices because the add cell always comes after the last
                // picture.
                mPicPaths.remove(position);
                // With no pictures left, the confirm button is hidden and the add prompt is shown
                // again.
                if (mPicPaths.size() < 1) {
                    btnOK.setVisibility(View.GONE);
                    tv_add_paper.setVisibility(View.VISIBLE);
                } else {
                    btnOK.setVisibility(View.VISIBLE);
                }
                picAdapter.notifyDataSetChanged();
            }
        });
        layType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type list loads lazily on first tap. The dialog is shown right away, and
                // typeResponse later pushes the fetched data into the same dialog instance.
                if (typeLists.isEmpty()) {
                    rqType();
                }
                showChooseTypeDialog();
            }
        });
        layDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseTime();
            }
        });
        layHospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three boolean extras configure ChooseHospitalActivity, and the picked
                // hospital comes back under REQUEST_PICK_HOSPITAL.
                Intent i = new Intent(AddPaperReportActivity.this, ChooseHospitalActivity.class);
                i.putExtra("remoteMedicineSign", false);
                i.putExtra("changeCityEnable", true);
                i.putExtra("physicalServiceSign", true);
                startActivityForResult(i, REQUEST_PICK_HOSPITAL);
            }
        });
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Upload starts only after every form check in judge passes.
                if (judge()) {
                    generatePicPaths();
                }
            }
        });
    }


    @Override
    protected void initRequest() {

    }

    private void initRQs() {
        // The token is read once here, so every type query reuses the URL built at this moment.
        rq_type = new JsonRequestProxy(getActivity(), ArchiveUrl.queryArchiveType(mUserManager.getToken(getActivity())));
        rq_type.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResult(String response) {
                typeResponse(response);
            }

            // The global RecordTypeMap is cleared and rebuilt from the response. Entries are also
            // appended to typeLists, which then becomes the dialog's data, and the displayer shows
            // each entry's typeName.
            private void typeResponse(String response) {
                JSONObject jo = JsonUtil.getSuccess(getActivity(), response);
                if (jo != null) {
                    try {
                        JSONArray json = jo.getJSONArray("data");
                        RecordTypeMap.recordTypeMap.clear();
                        for (int i = 0; i < json.length(); i++) {
                            JSONObject object = json.getJSONObject(i);
                            String typeId = object.getString("typeId");
                            String typeName = object.getString("typeName");
                            RecordTypeBean type = new RecordTypeBean();
                            type.typeId = typeId;
                            type.typeName = typeName;
                            RecordTypeMap.recordTypeMap.put(type.typeId, type.typeName);
                            typeLists.add(type);
                        }
                        oneColumnPickDialog.setData(typeLists);
                        oneColumnPickDialog.setDisplayer(new OneColumnPickDialog.Displayer() {


                            @Override
                            public CharSequence display(int position) {
                                return typeLists.get(position).typeName;
                            }
                        });
                    } catch (JSONException e) {
                        // A response with missing typeId or typeName lands here. Entries parsed
                        // before the bad one stay in typeLists and the map.
                        ToastFactory.showToast(getActivity(), "解析失败");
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
                ToastFactory.showToast(getActivity(), erroMessage);
            }
        });
        rqSave = new JsonRequestProxy(HaPhysicalVisitUrl.saveReport(mUserManager.getToken(getActivity())));
        // A non-null parsed result counts as saved: the health-record screens are notified and
        // this activity finishes.
        rqSave.setJsonResponseListener(new CommonJsonResponseListener2(getActivity()) {

            @Override
            public void onResponse(JSONObject res) {
                if (res != null) {
                    EventBus.getDefault().post(new RefreshHealthRecord());//发送通知，刷新健康档案
                    ToastFactory.showToast(getActivity(), "保存成功!");
                    finish();
                }
            }
        });
        // This request gets its listener only when rqUpdateHospital runs.
        rq_update = new JsonRequestProxy(DoctorUrl.updateDoctorInfo(mUserManager.getToken(getActivity())));
    }

    private void initData() {
        // All header fields, the default date and the camera/album options are set only inside
        // this branch.
        if (person != null) {
            ImageLoader.displayImage(person.getPicPath(), iv_touxiang, ImageLoader.getCommon(R.drawable.ic_head_default_patient));
            tv_username.setText(person.getPersonName());
            tv_sex.setText(person.getSex());
            tv_num.setText(person.getMobilephone());
            user_add.setText("住址: ");
            tv_address.setText(person.getAddress());
            // Age is computed from the birth timestamp. A null date of birth would fail on the
            // longValue unboxing.
            tv_age.setText(AgeUtil.getAge(person.getDateOfBirth().longValue()) + "岁");
            // The default date uses the same pattern that rqSave parses, so a save without
            // touching the date picker still yields a timestamp.
            String defaultTime = DateUtil.getFormatDate(System.currentTimeMillis(), "yyyy年MM月dd日");
            Logger.e("dev test", " defaultTime = " + defaultTime);
            tvDate.setText(defaultTime);
            mPickImageType = new ArrayList<>();
            mPickImageType.add("拍照");
            mPickImageType.add("相册");
            mPickImageTypeDialog.setData(mPickImageType);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so a cancelled camera shot never adds a path.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_IMAGE) {
                // Only the first selected path is used, matching the single-picture limit set in
                // chooseFromAlbum.
                List<String> paths = data.getStringArrayListExtra("select_result");
                StringBuilder sb = new StringBuilder();
                if (paths == null || paths.isEmpty()) {
                    return;
                }
                String path = paths.get(0);
                mPicPaths.add(path);
                btnOK.setVisibility(View.VISIBLE);
                tv_add_paper.setVisibility(View.INVISIBLE);
                picAdapter.notifyDataSetChanged();
            }
            if (requestCode == REQUEST_TAKE_PICTURE) {
                // The path is rebuilt from the stored timestamp rather than read from the intent,
                // since the camera wrote to the EXTRA_OUTPUT location.
                mPicPaths.add(getTakePicturePath(mTakePictureTime));
                btnOK.setVisibility(View.VISIBLE);
                tv_add_paper.setVisibility(View.INVISIBLE);
                picAdapter.notifyDataSetChanged();
            }
            if (requestCode == REQUEST_PICK_HOSPITAL) {
                // The picked hospital's id is sent with the report; its name fills the field.
                Hospital hospitalBean = (Hospital) data.getSerializableExtra("hospital");
                mHospitalId = String.valueOf(hospitalBean.getHospitalIdNo());
                String hospitanName = hospitalBean.getHospitalName();
                mHospitalName = hospitanName;
                etHospitalName.setText(hospitanName);
            }
        }
    }

    /**
     * Listener for rq_update. On a "success" result it reads hospitalIdNo from the data object and
     * requests that hospital's details.
     */
    JsonRequestProxy.JsonResponseListener updateHospital = new JsonRequestProxy.JsonResponseListener() {

        @Override
        public void onResult(String response) {
            Log.i("O_O", response);
            hideProgressDialog();
            // The result field is compared as a string, so any value other than "success" silently
            // ends the flow after the dialog is hidden.
            if ("success".equals(mDataParser.getValue(response, "result", String.class))) {
                String arrStr = mDataParser.getValue(response, "data", String.class);
                int hospitalIdNo = mDataParser.getValue(arrStr, "hospitalIdNo", Integer.class);
                rqHospitalDetail(hospitalIdNo);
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
            ToastFactory.showToast(getActivity(), TextUtils.isEmpty(erroMessage) ? "更新失败" : erroMessage);
        }

    };

    /**
     * Rebuilds the detail URL with a fresh token and the given id before posting.
     */
    private void rqHospitalDetail(int hospitalId) {
        mRqHospitalDetail.setURL(HospitalUrl.queryHospitalDetail(UserManager.getInstance(this).getToken(getActivity()), hospitalId));
        mRqHospitalDetail.post();
    }

    /**
     * Any earlier update request is cancelled before the listener is attached and the
     * doctor/hospital pair is posted. The progress dialog is closed by the listener or by the
     * catch below.
     */
    private void rqUpdateHospital(HospitalBean hospitalBean) {
        showProgressDialog("请稍等...");
        rq_update.cancel();
        rq_update.setJsonResponseListener(updateHospital);
        JSONObject params = new JSONObject();
        try {
            params.put("doctorIdNo", mUserManager.getDoctorIdNo());
            params.put("hospitalIdNo", hospitalBean.getHospitalIdNo());
            rq_update.post(params);
        } catch (JSONException e) {
            hideProgressDialog();
            ToastFactory.showToast(getActivity(), "参数错误，请重试");
            e.printStackTrace();
        }
    }


    /**
     * Example: a timestamp formatted as 2024-03-05_14-30-07 gives PATH_TAKE_PICTURE +
     * "/2024-03-05_14-30-07.jpg". Two shots within the same second therefore map to the same file.
     */
    private String getTakePicturePath(long takePictureTime) {
        return FileStorageConfig.PATH_TAKE_PICTURE + "/" + DateUtil.getFormatDate(takePictureTime, "yyyy-MM-dd_HH-mm-ss") + ".jpg";
    }

    /**
     * Checks run in order and only the first failure is reported. The limit check rejects 10 or
     * more pictures, since size + 1 > 10 means size >= 10.
     */
    private boolean judge() {
        boolean result = false;
        if (TextUtils.isEmpty(tvDate.getText().toString())) {
            ToastFactory.showToast(getActivity(), "请选择体检日期");
        } else if (TextUtils.isEmpty(tvType.getText().toString())) {
            ToastFactory.showToast(getActivity(), "请选择类型");
        } else if (mPicPaths.size() < 1) {
            ToastFactory.showToast(getActivity(), "请选择图片");
        } else if (mPicPaths.size() + 1 > 10) {
            ToastFactory.showToast(getActivity(), "您选择图片已达上限9张");
        } else {
            result = true;
        }
        return result;
    }

    private void generatePicPaths() {
        // Object keys are placed under a per-person prefix built from personIdNo. The progress
        // dialog stays up until the upload callback or the save response.
        if (!mPicPaths.isEmpty()) {
            showProgressDialog("正在上传图片...", false);
            aliUploader.uploadFiles(mPicPaths, "FILE/HAFILES/" + person.getPersonIdNo() + "/");
        }
    }


    /**
     * Builds the save body from the form and the uploaded keys. A null key vector becomes an empty
     * fileInfos array.
     */
    private void rqSave(Vector<String> objKeys) {
        JSONObject params = new JSONObject();
        try {
            params.put("dataSource", "1");
            String dateStr = tvDate.getText().toString();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            // The displayed date is parsed back with the same pattern it was written in. If
            // parsing fails, the ParseException catch below swallows it and no request is sent.
            Date date = sdf.parse(dateStr);
            // Both timestamps get the same value, the local midnight of the chosen day.
            params.put("directDateTime", date.getTime());
            params.put("physicalDateTime", date.getTime());
            // The hospital id is sent only while the name is the picked one; the name is always sent.
            if (!StringUtil.isNull(mHospitalId)
                    && etHospitalName.getText().toString().equals(mHospitalName)) {
                params.put("hospitalIdNo", mHospitalId);
            }
            params.put("hospitalName", etHospitalName.getText().toString());
            params.put("personName", person.getPersonName());
            params.put("personIdNo", person.getPersonIdNo());
            JSONArray fileInfos = new JSONArray();
            // Guards the loop below against a null vector from the uploader.
            if (objKeys == null) {
                objKeys = new Vector<>();
            }
            for (String key : objKeys) {
                JSONObject obj = new JSONObject();
                obj.put("filePath", key);
                fileInfos.put(obj);
            }
            params.put("fileInfos", fileInfos);
            // The selected type name itself, not its typeId, is sent as physicalPackage.
            params.put("physicalPackage", tvType.getText().toString());
            // The save dialog is posted through mHandler before the request goes out.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showProgressDialog("正在保存报告...", false);
                }
            });
            rqSave.post(params);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is created only once, with the names known at that moment. Later data arrives
     * through setData in typeResponse.
     */
    private void showChooseTypeDialog() {
        ArrayList<String> typeListsName = new ArrayList<>();
        for (int i = 0; i < typeLists.size(); i++) {
            typeListsName.add(typeLists.get(i).typeName);
        }
        if (null == oneColumnPickDialog) {
            oneColumnPickDialog = new OneColumnPickDialog<>(this, typeListsName);
        }
        // The pick listener is reattached on every open and maps the picked position back into
        // typeLists.
        oneColumnPickDialog.setOnPickListener(new OneColumnPickDialog.OnPickListener() {
            @Override
            public void onPick(int position) {
                String condition = typeLists.get(position).typeName;
                tvType.setText(condition);
            }
        });
        oneColumnPickDialog.show();
    }

    private void rqType() {
        // Any in-flight type query is cancelled before posting an empty parameter map.
        rq_type.cancel();
        HashMap<String, String> maps = new HashMap<>();
        rq_type.post(maps);
    }

    //选择体检日期
    private void chooseTime() {
        BirthdayPickerDialog dialog = new BirthdayPickerDialog(getActivity());
        Calendar cal = Calendar.getInstance();
        // The month is converted to 1-based and then back to a 0-based wheel index. The day
        // likewise becomes a 0-based index.
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        dialog.setWheel(100, month - 1, day - 1);
        dialog.setCallBack(new BirthdayPickerDialog.CallBack() {
            @Override
            public void chooseBirthday(int year, int month, int day) {
                Logger.e("选择生日 " + year + " " + month + " " + day);
                // The picked date is written as plain numbers without zero padding, and rqSave
                // still parses it with the "yyyy年MM月dd日" pattern.
                tvDate.setText(year + "年" + month + "月" + day + "日");
            }
        });
        dialog.show();
    }

    /**
     * Grid adapter that shows each picture from the shared path list plus a trailing add cell.
     * Deletions are reported to the activity, which owns the list.
     */
    public static class PicAdapter extends BaseAdapter {


        public void setOnPicEventListener(OnPicEventListener onPicEventListener) {
            mOnPicEventListener = onPicEventListener;
        }

        private OnPicEventListener mOnPicEventListener;
        private LayoutInflater inflater;
        private Context context;
        private ArrayList<String> mPicPaths;

        public PicAdapter(Context context, ArrayList<String> mPicPaths) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.mPicPaths = mPicPaths;
        }


        @Override
        public int getCount() {
            // Adds one cell for the add button and caps the total at nine. With 8 pictures there
            // are 9 cells, the last being the add cell. With 9 pictures there are 9 cells, all
            // pictures, so the add cell disappears.
            return mPicPaths.size() + 1 < 10 ? mPicPaths.size() + 1 : 9;
        }

        @Override
        public Object getItem(int position) {
            return mPicPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled through the ViewHolder kept in the view tag, so inflation happens
            // only for new cells.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.gv_select_pic, parent, false);
                holder.ivDelete = (ImageView) convertView.findViewById(R.id.iv_delete);
                holder.ivPic = (ImageView) convertView.findViewById(R.id.iv_pic);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The cell at index size is the add cell: it shows the add drawable and hides the
            // delete icon. Every other cell loads its file and shows the delete icon.
            if (position == mPicPaths.size()) {
                ImageLoader.displayImage("drawable://" + R.drawable.file_add_pic, holder.ivPic
                        , ImageLoader.getCommon(R.drawable.file_add_pic, R.drawable.file_add_pic, R.drawable.file_add_pic));
                holder.ivDelete.setVisibility(View.INVISIBLE);
            } else {
                holder.ivDelete.setVisibility(View.VISIBLE);
                ImageLoader.displayImage("file://" + mPicPaths.get(position), holder.ivPic
                        , ImageLoader.getCommon(R.drawable.file_add_pic, R.drawable.file_add_pic, R.drawable.file_add_pic));
            }
            // The click listener is reattached on every bind so that a recycled view reports its
            // current position rather than the one it was first created for.
            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnPicEventListener) {
                        mOnPicEventListener.onDeletePic(position);
                    }
                }
            });
            return convertView;
        }

        public class ViewHolder {
            public ImageView ivPic;
            public ImageView ivDelete;
        }

        public interface OnPicEventListener {
            void onDeletePic(int position);
        }
    }
}

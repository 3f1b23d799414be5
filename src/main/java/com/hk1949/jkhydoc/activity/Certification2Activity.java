/*
 * Second step of a doctor certification form: it collects a name, technical title, hospital,
 * department and an uploaded head photo, then hands them to Certification3Activity inside a
 * serialized CertificationBean. Hospital and photo come back through onActivityResult. The photo
 * goes from the picker to the clip screen and then to an AliUploader upload, whose success
 * callback stores the signed URL in picPath. The department list is fetched for the chosen
 * hospital with a JsonRequestProxy post, so hospitalIdNo must be set first. Each change to a
 * required field re-runs canNext to enable or disable the next button.
 */
package com.hk1949.jkhydoc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.alioss.AliUploader;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.bean.CertificationBean;
import com.hk1949.jkhydoc.factory.DialogFactory;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.order.loadingfollowup.data.model.Hospital;
import com.hk1949.jkhydoc.home.order.loadingfollowup.ui.activity.ChooseHospitalActivity;
import com.hk1949.jkhydoc.model.DeptBean;
import com.hk1949.jkhydoc.url.URL;
import com.hk1949.jkhydoc.utils.ActivityUtil;
import com.hk1949.jkhydoc.utils.ImageLoader;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.ChooseSingleDialog;
import com.hk1949.jkhydoc.widget.ChooseTechnicalTitleDialog;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.request.JsonRequestProxy;
import com.galnerex.MultiImageSelectorActivity;
import com.third.clipimage.ClipImageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class Certification2Activity extends BaseActivity {

    @BindView(R.id.ct_title)
    CommonTitle ctTitle;
    @BindView(R.id.tv_name)
    EditText tvName;
    @BindView(R.id.lay_person_name)
    RelativeLayout layPersonName;
    @BindView(R.id.tv_technical_title)
    TextView tvTechnicalTitle;
    @BindView(R.id.lay_choose_technical_title)
    RelativeLayout layChooseTechnicalTitle;
    @BindView(R.id.tv_hospital)
    TextView tvHospital;
    @BindView(R.id.lay_hospital)
    RelativeLayout layHospital;
    @BindView(R.id.tv_dep)
    TextView tvDep;
    @BindView(R.id.lay_dep)
    RelativeLayout layDep;
    @BindView(R.id.tv_school_title)
    TextView tvSchoolTitle;
    @BindView(R.id.lay_choose_school_title)
    RelativeLayout layChooseSchoolTitle;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.lay_headimg)
    LinearLayout layHeadimg;
    @BindView(R.id.btn_next)
    Button btnNext;

    /**
     * Request codes tell onActivityResult which child screen answered, so they must stay distinct
     * from each other.
     */
    private static final int CHOOSE_HOSPITAL = 1;
    private static final int REQUEST_IMAGE = 2;
    private static final int REQUEST_CLIP_IMAGE = 3;

    /**
     * The two codes are what go into the bean, while the TextViews only show the names.
     */
    String deptCode;
    String hospitalIdNo;
    /**
     * Signed URL of the uploaded photo; it stays null until an upload succeeds, which keeps
     * canNext false.
     */
    String picPath;

    /**
     * Last picker result, passed back to the picker as default_list the next time it opens.
     */
    private ArrayList<String> mSelectPath;
    private AliUploader aliUploader;

    JsonRequestProxy rq_dept;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification2);
        // Binding must happen before the init methods because they all touch the bound views.
        ButterKnife.bind(this);
        ActivityUtil.addTemp(this);
        initView();
        initValue();
        initEvent();
        initRequest();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initValue() {
        // Only the name is typed in; every other required field is set in a callback that calls
        // canNext itself.
        tvName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                btnNext.setEnabled(canNext());
            }
        });
    }

    @Override
    protected void initEvent() {
        ctTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
    }

    @Override
    protected void initRequest() {
        // One uploader serves every upload started from uploadPic, and this listener handles each
        // result.
        aliUploader = new AliUploader(getActivity());
        aliUploader.setOnUploadListener(new AliUploader.OnUploadListener() {
            @Override
            public void onSuccess(Vector<String> objKeys) {
                // Only the first key is read because uploadPic always sends a single file; the
                // bucket name matches the one used for the upload.
                String filePath = aliUploader.getPublicSignUrl("hkfs", objKeys.get(0));
                picPath = filePath;
                hideProgressDialog();
                // The progress dialog is closed before the image is shown; view work and the toast
                // are posted through runOnUiThread.
                updatePic(filePath);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastFactory.showToast(getActivity(), "上传成功");
                    }
                });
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
    }

    /**
     * Shows the uploaded image with the upload_touxiang_1 placeholder, then re-checks the next
     * button, all on the UI thread.
     */
    private void updatePic(final String filePath) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageLoader.displayImage(filePath, ivHead, ImageLoader.getCommon(R.drawable.upload_touxiang_1));
                btnNext.setEnabled(canNext());
            }
        });
    }

    @OnClick({R.id.btn_next, R.id.lay_choose_technical_title, R.id.lay_hospital, R.id.lay_dep, R.id.lay_choose_school_title, R.id.lay_headimg})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                // The bean takes current view texts for the name, title and school, but takes the
                // stored codes for hospital and department; the school text is sent even when
                // empty, since canNext does not check it.
                Intent intent = new Intent(getActivity(), Certification3Activity.class);
                Bundle mBundle = new Bundle();
                CertificationBean certificationBean = new CertificationBean();
                certificationBean.setPersonName(tvName.getText().toString());
                certificationBean.setTechnicalTitle(tvTechnicalTitle.getText().toString());
                certificationBean.setHospitalIdNo(hospitalIdNo);
                certificationBean.setDeptCode(deptCode);
                certificationBean.setDoctorUniversity(tvSchoolTitle.getText().toString());
                certificationBean.setPicPath(picPath);
                mBundle.putSerializable("certificationBean", certificationBean);
                intent.putExtras(mBundle);
                startActivity(intent);
                break;
            case R.id.lay_choose_technical_title:
                chooseTechnicalTitle();
                break;
            case R.id.lay_hospital:
                chooseHospital();
                break;
            case R.id.lay_dep:
                // Departments are loaded per hospital, so the list cannot be fetched until the
                // hospital text is filled in.
                if (!tvHospital.getText().toString().isEmpty()) {
                    chooseDept();
                } else {
                    Toast.makeText(this, "请先选择您所在医院", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.lay_choose_school_title:
                Toast.makeText(this, "院校", Toast.LENGTH_SHORT).show();
                break;
            case R.id.lay_headimg:
                uploadAvatar();
                break;
        }
    }

    /**
     * Returns true only when the name, title, hospital and department texts and picPath all pass
     * StringUtil.isNull. For example, picking a new hospital clears tvDep, so this returns false
     * until a department is chosen again.
     */
    private boolean canNext() {
        if (StringUtil.isNull(tvName.getText().toString())
                || StringUtil.isNull(tvTechnicalTitle.getText().toString())
                || StringUtil.isNull(tvHospital.getText().toString())
                || StringUtil.isNull(tvDep.getText().toString())
                || StringUtil.isNull(picPath)) {
            return false;
        }
        return true;
    }

    /**
     * 上传头像
     */
    private void uploadAvatar() {
        // Opens the picker in a single-image mode with the camera option, and its answer arrives
        // as REQUEST_IMAGE.
        Intent intent = new Intent();
        // 是否显示拍摄图片
        boolean isShowCamera = true;
        // 最大可选择图片数量
        int maxNum = 1;
        // 选择模式
        int mode = 0;
        intent.setClass(getActivity(), MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", isShowCamera);
        // 最大图片选择数量
        intent.putExtra("max_select_count", maxNum);
        // 设置模式
        intent.putExtra("select_count_mode", mode);
        // 默认选择
        if (mSelectPath != null && mSelectPath.size() > 0) {
            intent.putExtra("default_list", mSelectPath);
        }
        startActivityForResult(intent, REQUEST_IMAGE);
    }


    /**
     * 选择科室
     */
    private void chooseDept() {

        // The progress dialog stays up until onResult or onResponseError closes it.
        DialogFactory.showProgressDialog(getActivity());

        rq_dept = new JsonRequestProxy(URL.getDeptByHospital(hospitalIdNo));
        rq_dept.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseSuccess(String response) {

            }

            @Override
            public void onResponseLocal(String response) {

            }

            @Override
            public void onResult(String response) {
                // Only a "success" result opens the chooser; any other result just closes the
                // progress dialog without a message.
                if ("success".equals(mDataParser.getValue(response, "result", String.class))) {
                    String arrStr = mDataParser.getValue(response, "data", String.class);
                    final List<DeptBean> departments = mDataParser.parseList(arrStr, DeptBean.class);
                    if (departments != null && departments.size() > 0) {
                        // The names array runs parallel to departments, so the index the dialog
                        // returns picks the matching DeptBean.
                        String[] depts = new String[departments.size()];
                        for (int i = 0; i < departments.size(); i++) {
                            depts[i] = departments.get(i).getDeptName();
                        }
                        ChooseSingleDialog dialog = new ChooseSingleDialog(getActivity(), R.style.dialog_warn, depts);
                        dialog.setOnDataChangedListener(new ChooseSingleDialog.OnDataChangedListener() {
                            @Override
                            public void onDataChanged(int index) {
                                // The code is kept for the bean, and the name is shown in the
                                // view.
                                deptCode = departments.get(index).getDeptCode();
                                tvDep.setText(departments.get(index).getDeptName());
                                btnNext.setEnabled(canNext());
                            }
                        });
                        dialog.show();
                    } else
                        ToastFactory.showToast(getActivity(), "该医院暂无科室选择");
                }
                DialogFactory.hideProgressDialog(getActivity());
            }

            @Override
            public void onResponseError(String erroMessage) {
                DialogFactory.hideProgressDialog(getActivity());
                ToastFactory.showToast(getActivity(), erroMessage, "请求失败!");
            }
        });
        rq_dept.post();
    }

    /**
     * 选择医院
     */
    private void chooseHospital() {
        // The chosen hospital comes back in onActivityResult under the key "hospital".
        Intent intent = new Intent(getActivity(), ChooseHospitalActivity.class);
        startActivityForResult(intent, CHOOSE_HOSPITAL);
    }

    /**
     * 选择职称
     */
    private void chooseTechnicalTitle() {
        // The title dialog receives the user token from mUserManager.
        ChooseTechnicalTitleDialog dialog = new ChooseTechnicalTitleDialog(getActivity(), R.style.dialog_warn, mUserManager.getToken(getActivity()));
        dialog.setCallBack(new ChooseTechnicalTitleDialog.ChooseTitleCallBack() {
            @Override
            public void choose(ChooseTechnicalTitleDialog.TechnicalTitleBean technicalTitleBean) {
                tvTechnicalTitle.setText(technicalTitleBean.technicalTitleName);
                btnNext.setEnabled(canNext());
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored; on success, data is read without a null check.
        if (resultCode == RESULT_OK) {
            if (requestCode == CHOOSE_HOSPITAL) {
                Hospital hospital = (Hospital) data.getSerializableExtra("hospital");
                // Concatenating with "" turns the hospital id into the String that the request URL
                // and the bean use.
                hospitalIdNo = hospital.getHospitalIdNo() + "";
                tvHospital.setText(hospital.getHospitalName());
                // The old department belonged to the previous hospital, so it is cleared, which
                // also disables next until a new one is picked.
                tvDep.setText("");
                btnNext.setEnabled(canNext());
            } else if (requestCode == REQUEST_IMAGE) {
                //获取选择器返回的数据
                mSelectPath = data.getStringArrayListExtra("select_result");
                if (mSelectPath != null && !mSelectPath.isEmpty()) {
                    // Only the first selected path goes on to the clip screen, whose cropped
                    // result comes back as REQUEST_CLIP_IMAGE.
                    String path = mSelectPath.get(0);
                    Intent intent = new Intent(getActivity(), ClipImageActivity.class);
                    intent.putExtra("path", path);
                    startActivityForResult(intent, REQUEST_CLIP_IMAGE);
                }
            } else if (requestCode == REQUEST_CLIP_IMAGE) {
                String path = data.getStringExtra("crop_image");
                uploadPic(path);
            }
        }
    }

    /**
     * 上传图片
     */
    private void uploadPic(String path) {
        Log.e("O_O", "uploadPic , path : " + path);
        // The dialog opened here is closed either by the missing-file branch or by the uploader
        // listener.
        showProgressDialog("头像上传中...");
        File file = new File(path);
        if (!file.exists()) {
            hideProgressDialog();
            ToastFactory.showToast(getActivity(), "图片不存在！");
        } else {
            List<String> localPaths = new ArrayList<String>();
            localPaths.add(path);
            //oss上传
            aliUploader.uploadFiles(localPaths,
                    "Avatar/" + mUserManager.getDoctorIdNo() + "/",
                    "hkfs");
        }
    }

}

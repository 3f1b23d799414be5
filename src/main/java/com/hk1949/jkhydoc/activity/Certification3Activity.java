/*
 * Collects a doctor's self-introduction and one certificate photo, then submits them with the
 * CertificationBean received through the launching Intent. The photo goes through a chain of
 * activity results: uploadPaper opens a one-image picker, that result opens ClipImageActivity, and
 * the clipped file goes to uploadPic, which sends it through AliUploader. The upload listener
 * stores the returned public URL in filePath and swaps the empty layout for the preview. canNext
 * is rechecked after every text change, upload and delete, and it gates the commit button. A
 * confirmed commit posts the bean as JSON through commit_certification, whose onResult closes the
 * screen.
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.alioss.AliUploader;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.bean.CertificationBean;
import com.hk1949.jkhydoc.event.RefreshDoctor;
import com.hk1949.jkhydoc.factory.DialogFactory;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.mysign.data.model.DoctorBean;
import com.hk1949.jkhydoc.url.URL;
import com.hk1949.jkhydoc.utils.ActivityUtil;
import com.hk1949.jkhydoc.utils.ImageLoader;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.WRDialog;
import com.hk1949.request.JsonRequestProxy;
import com.galnerex.MultiImageSelectorActivity;
import com.third.clipimage.ClipImageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;

public class Certification3Activity extends BaseActivity {

    @BindView(R.id.ct_title)
    CommonTitle ctTitle;
    @BindView(R.id.iv_papers)
    ImageView ivPapers;
    @BindView(R.id.lay_papers)
    LinearLayout layPapers;
    @BindView(R.id.btn_commit_message)
    Button btnCommitMessage;
    @BindView(R.id.et_seft_introduction)
    EditText etSeftIntroduction;
    @BindView(R.id.layout_zhengjian_1)
    RelativeLayout layoutZhengjian1;
    @BindView(R.id.iv_zhengjian)
    ImageView ivZhengjian;
    @BindView(R.id.iv_delete_zhengjian)
    ImageView ivDeleteZhengjian;
    @BindView(R.id.layout_zhengjian_2)
    RelativeLayout layoutZhengjian2;

    /**
     * Public URL of the uploaded certificate photo. It is set by the upload listener, cleared by
     * the delete icon, and copied into the single qualification entry on commit.
     */
    String filePath;

    private CertificationBean certificationBean;

    /**
     * Posts the serialized CertificationBean. Its URL is built once in initRequest from the user's
     * token, so the token read at that moment is the one used.
     */
    JsonRequestProxy commit_certification;
    /**
     * Sends the picked image to storage and reports back through the listener set in initRequest.
     */
    private AliUploader aliUploader;

    /**
     * 选择的图片
     */
    private ArrayList<String> mSelectPath;

    /**
     * Request codes that tell the two steps of the photo chain apart in onActivityResult: 2 for
     * the picker and 3 for the clipper.
     */
    private final static int REQUEST_IMAGE = 2;
    private final static int REQUEST_CLIP_IMAGE = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification3);
        ButterKnife.bind(this);

        // The bean passed by the caller is filled in and posted as is, so any fields it already
        // holds are sent along with what this screen adds.
        certificationBean = (CertificationBean) getIntent().getSerializableExtra("certificationBean");

        // commit_certification and aliUploader are only created in initRequest, and both are first
        // used after user actions.
        initView();
        initValue();
        initEvent();
        initRequest();
    }

    @Override
    protected void initView() {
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
    protected void initValue() {

    }

    @Override
    protected void initEvent() {
        etSeftIntroduction.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluated on every edit, so the commit button tracks both the introduction
                // text and filePath.
                btnCommitMessage.setEnabled(canNext());
            }
        });
        ivDeleteZhengjian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing filePath and showing the empty layout again lets the user pick a new
                // photo. The button is rechecked because the photo half of canNext changed.
                filePath = "";
                layoutZhengjian2.setVisibility(View.GONE);
                layoutZhengjian1.setVisibility(View.VISIBLE);
                btnCommitMessage.setEnabled(canNext());
            }
        });
    }

    @Override
    protected void initRequest() {
        commit_certification = new JsonRequestProxy(URL.getDoctorCertification(mUserManager.getToken(getActivity())));
        commit_certification.setJsonResponseListener(new JsonRequestProxy.JsonResponseListener() {
            @Override
            public void onResponseLocal(String data) {

            }

            @Override
            public void onResponseError(String errorMsg) {
                // Errors only show a toast and do not finish the activity, so the user can submit
                // again.
                ToastFactory.showToast(getActivity(), errorMsg, "请求失败!");
            }

            @Override
            public void onResponseSuccess(String data) {

            }

            @Override
            public void onResult(String code) {
                // Only a "success" result updates the stored authentication status (and the Mine
                // header through RefreshDoctor). The server
                // message is shown and the screen closes whatever the result.
                if ("success".equals(mDataParser.getValue(code, "result", String.class))) {
                    // The data member is read as a string and parsed a second time into
                    // DoctorBean; only its authentication status is used here.
                    String data = mDataParser.getValue(code, "data", String.class);
                    DoctorBean doctor = mDataParser.parseObject(data, DoctorBean.class);
                    mUserManager.setAuthenticationStatus(doctor.getAuthenticationStatus());
                    EventBus.getDefault().post(new RefreshDoctor());
                }
                String resultMessage = mDataParser.getValue(code, "message", String.class);
                Toast.makeText(Certification3Activity.this, resultMessage, Toast.LENGTH_SHORT).show();

                DialogFactory.hideProgressDialog(getActivity());
                ActivityUtil.clearTemp();
                finish();
            }
        });

        aliUploader = new AliUploader(getActivity());
        aliUploader.setOnUploadListener(new AliUploader.OnUploadListener() {

            @Override
            public void onSuccess(Vector<String> objKeys) {
                // Each call uploads exactly one local path, so the first key is that photo. The
                // URL is signed for the same bucket name that uploadPic uses.
                filePath = aliUploader.getPublicSignUrl("hkfs", objKeys.get(0));
                Log.e("WR", filePath);
                hideProgressDialog();
                // updatePic and the toast are posted through runOnUiThread, so this listener does
                // not depend on running on the main thread.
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
     * Shows the uploaded image with options built from the camera drawable, swaps the empty layout
     * for the preview and rechecks the commit button, all on the UI thread.
     */
    private void updatePic(final String filePath) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageLoader.displayImage(filePath, ivZhengjian,
                        ImageLoader.getCommon(R.drawable.camera));
                btnCommitMessage.setEnabled(canNext());
                layoutZhengjian2.setVisibility(View.VISIBLE);
                layoutZhengjian1.setVisibility(View.GONE);
            }
        });
    }

    private void uploadPic(String path) {//path 本地路径
        Log.e("O_O", "uploadPic , path : " + path);
        File file = new File(path);
        // A missing file stops here with a toast, before the progress dialog appears, so there is
        // nothing to hide afterwards.
        if (!file.exists()) {
            ToastFactory.showToast(getActivity(), "图片不存在！");
            return;
        }
        // Either listener callback in initRequest hides this dialog again.
        showProgressDialog("上传证件照中...");

        // A one-path list, so objKeys in onSuccess holds a single key. The folder is per doctor:
        // an ID number of 123 gives "Certification/123/".
        List<String> localPaths = new ArrayList<String>();
        localPaths.add(path);
        //第二个参数表示文件再oss中所属的文件夹名
        aliUploader.uploadFiles(localPaths, "Certification/" + mUserManager.getDoctorIdNo() + "/", "hkfs");
    }

    @OnClick({R.id.lay_papers, R.id.btn_commit_message})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lay_papers:
                uploadPaper();
                break;
            case R.id.btn_commit_message:
                // Nothing is posted until the second button of this confirmation dialog is
                // pressed; the first button only dismisses it.
                final WRDialog dialog = DialogFactory.showNormalDialog(getActivity(), "提交审核", "请确保您的信息真实有效\n审核期间信息不能修改，敬请谅解");
                dialog.setChoiceOneButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setChoiceTwoListener("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String introduction = etSeftIntroduction.getText().toString();
                        // An empty introduction leaves the bean's existing value as it was instead
                        // of overwriting it.
                        if (!introduction.isEmpty()) {
                            certificationBean.setSelfIntroduction(introduction);
                        }
                        // The list is rebuilt on each confirm, so every submit sends exactly one
                        // qualification entry of type "1" carrying the current filePath.
                        CertificationBean.DoctorQualificationListBean doctorQualificationListBean
                                = new CertificationBean.DoctorQualificationListBean();
                        List<CertificationBean.DoctorQualificationListBean> doctorQualificationList
                                = new ArrayList<>();
                        doctorQualificationListBean.setFilePath(filePath);
                        doctorQualificationListBean.setQualificationType("1");
                        doctorQualificationListBean.setFilesName("证件");
                        doctorQualificationList.add(doctorQualificationListBean);

                        certificationBean.setDoctorQualificationList(doctorQualificationList);
                        Gson gson = new Gson();
                        try {
                            // The Gson output is parsed again to hand post a JSONObject. If that
                            // parsing throws, only the stack trace is printed, nothing is posted,
                            // and the dialog still closes.
                            JSONObject params = new JSONObject(gson.toJson(certificationBean));
                            commit_certification.post(params);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                });
                break;
        }
    }

    /**
     * True only when StringUtil.isNull rejects neither the introduction text nor filePath.
     */
    private boolean canNext() {
        return !StringUtil.isNull(etSeftIntroduction.getText().toString())
                && !StringUtil.isNull(filePath);
    }

    private void uploadPaper() {
        Intent intent = new Intent();

        // Allows one image, uses mode 0 and shows the camera option, all sent to the picker as
        // extras.
        int selectedMode = 0;
        int maxNum = 1;
        boolean showCamera = true;

        intent.setClass(getActivity(), MultiImageSelectorActivity.class);
        // 是否显示调用相册拍照
        intent.putExtra("show_camera", showCamera);
        // 最大可选择图片数量
        intent.putExtra("max_select_count", maxNum);
        // 选择模式
        intent.putExtra("select_count_mode", selectedMode);
        // 默认选择
        if (mSelectPath != null && mSelectPath.size() > 0) {
            // mSelectPath is only set from the picker's result, so this is skipped on the first
            // pick.
            intent.putExtra("default_list", mSelectPath);
        }
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results from either step are ignored, which leaves filePath and the layouts as
        // they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_IMAGE) {
                mSelectPath = data.getStringArrayListExtra("select_result");
                // Only the first selection is clipped; with max_select_count set to 1, it is the
                // single chosen image.
                if (mSelectPath != null && !mSelectPath.isEmpty()) {
                    String path = mSelectPath.get(0);
                    Intent intent = new Intent(getActivity(), ClipImageActivity.class);
                    intent.putExtra("path", path);
                    startActivityForResult(intent, REQUEST_CLIP_IMAGE);
                }
            } else if (requestCode == REQUEST_CLIP_IMAGE) {
                // The clipper's "crop_image" extra names the local file to upload, and uploadPic
                // checks that the file exists.
                String path = data.getStringExtra("crop_image");
                uploadPic(path);
            }
        }
    }

}

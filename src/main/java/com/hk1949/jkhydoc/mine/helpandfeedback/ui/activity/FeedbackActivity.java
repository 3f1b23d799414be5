/*
 * Screen where a doctor writes a feedback message, attaches up to nine pictures and submits it.
 * Pictures come from the camera or an album picker into a local path list shared with the grid
 * adapter. After each change, every listed picture is uploaded again, and the returned links
 * replace the feedback's picture list. Submit copies the text and the doctor id into the same
 * Feedback object and sends it through FeedbackRequester. A result dialog closes the screen. The
 * camera timestamp is saved in the instance state because the photo's path is rebuilt from it when
 * the result comes back.
 */
package com.hk1949.jkhydoc.mine.helpandfeedback.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.alioss.AliUploader;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.mysign.dialog.PublicUnOpenedDialog;
import com.hk1949.jkhydoc.localstorage.FileStorageConfig;
import com.hk1949.jkhydoc.mine.helpandfeedback.business.request.FeedbackRequester;
import com.hk1949.jkhydoc.mine.helpandfeedback.business.response.OnSaveFeedbackQuestionListener;
import com.hk1949.jkhydoc.mine.helpandfeedback.data.model.Feedback;
import com.hk1949.jkhydoc.mine.helpandfeedback.ui.adapter.FeedbackPicAdapter;
import com.hk1949.jkhydoc.utils.DateUtil;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.utils.PhoneCallUtil;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.OneColumnPickDialog;
import com.galnerex.MultiImageSelectorActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class FeedbackActivity extends BaseActivity {

    private CommonTitle commonTitle;

    private TextView tvUploadPic;//上传图片

    private Button btnCommit;//提交

    private EditText etFeedbackContent;//编写内容

    private GridView gvFeedbackPic;//图片网格适配

    private FeedbackPicAdapter mFeedbackPicAdapter;

    private FeedbackRequester feedbackRequester;

    private PublicUnOpenedDialog dialog;//对话框

    /**
     * Local file paths of the attached pictures. The adapter gets this same list at construction,
     * so each change here is followed by notifyDataSetChanged.
     */
    private List<String> picLists = new ArrayList<>();

    /**
     * Shown in the service dialog and used as the number to dial.
     */
    public static final String SERVICE_TELEPHONE = "400-000-0000";

    private AliUploader aliUploader;

    private OneColumnPickDialog<String> mPickImageTypeDialog;

    private List<String> mPickImageType;

    /**
     * The camera output path is derived from this value, so it must stay the same between starting
     * the camera and handling its result.
     */
    private long mTakePictureTime;  //拍照的时间

    /**
     * Limit on picLists: the upload button refuses at this count, and the album picker is allowed
     * only the remaining slots.
     */
    private static final int MAX_PIC_COUNT = 9;

    private static final int REQUEST_IMAGE = 2; // 相册选择
    private ArrayList<String> mSelectPath;  //选择的图片文件路径

    private static final int REQUEST_TAKE_PICTURE = 3; // 拍照

    /**
     * The one feedback object for this screen. Upload results set its pictures, and submit sets
     * its text and creator before sending.
     */
    private Feedback feedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the timestamp if the activity was recreated while the camera was open, so
        // REQUEST_TAKE_PICTURE still finds the file.
        if (savedInstanceState != null) {
            mTakePictureTime = savedInstanceState.getLong("take_picture_time", 0);
        }
        setContentView(R.layout.activity_feedback);
        // Order matters: initValue needs the views found here, and initEvent attaches listeners to
        // the dialog and adapter that initValue creates.
        initView();
        initValue();
        initEvent();
        initRequest();
    }

    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);

        tvUploadPic = (TextView)findViewById(R.id.tv_upload_pic);

        btnCommit = (Button)findViewById(R.id.btn_commit);

        etFeedbackContent = (EditText)findViewById(R.id.et_feedback_content);

        gvFeedbackPic = (GridView)findViewById(R.id.gv_feedback_pic);
    }

    @Override
    protected void initValue() {
        feedback = new Feedback();
        mFeedbackPicAdapter = new FeedbackPicAdapter(picLists, getActivity());
        gvFeedbackPic.setAdapter(mFeedbackPicAdapter);

        mPickImageTypeDialog = new OneColumnPickDialog<String>(this);
        mPickImageType = new ArrayList<String>();
        // The list order sets the indexes the pick listener expects: 0 is camera and 1 is album.
        mPickImageType.add("拍照");
        mPickImageType.add("相册");
        mPickImageTypeDialog.setData(mPickImageType);

        aliUploader = new AliUploader(getActivity());

        // Upload callbacks switch to the UI thread through runOnUiThread before changing the
        // dialog, the toast or the feedback.
        aliUploader.setOnUploadListener(new AliUploader.OnUploadListener() {
            @Override
            public void onSuccess(Vector<String> objKeys) {
                // Each uploaded object key becomes a public signed link in the "hkfs" bucket. The
                // whole list replaces the feedback's pictures, so it matches the full set that was
                // uploaded.
                final List<String> uploads = new ArrayList<>();
                for (String objectKey : objKeys) {
                    String uploadPic = aliUploader.getPublicSignUrl("hkfs", objectKey);
                    uploads.add(uploadPic);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        feedback.setFeedbackPics(uploads);
                    }
                });
            }

            @Override
            public void onFailed() {
                // On failure the feedback's picture links are left as they were, and they are
                // empty after a delete.
                hideProgressDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastFactory.showToast(getActivity(), "上传图片失败，请重试!");
                    }
                });
            }
        });

        // Starts disabled because the content field is empty.
        refreshBtn();
    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                serviceDialog();
            }
        });

        tvUploadPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 9 pictures already attached the picker is not shown and a limit toast
                // appears instead.
                if (picLists.size() < MAX_PIC_COUNT) {
                    mPickImageTypeDialog.show();
                } else {
                    Toast.makeText(getActivity(), "最多可以上传" + MAX_PIC_COUNT + "张图片", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Creator and text are copied at submit time, so edits made before the tap are
                // included.
                feedback.setCreatePersonId(mUserManager.getDoctorIdNo() + "");
                feedback.setFeedbackText(etFeedbackContent.getText().toString());

                // Checks the text again after copying it. An empty value shows a prompt and
                // nothing is sent.
                if(vertifyInfo()){
                    saveFeedbackQuestion();
                }
            }
        });

        mPickImageTypeDialog.setOnPickListener(new OneColumnPickDialog.OnPickListener() {
            @Override
            public void onPick(int postion) {
                if (postion == 0) {
                    chooseFromTakePicture();
                } else if (postion == 1) {
                    chooseFromAlbum();
                }
            }
        });

        mFeedbackPicAdapter.setPicSelectedListener(new FeedbackPicAdapter.PicSelectedListener() {
            @Override
            public void deletePic(int postion) {
                // Links are not tracked per picture, so a delete clears all uploaded links and
                // uploads the remaining paths again. For example, deleting index 1 of 3 pictures
                // uploads the other 2. With none left, the links stay empty.
                picLists.remove(postion);
                mFeedbackPicAdapter.notifyDataSetChanged();
                feedback.setFeedbackPics(new ArrayList<String>());
                if (!picLists.isEmpty()) uploadPic(picLists);
            }
        });

        etFeedbackContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the submit button enabled only while there is text.
                refreshBtn();
            }
        });
    }

    /**
     * Shared dialog field, also used by serviceDialog. Confirming closes both the dialog and this
     * screen.
     */
    private void commitFeedbackDialog(){
        dialog = new PublicUnOpenedDialog(getActivity(), R.style.dialog_warn);
        dialog.setTextViewTitle("反馈成功");
        dialog.setTextViewContent("感谢您的反馈，客服将在1-2个工作日内与您联系！请耐心等待");
        dialog.setButtonText2("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.hideButton();
        dialog.show();
    }

    /**
     * StringUtil.isNull decides emptiness, the same check vertifyInfo uses.
     */
    private void refreshBtn() {
        btnCommit.setEnabled(!StringUtil.isNull(etFeedbackContent.getText().toString()));
    }

    /**
     * 400客服电话
     */
    private void serviceDialog() {
        dialog = new PublicUnOpenedDialog(getActivity(), R.style.dialog_warn);
        dialog.setTextViewTitle("客服电话");
        dialog.setTextViewContent(SERVICE_TELEPHONE);
        dialog.setButtonText2("呼叫", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneCallUtil.dial(getActivity(), SERVICE_TELEPHONE);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void initRequest() {
        feedbackRequester = new FeedbackRequester();
    }

    /**
     * 提交问题反馈
     */
    private void saveFeedbackQuestion(){

        // The token is read from the user manager at send time. Success shows a toast, then the
        // confirmation dialog.
        feedbackRequester.saveFeedbackQuestion(feedback, mUserManager.getToken(getActivity()), new OnSaveFeedbackQuestionListener() {

            @Override
            public void onSaveFeedbackQuestionSuccess() {
                Toast.makeText(getActivity(), "提交问题反馈成功", Toast.LENGTH_SHORT).show();
                commitFeedbackDialog();
            }

            @Override
            public void onSaveFeedbackQuestionFail(Exception e) {

                // Uses the exception's message when it has one, otherwise a generic failure text.
                Toast.makeText(getActivity(), StringUtil.isNull(e.getMessage()) ? "提交问题反馈失败" : e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns true only when the feedback text passes the StringUtil.isNull check. Otherwise it
     * shows a prompt and returns false.
     */
    private boolean vertifyInfo(){
        if(StringUtil.isNull(feedback.getFeedbackText())){
            Toast.makeText(getActivity(), "请描述您遇到的问题", Toast.LENGTH_SHORT).show();
        }else{
            return true;
        }
        return false;
    }

    private void chooseFromAlbum() {
        //maxNum=max_select_count
        int maxNum = MAX_PIC_COUNT - picLists.size();
        boolean showCamera = true;
        int mode = 1;

        Intent intent = new Intent();
        intent.setClass(getActivity(), MultiImageSelectorActivity.class);

        intent.putExtra("show_camera", showCamera);
        intent.putExtra("max_select_count", maxNum);
        intent.putExtra("select_count_mode", mode);

        // The picked paths come back to onActivityResult under REQUEST_IMAGE in the
        // "select_result" extra.
        getActivity().startActivityForResult(intent, REQUEST_IMAGE);
    }

    private void chooseFromTakePicture() {

        // Saved before launch, so onActivityResult rebuilds the same path from it.
        mTakePictureTime = System.currentTimeMillis();

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT asks the camera app to write the full image to this file URI instead of
        // returning a thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + getTakePicturePath(mTakePictureTime)));
        Log.i("O_O", getTakePicturePath(mTakePictureTime));
        startActivityForResult(intent, REQUEST_TAKE_PICTURE);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.e("onActivityResult requestCode " + requestCode + " resultCode " + resultCode);

        // 处理图片返回
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == REQUEST_IMAGE){
                // 获取返回的图片列表
                mSelectPath = data.getStringArrayListExtra("select_result");
                // An empty or missing selection returns before touching the list or starting an
                // upload.
                if (mSelectPath == null || mSelectPath.isEmpty()) {
                    return;
                }

                picLists.addAll(mSelectPath);
                mFeedbackPicAdapter.notifyDataSetChanged();

                // Uploads all of picLists, not only the new paths, because a successful upload
                // replaces the whole link list.
                uploadPic(picLists);
            }

            if (requestCode == REQUEST_TAKE_PICTURE) {
                // Adds the path the camera was asked to write, rebuilt from the saved timestamp.
                picLists.add(getTakePicturePath(mTakePictureTime));
                mFeedbackPicAdapter.notifyDataSetChanged();
                uploadPic(picLists);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate.
        outState.putLong("take_picture_time", mTakePictureTime);
    }

    /**
     * Same timestamp gives the same path. The format has second precision, so two photos taken in
     * the same second get the same file name.
     */
    private String getTakePicturePath(long takePictureTime) {
        // Example name: PATH_TAKE_PICTURE + "/" + date + "_" + HH-mm-ss + ".jpg".
        return FileStorageConfig.PATH_TAKE_PICTURE + "/"
                + DateUtil.getFormatDate(takePictureTime, "yyyy-MM-dd_HH-mm-ss") + ".jpg";
    }

    private void uploadPic(List<String> picPaths) {
        // The dialog stays up until the links are set, so submit cannot send the feedback without
        // them. Copied so the uploader gets a list separate from picLists, which later deletes
        // change.
        showProgressDialog("正在上传图片...");
        ArrayList<String> paths = new ArrayList<String>();
        paths.addAll(picPaths);
        // Object keys go under "FILE/feedback/<doctor id>/" in the "hkfs" bucket.
        aliUploader.uploadFiles(paths, "FILE/feedback/" + mUserManager.getDoctorIdNo() + "/", "hkfs");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(feedbackRequester != null){
            // Cancels requests started through this requester once the screen is being destroyed.
            feedbackRequester.cancelAllRequest();
        }
    }
}

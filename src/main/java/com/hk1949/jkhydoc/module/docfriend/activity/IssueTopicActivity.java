/*
 * Lets the user collect up to ten topic pictures, from the camera or from an image selector, and
 * shows them in a grid. Tapping the grid cell just past the last picture opens a one-column
 * dialog. The index picked there decides between checking the camera permission and starting the
 * camera, or opening the selector activity. Both routes come back through onActivityResult, which
 * appends one file path to mPicPaths and refreshes the adapter. mPicPaths is the same list object
 * held by TopicPicAdapter, and deleting through the adapter's listener removes entries from it.
 */
package com.hk1949.jkhydoc.module.docfriend.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.adapter.TopicPicAdapter;
import com.hk1949.jkhydoc.alioss.AliUploader;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.localstorage.FileStorageConfig;
import com.hk1949.jkhydoc.model.Person;
import com.hk1949.jkhydoc.utils.DateUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.OneColumnPickDialog;
import com.galnerex.MultiImageSelectorActivity;

import java.util.ArrayList;
import java.util.List;

/** 发布话题 */
public class IssueTopicActivity extends BaseActivity {
    public static final String KEY_PERSON_INFO = "key_person_info";
    CommonTitle commonTitle;
    private TextView tvAddPic;
    private GridView mGridView;
    private Button btnIssue;
    private List<String> mPickImageType;
    private OneColumnPickDialog<String> mPickImageTypeDialog;
    /**
     * Capture start time in milliseconds. chooseFromTakePicture sets it and onActivityResult
     * rebuilds the same output path from it, so it must not change between the two calls.
     */
    private long mTakePictureTime;
    /**
     * Picked file paths in order. The same list object is passed to TopicPicAdapter, so every
     * change here must be followed by notifyDataSetChanged.
     */
    private ArrayList<String> mPicPaths = new ArrayList<>();
    /**
     * The two request codes tell onActivityResult which source a result came from.
     */
    private final static int REQUEST_IMAGE = 2;
    private final static int REQUEST_TAKE_PICTURE = 3;
    /**
     * Checked before the camera intent is started. If it is refused, only a toast is shown.
     */
    public final static String[] permissions = new String[]{Manifest.permission.CAMERA};

    private Person person;
    private AliUploader aliUploader;



    private TopicPicAdapter picAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue_topic);
        initView();
        initValue();
        initEvent();
        initRequest();
    }

    @Override
    protected void initView() {
        mGridView = findViewById(R.id.gv_topic_pic);
        commonTitle = findViewById(R.id.ct_title);
        tvAddPic = findViewById(R.id.tv_add_pic);
        btnIssue = findViewById(R.id.btn_issue);
    }

    @Override
    protected void initValue() {

        // Read from the KEY_PERSON_INFO extra. generatePicPaths later uses its id to build the
        // upload folder.
        person = (Person) getIntent().getSerializableExtra(KEY_PERSON_INFO);
        picAdapter = new TopicPicAdapter(getActivity(),mPicPaths);
        mGridView.setAdapter(picAdapter);

        // The order of the two labels fixes the pick index: 0 is the camera option and 1 is the
        // album option, which is what onPick expects.
        mPickImageTypeDialog = new OneColumnPickDialog<>(this);
        mPickImageType = new ArrayList<>();
        mPickImageType.add("拍照");
        mPickImageType.add("相册");
        mPickImageTypeDialog.setData(mPickImageType);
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

            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the position equal to the current path count opens the dialog, and only
                // while fewer than 10 paths are held. For example, with 3 paths a click at
                // position 3 opens it and clicks at 0 to 2 do nothing; at 9 paths one more can
                // still be added.
                if(i == mPicPaths.size() && mPicPaths.size() < 10){
                    mPickImageTypeDialog.show();

                }
            }
        });

        mPickImageTypeDialog.setOnPickListener(new OneColumnPickDialog.OnPickListener() {
            @Override
            public void onPick(int idx) {
                if (idx == 0) {
                    // The camera starts only after the permission check reports success.
                    checkPermissionForAndroidM(permissions, new PermissionCallBack() {
                        @Override
                        public void onSuccess() {
                            chooseFromTakePicture();
                        }

                        @Override
                        public void onFailed() {
                            ToastFactory.showToast(getActivity(), "打开相机失败，请您授权照相权限");
                        }
                    });
                } else if (idx == 1) {
                    chooseFromAlbum();
                }
            }
        });

        btnIssue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(IssueTopicActivity.this,"发布话题",Toast.LENGTH_SHORT).show();

            }
        });


        picAdapter.setOnPicEventListener(new TopicPicAdapter.OnPicEventListener() {
            @Override
            public void onDeletePic(int position) {
                // position is the adapter's index into mPicPaths. Removing it shifts every later
                // path down by one.
                mPicPaths.remove(position);
                picAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    protected void initRequest() {

    }


    private void chooseFromTakePicture() {
        // The same stored time is used both for EXTRA_OUTPUT and for the path added to mPicPaths
        // after the camera returns.
        mTakePictureTime = System.currentTimeMillis();
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + getTakePicturePath(mTakePictureTime)));
        Log.i("O_O", getTakePicturePath(mTakePictureTime));
        startActivityForResult(intent, REQUEST_TAKE_PICTURE);
    }

    private void chooseFromAlbum() {
        boolean showCamera = true;
        // Only one image is chosen per trip to the selector, so several pictures need several
        // trips.
        int maxNum = 1;
        int selectedMode = 0;
        Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", showCamera);
        intent.putExtra("max_select_count", maxNum);
        intent.putExtra("select_count_mode", selectedMode);
        // Already picked paths are sent as default_list only when there is at least one.
        if (mPicPaths != null && mPicPaths.size() > 0) {
            intent.putExtra("default_list", mPicPaths);
        }
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    /** 拍摄的照片的路径
     * @param takePictureTime 拍摄时间
     * */
    private String getTakePicturePath(long takePictureTime) {
        // The file name is the capture time formatted to the second, so two captures started
        // within the same second map to one file.
        return FileStorageConfig.PATH_TAKE_PICTURE + "/" + DateUtil.getFormatDate(takePictureTime,"yyyy-MM-dd_HH-mm-ss") + ".jpg";
    }

    private void generatePicPaths() {
        // When no picture is picked, nothing is uploaded and no progress dialog is shown.
        if (!mPicPaths.isEmpty()) {
            showProgressDialog("正在上传图片...");
            aliUploader.uploadFiles(mPicPaths, "FILE/HAFILES/"+ person.getPersonIdNo()+"/");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results add nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_IMAGE) {
                List<String> paths = data.getStringArrayListExtra("select_result");
                StringBuilder sb = new StringBuilder();
                if (paths != null && !paths.isEmpty()) {
                    // Only the first returned path is appended, matching the one-image limit.
                    // There is no check for a path that is already in the list.
                    String path = paths.get(0);
                    mPicPaths.add(path);
                    picAdapter.notifyDataSetChanged();

                }
            }
            if (requestCode == REQUEST_TAKE_PICTURE) {
                // No path is read from the camera result here. It is rebuilt from mTakePictureTime
                // so that it matches the EXTRA_OUTPUT given at launch.
                mPicPaths.add(getTakePicturePath(mTakePictureTime));
                picAdapter.notifyDataSetChanged();
            }
        }
    }


}

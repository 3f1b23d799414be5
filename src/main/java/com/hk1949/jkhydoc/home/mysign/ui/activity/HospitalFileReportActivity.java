/*
 * Shows one paper health-record report: the header takes the signed-in user's photo, name, sex and
 * age from mUserManager, and the title, hospital and date from the HealthRecordBean passed in the
 * intent. The report's file entries are split into two shared lists, pictures for a grid and
 * documents for a list, and the two inner adapters read those lists directly. Tapping a picture
 * opens PictureViewer on its URL. Tapping a document opens a cached local copy, or first downloads
 * it while a progress dialog is updated through mHandler. onCreate must bind views before
 * initValue, and initValue must create the adapters before dividePicsAndFile runs.
 */
package com.hk1949.jkhydoc.home.mysign.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.AppConfig;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.factory.DialogFactory;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.home.mysign.data.net.ArchivePhysicalUrl;
import com.hk1949.jkhydoc.home.order.loadingfollowup.data.model.HealthRecordBean;
import com.hk1949.jkhydoc.home.order.paperreport.view.PictureViewer;
import com.hk1949.jkhydoc.model.Person;
import com.hk1949.jkhydoc.utils.AgeUtil;
import com.hk1949.jkhydoc.utils.DownloadUtil;
import com.hk1949.jkhydoc.utils.ImageLoader;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.utils.OpenFileUtil;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.hk1949.jkhydoc.widget.MaterialLoadingProgressDialog;
import com.hk1949.jkhydoc.widget.MyGridView;
import com.hk1949.jkhydoc.widget.MyListView;

import java.io.File;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 查看纸质档案报告详情
 */
public class HospitalFileReportActivity extends BaseActivity {
    @BindView(R.id.ct_title)
    CommonTitle commonTitle;
    @BindView(R.id.ivHead)
    ImageView ivHead;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvPicCount)
    TextView tvPicCount;
    @BindView(R.id.tvHospitalName)
    TextView tvHospitalName;
    @BindView(R.id.tvDate)
    TextView tvDate;
    @BindView(R.id.ivGender)
    ImageView ivGender;
    @BindView(R.id.gridView)
    MyGridView gridView;
    @BindView(R.id.layPic)
    LinearLayout layPic;
    @BindView(R.id.tvFileCount)
    TextView tvFileCount;
    @BindView(R.id.layFile)
    LinearLayout layFile;
    @BindView(R.id.lvFiles)
    MyListView lvFiles;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.tv_age)
    TextView tvAge;
    /**
     * Report being shown, from the "bean" extra; initValue and dividePicsAndFile dereference it,
     * so the extra is required.
     */
    HealthRecordBean mEditBean;
    /**
     * Patient from the "personInfo" extra; only downloadFile uses it, to build the per-person
     * cache folder.
     */
    Person person;
    /**
     * Download progress dialog; it is set in onStart and nulled on finish or error, and it is
     * touched only inside mHandler posts.
     */
    MaterialLoadingProgressDialog mMaterialLoadingProgressDialog;

    /**
     * 图片文件列表
     */
    ArrayList<HealthRecordBean.FileInfoBean> pics = new ArrayList<>();
    /**
     * 其他文件列表
     */
    ArrayList<HealthRecordBean.FileInfoBean> files = new ArrayList<>();

    /**
     * Neither adapter holds data of its own; they read pics and files, so after a list changes its
     * adapter must be notified.
     */
    PicAdapter picAdapter;
    OtherFileLayAdatper fileAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEditBean = (HealthRecordBean) getIntent().getSerializableExtra("bean");
        person = (Person) getIntent().getSerializableExtra("personInfo");
        setContentView(R.layout.activity_hospital_file_report);
        // Fills every @BindView field; all later steps read those views, so this must follow
        // setContentView and precede initValue.
        ButterKnife.bind(this);
        initView();
        initValue();
        initEvent();
        // Runs last because it calls picAdapter.notifyDataSetChanged, and picAdapter is created
        // only in initValue.
        dividePicsAndFile();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initValue() {
        // The title falls back to "体检报告" when StringUtil.isNull reports the package name as empty.
        commonTitle.setTitle(StringUtil.isNull(mEditBean.getPhysicalPackage()) ? "体检报告" : mEditBean.getPhysicalPackage());
        ImageLoader.displayImage(mUserManager.getPicPath(), ivHead, ImageLoader.getCircle(R.drawable.default_touxiang));
        tvName.setText(StringUtil.isNull(mUserManager.getPersonName()) ? "" : mUserManager.getPersonName());
        //设置性别
        if (StringUtil.isNull(mUserManager.getSex())) {
            tvSex.setText("");
        } else {
            tvSex.setText(mUserManager.getSex());
        }
        // The stored birth date must be a decimal number string; otherwise parseLong throws
        // NumberFormatException and onCreate aborts.
        tvAge.setText(AgeUtil.getAge(Long.parseLong(mUserManager.getDateOfBirth())) + "岁");
        tvHospitalName.setText(mEditBean.getHospitalName());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        // physicalDateTime is read as epoch milliseconds for Date. Only the formatting is inside
        // the try, so a non-numeric value still throws here, while a format failure just leaves
        // tvDate unchanged.
        long date = Long.parseLong(mEditBean.physicalDateTime);
        try {
            tvDate.setText("日期:" + sdf.format(new Date(date)));
        } catch (Exception e) {
        }
        // getActivity() supplies the context each adapter uses to inflate its rows.
        picAdapter = new PicAdapter(getActivity());
        gridView.setAdapter(picAdapter);
        fileAdapter = new OtherFileLayAdatper(getActivity());
        lvFiles.setAdapter(fileAdapter);//设定适配器，显示列表
        lvFiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // The clicked position indexes files, the same list the adapter shows, so the
                // tapped row and the downloaded entry match.
                HealthRecordBean.FileInfoBean bean = fileAdapter.getItem(arg2);
                downloadFile(bean);//下载并打开文件
            }
        });
    }

    @Override
    protected void initEvent() {
        commonTitle.setOnTitleClickListener(defaultOnTitleClickListener);
    }

    @Override
    protected void initRequest() {

    }

    /**
     * 将用户添加的文件分类
     */
    private void dividePicsAndFile() {
        // Clearing first keeps a repeated call from listing an entry twice.
        pics.clear();
        files.clear();
        for (HealthRecordBean.FileInfoBean bean :
                mEditBean.getFileInfos()) {
            // Type 3 is a picture, and types 1, 2 and 4 are documents; an entry of any other type
            // lands in neither list and is not shown. For example, types 3, 1, 3, 7 give two
            // pictures and one document, and the type 7 entry is dropped.
            if (bean.getFileType() == 3) {//图片文件
                pics.add(bean);
            } else if(bean.getFileType() == 4 || bean.getFileType() == 1 || bean.getFileType() == 2){//其他文件
                files.add(bean);
            }
        }
        // An empty list hides both the section header and its content; with three pictures, for
        // example, the header reads "3张".
        if (pics.size() == 0) {//图片文件个数为0，隐藏图片区域
            gridView.setVisibility(View.GONE);
            layPic.setVisibility(View.GONE);
        } else {
            layPic.setVisibility(View.VISIBLE);
            tvPicCount.setText(pics.size() + "张");
        }
        if (files.size() == 0) {//其他文件个数为0，隐藏文件区域
            layFile.setVisibility(View.GONE);
            lvFiles.setVisibility(View.GONE);
        } else {
            // With two documents, for example, this reads "2份".
            tvFileCount.setText(files.size() + "份");
        }
        picAdapter.notifyDataSetChanged();
    }

    /**
     * 下载文件并打开文件
     */
    private void downloadFile(HealthRecordBean.FileInfoBean bean) {
        Logger.e("bean.getFileType() " + bean.getFileType());
        String POST_FIX;//文件后缀，根据文件类型确定
        //文件在本地存储的文件夹
        File pdfFolder = new File(AppConfig.getRootPath() + "/report/files/" + person.getPersonIdNo() + "/" + mEditBean.getVisitIdNo() + "/");
        Logger.e("文件夹 " + pdfFolder.getAbsolutePath());
        if (!pdfFolder.exists()) {
            pdfFolder.mkdirs();
        }
        // The download URL carries the user's token and the file id; it is built before the cache
        // check, even when the file is already local.
        final String url = ArchivePhysicalUrl.downloadPhysicalFile(mUserManager.getToken(getActivity()), String.valueOf(bean.getFileIdNo()));
        // The suffix follows the type code: 1 gives .pdf, 2 gives .doc, 3 gives .jpg and 4 gives
        // .xls.
        switch (bean.getFileType()) {
            case 1:
                POST_FIX = ".pdf";
                break;
            case 2:
                POST_FIX = ".doc";
                break;
            case 3:
                POST_FIX = ".jpg";
                break;
            case 4:
                POST_FIX = ".xls";
                break;
            default://其他文件格式
                // Otherwise the suffix is taken from the last dot of the file name and lowercased,
                // so "Scan.PNG" gives ".png". A name with no dot makes lastIndexOf return -1, and
                // substring then throws.
                POST_FIX = bean.getFileName().substring(bean.getFileName().lastIndexOf("."),
                        bean.getFileName().length()).toLowerCase();//截取文件名后缀
                break;
        }
        Logger.e("POST_FIX " + POST_FIX);
        // The local name is the file id plus the suffix, so id 57 of type 1 becomes 57.pdf in the
        // folder above, and a file present at that path counts as already downloaded.
        final String destFilePath = pdfFolder.getAbsolutePath() + "/" + bean.getFileIdNo() + POST_FIX;
        Logger.e("目标路径 " + destFilePath);
        final File destFile = new File(destFilePath);
        if (destFile.exists()) {//已下载
            // OpenFileUtil builds the intent that opens the local file.
            startActivity(OpenFileUtil.openFile(destFilePath));
        } else {//未下载
            // Every callback does its UI work through mHandler posts.
            DownloadUtil.download(url, destFilePath, true, new DownloadUtil.DownloadCallBack() {
                @Override
                public void onUpdateProgress(final int progress) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Progress is shown only while the dialog exists and is showing, so 42
                            // becomes "42 %". Updates that arrive before onStart's post or after
                            // the finish are dropped.
                            if (mMaterialLoadingProgressDialog != null && mMaterialLoadingProgressDialog.isShowing()) {
                                mMaterialLoadingProgressDialog.setProgressDialogJint(progress + " %");
                            }
                        }
                    });
                }

                @Override
                public void onStart() {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A dialog left over from an earlier download is dismissed first, so
                            // only one is ever referenced.
                            if (mMaterialLoadingProgressDialog != null && mMaterialLoadingProgressDialog.isShowing()) {
                                mMaterialLoadingProgressDialog.dismiss();
                                mMaterialLoadingProgressDialog = null;
                            }
                            // 显示下载进度对话框
                            mMaterialLoadingProgressDialog = DialogFactory.createDialog(
                                    getActivity(), "Material");
                            // The dialog is not cancelable, so the user cannot dismiss it while
                            // the download runs.
                            mMaterialLoadingProgressDialog.setCancelable(false);
                            mMaterialLoadingProgressDialog.show();
                        }
                    });
                }

                @Override
                public void onFinished() {
                    Logger.e("已下载到 " + destFilePath);
                    final File pdfFile = new File(destFilePath);
                    // Success is judged by the file being present at destFilePath, not by the
                    // callback alone; if it is missing, the user is told the file does not exist.
                    if (pdfFile.exists()) {//文件下载成功
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mMaterialLoadingProgressDialog != null && mMaterialLoadingProgressDialog.isShowing()) {
                                    mMaterialLoadingProgressDialog.dismiss();
                                }
                                // The reference is cleared even when the dialog is not showing, so
                                // later progress posts find no dialog.
                                mMaterialLoadingProgressDialog = null;
                                startActivity(OpenFileUtil.openFile(destFilePath));
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mMaterialLoadingProgressDialog != null && mMaterialLoadingProgressDialog.isShowing()) {
                                    mMaterialLoadingProgressDialog.dismiss();
                                }
                                mMaterialLoadingProgressDialog = null;
                                ToastFactory.showToast(getActivity(), "文件不存在");
                            }
                        });
                    }
                }

                @Override
                public void onError(final Exception e) {
                    Logger.e("下载失败 ");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mMaterialLoadingProgressDialog != null && mMaterialLoadingProgressDialog.isShowing()) {
                                mMaterialLoadingProgressDialog.dismiss();
                            }
                            mMaterialLoadingProgressDialog = null;
                            // An unknown host is reported as a network problem; every other error
                            // gets the generic download-failure toast.
                            if (e instanceof UnknownHostException) {
                                ToastFactory.showToast(getActivity(), "网络异常,请稍后重试");
                            } else {
                                ToastFactory.showToast(getActivity(), "下载失败,请稍后重试");
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 其他文件列表适配器
     */
    public class OtherFileLayAdatper extends BaseAdapter {

        private Context context;
        private LayoutInflater mInflater;

        public OtherFileLayAdatper(Context context) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The row count is the current size of files, so it changes only when
            // dividePicsAndFile refills that list.
            return files.size();
        }

        @Override
        public HealthRecordBean.FileInfoBean getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0; the click handler works by position, not by id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            ViewHolder mHolder;
            // A new row is inflated and its holder stored as the tag only when no view is
            // recycled; a recycled view reuses the holder in its tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.report_otherfile_item, null);
                mHolder = new ViewHolder(convertView);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            // Shows the renamed file name and an icon chosen by type code, with a generic icon for
            // any code outside 1 to 4.
            mHolder.tvName.setText(getItem(position).getFileRename());
            switch (getItem(position).getFileType()) {
                case 1://pdf文档
                    mHolder.imageview.setImageResource(R.drawable.icon_pdf);
                    break;
                case 2://doc文档
                    mHolder.imageview.setImageResource(R.drawable.icon_doc);
                    break;
                case 3://图片文件
                    mHolder.imageview.setImageResource(R.drawable.icon_jpg);
                    break;
                case 4://xls表格
                    mHolder.imageview.setImageResource(R.drawable.icon_xls);
                    break;
                default://未定义类型
                    mHolder.imageview.setImageResource(R.drawable.icon_file);
                    break;
            }
            return convertView;
        }

        /**
         * Row holder whose fields ButterKnife fills from the row view in the constructor.
         */
        class ViewHolder {
            @BindView(R.id.imageview)
            ImageView imageview;
            @BindView(R.id.tv_name)
            TextView tvName;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    public class PicAdapter extends BaseAdapter {

        public Context context;
        public LayoutInflater inflater;

        public PicAdapter(Context context) {
            super();
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The cell count follows pics; the grid is refreshed by the notifyDataSetChanged call
            // at the end of dividePicsAndFile.
            return pics.size();
        }

        @Override
        public HealthRecordBean.FileInfoBean getItem(int position) {
            return pics.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final HealthRecordBean.FileInfoBean bean = getItem(position);
            ViewHolder hodler = null;
            // A recycled view is reused only when it carries a holder tag; otherwise a new cell is
            // inflated and tagged.
            if (convertView != null && convertView.getTag() != null) {
                hodler = (ViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.upload_file_item, null);
                hodler = new ViewHolder(convertView);
                convertView.setTag(hodler);
            }
            final String urlPath = bean.getFileURL();
            // Loads the picture from its URL, using display options built from a default report
            // image.
            ImageLoader.displayImage(urlPath, hodler.ivPic, ImageLoader.getCommon(R.drawable.default_baogao_tupian));
            // The listener is set again on every bind, so a recycled cell opens its current
            // picture's URL, which is passed to PictureViewer as the "url" extra.
            hodler.ivPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), PictureViewer.class);
                    intent.putExtra("url", urlPath);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Picture cell holder; ButterKnife fills both image views in the constructor.
         */
        class ViewHolder {
            @BindView(R.id.iv_pic)
            ImageView ivPic;
            @BindView(R.id.iv_delete)
            ImageView ivDelete;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
}

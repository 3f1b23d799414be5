/*
 * Shows the doctor's card, with name, title, department and hospital, avatar, and a QR code
 * generated from the doctor id, and lets the user save or share it as an image. Both actions go
 * through shareQRCode. After a 100 ms delay it captures layoutCode to a cached file through an Rx
 * Observable that runs on the main thread. It then either reports the saved location or opens a
 * share board with four platforms. Picking a platform shares the file with umShareListener as the
 * callback, and that listener deletes the file after a successful share.
 */
package com.hk1949.jkhydoc.mine.doctorbasicinfo.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.mine.doctorbasicinfo.ui.QRCodeComment;
import com.hk1949.jkhydoc.utils.ImageLoader;
import com.hk1949.jkhydoc.utils.Logger;
import com.hk1949.jkhydoc.utils.ScreenShotUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 我的二维码
 */
public class QRCodeActivity extends BaseActivity {

    private CommonTitle commonTitle;
    private ImageView ivMyIcon;
    private ImageView ivTwoDimensionalCode;
    private FrameLayout layoutCode;
    private TextView tvName;
    private TextView tvZhiCheng;
    private TextView tvKeShiYiYuan;
    private Button btnSavePic;
    private Button btnShare;
    /**
     * Action codes passed to shareQRCode: TYPE_SHARE opens the share board, and TYPE_SAVE_PIC only
     * reports where the capture was written.
     */
    private static final int TYPE_SHARE = 1;
    private static final int TYPE_SAVE_PIC = 2;
    /**
     * Replaced inside onNext each time a share starts. The platform-click handler reads this field
     * only when the user picks a platform, so it gets the listener built for the current image
     * path.
     */
    private UMShareListener umShareListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);

        initView();
        initValue();
        initEvent();
        initRequest();
    }

    @Override
    protected void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.ct_title);
        ivMyIcon = (ImageView) findViewById(R.id.iv_my_icon);
        ivTwoDimensionalCode = (ImageView) findViewById(R.id.iv_two_dimensional_code);
        layoutCode = (FrameLayout) findViewById(R.id.layout_code);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvZhiCheng = (TextView) findViewById(R.id.tv_zhicheng);
        tvKeShiYiYuan = (TextView) findViewById(R.id.tv_keshi_add_yiyuan);
        btnSavePic = (Button) findViewById(R.id.btn_save_pic);
        btnShare = (Button) findViewById(R.id.btn_share);
    }

    @Override
    protected void initValue() {

        tvName.setText(mUserManager.getPersonName());
        tvZhiCheng.setText(mUserManager.getTechnicalTitle());
        tvKeShiYiYuan.setText(mUserManager.getDeptName() + "丨" + mUserManager.getHospitalName());

        // A status of 1 hides the department and hospital line. INVISIBLE keeps its space, so the
        // card's layout does not shift.
        if (mUserManager.getAuthenticationStatus().intValue() == 1) {
            tvKeShiYiYuan.setVisibility(View.INVISIBLE);
        } else {
            tvKeShiYiYuan.setVisibility(View.VISIBLE);
        }


        ImageLoader.displayImage(
                mUserManager.getPicPath(),
                ivMyIcon,
                ImageLoader.getCommon(R.drawable.default_wode_touxiang));

        try {
            // The code image is generated from the doctor id. A ZXing WriterException is only
            // printed, which leaves this ImageView with no code.
            ivTwoDimensionalCode.setImageBitmap(QRCodeComment.generateTwoDimensionCode(getActivity(), mUserManager.getDoctorIdNo()));
        } catch (WriterException e) {
            e.printStackTrace();
        }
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
                // The right title button and btnShare lead to the same share flow.
                shareQRCode(TYPE_SHARE);
            }
        });

        btnSavePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareQRCode(TYPE_SAVE_PIC);
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareQRCode(TYPE_SHARE);
            }
        });
    }

    /**
     * Created as a field initializer on the UI thread, so it is bound to the main looper and the
     * delayed capture runs on the UI thread.
     */
    public Handler mHandler = new Handler();

    @Override
    protected void initRequest() {

    }

    /**
     * 分享和保存图片
     */
    private void shareQRCode(final int type) {

        // The capture runs 100 ms after the click, after any layout and drawing messages already
        // queued on the main looper.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                //截取二维码区域并缓存为本地图片
                Observable<String> observable = Observable.create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        // The current millisecond time in the name gives each capture its own
                        // file, for example "<millis>_viewshot".
                        String localPath = ScreenShotUtil.getCachedViewShotPath(layoutCode, System.currentTimeMillis() + "_viewshot");
                        subscriber.onNext(localPath);
                        subscriber.onCompleted();
                    }
                })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .unsubscribeOn(AndroidSchedulers.mainThread());
                // Subscribe, observe and unsubscribe all use the main thread, because capturing a
                // view draws it and drawing must happen on the UI thread.
                observable.subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                        hideProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgressDialog();
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(final String imagePath) {
                        hideProgressDialog();
                        // Asks layoutCode to lay itself out again once the capture has been taken.
                        layoutCode.requestLayout();

                        Logger.e("已生成图片，路径:" + imagePath);
                        // A null path means the capture failed, so both save and share stop here
                        // after a toast.
                        if (imagePath == null) {
                            Toast.makeText(QRCodeActivity.this, "二维码图片生成失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (type == TYPE_SAVE_PIC) {
                            // Save needs no further work, because the capture has already written
                            // the file.
                            Toast.makeText(QRCodeActivity.this, "二维码已保存至：jkhydoc/viewshot/", Toast.LENGTH_LONG).show();
                        }

                        if (type == TYPE_SHARE) {
                            //自定义面板
                            new ShareAction(getActivity()).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                                    SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE).setShareboardclickCallback(new ShareBoardlistener() {
                                // Runs when the user picks a platform on the board, and shares the
                                // captured file to that platform only.
                                @Override
                                public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                                    File file = new File(imagePath);
                                    UMImage umImage = new UMImage(getActivity(), file);
                                    // QUALITY selects the library's quality-based compression when
                                    // the image is prepared for sharing.
                                    umImage.compressStyle = UMImage.CompressStyle.QUALITY;
                                    new ShareAction(getActivity())
                                            .withMedia(umImage)
                                            .setCallback(umShareListener)
                                            .setPlatform(share_media).
                                            share();
                                }
                            }).setCallback(umShareListener).open();

                            umShareListener = new UMShareListener() {
                                @Override
                                public void onStart(SHARE_MEDIA platform) {

                                }

                                @Override
                                public void onResult(SHARE_MEDIA platform) {
                                    Logger.e("plat", "platform" + platform);
                                    Toast.makeText(getActivity(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
                                    // The file is deleted only after a successful share; after an
                                    // error or a cancel it stays on disk.
                                    File file = new File(imagePath);
                                    if (file.exists()) {
                                        file.delete();
                                        Logger.e("分享完成，本地图片:" + imagePath + "已删除");
                                    }
                                }

                                @Override
                                public void onError(SHARE_MEDIA platform, Throwable t) {
                                    Toast.makeText(getActivity(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
                                    if (t != null) {
                                        Logger.e("throw", "throw:" + t.getMessage());
                                    }
                                }

                                @Override
                                public void onCancel(SHARE_MEDIA platform) {
                                    Toast.makeText(getActivity(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
                                }
                            };
                        }
                    }
                });
            }
        }, 100);
    }

}

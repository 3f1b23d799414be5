package com.hk1949.jkhydoc.home.order.paperreport.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.utils.ImageLoader;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 全屏查看一张图片（intent 参数 "url"），可缩放，轻点关闭。
 */
public class PictureViewer extends BaseActivity {
    public static final String KEY_URL = "url";

    private String url;
    private ZoomImageView ivPicture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_viewer);
        if (getAndVerifyLaunchParams()) {
            initView();
            initValue();
            initEvent();
        } else {
            Toast.makeText(getActivity(), "传递参数不合法", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected boolean getAndVerifyLaunchParams() {
        url = getIntent().getStringExtra(KEY_URL);
        return !TextUtils.isEmpty(url);
    }

    @Override
    protected void initView() {
        ivPicture = (ZoomImageView) findViewById(R.id.iv_picture);
    }

    @Override
    protected void initValue() {
        ImageLoader.displayImage(url, ivPicture, ImageLoader.getCommon(R.drawable.default_baogao_tupian));
    }

    @Override
    protected void initEvent() {
        ivPicture.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                finish();
            }
        });
    }

    @Override
    protected void initRequest() {

    }
}

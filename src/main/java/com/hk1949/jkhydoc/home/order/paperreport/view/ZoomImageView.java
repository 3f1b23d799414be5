package com.hk1949.jkhydoc.home.order.paperreport.view;

import android.content.Context;
import android.util.AttributeSet;

import uk.co.senab.photoview.PhotoView;

/**
 * 可缩放的图片：双指缩放、双击放大、放大后拖动查看。
 */
public class ZoomImageView extends PhotoView {

    public ZoomImageView(Context context) {
        super(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

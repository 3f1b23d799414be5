/*
 * A single-column picker dialog that shows a list on a wheel and, when the confirm button is
 * pressed, reports the selected index to a listener. The constructors inflate the layout and then
 * run setup in a fixed order: find the views, attach an adapter if data was given, wire the
 * buttons, and size the window. setData can later swap in a new adapter. A Displayer, if set,
 * replaces each row's text by index, because the private adapter checks it every time a row's text
 * is requested. Cancel only closes the dialog.
 */
package com.hk1949.jkhydoc.home.order.loadingfollowup.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.byl.datepicker.wheelview.WheelView;
import com.byl.datepicker.wheelview.adapter.ArrayWheelAdapter;
import com.hk1949.jkhydoc.R;

import java.util.List;

/**
 * 单栏选择器---仅开放确定，取消按钮的监听
 */
public class OneColumnPickDialog<T> extends Dialog {

    private Context mContext;

    private WheelView mWvDatas;
    private Button mBtnSure;
    private Button mBtnCancel;

    private List<T> mDatas;
    private ArrayWheelAdapter mAdapter;

    private OnPickListener mOnPickListener;
    private Displayer mDisplayer;


    public OneColumnPickDialog(Context context) {
        // With no data, the wheel has no adapter until setData is called.
        this(context, (List) null);
    }

    public OneColumnPickDialog(Context context, List<T> datas) {
        this(context, R.style.dialog_warn, datas);
    }

    public OneColumnPickDialog(Context context, int themeResId,List<T> datas) {
        super(context, themeResId);
        mContext = context;
        this.mDatas = datas;
        // The layout must be set before init, because initView looks up the wheel and buttons by
        // id in it.
        setContentView(R.layout.dialog_one_column_pick);
        init();
    }

    private void init() {
        initView();
        initValue();
        initEvent();
        resizeWindow();
    }

    private void resizeWindow() {
        WindowManager mWindowManager = getWindow().getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // For example, a display 1080 pixels wide gives a dialog (int)(1080 * 0.8) = 864 pixels
        // wide; the cast drops any fraction.
        lp.width = (int) (dm.widthPixels * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
    }

    private void initView() {
        mWvDatas = (WheelView) findViewById(R.id.wv_data);

        mBtnSure = (Button) findViewById(R.id.btn_sure);
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);

        //去除阴影
        mWvDatas.setDrawShadows(false);
    }

    private void initValue() {
        if (mDatas != null) {
            // The items are copied into an array for the adapter, so later changes to the list
            // only show after setData is called again.
            mAdapter = new ObjectArrayWheelAdapter(mContext, mDatas.toArray());
            mWvDatas.setViewAdapter(mAdapter);
        }
    }

    private void initEvent() {
        mBtnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs, and the listener gets only the
                // wheel's position, which the caller maps back to its own list.
                cancel();
                if (mOnPickListener != null) {
                    mOnPickListener.onPick(mWvDatas.getCurrentItem());
                }
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    /**
     * A null list is ignored and the previous data stays. The window is sized again after the
     * content changes.
     */
    public void setData(List<T> datas) {
        if (datas != null) {
            this.mDatas = datas;
            mAdapter = new ObjectArrayWheelAdapter(mContext, mDatas.toArray());
            mWvDatas.setViewAdapter(mAdapter);
            resizeWindow();
        }
    }

    public void setOnPickListener(OnPickListener onPickListener) {
        this.mOnPickListener = onPickListener;
    }

    /**
     * The Displayer is looked up on each row render, so it can be set after the adapter already
     * exists.
     */
    public void setDisplayer(Displayer displayer){
        this.mDisplayer = displayer;
    }


    private class ObjectArrayWheelAdapter extends ArrayWheelAdapter {

        public ObjectArrayWheelAdapter(Context context,Object[] items){
            super(context,items);
        }

        @Override
        public CharSequence getItemText(int index) {
            return mDisplayer != null ? mDisplayer.display(index) : super.getItemText(index);
        }
    }

    public interface OnPickListener {
        void onPick(int position);
    }

    public interface Displayer {
        CharSequence display(int index);
    }


}

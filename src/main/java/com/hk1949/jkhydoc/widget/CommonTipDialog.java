/*
 * Shows a confirmation dialog with a title and two buttons, built entirely in the constructor from
 * a fixed layout. It is sized to 80% of the screen width with a height that wraps its content.
 * Each button first cancels the dialog and then, if a listener was set, calls onSure or onCancel.
 * The setters only change the title and button texts or hide the cancel button, so they can be
 * called any time after construction.
 */
package com.hk1949.jkhydoc.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.StringRes;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;

/**
 * 通用的提示Dialog
 */

public class CommonTipDialog extends Dialog {

    private LayoutInflater mInflater;
    private Button mBtnSure;
    private Button mBtnCancel;
    private TextView mTvTitle;

    private OnTipDialogListener mOnTipDialogListener;

    public CommonTipDialog(Context context) {
        // Uses the dialog_warn style when no theme is given.
        this(context, R.style.dialog_warn);
    }

    public CommonTipDialog(Context context, int theme) {
        super(context, theme);
        mInflater = LayoutInflater.from(context);

        LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.dialog_common_tip, null);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mBtnSure = (Button) view.findViewById(R.id.btn_sure);
        mBtnCancel = (Button) view.findViewById(R.id.btn_cancel);
        setContentView(view, new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        //设置宽高
        Window dialogWindow = getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        DisplayMetrics d = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(d);  //获取屏幕分辨率参数
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值

        // On a 1080 px wide screen this gives 864 px, while the height follows the layout content.
        p.width = (int) (d.widthPixels * 0.8);    //宽度设置为屏幕的0.8
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;   //高度设置为自适应
        getWindow().setAttributes(p);
        initEvent();
    }

    private void initEvent() {
        mBtnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() runs before the listener, so the dialog is already closing when onSure
                // or onCancel is called. cancel() also fires any OnCancelListener set on the
                // dialog.
                cancel();
                if (mOnTipDialogListener != null) {
                    mOnTipDialogListener.onSure();
                }
            }
        });

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                if (mOnTipDialogListener != null) {
                    mOnTipDialogListener.onCancel();
                }
            }
        });
    }

    /**
     * Writes into the layout's title view. This overload takes a String, so a non-String
     * CharSequence still reaches Dialog's own setTitle.
     */
    public void setTitle(String titleStr) {
        mTvTitle.setText(titleStr);
    }

    /**
     * Overrides the window-title call so that a string resource goes into the layout's own title
     * view instead.
     */
    @Override
    public void setTitle(@StringRes int resId) {
        mTvTitle.setText(resId);
    }


    /**
     * Same effect as setmBtnSureText.
     */
    public void setPositiveButton(String sureText) {
        mBtnSure.setText(sureText);
    }

    public void setmBtnSureText(String str) {//设置确定按钮显示内容
        mBtnSure.setText(str);
    }

    public void setmBtnCancelText(String str) {//设置取消按钮显示内容
        mBtnCancel.setText(str);
    }

    public void setOnTipDialogListener(OnTipDialogListener onTipDialogListener) {
        this.mOnTipDialogListener = onTipDialogListener;
    }

    public interface OnTipDialogListener {
        void onSure();

        void onCancel();
    }

    /**
     * Hides the cancel button with GONE. Nothing here makes it visible again.
     */
    public void cancelBtnVisible() {
        if (mBtnCancel.getVisibility() == View.VISIBLE) {
            mBtnCancel.setVisibility(View.GONE);
        }
    }

}

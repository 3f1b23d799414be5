/*
 * Builds a two-button message dialog with a title and a content text from one layout, and sizes
 * its window to 80% of the screen width. By default both buttons only dismiss the dialog. The
 * setChoice methods can replace a button's text and listener, and a replacement listener takes
 * over completely, so it must call dismiss itself if the dialog should close. The String title
 * setter hides the title and pads the content instead when StringUtil.isNull reports the text as
 * missing.
 */
package com.hk1949.jkhydoc.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.utils.StringUtil;

public class WRDialog extends Dialog {
    /**
     * Padding in pixels, converted once in the constructor from 15dp and 25dp.
     */
    private int dp15, dp25;

    private LayoutInflater mInflater;
    private TextView tx_title;
    private TextView tx_content;
    private TextView btn_choice1;
    private TextView btn_choice2;

    // 获取内容TextView
    public TextView getContentTextView() {
        return tx_content;
    }

    @Override
    public void dismiss() {
        // Calls through only while the dialog is showing, so a second dismiss does nothing.
        if (this != null && isShowing()) {
            super.dismiss();
        }
    }

    /**
     * 获取左边的按钮
     */
    public TextView getBtn_choice1() {
        return btn_choice1;
    }

    /**
     * 获取右边的按钮
     */
    public TextView getBtn_choice2() {
        return btn_choice2;
    }

    public WRDialog(Context context) {
        // Uses the dialog_warn theme by default.
        this(context, R.style.dialog_warn);
    }

    public WRDialog(Context context, int theme) {
        super(context, theme);
        dp15 = dip2px(context, 15);
        dp25 = dip2px(context, 25);

        mInflater = LayoutInflater.from(context);
        LinearLayout view = (LinearLayout) mInflater.inflate(
                R.layout.dialog_wr, null);
        tx_title = (TextView) view.findViewById(R.id.tx_title);
        tx_content = (TextView) view.findViewById(R.id.tx_content);
        btn_choice1 = (TextView) view.findViewById(R.id.btn_choice1);
        btn_choice2 = (TextView) view.findViewById(R.id.btn_choice2);

        setContentView(view, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT));

        // 获取对话框所在的窗体
        Window dialogWindow = this.getWindow();
        // 获得窗体的WindowManager
        WindowManager windowManager = dialogWindow.getWindowManager();
        // 创建一个显示metrics 对象
        DisplayMetrics dm = new DisplayMetrics();
        // 获取屏幕信息（宽高）
        windowManager.getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // For example, a 1080px-wide screen gives a dialog 864px wide, and the cast drops any
        // fraction.
        lp.width = (int) (dm.widthPixels * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        init();
    }

    /**
     * Shared default listener for both buttons, installed by init.
     */
    private View.OnClickListener dissmiss = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            if (isShowing()) {
                dismiss();
            }
        }
    };

    private void init() {
        // These defaults stay in place until a setter is given a non-null listener for that
        // button.
        btn_choice1.setOnClickListener(dissmiss);
        btn_choice2.setOnClickListener(dissmiss);
    }

    /**
     * 设置标题
     */
    public void setTextViewTitle(int content) {
        // Takes a string resource id and, unlike the String overload, never hides the title.
        tx_title.setText(content);
    }

    /**
     * 设置标题
     */
    public void setTextViewTitle(String content) {
        if (StringUtil.isNull(content)) {
            tx_title.setVisibility(View.GONE);
            // With no title, the content gets 15dp padding on the sides and 25dp on the top and
            // bottom.
            tx_content.setPadding(dp15, dp25, dp15, dp25);
        } else {
            tx_title.setVisibility(View.VISIBLE);
            tx_title.setText(content);
        }
    }

    /**
     * 设置对话框的内容 输入内容ID 位于String中
     */
    public void setTextViewContent(int content) {
        // Takes a string resource id.
        tx_content.setText(content);
    }

    /**
     * 设置对话框的内容
     */
    public void setTextViewContent(String content) {
        tx_content.setText(content);
    }

    /**
     * 设置左侧按钮的文字和回掉事件
     */
    public void setChoiceOneButton(int title, View.OnClickListener listener) {
        // -1 keeps the current text, and any other value is used as a string resource id.
        if (title != -1) {
            btn_choice1.setText(title);
        }
        // A null listener keeps the current one, which is the dismissing listener unless it was
        // replaced.
        if (listener != null) {
            btn_choice1.setOnClickListener(listener);
        }
    }

    /**
     * 设置右侧按钮的文字和回掉事件
     */
    public void setChoiceTwoListener(int title, View.OnClickListener listener) {
        if (title != -1) {
            btn_choice2.setText(title);
        }
        if (listener != null) {
            btn_choice2.setOnClickListener(listener);
        }
    }

    /**
     * 设置右侧按钮的文字和回掉事件
     */
    public void setChoiceTwoListener(String title, View.OnClickListener listener) {
        // null keeps the current text, but an empty string is still applied.
        if (title != null) {
            btn_choice2.setText(title);
        }
        if (listener != null) {
            btn_choice2.setOnClickListener(listener);
        }
    }

    /**
     * 设置左侧侧按钮的文字和回掉事件
     */
    public void setChoiceOneButton(String title, View.OnClickListener listener) {
        if (title != null) {
            btn_choice1.setText(title);
        }
        if (listener != null) {
            btn_choice1.setOnClickListener(listener);
        }
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 15dp at density 1.5 gives 22.5
        // + 0.5 = 23.
        return (int) (dpValue * scale + 0.5f);
    }

}

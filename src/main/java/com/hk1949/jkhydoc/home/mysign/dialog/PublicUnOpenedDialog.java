/*
 * A confirm/cancel dialog whose title, content text and button labels the caller sets after
 * construction. The constructor inflates the layout, binds the views, and makes the cancel button
 * dismiss the dialog. It also sizes the window to 80% of the screen width, with the height fitting
 * the content. The confirm button does nothing until setButtonText2 gives it a listener.
 * hideButton removes the cancel button and the divider, leaving a single-button form.
 */
package com.hk1949.jkhydoc.home.mysign.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;

/**
 * @desc 通用dialog.
 */
public class PublicUnOpenedDialog extends Dialog {

    private TextView tvDialogTitle;
    private TextView tvContent;
    private Button btnConfirm;
    private Button btnCancel;
    private Context mContext;
    private View viewSplit;

    public PublicUnOpenedDialog(Context context) {
        // Passing theme 0 lets Dialog fall back to the context's default dialog theme.
        this(context, 0);
    }

    public PublicUnOpenedDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        // The layout must be set before initView, because findViewById only searches the inflated
        // content and would otherwise return null.
        setContentView(R.layout.dialog_unopened_service);
        initView();
        initEvent();
        initWindow();
    }

    private void initView() {
        tvDialogTitle = (TextView) findViewById(R.id.tv_dialog_title);
        tvContent = (TextView) findViewById(R.id.tv_dialog_content);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        viewSplit = findViewById(R.id.view_split);
    }

    private void initWindow() {
        WindowManager m = getWindow().getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(dm); // 屏幕宽度
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;//高度自适应
        // The width is a fraction of the screen, e.g. 1080 px wide gives 864 px; the cast drops
        // any fractional part.
        p.width = (int) (dm.widthPixels * 0.8);
        getWindow().setAttributes(p);
    }

    public void setTextViewTitle(String title) {
        tvDialogTitle.setText(title);
    }

    public void setTextViewContent(String content) {
        tvContent.setText(content);
    }

    public void setTextContentColor(int color) {
        tvContent.setTextColor(color);
    }

    /**
     * Replaces any earlier confirm listener. Nothing here dismisses the dialog on confirm, so the
     * given listener must call dismiss if it should close.
     */
    public void setButtonText2(String value, View.OnClickListener onClickListeners) {
        btnConfirm.setText(value);
        btnConfirm.setOnClickListener(onClickListeners);
    }

    public void setCenter() {
        tvContent.setGravity(Gravity.CENTER);
    }

    public void setButtonText1(String value) {
        btnCancel.setText(value);
    }

    private void initEvent() {

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 隐藏取消
     */
    public void hideButton() {
        // GONE also frees the layout space, so the confirm button can take the row.
        btnCancel.setVisibility(View.GONE);
        viewSplit.setVisibility(View.GONE);
    }
}

/*
 * Shows a modal dialog with a title, one text field and confirm and cancel buttons, sized to 80%
 * of the screen width. The constructors inflate the layout, fill in the title, hint and starting
 * text, and resize the window, so the dialog is complete before show is called. Cancel only
 * dismisses. Confirm dismisses and then hands the field's text to the CallBack, if one is set. The
 * four-argument constructor applies the dialog_warn style.
 */
package com.hk1949.jkhydoc.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;

public class InputNumberDialog extends Dialog {
    private Button btn_yes;
    private EditText etText;
    private Button btn_no;
    private TextView tvTitle;
    private LayoutInflater mInflater;

    /**
     * Shared cancel handler; the isShowing check keeps it from acting on a dialog that is already
     * hidden.
     */
    private View.OnClickListener dissmiss = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            if (InputNumberDialog.this.isShowing()) {
                InputNumberDialog.this.dismiss();
            }
        }
    };

    @Override
    public void dismiss() {
        // Calls the framework dismiss only while the dialog is showing, so a second call does
        // nothing.
        if (this != null && this.isShowing()) {
            super.dismiss();
        }
    }

    public InputNumberDialog(Context context, int theme, String defText,
                             String hintText, String title) {

        super(context, theme);

        mInflater = LayoutInflater.from(context);
        LinearLayout view = (LinearLayout) mInflater.inflate(
                R.layout.dialog_input_number, null);

        this.setContentView(view, new WindowManager.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        initViews(view);
        tvTitle.setText(title);
        etText.setHint(hintText);
        etText.setText(defText);
        // Puts the cursor after the prefilled text; defText must not be null, because its length
        // is read here.
        etText.setSelection(defText.length());

        // 对话框宽度为屏幕宽度的80%
        WindowManager windowManager = this.getWindow().getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams p = this.getWindow().getAttributes();
        // Example: a display 1080 pixels wide gives a dialog 864 pixels wide; the cast drops any
        // fraction.
        p.width = (int) (dm.widthPixels * 0.8);
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(p);
    }

    private void initViews(LinearLayout view) {
        btn_no = (Button) view.findViewById(R.id.btn_no);
        btn_yes = (Button) view.findViewById(R.id.btn_yes);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        etText = (EditText) view.findViewById(R.id.etText);
        btn_no.setOnClickListener(dissmiss);
        btn_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses first, then passes the field's current text, even when it is empty, to
                // the callback.
                InputNumberDialog.this.dismiss();
                if (mCallBack != null) {
                    mCallBack.getText(etText.getText().toString());
                }
            }
        });
    }

    public InputNumberDialog(Context context, String defText, String hintText,
                             String title) {
        this(context, R.style.dialog_warn, defText, hintText, title);
    }

    CallBack mCallBack;

    public void setCallBack(CallBack cb) {
        mCallBack = cb;
    }

    /**
     * Receives the raw string; any numeric parsing is up to the implementer.
     */
    public interface CallBack {
        void getText(String text);
    }
}

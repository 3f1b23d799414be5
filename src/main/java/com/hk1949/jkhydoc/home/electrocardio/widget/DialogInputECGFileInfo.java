/*
 * Dialog that asks for an ECG file name and an optional note, and reports the user's choice
 * through a CallBack. The constructor inflates the layout, sizes the window to 80% of the screen
 * width and wires the two buttons in init(). The caller registers the CallBack with setCallBack
 * and decides whether to close the dialog, since neither button dismisses it here.
 */
package com.hk1949.jkhydoc.home.electrocardio.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.factory.ToastFactory;
import com.hk1949.jkhydoc.utils.KeyBoardUtil;
import com.hk1949.jkhydoc.utils.StringUtil;

public class DialogInputECGFileInfo extends Dialog {

    private LayoutInflater mInflater;

    private Button btnYes;
    private Button btnNo;
    private EditText etName;
    private EditText etNote;

    /**
     * Set through setCallBack. It may stay null, and then the buttons only hide the keyboard.
     */
    CallBack mCallBack;

    private View.OnClickListener dissmiss = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isShowing()) {
                dismiss();
            }
        }
    };

    /**
     * Only forwards to the framework while the dialog is showing, so a call on a hidden dialog
     * does nothing.
     */
    @Override
    public void dismiss() {
        if (this != null && isShowing())
            super.dismiss();
    }

    public DialogInputECGFileInfo(Context context) {
        this(context, R.style.dialog_warn);
    }

    public DialogInputECGFileInfo(Context context, int theme) {
        super(context, theme);
        mInflater = LayoutInflater.from(context);
        LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.dialog_input_ecg_fileinfo, null);

        btnYes = (Button) view.findViewById(R.id.btnYes);
        btnNo = (Button) view.findViewById(R.id.btnNo);
        etName = (EditText) view.findViewById(R.id.etName);
        etNote = (EditText) view.findViewById(R.id.etNote);

        setContentView(view, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));

        WindowManager windowManager = getWindow().getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // For example, a 1080-pixel-wide screen gives an 864-pixel dialog; the cast drops any
        // fraction.
        layoutParams.width = (int) (dm.widthPixels * 0.8);// 设置Dialog的宽为屏幕宽度的80%
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The attributes must be written back for the new width to take effect.
        getWindow().setAttributes(layoutParams);
        init();
    }

    private void init() {
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When StringUtil.isNull rejects the name, a toast is shown, the callback is not
                // called and the keyboard stays open.
                if (StringUtil.isNull(etName.getText().toString())) {
                    ToastFactory.showToast(getContext(), "文件名不能为空");
                } else {
                    if (mCallBack != null) {
                        // Both texts are passed as typed, with no trimming, and the note may be
                        // empty.
                        mCallBack.yes(etName.getText().toString(), etNote.getText().toString());
                    }
                    KeyBoardUtil.hideKeyBoard(etName);
                    KeyBoardUtil.hideKeyBoard(etNote);
                }
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null) {
                    mCallBack.no();
                }
                KeyBoardUtil.hideKeyBoard(etName);
                KeyBoardUtil.hideKeyBoard(etNote);
            }
        });
    }

    public void setCallBack(CallBack cb) {
        mCallBack = cb;
    }

    public interface CallBack {
        void yes(String fileName, String note);

        void no();
    }
}

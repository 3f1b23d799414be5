/*
 * Builds a modal text dialog, sized to 80% of the screen width, in one of two modes. In the
 * editing constructors, the dialog shows a title, a hint and prefilled text with cancel and
 * confirm buttons, and confirm dismisses the dialog and then passes the entered text to the
 * CallBack. In the read-only constructor, the dialog shows fixed text in a disabled field, hides
 * the confirm button and both divider lines, and leaves only the cancel button, which dismisses.
 * Both modes use initViews to inflate and wire the views, then initWindows to size the window.
 */
package com.hk1949.jkhydoc.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.utils.Logger;

public class InputTextDialog extends Dialog {
    private Button btn_yes;
    private EditText etText;
    private Button btn_no;
    private TextView tvTitle;
    private LayoutInflater mInflater;
    private Context mContext;
    private View viewVerLine;
    private View viewHorLine;

    private View.OnClickListener dissmiss = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            if (InputTextDialog.this.isShowing()) {
                InputTextDialog.this.dismiss();
            }
        }
    };

    @Override
    public void dismiss() {
        if (this != null && this.isShowing()) {
            super.dismiss();
        }
    }

    /**
     * defText must not be null, since its length sets the cursor position; title and hint are
     * applied only after initViews has found the views.
     */
    public InputTextDialog(Context context, int theme, String defText,
                           String hintText, String title) {

        super(context, theme);

        mContext = context;
        initViews();
        tvTitle.setText(title);
        etText.setHint(hintText);
        etText.setText(defText);
        etText.setSelection(defText.length());
        initWindows();
    }

    /**
     * 只读展示模式：文本不可编辑，只保留一个按钮
     */
    public InputTextDialog(Context context, int theme, String showInfo) {

        super(context, theme);

        mContext = context;
        initViews();
        Logger.e("gjj 111", " showInfo 111==" + showInfo);
        // Disabling the field stops editing but still shows the text.
        etText.setEnabled(false);
        etText.setText(showInfo);
        Logger.e("gjj 222", " showInfo 222==" + etText.getText().toString());

        // With confirm and both divider lines gone, the cancel button is centred as the only
        // control.
        btn_no.setGravity(Gravity.CENTER);
        viewHorLine.setVisibility(View.GONE);
        viewVerLine.setVisibility(View.GONE);
        btn_yes.setVisibility(View.GONE);

        initWindows();
    }

    /**
     * Both constructors call this before they touch any view, because it assigns every view
     * reference they use; mContext must already be set.
     */
    private void initViews() {
        mInflater = LayoutInflater.from(mContext);
        LinearLayout view = (LinearLayout) mInflater.inflate(
                R.layout.dialog_input_text, null);
        this.setContentView(view, new WindowManager.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        btn_no = (Button) view.findViewById(R.id.btn_no);
        btn_yes = (Button) view.findViewById(R.id.btn_yes);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        etText = (EditText) view.findViewById(R.id.etText);
        viewHorLine = view.findViewById(R.id.view_hor_line);
        viewVerLine = view.findViewById(R.id.view_ver_line);
        // In both modes, cancel goes through the shared dismiss handler.
        btn_no.setOnClickListener(dissmiss);
        btn_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses, then reads the field, so the callback gets the final text, which may
                // be empty.
                InputTextDialog.this.dismiss();
                if (mCallBack != null) {
                    mCallBack.getText(etText.getText().toString());
                }
            }
        });
    }

    public InputTextDialog(Context context, String defText, String hintText,
                           String title) {
        this(context, R.style.dialog_warn, defText, hintText, title);
    }

    /**
     * Only centres the title text and changes nothing else; it can be called at any time after
     * construction.
     */
    public void showCenter() {
        tvTitle.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    // 对话框宽度为屏幕宽度的80%
    private void initWindows() {

        WindowManager windowManager = this.getWindow().getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams p = this.getWindow().getAttributes();
        // Example: a display 720 pixels wide gives a dialog 576 pixels wide; the height wraps the
        // content.
        p.width = (int) (dm.widthPixels * 0.8);
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(p);
    }

    CallBack mCallBack;

    public void setCallBack(CallBack cb) {
        mCallBack = cb;
    }

    public interface CallBack {
        public void getText(String text);
    }
}

/*
 * Shows a version-update prompt as a dialog whose window takes 80% of the screen width and 60% of
 * its height. The constructor inflates the layout, keeps its views and wires both choice buttons
 * to a shared listener that dismisses the dialog. Callers then set the message, the button texts
 * and the click handlers, can add their own content view, and can switch between the two-button
 * row, a bottom strip and a single cancel button.
 */
package com.hk1949.jkhydoc.version;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.factory.DrawableFactory;
import com.hk1949.jkhydoc.utils.DensityUtil;

public class VersionHintDialog extends Dialog {

    private LayoutInflater mInflater;
    private TextView tx_content;
    private Button btn_choice1;
    private View v_bottom;
    private Button btn_choice2;
    private View lay_single_cancel;
    private View lay_buttons;
    private LinearLayout mCustomizedView;

    private Button singleButton;

    public TextView getContentTextView() {
        return tx_content;
    }

    @Override
    public void dismiss() {
        if (this != null && this.isShowing()) {
            super.dismiss();
        }
    }

    public Button getBtn_choice1() {
        return btn_choice1;
    }

    public Button getBtn_choice2() {
        return btn_choice2;
    }

    public void setSingleButtonText(String content) {
        singleButton.setText(content);
    }

    public VersionHintDialog(Context context, int theme) {
        super(context, theme);
        mInflater = LayoutInflater.from(context);
        // The view is inflated without a parent, and setContentView then gives it full width and
        // wrapped height before the window itself is resized.
        RelativeLayout view = (RelativeLayout) mInflater.inflate(
                R.layout.dialog_version_hint, null);
        tx_content = (TextView) view.findViewById(R.id.tx_content);
        btn_choice1 = (Button) view.findViewById(R.id.btn_choice1);
        btn_choice2 = (Button) view.findViewById(R.id.btn_choice2);


        lay_buttons = view.findViewById(R.id.lay_buttons);

        v_bottom = view.findViewById(R.id.v_bottom);

        lay_single_cancel = view.findViewById(R.id.lay_single_cancel);

        mCustomizedView = (LinearLayout) view.findViewById(R.id.customized_view);

        singleButton = (Button) view.findViewById(R.id.btn_single_cancel);

        setContentView(view, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));

        WindowManager wm = getWindow().getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = (int) (dm.widthPixels * 0.8); // 宽度为屏幕的80%
        // On a 1080 by 1920 screen this gives an 864 by 1152 pixel window.
        p.height = (int) (dm.heightPixels * 0.6);
        getWindow().setAttributes(p);
        init();
    }

    public VersionHintDialog(Context context) {
        this(context, R.style.dialog_warn);
    }

    /**
     * Both buttons dismiss the dialog until a setter installs another listener; the new listener
     * replaces the dismiss, so it has to close the dialog itself if needed.
     */
    private void init() {
        btn_choice1.setOnClickListener(dissmiss);
        btn_choice2.setOnClickListener(dissmiss);
    }

    /**
     * 设置文本框的提示语
     */
    public void setTextViewContent(int resoureId) {
        tx_content.setText(resoureId);
    }

    public void setTextViewContent(String content) {
        tx_content.setText(content);
    }

    /**
     * 设置按钮文字及相应的响应事件
     */
    public void setChoiceOneButton(int resoureId, View.OnClickListener onClickListener) {
        if (resoureId != -1) {
            btn_choice1.setText(resoureId);
        }
        if (onClickListener != null)
            btn_choice1.setOnClickListener(onClickListener);
    }

    public void setChoiceTwoListener(int resoureId, View.OnClickListener onClickListener) {
        if (resoureId != -1) {
            btn_choice2.setText(resoureId);
        }
        if (onClickListener != null)
            btn_choice2.setOnClickListener(onClickListener);
    }

    /**
     * A null text or null listener leaves the existing value in place, as with the resource-id
     * version.
     */
    public void setChoiceTwoListener(String text, View.OnClickListener onClickListener) {
        if (text != null) {
            btn_choice2.setText(text);
        }
        if (onClickListener != null)
            btn_choice2.setOnClickListener(onClickListener);
    }

    public void setChoiceOneButton(String resoureId, View.OnClickListener onClickListener) {
        if (resoureId != null) {
            btn_choice1.setText(resoureId);
        }
        if (onClickListener != null)
            btn_choice1.setOnClickListener(onClickListener);
    }

    public void setCustomizedViewHeight(int height) {
        ViewGroup.LayoutParams param = mCustomizedView.getLayoutParams();
        param.height = height;
        mCustomizedView.setLayoutParams(param);
    }

    /**
     * Each call appends another child, so calling it twice stacks two views in the container.
     */
    public void setCustomizedView(View view) {
        mCustomizedView.setVisibility(View.VISIBLE);
        mCustomizedView.addView(view);
    }

    public View getCustomizedView() {
        return mCustomizedView;
    }

    /**
     * Replaces the button row with a white strip of gradient drawable so the dialog still has a
     * bottom edge; the two 5dp values are passed through DensityUtil as pixels.
     */
    public void hideButtons() {
        lay_buttons.setVisibility(View.GONE);
        v_bottom.setVisibility(View.VISIBLE);
        v_bottom.setBackgroundDrawable(DrawableFactory.makeNoStrokeGradientDrawable(Color.WHITE, 0, 0, DensityUtil.fromDpToPx(5), DensityUtil.fromDpToPx(5)));
    }

    /**
     * Hides the bottom strip that hideButtons shows; no click listener is set on the single button
     * here.
     */
    public void showSingleCancelBtn() {
        lay_single_cancel.setVisibility(View.VISIBLE);
        v_bottom.setVisibility(View.GONE);
    }

    /**
     * Shared by both choice buttons; the isShowing check avoids dismissing a dialog that is
     * already closed.
     */
    private View.OnClickListener dissmiss = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (VersionHintDialog.this.isShowing()) {
                VersionHintDialog.this.dismiss();
            }
        }
    };

}

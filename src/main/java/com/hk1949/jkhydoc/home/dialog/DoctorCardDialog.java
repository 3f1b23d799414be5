/*
 * Shows a doctor card dialog that inflates dialog_doctor_card, finds its icon, hint text, main
 * button, close image and divider, and sizes its window to 80% of the screen width with a
 * wrap-content height. The setters write to views that are found only by the two-argument
 * constructor, which is the only path that inflates the layout.
 */
package com.hk1949.jkhydoc.home.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;

public class DoctorCardDialog extends Dialog {
    private ImageView ivIcon;
    private TextView tvHint;
    private Button btnMain;
    private ImageView ivCloseCard;
    private View viewSplit;
    private Context mContext;

    public DoctorCardDialog(Context context) {
        super(context);
    }

    /**
     * The layout is inflated before initView so that findViewById can resolve the child views. The
     * window is sized after that.
     */
    public DoctorCardDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        setContentView(R.layout.dialog_doctor_card);
        initView();
        initWindow();
    }

    private void initView() {
        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        tvHint = (TextView) findViewById(R.id.tv_hint);
        btnMain = (Button) findViewById(R.id.btn_main);
        ivCloseCard = (ImageView) findViewById(R.id.iv_close_card);
        viewSplit = findViewById(R.id.view_split);
    }

    /**
     * Width comes from the default display's metrics. For example, a screen 1080 pixels wide gives
     * a dialog width of (int)(1080*0.8) = 864 pixels.
     */
    private void initWindow() {
        WindowManager windowManager = getWindow().getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.width = (int) (dm.widthPixels*0.8);
        getWindow().setAttributes(p);     //设置生效
    }

    public void setTextViewHint(String title){
        tvHint.setText(title);
    }


    /**
     * Sets the label and the click listener together. The new listener replaces any earlier one,
     * and nothing here dismisses the dialog, so the listener must do that if it is needed.
     */
    public void setMainBtn(String text, View.OnClickListener listener){
        btnMain.setText(text);
        btnMain.setOnClickListener(listener);
    }

    /**
     * Only attaches the listener. Closing the card is left entirely to it.
     */
    public void setCloseCardListener(View.OnClickListener listener){
        ivCloseCard.setOnClickListener(listener);
    }
}

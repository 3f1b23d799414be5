/*
 * Shows a dialog, 90% of the screen wide, with one wheel picker filled either from a string array
 * or from a map whose keys are the position strings "0", "1", and so on. The constructor that was
 * called decides the source: each one sets only its own field, and initView uses the map adapter
 * when map is non-null and the array adapter otherwise. On confirm the dialog dismisses itself and
 * passes the listener the selected position, which the caller resolves against its own data.
 * Cancel only dismisses.
 */
package com.hk1949.jkhydoc.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.byl.datepicker.wheelview.WheelView;
import com.byl.datepicker.wheelview.adapter.AbstractWheelTextAdapter;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.utils.Logger;

import java.util.HashMap;

public class ChooseSingleDialog extends Dialog {
    private Context mContext;
    private LayoutInflater inflater;
    private Button btn_no, btn_yes;
    private WheelView wheelview1;
    private OnDataChangedListener mOnDataChangedListener;
    private String[] values;
    private HashMap<String, String> map;

    /**
     * map stays null here, so initView takes the array branch.
     */
    public ChooseSingleDialog(Context context, int theme, String[] values) {
        super(context, theme);
        this.values = values;
        this.mContext = context;
        initView();
    }

    /**
     * values stays null here, so initView takes the map branch; the map is read by key on every
     * row lookup.
     */
    public ChooseSingleDialog(Context context, int theme, HashMap<String, String> values) {
        super(context, theme);
        this.map = values;
        this.mContext = context;
        initView();
    }


    private void initView() {
        inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_choose_single, null);
        this.setContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT));

        // 获取当前对话框的窗体
        Window dialogWindow = this.getWindow();
        // 获取屏幕的宽、高
        WindowManager wm = dialogWindow.getWindowManager();
        // Width example: a 1080 px screen makes the dialog (int) (1080 * 0.9) = 972 px wide.
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        // 获取对话框当前的参数
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();
        // 宽度设置为屏幕的0.9
        p.width = (int) (dm.widthPixels * 0.9);
        getWindow().setAttributes(p);

        btn_no = (Button) view.findViewById(R.id.btn_no);
        btn_yes = (Button) view.findViewById(R.id.btn_yes);
        btn_no.setOnClickListener(new MyListeners());
        btn_yes.setOnClickListener(new MyListeners());
        // Only one of map and values is set by each constructor, and this check picks the adapter
        // that reads that field.
        if (map != null) {
            initWheel2(view);
        } else {
            initWheel(view);
        }
    }

    private void initWheel(View view) {
        wheelview1 = (WheelView) view.findViewById(R.id.wheelview1);
        wheelview1.setViewAdapter(new WheelViewAdapter1(mContext));
    }
    private void initWheel2(View view) {
        wheelview1 = (WheelView) view.findViewById(R.id.wheelview1);
        wheelview1.setViewAdapter(new WheelViewAdapter2(mContext));
    }

    public void setOnDataChangedListener(OnDataChangedListener l) {
        mOnDataChangedListener = l;
    }

    public interface OnDataChangedListener {
        void onDataChanged(int num);
    }

    private class WheelViewAdapter1 extends AbstractWheelTextAdapter {
        protected WheelViewAdapter1(Context context) {
            super(context);
            this.setTextSize(17);
            this.setTextColor(Color.parseColor("#333333"));
        }

        @Override
        public int getItemsCount() {
            return values.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return values[index];
        }
    }

    /**
     * Treats the map as a list keyed by position strings; a map of size 3 must hold the keys "0",
     * "1" and "2" to fill every row.
     */
    private class WheelViewAdapter2 extends AbstractWheelTextAdapter {
        protected WheelViewAdapter2(Context context) {
            super(context);
            this.setTextSize(17);
            this.setTextColor(Color.parseColor("#333333"));
        }

        @Override
        public int getItemsCount() {
            // The count comes from map.size(), while the rows are fetched by position key, so a
            // key outside 0 to size - 1 is never shown.
            return map.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            Logger.e("gjj dialog", " map get index value "+map.get(String.valueOf(index)));
            // A missing key makes HashMap.get return null, so that row has no text.
            return map.get(String.valueOf(index));
        }
    }


    private final class MyListeners implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btn_no:
                if (ChooseSingleDialog.this.isShowing()) {
                    ChooseSingleDialog.this.dismiss();
                }
                break;

            case R.id.btn_yes:
                if (ChooseSingleDialog.this.isShowing()) {
                    ChooseSingleDialog.this.dismiss();
                }

                // The reported position is the wheel index; with the map source, index i
                // corresponds to key String.valueOf(i).
                if (mOnDataChangedListener != null) {
                    mOnDataChangedListener.onDataChanged(wheelview1
                            .getCurrentItem());
                }
                break;

            default:
                break;
            }

        }

    }

}

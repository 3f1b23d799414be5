/*
 * A Dialog that, when built with a theme, shows a progress layout with a settable hint and skips
 * dismissal while its Activity is finishing.
 */
package com.hk1949.jkhydoc.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.hk1949.jkhydoc.R;

public class BaseLoadingProgressDialog extends Dialog {
    private TextView tx_progress_hint;
    Activity mParentActivity;

    public BaseLoadingProgressDialog(Context context) {
        super(context);
    }

    public BaseLoadingProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Only this constructor inflates the layout and sets both fields; the context must be an
     * Activity, or the cast throws ClassCastException.
     */
    public BaseLoadingProgressDialog(Context context, int theme) {
        super(context, theme);
        mParentActivity = (Activity) context;
        setContentView(R.layout.dialog_progress_layout);
        tx_progress_hint = (TextView) findViewById(R.id.tx_progress_hint);
    }

    /**
     * Requires the theme constructor; with the others tx_progress_hint is null.
     */
    public void setProgressDialogJint(String st) {
        tx_progress_hint.setText(st);
    }

    /**
     * Skips dismissal while the activity is finishing. With the other constructors mParentActivity
     * stays null, so this always dismisses.
     */
    @Override
    public void dismiss() {
        if (mParentActivity == null || !mParentActivity.isFinishing()) {
            super.dismiss();
        }
    }
}

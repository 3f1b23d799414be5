/*
 * Builds a dialog in code with a six-digit numeric password field and a forget-password link, and
 * reports through a FragmentListener that the caller sets. The dialog dismisses itself before it
 * calls the listener. If no listener is set, the input is simply dropped. Completion is detected
 * in afterTextChanged once the length reaches six, the same cap that the input filter enforces.
 */
package com.hk1949.jkhydoc.mine.money.ui.keyword;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提现密码输入框：输满 6 位数字即把密码交给 surePassword 并关闭；"忘记密码？"交给 forgetPassword。
 */
public class PassWordFragment extends DialogFragment {
    /**
     * Both the input cap and the completion check use this constant, so changing it changes both
     * together.
     */
    private static final int PASSWORD_LENGTH = 6;

    /**
     * Set after construction and not saved in the arguments, so a fragment that the system
     * recreates has none and calls nothing.
     */
    private FragmentListener mFragmentListener;

    public static PassWordFragment newInstace() {
        return new PassWordFragment();
    }

    public void setFragmentListener(FragmentListener fragmentListener) {
        mFragmentListener = fragmentListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Converts 16 dp to pixels; on a density of 2.0 this gives 32 px.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad, pad, pad);

        final EditText etPassword = new EditText(getActivity());
        // The number class with the password variation masks the digits and asks for a numeric
        // keyboard.
        etPassword.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The LengthFilter stops typing past six characters, so the length can reach the
        // completion length but never exceed it.
        etPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        etPassword.setGravity(Gravity.CENTER);
        etPassword.setHint("6位数字密码");
        content.addView(etPassword);

        TextView tvForget = new TextView(getActivity());
        tvForget.setText("忘记密码？");
        tvForget.setTextColor(Color.parseColor("#2C8EF5"));
        tvForget.setGravity(Gravity.RIGHT);
        tvForget.setPadding(0, pad / 2, 0, 0);
        content.addView(tvForget);

        tvForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mFragmentListener != null) {
                    mFragmentListener.forgetPassword();
                }
            }
        });
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The check is for equality, not for at least six: because of the filter, six is
                // the only length that completes.
                if (s.length() == PASSWORD_LENGTH) {
                    dismiss();
                    if (mFragmentListener != null) {
                        mFragmentListener.surePassword(s.toString());
                    }
                }
            }
        });

        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("请输入提现密码")
                .setView(content)
                .create();
        // Keeps the soft keyboard open when the dialog shows, since the field is the dialog's only
        // input.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        return dialog;
    }

    public interface FragmentListener {
        void forgetPassword();

        void surePassword(String password);
    }
}

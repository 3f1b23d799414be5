/*
 * Shows short toasts through the application context, so a toast holds no reference to an
 * activity. A null context or an empty message shows nothing.
 */
package com.hk1949.jkhydoc.factory;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastFactory {

    public static void showToast(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 消息为空时显示 defaultMsg
     */
    public static void showToast(Context context, String msg, String defaultMsg) {
        // If both msg and defaultMsg are empty, the one-message overload shows nothing.
        showToast(context, TextUtils.isEmpty(msg) ? defaultMsg : msg);
    }
}

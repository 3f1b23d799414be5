package com.hk1949.jkhydoc.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.hk1949.jkhydoc.factory.ToastFactory;

public class ClipUtil {

    public static void copy(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
        ToastFactory.showToast(context, "已复制");
    }
}

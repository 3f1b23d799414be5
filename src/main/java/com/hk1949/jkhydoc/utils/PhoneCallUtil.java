package com.hk1949.jkhydoc.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PhoneCallUtil {

    /**
     * 打开拨号界面，号码已填好，由用户确认拨出
     */
    public static void dial(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

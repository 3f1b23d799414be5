// Stand-in for the Umeng social share SDK: the per-process share API; it holds nothing to release.
package com.umeng.socialize;

import android.content.Context;

public class UMShareAPI {
    private static UMShareAPI sInstance;

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    public void release() {
    }
}

package com.hk1949.jkhydoc.base;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.hk1949.baselib.dataparse.DataParser;
import com.hk1949.baselib.dataparse.DataParserFactory;
import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.user.UserManager;
import com.hk1949.jkhydoc.utils.DialogUtil;
import com.hk1949.jkhydoc.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面基类。子类在自己的 onCreate 中 setContentView 后调用 initView/initValue/initEvent/initRequest
 */
public abstract class BaseActivity extends FragmentActivity {
    private static final int REQUEST_PERMISSION_M = 0x1949;

    protected UserManager mUserManager = UserManager.getInstance();
    protected DataParser mDataParser = DataParserFactory.getDataParser();
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 标题栏默认行为：左侧返回，右侧无操作
     */
    protected CommonTitle.OnTitleClickListener defaultOnTitleClickListener = new CommonTitle.OnTitleClickListener() {
        @Override
        public void onLeftClick() {
            finish();
        }

        @Override
        public void onRightClick() {
        }
    };

    private DialogUtil mDialogUtil = new DialogUtil(this);
    private PermissionCallBack mPermissionCallBack;

    protected abstract void initView();

    protected abstract void initValue();

    protected abstract void initEvent();

    protected abstract void initRequest();

    /**
     * 检查启动参数，子类覆盖
     */
    protected boolean getAndVerifyLaunchParams() {
        return true;
    }

    public BaseActivity getActivity() {
        return this;
    }

    public void showProgressDialog(String message) {
        showProgressDialog(message, false);
    }

    public void showProgressCancelableDialog(String message) {
        showProgressDialog(message, true);
    }

    public void showProgressDialog(final String message, final boolean cancelable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDialogUtil.showProgressDialog(message, cancelable, null);
            }
        });
    }

    /**
     * 可在任意线程调用
     */
    public void hideProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDialogUtil.hideProgressDialog();
            }
        });
    }

    /**
     * 标题栏左侧返回按钮
     */
    public void setLeftImageButtonListener(View.OnClickListener listener) {
        View left = findViewById(R.id.iv_top_left_layout);
        if (left != null) {
            left.setOnClickListener(listener);
        }
    }

    /**
     * 申请未授予的权限，全部授予后回调 onSuccess，否则 onFailed
     */
    public void checkPermissionForAndroidM(String[] permissions, PermissionCallBack callBack) {
        List<String> needed = new ArrayList<String>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    needed.add(permission);
                }
            }
        }
        if (needed.isEmpty()) {
            callBack.onSuccess();
        } else {
            mPermissionCallBack = callBack;
            ActivityCompat.requestPermissions(this, needed.toArray(new String[needed.size()]), REQUEST_PERMISSION_M);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_M && mPermissionCallBack != null) {
            PermissionCallBack callBack = mPermissionCallBack;
            mPermissionCallBack = null;
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                callBack.onSuccess();
            } else {
                callBack.onFailed();
            }
        }
    }

    public interface PermissionCallBack {
        void onSuccess();

        void onFailed();
    }
}

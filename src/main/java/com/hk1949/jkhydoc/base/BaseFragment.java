/*
 * Base for fragments that share the user manager, the data parser and a progress dialog helper.
 * The helper is created the first time a dialog is shown. showProgressDialog and
 * hideProgressDialog run their work on the hosting activity's UI thread, so either can be called
 * from a background thread. Both do nothing while the fragment has no activity.
 */
package com.hk1949.jkhydoc.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.hk1949.baselib.dataparse.DataParser;
import com.hk1949.baselib.dataparse.DataParserFactory;
import com.hk1949.jkhydoc.user.UserManager;
import com.hk1949.jkhydoc.utils.DialogUtil;

/**
 * Fragment 基类。子类在 onCreateView 中自行调用 initView/initValue/initEvent/initRequest
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Both fields are filled when the fragment is constructed, before any lifecycle callback runs.
     */
    protected UserManager mUserManager = UserManager.getInstance();
    protected DataParser mDataParser = DataParserFactory.getDataParser();

    /**
     * Created by the first showProgressDialog with the activity of that moment, then reused; while
     * it is null, hideProgressDialog has nothing to hide.
     */
    private DialogUtil mDialogUtil;

    protected abstract void initView(View root);

    protected abstract void initValue();

    protected abstract void initEvent();

    protected abstract void initRequest();

    public void showProgressDialog(final String message) {
        final FragmentActivity activity = getActivity();
        // When the fragment is detached there is no window to show on, so the request is dropped.
        if (activity == null) {
            return;
        }
        if (mDialogUtil == null) {
            mDialogUtil = new DialogUtil(activity);
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDialogUtil.showProgressDialog(message, false, null);
            }
        });
    }

    /**
     * 可在任意线程调用
     */
    public void hideProgressDialog() {
        FragmentActivity activity = getActivity();
        // Also returns early when no dialog was ever shown, because mDialogUtil is still null
        // then.
        if (activity == null || mDialogUtil == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDialogUtil.hideProgressDialog();
            }
        });
    }
}

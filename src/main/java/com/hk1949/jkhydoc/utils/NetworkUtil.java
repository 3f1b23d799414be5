/*
 * Reports whether Wi-Fi or mobile data is available and connected, and can switch either one on or
 * off. One shared instance caches the connectivity and Wi-Fi services, taken from the first
 * context passed to getInstance. getNetworkState makes two checks, availability then connection,
 * and gives one of three states. hasNetwork is true only for Connected.
 */
package com.hk1949.jkhydoc.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;

/**
 * @Description 网络接口处理
 */
public final class NetworkUtil {
    private static final String TAG = "NetworkManager";

    /**
     * Created on the first getInstance call and kept for the life of the process. Later calls
     * reuse it whatever context they pass.
     */
    private static NetworkUtil mNetworkManager = null;
    private ConnectivityManager mConnectivityManager = null;
    private WifiManager mWifiManager = null;
    private Context mContext = null;

    public enum NETWORK_STATE {
        /**
         * The ids run from 100 to 102 in order of increasing connectivity, and only getId exposes
         * them.
         */
        UnAvailable(100), UnConnect(101), Connected(102);
        private int mId = 0;

        NETWORK_STATE(int id) {
            mId = id;
        }

        public int getId() {
            return mId;
        }
    }

    private NetworkUtil(Context context) {
        mContext = context;
        mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * 网络是否畅通
     */
    public static boolean hasNetwork(Context context) {
        NetworkUtil mNetworkManager = getInstance(context);
        return mNetworkManager.getNetworkState() == NETWORK_STATE.Connected;
    }

    /**
     * 获得NetworkManager实例
     *
     * @param context Context实例
     * @return NetworkManager实例
     * @throws IllegalArgumentException
     */
    public synchronized static NetworkUtil getInstance(Context context) {
        // Synchronized so that two first calls at the same time cannot create two instances. A
        // null context always throws, even when an instance already exists.
        if (context == null) {
            throw new IllegalArgumentException("context is null!");
        } else {
            if (mNetworkManager == null) {
                mNetworkManager = new NetworkUtil(context);
            }
            return mNetworkManager;
        }
    }

    /**
     * 获得当前网络状态
     */
    public NETWORK_STATE getNetworkState() {
        // The state starts at UnAvailable and moves up only if a network is available. For
        // example, Wi-Fi available but not connected, with no mobile, gives UnConnect.
        NETWORK_STATE network_state = NETWORK_STATE.UnAvailable;
        if (isNetworkAvailable()) {
            if (isNetworkConnected())
                network_state = NETWORK_STATE.Connected;
            else
                network_state = NETWORK_STATE.UnConnect;
        }
        return network_state;
    }

    /**
     * 网络是否可用
     */
    private boolean isNetworkAvailable() {
        boolean result = false;
        NetworkInfo mWifiInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mMobileInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // Either network type being available is enough. A null NetworkInfo, returned when the
        // device lacks that type, counts as not available.
        if ((mWifiInfo != null && mWifiInfo.isAvailable()) || (mMobileInfo != null && mMobileInfo.isAvailable())) {
            result = true;
        }
        return result;
    }

    /**
     * 网络是否已经连接
     */
    private boolean isNetworkConnected() {
        boolean result = false;
        NetworkInfo mWifiInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mMobileInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if ((mWifiInfo != null && mWifiInfo.isConnected()) || (mMobileInfo != null && mMobileInfo.isConnected())) {
            result = true;
        }
        return result;
    }

    /**
     * 开关移动网络（通过反射调用setMobileDataEnabled）
     */
    public void setMobileNetwork(boolean status) {
        Class<?> cmClass = mConnectivityManager.getClass();
        Class<?>[] argClass = new Class[1];
        argClass[0] = boolean.class;
        Method method;
        try {
            // The method is found by name at run time. If it is missing or the call fails, the
            // exception is printed and nothing else happens.
            method = cmClass.getMethod("setMobileDataEnabled", argClass);
            method.invoke(mConnectivityManager, status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开/关闭无线局域网
     *
     * @param enabled
     */
    public void setWifi(boolean enabled) {
        mWifiManager.setWifiEnabled(enabled);
    }
}

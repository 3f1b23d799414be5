/*
 * Holds the process-wide application object and the services shared from it. onCreate stores the
 * instance returned by getInstance and loads the saved debug flag. getRequestQueue and
 * getImageLoader each build their object on the first call, under the object's lock, and return
 * the same object after that. logoutFromApp clears the login and then restarts the app at the
 * login screen. getInstance returns null until onCreate has run.
 */
package com.hk1949.jkhydoc.base;

import android.app.Application;
import android.content.Intent;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.hk1949.jkhydoc.activity.LoginActivity;
import com.hk1949.jkhydoc.global.business.process.LogoutLoginProcessor;
import com.hk1949.jkhydoc.global.business.request.GlobalConfigRequester;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

public class BaseApplication extends Application {
    /**
     * 调试模式（测试服务器），启动时读取保存的设置，登录页可切换
     */
    public static boolean DEBUG = false;

    private static BaseApplication instance;

    /**
     * Stays null until the first getRequestQueue call and is created at most once after that.
     */
    private RequestQueue requestQueue;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Application.onCreate runs before any activity is created, so every screen sees the
        // stored debug value.
        DEBUG = new GlobalConfigRequester().isDebugMode(this);
    }

    /**
     * Volley 请求队列，首次使用时创建并启动
     */
    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Responses are cached on disk in a "volley" folder inside the app cache directory,
            // and requests go out through HurlStack.
            requestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack()));
            // start() launches the queue's dispatcher threads; requests added to a queue that was
            // never started are not processed.
            requestQueue.start();
        }
        return requestQueue;
    }

    /**
     * 图片加载器，首次使用时初始化
     */
    public synchronized ImageLoader getImageLoader() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Only the first call configures the shared loader; later calls return the singleton that
        // is already set up.
        if (!imageLoader.isInited()) {
            imageLoader.init(new ImageLoaderConfiguration.Builder(this).build());
        }
        return imageLoader;
    }

    /**
     * 退出登录并回到登录页，关闭其他界面
     */
    public void logoutFromApp() {
        // The logout state is cleared before the login screen starts.
        LogoutLoginProcessor.logout(this);
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK is needed because the start comes from an application context rather than an
        // activity. CLEAR_TASK then empties the existing task, so Back cannot return to screens of
        // the logged-out session.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}

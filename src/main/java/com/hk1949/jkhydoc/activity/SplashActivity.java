/*
 * Decides at launch whether to show a short splash or a three-page guide, then sends the user to
 * the login screen or the main screen. onCreate builds the views and wires the buttons, then
 * showSplashOrGuide compares the running version name with the one GlobalConfigRequester stored on
 * the last run, and also checks the first-install flag. On the guide path it clears cached user
 * data, records the current version, and opens LoginActivity after 2000 ms. On the splash path it
 * waits 1500 ms, then logs in from cache if both a token and a cached user exist. A registered
 * receiver finishes into MainActivity when a login-success broadcast arrives, and onDestroy drops
 * pending runnables and unregisters it.
 */
package com.hk1949.jkhydoc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.AppConfig;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.global.business.process.LogoutLoginProcessor;
import com.hk1949.jkhydoc.global.business.request.GlobalConfigRequester;
import com.hk1949.jkhydoc.utils.AppVersionUtil;

/**
 * 闪屏
 */
public class SplashActivity extends BaseActivity {

    private static final boolean GUIDE_PAGE_CHANGED_COMPARE_WITH_LAST_VERSION = false;

    private GlobalConfigRequester globalConfigRequester = new GlobalConfigRequester();

    /**
     * True when the current version name equals the one stored from the last run; needShowGuide
     * checks it first, so it overrides firstInstall.
     */
    private boolean sameVersionCompareWithLastRunApp;
    private boolean firstInstall;
    private boolean forceShowGuide;

    private View splashView;

    private View guideView;
    private ViewPager guideImages;
    private Button taste;
    private Button login;

    private int[] imageIds = {
            R.drawable.guide1,
            R.drawable.guide2,
            R.drawable.guide3,
    };

    /**
     * Filled by initGuideImages with one ImageView per drawable, at the same index as in imageIds;
     * the adapter hands out these same instances rather than creating new ones.
     */
    private View[] imageViews = new View[imageIds.length];
    private GuideImageAdapter guideImageAdapter;

    /**
     * Main-thread handler for the delayed navigation; onDestroy removes all its callbacks so a
     * destroyed activity does not start another screen.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        initView();
        initEvent();
        initValue();
        initRequest();

        showSplashOrGuide();

        // Undone in onDestroy; registration and unregistration must stay paired, because
        // unregistering a receiver that is not registered throws.
        registerReceiver(loginReceiver, loginReceiverFilter);
    }

    /**
     * While this activity is alive, an action_login_success broadcast opens MainActivity and
     * finishes this screen; this is how the login button path ends here.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_login_success".equals(intent.getAction())) {
                Intent i = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        }
    };

    private IntentFilter loginReceiverFilter =
            new IntentFilter("action_login_success");


    /**
     * Must run before needShowGuide, which reads the three flags set here; forceShowGuide is reset
     * to false on every call.
     */
    private void calculateGuideSigns() {
        sameVersionCompareWithLastRunApp = AppVersionUtil.getAppVersionName(this).equals(
                globalConfigRequester.getVersionOfLastRunApp(this));
        firstInstall = globalConfigRequester.isFirstInstall(this);
        forceShowGuide = false;
    }

    /**
     * Priority order: a matching last-run version means no guide, even if firstInstall is still
     * true; otherwise a first install or the forced flag shows it. Example: stored version equals
     * current, so the result is false whatever the other flags are.
     */
    private boolean needShowGuide() {
        boolean needShow = false;

        if (sameVersionCompareWithLastRunApp) {
            needShow = false;
        } else if (firstInstall) {
            needShow = true;
        } else if (forceShowGuide) {
            needShow = true;
        }
        return needShow;
    }

    /**
     * Called only on the guide path, so a later launch with the same version name finds a match
     * and takes the splash path instead.
     */
    private void setShowGuideConfigs() {
        globalConfigRequester.setFirstInstall(this, false);
        globalConfigRequester.setCurrentRunVersion(this,
                AppVersionUtil.getAppVersionName(this));
    }

    @Override
    protected void initView() {
        splashView = findViewById(R.id.splash);
        guideView = findViewById(R.id.layout_guide);
        guideImages = (ViewPager) findViewById(R.id.guide_images);
        taste = (Button) findViewById(R.id.taste);
        login = (Button) findViewById(R.id.login);
    }

    @Override
    protected void initEvent() {
        taste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets guide mode in AppConfig before opening MainActivity without a login, then
                // finishes so back does not return here.
                AppConfig.setGuideMode(true);

                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);

                finish();
            }
        });

        login.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Does not finish this activity; loginReceiver closes it if a login-success
                // broadcast arrives.
                Intent login = new Intent(getActivity(), LoginActivity.class);
                startActivity(login);
            }
        });
    }

    @Override
    protected void initValue() {

    }

    @Override
    protected void initRequest() {
    }

    private void showSplashOrGuide() {
        calculateGuideSigns();
        if (needShowGuide()) {
            splashView.setVisibility(View.GONE);
            guideView.setVisibility(View.VISIBLE);
            initGuideImages();
            mUserManager.clearInfo();//清除之前的缓存和登录信息
            // Recorded immediately, so the guide will not appear again for this version even if
            // the user leaves during it.
            setShowGuideConfigs();
            // After 2000 ms the guide is replaced by LoginActivity whatever page is showing; if a
            // button already finished the activity, onDestroy has removed this runnable.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);

                    finish();
                }
            }, 2000);
        } else {
            // Splash path: after 1500 ms, a missing token or cached user is treated as a damaged
            // cache and forces logout before login; otherwise the cached session is restored and
            // MainActivity opened.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mUserManager.getToken(getActivity()) == null ||
                            mUserManager.getUserCached() == null) {
                        Log.w("O_O", "缓存数据损坏，退出登录");
                        LogoutLoginProcessor.logout(SplashActivity.this);
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);

                    } else {
                        Log.w("O_O", "缓存数据有效，使用缓存数据登录");
                        LogoutLoginProcessor.loginFromLocal(SplashActivity.this);

                        Intent intent = new  Intent(getActivity(), MainActivity.class);
                        startActivity(intent);
                    }

                    finish();
                }
            }, 1500);
        }
    }

    /**
     * Runs only on the guide path; the adapter is attached after imageViews is filled, because
     * instantiateItem reads from it.
     */
    private void initGuideImages() {
        for (int i = 0; i < imageIds.length; i++) {
            ImageView v = new ImageView(this);
            v.setScaleType(ImageView.ScaleType.CENTER_CROP);
            v.setImageResource(imageIds[i]);
            imageViews[i] = v;
        }
        guideImageAdapter = new GuideImageAdapter();
        guideImages.setAdapter(guideImageAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending 2000 or 1500 ms runnable so it cannot start an activity after this one
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(loginReceiver);
    }

    /**
     * Pager over the prebuilt imageViews; each page object is the view itself, which is why
     * isViewFromObject compares by identity.
     */
    private class GuideImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageIds.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager)container).removeView(imageViews[position]);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the cached view; this works only because destroyItem removed it from the
            // container first, since a view can have just one parent.
            container.addView(imageViews[position]);
            return imageViews[position];
        }
    }
}

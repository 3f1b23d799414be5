package com.hk1949.jkhydoc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hk1949.jkhydoc.R;
import com.hk1949.jkhydoc.base.AppConfig;
import com.hk1949.jkhydoc.base.BaseActivity;
import com.hk1949.jkhydoc.discovery.ui.fragment.DiscoveryFragment;
import com.hk1949.jkhydoc.fragment.DocFriendFragment;
import com.hk1949.jkhydoc.fragment.HomeFragment;
import com.hk1949.jkhydoc.fragment.MessageFragment;
import com.hk1949.jkhydoc.fragment.MineFragment;
import com.hk1949.jkhydoc.fragment.PatientFragment;
import com.hk1949.jkhydoc.home.dailyarrange.ui.activity.DailyArrangeDetailActivity;
import com.hk1949.jkhydoc.im.IM;
import com.hk1949.jkhydoc.im.IMFactoryProxy;
import com.hk1949.jkhydoc.im.OnChatEventListenerImpl;
import com.hk1949.jkhydoc.im.OnIMListenerImpl;
import com.hk1949.jkhydoc.utils.ActivityUtil;
import com.hk1949.jkhydoc.version.VersionHelper;
import com.hk1949.jkhydoc.version.VersionHintDialog;
import com.hk1949.jkhydoc.version.VersionUpdate;

import java.io.IOException;

/**
 * 主界面：首页、消息、患者、发现、医友、我的 六个标签页（2 = 患者，3 = 发现）
 */
public class MainActivity extends BaseActivity {

    private static final String[] TAGS = {"home", "message", "patient", "discovery", "docfriend", "mine"};

    private TextView[] tabs;
    private Fragment[] fragments = new Fragment[TAGS.length];
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ActivityUtil.addActivitiesExceptHome(this);
        initView();
        initValue();
        initEvent();
        initRequest();
        handleLaunch(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleLaunch(intent);
    }

    private void handleLaunch(Intent intent) {
        setTabSelection(intent.getIntExtra("key_launch_page", currentTab < 0 ? 0 : currentTab));
        long startTime = intent.getLongExtra("dailyEvent_startTime", 0);
        if (startTime > 0) {
            // 日程提醒通知：打开该日的日程
            Intent detail = new Intent(getActivity(), DailyArrangeDetailActivity.class);
            detail.putExtra("selected", startTime);
            startActivity(detail);
        }
    }

    @Override
    protected void initView() {
        tabs = new TextView[]{
                (TextView) findViewById(R.id.tab_home), (TextView) findViewById(R.id.tab_message),
                (TextView) findViewById(R.id.tab_patient), (TextView) findViewById(R.id.tab_discovery),
                (TextView) findViewById(R.id.tab_docfriend), (TextView) findViewById(R.id.tab_mine)};
        for (int i = 0; i < TAGS.length; i++) {
            fragments[i] = getSupportFragmentManager().findFragmentByTag(TAGS[i]);
        }
    }

    @Override
    protected void initValue() {
    }

    @Override
    protected void initEvent() {
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTabSelection(index);
                }
            });
        }
    }

    /**
     * 登录后启动即时通讯，并检查新版本（体验模式下不登录）
     */
    @Override
    protected void initRequest() {
        if (AppConfig.isGuideMode()) {
            return;
        }
        IM im = IMFactoryProxy.getInstance().getIMProxy(getApplicationContext());
        im.setOnIMListener(new OnIMListenerImpl(getApplicationContext(), im));
        im.setOnChatEventListener(new OnChatEventListenerImpl());
        im.start();

        final VersionHelper versionHelper = new VersionHelper();
        versionHelper.setOnVersionUpdateListener(new VersionHelper.OnVersionUpdateListener() {
            @Override
            public void onVersionUpdate(final VersionUpdate versionUpdate) {
                if (versionUpdate == null || !versionUpdate.shouldAlert || isFinishing()) {
                    return;
                }
                final VersionHintDialog dialog = new VersionHintDialog(getActivity());
                dialog.setTextViewContent("发现新版本 " + versionUpdate.newVersionCode + "\n" + versionUpdate.updateDesc);
                dialog.setChoiceOneButton("以后再说", null);
                dialog.setChoiceTwoListener("立即更新", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        try {
                            if (versionHelper.downloadNewVersion(getActivity(), versionUpdate) != VersionHelper.INVALID_DOWNLOAD_ID) {
                                return;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Reached when the download could not be started, whichever way it failed.
                        Toast.makeText(MainActivity.this, "下载新版本失败", Toast.LENGTH_SHORT).show();
                    }
                });
                dialog.show();
            }
        });
        versionHelper.doVersionCheck();
    }

    public void setTabSelection(int index) {
        if (index < 0 || index >= TAGS.length) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        if (fragments[index] == null) {
            fragments[index] = newTab(index);
            transaction.add(R.id.main_content, fragments[index], TAGS[index]);
        } else {
            transaction.show(fragments[index]);
        }
        transaction.commitAllowingStateLoss();
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
        currentTab = index;
    }

    private Fragment newTab(int index) {
        switch (index) {
            case 1:
                return new MessageFragment();
            case 2:
                return new PatientFragment();
            case 3:
                return new DiscoveryFragment();
            case 4:
                return new DocFriendFragment();
            case 5:
                return new MineFragment();
            default:
                return new HomeFragment();
        }
    }
}

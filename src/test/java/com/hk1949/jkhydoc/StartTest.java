package com.hk1949.jkhydoc;

import com.hk1949.jkhydoc.activity.LoginActivity;
import com.hk1949.jkhydoc.activity.MainActivity;
import com.hk1949.jkhydoc.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.hk1949.jkhydoc.AppTestSupport.*;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void freshInstallGoesFromSplashToLogin() {
        fresh();
        SplashActivity splash = launch(SplashActivity.class);
        runFor(2100);
        LoginActivity login = next(splash, LoginActivity.class);
        assertTrue(texts(login), texts(login).contains("登录"));
    }

    @Test
    public void passwordLoginOpensTheMainScreenWithItsTabs() {
        MainActivity main = main();
        String texts = texts(main);
        for (String tab : new String[]{"首页", "消息", "患者", "发现", "医友", "我的"}) {
            assertTrue(texts, texts.contains(tab));
        }
    }
}

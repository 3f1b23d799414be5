package com.hk1949.jkhydoc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.hk1949.jkhydoc.activity.LoginActivity;
import com.hk1949.jkhydoc.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static com.hk1949.jkhydoc.AppTestSupport.*;

/**
 * The README's start command (not a test: surefire runs it only when named): starts the server stand-in, launches
 * SplashActivity as Android would, lets the main looper run, follows the screens it opens, and prints the screen
 * showing (its activity and visible texts) and saves a PNG of it to target/start-screen.png. With
 * -Dstart.login=PHONE/PASSWORD it also logs in on the login screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        server();
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        runFor(2500);
        screen = follow(screen);
        String login = System.getProperty("start.login");
        if (login != null && screen instanceof LoginActivity) {
            type(screen, R.id.mobile_phone, login.split("/")[0]);
            type(screen, R.id.password, login.split("/")[1]);
            click(screen, R.id.login);
            Activity loginScreen = screen;
            waitFor(loginScreen::isFinishing);
            screen = follow(screen);
            runFor(4000);
        }
        System.out.println("SCREEN " + screen.getClass().getName() + "\n" + texts(screen));
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG " + png.getAbsolutePath());
    }

    /** Opens the screen started last, as Android would, or stays on the given one. */
    private static Activity follow(Activity screen) throws ClassNotFoundException {
        Intent intent = lastStarted();
        if (intent == null) {
            return screen;
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}

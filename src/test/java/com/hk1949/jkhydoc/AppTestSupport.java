package com.hk1949.jkhydoc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.hk1949.jkhydoc.activity.LoginActivity;
import com.hk1949.jkhydoc.activity.MainActivity;
import com.hk1949.jkhydoc.base.AppConfig;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;

/**
 * Shared by the tests: the server stand-in, the main looper, screens as Android starts them, and a login.
 */
public final class AppTestSupport {
    public static final String PHONE = "13800138000";
    public static final String PASSWORD = "123456";

    private AppTestSupport() {
    }

    /** Starts the server stand-in once per JVM; the setting it sets points the app at it. */
    public static void server() {
        try {
            if (StubServer.url() == null) {
                StubServer.start();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper (its clock moving on with real time) and the network replies it waits for, until the condition holds (at most 30 s). */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 3000; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** Lets the main looper's clock move on by the given time, running what falls due. */
    public static void runFor(long millis) {
        for (long t = 0; t < millis; t += 10) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    public static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent());
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), type);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen started last (the given one's, usually), created as Android would; fails if it is of another type. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = lastStarted();
        assertTrue("no screen started", intent != null);
        assertTrue("started " + intent.getComponent(), type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen started last (by any screen or the application); the older starts recorded are dropped. */
    public static Intent lastStarted() {
        ShadowApplication app = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
        Intent last = app.getNextStartedActivity();
        while (app.getNextStartedActivity() != null) {
            continue;
        }
        return last;
    }

    /** Every visible text of the screen, joined by new lines. */
    public static String texts(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && !(view instanceof EditText) && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the view, which must be shown, then lets the main looper run what the tap posted (ButterKnife re-enables its clicks so). */
    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(activity.getResources().getResourceEntryName(id) + " is not shown", view.isShown());
        view.performClick();
        runFor(10);
    }

    /**
     * Taps a row as the user does: the row's own click listener where its adapter sets one, else the list's item
     * click. The position counts header rows, as the list's listener sees it.
     */
    public static void clickRow(AbsListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        if (row.hasOnClickListeners()) {
            row.performClick();
        } else {
            list.performItemClick(row, position, list.getAdapter().getItemId(position));
        }
    }

    /**
     * Copies of the records of these collections, for putBack after a test changed them: the server stand-in runs
     * once for the whole test run.
     */
    public static Map<String, String> keep(String... collections) {
        server();
        Map<String, String> kept = new HashMap<>();
        for (String c : collections) {
            kept.put(c, JSON.toJSONString(StubServer.records(c)));
        }
        return kept;
    }

    public static void putBack(Map<String, String> kept) {
        for (Map.Entry<String, String> c : kept.entrySet()) {
            List<JSONObject> rows = StubServer.records(c.getKey());
            rows.clear();
            for (Object row : (JSONArray) JSON.parse(c.getValue(), Feature.OrderedField)) {
                rows.add((JSONObject) row);
            }
        }
    }

    /** The first view under root (root included, depth first) that is a T and passes test, or null. */
    public static <T extends View> T first(View root, Class<T> type, Predicate<T> test) {
        if (type.isInstance(root) && test.test(type.cast(root))) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = first(((ViewGroup) root).getChildAt(i), type, test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static <T extends View> T first(View root, Class<T> type) {
        return first(root, type, v -> true);
    }

    public static void clickText(Dialog dialog, String text) {
        clickText(dialog.getWindow().getDecorView(), text);
    }

    /** Clicks the shown view whose text is text. */
    public static void clickText(View root, String text) {
        TextView view = first(root, TextView.class, v -> v.isShown() && text.equals(v.getText().toString()));
        assertTrue("no " + text + " in " + texts(root), view != null);
        view.performClick();
        runFor(10);
    }

    /** Keeps the records of these collections before each test and puts them back after it. */
    public static TestRule keeping(final String... collections) {
        return new ExternalResource() {
            private Map<String, String> kept;

            @Override
            protected void before() {
                kept = keep(collections);
            }

            @Override
            protected void after() {
                putBack(kept);
            }
        };
    }

    /**
     * A fresh start: the app's process-wide singletons are dropped, since Robolectric makes a new Application for each
     * test while static state stays; the server stand-in runs; the guide mode is off.
     */
    public static void fresh() {
        server();
        String[][] singletons = {{"com.hk1949.jkhydoc.global.data.storage.memory.MemoryStorage", "instance"},
                {"com.hk1949.jkhydoc.im.easemob.IMEaseMobImpl", "instance"},
                {"com.hk1949.jkhydoc.im.easemob.HKEaseMobChatFragment", "instance"},
                {"com.hk1949.jkhydoc.utils.CacheUtil", "instance"},
                {"com.hk1949.jkhydoc.db.DailyEventDBManager", "instance"},
                {"com.hk1949.jkhydoc.home.order.bloodsugar.data.db.BSDBManager", "instance"},
                {"com.hk1949.jkhydoc.home.order.weight.data.db.BodyFatDBManager", "instance"}};
        try {
            Field im = Class.forName("com.hk1949.jkhydoc.im.easemob.IMEaseMobImpl").getDeclaredField("instance");
            im.setAccessible(true);
            if (im.get(null) != null) {
                // The IM stand-in lives for the whole JVM: the previous test's IM signs out and drops its listeners;
                // its call receiver went with the previous test's application.
                Field started = im.get(null).getClass().getDeclaredField("started");
                started.setAccessible(true);
                started.set(im.get(null), false);
                ((com.hk1949.jkhydoc.im.IM) im.get(null)).stop();
            }
            // Screens of earlier tests are never destroyed: a new event bus keeps them from answering this test's events.
            Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            // ButterKnife ignores clicks until a posted runnable re-enables them; a test may end before it runs.
            Field clicks = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            clicks.setAccessible(true);
            clicks.set(null, true);
            for (String[] singleton : singletons) {
                Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        AppConfig.setGuideMode(false);
    }

    /** Logs in with the password as the user does, and returns the login screen once it has finished. */
    public static LoginActivity login() {
        return login(PHONE, PASSWORD);
    }

    /** Logs in as the doctor of that phone, as login() does. */
    public static LoginActivity login(String phone, String password) {
        fresh();
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.mobile_phone, phone);
        type(login, R.id.password, password);
        click(login, R.id.login);
        waitFor(login::isFinishing);
        return login;
    }

    /** Logs in and returns the main screen it opens. */
    public static MainActivity main() {
        return next(login(), MainActivity.class);
    }
}

package com.hk1949.jkhydoc;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.hk1949.jkhydoc.activity.Certification1Activity;
import com.hk1949.jkhydoc.activity.Certification2Activity;
import com.hk1949.jkhydoc.activity.Certification3Activity;
import com.hk1949.jkhydoc.activity.LoginActivity;
import com.hk1949.jkhydoc.activity.MainActivity;
import com.hk1949.jkhydoc.activity.ResetPwdActivity;
import com.hk1949.jkhydoc.activity.SplashActivity;
import com.hk1949.jkhydoc.activity.VerifyCodeActivity;
import com.hk1949.jkhydoc.activity.WebViewer;
import com.hk1949.jkhydoc.base.AppConfig;
import com.hk1949.jkhydoc.doctor.ChooseDoctorActivity;
import com.hk1949.jkhydoc.doctor.ChooseHospitalActivity;
import com.hk1949.jkhydoc.doctor.DoctorIntroduceActivity;
import com.hk1949.jkhydoc.home.mysign.data.model.DoctorBean;
import com.hk1949.jkhydoc.home.mysign.ui.activity.PatientDetailInfoActivity2;
import com.hk1949.jkhydoc.home.order.loadingfollowup.data.model.Hospital;
import com.hk1949.jkhydoc.home.order.ui.activity.TodayOrderActivity;
import com.hk1949.jkhydoc.im.easemob.HKEaseMobChatActivity;
import com.hk1949.jkhydoc.module.docfriend.activity.DoctorFriendDetailsActivity;
import com.hk1949.jkhydoc.module.docfriend.activity.IssueTopicActivity;
import com.hk1949.jkhydoc.module.health_activity.ui.activity.DistributionEquipmentActivity;
import com.hk1949.jkhydoc.mine.doctorbasicinfo.ui.activity.DoctorBasicInfoActivity;
import com.hk1949.jkhydoc.patient.ui.activity.DeptTeamActivity;
import com.hk1949.jkhydoc.scancode.ui.activity.WebScanLoginActivity;
import com.hk1949.jkhydoc.user.UserManager;
import com.hk1949.jkhydoc.widget.ChooseSingleDialog;
import com.hk1949.jkhydoc.widget.ChooseTechnicalTitleDialog;
import com.hk1949.jkhydoc.version.VersionHintDialog;
import com.hk1949.jkhydoc.wxapi.WXEntryActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import camerascan.CaptureActivity;
import stubserver.StubServer;

import static com.hk1949.jkhydoc.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The start, the account screens and the main screen's tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** A fresh install shows the guide (its taste/login buttons), then the login screen. */
    @Test
    public void freshInstallShowsTheGuideThenLogin() {
        fresh();
        SplashActivity splash = launch(SplashActivity.class);
        assertTrue(texts(splash).contains("先去体验"));
        runFor(2100);
        LoginActivity login = next(splash, LoginActivity.class);
        assertTrue(texts(login).contains("登录"));
    }

    /** "taste" on the guide opens the main screen in guide mode. */
    @Test
    public void tasteOpensTheMainScreenInGuideMode() {
        fresh();
        SplashActivity splash = launch(SplashActivity.class);
        click(splash, R.id.taste);
        next(splash, MainActivity.class);
        assertTrue(AppConfig.isGuideMode());
    }

    /** Once past the guide, a stored token and doctor log in locally and open the main screen. */
    @Test
    public void cachedLoginGoesFromSplashToMain() {
        launch(SplashActivity.class);
        runFor(2100);
        login();
        SplashActivity splash = launch(SplashActivity.class);
        runFor(1600);
        next(splash, MainActivity.class);
    }

    /** A password login opens the main screen with its six tabs; patients is tab 2. */
    @Test
    public void passwordLoginOpensTheMainScreenWithItsTabs() {
        MainActivity main = main();
        String texts = texts(main);
        for (String tab : new String[]{"首页", "消息", "患者", "发现", "医友", "我的"}) {
            assertTrue(texts, texts.contains(tab));
        }
        main.setTabSelection(2);
        assertTrue(shown(main, "patient"));
        assertFalse(shown(main, "home"));
    }

    /** A wrong password stays on the login screen with the server's message. */
    @Test
    public void wrongPasswordShowsTheServersMessage() {
        fresh();
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.mobile_phone, PHONE);
        type(login, R.id.password, "000000");
        click(login, R.id.login);
        waitFor(() -> "手机号或密码错误".equals(toast()));
        assertFalse(login.isFinishing());
    }

    /** The SMS-code login; a doctor without a password sets one first, then the login completes. */
    @Test
    public void codeLoginOfADoctorWithoutPasswordSetsOneThenOpensMain() {
        fresh();
        String phone = "13700137000";
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.ll_verify_way);
        type(login, R.id.mobile_phone, phone);
        click(login, R.id.get_verify_code);
        waitFor(() -> "验证码已发送".equals(toast()));
        type(login, R.id.verify_code, StubServer.lastCode(phone));
        click(login, R.id.login);
        waitFor(() -> Shadows.shadowOf(login).peekNextStartedActivityForResult() != null);
        Intent resetIntent = Shadows.shadowOf(login).peekNextStartedActivityForResult().intent;
        ResetPwdActivity reset = org.robolectric.Robolectric.buildActivity(ResetPwdActivity.class, resetIntent).setup().get();
        type(reset, R.id.et_password, "654321");
        type(reset, R.id.et_password_again, "654321");
        click(reset, R.id.btn_sure);
        waitFor(reset::isFinishing);
        Shadows.shadowOf(login).receiveResult(resetIntent, Shadows.shadowOf(reset).getResultCode(), null);
        next(login, MainActivity.class);
        assertEquals("654321", StubServer.records("doctors").stream()
                .filter(d -> phone.equals(d.getString("mobilephone"))).findFirst().get().getString("password"));
    }

    /** Twenty taps on the login screen switch between the staging and production servers. */
    @Test
    public void twentyTapsSwitchTheServerMode() {
        fresh();
        LoginActivity login = launch(LoginActivity.class);
        for (int i = 0; i < 20; i++) {
            click(login, R.id.root);
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        assertTrue(toast(), toast().startsWith("已经切换到"));
    }

    /** Forgot password: a confirmed SMS code opens the new-password screen with the phone and code. */
    @Test
    public void forgotPasswordConfirmsTheCodeAndOpensTheResetScreen() {
        fresh();
        VerifyCodeActivity verify = launch(VerifyCodeActivity.class);
        type(verify, R.id.phone_number, PHONE);
        click(verify, R.id.send_verifycode);
        waitFor(() -> StubServer.lastCode(PHONE) != null);
        type(verify, R.id.verify_code, StubServer.lastCode(PHONE));
        click(verify, R.id.next);
        waitFor(() -> Shadows.shadowOf(verify).peekNextStartedActivity() != null);
        Intent reset = lastStarted();
        assertEquals(ResetPwdActivity.class.getName(), reset.getComponent().getClassName());
        assertEquals(PHONE, reset.getStringExtra("phonenum"));
        assertEquals(StubServer.lastCode(PHONE), reset.getStringExtra("yzm"));
    }

    /** The web QR login is confirmed and the screen closes; without a scan id it refuses to open. */
    @Test
    public void webScanLoginConfirmsAndCloses() {
        login();
        WebScanLoginActivity scan = launch(WebScanLoginActivity.class,
                new Intent().putExtra(WebScanLoginActivity.KEY_WEB_SCAN_UUID, "uuid-1"));
        click(scan, R.id.btn_web_login);
        waitFor(scan::isFinishing);
        WebScanLoginActivity bad = launch(WebScanLoginActivity.class);
        assertTrue(bad.isFinishing());
        assertEquals("传递参数不合法", toast());
    }

    /** A newer version on the server brings up the update dialog; accepting downloads the APK. */
    @Test
    public void newerVersionOffersTheUpdateAndDownloadsIt() {
        server();
        JSONObject version = StubServer.records("versions").get(0);
        version.put("appVersion", "9.9");
        version.put("shouldAlert", true);
        version.put("url", StubServer.url() + "/FILE/DOC/diabetes-guide.pdf");
        try {
            main();
            waitFor(() -> dialog(VersionHintDialog.class) != null);
            assertTrue(texts(dialog(VersionHintDialog.class).getWindow().getDecorView()).contains("9.9"));
            // The APK goes to jkhydoctor/apk on shared storage, as on the devices this app's target SDK keeps
            // legacy storage for; Robolectric allows such a folder only below Android 10.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
            dialog(VersionHintDialog.class).findViewById(R.id.btn_choice2).performClick();
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
            DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(DownloadManager.class);
            assertEquals(1, Shadows.shadowOf(dm).getRequestCount());
        } finally {
            version.put("appVersion", "1.0");
            version.put("shouldAlert", false);
        }
    }

    /** A reply saying the session expired clears the login and the stored doctor and shows the login screen. */
    @Test
    public void expiredSessionLeadsBackToLogin() {
        login();
        UserManager.getInstance().setToken(RuntimeEnvironment.getApplication(), "expired");
        WebScanLoginActivity scan = launch(WebScanLoginActivity.class,
                new Intent().putExtra(WebScanLoginActivity.KEY_WEB_SCAN_UUID, "uuid-2"));
        click(scan, R.id.btn_web_login);
        waitFor(() -> UserManager.getInstance().getToken(RuntimeEnvironment.getApplication()) == null);
        assertEquals(LoginActivity.class.getName(), lastStarted().getComponent().getClassName());
        assertNull(UserManager.getInstance().getToken(RuntimeEnvironment.getApplication()));
        assertSame(DoctorBean.NULL, UserManager.getInstance().getUserCached());
    }

    /** WeChat's callback screen hands back to the app at once. */
    @Test
    public void weChatCallbackReturnsToTheApp() {
        assertTrue(launch(WXEntryActivity.class).isFinishing());
    }

    /** The home tab shows the server's banner and opens the home screens from its entries. */
    @Test
    public void homeTabShowsTheBannerAndOpensItsEntries() {
        MainActivity main = main();
        waitFor(() -> main.findViewById(R.id.banner).findViewById(R.id.banner) != null
                && ((android.support.v4.view.ViewPager) findPager(main)).getAdapter() != null
                && ((android.support.v4.view.ViewPager) findPager(main)).getAdapter().getCount() == 2);
        android.widget.GridView entries = main.findViewById(R.id.gv_entries);
        clickRow(entries, 0);
        next(main, TodayOrderActivity.class);
    }

    /** The home tab's 扫一扫 opens the scanner and hands the code on by its kind; another code is refused. */
    @Test
    public void scannedCodesOpenTheScreenOfTheirKind() {
        MainActivity main = main();
        PatientDetailInfoActivity2 patient = Robolectric.buildActivity(PatientDetailInfoActivity2.class, scan(main, "p_2002")).setup().get();
        waitFor(() -> texts(patient).contains("刘美华"));
        assertEquals("1002", scan(main, "d_1002").getStringExtra(DoctorFriendDetailsActivity.DOCTOR_ID));
        Intent web = scan(main, "weblogin_5f2c");
        assertEquals(WebScanLoginActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("5f2c", web.getStringExtra(WebScanLoginActivity.KEY_WEB_SCAN_UUID));
        assertEquals(7, scan(main, "activity_7").getIntExtra(DistributionEquipmentActivity.KEY_REGISTER_ID, 0));
        assertNull(scan(main, "p_abc"));
        assertEquals("无法识别的二维码", toast());
    }

    /** A conversation shows in the message tab with its last message as the chat shows it and the sender's nickname; tapping it opens the chat. */
    @Test
    public void messageTabListsAConversationAndOpensIt() {
        MainActivity main = main();
        waitFor(() -> EMClient.getInstance().getCurrentUser() != null);
        ImTest.receive("person_1", "刘美华", "医生您好");
        // the doctor answers with a card; the row names the sender from her message and shows the card's kind
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("{\"type\":7,\"data\":{\"title\":\"饮食指导\"}}", "person_1"));
        // after a restart the app knows the sender only from the message
        main = main();
        waitFor(() -> EMClient.getInstance().getCurrentUser() != null);
        main.setTabSelection(1);
        runFor(10);
        ListView list = (ListView) fragment(main, "message").getView();
        waitFor(() -> list.getCount() == 1);
        assertEquals("刘美华\n(1) [健康宣教] 饮食指导\n", texts(list.getAdapter().getView(0, null, list)));
        clickRow(list, 0);
        assertEquals(HKEaseMobChatActivity.class.getName(), lastStarted().getComponent().getClassName());
    }

    /** The doctor-friend tab opens on topics, whose right icon publishes one; the friend segment's only toasts. */
    @Test
    public void docFriendTabSwitchesItsSegments() {
        MainActivity main = main();
        main.setTabSelection(4);
        runFor(10);
        android.view.View tab = fragment(main, "docfriend").getView();
        tab.findViewById(R.id.iv_right).performClick();
        next(main, IssueTopicActivity.class);
        tab.findViewById(R.id.tx_docfriend).performClick();
        tab.findViewById(R.id.iv_right).performClick();
        assertEquals("添加医友", toast());
    }

    /** The mine tab shows the certified doctor's header and opens the profile. */
    @Test
    public void mineTabShowsTheDoctorAndOpensTheProfile() {
        MainActivity main = main();
        main.setTabSelection(5);
        runFor(10);
        String texts = texts(main);
        assertTrue(texts, texts.contains("张明远  主任医师"));
        assertTrue(texts, texts.contains("上海市第一人民医院 | 心血管内科"));
        click(main, R.id.layout_doctor_info);
        next(main, DoctorBasicInfoActivity.class);
    }

    /** Inviting a patient offers the six share platforms. */
    @Test
    public void invitingAPatientOffersTheSharePlatforms() {
        MainActivity main = main();
        main.setTabSelection(5);
        runFor(10);
        click(main, R.id.layout_invite_patient);
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(6, board.getListView().getAdapter().getCount());
    }

    /** The web viewer shows its title and loads the page it is given. */
    @Test
    public void webViewerLoadsItsPage() {
        fresh();
        String url = StubServer.url() + "/assistantweb/drugDetail.html?id=1";
        WebViewer viewer = launch(WebViewer.class, new Intent().putExtra("URL", url).putExtra("title", "药品详情"));
        assertTrue(texts(viewer).contains("药品详情"));
        assertEquals(url, Shadows.shadowOf((WebView) viewer.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** The city's remote-care hospitals with their type and level labels; a tap opens that hospital's doctors. */
    @Test
    public void choosingAHospitalOpensItsDoctors() {
        login();
        ChooseHospitalActivity hospitals = launch(ChooseHospitalActivity.class);
        ListView list = hospitals.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        assertTrue(texts(list), texts(list).contains("上海市第一人民医院"));
        waitFor(() -> texts(list).contains("三级甲等"));
        assertTrue(texts(list), texts(list).contains("综合医院") && texts(list).contains("中医医院"));
        clickRow(list, 1);
        ChooseDoctorActivity doctors = next(hospitals, ChooseDoctorActivity.class);
        assertEquals("上海市第一人民医院", doctors.getIntent().getStringExtra("hospitalName"));
    }

    /** From the team screen: the doctors, sorted (好评优先) and narrowed to a department, a doctor's introduction, and back to the team with the pick. */
    @Test
    public void choosingADoctorForTheTeamReturnsToIt() {
        login();
        ChooseDoctorActivity doctors = launch(ChooseDoctorActivity.class, new Intent()
                .putExtra(ChooseDoctorActivity.KEY_FLAG, "0").putExtra("is_from_team", true).putExtra("groupBuildSign", true));
        ListView doctorList = doctors.findViewById(R.id.ptrlv_doctor_list);
        waitFor(() -> doctorList.getAdapter() != null && doctorList.getAdapter().getCount() > 0);
        assertTrue(texts(doctorList), texts(doctorList).contains("张明远"));
        click(doctors, R.id.layOrderType);
        waitFor(() -> texts(MineTest.window()).contains("好评优先"));
        MineTest.press("好评优先");
        waitFor(() -> MineTest.rows(doctorList).indexOf("吴晓燕") >= 0
                && MineTest.rows(doctorList).indexOf("吴晓燕") < MineTest.rows(doctorList).indexOf("李静")
                && MineTest.rows(doctorList).indexOf("李静") < MineTest.rows(doctorList).indexOf("张明远"));
        click(doctors, R.id.layDepartment);
        waitFor(() -> texts(MineTest.window()).contains("内分泌科"));
        MineTest.press("内分泌科");
        waitFor(() -> MineTest.rows(doctorList).contains("李静") && !MineTest.rows(doctorList).contains("吴晓燕"));
        clickRow(doctorList, 0);
        DoctorIntroduceActivity intro = next(doctors, DoctorIntroduceActivity.class);
        click(intro, R.id.btn_sure);
        DeptTeamActivity team = next(intro, DeptTeamActivity.class);
        assertTrue(team.getIntent().hasExtra("key_doctor"));
    }

    /** Certification: an empty step 2 or 3 can't go on; the filled fields enable 下一步, step 3 submits with the uploaded certificate; status updated. */
    @Test
    public void certificationSubmitsAndUpdatesTheStatus() throws Exception {
        login();
        JSONObject doctor = StubServer.records("doctors").get(0);
        try {
            Certification1Activity step1 = launch(Certification1Activity.class);
            click(step1, R.id.btn_go);
            Certification2Activity step2 = next(step1, Certification2Activity.class);
            assertFalse(step2.findViewById(R.id.btn_next).isEnabled());
            type(step2, R.id.tv_name, "张明远");
            click(step2, R.id.lay_choose_technical_title);
            waitFor(() -> dialog(ChooseTechnicalTitleDialog.class).findViewById(R.id.lv_catogory) != null);
            clickRow((ListView) dialog(ChooseTechnicalTitleDialog.class).findViewById(R.id.lv_catogory), 0);
            click(step2, R.id.lay_hospital);
            Hospital hospital = new Hospital();
            hospital.setHospitalIdNo(101);
            hospital.hospitalName = "上海市第一人民医院";
            answer(step2, new Intent().putExtra("hospital", hospital));
            click(step2, R.id.lay_dep);
            waitFor(() -> dialog(ChooseSingleDialog.class) != null);
            dialog(ChooseSingleDialog.class).findViewById(R.id.btn_yes).performClick();
            click(step2, R.id.lay_headimg);
            pickPicture(step2);
            waitFor(() -> step2.findViewById(R.id.btn_next).isEnabled());
            click(step2, R.id.btn_next);
            Certification3Activity step3 = next(step2, Certification3Activity.class);
            assertFalse(step3.findViewById(R.id.btn_commit_message).isEnabled());
            type(step3, R.id.et_seft_introduction, "从事心血管内科临床工作二十年");
            click(step3, R.id.lay_papers);
            pickPicture(step3);
            waitFor(() -> step3.findViewById(R.id.btn_commit_message).isEnabled());
            click(step3, R.id.btn_commit_message);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_choice2).performClick();
            waitFor(step3::isFinishing);
            assertEquals("提交成功，请等待审核", toast());
            assertEquals(2, (int) UserManager.getInstance().getAuthenticationStatus());
            assertEquals("从事心血管内科临床工作二十年", doctor.getString("selfIntroduction"));
        } finally {
            doctor.put("authenticationStatus", 3);
        }
    }

    /**
     * The patients tab lists the signed patients; a row opens the patient's detail; the team tab lists the team's,
     * a teammate's patient with the treating doctor's name and an own one with none.
     */
    @Test
    public void patientsTabListsSignedPatientsAndOpensOne() {
        MainActivity main = main();
        main.setTabSelection(2);
        runFor(10);
        ListView list = main.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        clickRow(list, 1);
        next(main, PatientDetailInfoActivity2.class);
        click(main, R.id.iv_dept_patient);
        waitFor(() -> FriendTest.rows(list).contains("赵晓东") && !FriendTest.rows(list).contains("陈建华"));
        assertNull(lastStarted());
        String[] rows = FriendTest.rows(list).split("\n");
        assertTrue(rows[FriendTest.rowOf(list, "王秀英")].contains("李静"));
        View own = list.getAdapter().getView(FriendTest.rowOf(list, "赵晓东"), null, list);
        assertEquals(View.GONE, own.findViewById(R.id.tv_doctor_name).getVisibility());
    }

    /** The last dialog of the given type shown. */
    private static android.app.Dialog dialog(Class<?> type) {
        android.app.Dialog found = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d)) {
                found = d;
            }
        }
        return found;
    }

    /** Answers the screen's last request for a result with OK and the given data. */
    private static void answer(android.app.Activity activity, Intent data) {
        int requestCode = Shadows.shadowOf(activity).getNextStartedActivityForResult().requestCode;
        ReflectionHelpers.callInstanceMethod(android.app.Activity.class, activity, "onActivityResult",
                ReflectionHelpers.ClassParameter.from(int.class, requestCode),
                ReflectionHelpers.ClassParameter.from(int.class, android.app.Activity.RESULT_OK),
                ReflectionHelpers.ClassParameter.from(Intent.class, data));
        runFor(10);
    }

    /** Picks one picture in the picker and hands back the cropped file, as the two screens would. */
    private static void pickPicture(android.app.Activity activity) throws Exception {
        java.io.File file = new java.io.File(activity.getCacheDir(), "pic" + System.nanoTime() + ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        java.util.ArrayList<String> picked = new java.util.ArrayList<>();
        picked.add(file.getPath());
        answer(activity, new Intent().putStringArrayListExtra("select_result", picked));
        answer(activity, new Intent().putExtra("crop_image", file.getPath()));
    }

    /** The scanner the home tab opens is given the code; its result goes back to the tab. Gives the screen then started. */
    private static Intent scan(MainActivity main, String code) {
        fragment(main, "home").getView().findViewById(R.id.fl_right).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = Shadows.shadowOf(main).getNextStartedActivityForResult();
        lastStarted();
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, asked.intent).setup().get();
        android.view.ViewGroup form = (android.view.ViewGroup) ((android.view.ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ((android.widget.EditText) form.getChildAt(0)).setText(code);
        form.getChildAt(1).performClick();
        ReflectionHelpers.callInstanceMethod(android.app.Activity.class, main, "onActivityResult",
                ReflectionHelpers.ClassParameter.from(int.class, asked.requestCode),
                ReflectionHelpers.ClassParameter.from(int.class, Shadows.shadowOf(scanner).getResultCode()),
                ReflectionHelpers.ClassParameter.from(Intent.class, Shadows.shadowOf(scanner).getResultIntent()));
        runFor(10);
        return lastStarted();
    }

    private static Fragment fragment(MainActivity main, String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static boolean shown(MainActivity main, String tag) {
        runFor(10);
        Fragment fragment = fragment(main, tag);
        return fragment != null && fragment.isVisible();
    }

    private static android.view.View findPager(MainActivity main) {
        android.view.ViewGroup banner = main.findViewById(R.id.banner);
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i) instanceof android.support.v4.view.ViewPager) {
                return banner.getChildAt(i);
            }
        }
        return null;
    }
}

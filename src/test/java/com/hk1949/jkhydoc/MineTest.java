/*
 * Drives the doctor app's Mine section under Robolectric, one screen after another. Each test logs
 * in or opens the main screen, then taps views found by their text, waits for toasts and new
 * screens, and checks both what is shown and the records kept by StubServer. The keeping rule puts
 * back the listed collections after each test, so tests can add, edit and delete records without
 * seeing each other's changes, whatever order they run in. Tests that move between screens peek at
 * the started intent before taking the child with next, so returnTo can later hand the child's
 * result back to its parent. The helpers at the end find views by text and climb to whatever
 * handles the touch, read the newest window for dialogs and popups, and turn wheel pickers by
 * reflection.
 */
package com.hk1949.jkhydoc;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.galnerex.MultiImageSelectorActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hk1949.jkhydoc.mine.collect.ui.activity.MyCollectActivity;
import com.hk1949.jkhydoc.mine.collect.ui.activity.SharedWebViewer;
import com.hk1949.jkhydoc.mine.collect.ui.activity.VedioWebViewer;
import com.hk1949.jkhydoc.mine.collect.ui.activity.VideoPlayerListActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.hk1949.jkhydoc.activity.MainActivity;
import com.hk1949.jkhydoc.activity.Certification1Activity;
import com.hk1949.jkhydoc.activity.LoginActivity;
import com.hk1949.jkhydoc.activity.ServiceProActivity;
import com.hk1949.jkhydoc.mine.doctorbasicinfo.ui.activity.DoctorAddressActivity;
import com.hk1949.jkhydoc.mine.doctorbasicinfo.ui.activity.InvitePatientActivity;
import com.hk1949.jkhydoc.mine.helpandfeedback.data.model.Feedback;
import com.hk1949.jkhydoc.mine.helpandfeedback.ui.activity.FeedbackActivity;
import com.hk1949.jkhydoc.mine.helpandfeedback.ui.activity.HelpAndFeedBackActivity;
import com.hk1949.jkhydoc.mine.money.ui.activity.TypeRuleDetailActivity;
import com.hk1949.jkhydoc.mine.service.ui.activity.AddDoctorServiceActivity;
import com.hk1949.jkhydoc.mine.service.ui.activity.MyServiceActivity;
import com.hk1949.jkhydoc.mine.service.ui.activity.ServiceActivity;
import com.hk1949.jkhydoc.mine.service.ui.activity.ServiceDetailInfoActivity;
import com.hk1949.jkhydoc.mine.setting.AccoutSettingActivity;
import com.hk1949.jkhydoc.mine.setting.BindPhoneActivity;
import com.hk1949.jkhydoc.mine.setting.ModifyPasswordActivity;
import com.hk1949.jkhydoc.mine.setting.SettingActivity;
import com.hk1949.jkhydoc.mine.setting.SystemSettingActivity;
import com.hk1949.jkhydoc.mine.team.ui.activity.DissolveSuccessActivity;
import com.hk1949.jkhydoc.mine.team.ui.activity.MyTeamActivity;
import com.hk1949.jkhydoc.mine.team.ui.activity.MyTeamDetailInfoActivity;
import com.hk1949.jkhydoc.mine.team.ui.activity.NewMyTeamActivity;
import com.hk1949.jkhydoc.mine.team.ui.activity.TeamDoctorInfoActivity;
import com.hk1949.jkhydoc.patient.ui.activity.DeptTeamActivity;
import com.hk1949.jkhydoc.user.UserManager;
import com.hk1949.jkhydoc.utils.StringUtil;
import com.hk1949.jkhydoc.base.AppConfig;
import com.hk1949.jkhydoc.mine.collect.ui.activity.CollectionManagerActivity;
import com.hk1949.jkhydoc.mine.doctorbasicinfo.ui.activity.AddReceiptAddressActivity;
import com.hk1949.jkhydoc.mine.doctorbasicinfo.ui.activity.DoctorBasicInfoActivity;
import com.hk1949.jkhydoc.mine.doctorbasicinfo.ui.activity.DoctorSettingNameActivity;
import com.hk1949.jkhydoc.mine.doctorbasicinfo.ui.activity.MyAddressActivity;
import com.hk1949.jkhydoc.mine.doctorbasicinfo.ui.activity.QRCodeActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;

import java.util.HashMap;
import java.util.List;

import stubserver.StubServer;

import static com.hk1949.jkhydoc.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Robolectric runs these activities, windows and web views on the JVM; Shadows.shadowOf is how the
 * tests read started intents, results, loaded URLs and drawable sources.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /** Collections these tests change; put back after each test, since the server stand-in lives for the whole run. */
    static final String[] CHANGED = {"favorites", "addresses", "doctors", "bankCards", "teams", "services",
            "cloudRecords", "cloudOrders", "withdrawals", "feedbacks", "incomes", "orders"};
    /**
     * JUnit applies this rule around every test method with the CHANGED list. A test that writes
     * to a collection missing from that list would leave its changes behind for later tests.
     */
    @Rule
    public final TestRule kept = keeping(CHANGED);

    /** The Mine tab shows the certified doctor and his picture; favourites: tabs, a news row opens its page, a long press removes one. */
    @Test
    public void favouritesShowTheTabsOpenARowAndRemoveOne() {
        // The header assertions below pass the whole header text as the message, so a failure
        // prints what the screen actually showed. Most assertions in this class follow the same
        // pattern.
        MainActivity main = mine();
        String header = texts(main);
        assertTrue(header, header.contains("张明远  主任医师") && header.contains("上海市第一人民医院 | 心血管内科"));
        ImageView avatar = main.findViewById(R.id.iv_docor_icon);
        // drawn() rejects bitmaps that came from a resource, so this wait ends only after the
        // loader has replaced the placeholder with the downloaded picture.
        waitFor(() -> drawn(avatar));
        click(main, R.id.layout_my_collect);
        CollectionManagerActivity fav = next(main, CollectionManagerActivity.class);
        waitFor(() -> texts(fav).contains("控糖饮食的五个误区"));
        // Every one of the four tab titles must be present, not just the one currently shown.
        for (String tab : new String[]{"资讯", "疾病百科", "病例交流", "健康课堂"}) {
            assertTrue(texts(fav), texts(fav).contains(tab));
        }
        tap(fav.getWindow().getDecorView(), "秋冬季节心血管病的预防要点");
        // getNextStartedActivity consumes the intent that the row tap started. Its URL has to end
        // with the page of news item 6001.
        Intent page = Shadows.shadowOf(fav).getNextStartedActivity();
        assertTrue(page.getStringExtra("URL"), page.getStringExtra("URL").endsWith("infoDetail.html?id=6001"));
        longTap(fav.getWindow().getDecorView(), "控糖饮食的五个误区");
        // press reads the newest window, which is the confirmation dialog opened by the long
        // press.
        press("确定");
        // Both the toast and the row's removal from the list are awaited, because removal finishes
        // only after the server answers.
        waitFor(() -> "已取消收藏".equals(toast()) && !texts(fav).contains("控糖饮食的五个误区"));
        // Favourite 806 must be gone from the server's favorites collection, not just from the
        // screen.
        assertEquals(null, find("favorites", "favoriteIdNo", 806));
    }

    /** From the chat a favourite is picked and returned (title and page URL); a pull reloads; a long press deletes one. */
    @Test
    public void favouriteIsPickedForTheChatAndOneDeleted() {
        login();
        // With the message flag set, the list works as a picker: tapping a row later finishes the
        // screen with a result instead of opening the page.
        MyCollectActivity pick = launch(MyCollectActivity.class, new Intent().putExtra(MyCollectActivity.KEY_IS_FORM_MESSAGE, true));
        waitFor(() -> texts(pick).contains("高血压患者的家庭血压监测"));
        PullToRefreshListView list = pick.findViewById(R.id.lv_collect);
        // setRefreshing starts a pull reload; the wait then requires the list to leave the
        // refreshing state again.
        list.setRefreshing();
        waitFor(() -> !list.isRefreshing());
        longTap(pick.getWindow().getDecorView(), "高血压患者的家庭血压监测");
        press("确定");
        waitFor(() -> "取消收藏成功".equals(toast()) && !texts(pick).contains("高血压患者的家庭血压监测"));
        assertEquals(null, find("favorites", "favoriteIdNo", 804));
        // In picker mode this tap must finish the screen. The result carries the title and the
        // drug page URL for id 7001.
        tap(pick.getWindow().getDecorView(), "苯磺酸氨氯地平片");
        assertTrue(pick.isFinishing());
        Intent result = Shadows.shadowOf(pick).getResultIntent();
        assertEquals("苯磺酸氨氯地平片", result.getStringExtra("title"));
        assertTrue(result.getStringExtra("URL").endsWith("drugDetail.html?id=7001"));
    }

    /** A favourite opens its page with the star on; the star takes it off and puts it back; share opens the board. */
    @Test
    public void articleStarTogglesTheFavouriteAndShareOpensTheBoard() {
        login();
        MyCollectActivity list = launch(MyCollectActivity.class);
        waitFor(() -> texts(list).contains("苯磺酸氨氯地平片"));
        tap(list.getWindow().getDecorView(), "苯磺酸氨氯地平片");
        SharedWebViewer page = next(list, SharedWebViewer.class);
        // runFor gives the web view time to load before its last URL is read.
        runFor(50);
        assertTrue(Shadows.shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("drugDetail.html?id=7001"));
        // The star shows the on icon only after the page has learned that this drug is a favourite
        // (record 801).
        waitFor(() -> icon(page, R.id.iv_top_right2) == R.drawable.icon_shoucang_on);
        click(page, R.id.iv_top_right2);
        waitFor(() -> "已取消收藏".equals(toast()));
        // The first click removes favourite 801 from the server.
        assertEquals(null, find("favorites", "favoriteIdNo", 801));
        click(page, R.id.iv_top_right2);
        waitFor(() -> "收藏成功".equals(toast()));
        // The second click adds the drug again. The new record is looked up by drug id 7001 rather
        // than by the removed favourite id 801.
        assertNotNull(find("favorites", "drugIdNo", 7001));
        click(page, R.id.iv_top_right);
        // window() returns the newest root view, here the share board. Its platform labels must
        // include the two checked names.
        assertTrue(texts(window()).contains("微信") && texts(window()).contains("短信"));
    }

    /** A favourite lesson lists its episodes in order, an episode opens the video page, the star removes the lesson, back closes. */
    @Test
    public void lessonListsEpisodesPlaysOneAndBackCloses() {
        MainActivity main = mine();
        click(main, R.id.layout_my_collect);
        CollectionManagerActivity fav = next(main, CollectionManagerActivity.class);
        ((ViewPager) fav.findViewById(R.id.pager)).setCurrentItem(3, false);
        waitFor(() -> texts(fav).contains("高血压患者的家庭血压监测"));
        tap(fav.getWindow().getDecorView(), "高血压患者的家庭血压监测");
        VideoPlayerListActivity lesson = next(fav, VideoPlayerListActivity.class);
        waitFor(() -> texts(lesson).contains("第2集"));
        waitFor(() -> icon(lesson, R.id.iv_right) == R.drawable.icon_shoucang_on);
        String t = texts(lesson);
        // indexOf compares the position of each episode row in the joined text, proving episode 1
        // comes before episode 2. The four spaces must match the row text exactly.
        assertTrue(t, t.indexOf("第1集    什么是高血压") < t.indexOf("第2集    电子血压计的使用"));
        tap(lesson.getWindow().getDecorView(), "第2集    电子血压计的使用");
        VedioWebViewer video = next(lesson, VedioWebViewer.class);
        runFor(50);
        // The video page's web view is found with first() because this test has no id for it. Its
        // URL must point at the local server and end with episode 2's file.
        String url = Shadows.shadowOf(first(video.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1") && url.endsWith("FILE/VIDEO/301-2.mp4"));
        // The lesson screen is still running behind the video page, so its star can be clicked
        // directly. Favourite 804 is removed again here; the rule restored it after the other test
        // that removed it.
        click(lesson, R.id.fl_right);
        waitFor(() -> "已取消收藏".equals(toast()));
        assertEquals(null, find("favorites", "favoriteIdNo", 804));
        // The left title button closes the lesson screen.
        click(lesson, R.id.ll_left);
        assertTrue(lesson.isFinishing());
    }

    /** A picture from the album is uploaded and becomes the avatar. */
    @Test
    public void avatarFromTheAlbumIsUploaded() throws Exception {
        DoctorBasicInfoActivity info = profile();
        click(info, R.id.layout_doctor_icon);
        // Index 1 of the choice dialog's wheel selects the album, as the next assertion on
        // MultiImageSelectorActivity confirms.
        pickWheel(R.id.wv_data, 1, R.id.btn_sure);
        // peekNextStartedActivity leaves the intent in place, and receiveResult below needs that
        // exact intent to match the request.
        Intent album = Shadows.shadowOf(info).peekNextStartedActivity();
        assertEquals(MultiImageSelectorActivity.class.getName(), album.getComponent().getClassName());
        // An 8 by 8 PNG written to the cache directory plays the part of the picture picked in the
        // album.
        java.io.File pic = new java.io.File(info.getCacheDir(), "me.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(pic)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        java.util.ArrayList<String> chosen = new java.util.ArrayList<>();
        chosen.add(pic.getAbsolutePath());
        // select_result is the extra that MultiImageSelectorActivity returns. The list holds only
        // the one file written above.
        Shadows.shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
        waitFor(() -> "图片更新成功".equals(toast()));
        // The server record of doctor 1001 must now carry a picture path under Avatar/1001/.
        String path = find("doctors", "doctorIdNo", 1001).getString("picPath");
        assertTrue(path, path.contains("Avatar/1001/"));
    }

    /** The profile shows name, title, sex, birthday and the first address; sex and title are changed. */
    @Test
    public void profileShowsTheDoctorAndChangesSexAndTitle() {
        DoctorBasicInfoActivity info = profile();
        // The wait accepts either part of the first address, since the address row may show the
        // street or the district.
        waitFor(() -> texts(info).contains("武进路") || texts(info).contains("虹口区"));
        String t = texts(info);
        // The birthday is shown with slashes, so 1972/ matches the year of birth whatever the
        // month and day.
        assertTrue(t, t.contains("张明远") && t.contains("主任医师") && t.contains("男") && t.contains("1972/"));
        click(info, R.id.lay_sex);
        // The sex popup's option is pressed. The server record and the label are then awaited
        // separately, because the update is asynchronous.
        press("女");
        waitFor(() -> "女".equals(find("doctors", "doctorIdNo", 1001).getString("sex")));
        waitFor(() -> ((TextView) info.findViewById(R.id.tv_sex)).getText().toString().equals("女"));
        click(info, R.id.lay_choose_technical_title);
        // Index 2 of the title wheel yields 主治医师, which has to reach both the server record and
        // the profile text.
        pickWheel(R.id.wv_data, 2, R.id.btn_sure);
        waitFor(() -> "主治医师".equals(find("doctors", "doctorIdNo", 1001).getString("technicalTitle")));
        waitFor(() -> texts(info).contains("主治医师"));
    }

    /** A new name is saved and shown on the profile; an empty name is refused. */
    @Test
    public void nameIsSavedAndAnEmptyOneRefused() {
        DoctorBasicInfoActivity info = profile();
        click(info, R.id.layout_doctor_name);
        // The started intent is peeked before next takes the name screen, so returnTo can hand
        // back its result later.
        Intent started = Shadows.shadowOf(info).peekNextStartedActivity();
        DoctorSettingNameActivity name = next(info, DoctorSettingNameActivity.class);
        type(name, R.id.et_name, "");
        click(name, R.id.fl_right);
        // An empty name is refused at once with a toast, without a server call, so no wait is
        // needed.
        assertEquals("请输入姓名", toast());
        type(name, R.id.et_name, "张明");
        click(name, R.id.fl_right);
        waitFor(name::isFinishing);
        // The success toast is checked only after the name screen has finished.
        assertEquals("更新姓名成功", toast());
        assertEquals("张明", find("doctors", "doctorIdNo", 1001).getString("personName"));
        // returnTo passes the name screen's result code and intent to the profile, as Android
        // would on return.
        returnTo(info, started, name);
        // The line break makes the check match 张明 on its own line rather than the start of the old
        // name 张明远.
        assertTrue(texts(info).contains("张明\n"));
    }

    /** The QR card shows the doctor, saves a picture to jkhydoc/viewshot and shares it on a picked platform. */
    @Test
    public void qrCardIsSavedAndShared() {
        DoctorBasicInfoActivity info = profile();
        click(info, R.id.layout_qr_code);
        QRCodeActivity qr = next(info, QRCodeActivity.class);
        String t = texts(qr);
        assertTrue(t, t.contains("张明远") && t.contains("心血管内科丨上海市第一人民医院"));
        assertNotNull(((android.widget.ImageView) qr.findViewById(R.id.iv_two_dimensional_code)).getDrawable());
        click(qr, R.id.btn_save_pic);
        // runFor(200) leaves time to render and write the QR picture before the toast and the
        // directory are checked.
        runFor(200);
        assertEquals("二维码已保存至：jkhydoc/viewshot/", toast());
        java.io.File dir = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "jkhydoc/viewshot");
        // list() is null when the directory is missing, so the check requires both the directory
        // and at least one file in it.
        assertTrue(dir.list() != null && dir.list().length > 0);
        click(qr, R.id.btn_share);
        runFor(200);
        // QQ is pressed in the share board. Success is judged by the toast containing the success
        // words.
        press("QQ");
        runFor(50);
        assertTrue(toast(), toast().contains("分享成功"));
    }

    /** The addresses are listed; one is made the default, a new one added (region from the wheels), one edited and one deleted. */
    @Test
    public void addressesAreListedAddedEditedAndDeleted() {
        DoctorBasicInfoActivity info = profile();
        click(info, R.id.layout_doctor_address);
        Intent listIntent = Shadows.shadowOf(info).peekNextStartedActivity();
        MyAddressActivity list = next(info, MyAddressActivity.class);
        waitFor(() -> texts(list).contains("漕溪北路88号"));
        // withText returns the first visible match in tree order, so this sets address 1302, the
        // first row offering 设为默认, as the default.
        tap(list.getWindow().getDecorView(), "设为默认");
        waitFor(() -> find("addresses", "addressIdNo", 1302).getBooleanValue("defaultSign"));
        // Making 1302 the default must clear the flag on 1301, leaving only one default.
        assertFalse(find("addresses", "addressIdNo", 1301).getBooleanValue("defaultSign"));

        click(list, R.id.fl_right);
        AddReceiptAddressActivity add = next(list, AddReceiptAddressActivity.class);
        type(add, R.id.et_name, "王护士");
        type(add, R.id.et_phone, "13611119999");
        type(add, R.id.et_detail_address, "四川北路1200号");
        click(add, R.id.fl_right);
        // Saving without a region is refused with a toast, even though name, phone and street are
        // filled.
        assertEquals("请选择省、市、区", toast());
        click(add, R.id.tv_select_address);
        // The region popup is built after the click, so the test waits until its confirm button
        // exists in the newest window.
        waitFor(() -> window().findViewById(R.id.btn_yes) != null);
        window().findViewById(R.id.btn_yes).performClick();
        // Confirming with the wheels untouched gives the default region text, with spaces between
        // the three levels.
        assertEquals("上海市 上海市 虹口区", ((TextView) add.findViewById(R.id.tv_select_address)).getText().toString());
        click(add, R.id.fl_right);
        waitFor(add::isFinishing);
        assertEquals("保存成功", toast());
        // rows() builds every adapter row, so the new address is found even if its row is off
        // screen.
        waitFor(() -> rows(list.findViewById(R.id.listview)).contains("四川北路1200号"));
        assertNotNull(find("addresses", "consignee", "王护士"));

        // The first 编辑 opens the first row, whose consignee is 张明远 as the next assertion checks.
        tap(list.getWindow().getDecorView(), "编辑");
        AddReceiptAddressActivity edit = next(list, AddReceiptAddressActivity.class);
        assertEquals("张明远", ((TextView) edit.findViewById(R.id.et_name)).getText().toString());
        type(edit, R.id.et_detail_address, "武进路86号");
        click(edit, R.id.fl_right);
        waitFor(edit::isFinishing);
        assertEquals("更新成功", toast());
        waitFor(() -> rows(list.findViewById(R.id.listview)).contains("武进路86号"));

        tap(list.getWindow().getDecorView(), "删除");
        press("确定");
        // The delete toast ends with a full-width exclamation mark, and the edited row must be
        // gone from the list.
        waitFor(() -> "删除成功！".equals(toast()) && !rows(list.findViewById(R.id.listview)).contains("武进路86号"));
        click(list, R.id.ll_left);
        // After the list closes, its result reaches the profile, which then shows the default
        // region written without spaces.
        returnTo(info, listIntent, list);
        waitFor(() -> texts(info).contains("上海市上海市徐汇区"));
    }

    /** The invite page of the doctor is loaded and the server answers it with the doctor's card. */
    @Test
    public void invitePatientPageShowsTheDoctor() throws Exception {
        login();
        InvitePatientActivity invite = launch(InvitePatientActivity.class);
        // The page is loaded when the screen starts, so no wait is needed. Its URL ends with the
        // doctor id 1001.
        String url = Shadows.shadowOf((WebView) invite.findViewById(R.id.wv_invite_patient)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("share/list/1001"));
        // page() fetches the same address from StubServer to check that the server answers with
        // this doctor's name.
        assertTrue(page(url).contains("张明远"));
    }

    /** The old address screen only answers its title button with a toast. */
    @Test
    public void oldAddressScreenOnlyToasts() {
        login();
        DoctorAddressActivity address = launch(DoctorAddressActivity.class);
        click(address, R.id.fl_right);
        // The title button's only effect is this toast.
        assertEquals("添加地址", toast());
    }

    /** The help page is loaded, an off-site link goes to the browser, the title button opens feedback. */
    @Test
    public void helpPageLoadsAndSendsOffSiteLinksToTheBrowser() throws Exception {
        MainActivity main = mine();
        click(main, R.id.layout_help_feedback);
        HelpAndFeedBackActivity help = next(main, HelpAndFeedBackActivity.class);
        WebView web = help.findViewById(R.id.wv_feedback_and_help_detail);
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.endsWith("ghd/systemHelper"));
        // The help page's content is fetched from StubServer through page().
        assertTrue(page(url).contains("帮助中心"));
        // Returning true means the web view does not load the off-site link itself; the client
        // starts an ACTION_VIEW intent for it instead.
        assertTrue(Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.org/faq"));
        Intent browser = Shadows.shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.org/faq", browser.getDataString());
        // The feedback screen must be the next activity started by the title button.
        click(help, R.id.fl_right);
        next(help, FeedbackActivity.class);
    }

    /** Two pictures are added and one deleted; the text and the one picture left are submitted; the phone opens the dialer. */
    @Test
    public void feedbackIsSubmittedWithoutTheDeletedPicture() throws Exception {
        login();
        FeedbackActivity feedback = launch(FeedbackActivity.class);
        // Submit stays disabled while the feedback text is empty.
        assertFalse(feedback.findViewById(R.id.btn_commit).isEnabled());
        click(feedback, R.id.tv_upload_pic);
        pickWheel(R.id.wv_data, 1, R.id.btn_sure);
        Intent album = Shadows.shadowOf(feedback).peekNextStartedActivity();
        Shadows.shadowOf(feedback).receiveResult(album, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", pictures(feedback, "a.png", "b.png")));
        // The upload progress dialog must be showing right after the pictures are received.
        assertTrue(texts(window()).contains("正在上传图片..."));
        // The screen's private feedback object is read by reflection, and its picture list is
        // polled until both uploads are recorded.
        Field field = FeedbackActivity.class.getDeclaredField("feedback");
        field.setAccessible(true);
        Feedback sent = (Feedback) field.get(feedback);
        waitFor(() -> sent.getFeedbackPics() != null && sent.getFeedbackPics().size() == 2);
        assertFalse(texts(window()).contains("正在上传图片..."));
        // runFor lets the picture grid lay out its cells before the first cell's delete button is
        // clicked.
        runFor(100);
        ((ViewGroup) feedback.findViewById(R.id.gv_feedback_pic)).getChildAt(0).findViewById(R.id.iv_delete).performClick();
        // Deleting the first picture must leave one entry in the feedback's picture list.
        waitFor(() -> sent.getFeedbackPics() != null && sent.getFeedbackPics().size() == 1);
        type(feedback, R.id.et_feedback_content, "随访记录保存后列表没有刷新");
        click(feedback, R.id.btn_commit);
        waitFor(() -> "提交问题反馈成功".equals(toast()));
        assertTrue(texts(window()).contains("反馈成功"));
        JSONObject stored = find("feedbacks", "feedbackText", "随访记录保存后列表没有刷新");
        // The server must store exactly the one picture left, not the deleted one.
        assertEquals(1, stored.getJSONArray("feedbackPics").size());
        // Confirming the success dialog closes the feedback screen.
        press("确定");
        assertTrue(feedback.isFinishing());

        FeedbackActivity again = launch(FeedbackActivity.class);
        // On a fresh screen, the title button shows the hotline dialog.
        click(again, R.id.fl_right);
        assertTrue(texts(window()).contains("400-000-0000"));
        press("呼叫");
        // The dial intent is read from the application's shadow rather than the activity's,
        // because that is where it was recorded.
        Intent dial = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    /** A photo taken while the feedback screen was made again is added under the path the camera was given. */
    @Test
    public void feedbackPhotoKeepsItsPathWhenTheScreenIsMadeAgain() throws Exception {
        login();
        // An ActivityController is kept so the same screen can be recreated later with its saved
        // state.
        org.robolectric.android.controller.ActivityController<FeedbackActivity> screen =
                org.robolectric.Robolectric.buildActivity(FeedbackActivity.class).setup();
        // The camera is started at this time; its output path is made from it.
        Field taken = FeedbackActivity.class.getDeclaredField("mTakePictureTime");
        taken.setAccessible(true);
        taken.setLong(screen.get(), System.currentTimeMillis());
        java.lang.reflect.Method path = FeedbackActivity.class.getDeclaredMethod("getTakePicturePath", long.class);
        path.setAccessible(true);
        // The private getTakePicturePath is called with the same time, giving the path the camera
        // would write to.
        java.io.File photo = new java.io.File((String) path.invoke(screen.get(), taken.getLong(screen.get())));
        photo.getParentFile().mkdirs();
        // A small PNG is copied to that path, acting as the photo the camera produced.
        java.nio.file.Files.copy(new java.io.File(pictures(screen.get(), "shot.png").get(0)).toPath(), photo.toPath());
        // recreate destroys the screen and builds a new instance from its saved state, as a
        // configuration change would.
        FeedbackActivity again = screen.recreate().get();
        // The result carries no data, so the new instance can find the photo only through the time
        // it kept across recreation.
        again.onActivityResult(3, Activity.RESULT_OK, null);
        AdapterView<?> grid = again.findViewById(R.id.gv_feedback_pic);
        // The grid's first item must be exactly the path computed before recreation.
        assertEquals(photo.getPath(), grid.getAdapter().getItem(0));
    }

    /** The drug tab of the favourites lists each kept drug by its name and opens its page. */
    @Test
    public void drugFavouritesAreListedByName() {
        login();
        // A bare FragmentActivity hosts the collection fragment, so the drug tab is tested apart
        // from CollectionManagerActivity.
        android.support.v4.app.FragmentActivity host = org.robolectric.Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so it is attached before the wait begins.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, com.hk1949.jkhydoc.mine.collect.ui.fragment.CollectionFragment.newInstance("Drug")).commitNow();
        waitFor(() -> texts(host.getWindow().getDecorView()).contains("苯磺酸氨氯地平片"));
        tap(host.getWindow().getDecorView(), "苯磺酸氨氯地平片");
        Intent open = Shadows.shadowOf(host).getNextStartedActivity();
        // The drug page is opened with the drug id 7001 as an int extra; 0 is the default when the
        // extra is missing.
        assertEquals(7001, open.getIntExtra("id", 0));
    }

    /** The services are split into the three tabs; a row opens its detail, whose delete removes it. */
    @Test
    public void servicesAreListedByTypeAndOneDeletedFromItsDetail() {
        MainActivity main = mine();
        click(main, R.id.layout_service_setting);
        ServiceActivity services = next(main, ServiceActivity.class);
        // The wait needs both a known service and a closed-state label, so every tab's data has
        // loaded.
        waitFor(() -> texts(services).contains("高血压家庭医生服务") && texts(services).contains("已关闭"));
        String t = texts(services);
        assertTrue(t, t.contains("图文咨询") && t.contains("家庭医生") && t.contains("随诊服务") && t.contains("已开启"));
        ((ViewPager) services.findViewById(R.id.vp_data)).setCurrentItem(2, false);
        waitFor(() -> texts(services).contains("心血管私人医生"));
        ((ViewPager) services.findViewById(R.id.vp_data)).setCurrentItem(1, false);
        runFor(10);
        tap(services.getWindow().getDecorView(), "高血压家庭医生服务");
        ServiceDetailInfoActivity detail = next(services, ServiceDetailInfoActivity.class);
        waitFor(() -> texts(detail).contains("每月血压随访"));
        // The detail shows the fee with its currency unit.
        assertTrue(texts(detail), texts(detail).contains("360元"));
        click(detail, R.id.btn_delete);
        press("确定");
        waitFor(detail::isFinishing);
        assertEquals("删除服务成功", toast());
        // Service 4001 must be gone from the server after the detail's delete.
        assertEquals(null, find("services", "serviceIdNo", 4001));
        // The service list refreshes once the detail closes.
        waitFor(() -> !texts(services).contains("高血压家庭医生服务"));
    }

    /** A family-doctor service is added with its length in months; an edit changes its fee; a missing name is refused. */
    @Test
    public void serviceIsAddedAndEdited() {
        MainActivity main = mine();
        click(main, R.id.layout_service_setting);
        ServiceActivity services = next(main, ServiceActivity.class);
        waitFor(() -> texts(services).contains("高血压家庭医生服务"));
        click(services, R.id.fl_right);
        AddDoctorServiceActivity add = next(services, AddDoctorServiceActivity.class);
        click(add, R.id.layout_service_type);
        // Index 1 of the type wheel is stored as serviceType 5 with label 家庭医生, as the later
        // assertions show.
        pickWheel(R.id.wheelview1, 1, R.id.btn_yes);
        type(add, R.id.et_service_fee, "600");
        click(add, R.id.fl_right);
        // The fee alone is not enough; a missing name is refused first, with a toast.
        assertEquals("请输入服务名称", toast());
        type(add, R.id.et_service_name, "糖尿病家庭医生");
        click(add, R.id.layout_service_length);
        // Index 5 of the length wheel is stored as serviceLength 6. The list then shows it as
        // 600元/6月, fee over length in months.
        pickWheel(R.id.wheelview1, 5, R.id.btn_yes);
        click(add, R.id.fl_right);
        waitFor(add::isFinishing);
        assertEquals("添加服务成功", toast());
        JSONObject stored = find("services", "serviceName", "糖尿病家庭医生");
        assertEquals("5", stored.getString("serviceType"));
        assertEquals("6", stored.getString("serviceLength"));
        ((ViewPager) services.findViewById(R.id.vp_data)).setCurrentItem(1, false);
        waitFor(() -> texts(services).contains("糖尿病家庭医生"));
        assertTrue(texts(services), texts(services).contains("600元/6月"));
        assertEquals("家庭医生", stored.getString("serviceTypeLable"));

        tap(services.getWindow().getDecorView(), "糖尿病家庭医生");
        ServiceDetailInfoActivity detail = next(services, ServiceDetailInfoActivity.class);
        waitFor(() -> texts(detail).contains("600元"));
        click(detail, R.id.fl_right);
        AddDoctorServiceActivity edit = next(detail, AddDoctorServiceActivity.class);
        // The add screen opened from a detail is in edit mode, shown by its title.
        assertTrue(texts(edit).contains("编辑"));
        type(edit, R.id.et_service_fee, "680");
        click(edit, R.id.fl_right);
        waitFor(edit::isFinishing);
        assertEquals("更新服务成功", toast());
        // The detail shows the new fee after the edit screen closes.
        waitFor(() -> texts(detail).contains("680元"));
        // Editing only the fee leaves the stored length at 6.
        assertEquals("6", find("services", "serviceName", "糖尿病家庭医生").getString("serviceLength"));
    }

    /** The old services screen lists the services under their types; a row opens its detail; the title adds one. */
    @Test
    public void oldServicesScreenListsByType() {
        login();
        MyServiceActivity services = launch(MyServiceActivity.class);
        waitFor(() -> texts(services).contains("心血管私人医生"));
        String t = texts(services);
        // Each type heading must come before the services listed under it, so the list is grouped
        // by type.
        assertTrue(t, t.indexOf("图文咨询") < t.indexOf("高血压家庭医生服务") && t.indexOf("家庭医生") < t.indexOf("心血管私人医生"));
        tap(services.getWindow().getDecorView(), "心血管私人医生");
        ServiceDetailInfoActivity detail = next(services, ServiceDetailInfoActivity.class);
        waitFor(() -> texts(detail).contains("一对一健康管理"));
        // The list screen is still alive behind the detail, so its title button can be clicked to
        // open the add screen.
        click(services, R.id.fl_right);
        next(services, AddDoctorServiceActivity.class);
    }

    /** Settings show the phone and version, lead to the function page, and logout returns to login. */
    @Test
    public void settingsShowThePhoneAndLogOut() {
        MainActivity main = mine();
        click(main, R.id.layout_setting);
        SettingActivity settings = next(main, SettingActivity.class);
        assertTrue(texts(settings).contains("13800138000"));
        click(settings, R.id.layout_introduce_function);
        TypeRuleDetailActivity intro = next(settings, TypeRuleDetailActivity.class);
        // The function introduction page is a fixed HTML file on the server.
        assertTrue(Shadows.shadowOf((WebView) intro.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("FILE/HHY/6.html"));
        click(settings, R.id.btn_exit_system);
        // Logout starts the login screen from the application context, so the intent is read from
        // the application's shadow.
        Intent login = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(AppConfig.isGuideMode());
        // After logout the app is back in guide mode and no token is stored.
        assertTrue(StringUtil.isNull(UserManager.getInstance(settings).getToken(settings)));
    }

    /** Account settings show phone and name; the login password is changed with the old one, a wrong old one is refused. */
    @Test
    public void loginPasswordIsChanged() {
        MainActivity main = mine();
        click(main, R.id.layout_setting);
        SettingActivity settings = next(main, SettingActivity.class);
        click(settings, R.id.layout_account_setting);
        AccoutSettingActivity account = next(settings, AccoutSettingActivity.class);
        assertTrue(texts(account).contains("13800138000") && texts(account).contains("张明远"));
        click(account, R.id.layout_modify_password);
        ModifyPasswordActivity modify = next(account, ModifyPasswordActivity.class);
        type(modify, R.id.et_old_password, "000000");
        type(modify, R.id.et_new_password, "246810");
        type(modify, R.id.et_new_password_again, "246810");
        click(modify, R.id.btn_confirm);
        // A wrong old password is refused by the server, so the toast is awaited.
        waitFor(() -> "原密码错误".equals(toast()));
        type(modify, R.id.et_old_password, PASSWORD);
        type(modify, R.id.et_new_password_again, "246811");
        click(modify, R.id.btn_confirm);
        // Mismatched new passwords are refused locally before any request, so the toast is checked
        // at once and the stored password stays the old one.
        assertEquals("两次输入的新密码不一致", toast());
        assertEquals(PASSWORD, find("doctors", "doctorIdNo", 1001).getString("password"));
        type(modify, R.id.et_new_password_again, "246810");
        click(modify, R.id.btn_confirm);
        waitFor(modify::isFinishing);
        assertEquals("修改密码成功", toast());
        // Only the third attempt changes the stored password.
        assertEquals("246810", find("doctors", "doctorIdNo", 1001).getString("password"));
    }

    /** A code is sent to the new phone with a countdown; bind only toasts; the protocol link opens the protocol. */
    @Test
    public void bindPhoneSendsACodeWithACountdown() {
        login();
        BindPhoneActivity bind = launch(BindPhoneActivity.class);
        // The code button is disabled until a phone number is typed.
        assertFalse(bind.findViewById(R.id.tv_get_verify_code).isEnabled());
        type(bind, R.id.et_mobile_phone, "13611110000");
        click(bind, R.id.tv_get_verify_code);
        // The countdown text shows the button has started counting after the code was sent.
        waitFor(() -> texts(bind).contains("秒后重发"));
        assertEquals("验证码已发送", toast());
        // StubServer keeps the last code sent to each phone, so the test can type back the real
        // code.
        assertNotNull(StubServer.lastCode("13611110000"));
        type(bind, R.id.et_verify_code, StubServer.lastCode("13611110000"));
        click(bind, R.id.btn_bind_phone);
        // The bind button only shows a toast with its own label.
        assertEquals("绑定手机号码", toast());
        click(bind, R.id.tv_usage_protocol);
        next(bind, ServiceProActivity.class);
    }

    /** The cache size is shown and the cached files are cleared after the confirmation. */
    @Test
    public void cacheIsCleared() throws Exception {
        login();
        // Two files of 4096 zero bytes each, one in the files directory and one in the cache
        // directory, give the settings screen a cache to measure.
        java.io.File cached = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "cache_technicaltitles");
        java.io.File picture = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.jpg");
        for (java.io.File f : new java.io.File[]{cached, picture}) {
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
                out.write(new byte[4096]);
            }
        }
        SystemSettingActivity system = launch(SystemSettingActivity.class);
        // The check accepts any size shown in KB.
        assertTrue(texts(system), texts(system).contains("4.00KB") || texts(system).contains("KB"));
        click(system, R.id.layout_clear_cache);
        press("清除");
        assertEquals("缓存已清除", toast());
        // Only the file in the files directory is checked after clearing.
        assertFalse(cached.exists());
    }

    /** The team lists its members with badges; a plain member's profile has none, and the leader removes them there, then dissolves the team. */
    @Test
    public void teamMemberIsRemovedThenTheTeamDissolved() {
        // Doctor 1003 is copied into team 901 through a JSON round trip, so the member is a
        // separate object from the doctor record. The rule restores teams afterwards.
        find("teams", "groupId", 901).getJSONArray("teamMembers").add(JSON.parseObject(JSON.toJSONString(find("doctors", "doctorIdNo", 1003))));
        MainActivity main = mine();
        click(main, R.id.layout_my_team);
        NewMyTeamActivity team = next(main, NewMyTeamActivity.class);
        waitFor(() -> texts(team).contains("李静"));
        String t = texts(team);
        // The leader's view shows both badges and the dissolve button.
        assertTrue(t, t.contains("团队队长") && t.contains("团队本人") && t.contains("解散团队"));
        PullToRefreshListView list = team.findViewById(R.id.listview);
        list.setRefreshing();
        // A pull reload must finish before the member row is tapped.
        waitFor(() -> !list.isRefreshing());
        tap(team.getWindow().getDecorView(), "李静");
        Intent started = Shadows.shadowOf(team).peekNextStartedActivity();
        TeamDoctorInfoActivity member = next(team, TeamDoctorInfoActivity.class);
        String shown = texts(member);
        // A plain member's profile shows the department but neither badge.
        assertTrue(shown, shown.contains("内分泌科") && !shown.contains("团队队长") && !shown.contains("团队本人"));
        click(member, R.id.btn_move_out_team);
        press("确定");
        waitFor(member::isFinishing);
        assertEquals("移出成功", toast());
        returnTo(team, started, member);
        // The removed member disappears from the team list after the result is returned.
        waitFor(() -> !texts(team).contains("李静"));

        click(team, R.id.btn_exit_team);
        press("确定");
        // Dissolving is confirmed by the server first, so the test waits until the success screen
        // has been started.
        waitFor(() -> Shadows.shadowOf(team).peekNextStartedActivity() != null);
        Intent dissolve = Shadows.shadowOf(team).peekNextStartedActivity();
        DissolveSuccessActivity done = next(team, DissolveSuccessActivity.class);
        // Team 901 must be gone from the server.
        assertEquals(null, find("teams", "groupId", 901));
        click(done, R.id.tv_back);
        returnTo(team, dissolve, done);
        // After returning from the success screen, the team screen switches to its empty layout.
        waitFor(() -> team.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
        assertTrue(texts(team).contains("暂无团队"));
        click(team, R.id.btn_add);
        next(team, DeptTeamActivity.class);
    }

    /** The old team list shows the team's doctors; a row opens the detail; the title shares the invite page. */
    @Test
    public void oldTeamListOpensADoctorAndShares() {
        login();
        MyTeamActivity team = launch(MyTeamActivity.class);
        waitFor(() -> texts(team).contains("李静"));
        tap(team.getWindow().getDecorView(), "李静");
        MyTeamDetailInfoActivity detail = next(team, MyTeamDetailInfoActivity.class);
        String t = texts(detail);
        assertTrue(t, t.contains("13900139000") && t.contains("糖尿病、甲状腺疾病") && t.contains("上海市第一人民医院"));
        // The list screen is still alive behind the detail, so its title share button can be
        // clicked.
        click(team, R.id.fl_right);
        assertTrue(texts(window()).contains("微信"));
    }

    /** An uncertified doctor sees the phone, not the name; team, favourites, services and income ask to certify first; the QR card hides the hospital. */
    @Test
    public void uncertifiedDoctorIsAskedToCertifyFirst() {
        // The server record is changed before mine() loads it, so the main screen gets status 1
        // for this doctor.
        find("doctors", "doctorIdNo", 1001).put("authenticationStatus", 1);
        MainActivity main = mine();
        assertTrue(texts(main).contains("13800138000"));
        assertFalse(texts(main).contains("张明远  主任医师"));
        // Each of the four rows must show the certification dialog and start no screen; cancelling
        // closes the dialog before the next row.
        for (int row : new int[]{R.id.layout_my_team, R.id.layout_my_collect, R.id.layout_service_setting, R.id.layout_my_income}) {
            click(main, row);
            assertTrue(texts(window()).contains("认证提醒"));
            assertEquals(null, Shadows.shadowOf(main).peekNextStartedActivity());
            press("取消");
        }
        click(main, R.id.layout_my_income);
        // The go-certify button of the same dialog starts the first certification screen.
        press("去认证");
        next(main, Certification1Activity.class);
        click(main, R.id.layout_doctor_info);
        DoctorBasicInfoActivity info = next(main, DoctorBasicInfoActivity.class);
        click(info, R.id.layout_qr_code);
        QRCodeActivity qr = next(info, QRCodeActivity.class);
        // The hospital line is made INVISIBLE, not GONE, so it keeps its space on the card.
        assertEquals(View.INVISIBLE, qr.findViewById(R.id.tv_keshi_add_yiyuan).getVisibility());
    }

    /** A consignee and a phone of 11 digits starting with 1 are required. */
    @Test
    public void addressNeedsAConsigneeAndAMobileNumber() {
        login();
        AddReceiptAddressActivity add = launch(AddReceiptAddressActivity.class);
        type(add, R.id.et_phone, "13611119999");
        click(add, R.id.fl_right);
        // The consignee is checked before the phone, so a valid phone alone still fails.
        assertEquals("请填写收货人姓名", toast());
        type(add, R.id.et_name, "王护士");
        type(add, R.id.et_phone, "2361111999");
        click(add, R.id.fl_right);
        // A 10-digit number starting with 2 fails the mobile check, and the screen stays open.
        assertEquals("请填写正确的手机号码", toast());
        assertFalse(add.isFinishing());
    }

    /** A page opened without a type has nothing to keep, so the star is hidden. */
    @Test
    public void pageWithoutATypeHidesTheStar() {
        login();
        SharedWebViewer page = launch(SharedWebViewer.class, new Intent().putExtra("title", "帮助").putExtra("URL", "http://127.0.0.1/x?id=1"));
        // Without a type extra, the star view is GONE. The title comes from the title extra.
        assertEquals(View.GONE, page.findViewById(R.id.iv_top_right2).getVisibility());
        assertTrue(texts(page).contains("帮助"));
    }

    /** A lesson that is not yet a favourite is kept with the star and then listed under 健康课堂. */
    @Test
    public void lessonIsKeptFromItsEpisodeList() {
        login();
        VideoPlayerListActivity lesson = launch(VideoPlayerListActivity.class, new Intent().putExtra("ContentIdNo", 302));
        waitFor(() -> texts(lesson).contains("第1集    二甲双胍的服用方法"));
        // Lesson 302 is not a favourite yet, so the star shows the off icon.
        waitFor(() -> icon(lesson, R.id.iv_right) == R.drawable.icon_shoucang2);
        click(lesson, R.id.fl_right);
        waitFor(() -> "收藏成功".equals(toast()));
        JSONObject kept = find("favorites", "lessonIdNo", 302);
        // A lesson favourite is stored with type 4.
        assertEquals("4", kept.getString("type"));
        CollectionManagerActivity fav = launch(CollectionManagerActivity.class);
        ((ViewPager) fav.findViewById(R.id.pager)).setCurrentItem(3, false);
        // The new favourite is listed on the fourth page of the favourites screen.
        waitFor(() -> texts(fav).contains("糖尿病患者如何合理用药"));
    }

    /** A consult service needs its unit, which is stored with its code (次 is 1). */
    @Test
    public void consultServiceNeedsAUnit() {
        login();
        AddDoctorServiceActivity add = launch(AddDoctorServiceActivity.class);
        click(add, R.id.layout_service_type);
        // Index 0 of the type wheel is stored as serviceType 4, a consult service that needs a
        // unit.
        pickWheel(R.id.wheelview1, 0, R.id.btn_yes);
        type(add, R.id.et_service_name, "复诊图文咨询");
        type(add, R.id.et_service_fee, "30");
        click(add, R.id.fl_right);
        assertEquals("请选择计量单位", toast());
        click(add, R.id.layout_service_unite);
        // Index 0 of the unit wheel gives unit 次, stored with code 1.
        pickWheel(R.id.wheelview1, 0, R.id.btn_yes);
        click(add, R.id.fl_right);
        waitFor(add::isFinishing);
        JSONObject stored = find("services", "serviceName", "复诊图文咨询");
        assertEquals("4", stored.getString("serviceType"));
        assertEquals("次", stored.getString("serviceUnits"));
        assertEquals("1", stored.getString("serviceUnitsCode"));
    }

    /** A member who is not the leader sees 退出团队 and leaves the team. */
    @Test
    public void memberQuitsTheTeam() {
        // The member logs in with their own phone and password; the main screen is taken from the
        // login screen.
        MainActivity main = next(login("13900139000", "654321"), MainActivity.class);
        main.setTabSelection(5);
        runFor(100);
        click(main, R.id.layout_my_team);
        NewMyTeamActivity team = next(main, NewMyTeamActivity.class);
        waitFor(() -> texts(team).contains("退出团队"));
        click(team, R.id.btn_exit_team);
        press("确定");
        waitFor(() -> "退出成功".equals(toast()));
        waitFor(() -> team.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
        // Team 901 keeps one member after the other one leaves.
        assertEquals(1, find("teams", "groupId", 901).getJSONArray("teamMembers").size());
    }

    // ---- helpers ----

    /** Turns the wheel of the window shown last to index and confirms with the given button. */
    static void pickWheel(int wheel, int index, int confirm) {
        // runFor lets the wheel window appear before it is read as the newest window.
        runFor(10);
        View w = window();
        try {
            View v = w.findViewById(wheel);
            // Reflection calls any public setCurrentItem(int), so the wheel's class need not be
            // imported. A missing method is rethrown as a RuntimeException.
            v.getClass().getMethod("setCurrentItem", int.class).invoke(v, index);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        w.findViewById(confirm).performClick();
        // runFor lets the confirmation take effect before the caller checks anything.
        runFor(10);
    }

    /** Small picture files in the app's cache, as the album returns them. */
    static java.util.ArrayList<String> pictures(Activity activity, String... names) throws java.io.IOException {
        // Each name becomes an 8 by 8 PNG in the cache directory; a repeated name overwrites the
        // same file. Paths are returned in the order the names were given.
        java.util.ArrayList<String> paths = new java.util.ArrayList<>();
        for (String name : names) {
            java.io.File pic = new java.io.File(activity.getCacheDir(), name);
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(pic)) {
                android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                        .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(pic.getAbsolutePath());
        }
        return paths;
    }

    /** Hands the result of a finished screen to the one that started it with the given intent, as Android does. */
    static void returnTo(Activity parent, Intent started, Activity finished) {
        // The finished screen must already be finishing; otherwise its result is not final.
        assertTrue(finished.isFinishing());
        // The result code and intent recorded by the finished screen's shadow are passed unchanged
        // to the parent.
        Shadows.shadowOf(parent).receiveResult(started, Shadows.shadowOf(finished).getResultCode(),
                Shadows.shadowOf(finished).getResultIntent());
    }

    /** The page the server stand-in answers for a web address (a webapp #/ route as its script opens it). */
    static String page(String url) throws java.io.IOException {
        int hash = url.indexOf("#/");
        String address = hash < 0 ? url : StubServer.url() + "/page/" + url.substring(hash + 2);
        try (java.io.InputStream in = new java.net.URL(address).openStream()) {
            // The whole answer is read and decoded as UTF-8.
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** The main screen on its Mine tab. */
    static MainActivity mine() {
        MainActivity main = main();
        // setTabSelection(5) is followed by runFor so the tab's views and data are in place before
        // any click.
        main.setTabSelection(5);
        runFor(100);
        return main;
    }

    /** The profile screen, opened from the Mine tab's header. */
    static DoctorBasicInfoActivity profile() {
        MainActivity main = mine();
        // The header row of the Mine tab opens the profile screen.
        click(main, R.id.layout_doctor_info);
        return next(main, DoctorBasicInfoActivity.class);
    }

    /** A record of the server stand-in. */
    static JSONObject find(String collection, String field, Object value) {
        for (JSONObject rec : StubServer.records(collection)) {
            // Both sides are compared as strings, so 806 matches a field holding the number 806 or
            // the text 806. A missing field reads as the text null. The first matching record is
            // returned.
            if (String.valueOf(value).equals(String.valueOf(rec.get(field)))) {
                return rec;
            }
        }
        // Returns null when no record matches, which the tests use to prove a deletion.
        return null;
    }

    /** The texts of every row of a list, as scrolling through it shows them. */
    static String rows(AdapterView<?> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with no recycled view builds a fresh view for each position, so rows not
            // laid out are included as well.
            sb.append(texts(list.getAdapter().getView(i, null, list)));
        }
        return sb.toString();
    }

    /** The drawable resource an image view shows, or 0. */
    static int icon(Activity activity, int id) {
        android.graphics.drawable.Drawable d = ((ImageView) activity.findViewById(id)).getDrawable();
        // getCreatedFromResId gives the resource the drawable was built from, so icon states can
        // be compared with R.drawable ids.
        return d == null ? 0 : Shadows.shadowOf(d).getCreatedFromResId();
    }

    /** Whether the image loader drew a picture into view, not its placeholder (in Robolectric's legacy graphics a resource's bitmap). */
    static boolean drawn(ImageView view) {
        android.graphics.drawable.Drawable d = view.getDrawable();
        // A picture decoded from downloaded bytes has no resource: in its bitmap description,
        // which is what separates it from the placeholder.
        return d instanceof android.graphics.drawable.BitmapDrawable && !Shadows.shadowOf(
                ((android.graphics.drawable.BitmapDrawable) d).getBitmap()).getDescription().contains("resource:");
    }

    /** The window shown last (a dialog, a popup or a screen). */
    static View window() {
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        String[] names = wm.getViewRootNames();
        // The last root name belongs to the window added most recently.
        return wm.getRootView(names[names.length - 1]);
    }

    /** Taps the view showing text in the window shown last. */
    static void press(String text) {
        // runFor lets a dialog opened by the previous click appear first.
        runFor(10);
        tap(window(), text);
    }

    /** The visible view whose text is text, else the first whose text contains it. */
    static View withText(View view, String text) {
        // Worked example: pressing 确定 prefers a button that reads exactly 确定 over a message that
        // only contains those characters.
        View exact = withText(view, text, true);
        return exact != null ? exact : withText(view, text, false);
    }

    private static View withText(View view, String text, boolean exact) {
        // A hidden view hides its whole subtree, whether it is INVISIBLE or GONE.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The search is depth-first in child order, so the first match in tree order wins.
        if (view instanceof TextView && (exact ? ((TextView) view).getText().toString().equals(text)
                : ((TextView) view).getText().toString().contains(text))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view showing text as a finger would: its own click listener, its row's or a list item click. */
    static void tap(View root, String text) {
        touch(root, text, false);
    }

    /**
     * Long-presses the view showing text, taking the same path as tap.
     */
    static void longTap(View root, String text) {
        touch(root, text, true);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void touch(View root, String text, boolean longPress) {
        View v = withText(root, text);
        // The failure message includes every text under root, showing what was on screen.
        assertNotNull("nothing shows " + text + " in\n" + texts(root), v);
        while (v != null) {
            // Climbs from the text view to its ancestors until one has a click listener, or is
            // long-clickable for a long press.
            if (longPress ? v.isLongClickable() : v.hasOnClickListeners()) {
                if (longPress) {
                    v.performLongClick();
                } else {
                    v.performClick();
                }
                runFor(10);
                return;
            }
            ViewParent p = v.getParent();
            // When the climb reaches a row inside an AdapterView, the list's item listener handles
            // the touch with the row's position and item id.
            if (p instanceof AdapterView) {
                AdapterView av = (AdapterView) p;
                int pos = av.getPositionForView(v);
                if (longPress) {
                    // The long press calls the list's item long-click listener directly with that
                    // position.
                    av.getOnItemLongClickListener().onItemLongClick(av, v, pos, av.getItemIdAtPosition(pos));
                } else {
                    av.performItemClick(v, pos, av.getItemIdAtPosition(pos));
                }
                runFor(10);
                return;
            }
            // The climb stops at the window root, whose parent is not a View.
            v = p instanceof View ? (View) p : null;
        }
        // Reached only when neither a listener nor an AdapterView was found on the way to the
        // root.
        throw new AssertionError("nothing to tap at " + text);
    }
}

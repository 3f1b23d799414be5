package com.hk1949.jkhydoc;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.hk1949.jkhydoc.activity.MainActivity;
import com.hk1949.jkhydoc.activity.WebViewer;
import com.hk1949.jkhydoc.discovery.activity.CaseExchangesActivity2;
import com.hk1949.jkhydoc.discovery.activity.ClinicalDocumentActivity2;
import com.hk1949.jkhydoc.discovery.activity.DiseaseEncyclopediaActivity2;
import com.hk1949.jkhydoc.discovery.activity.DrugDictionaryActivity;
import com.hk1949.jkhydoc.discovery.activity.GroupMedicineActivity;
import com.hk1949.jkhydoc.discovery.activity.HealthLessonActivity;
import com.hk1949.jkhydoc.discovery.activity.LessonSearchActivity;
import com.hk1949.jkhydoc.discovery.activity.SearchMedicineActivity;
import com.hk1949.jkhydoc.discovery.activity.SharedWebViewer;
import com.hk1949.jkhydoc.discovery.fragment.HealthLessonFragment;
import com.hk1949.jkhydoc.discovery.lesson.SearchVideoInfoActivity;
import com.hk1949.jkhydoc.discovery.ui.activity.DiseaseDetailInfoActivity;
import com.hk1949.jkhydoc.discovery.ui.activity.DiseaseSearchActivity;
import com.hk1949.jkhydoc.discovery.ui.activity.ExamSearchActivity;
import com.hk1949.jkhydoc.discovery.ui.activity.ProjectListsActivity;
import com.hk1949.jkhydoc.discovery.ui.activity.ReportPDFReadActivity;
import com.hk1949.jkhydoc.discovery.ui.fragment.DiscoveryHealthEducateFragment;
import com.hk1949.jkhydoc.discovery.ui.fragment.DiscoveryProjectReadFragment;
import com.hk1949.jkhydoc.db.DrugDBHelper;
import com.hk1949.jkhydoc.db.DrugDBManager;
import com.hk1949.jkhydoc.mine.collect.ui.activity.VideoPlayerListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

import stubserver.StubServer;

import static com.hk1949.jkhydoc.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {
    @Rule
    public final TestRule kept = keeping("cases");

    // ---- The 发现 tab of the main screen ----

    /** Six titled tabs; tapping a title turns the pager to that page. */
    @Test
    public void discoveryTabShowsSixTabsAndTurnsPages() {
        MainActivity main = discovery(0);
        String texts = texts(main.findViewById(R.id.v_indicator));
        assertEquals("临床病例\n健康课堂\n临床指南\n药品字典\n疾病百科\n项目解读\n", texts);
        tap(main.findViewById(R.id.v_indicator), "药品字典");
        runFor(100);
        assertEquals(3, ((ViewPager) main.findViewById(R.id.vp_data)).getCurrentItem());
        waitFor(() -> texts(page(main, R.id.gv_drug_dicts)).contains("苯磺酸氨氯地平片"));
    }

    /** The case list, a pull up loading its second page, a search, and a tapped case opening its page. */
    @Test
    public void casesListSearchesAndOpensTheCasePage() {
        List<JSONObject> cases = StubServer.records("cases");
        for (int i = 1; i <= 20; i++) {
            JSONObject row = (JSONObject) cases.get(0).clone();
            row.put("caseIdNo", 9100 + i);
            row.put("caseTitle", "随访病例" + i);
            cases.add(row);
        }
        MainActivity main = discovery(0);
        View page = page(main, R.id.lv_cases);
        waitFor(() -> texts(page).contains("难治性高血压一例"));
        assertFalse(texts(page).contains("随访病例20"));
        pullUp(page, R.id.lv_cases);
        waitFor(() -> texts(page).contains("随访病例20"));
        assertTrue(texts(page).contains("难治性高血压一例"));
        search(page, "糖尿病");
        waitFor(() -> !texts(page).contains("难治性高血压一例"));
        assertTrue(texts(page).contains("2型糖尿病合并肾病的血糖管理"));
        tap(page, "2型糖尿病合并肾病的血糖管理");
        SharedWebViewer viewer = next(main, SharedWebViewer.class);
        assertTrue(texts(viewer).contains("2型糖尿病合并肾病的血糖管理"));
        runFor(10);
        assertTrue(loaded(viewer).endsWith("/clinicCaseDetail.html?id=9002"));
        assertTrue(fetch(loaded(viewer)).contains("调整降糖方案后血糖平稳"));
    }

    /** The star of a case page saves the favourite and takes it back; share opens the board. */
    @Test
    public void casePageStarsUnstarsAndShares() {
        login();
        SharedWebViewer viewer = launch(SharedWebViewer.class, webIntent("ClinicCase", 9002, "2型糖尿病合并肾病的血糖管理",
                "/clinicCaseDetail.html?id=9002"));
        waitFor(() -> viewer.findViewById(R.id.iv_top_right2).hasOnClickListeners());
        click(viewer, R.id.iv_top_right2);
        waitFor(() -> "收藏成功".equals(toast()));
        assertNotNull(favorite("3", 9002));
        click(viewer, R.id.iv_top_right2);
        waitFor(() -> "已取消收藏".equals(toast()));
        assertNull(favorite("3", 9002));

        click(viewer, R.id.iv_top_right);
        ShadowAlertDialog board = Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("分享到", board.getTitle().toString());
        assertEquals(6, board.getItems().length);
    }

    /** A case the doctor has already starred opens with the star on. */
    @Test
    public void casePageShowsAnExistingFavourite() {
        login();
        SharedWebViewer viewer = launch(SharedWebViewer.class, webIntent("ClinicCase", 9001, "难治性高血压一例",
                "/clinicCaseDetail.html?id=9001"));
        waitFor(() -> viewer.findViewById(R.id.iv_top_right2).hasOnClickListeners());
        ImageView star = viewer.findViewById(R.id.iv_top_right2);
        assertEquals(R.drawable.icon_shoucang_on, Shadows.shadowOf(star.getDrawable()).getCreatedFromResId());
    }

    /** The lesson grid, a title search, and a lesson opening its videos. */
    @Test
    public void lessonGridSearchesAndOpensTheLesson() {
        MainActivity main = discovery(1);
        View page = page(main, R.id.gv_lessons);
        waitFor(() -> texts(page).contains("高血压患者的家庭血压监测"));
        search(page, "用药");
        waitFor(() -> texts(page).contains("糖尿病患者如何合理用药") && !texts(page).contains("家庭血压监测"));
        tap(page, "糖尿病患者如何合理用药");
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(302, intent.getIntExtra("ContentIdNo", -1));
    }

    /** A guideline is downloaded from the server, then opens in the reader titled with its pages. */
    @Test
    public void guidelineDownloadsAndOpensInTheReader() {
        new File(Environment.getExternalStorageDirectory(), "jkhydoc/download/clinicdocument/401.pdf").delete();
        MainActivity main = discovery(2);
        framesOnlyAsTimePasses();
        View page = page(main, R.id.lv_documents);
        waitFor(() -> texts(page).contains("中国高血压防治指南"));
        tap(page, "中国高血压防治指南");
        assertNull("not downloaded yet: nothing opens", Shadows.shadowOf(main).getNextStartedActivity());

        row(page, "中国高血压防治指南").findViewById(R.id.btn_download).performClick();
        waitFor(() -> "文件下载完成".equals(toast()));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "jkhydoc/download/clinicdocument/401.pdf").isFile());
        tap(page, "中国高血压防治指南");
        ReportPDFReadActivity reader = next(main, ReportPDFReadActivity.class);
        waitFor(() -> texts(reader).contains("临床指南(1/3)"));
    }

    /** The reader given a file that is not there says so and closes. */
    @Test
    public void readerWithoutItsFileSaysSoAndCloses() {
        fresh();
        Intent intent = new Intent().putExtra("pdfPath", new File(Environment.getExternalStorageDirectory(), "none.pdf").getPath());
        ReportPDFReadActivity reader = launch(ReportPDFReadActivity.class, intent);
        assertEquals("文件不存在", toast());
        assertTrue(reader.isFinishing());
    }

    /** Hot drugs; a name search; a pull keeps the search; a drug opens its page. */
    @Test
    public void drugDictionarySearchesAndAPullKeepsTheSearch() {
        MainActivity main = discovery(3);
        View page = page(main, R.id.gv_drug_dicts);
        waitFor(() -> texts(page).contains("盐酸二甲双胍片"));
        assertFalse("not a hot drug", texts(page).contains("阿司匹林肠溶片"));
        search(page, "阿司匹林");
        waitFor(() -> texts(page).contains("阿司匹林肠溶片") && !texts(page).contains("盐酸二甲双胍片"));
        pullDown(page, R.id.gv_drug_dicts);
        runFor(1000);
        waitFor(() -> !((PullToRefreshBase<?>) page.findViewById(R.id.gv_drug_dicts)).isRefreshing());
        assertTrue(texts(page).contains("阿司匹林肠溶片"));
        assertFalse(texts(page).contains("盐酸二甲双胍片"));
        tap(page, "阿司匹林肠溶片");
        com.hk1949.jkhydoc.mine.collect.ui.activity.SharedWebViewer viewer =
                next(main, com.hk1949.jkhydoc.mine.collect.ui.activity.SharedWebViewer.class);
        assertTrue(viewer.getIntent().getStringExtra("URL").endsWith("/drugDetail.html?id=7004"));
        assertEquals("Drug", viewer.getIntent().getStringExtra("type"));
    }

    /** A body part opens its diseases, titled with the part; a disease opens its page. */
    @Test
    public void bodyPartOpensItsDiseases() {
        MainActivity main = discovery(4);
        View page = page(main, R.id.gv_diseases);
        waitFor(() -> texts(page).contains("胸部"));
        tap(page, "胸部");
        DiseaseDetailInfoActivity list = next(main, DiseaseDetailInfoActivity.class);
        waitFor(() -> texts(list).contains("原发性高血压"));
        assertTrue(texts(list).contains("胸部"));
        assertTrue(texts(list).contains("冠状动脉粥样硬化性心脏病"));
        assertFalse(texts(list).contains("2型糖尿病"));
        tap(list.getWindow().getDecorView(), "原发性高血压");
        Intent intent = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(com.hk1949.jkhydoc.mine.collect.ui.activity.SharedWebViewer.class.getName(), intent.getComponent().getClassName());
        assertEquals(8001, intent.getIntExtra("id", -1));
    }

    /** The disease list without its part extras says so and closes. */
    @Test
    public void diseaseListWithoutItsPartSaysSoAndCloses() {
        fresh();
        DiseaseDetailInfoActivity list = launch(DiseaseDetailInfoActivity.class);
        assertEquals("传入参数为空", toast());
        assertTrue(list.isFinishing());
    }

    /** A disease name search lists the results; a result opens its page; a blank search only warns. */
    @Test
    public void diseaseSearchListsResults() {
        MainActivity main = discovery(4);
        View page = page(main, R.id.gv_diseases);
        page.findViewById(R.id.iv_search).performClick();
        assertEquals("请输入搜索内容!", toast());
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
        ((EditText) page.findViewById(R.id.et_search_content)).setText("糖尿病");
        page.findViewById(R.id.iv_search).performClick();
        DiseaseSearchActivity results = next(main, DiseaseSearchActivity.class);
        waitFor(() -> texts(results).contains("2型糖尿病"));
        assertTrue(texts(results).contains("搜索结果"));
        tap(results.getWindow().getDecorView(), "2型糖尿病");
        WebViewer web = next(results, WebViewer.class);
        runFor(10);
        assertTrue(loaded(web).endsWith("/diseaseDetail.html?id=8002"));
    }

    /** Exam categories with their items; an item opens its page. */
    @Test
    public void examCategoriesOpenTheirItems() {
        MainActivity main = discovery(5);
        View page = page(main, R.id.swipeRefreshLayout);
        waitFor(() -> texts(page).contains("肝功能"));
        assertTrue(texts(page).contains("血液检查"));
        runFor(100);
        assertTrue("the three columns share the row", row(page, "肝功能").getWidth() > page.getWidth() / 4);
        tap(page, "肝功能");
        ProjectListsActivity items = next(main, ProjectListsActivity.class);
        waitFor(() -> texts(items).contains("谷丙转氨酶"));
        assertTrue(texts(items).contains("肝功能"));
        assertFalse(texts(items).contains("白细胞计数"));
        tap(items.getWindow().getDecorView(), "谷丙转氨酶");
        WebViewer web = next(items, WebViewer.class);
        runFor(10);
        assertTrue(fetch(loaded(web)).contains("谷丙转氨酶"));
    }

    /** Without categories the tab shows its empty view. */
    @Test
    public void examCategoriesEmptyShowsTheEmptyView() {
        List<JSONObject> classes = StubServer.records("phyItemClasses");
        Object[] saved = classes.toArray();
        classes.clear();
        try {
            MainActivity main = discovery(5);
            View page = page(main, R.id.swipeRefreshLayout);
            waitFor(() -> texts(page).contains("暂无项目解读"));
        } finally {
            for (Object c : saved) {
                classes.add((JSONObject) c);
            }
        }
    }

    /** An exam item search lists the results; a result opens its page. */
    @Test
    public void examSearchListsResults() {
        MainActivity main = discovery(5);
        View page = page(main, R.id.swipeRefreshLayout);
        ((EditText) page.findViewById(R.id.et_search_content)).setText("蛋白");
        page.findViewById(R.id.iv_search).performClick();
        ExamSearchActivity results = next(main, ExamSearchActivity.class);
        waitFor(() -> texts(results).contains("血红蛋白"));
        assertTrue(texts(results).contains("尿蛋白"));
        assertFalse(texts(results).contains("白细胞计数"));
        tap(results.getWindow().getDecorView(), "血红蛋白");
        WebViewer web = next(results, WebViewer.class);
        runFor(10);
        assertTrue(fetch(loaded(web)).contains("血红蛋白"));
    }

    // ---- Fragments nothing hosts, shown in a plain screen ----

    /** Health-education materials, a search, and a material opening its page. */
    @Test
    public void healthEducationListsSearchesAndOpens() {
        login();
        FragmentActivity host = host(new DiscoveryHealthEducateFragment());
        waitFor(() -> texts(host).contains("高血压患者居家自我管理"));
        search(host.getWindow().getDecorView(), "糖尿病");
        waitFor(() -> !texts(host).contains("高血压患者居家自我管理"));
        tap(host.getWindow().getDecorView(), "糖尿病足的预防");
        WebViewer web = next(host, WebViewer.class);
        runFor(10);
        assertTrue(fetch(loaded(web)).contains("选择合适的鞋袜"));
    }

    /** The old exam grid; an item opens the page of that item. */
    @Test
    public void oldExamGridOpensTheItemPage() {
        login();
        FragmentActivity host = host(new DiscoveryProjectReadFragment());
        waitFor(() -> texts(host).contains("谷丙转氨酶"));
        tap(host.getWindow().getDecorView(), "谷丙转氨酶");
        WebViewer web = next(host, WebViewer.class);
        runFor(10);
        assertTrue(fetch(loaded(web)).contains("谷丙转氨酶"));
    }

    /** Ten generated lessons; a tap opens the video list with no lesson id. */
    @Test
    public void generatedLessonListOpensTheVideoList() {
        fresh();
        FragmentActivity host = host(HealthLessonFragment.newInstance("健康课堂"));
        runFor(100);
        assertTrue(texts(host).contains("健康课堂 标题0\n集数:1"));
        assertTrue(texts(host).contains("健康课堂 标题9\n"));
        assertFalse(texts(host).contains("标题10"));
        tap(host.getWindow().getDecorView(), "健康课堂 标题0");
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(VideoPlayerListActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(intent.hasExtra("ContentIdNo"));
    }

    // ---- Screens nothing starts, opened by their intent ----

    /** Cases by department: the two-level picker narrows the list; a case opens its page. */
    @Test
    public void caseExchangeFiltersByDepartment() {
        login();
        CaseExchangesActivity2 cases = launch(CaseExchangesActivity2.class);
        waitFor(() -> texts(cases).contains("难治性高血压一例"));
        cases.findViewById(R.id.fl_right).performClick();
        waitFor(() -> popup() != null);
        assertFalse("全科 keeps no cases", texts(popup()).contains("全科"));
        tap(popup(), "内科");
        tap(popup(), "内分泌科");
        waitFor(() -> !texts(cases).contains("难治性高血压一例"));
        assertTrue(texts(cases).contains("2型糖尿病合并肾病的血糖管理"));
        tap(cases.getWindow().getDecorView(), "2型糖尿病合并肾病的血糖管理");
        SharedWebViewer viewer = next(cases, SharedWebViewer.class);
        assertEquals(9002, viewer.getIntent().getIntExtra("id", -1));

        cases.findViewById(R.id.fl_right).performClick();
        waitFor(() -> popup() != null && texts(popup()).contains("呼吸内科"));
        tap(popup(), "呼吸内科");
        waitFor(() -> "未查询到该科室病例".equals(toast()));
    }

    /** A document is downloaded and handed to a PDF viewer; on the next visit its row opens it, and without a viewer the user is told to install one. */
    @Test
    public void clinicalDocumentDownloadsAndOpensInAViewer() {
        new File(Environment.getExternalStorageDirectory(), "hkdoctor/download/clinicdocument/402.pdf").delete();
        login();
        framesOnlyAsTimePasses();
        ClinicalDocumentActivity2 docs = launch(ClinicalDocumentActivity2.class);
        waitFor(() -> texts(docs).contains("中国2型糖尿病防治指南"));
        View row = row(docs.getWindow().getDecorView(), "中国2型糖尿病防治指南");
        row.findViewById(R.id.btn_download).performClick();
        waitFor(() -> "已下载".equals(((TextView) row.findViewById(R.id.btn_download)).getText().toString()));
        Intent view = Shadows.shadowOf(docs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertTrue(new File(view.getData().getPath()).isFile());

        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ClinicalDocumentActivity2 again = launch(ClinicalDocumentActivity2.class);
        waitFor(() -> texts(again).contains("中国2型糖尿病防治指南"));
        View downloaded = row(again.getWindow().getDecorView(), "中国2型糖尿病防治指南");
        assertEquals("已下载", ((TextView) downloaded.findViewById(R.id.btn_download)).getText().toString());
        downloaded.performClick();
        runFor(10);
        assertEquals("请安装pdf浏览器", toast());
    }

    /** The old encyclopedia searches by name, by body part and by department; a disease opens its page. */
    @Test
    public void oldEncyclopediaSearchesByNamePartAndDepartment() {
        login();
        DiseaseEncyclopediaActivity2 encyclopedia = launch(DiseaseEncyclopediaActivity2.class);
        waitFor(() -> texts(encyclopedia).contains("偏头痛"));
        ime(encyclopedia.findViewById(R.id.filter_edit), "头痛");
        waitFor(() -> !texts(encyclopedia).contains("原发性高血压"));
        tap(encyclopedia.getWindow().getDecorView(), "偏头痛");
        SharedWebViewer viewer = next(encyclopedia, SharedWebViewer.class);
        assertTrue(viewer.getIntent().getStringExtra("URL").endsWith("/diseaseDetail.html?id=8004&type=treatment"));
        assertFalse(encyclopedia.isFinishing());

        click(encyclopedia, R.id.iv_top_right2);
        waitFor(() -> texts(encyclopedia.findViewById(R.id.layChooseBody)).contains("腹部"));
        tap(encyclopedia.findViewById(R.id.layChooseBody), "腹部");
        waitFor(() -> texts(encyclopedia).contains("2型糖尿病") && !texts(encyclopedia).contains("偏头痛"));

        click(encyclopedia, R.id.iv_top_right);
        waitFor(() -> texts(encyclopedia.findViewById(R.id.layChooseDep)).contains("内科"));
        tap(encyclopedia.findViewById(R.id.layChooseDep), "内科");
        tap(encyclopedia.findViewById(R.id.layChooseDep), "心血管内科");
        waitFor(() -> texts(encyclopedia).contains("原发性高血压") && !texts(encyclopedia).contains("2型糖尿病"));
        assertEquals(View.GONE, encyclopedia.findViewById(R.id.layChooseDep).getVisibility());
    }

    /** The old drug dictionary: a name search, a drug page with its star, and a class picked in three levels. */
    @Test
    public void oldDrugDictionarySearchesAndPicksAClass() {
        login();
        DrugDictionaryActivity dictionary = launch(DrugDictionaryActivity.class);
        waitFor(() -> texts(dictionary).contains("阿司匹林肠溶片"));
        ime(dictionary.findViewById(R.id.filter_edit), "二甲双胍");
        waitFor(() -> !texts(dictionary).contains("阿司匹林肠溶片"));
        tap(dictionary.getWindow().getDecorView(), "盐酸二甲双胍片");
        SharedWebViewer viewer = next(dictionary, SharedWebViewer.class);
        waitFor(() -> viewer.findViewById(R.id.iv_top_right2).hasOnClickListeners());
        click(viewer, R.id.iv_top_right2);
        waitFor(() -> "收藏成功".equals(toast()));
        assertNotNull(favorite("1", 7002));
        click(viewer, R.id.iv_top_right2);
        waitFor(() -> "已取消收藏".equals(toast()));

        click(dictionary, R.id.iv_top_right);
        Intent request = Shadows.shadowOf(dictionary).peekNextStartedActivityForResult().intent;
        GroupMedicineActivity picker = next(dictionary, GroupMedicineActivity.class);
        waitFor(() -> texts(picker).contains("心血管系统"));
        assertTrue("the first tab's classes", texts(picker).contains("糖尿病用药"));
        tap(picker.findViewById(R.id.lay_firstcatogeries), "心血管系统");
        tap(picker.getWindow().getDecorView(), "钙通道阻滞剂");
        runFor(100);
        tap(picker.getWindow().getDecorView(), "二氢吡啶衍生物");
        assertTrue(picker.isFinishing());
        Intent result = Shadows.shadowOf(picker).getResultIntent();
        assertEquals("C08CA", result.getStringExtra("classCode"));
        Shadows.shadowOf(dictionary).receiveResult(request, Activity.RESULT_OK, result);
        waitFor(() -> texts(dictionary).contains("苯磺酸氨氯地平片") && !texts(dictionary).contains("盐酸二甲双胍片"));
    }

    /** The local drug table that its helper builds holds every column a drug is read back by. */
    @Test
    public void localDrugTableHoldsEveryColumnADrugIsReadBy() {
        android.database.sqlite.SQLiteDatabase db = new DrugDBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.execSQL("INSERT INTO drug_table (drug_name, drug_id, drug_pinyin, drug_index, drug_flag, produce_corporation, drug_pic)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?)", new Object[]{"阿司匹林肠溶片", 7004, "asplcrp", 0, 1, "拜耳医药", "a.png"});
        db.close();
        com.hk1949.jkhydoc.discovery.data.bean.DrugBean drug = new DrugDBManager(RuntimeEnvironment.getApplication()).queryDrugByDefaultIndex(0);
        assertEquals("阿司匹林肠溶片", drug.getDrugName());
        assertEquals("拜耳医药", drug.getProduceCorporation());
        assertEquals("a.png", drug.getDrugPic());
    }

    /** The simple drug search lists names; a drug opens its page; an empty search clears the list. */
    @Test
    public void drugNameSearchListsAndOpens() {
        fresh();
        SearchMedicineActivity search = launch(SearchMedicineActivity.class);
        ime(search.findViewById(R.id.et_filter), "阿托伐他汀");
        waitFor(() -> texts(search).contains("阿托伐他汀钙片"));
        tap(search.getWindow().getDecorView(), "阿托伐他汀钙片");
        WebViewer web = next(search, WebViewer.class);
        runFor(10);
        assertTrue(loaded(web).endsWith("/drugDetail.html?id=7003"));
        ime(search.findViewById(R.id.et_filter), "");
        runFor(100);
        assertFalse(texts(search).contains("阿托伐他汀钙片"));
    }

    /** Lessons by column, and the keyword search reached from a column page; a lesson opens its videos. */
    @Test
    public void lessonsByColumnAndKeywordSearch() {
        fresh();
        HealthLessonActivity lessons = launch(HealthLessonActivity.class);
        waitFor(() -> texts(lessons).contains("合理用药") && texts(lessons).contains("糖尿病患者如何合理用药"));
        assertTrue("全部 lists every lesson", texts(lessons).contains("高血压患者的家庭血压监测"));
        assertTrue("the column strip shows", lessons.findViewById(R.id.indicator).getHeight() > 0);
        assertTrue("the pager shows", lessons.findViewById(R.id.vPager).getHeight() > 0);
        tap(lessons.findViewById(R.id.indicator), "慢病管理");
        waitFor(() -> ((ViewPager) lessons.findViewById(R.id.vPager)).getCurrentItem() == 1);
        View page = column(lessons, 1);
        waitFor(() -> texts(page).contains("高血压患者的家庭血压监测"));
        assertFalse(texts(page).contains("糖尿病患者如何合理用药"));
        tap(page, "高血压患者的家庭血压监测");
        assertEquals(301, Shadows.shadowOf(lessons).getNextStartedActivity().getIntExtra("ContentIdNo", -1));

        page.findViewById(R.id.et_search).performClick();
        SearchVideoInfoActivity search = next(lessons, SearchVideoInfoActivity.class);
        ime(search.findViewById(R.id.et_search), "");
        runFor(100);
        assertEquals("", texts(search.findViewById(R.id.listview)));
        ime(search.findViewById(R.id.et_search), "血压");
        waitFor(() -> texts(search).contains("高血压患者的家庭血压监测"));
        tap(search.getWindow().getDecorView(), "高血压患者的家庭血压监测");
        assertEquals(301, Shadows.shadowOf(search).getNextStartedActivity().getIntExtra("ContentIdNo", -1));
    }

    /** The lesson search stub only answers with toasts. */
    @Test
    public void lessonSearchStubAnswersWithToasts() {
        fresh();
        LessonSearchActivity search = launch(LessonSearchActivity.class);
        ime(search.findViewById(R.id.filter_edit), "");
        assertEquals("搜索内容不能为空", toast());
        ime(search.findViewById(R.id.filter_edit), "高血压");
        assertEquals("正在为您搜索", toast());
    }

    // ---- helpers ----

    /**
     * Screen frames come only as the looper's clock moves on. The download dialog's spinner (the
     * CircularProgressView library) animates without end, and when a fast download is dismissed
     * before the spinner starts it keeps animating; with a frame on every idle, the looper would
     * never be idle.
     */
    private static void framesOnlyAsTimePasses() {
        ShadowChoreographer.setPaused(true);
    }

    /** The logged-in main screen on its 发现 tab, turned to the given page. */
    private static MainActivity discovery(int page) {
        MainActivity main = main();
        click(main, R.id.tab_discovery);
        runFor(100);
        ((ViewPager) main.findViewById(R.id.vp_data)).setCurrentItem(page);
        runFor(100);
        return main;
    }

    /** The pager page that holds the view with the given id. */
    private static View page(Activity activity, int id) {
        View v = activity.findViewById(id);
        while (!(v.getParent() instanceof ViewPager)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The page at the given position of the lesson screen's column pager. */
    private static View column(FragmentActivity activity, int position) {
        Fragment lessons = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        return lessons.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vPager + ":" + position).getView();
    }

    /** A plain screen showing a fragment that nothing in the app hosts. */
    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        runFor(10);
        return host;
    }

    /** Types the text into the page's search box and taps its search icon. */
    private static void search(View page, String text) {
        ((EditText) page.findViewById(R.id.et_search_content)).setText(text);
        page.findViewById(R.id.iv_search).performClick();
    }

    /** Types the text and presses the keyboard's search key. */
    private static void ime(View box, String text) {
        ((EditText) box).setText(text);
        ((EditText) box).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Pulls the list down, as a drag from its top would. */
    private static void pullDown(View page, int id) {
        ((PullToRefreshBase<?>) page.findViewById(id)).setRefreshing();
    }

    /** Scrolls the list to its end and drags it up, as a finger pulling up to load more does. */
    private static void pullUp(View page, int id) {
        PullToRefreshBase<?> pull = (PullToRefreshBase<?>) page.findViewById(id);
        AbsListView list = (AbsListView) pull.getRefreshableView();
        // The last row; the end one is the pull-up footer, which can't be selected.
        list.setSelection(list.getCount() - 2);
        runFor(50);
        float d = 200 * pull.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, d + 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 10, 0));
        runFor(50);
    }

    /** The row (list, grid or recycler item) showing the text. */
    private static View row(View root, String text) {
        if (find(root, text) == null) {
            reveal(root, text);
        }
        View v = find(root, text);
        assertNotNull(text + " is not shown", v);
        while (!(v.getParent() instanceof AdapterView || v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Taps the row showing the text, as a finger would. */
    private static void tap(View root, String text) {
        if (find(root, text) == null) {
            reveal(root, text);
        }
        View v = find(root, text);
        assertNotNull(text + " is not shown", v);
        while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        tap(v);
    }

    private static void tap(View v) {
        if (v.getParent() instanceof AdapterView && !v.hasOnClickListeners()) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else {
            v.performClick();
        }
        runFor(50);
    }

    /** Every text the screen shows, and the texts of its list rows that show on scrolling. */
    private static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static String texts(View root) {
        StringBuilder sb = new StringBuilder(AppTestSupport.texts(root));
        for (AdapterView<?> list : lists(root, new java.util.ArrayList<>())) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                sb.append(AppTestSupport.texts(list.getAdapter().getView(i, null, list)));
            }
        }
        return sb.toString();
    }

    private static List<AdapterView<?>> lists(View v, List<AdapterView<?>> found) {
        if (v.getVisibility() == View.VISIBLE && v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            found.add((AdapterView<?>) v);
        } else if (v.getVisibility() == View.VISIBLE && v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                lists(((ViewGroup) v).getChildAt(i), found);
            }
        }
        return found;
    }

    /** Scrolls the list that holds a row with the text to that row. */
    private static void reveal(View root, String text) {
        for (AdapterView<?> list : lists(root, new java.util.ArrayList<>())) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (AppTestSupport.texts(list.getAdapter().getView(i, null, list)).contains(text + "\n")) {
                    list.setSelection(i);
                    runFor(50);
                    return;
                }
            }
        }
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && !(v instanceof EditText) && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View popup() {
        android.widget.PopupWindow window = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window == null || !window.isShowing() ? null : window.getContentView();
    }

    /** The extras the callers give a web page with a star: type, id, title and URL. */
    private static Intent webIntent(String type, int id, String title, String page) {
        return new Intent().putExtra("type", type).putExtra("id", id).putExtra("title", title)
                .putExtra("URL", StubServer.url() + "/assistantweb" + page);
    }

    /** The URL the screen's web view loaded. */
    private static String loaded(Activity activity) {
        return Shadows.shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /** The page the server answers for the URL. */
    private static String fetch(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new java.net.URL(url).openConnection();
            try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The logged-in doctor's stored favourite of the given type and thing, or null. */
    private static JSONObject favorite(String type, int thing) {
        for (JSONObject f : StubServer.records("favorites")) {
            if (type.equals(String.valueOf(f.get("type"))) && String.valueOf(thing).equals(String.valueOf(f.get("thingsId")))
                    && "1001".equals(String.valueOf(f.get("doctorIdNo")))) {
                return f;
            }
        }
        return null;
    }
}

/*
 * Robolectric tests that drive the doctor's money screens end to end against StubServer: income
 * and its per-service detail, bank cards, cash withdrawal, the withdrawal password, clouds, rule
 * pages and the older balance screens. Most tests log in or open the Mine tab, click through real
 * activities with the shared helpers (click, next, type, tap, press, returnTo), and wait for
 * asynchronous loads with waitFor. They then check what the screens show, the toasts, and the
 * StubServer records the app changed. Each test starts from the same stub data: balance 2680.5, 30
 * clouds and withdrawal password 135790 for doctor 1001.
 */
package com.hk1949.jkhydoc;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hk1949.jkhydoc.activity.MainActivity;
import com.hk1949.jkhydoc.im.data.model.ChatPerson;
import com.hk1949.jkhydoc.mine.money.ui.activity.AddBankCardActivity;
import com.hk1949.jkhydoc.mine.money.ui.activity.ChangeWithdrawPasswordActivity;
import com.hk1949.jkhydoc.mine.money.ui.activity.ChooseBankActivity;
import com.hk1949.jkhydoc.mine.money.ui.activity.IncomeDetailActivity;
import com.hk1949.jkhydoc.mine.money.ui.activity.MyAccountActivity;
import com.hk1949.jkhydoc.mine.money.ui.activity.MyAccountDetailActivity;
import com.hk1949.jkhydoc.mine.money.ui.activity.MyBankCradActivity;
import com.hk1949.jkhydoc.mine.money.ui.activity.MyCloudActivity;
import com.hk1949.jkhydoc.mine.money.ui.activity.MyCloudDetailActivity;
import com.hk1949.jkhydoc.mine.money.ui.activity.NewMyAccountActivity;
import com.hk1949.jkhydoc.mine.money.ui.activity.PresentCloudActivity;
import com.hk1949.jkhydoc.mine.money.ui.activity.RecharageActivity;
import com.hk1949.jkhydoc.mine.money.ui.activity.TypeRuleDetailActivity;
import com.hk1949.jkhydoc.mine.money.ui.activity.WithDrawActivity;
import com.hk1949.jkhydoc.mine.money.ui.activity.WithdrawCashActivity;
import com.hk1949.jkhydoc.mine.money.ui.activity.WithdrawPasswordActivity;
import com.hk1949.jkhydoc.mine.money.ui.activity.WithdrawSuccessActivity;
import com.hk1949.jkhydoc.mine.setting.AccoutSettingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;


import stubserver.StubServer;

import static com.hk1949.jkhydoc.AppTestSupport.*;
import static com.hk1949.jkhydoc.MineTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MoneyTest {
    /**
     * JUnit wraps each test in this rule, built by keeping from MineTest.CHANGED; several tests
     * below change StubServer records (doctors, orders, bankCards), yet every test still expects
     * the starting figures.
     */
    @Rule
    public final TestRule kept = keeping(MineTest.CHANGED);

    /** The income screen, as the certified doctor opens it from the Mine tab. */
    private static NewMyAccountActivity income() {
        // mine() yields the main screen on the Mine tab, so the income entry row is present to
        // click.
        MainActivity main = mine();
        click(main, R.id.layout_my_income);
        NewMyAccountActivity income = next(main, NewMyAccountActivity.class);
        // The figures load asynchronously; the total 2280.0 appearing is taken as the sign that
        // the load has finished before callers read the screen.
        waitFor(() -> texts(income).contains("2280.0"));
        return income;
    }

    /**
     * This month's income with paid, unpaid and tax, the three services, and the links to cards, withdrawal and
     * the tax rule; a new order shows up on the next opening.
     */
    @Test
    public void incomeShowsTheMonthAndLeadsOn() {
        NewMyAccountActivity income = income();
        String t = texts(income);
        // The figures add up: paid 500.0 + unpaid 1688.8 + tax 91.2 = 2280.0, and the tax is 4% of
        // the total (2280 × 0.04 = 91.2); family doctor 1080.0 + follow-up 1200.0 also make
        // 2280.0.
        assertTrue(t, t.contains("已结清\n500.0元") && t.contains("1688.8元") && t.contains("税费\n91.2元") && t.contains("收入（税前）")
                && t.contains("1080.0") && t.contains("1200.0"));
        // Each link is followed with next, which moves on from the income screen, so the same
        // income activity can be clicked again for the next link.
        click(income, R.id.tv_bind_bank_card);
        next(income, MyBankCradActivity.class);
        click(income, R.id.tv_withdraw_cash);
        next(income, WithdrawCashActivity.class);
        click(income, R.id.lay_followup_income);
        // getNextStartedActivity takes the intent itself, so its extras can be read without
        // creating the detail activity.
        Intent detail = Shadows.shadowOf(income).getNextStartedActivity();
        // The follow-up row passes its service type and its own total as a string; 0 is only the
        // default if the extra is absent.
        assertEquals(6, detail.getIntExtra("service_type", 0));
        assertEquals("1200.0", detail.getStringExtra("total_money"));

        // A 100 order for doctor 1001 under service type 4 is written straight into the stub
        // orders; it is stamped with the current time so it falls in the month the screen sums.
        JSONObject order = JSON.parseObject("{\"doctorIdNo\": 1001, \"serviceType\": 4, \"charge\": \"100\"}");
        order.put("orderDateTime", System.currentTimeMillis());
        StubServer.records("orders").add(order);
        // A fresh launch is needed because the figures are loaded when the screen opens; the
        // existing instance would keep showing 2280.0.
        NewMyAccountActivity again = launch(NewMyAccountActivity.class);
        waitFor(() -> texts(again).contains("2380.0"));
        // Worked numbers: total 2280.0 + 100 = 2380.0, tax 2380 × 0.04 = 95.2 (up 4.0), unpaid
        // 1688.8 + 96 = 1784.8; the "100.0\n" text is the new service's row.
        assertTrue(texts(again), texts(again).contains("100.0\n") && texts(again).contains("95.2元") && texts(again).contains("1784.8元"));
    }

    /** The income of one service: its title, total and orders; a pull reloads and completes. */
    @Test
    public void incomeDetailListsTheOrdersOfAService() {
        NewMyAccountActivity income = income();
        click(income, R.id.lay_family_doc_income);
        IncomeDetailActivity detail = next(income, IncomeDetailActivity.class);
        // The patient name only appears once the order list has loaded, so the test waits for it
        // before reading the totals.
        waitFor(() -> texts(detail).contains("陈建华"));
        String t = texts(detail);
        assertTrue(t, t.contains("家庭医生收入") && t.contains("1080.0") && t.contains("+360") && t.contains("家庭医生服务"));
        // The follow-up service's 1200 must not leak into the family doctor list, showing the list
        // is filtered by service.
        assertFalse(t.contains("+1200"));
        PullToRefreshListView list = detail.findViewById(R.id.lv_income);
        // setRefreshing starts the pull-to-refresh reload; waiting until isRefreshing turns false
        // shows the refresh completes, and the rows must still be there afterwards.
        list.setRefreshing();
        waitFor(() -> !list.isRefreshing());
        assertTrue(texts(detail).contains("陈建华"));
    }

    /** The card list; a card is added (bank picked from the list), then one unbound with a long press. */
    @Test
    public void bankCardIsAddedAndOneUnbound() {
        NewMyAccountActivity income = income();
        click(income, R.id.tv_bind_bank_card);
        MyBankCradActivity cards = next(income, MyBankCradActivity.class);
        // The card list comes from the server, so the existing card's bank name is awaited before
        // its type and last four digits are checked.
        waitFor(() -> texts(cards).contains("招商银行"));
        assertTrue(texts(cards).contains("储蓄卡") && texts(cards).contains("5678"));
        click(cards, R.id.fl_right);
        // peek leaves the intent queued for next, while keeping it so returnTo can later hand the
        // add screen's result back to the card list.
        Intent addIntent = Shadows.shadowOf(cards).peekNextStartedActivity();
        AddBankCardActivity add = next(cards, AddBankCardActivity.class);
        // The add screen fills in the cardholder's name by itself; the user only picks a bank and
        // types a number.
        assertTrue(texts(add).contains("张明远"));
        click(add, R.id.lay_choose_bank);
        Intent bankIntent = Shadows.shadowOf(add).peekNextStartedActivity();
        ChooseBankActivity banks = next(add, ChooseBankActivity.class);
        waitFor(() -> texts(banks).contains("中国工商银行"));
        // Tapping the bank row in the chooser selects it; returnTo then delivers the chooser's
        // result to the add screen through the request intent captured above.
        tap(banks.getWindow().getDecorView(), "中国工商银行");
        returnTo(add, bankIntent, banks);
        assertEquals("中国工商银行", ((TextView) add.findViewById(R.id.tv_bank)).getText().toString());
        type(add, R.id.et_card_id, "6222021001112223334");
        // With a bank chosen and a 19-digit number, the add button becomes enabled.
        assertTrue(add.findViewById(R.id.btn_next).isEnabled());
        click(add, R.id.btn_next);
        // The add screen closes itself on success; only after it finishes are the toast and the
        // returned result checked.
        waitFor(add::isFinishing);
        assertEquals("添加绑定成功", toast());
        returnTo(cards, addIntent, add);
        // The list refreshes after the result arrives, so the new bank is awaited among the
        // ListView rows rather than read at once.
        waitFor(() -> rows(cards.findViewById(R.id.lv_my_bank_card)).contains("中国工商银行"));
        assertNotNull(find("bankCards", "cardNo", "6222021001112223334"));

        // A long press on the existing card asks for confirmation; pressing the dialog's confirm
        // button sends the unbind.
        longTap(cards.getWindow().getDecorView(), "招商银行");
        press("确定");
        waitFor(() -> "解除绑定成功".equals(toast()) && !rows(cards.findViewById(R.id.lv_my_bank_card)).contains("招商银行"));
        // The unbound card's record, found by its bankIdNo, must be gone from the stub store, not
        // only from the list.
        assertEquals(null, find("bankCards", "bankIdNo", 1101));
    }

    /** A card is picked, the amount checked against the balance, a wrong password refused, the right one withdraws. */
    @Test
    public void cashIsWithdrawnWithThePassword() {
        NewMyAccountActivity income = income();
        click(income, R.id.tv_withdraw_cash);
        WithdrawCashActivity withdraw = next(income, WithdrawCashActivity.class);
        // The available balance 2680.5 comes from the server and is awaited before any amount is
        // typed.
        waitFor(() -> texts(withdraw).contains("可用余额2680.5元"));
        type(withdraw, R.id.et_withdraw_num, "3000");
        // 3000 exceeds the balance 2680.5, so the warning shows and confirming stays disabled.
        assertEquals(View.VISIBLE, withdraw.findViewById(R.id.tv_warning).getVisibility());
        assertFalse(withdraw.findViewById(R.id.btn_sure).isEnabled());
        type(withdraw, R.id.et_withdraw_num, ".");
        // A lone decimal point is not a usable amount and keeps the button disabled.
        assertFalse(withdraw.findViewById(R.id.btn_sure).isEnabled());
        type(withdraw, R.id.et_withdraw_num, "500");
        // 500 is within the balance, but no card has been picked yet, so the button is still
        // disabled; both an amount and a card are needed.
        assertFalse(withdraw.findViewById(R.id.btn_sure).isEnabled());
        click(withdraw, R.id.lay_choose_bank);
        // The card list is reused as a picker here; its intent is kept so the chosen card returns
        // to the withdrawal screen.
        Intent pickIntent = Shadows.shadowOf(withdraw).peekNextStartedActivity();
        MyBankCradActivity cards = next(withdraw, MyBankCradActivity.class);
        waitFor(() -> texts(cards).contains("招商银行"));
        tap(cards.getWindow().getDecorView(), "招商银行");
        returnTo(withdraw, pickIntent, cards);
        // The chosen card is shown by its last four digits and type; with an amount and a card the
        // button finally enables.
        assertTrue(texts(withdraw).contains("尾号5678储蓄卡"));
        assertTrue(withdraw.findViewById(R.id.btn_sure).isEnabled());

        click(withdraw, R.id.btn_sure);
        // The confirm click opens a password dialog; letting the loop run briefly lets it appear
        // before its EditText is looked up in window().
        runFor(50);
        // No button is pressed after typing: entering six characters is what sends the password,
        // and 111111 is not the stored 135790, so it is refused.
        first(window(), android.widget.EditText.class).setText("111111");
        waitFor(() -> "提现密码错误".equals(toast()));
        click(withdraw, R.id.btn_sure);
        runFor(50);
        // The stored password 135790 is accepted, the screen finishes and the success screen
        // follows.
        first(window(), android.widget.EditText.class).setText("135790");
        waitFor(withdraw::isFinishing);
        next(withdraw, WithdrawSuccessActivity.class);
        // The balance drops by the amount: 2680.5 − 500 = 2180.5; the stored withdrawal carries
        // the full number of the card ending 5678.
        assertEquals(2180.5, find("doctors", "doctorIdNo", 1001).getDoubleValue("accountBalance"), 0.001);
        assertEquals("6225880212345678", StubServer.records("withdrawals").get(0).getString("bankCardNo"));
        NewMyAccountActivity again = launch(NewMyAccountActivity.class);
        // After the withdrawal, paid rises 500.0 → 1000.0 and unpaid falls 1688.8 → 1188.8, so the
        // 500 moves from unpaid to paid.
        waitFor(() -> texts(again).contains("1000.0元"));
        assertTrue(texts(again), texts(again).contains("1188.8元"));
    }

    /** Withdrawing without a withdrawal password: the screen offers to set one. */
    @Test
    public void withdrawalWithoutAPasswordOffersToSetOne() {
        // Removing the password field from the stub doctor record makes the server report that no
        // withdrawal password is set.
        find("doctors", "doctorIdNo", 1001).remove("getcashPassword");
        NewMyAccountActivity income = income();
        click(income, R.id.tv_withdraw_cash);
        WithdrawCashActivity withdraw = next(income, WithdrawCashActivity.class);
        // The prompt is a dialog, so it is read from the top window rather than the activity.
        waitFor(() -> texts(window()).contains("您还没有设置提现密码"));
        press("设置");
        WithdrawPasswordActivity set = next(withdraw, WithdrawPasswordActivity.class);
        assertTrue(texts(set).contains("设置提现密码"));
    }

    /** The withdrawal password is set with an SMS code (two entries that differ are refused), then changed with the old one. */
    @Test
    public void withdrawalPasswordIsSetAndChanged() {
        // The doctor starts without a password so the set flow reaches its first-time form.
        find("doctors", "doctorIdNo", 1001).remove("getcashPassword");
        MainActivity main = mine();
        click(main, R.id.layout_setting);
        com.hk1949.jkhydoc.mine.setting.SettingActivity settings = next(main, com.hk1949.jkhydoc.mine.setting.SettingActivity.class);
        click(settings, R.id.layout_account_setting);
        AccoutSettingActivity account = next(settings, AccoutSettingActivity.class);
        click(account, R.id.layout_set_withdraw_psw);
        WithdrawPasswordActivity set = next(account, WithdrawPasswordActivity.class);
        type(set, R.id.mobile_phone, PHONE);
        click(set, R.id.get_verify_code);
        waitFor(() -> "验证码已发送".equals(toast()));
        // The stub server records the code it issued for PHONE; typing that code is what lets the
        // server accept the request.
        type(set, R.id.verify_code, StubServer.lastCode(PHONE));
        type(set, R.id.password, "112233");
        type(set, R.id.password_sure, "112234");
        click(set, R.id.btn_next);
        // The mismatch 112233 vs 112234 is caught on the screen itself: the toast is read right
        // away, with no wait for the server.
        assertEquals("两次输入密码不同，请重新输入", toast());
        type(set, R.id.password_sure, "112233");
        click(set, R.id.btn_next);
        waitFor(set::isFinishing);
        assertEquals("设置成功", toast());
        // The stub doctor record now holds the new password, so the change step below must use
        // 112233 as the old one.
        assertEquals("112233", find("doctors", "doctorIdNo", 1001).getString("getcashPassword"));

        click(account, R.id.layout_change_withdraw_psw);
        ChangeWithdrawPasswordActivity change = next(account, ChangeWithdrawPasswordActivity.class);
        type(change, R.id.password, "000000");
        type(change, R.id.password_sure, "445566");
        click(change, R.id.btn_next);
        // A wrong old password reaches the server and is refused there, so this toast is awaited.
        waitFor(() -> "原提现密码错误".equals(toast()));
        type(change, R.id.password, "112233");
        click(change, R.id.btn_next);
        waitFor(change::isFinishing);
        assertEquals("提现密码修改成功", toast());
        // Only a correct old password replaces the stored value, here with 445566.
        assertEquals("445566", find("doctors", "doctorIdNo", 1001).getString("getcashPassword"));
    }

    /** The cloud count and the records, received ones with "+", given ones with "-". */
    @Test
    public void cloudDetailShowsTheCountAndRecords() {
        MainActivity main = mine();
        click(main, R.id.layout_my_cloud);
        MyCloudDetailActivity cloud = next(main, MyCloudDetailActivity.class);
        // Both the count and a record text are awaited, since the records may arrive after the
        // count.
        waitFor(() -> texts(cloud).contains("30朵") && texts(cloud).contains("感谢张医生的耐心解答"));
        String t = texts(cloud);
        // Received clouds show with "+" and given ones with "-"; the index check fixes the order
        // in which the two records are listed.
        assertTrue(t, t.contains("+10") && t.contains("-2") && t.indexOf("感谢张医生") < t.indexOf("会诊辛苦了"));
    }

    /** The old cloud screen shows the count and hands it to the detail, which shows it at once; recharge and rules are reached. */
    @Test
    public void oldCloudScreenLeadsToDetailRechargeAndRules() {
        // These screens are launched directly rather than reached through the Mine tab, so login
        // comes first.
        login();
        MyCloudActivity cloud = launch(MyCloudActivity.class);
        waitFor(() -> texts(cloud).contains("30朵"));
        click(cloud, R.id.fl_right);
        MyCloudDetailActivity detail = next(cloud, MyCloudDetailActivity.class);
        // The count is checked at once without waiting, since the old screen hands it over in the
        // intent instead of the detail loading it.
        assertTrue(texts(detail).contains("30朵"));
        click(cloud, R.id.btn_recharge);
        RecharageActivity recharge = next(cloud, RecharageActivity.class);
        assertTrue(texts(recharge).contains("30朵"));
        click(cloud, R.id.tv_cloud_explain);
        TypeRuleDetailActivity rule = next(cloud, TypeRuleDetailActivity.class);
        // The cloud explanation loads its own rule page, told apart here only by the end of the
        // URL.
        assertTrue(Shadows.shadowOf((WebView) rule.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("FILE/HHY/4.html"));
    }

    /** A recharge is stored as an unpaid order and adds no cloud; without the count it is given the screen closes. */
    @Test
    public void rechargeStoresAnUnpaidOrder() {
        login();
        // The recharge screen needs the count passed in key_cloud_num; the bare launch below shows
        // what happens without it.
        RecharageActivity recharge = launch(RecharageActivity.class, new Intent().putExtra("key_cloud_num", "30朵"));
        type(recharge, R.id.et_money, "50");
        click(recharge, R.id.btn_charge);
        waitFor(() -> "彩云充值成功".equals(toast()));
        // The recharge is stored unpaid, with status "0" and the 50 asked for, while the doctor's
        // cloud count stays at 30.
        assertEquals("0", StubServer.records("cloudOrders").get(0).getString("payStatus"));
        assertEquals(50, StubServer.records("cloudOrders").get(0).getIntValue("dispatchCloudNumber"));
        assertEquals(30, find("doctors", "doctorIdNo", 1001).getIntValue("cloudNum"));

        RecharageActivity bare = launch(RecharageActivity.class);
        // Without the extra the screen shows the invalid-parameter toast and finishes immediately.
        assertEquals("传递参数不合法", toast());
        assertTrue(bare.isFinishing());
    }

    /** Clouds are given to the chat partner after the confirmation and returned to the chat; more than the balance is refused. */
    @Test
    public void cloudIsGivenToTheChatPartner() {
        login();
        ChatPerson li = new ChatPerson();
        li.setNickname("李静");
        li.setPersonId("1002");
        // The chat partner travels as a ChatPerson extra together with the chat id; the dialog
        // text below uses the partner's nickname.
        Intent chat = new Intent().putExtra("chatPerson", li).putExtra("chatWithID", "doctor_1002");
        PresentCloudActivity present = launch(PresentCloudActivity.class, chat);
        type(present, R.id.et_cloud_count, "50");
        type(present, R.id.et_content, "会诊辛苦了");
        click(present, R.id.btn_next);
        press("确定");
        // 50 clouds exceeds the 30 held, so after confirming, the server's insufficient-balance
        // toast comes back and the screen stays open.
        waitFor(() -> "彩云余额不足".equals(toast()));
        type(present, R.id.et_cloud_count, "5");
        click(present, R.id.btn_next);
        assertTrue(texts(window()).contains("您将赠送5朵彩云给李静"));
        press("确定");
        waitFor(present::isFinishing);
        assertEquals("彩云赠送成功", toast());
        // On success the screen returns the count as a double and the message to the chat through
        // its result intent.
        Intent result = Shadows.shadowOf(present).getResultIntent();
        assertEquals(5.0, result.getDoubleExtra("cloudNum", 0), 0.001);
        assertEquals("会诊辛苦了", result.getStringExtra("content"));
        // The count moves from giver to receiver: doctor 1001 has 30 − 5 = 25, and doctor 1002
        // ends with 35.
        assertEquals(25, find("doctors", "doctorIdNo", 1001).getIntValue("cloudNum"));
        assertEquals(35, find("doctors", "doctorIdNo", 1002).getIntValue("cloudNum"));
    }

    /** The tax rule page is loaded and answered; share opens the board; a missing type closes the screen. */
    @Test
    public void rulePageLoadsAndAMissingTypeCloses() throws Exception {
        NewMyAccountActivity income = income();
        click(income, R.id.tv_tax_rule);
        TypeRuleDetailActivity rule = next(income, TypeRuleDetailActivity.class);
        String url = Shadows.shadowOf((WebView) rule.findViewById(R.id.webview)).getLastLoadedUrl();
        // The tax rule link loads a different page from the cloud explanation's; page fetches the
        // loaded URL so its content can be checked.
        assertTrue(url, url.endsWith("FILE/HHY/7.html"));
        assertTrue(page(url).contains("收费标准"));
        click(rule, R.id.fl_right);
        // The share button opens a share board in a window, found by one of its platform entries.
        assertTrue(texts(window()).contains("QQ空间"));

        TypeRuleDetailActivity bare = launch(TypeRuleDetailActivity.class);
        // Without the rule type extra the screen refuses with the same invalid-parameter toast and
        // finishes.
        assertEquals("传递参数不合法", toast());
        assertTrue(bare.isFinishing());
    }

    /** The old balance screen shows the balance; its detail lists incomes (+) and withdrawals (-). */
    @Test
    public void oldBalanceListsIncomesAndWithdrawals() {
        login();
        MyAccountActivity account = launch(MyAccountActivity.class);
        // The old screen shows the balance 2680.5 formatted with two decimals, read without
        // waiting.
        assertTrue(texts(account), texts(account).contains("2680.50"));
        click(account, R.id.btn_recharge);
        // On this screen recharge leads nowhere; only its toast is checked.
        assertEquals("充值", toast());
        click(account, R.id.fl_right);
        MyAccountDetailActivity detail = next(account, MyAccountDetailActivity.class);
        waitFor(() -> texts(detail).contains("刘美华"));
        String t = texts(detail);
        // The detail lists an income as +1200 and a withdrawal as -500.0.
        assertTrue(t, t.contains("+1200") && t.contains("-500.0"));
    }

    /**
     * The old withdrawal asks for the account type first and refuses more than the balance with the server's
     * message; then it lowers the balance, closes, and the old records list it.
     */
    @Test
    public void oldWithdrawalIsStored() {
        login();
        MyAccountActivity account = launch(MyAccountActivity.class);
        click(account, R.id.btn_withdraw);
        WithDrawActivity withdraw = next(account, WithDrawActivity.class);
        type(withdraw, R.id.et_account, "6222021001112223334");
        type(withdraw, R.id.et_money, "3000");
        click(withdraw, R.id.btn_sure);
        // The account type is checked before the amount, so this toast comes without a server
        // call.
        assertEquals("请输入提现账户类型", toast());
        click(withdraw, R.id.layout_type);
        // Picks the entry at index 2 of the type wheel and confirms with btn_yes.
        pickWheel(R.id.wheelview1, 2, R.id.btn_yes);
        click(withdraw, R.id.btn_sure);
        // The 3000 over the 2680.5 balance is refused with the server's message, which is why this
        // toast is awaited.
        waitFor(() -> "可用余额不足".equals(toast()));
        type(withdraw, R.id.et_money, "200");
        click(withdraw, R.id.btn_sure);
        waitFor(withdraw::isFinishing);
        assertEquals("提现成功", toast());
        // The balance drops by the 200: 2680.5 − 200 = 2480.5.
        assertEquals(2480.5, find("doctors", "doctorIdNo", 1001).getDoubleValue("accountBalance"), 0.001);
        click(account, R.id.fl_right);
        MyAccountDetailActivity detail = next(account, MyAccountDetailActivity.class);
        PullToRefreshListView list = detail.findViewById(R.id.lv_income);
        // The records load into the pull-to-refresh list; its inner ListView rows must show the
        // account number and then the -200.0 amount.
        waitFor(() -> rows(list.getRefreshableView()).contains("6222021001112223334"));
        assertTrue(rows(list.getRefreshableView()), rows(list.getRefreshableView()).contains("-200.0"));
    }

    /** The add button waits for a bank and a card number longer than 13 digits. */
    @Test
    public void bankCardNeedsABankAndALongNumber() {
        login();
        AddBankCardActivity add = launch(AddBankCardActivity.class);
        type(add, R.id.et_card_id, "6222021001112223334");
        // A long card number alone does not enable the button; a bank must be chosen as well.
        assertFalse(add.findViewById(R.id.btn_next).isEnabled());
        click(add, R.id.lay_choose_bank);
        Intent bankIntent = Shadows.shadowOf(add).peekNextStartedActivity();
        ChooseBankActivity banks = next(add, ChooseBankActivity.class);
        waitFor(() -> texts(banks).contains("中国建设银行"));
        tap(banks.getWindow().getDecorView(), "中国建设银行");
        returnTo(add, bankIntent, banks);
        assertTrue(add.findViewById(R.id.btn_next).isEnabled());
        // With the button already enabled, a 12-digit number is checked on click and refused as
        // too short, while the 19-digit number above was accepted.
        type(add, R.id.et_card_id, "622202100111");
        click(add, R.id.btn_next);
        assertEquals("银行卡卡号过短，请核实并重新输入", toast());
    }

    /** A forgotten password is reset with the code sent to the phone; it must be 6 characters, and a wrong code is refused. */
    @Test
    public void forgottenWithdrawalPasswordIsResetWithTheCode() {
        login();
        // password_type 2 turns the password screen into the recovery form, shown by its title.
        WithdrawPasswordActivity reset = launch(WithdrawPasswordActivity.class, new Intent().putExtra("password_type", 2));
        assertTrue(texts(reset).contains("找回提现密码"));
        type(reset, R.id.mobile_phone, PHONE);
        click(reset, R.id.get_verify_code);
        waitFor(() -> "验证码已发送".equals(toast()));
        // Picks a code sure to differ from the one the stub issued, so the server refuses it.
        type(reset, R.id.verify_code, "000000".equals(StubServer.lastCode(PHONE)) ? "111111" : "000000");
        type(reset, R.id.password, "12345");
        type(reset, R.id.password_sure, "12345");
        click(reset, R.id.btn_next);
        // A 5-character password is refused on the screen before any request is sent.
        assertEquals("提现密码仅支持6位数字，请重新确认", toast());
        type(reset, R.id.password, "778899");
        type(reset, R.id.password_sure, "778899");
        click(reset, R.id.btn_next);
        // With a valid password but the wrong code, the server refuses and the screen shows its
        // failure toast.
        waitFor(() -> "设置密码失败，请稍后重试".equals(toast()));
        // Typing the real code and submitting again resets the password to 778899.
        type(reset, R.id.verify_code, StubServer.lastCode(PHONE));
        click(reset, R.id.btn_next);
        waitFor(reset::isFinishing);
        assertEquals("778899", find("doctors", "doctorIdNo", 1001).getString("getcashPassword"));
    }

    /** The new withdrawal password must differ from the old one and have 6 characters. */
    @Test
    public void changedWithdrawalPasswordMustDifferAndHaveSixCharacters() {
        login();
        ChangeWithdrawPasswordActivity change = launch(ChangeWithdrawPasswordActivity.class);
        type(change, R.id.password, "135790");
        type(change, R.id.password_sure, "135790");
        click(change, R.id.btn_next);
        // The new password equal to the stored 135790 is refused on the screen.
        assertEquals("新密码与旧密码相同，请重新输入", toast());
        type(change, R.id.password_sure, "1357");
        click(change, R.id.btn_next);
        // A 4-character new password is refused; after both refusals the stored password is still
        // 135790.
        assertEquals("提现密码仅支持6位数字，请核实", toast());
        assertEquals("135790", find("doctors", "doctorIdNo", 1001).getString("getcashPassword"));
    }
}

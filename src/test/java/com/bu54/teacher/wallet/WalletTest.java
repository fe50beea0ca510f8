/*
 * Drives the app's order, payment, wallet, bank-card, income-detail, bean and coupon screens under
 * Robolectric against a stub backend. Each test registers a canned JSON answer per API path with
 * server.answer and opens a screen. It then clicks views and checks the request bodies the backend
 * logged, the latest toast and the texts on screen. Before each test a teacher account is placed
 * in GlobalCache, and it is cleared after, so every screen takes its logged-in path. The await and
 * settle helpers idle the looper until answers land. A finished child screen's result reaches its
 * caller only through returnResult or a direct receiveResult.
 */
package com.bu54.teacher.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bu54.stub.ApiServer;
import com.bu54.teacher.AppTestBase;
import com.bu54.teacher.R;
import com.bu54.teacher.activity.AddCardActivity;
import com.bu54.teacher.activity.BuyXuedouActivity;
import com.bu54.teacher.activity.InvoiceSetting;
import com.bu54.teacher.activity.PayActivity;
import com.bu54.teacher.activity.LoginActivity;
import com.bu54.teacher.activity.MainActivity;
import com.bu54.teacher.activity.MyBankCardActivity;
import com.bu54.teacher.activity.MyCouponActivity;
import com.bu54.teacher.activity.MyOrderListActivity;
import com.bu54.teacher.activity.MyOrderdDetailCourseCard;
import com.bu54.teacher.activity.MyWalletActivity;
import com.bu54.teacher.activity.OrderPaySelectPayChannel;
import com.bu54.teacher.activity.PayResultActivity;
import com.bu54.teacher.activity.PayResultNewActivity;
import com.bu54.teacher.activity.PaymentIncomeDetailActivity;
import com.bu54.teacher.activity.PaymentIncomeItemDetailActivity;
import com.bu54.teacher.activity.SelectCouponActivity;
import com.bu54.teacher.activity.WithdrawMoneyActivity;
import com.bu54.teacher.activity.WithdrawMoneyResultActivity;
import com.bu54.teacher.activity.XuedouZhexianActivity;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.bean.CityListItemBean;
import com.bu54.teacher.jssupport.JSContacts;
import com.bu54.teacher.net.vo.TeacherDetail;
import com.bu54.teacher.net.zjson.JsonUtil;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.GlobalUtils;
import com.bu54.teacher.util.UtilSharedPreference;
import com.bu54.teacher.view.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Orders, payments, wallet, bank cards, income detail, beans and coupons, with a teacher logged in. */
public class WalletTest extends AppTestBase {

    /**
     * The wallet tests read their expected values from this account: amount 300 shows as "300",
     * preamount 20 as "冻结20元", and xuedou_amount 500 is the bean balance the cash-out screen shows
     * and fills in.
     */
    private static final String ACCOUNT = "{\"amount\":\"300\",\"preamount\":\"20\",\"bursary\":\"0\","
            + "\"xuedou_amount\":\"500\",\"xuedou_pream\":\"0\",\"pay_pwd\":\"e10adc\"}";
    /**
     * One unpaid order, O-7, whose amount of 200 is 4 hours at a unit price of 50. Its id and
     * amount reappear in the expected request bodies, for example balanceMoney "200.0", and a 50
     * coupon leaves 150.0.
     */
    private static final String ORDER = "{\"orderId\":\"O-7\",\"type\":\"2\",\"status\":\"0\",\"isxxzf\":\"0\","
            + "\"teacherName\":\"王老师\",\"subjectName\":\"数学\",\"newgrade\":\"初二\",\"amount\":\"200\","
            + "\"unit_price\":\"50\",\"total_hours\":\"4\",\"teacherId\":\"1001\",\"studentUserId\":\"9\",\"yystatus\":\"待支付\"}";
    /**
     * Parsed into the logged-in account's teacher detail and also served for the profile endpoint,
     * so both sources describe the same teacher 1001.
     */
    private static final String TEACHER = "{\"userId\":1001,\"nickname\":\"王老师\",\"isFull\":\"1\",\"status\":\"00\","
            + "\"teacher_type\":\"0\",\"liveAuthStatus\":{\"auth_status\":\"3\"}}";
    /**
     * The card that withdraw expects: id 12 must come back as bankId "12", and the last four
     * digits of card_num give the "尾号5671" label.
     */
    private static final String CARD = "{\"id\":12,\"card_num\":\"6222020012345671\",\"card_name\":\"中国工商银行\",\"cname\":\"王明\"}";

    /**
     * Answers the profile endpoint before the account is set, so any screen that refetches the
     * teacher gets the same TEACHER body that was parsed into the account.
     */
    @Before
    public void login() {
        Account account = new Account();
        account.setUserId(1001);
        account.setToken("token-1001");
        account.setTeacherDetail(JsonUtil.getObjectFromJson(TEACHER, TeacherDetail.class));
        server.answer("api/teacher/chaifen/profile/detail", "TeacherDetail", TEACHER);
        GlobalCache.getInstance().setAccount(account);
    }

    /**
     * Clearing the account keeps the next test from starting logged in; it is the same state the
     * signed-in-elsewhere test expects after logging out.
     */
    @After
    public void logout() {
        GlobalCache.getInstance().setAccount(null);
    }

    // ---- O1: the order list, a row's detail, and cancelling the order from there ----

    @Test
    public void orderListAndDelete() throws Exception {
        // The list endpoint returns exactly one order, so every row-level check below refers to
        // O-7.
        server.answer("api/user/pay/Order/list", "PayOrderResponseParam", "{\"payOrderList\":[" + ORDER + "]}");
        Activity list = open(MyOrderListActivity.class);
        await("api/user/pay/Order/list", 1);
        // texts(list).toString() is the failure message, so a failing run prints everything the
        // screen rendered.
        assertTrue(texts(list).toString(), texts(list).contains("王老师"));
        assertTrue(texts(list).contains("总价：200元"));

        ListView lv = (ListView) list.findViewById(R.id.all_order_List);
        // Clicking the list at position 1 with id 1 is what opens the order's detail screen for
        // O-7.
        lv.performItemClick(null, 1, 1);
        Activity detail = runUntil(MyOrderdDetailCourseCard.class, 3000);
        assertTrue(texts(detail).contains("待支付"));
        detail.findViewById(R.id.button_left).performClick();
        // Confirms the cancel dialog by its button text. Only after this does the delete request
        // go out.
        clickInDialog("确定取消");
        await("api/second/user/del/payorder", 1);
        List<ApiServer.Request> del = server.getRequests("api/second/user/del/payorder");
        assertEquals(1, del.size());
        // The backend's log writes parameters in the form key:"value", so the check looks for the
        // order id in exactly that form.
        assertTrue(del.get(0).body, del.get(0).body.contains("order_id:\"O-7\""));
        assertEquals("删除订单成功", ShadowToast.getTextOfLatestToast());
        // Once the finished detail screen's result reaches the list, the list reloads, and that
        // reload is the second list request awaited next.
        returnResult(list, detail);
        await("api/user/pay/Order/list", 2);
    }

    @Test
    public void orderListPulledAgainShowsNoOldSubject() throws Exception {
        server.answer("api/user/pay/Order/list", "PayOrderResponseParam", "{\"payOrderList\":[" + ORDER + "]}");
        Activity list = open(MyOrderListActivity.class);
        await("api/user/pay/Order/list", 1);
        assertTrue(texts(list).toString(), texts(list).contains("(数学)"));

        // Re-answers with the same order minus its subjectName and refreshes through onRefresh.
        // The final check fails if the refreshed row still shows the earlier "(数学)" text.
        server.answer("api/user/pay/Order/list", "PayOrderResponseParam",
                "{\"payOrderList\":[" + ORDER.replace("\"subjectName\":\"数学\",", "") + "]}");
        ((MyOrderListActivity) list).onRefresh();
        await("api/user/pay/Order/list", 2);
        assertTrue(texts(list).toString(), texts(list).contains("王老师") && !texts(list).contains("(数学)"));
    }

    // ---- O6: pay an order by balance, with the pay password checked by the backend ----

    @Test
    public void payByBalanceWithPayPassword() throws Exception {
        // openPay has already waited for the order and account answers, so the totals are computed
        // before any box is checked.
        Activity pay = openPay();
        ((CheckBox) pay.findViewById(R.id.balancepay_balance_checkBox)).setChecked(true);
        // With the balance box checked, the amount left to pay shows "0", since the account's 300
        // covers the order's 200.
        assertEquals("0", text(pay, R.id.pay_total));

        // a wrong password: the backend says no, nothing is paid
        server.answer("api/user/pay/verifypayPwd", "MdrStatusResponse", "{\"status\":\"0\"}");
        // Confirming with the balance opens AddCardActivity, which here serves as the pay-password
        // entry screen.
        pay.findViewById(R.id.confirmPayButton).performClick();
        Activity pwd = runUntil(AddCardActivity.class, 2000);
        ((EditText) pwd.findViewById(R.id.pwdInputBox)).setText("123456");
        pwd.findViewById(R.id.NextButton).performClick();
        await("api/user/pay/verifypayPwd", 1);
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        // The request carries GlobalUtils.getMD5forPassword of the typed digits, not the digits
        // themselves.
        assertTrue(server.getRequests("api/user/pay/verifypayPwd").get(0).body
                .contains(GlobalUtils.getMD5forPassword("123456")));

        // Status "1" is the accepting answer. The same entry screen is submitted again without
        // reopening it.
        server.answer("api/user/pay/verifypayPwd", "MdrStatusResponse", "{\"status\":\"1\"}");
        pwd.findViewById(R.id.NextButton).performClick();
        await("api/user/pay/verifypayPwd", 2);
        // An accepted password only finishes the entry screen. No balance payment is sent until
        // its result is handed back to the pay screen on the next lines.
        assertTrue(pwd.isFinishing());
        assertEquals(0, server.getRequests("api/user/pay/balancePay").size());
        returnResult(pay, pwd);
        Activity result = runUntil(PayResultNewActivity.class, 3000);
        String body = server.getRequests("api/user/pay/balancePay").get(0).body;
        // The balance request names the order and the full order amount, formatted as a decimal:
        // 200 becomes "200.0".
        assertTrue(body, body.contains("orderid:\"O-7\"") && body.contains("balanceMoney:\"200.0\""));
        assertTrue(texts(result).contains("支付成功！"));
    }

    // ---- O6: WeChat and UnionPay are billing stand-ins that answer unpaid ----

    @Test
    public void payByWeChatOrUnionPayStaysUnpaid() throws Exception {
        Activity pay = openPay();
        CheckBox weixin = (CheckBox) pay.findViewById(R.id.paychannle_weixinRadio);
        // The channel is offered, but in the test environment the app reports its client as
        // missing, shows a toast and sends nothing to wxPayOrder.
        assertEquals(View.VISIBLE, weixin.getVisibility());
        weixin.setChecked(true);
        pay.findViewById(R.id.confirmPayButton).performClick();
        settle();
        assertEquals("检测到您未安装微信，请先安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequests("api/user/pay/wxPayOrder").size());

        // The tn in this answer is the token the payment plugin screen must receive.
        server.answer("api/user/pay/newUnPayOrder", "OrderPushPayResponse", "{\"tn\":\"TN-1\"}");
        ((CheckBox) pay.findViewById(R.id.paychannle_yinlianRadio)).setChecked(true);
        // Checking the second channel unchecks the first, so at most one channel is selected.
        assertTrue(!weixin.isChecked());
        pay.findViewById(R.id.confirmPayButton).performClick();
        await("api/user/pay/newUnPayOrder", 1);
        // The most recently started controller holds the plugin screen opened from the tn answer.
        Activity plugin = started.get(started.size() - 1).get();
        assertEquals(com.unionpay.uppay.PayActivity.class, plugin.getClass());
        assertEquals("TN-1", plugin.getIntent().getStringExtra("tn"));
        // returnResult asserts that the plugin already finished. Its empty result leads to the
        // failure screen, and no balance payment is made.
        returnResult(pay, plugin);
        Activity failed = runUntil(PayResultActivity.class, 2000);
        assertTrue(texts(failed).contains("支付失败"));
        assertEquals(0, server.getRequests("api/user/pay/balancePay").size());
    }

    @Test
    public void unionPaySuccessOpensOneResultScreen() throws Exception {
        Activity pay = openPay();
        server.answer("api/user/pay/newUnPayOrder", "OrderPushPayResponse", "{\"tn\":\"TN-1\"}");
        ((CheckBox) pay.findViewById(R.id.paychannle_yinlianRadio)).setChecked(true);
        pay.findViewById(R.id.confirmPayButton).performClick();
        await("api/user/pay/newUnPayOrder", 1);
        Activity plugin = started.get(started.size() - 1).get();
        // Hands the pay screen a RESULT_OK intent whose pay_result is "success", without finishing
        // the plugin first.
        shadowOf(pay).receiveResult(plugin.getIntent(), Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        runUntil(PayResultNewActivity.class, 3000);
        // Counts every screen started in this test, so a success path that opened the result
        // screen twice would fail here.
        assertEquals(1, started.stream().filter(c -> c.get() instanceof PayResultNewActivity).count());
        assertTrue(ShadowToast.showedToast("支付成功！"));
    }

    // ---- the invoice address: province, city and district from the bundled area list ----

    @Test
    public void invoiceAddressPicksADistrictInHeilongjiang() throws Exception {
        // Checking the invoice box opens the invoice settings screen on top of the pay screen.
        Activity pay = openPay();
        ((CheckBox) pay.findViewById(R.id.fapiaoCheckBox)).setChecked(true);
        Activity invoice = runUntil(InvoiceSetting.class, 3000);
        // Each choose call settles after selecting, so the next spinner's list is filled for the
        // chosen province or city before it is searched.
        choose(invoice, R.id.spinner1, "黑龙江省");
        choose(invoice, R.id.spinner2, "齐齐哈尔市");
        choose(invoice, R.id.spinner3, "龙沙区");
        // After the district is chosen, the toast shows the three names joined by single spaces.
        assertEquals("黑龙江省 齐齐哈尔市 龙沙区", ShadowToast.getTextOfLatestToast());
        invoice.findViewById(R.id.inVoice_head_persponal).performClick();
        ((EditText) invoice.findViewById(R.id.inVoice_detail_address)).setText("卜奎大街1号");
        ((EditText) invoice.findViewById(R.id.inVoice_code)).setText("161000");
        invoice.findViewById(R.id.invoiceConfirmButton).performClick();
        await("api/user/invoices", 1);
        String body = server.getRequests("api/user/invoices").get(0).body;
        // In the request body, province and city are joined without spaces and followed by the
        // typed street. The district is not part of the expected string.
        assertTrue(body, body.contains("黑龙江省齐齐哈尔市卜奎大街1号"));
    }

    // ---- O7: pick a coupon for the order ----

    @Test
    public void pickCoupon() throws Exception {
        Activity pay = openPay();
        // Two coupons, worth 50 and 20, each with a yy_num of 2.
        server.answer("api/user/coupon/list", "UserCouponVO",
                "[{\"id\":\"c1\",\"money\":\"50\",\"title\":\"新人券\",\"yy_num\":2,\"fyy_num\":0},"
                        + "{\"id\":\"c2\",\"money\":\"20\",\"title\":\"课时券\",\"yy_num\":2,\"fyy_num\":0}]");
        pay.findViewById(R.id.ll_sale_quan).performClick();
        Activity coupons = runUntil(SelectCouponActivity.class, 2000);
        // Two coupon-list requests have been made by the time the selection screen has loaded.
        await("api/user/coupon/list", 2);
        settle();
        // "(2)" is the count of usable coupons from the two-item answer.
        assertTrue(texts(coupons).toString(), texts(coupons).contains("可用代金券 (2)"));
        ListView lv = (ListView) coupons.findViewById(R.id.listview);
        // Position 1 with id 0 selects the first coupon, the one worth 50. The action bar's right
        // button then confirms it.
        lv.performItemClick(null, 1, 0);
        coupons.findViewById(R.id.ab_standard_rightlay).performClick();
        returnResult(pay, coupons);
        // Returning the selection to the pay screen triggers a third coupon-list request.
        await("api/user/coupon/list", 3);
        assertEquals("50元", text(pay, R.id.tv_sale_num));
        // Worked example: the 200 order minus the 50 coupon gives "150.0".
        assertEquals("150.0", text(pay, R.id.pay_total));
        // The first coupon-list request already names the order the coupons are for.
        assertTrue(server.getRequests("api/user/coupon/list").get(0).body.contains("orderId:\"O-7\""));
    }

    // ---- P3, P4: add a bank card after the pay password ----

    @Test
    public void addBankCard() throws Exception {
        // Answering the card list with no type and no body gives an empty list, so the no-card
        // panel is visible.
        server.answer("api/user/pay/cardListPay", null, null);
        server.answer("api/user/pay/verifypayPwd", "MdrStatusResponse", "{\"status\":\"1\"}");
        server.answer("api/user/pay/addcardPay", "CardListPayResponse", CARD);
        server.answer("api/user/pay/newaccountInfo", "UserAccountInfoResponse", ACCOUNT);
        Activity wallet = open(MyWalletActivity.class);
        await("api/user/pay/newaccountInfo", 1);
        wallet.findViewById(R.id.button_mycard).performClick();
        Activity cards = runUntil(MyBankCardActivity.class, 2000);
        await("api/user/pay/cardListPay", 1);
        assertEquals(View.VISIBLE, cards.findViewById(R.id.ll_no_card).getVisibility());
        cards.findViewById(R.id.button_add).performClick();
        settle();
        Activity add = runUntil(AddCardActivity.class, 2000);
        ((EditText) add.findViewById(R.id.pwdInputBox)).setText("123456");
        add.findViewById(R.id.NextButton).performClick();
        // After the password is accepted, the same screen asks for card details. A name without a
        // card number is rejected with a toast.
        await("api/user/pay/verifypayPwd", 1);
        ((EditText) add.findViewById(R.id.bankNameAndCardName)).setText("王明");
        add.findViewById(R.id.NextButton).performClick();
        assertEquals("请输入正确的银行卡号", ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.cardNumInputBox)).setText("6222020012345671");
        // The first Next after the card number only fills in the bank name and card type. Ticking
        // the agreement and pressing Next a third time sends addcardPay.
        add.findViewById(R.id.NextButton).performClick();
        assertEquals("中国工商银行 储蓄卡", text(add, R.id.tv_bank_type));
        ((CheckBox) add.findViewById(R.id.checkbox_agreement)).setChecked(true);
        add.findViewById(R.id.NextButton).performClick();
        await("api/user/pay/addcardPay", 1);
        String body = server.getRequests("api/user/pay/addcardPay").get(0).body;
        assertTrue(body, body.contains("6222020012345671") && body.contains("中国工商银行"));
        // Once the add screen's result reaches the card list, the list shows the new card's bank.
        returnResult(cards, add);
        assertTrue(texts(cards).toString(), texts(cards).contains("中国工商银行"));
    }

    // ---- P1: the wallet from the start and the Mine grid, then a withdrawal to a bound card ----

    @Test
    public void withdraw() throws Exception {
        server.answer("api/user/pay/newaccountInfo", "UserAccountInfoResponse", ACCOUNT);
        server.answer("api/user/pay/cardListPay", "CardListPayResponse", "[" + CARD + "]");
        server.answer("api/user/pay/verifypayPwd", "MdrStatusResponse", "{\"status\":\"1\"}");
        // The isfirst preference is set to "1", and START_INFO answers the start endpoint, before
        // launch. walletFromMine then allows up to 20 s to reach the main screen.
        UtilSharedPreference.saveString(RuntimeEnvironment.getApplication(), "isfirst", "1");
        server.answer("api/start/info", "AppStartingResponseVO", START_INFO);
        launch();
        Activity wallet = walletFromMine();
        await("api/user/pay/newaccountInfo", 1);
        // These two fields come from ACCOUNT's amount and preamount.
        assertEquals("300", text(wallet, R.id.textview_amount));
        assertEquals("冻结20元", text(wallet, R.id.textview_amount_freeze));
        wallet.findViewById(R.id.ab_standard_rightlay).performClick();
        Activity w = runUntil(WithdrawMoneyActivity.class, 3000);
        // The card label shows the bank and the last four digits of its number.
        assertTrue(texts(w).contains("中国工商银行（尾号5671）"));
        ((EditText) w.findViewById(R.id.edittext_tixian_amount)).setText("100");
        w.findViewById(R.id.button_ok).performClick();
        Activity pwd = runUntil(AddCardActivity.class, 2000);
        ((EditText) pwd.findViewById(R.id.pwdInputBox)).setText("123456");
        pwd.findViewById(R.id.NextButton).performClick();
        // The withdrawal request has already been sent by the time the result screen runs, so its
        // body is read without an await.
        Activity done = runUntil(WithdrawMoneyResultActivity.class, 3000);
        String body = server.getRequests("api/user/pay/withdrawPay").get(0).body;
        // The typed 100 goes out as "100.0", and the card is identified by its id 12 rather than
        // its number.
        assertTrue(body, body.contains("money:\"100.0\"") && body.contains("bankId:\"12\""));
        assertTrue(texts(done).contains("提现金额：100.0元"));
        // Handing the password screen's result back finishes the withdrawal screen as well.
        returnResult(w, pwd);
        assertTrue(w.isFinishing());
    }

    /** Signed in elsewhere while the wallet loads: 知道了 logs out, the login screen opens over the main screen. */
    @Test
    public void signedInElsewhereEndsOnTheLoginScreen() throws Exception {
        // The account endpoint fails with code 50001 and this message, which makes the app show a
        // dialog instead of the wallet data.
        server.fail("api/user/pay/newaccountInfo", 50001, "已在别处登录");
        UtilSharedPreference.saveString(RuntimeEnvironment.getApplication(), "isfirst", "1");
        server.answer("api/start/info", "AppStartingResponseVO", START_INFO);
        launch();
        Activity wallet = walletFromMine();
        await("api/user/pay/newaccountInfo", 1);
        // Pressing the dialog's button logs out, destroys the wallet and puts the login screen on
        // top.
        clickInDialog("知道了");
        assertFalse(GlobalCache.getInstance().isLogin());
        assertTrue(wallet.isDestroyed());
        assertTrue(top() instanceof LoginActivity);
        // Keeps the last started screen that is still alive and not on top. It must be the main
        // screen, so the login screen opened over it.
        Activity under = null;
        for (org.robolectric.android.controller.ActivityController<? extends Activity> c : started) {
            if (!c.get().isFinishing() && !c.get().isDestroyed() && c.get() != top()) {
                under = c.get();
            }
        }
        assertTrue(String.valueOf(under), under instanceof MainActivity);
    }

    /** From the start: the main screen's Mine grid, 我的收入. */
    private Activity walletFromMine() throws Exception {
        // The start flow gets up to 20 s to reach the main screen.
        Activity main = runUntil(MainActivity.class, 20000);
        settle();
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        // The grid's adapter items are maps. The wallet entry is found by its "title" entry and
        // clicked at that position.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if ("我的收入".equals(((java.util.Map<?, ?>) grid.getAdapter().getItem(i)).get("title"))) {
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
        return runUntil(MyWalletActivity.class, 3000);
    }

    // ---- P1, O1: the page's bridge and the order result screen go back through the running main screen ----

    @Test
    public void walletAndOrderListThroughTheMainScreen() throws Exception {
        server.answer("api/user/pay/newaccountInfo", "UserAccountInfoResponse", ACCOUNT);
        server.answer("api/share/info", "ShareResponseVO", "{\"content\":\"感谢\",\"button\":\"分享\"}");
        UtilSharedPreference.saveString(RuntimeEnvironment.getApplication(), "isfirst", "1");
        server.answer("api/start/info", "AppStartingResponseVO", START_INFO);
        launch();
        Activity main = runUntil(MainActivity.class, 20000);
        // Switching to this tab shows the web view. The test then calls the bridge object
        // registered as "jscontact" directly.
        main.findViewById(R.id.radiobutton_friends_circle).performClick();
        settle();
        ((JSContacts) shadowOf((WebView) main.findViewById(R.id.webview)).getJavascriptInterface("jscontact")).startMyWallet();
        Activity wallet = runUntil(MyWalletActivity.class, 3000);
        await("api/user/pay/newaccountInfo", 1);
        // as the pay screen leaves it after an order: the result screen over the wallet
        Activity result = start(new Intent(RuntimeEnvironment.getApplication(), PayResultNewActivity.class).putExtra("type", 0));
        result.findViewById(R.id.buttonorder).performClick();
        runUntil(MyOrderListActivity.class, 3000);
        // The order button must close both the wallet and the result screen, and it must reach the
        // order list through the main screen that is already running, not a second one.
        assertTrue(wallet.isDestroyed() && result.isDestroyed());
        for (org.robolectric.android.controller.ActivityController<? extends Activity> c : started) {
            assertTrue(c.get() == main || !(c.get() instanceof MainActivity));
        }
    }

    // ---- P7: income and expense detail, its two tabs, the filter and a record ----

    @Test
    public void incomeDetailTabs() throws Exception {
        server.answer("api/userPay/detailPay", "DetailPayAccountsResponse",
                "[{\"id\":\"d1\",\"typeName\":\"课时费\",\"amountVersion4\":\"+80\",\"total_amount\":\"80\"}]");
        server.answer("xuedou/list", "XuedouAccountListVO",
                "{\"info\":{\"total_amount\":\"30\"},\"list\":[{\"liushui\":\"礼物\",\"amount_n\":\"+30\"}]}");
        server.answer("api/user/pay/detail", "DetailPayAccountsResponse",
                "{\"id\":\"d1\",\"typeName\":\"课时费\",\"amountVersion4\":\"+80\",\"order_num\":\"N-1\"}");
        Activity wallet = open(MyWalletActivity.class);
        wallet.findViewById(R.id.button_mydetail).performClick();
        Activity detail = runUntil(PaymentIncomeDetailActivity.class, 2000);
        // Each tab loads one page per filter, so each endpoint must have received 3 requests.
        await("api/userPay/detailPay", 3);
        await("xuedou/list", 3);
        assertTrue(texts(detail).toString(), texts(detail).contains("课时费"));
        // Switching to the beans tab moves the pager to item 1.
        detail.findViewById(R.id.tv_guanzhu_my).performClick();
        settle();
        assertTrue(texts(detail).toString(), texts(detail).contains("礼物"));
        assertEquals(1, ((android.support.v4.view.ViewPager) detail.findViewById(R.id.viewpager)).getCurrentItem());
        // each tab has a page per filter (all, expense, income), each loading its own list
        assertTrue(server.getRequests("xuedou/list").get(2).body.contains("type:\"2\""));
        assertTrue(server.getRequests("api/userPay/detailPay").get(2).body.contains("params:\"2\""));

        // the filter: income only, on both tabs
        assertTrue(!texts(detail).contains("总收入"));
        detail.findViewById(R.id.ab_standard_rightlay).performClick();
        clickInDialog("收入");
        assertTrue(texts(detail).toString(), texts(detail).contains("总收入") && texts(detail).contains("+80元"));

        // a record's detail
        ListView records = recordList((ViewGroup) detail.findViewById(R.id.viewpager));
        // Position 1 with id 0 opens the single record. Its detail screen shows the order_num from
        // the detail answer.
        records.performItemClick(null, 1, 0);
        Activity item = runUntil(PaymentIncomeItemDetailActivity.class, 2000);
        await("api/user/pay/detail", 1);
        assertEquals("收入详情", text(item, R.id.ab_standard_title_tv));
        assertEquals("N-1", text(item, R.id.detail_tradeNum));
    }

    /** A pull that brings an empty page leaves the list to be pulled again. */
    @Test
    public void incomeDetailPulledAgainAfterAnEmptyPage() throws Exception {
        // Every page gets an empty list.
        server.answer("api/userPay/detailPay", "DetailPayAccountsResponse", "[]");
        open(MyWalletActivity.class).findViewById(R.id.button_mydetail).performClick();
        Activity detail = runUntil(PaymentIncomeDetailActivity.class, 2000);
        await("api/userPay/detailPay", 3);
        // Uses the list on the pager's first page.
        XListView records = (XListView) ((ViewGroup) detail.findViewById(R.id.viewpager)).getChildAt(0).findViewById(R.id.listview);
        // Each pull must produce one more request, 4 and then 5. If the first empty page left the
        // list stuck in loading, the second await would time out.
        records.startRefresh();
        await("api/userPay/detailPay", 4);
        records.startRefresh();
        await("api/userPay/detailPay", 5);
    }

    // ---- P10: cash out beans ----

    @Test
    public void cashOutBeans() throws Exception {
        // Both account endpoints are answered: the wallet requests newaccountInfo and the cash-out
        // screen requests accountInfo.
        server.answer("api/user/pay/newaccountInfo", "UserAccountInfoResponse", ACCOUNT);
        server.answer("api/user/pay/accountInfo", "UserAccountInfoResponse", ACCOUNT);
        Activity wallet = open(MyWalletActivity.class);
        wallet.findViewById(R.id.textview_zhexian).performClick();
        Activity cash = runUntil(XuedouZhexianActivity.class, 2000);
        await("api/user/pay/accountInfo", 1);
        assertEquals("500", text(cash, R.id.textview_amount));
        EditText amount = (EditText) cash.findViewById(R.id.edittext_tixian_amount);
        // 99 is below the 100 minimum, so a toast is shown and no cash-out request is sent.
        amount.setText("99");
        cash.findViewById(R.id.button_ok).performClick();
        assertEquals("折现学豆不可低于100", ShadowToast.getTextOfLatestToast());
        // This button fills in the whole bean balance, 500.
        cash.findViewById(R.id.button_amount).performClick();
        assertEquals("500", amount.getText().toString());
        cash.findViewById(R.id.button_ok).performClick();
        // The request sends the filled amount. The screen then shows a toast and finishes.
        await("xuedou/tomoney", 1);
        assertTrue(server.getRequests("xuedou/tomoney").get(0).body.contains("amount:\"500\""));
        assertEquals("折现成功", ShadowToast.getTextOfLatestToast());
        assertTrue(cash.isFinishing());
    }

    // ---- P11, O11: buy beans; PayUtil opens the cashier; Alipay answers unpaid, the balance pays ----

    @Test
    public void buyBeansThroughTheCashier() throws Exception {
        // Two products; position 2 with id 1 selects the second one, at a price of 50, so the
        // total reads 50.
        server.answer("api/live/get/learnbean/list", "TVirtualProductVO",
                "[{\"name\":\"100学豆\",\"price\":\"10\"},{\"name\":\"500学豆\",\"price\":\"50\"}]");
        server.answer("api/user/pay/accountInfo", "UserAccountInfoResponse", ACCOUNT);
        // saveorder answers with the new order id V-1, and the cashier loads that order's detail.
        server.answer("api/user/virtual/saveorder", "String", "\"V-1\"");
        server.answer("api/second/payorder/detail", "PayOrderResponseVO", "{\"orderId\":\"V-1\",\"amount\":\"50\"}");
        server.answer("api/user/pay/alipayOrderPushDD", "OrderPushPayResponse", "{\"tn\":\"TN-2\"}");
        server.answer("api/user/pay/verifypayPwd", "MdrStatusResponse", "{\"status\":\"1\"}");
        // The same PAY_TYPE1 value that openPay stores before a pay screen opens.
        UtilSharedPreference.saveString(RuntimeEnvironment.getApplication(), "PAY_TYPE1", "11111");
        Activity buy = open(BuyXuedouActivity.class);
        await("api/live/get/learnbean/list", 1);
        ((ListView) buy.findViewById(R.id.listview)).performItemClick(null, 2, 1);
        assertTrue(texts(buy).contains("合计：50元"));
        buy.findViewById(R.id.button_ok).performClick();
        Activity cashier = runUntil(PayActivity.class, 3000);
        await("api/user/pay/accountInfo", 2);
        assertEquals("购买学豆", text(cashier, R.id.textview_trade_info));
        // The saved order names the chosen product.
        assertTrue(server.getRequests("api/user/virtual/saveorder").get(0).body.contains("500学豆"));

        ((CheckBox) cashier.findViewById(R.id.paychannle_alipayRadio)).setChecked(true);
        cashier.findViewById(R.id.confirmPayButton).performClick();
        Activity failed = runUntil(PayResultActivity.class, 3000);
        assertTrue(texts(failed).contains("支付失败"));
        failed.findViewById(R.id.button_repay).performClick();
        settle();

        ((CheckBox) cashier.findViewById(R.id.balancepay_balance_checkBox)).setChecked(true);
        cashier.findViewById(R.id.confirmPayButton).performClick();
        Activity pwd = runUntil(AddCardActivity.class, 2000);
        ((EditText) pwd.findViewById(R.id.pwdInputBox)).setText("123456");
        pwd.findViewById(R.id.NextButton).performClick();
        await("api/user/pay/verifypayPwd", 1);
        // Handing the password screen's result back makes the cashier send the balance payment.
        // The cashier's own result then makes the buy screen set RESULT_OK and finish.
        returnResult(cashier, pwd);
        await("api/user/pay/balancePay", 1);
        returnResult(buy, cashier);
        assertEquals(Activity.RESULT_OK, shadowOf(buy).getResultCode());
        assertTrue(buy.isFinishing());
    }

    // ---- P12: redeem a coupon code ----

    @Test
    public void redeemCouponCode() throws Exception {
        Activity coupons = open(MyCouponActivity.class);
        await("api/user/coupon/list", 1);
        // With an empty code, pressing exchange only shows a prompt toast.
        coupons.findViewById(R.id.button_exchange).performClick();
        assertEquals("输入兑换码", ShadowToast.getTextOfLatestToast());

        server.answer("api/user/coupon/list", "UserCouponVO",
                "[{\"id\":\"c9\",\"money\":\"30\",\"title\":\"兑换券\",\"yy_num\":1,\"fyy_num\":0}]");
        ((EditText) coupons.findViewById(R.id.edittext_couponcode)).setText(" ABC123 ");
        coupons.findViewById(R.id.button_exchange).performClick();
        await("api/user/coupon/list", 2);
        assertTrue(server.getRequests("api/user/coupon/save").get(0).body.contains("coupon_id:\"ABC123\""));
        assertTrue(texts(coupons).toString(), texts(coupons).contains("兑换券"));
    }

    // ---- helpers ----

    /** The pay screen as the order detail opens it, with the order and account answered. */
    private Activity openPay() throws Exception {
        // Answers everything the pay screen loads on start, including the share info.
        server.answer("api/second/payorder/detail", "PayOrderResponseVO", ORDER);
        server.answer("api/user/pay/accountInfo", "UserAccountInfoResponse", ACCOUNT);
        server.answer("api/share/info", "ShareResponseVO", "{\"content\":\"感谢\",\"button\":\"分享\"}");
        UtilSharedPreference.saveString(RuntimeEnvironment.getApplication(), "PAY_TYPE1", "11111");
        // The extras carry the order id, the teacher and the price, as the order detail passes
        // them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderPaySelectPayChannel.class);
        intent.putExtra("tadeNum", "O-7");
        intent.putExtra("teacherId", "1001");
        intent.putExtra("tradePrice", "200");
        Activity pay = start(intent);
        await("api/second/payorder/detail", 1);
        await("api/user/pay/accountInfo", 1);
        return pay;
    }

    /** Selects the row with this name in one of the invoice screen's spinners. */
    private void choose(Activity invoice, int spinner, String name) throws Exception {
        // Searches the spinner's CityListItemBean rows by name. A name that is not found fails the
        // test with an AssertionError.
        Spinner s = (Spinner) invoice.findViewById(spinner);
        for (int i = 0; i < s.getAdapter().getCount(); i++) {
            if (name.equals(((CityListItemBean) s.getAdapter().getItem(i)).getName())) {
                s.setSelection(i);
                settle();
                return;
            }
        }
        throw new AssertionError("no " + name);
    }

    /** Runs the app until the backend got n requests for path, and a little after. */
    private void await(String path, int n) throws Exception {
        // Polls in 50 ms steps for up to 5000 ms. The assertion then requires exactly n requests,
        // so an extra request fails the test too.
        for (int t = 0; t < 5000 && server.getRequests(path).size() < n; t += 50) {
            idle(50);
        }
        assertEquals(path, n, server.getRequests(path).size());
        settle();
    }

    /** Lets answers in flight arrive and the screens lay out again. */
    private void settle() throws Exception {
        // Idles 15 times for 40 ms each, 600 ms in all.
        for (int i = 0; i < 15; i++) {
            idle(40);
        }
    }

    /**
     * Starts the screen and settles, but does not wait for any particular request.
     */
    private Activity open(Class<? extends Activity> cls) throws Exception {
        Activity a = start(new Intent(RuntimeEnvironment.getApplication(), cls));
        settle();
        return a;
    }

    /** Hands the finished child's result to the activity that started it for result. */
    private void returnResult(Activity caller, Activity child) throws Exception {
        // The child's shadow holds the result code and intent it set before finishing. The caller
        // receives them as the answer to the child's own intent.
        assertTrue(child.isFinishing());
        ShadowActivity s = shadowOf(child);
        shadowOf(caller).receiveResult(child.getIntent(), s.getResultCode(), s.getResultIntent());
        settle();
    }

    /** The pager's list that shows income and expense records (not beans). */
    private static ListView recordList(ViewGroup pager) {
        // Returns the first pager page whose list has more than one item and whose item 1 is a
        // DetailPayAccountsResponse.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView lv = (ListView) pager.getChildAt(i).findViewById(R.id.listview);
            if (lv.getAdapter().getCount() > 1
                    && lv.getAdapter().getItem(1) instanceof com.bu54.teacher.net.vo.DetailPayAccountsResponse) {
                return lv;
            }
        }
        throw new AssertionError("no record list");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Only the most recently shown dialog is searched, so this must be called right after the
     * dialog opens.
     */
    private void clickInDialog(String label) throws Exception {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = find(d.getWindow().getDecorView(), label);
        if (v == null) {
            throw new AssertionError("no " + label + " in dialog");
        }
        v.performClick();
        settle();
    }

    /**
     * Depth-first search in child order that returns the first view whose text matches exactly. A
     * view is checked as a TextView before its children are searched, so buttons match too.
     */
    private static View find(View v, String label) {
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}

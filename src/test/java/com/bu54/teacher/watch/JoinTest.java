/*
 * Tests what happens after the web page asks the app, through its JSContacts bridge, to join room
 * 5001. Each join first sets the stub server's answer for the room lookup and then calls
 * JoinOrCreateLive. The test then checks the dialog, toast, screen or request body that results.
 * The join helper keeps one bridge across all joins in a test and clears the toast shadow before
 * each call. The purchase tests go on from the seat screen to the cashier and the bank-card
 * screen. Robolectric does not pass activity results back on its own, so the test hands each
 * result to the caller.
 */
package com.bu54.teacher.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.LivePayActivity;
import com.bu54.teacher.activity.LivePlayerActivity;
import com.bu54.teacher.activity.LoginActivity;
import com.bu54.teacher.activity.PayActivity;
import com.bu54.teacher.activity.PayResultActivity;
import com.bu54.teacher.jssupport.JSContacts;
import com.bu54.teacher.live.model.CurLiveInfo;
import com.bu54.teacher.live.views.LiveActivity;
import com.bu54.teacher.util.GlobalCache;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** H1: the join decision, from the page's JoinOrCreateLive; H2: buying a seat. */
public class JoinTest extends WatchTestBase {

    /**
     * Stub-server path of the room lookup. Each join answers it, and the logged-out test checks
     * that it was never requested.
     */
    private static final String FIND = "api/live/search/roomid/room/areaid";

    /**
     * Returns null when no toast was shown, so a wait that compares with equals keeps polling.
     * Otherwise it follows the first child down through nested groups. If that ends at a TextView
     * it returns that text; if not, it returns the text the shadow recorded.
     */
    private static String toastText() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        View v = t.getView();
        // Stops at a leaf view or at an empty group, so a toast whose layout has an empty
        // container ends there instead of failing on getChildAt.
        while (v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0) {
            v = ((ViewGroup) v).getChildAt(0);
        }
        return v instanceof TextView ? ((TextView) v).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /**
     * Bridge reused across every join in one test. Each test starts with null because JUnit makes
     * a new instance per test.
     */
    private JSContacts js;

    /** Asks the page's bridge to join room 5001 as the server describes it; lets the app answer. */
    private void join(String room) throws Exception {
        // Created lazily, so later joins in a test stay on the same page as the first.
        if (js == null) {
            js = page();
        }
        server.answer(FIND, "LiveOnlineVO", room);
        // The answer is registered before the call, and old toasts are cleared, so a toast from an
        // earlier join in the same test cannot satisfy the next wait.
        ShadowToast.reset();
        js.JoinOrCreateLive("5001", false);
    }

    @Test
    public void roomsThatCannotBeJoinedGiveAPrompt() throws Exception {
        // Swapping the room's "200" id for the signed-in user's id makes the user the room's own
        // teacher, which gives the self-purchase prompt.
        join(room("2", "1", null).replace("\"200\"", "\"" + ME + "\""));
        assertTrue(dialogShows("自己不能购买自己的课程哦！"));
        // Each dialog is dismissed before the next join so that the next dialogShows check sees a
        // new dialog.
        clickInDialog("知道了");

        join(room("5", "1", "\"is_try_see\":\"1\""));
        assertTrue(dialogShows("很抱歉，该老师由于时间原因取消了此直播，您支付的流量费系统将在24小时内退回至您的老师好钱包！"));
        clickInDialog("知道了");

        join(room("6", "1", "\"is_try_see\":\"0\""));
        // These two cases end in a toast rather than a dialog, so they are polled through
        // toastText.
        assertTrue(waitFor(() -> "很抱歉，该老师由于时间原因没有来直播，您可以去广场观看其他热门直播！".equals(toastText())));

        join(room("1", "1", "\"interact_num\":\"3\",\"is_observe\":\"0\",\"hasinteract\":\"0\""));
        assertTrue(waitFor(() -> "很抱歉，您来晚啦，该房间学生已满，您可以去广场观看其他热门直播！".equals(toastText())));

        join(room("3", "1", "\"is_try_see\":\"1\""));
        assertTrue(dialogShows("很抱歉，您来晚啦，老师直播已经结束啦！您可以去我的直播历史查看录播哦！"));

        // A null lookup answer stands for a room that does not exist. This toast is read straight
        // from the shadow, and the live screen must not open.
        server.answer(FIND, null);
        ShadowToast.reset();
        js.JoinOrCreateLive("5001", false);
        assertTrue(waitFor(() -> "房间不存在".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(top() instanceof LiveActivity);
    }

    /** Free rooms: the seat is ordered for the user; upcoming waits with a prompt, running is joined. */
    @Test
    public void freeRoomsAreOrdered() throws Exception {
        // Free room with status "1": the user is told to come back later, but a seat is still
        // saved with type "5".
        join(room("1", "1", "\"is_try_see\":\"0\",\"price_online\":\"0\""));
        assertTrue(dialogShows("欢迎您来到Wang的直播课堂，还没有开始直播，请您稍后再来，您也可以在我的直播里找到它！"));
        // Requests build up over the whole test, so index 0 is this join's save and index 1,
        // below, belongs to the second join.
        assertTrue(server.getRequests("get/save/live/online").get(0).body.contains("type:\"5\""));
        clickInDialog("知道了");

        join(room("2", "1", "\"is_try_see\":\"0\",\"price_online\":\"0\""));
        // Status "2" on the same free terms joins directly. The second save carries type "1", and
        // the user is not in taste mode.
        runUntil(LiveActivity.class, 5000);
        assertTrue(server.getRequests("get/save/live/online").get(1).body.contains("type:\"1\""));
        assertFalse(CurLiveInfo.isTaste());
    }

    @Test
    public void loggedOutUserIsSentToLogin() throws Exception {
        js = page();
        // The account is cleared after the page is open, so the bridge call sees a logged-out
        // user.
        GlobalCache.getInstance().setAccount(null);
        js.JoinOrCreateLive("5001", false);
        runUntil(LoginActivity.class, 3000);
        // No room lookup was sent, so the login check happens before any network call.
        assertTrue(server.getRequests(FIND).isEmpty());
    }

    @Test
    public void endedLiveWithFilesOffersTheReplay() throws Exception {
        // Ended room (status "3") with one recorded file. The dialog offers the replay, and
        // choosing it sends one file query and passes the room to the player.
        join(room("3", "1", "\"is_try_see\":\"0\",\"room_type\":\"1\",\"fileSet\":[{\"play_id\":\"p1\"}]"));
        assertTrue(dialogShows("观看录播"));
        clickInDialog("观看录播");
        Activity player = runUntil(LivePlayerActivity.class, 3000);
        assertEquals(1, server.getRequests("api/live/queryfilelubo").size());
        assertTrue(player.getIntent().hasExtra("mLiveOnlineVO"));
    }

    /** H2: an upcoming live whose observer seat has no price: the observer seat is ordered free. */
    @Test
    public void freeObserverSeatIsOrdered() throws Exception {
        // Room with observer seats (is_observe "1") and an interact price of 5. The join opens the
        // seat screen instead of a dialog.
        join(room("1", "1", "\"is_try_see\":\"0\",\"interact_num\":\"3\",\"is_observe\":\"1\",\"hasinteract\":\"1\",\"interact_money\":\"5\""));
        Activity pay = runUntil(LivePayActivity.class, 3000);
        ((CompoundButton) pay.findViewById(R.id.rb_pangguan)).setChecked(true);
        assertEquals("确定", ((TextView) pay.findViewById(R.id.button_pay)).getText().toString());
        pay.findViewById(R.id.button_pay).performClick();
        assertTrue(waitFor(() -> server.getRequests("get/save/live/online").size() == 1));
        assertTrue(server.getRequests("get/save/live/online").get(0).body.contains("type:\"5\""));
    }

    /** H2: an upcoming paid live: a seat is ordered and the cashier opens; bank-card billing leaves it unpaid;
     * paid (as the test hands it), the room is joined. */
    @Test
    public void buyingASeat() throws Exception {
        // Room priced at 9.9. The seat screen shows it as "￥9.9", and the button reads "去支付".
        join(room("1", "1", "\"is_try_see\":\"0\",\"price_online\":\"9.9\""));
        Activity pay = runUntil(LivePayActivity.class, 3000);
        assertEquals("￥9.9", ((TextView) pay.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("去支付", ((TextView) pay.findViewById(R.id.button_pay)).getText().toString());
        // These answers must be set before the click. The order id "o77" returned by the save
        // comes back to the test as the cashier's tadeNum extra.
        server.answer("get/save/live/online", "TproposeMobileVO", "{\"order_id\":\"o77\"}");
        server.answer("api/second/payorder/detail", "PayOrderResponseVO", "{\"amount\":\"9.9\"}");
        server.answer("api/user/pay/accountInfo", "UserAccountInfoResponse", "{\"amount\":\"0\",\"preamount\":\"0\"}");
        pay.findViewById(R.id.button_pay).performClick();
        Activity cashier = runUntil(PayActivity.class, 3000);
        assertTrue(server.getRequests("get/save/live/online").get(0).body.contains("type:\"5\""));
        assertEquals("o77", cashier.getIntent().getStringExtra("tadeNum"));
        assertEquals("直播课", cashier.getIntent().getStringExtra("tradeInfo"));

        // Lets the cashier finish its start-up requests before a channel is picked.
        idle(500);
        ((CompoundButton) cashier.findViewById(R.id.paychannle_yinlianRadio)).setChecked(true);
        // The unpaid-order request returns the bank trade number used when the card screen starts.
        server.answer("api/user/pay/newUnPayOrder", "OrderPushPayResponse", "{\"tn\":\"tn1\"}");
        cashier.findViewById(R.id.confirmPayButton).performClick();
        // started is the list of launched activities; its last entry must be the card provider's
        // PayActivity.
        assertTrue(waitFor(() -> started.get(started.size() - 1).get() instanceof com.unionpay.uppay.PayActivity));
        Activity bank = started.get(started.size() - 1).get();
        // Passes the card screen's result code and intent back to the cashier by hand.
        shadowOf(cashier).receiveResult(bank.getIntent(), shadowOf(bank).getResultCode(), shadowOf(bank).getResultIntent());
        Activity result = runUntil(PayResultActivity.class, 3000);
        // The result screen opens with type 2, and the user is not put into the live, so the
        // bank-card path leaves the seat unpaid.
        assertEquals(2, result.getIntent().getIntExtra("type", 0));
        assertFalse(CurLiveInfo.isInLive());

        // paid (handed by the test): the room, now running, is asked again and joined
        server.answer("api/live/search/roomid/room", "LiveOnlineVO", room("2", "1", "\"is_try_see\":\"1\""));
        // Both screens are closed before result code 11002 reaches the seat screen, which stands
        // for a completed payment.
        result.finish();
        cashier.finish();
        shadowOf(pay).receiveResult(cashier.getIntent(), 11002, new Intent());
        runUntil(LiveActivity.class, 5000);
        // The room is looked up again with data "5001" and joined as a full member, not in taste
        // mode.
        assertTrue(server.getRequests("api/live/search/roomid/room").get(0).body.contains("data:\"5001\""));
        assertFalse(CurLiveInfo.isTaste());
    }
}

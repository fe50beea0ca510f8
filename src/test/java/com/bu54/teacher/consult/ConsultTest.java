/*
 * Exercises the teacher app's consult screens under Robolectric: the consult record tabs, the
 * online question list and grabbing a question into its chat, the praise list, and the phone
 * consult lists with call-back and refusal. Before each test, loginTeacher puts teacher 77 into
 * GlobalCache, empties the stored online records and starts the chat login. Tests register answers
 * on the shared test server, open activities through open, and block in waitFor or waitForRequest
 * until texts or recorded requests appear. They then match request bodies by substring and walk
 * view trees with find, clickRow and pendingRow. stop and restart move a started activity through
 * its lifecycle using the controllers in the started list.
 */
package com.bu54.teacher.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bu54.stub.ApiServer;
import com.bu54.teacher.AppTestBase;
import com.bu54.teacher.R;
import com.bu54.teacher.activity.AskPhoneDetailActivity;
import com.bu54.teacher.activity.AskPhoneMyListActivity;
import com.bu54.teacher.activity.AuthBaseInfoActivity;
import com.bu54.teacher.activity.MyConsultingActivity;
import com.bu54.teacher.activity.MyPraiseActivity;
import com.bu54.teacher.activity.OnlineDetailActivity;
import com.bu54.teacher.activity.OnlineListActivity;
import com.bu54.teacher.activity.OnlineOrderDetail;
import com.bu54.teacher.activity.TeacherOnlineRecordDetailIng;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.chat.activity.ChatActivity;
import com.bu54.teacher.chat.utils.ChatLoginUtil;
import com.bu54.teacher.db.MetaDbManager;
import com.bu54.teacher.manager.MessageManager;
import com.bu54.teacher.net.vo.OnlineRecord;
import com.bu54.teacher.net.vo.TeacherDetail;
import com.bu54.teacher.receiver.Bu54Receiver;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.Utils;
import com.bu54.teacher.view.XListView;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

/** Jobs K1-K5 and L1-L3 (K6 is built only): consult records, grabbing questions, praise, phone consults. */
public class ConsultTest extends AppTestBase {

    /**
     * Base time for the applyTime and receiveTime values in the record answers and in the stored
     * record. T + 1000 gives a later time, which decides which record counts as newer.
     */
    static final long T = 1500000000000L;

    @Before
    public void login() {
        // Runs before every test, so each one starts as teacher 77 with no stored online records.
        loginTeacher();
    }

    /** A logged-in teacher as LoginManager leaves it, and the chat login Bu54Receiver starts. */
    public static void loginTeacher() {
        // The account gets a user id, token, chat name and password, plus a teacher detail whose
        // id matches. The request bodies below check for userId:"77".
        Account account = new Account();
        account.setUserId(77);
        account.setToken("tok77");
        account.setChatUsername("t77");
        account.setChatPassword("pw");
        TeacherDetail detail = new TeacherDetail();
        detail.setNickname("王老师");
        detail.setUserId(77);
        account.setTeacherDetail(detail);
        GlobalCache.getInstance().setAccount(account);
        // Emptying the stored online records keeps one test's stored consults out of the next
        // test's tabs.
        MetaDbManager.getInstance(RuntimeEnvironment.getApplication()).deleteOnlineRecordAll();
        // isLogin is static and shared across tests, so it is cleared before chatLogin to start
        // each test from a known value.
        ChatLoginUtil.isLogin = false;
        ChatLoginUtil.chatLogin(RuntimeEnvironment.getApplication(), "77");
    }

    /**
     * Unlike PostAndShareTest's waitFor, this one fails the test. After up to 100 rounds of
     * idle(100) the condition is asserted, then idle(300) lets follow-up work settle. The
     * condition runs once more for the assert, so it must have no side effects.
     */
    void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            idle(100);
        }
        assertTrue(done.call());
        idle(300);
    }

    /**
     * Counts are cumulative over a test: a second load of the same path needs count 2, and waiting
     * on a count already reached returns at once.
     */
    void waitForRequest(final String path, final int count) throws Exception {
        waitFor(() -> server.getRequests(path).size() >= count);
    }

    /**
     * Builds an explicit intent for cls and copies all extras of the given intent into it; null
     * adds none.
     */
    Activity open(Class<? extends Activity> cls, Intent extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return start(intent);
    }

    /** Moves an activity to the background and back, as the phone does around a screen above it. */
    void stop(Activity a) {
        controllerOf(a).pause().stop();
    }

    void restart(Activity a) {
        // Brings the activity back through restart and resume; it expects stop to have been called
        // before.
        controllerOf(a).restart().resume();
    }

    /**
     * Looks up the controller kept for an activity opened through start. An activity that is not
     * in started throws AssertionError instead of returning null.
     */
    ActivityController<? extends Activity> controllerOf(Activity a) {
        for (ActivityController<? extends Activity> c : started) {
            if (c.get() == a) {
                return c;
            }
        }
        throw new AssertionError("not started: " + a);
    }

    /**
     * Returns the body of the i-th recorded request, in arrival order; asking beyond the recorded
     * count throws from List.get.
     */
    public static String body(List<ApiServer.Request> requests, int i) {
        return requests.get(i).body;
    }

    /** Clicks the first row of a list whose text contains text (header rows included). */
    public static void clickRow(ListView list, String text) {
        // Only laid-out children are searched, so the row has to be on screen. The child index
        // plus the first visible position gives the adapter position, headers included; for
        // example, first visible 1 and a match at child 2 give position 3. performItemClick gets
        // that position and its item id, so the list's listener sees the right row.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (String.join("|", textsOf(row)).contains(text)) {
                int pos = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
                return;
            }
        }
        throw new AssertionError("no row with " + text);
    }

    /** Clicks the view in the latest dialog whose text is text. */
    public static void clickInDialog(String text) {
        // Works on the most recent dialog Robolectric recorded and clicks the first view, in
        // depth-first order, whose whole text equals text.
        Dialog d = ShadowDialog.getLatestDialog();
        View v = find(d.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no " + text + " in dialog");
        }
        v.performClick();
    }

    public static View find(View v, String text) {
        // contentEquals compares with the view's CharSequence as a whole, so a view whose text
        // only contains text does not match.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ K1, K2: consult records

    static final String RECORDS = "[{\"recordId\":11,\"consultName\":\"小明\",\"recordStatus\":2,\"applyTime\":" + T
            + ",\"receiveTime\":" + T + ",\"answer\":{\"answerDesc\":\"分数问题\",\"answerName\":\"数学\"}},"
            + "{\"recordId\":12,\"consultName\":\"小红\",\"recordStatus\":3,\"applyTime\":" + (T + 1000) + "}]";

    /**
     * Finds the page of the content_layout fragment whose position argument equals index and whose
     * view exists, and returns its listView. Pages whose view is not built yet are skipped, so
     * asking for such a page fails. In these tests, page 0 holds status 2 records, page 1 status 3
     * records and page 2 the orders.
     */
    ListView page(Activity a, int index) {
        Fragment online = ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.content_layout);
        for (Fragment page : online.getChildFragmentManager().getFragments()) {
            if (page.getArguments().getInt("position") == index && page.getView() != null) {
                return (ListView) page.getView().findViewById(R.id.listView);
            }
        }
        throw new AssertionError("no page " + index);
    }

    @Test
    public void consultRecordsInTheirTabsAndTheirDetails() throws Exception {
        // The answer holds record 11 with status 2 and an answer, and record 12 with status 3,
        // applied one step later.
        server.answer("onlineRecord/consult_record/list", RECORDS);
        server.answer("get/pay/online_consult", "TproposeMobileList",
                "{\"list\":[{\"student_name\":\"小刚\",\"amount\":\"30\",\"service_status\":\"2\",\"order_id\":\"A9\","
                        + "\"create_time\":\"2017-07-14 10:00\",\"consult_desc\":\"作文\"}]}");
        Activity a = open(MyConsultingActivity.class, null);
        // 小红 showing anywhere means both records are in. The checks that follow place status 2
        // only on page 0 and status 3 only on page 1.
        waitFor(() -> texts(a).contains("小红"));
        assertTrue(String.join("|", textsOf(page(a, 0))).contains("小明"));
        assertFalse(String.join("|", textsOf(page(a, 0))).contains("小红"));
        assertTrue(String.join("|", textsOf(page(a, 1))).contains("小红"));

        // the in-progress record opens its detail
        clickRow(page(a, 0), "小明");
        // runUntil with 3000 waits for the detail activity the row click launched.
        Activity detail = runUntil(TeacherOnlineRecordDetailIng.class, 3000);
        assertTrue(texts(detail).contains("咨询中"));
        assertTrue(texts(detail).contains("问题描述：分数问题"));
        // it asks whether the in-progress record moved on
        waitForRequest("onlineRecord/consult_record/status/list", 1);
        // The status request lists the in-progress record ids, here only 11.
        assertTrue(body(server.getRequests("onlineRecord/consult_record/status/list"), 0).contains("ids:\"11\""));
        // The detail is finished and idled away before the tab click, so the click reaches the
        // consulting screen again.
        detail.finish();
        idle(300);

        // the orders tab pages its own list
        a.findViewById(R.id.tv_tab_third).performClick();
        // Waiting for 小刚 covers both the orders request made after the tab click and the rendering
        // of its answer.
        waitFor(() -> texts(a).contains("小刚"));
        assertTrue(body(server.getRequests("get/pay/online_consult"), 0).contains("userId:\"77\""));
        // The amount 30 is expected with its label as the full text of one view, because texts is
        // matched by whole entries.
        assertTrue(texts(a).contains("已支付：30元"));
        clickRow(page(a, 2), "小刚");
        Activity order = runUntil(OnlineOrderDetail.class, 3000);
        assertTrue(texts(order).contains("订单号：A9"));
        // service_status 2 in the order answer is expected to show as 已完成.
        assertTrue(texts(order).contains("已完成"));
        assertTrue(texts(order).contains("问题描述：作文"));
    }

    @Test
    public void theOnlineTabWaitsForTheChatLogin() throws Exception {
        // The chat is logged out and isLogin is cleared, so the consulting screen starts without a
        // chat login.
        EMChatManager.getInstance().logout(null);
        ChatLoginUtil.isLogin = false;
        server.answer("onlineRecord/consult_record/list", RECORDS);
        Activity a = open(MyConsultingActivity.class, null);
        idle(500);
        // After idling there is still no record request: the list waits for the chat login.
        assertTrue(server.getRequests("onlineRecord/consult_record/list").isEmpty());
        // the network comes back: Bu54Receiver logs into the chat again
        new Bu54Receiver().onReceive(a,
                new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        // Once the receiver has logged in again, the records load and 小明 appears.
        waitFor(() -> texts(a).contains("小明"));
    }

    /** A running consult with 小军 (record 300) kept on the phone from an earlier visit. */
    private static void storeRecordOfXiaojun() {
        // Record 300 with status 2 goes into the local database, so the consulting screen shows it
        // before any server answer.
        OnlineRecord stored = new OnlineRecord();
        stored.setRecordId(300);
        stored.setConsultName("小军");
        stored.setRecordStatus(2);
        stored.setApplyTime(new java.util.Date(T));
        stored.setReceiveTime(new java.util.Date(T));
        MetaDbManager.getInstance(RuntimeEnvironment.getApplication()).saveOnlineRecords(java.util.Arrays.asList(stored));
    }

    @Test
    public void aRecordThatEndedMovesToTheEndedTab() throws Exception {
        storeRecordOfXiaojun();
        // The server returns no new records. Only the status answer, status 3 for record 300, can
        // move the stored one.
        server.answer("onlineRecord/consult_record/list", "[]");
        server.answer("onlineRecord/consult_record/status/list", "[{\"recordId\":300,\"status\":3,\"readCount\":1}]");
        Activity a = open(MyConsultingActivity.class, null);
        waitFor(() -> texts(a).contains("小军"));
        // The first wait finds 小军 anywhere; the second waits until the status answer has placed it
        // on page 1.
        waitFor(() -> textsOf(page(a, 1)).contains("小军"));
        // only records received after the newest stored one are asked for
        assertTrue(body(server.getRequests("onlineRecord/consult_record/list"), 0).contains("data:\"2017-07-1"));
        // The stored record's id is the one the status request asks about.
        assertTrue(body(server.getRequests("onlineRecord/consult_record/status/list"), 0).contains("ids:\"300\""));
        // Moving also removes it from page 0.
        assertFalse(textsOf(page(a, 0)).contains("小军"));
    }

    @Test
    public void newerRecordsJoinTheStoredOnes() throws Exception {
        storeRecordOfXiaojun();
        // Record 11 is one step newer than the stored record. The page 0 check proves the stored
        // 小军 is kept beside it rather than replaced.
        server.answer("onlineRecord/consult_record/list", "[{\"recordId\":11,\"consultName\":\"小明\",\"recordStatus\":2,"
                + "\"applyTime\":" + (T + 1000) + ",\"receiveTime\":" + (T + 1000) + "}]");
        server.answer("onlineRecord/consult_record/status/list", "[]");
        Activity a = open(MyConsultingActivity.class, null);
        waitFor(() -> texts(a).contains("小明"));
        assertTrue(textsOf(page(a, 0)).contains("小军"));
    }

    // ------------------------------------------------------------------ K3, K4: grab a question

    static final String QUESTIONS = "[{\"recordId\":\"31\",\"consultName\":\"小李\",\"consultId\":\"501\","
            + "\"answerDesc\":\"怎么背单词\",\"goodName\":\"英语\",\"applyTime\":\"2017-07-14 09:00\"},"
            + "{\"recordId\":\"32\",\"consultName\":\"小周\",\"answerDesc\":\"几何证明\"}]";

    @Test
    public void grabbingAQuestionOpensItsChat() throws Exception {
        // Question 31 has full details and the student id 501, while question 32 has only a name
        // and a description. The grab answer gives chat id s501 and the name 小李.
        server.answer("teacher/online/list", "OnlineVO", QUESTIONS);
        server.answer("teacher/grab/online", "JSONObject",
                "{\"imId\":\"s501\",\"userName\":\"小李\",\"avatarNew\":\"a.jpg\",\"avatar\":\"a_s.jpg\"}");
        Activity list = open(OnlineListActivity.class, null);
        waitFor(() -> texts(list).contains("小周"));
        // The first list load asks for page 1.
        assertTrue(body(server.getRequests("teacher/online/list"), 0).contains("page:1"));

        clickRow((ListView) list.findViewById(R.id.lv_online_list), "小李");
        Activity detail = runUntil(OnlineDetailActivity.class, 3000);
        assertTrue(texts(detail).contains("怎么背单词"));
        detail.findViewById(R.id.bt_grab_order).performClick();
        waitForRequest("teacher/grab/online", 1);
        // The grab request names the question's recordId, 31.
        assertTrue(body(server.getRequests("teacher/grab/online"), 0).contains("data:\"31\""));

        Activity chat = runUntil(ChatActivity.class, 3000);
        // The chat opens on the chat id from the grab answer, and the detail is finishing behind
        // it.
        assertEquals("s501", chat.getIntent().getStringExtra(ChatActivity.EXTRA_USER_ID));
        assertTrue(detail.isFinishing());
        // the new conversation starts with the system message that carries the question's id
        EMMessage first = EMChatManager.getInstance().getConversation("s501").getLastMessage();
        assertEquals("31", Utils.getAskId(first));
        assertTrue(MessageManager.getInstance().geteMConversationOnline()
                .contains(EMChatManager.getInstance().getConversation("s501")));
    }

    /** Grabs 小李's question from the list: its chat on top. */
    Activity grab() throws Exception {
        // Repeats the setup and clicks of grabbingAQuestionOpensItsChat without its checks, for
        // tests that start from the open chat.
        server.answer("teacher/online/list", "OnlineVO", QUESTIONS);
        server.answer("teacher/grab/online", "JSONObject",
                "{\"imId\":\"s501\",\"userName\":\"小李\",\"avatarNew\":\"a.jpg\",\"avatar\":\"a_s.jpg\"}");
        Activity list = open(OnlineListActivity.class, null);
        waitFor(() -> texts(list).contains("小周"));
        clickRow((ListView) list.findViewById(R.id.lv_online_list), "小李");
        runUntil(OnlineDetailActivity.class, 3000).findViewById(R.id.bt_grab_order).performClick();
        return runUntil(ChatActivity.class, 3000);
    }

    /**
     * Types text and presses send, then idles so the message is in the conversation before a
     * caller reads getLastMessage.
     */
    void reply(Activity chat, String text) throws Exception {
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
        idle(300);
    }

    @Test
    public void theGrabbedChatCarriesTheStudentsName() throws Exception {
        Activity chat = grab();
        assertTrue(texts(chat).toString(), texts(chat).contains("小李"));
        reply(chat, "先背词根");
        EMMessage sent = EMChatManager.getInstance().getConversation("s501").getLastMessage();
        // Messages sent in this chat carry the student's name from the grab answer as
        // tag_nickname.
        assertEquals("小李", sent.getStringAttribute("tag_nickname"));
    }

    @Test
    public void theRecordFindsItsChatAfterReplies() throws Exception {
        Activity chat = grab();
        reply(chat, "先背词根");
        reply(chat, "再做练习");
        chat.finish();
        // The server now lists record 31, the same id as the grabbed question. Its detail must
        // offer 进入对话 and lead back to chat s501 after the two replies.
        server.answer("onlineRecord/consult_record/list", "[{\"recordId\":31,\"consultName\":\"小李\",\"recordStatus\":2,"
                + "\"applyTime\":" + T + ",\"receiveTime\":" + T + "}]");
        Activity a = open(MyConsultingActivity.class, null);
        waitFor(() -> texts(a).contains("小李"));
        clickRow(page(a, 0), "小李");
        Activity detail = runUntil(TeacherOnlineRecordDetailIng.class, 3000);
        assertTrue(texts(detail).toString(), texts(detail).contains("进入对话"));
        detail.findViewById(R.id.bt_record_chat).performClick();
        assertEquals("s501", runUntil(ChatActivity.class, 3000).getIntent().getStringExtra(ChatActivity.EXTRA_USER_ID));
    }

    @Test
    public void aFailedGrabKeepsTheQuestion() throws Exception {
        server.answer("teacher/online/list", "OnlineVO", QUESTIONS);
        // The grab answers with status 500 and a message, while the question list answers
        // normally.
        server.fail("teacher/grab/online", 500, "已被抢");
        Activity list = open(OnlineListActivity.class, null);
        waitFor(() -> texts(list).contains("小周"));
        clickRow((ListView) list.findViewById(R.id.lv_online_list), "小周");
        Activity detail = runUntil(OnlineDetailActivity.class, 3000);
        assertTrue(texts(detail).contains("几何证明"));
        // the last question of the page loads the next page
        waitForRequest("teacher/online/list", 2);
        // The second list request asks for page 2.
        assertTrue(body(server.getRequests("teacher/online/list"), 1).contains("page:2"));
        detail.findViewById(R.id.bt_grab_order).performClick();
        waitForRequest("teacher/grab/online", 1);
        idle(500);
        // After the failed grab, the detail stays open and stays on top, unlike after a successful
        // grab.
        assertFalse(detail.isFinishing());
        assertTrue(top() == detail);
    }

    // ------------------------------------------------------------------ K5: praise

    @Test
    public void praiseListShowsTheStudentsPraise() throws Exception {
        // The total 2 comes from the total field, although only one item is listed, and the header
        // text 评价(2条) is built from it.
        server.answer("onlineRecord/praise/list", "PraiseListVO", "{\"total\":\"2\",\"list\":["
                + "{\"score\":\"95\",\"nickName\":\"小明家长\",\"praiseContent\":\"讲得清楚\",\"levelName\":\"非常满意\","
                + "\"praiseLabels\":\"耐心,专业\"}]}");
        Activity a = open(MyPraiseActivity.class, null);
        waitFor(() -> texts(a).contains("讲得清楚"));
        assertTrue(texts(a).contains("评价(2条)"));
        assertTrue(texts(a).contains("95"));
        // The praise request names the logged-in teacher.
        assertTrue(body(server.getRequests("onlineRecord/praise/list"), 0).contains("userId:\"77\""));
    }

    // ------------------------------------------------------------------ K2, L1-L3: phone consults

    static final String PHONE = "{\"list\":[{\"student_name\":\"小刚\",\"service_status\":\"1\",\"type\":\"15\","
            + "\"order_id\":\"P1\",\"amount\":\"30\",\"appoint_long\":\"20\",\"apply_time\":\"10:00\","
            + "\"teacher_mobile\":\"13800000000\",\"consult_desc\":\"升学\"},"
            + "{\"student_name\":\"小华\",\"service_status\":\"3\",\"type\":\"5\",\"order_id\":\"P2\","
            + "\"amount\":\"50\",\"appoint_long\":\"15\",\"consult_desc\":\"择校\"}]}";

    /**
     * Opens the consulting screen in phone mode, which sends three get/mobile_consult requests.
     * All three get the same PHONE list, so 小华 with status 3 also shows in the pending list.
     */
    Activity phoneTab() throws Exception {
        server.answer("get/mobile_consult", "TproposeMobileList", PHONE);
        Intent extras = new Intent().putExtra(MyConsultingActivity.IS_PHONE, true);
        Activity a = open(MyConsultingActivity.class, extras);
        // All three loads are waited for before texts are read, so later request counts start from
        // 3.
        waitForRequest("get/mobile_consult", 3);
        waitFor(() -> texts(a).contains("小华"));
        return a;
    }

    /** The row of the pending list (the pager's first page) that shows text. */
    static View pendingRow(Activity a, String text) {
        // The pager's first child is taken as the pending ListView, and only its laid-out rows are
        // searched.
        ViewGroup pager = (ViewGroup) a.findViewById(R.id.viewpager);
        ListView pending = (ListView) pager.getChildAt(0);
        for (int i = 0; i < pending.getChildCount(); i++) {
            if (textsOf(pending.getChildAt(i)).contains(text)) {
                return pending.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void phoneConsultListsByStatus() throws Exception {
        Activity a = phoneTab();
        List<ApiServer.Request> sent = server.getRequests("get/mobile_consult");
        // The three bodies are joined so each filter value is found whatever order they came in;
        // param_name is checked in the first body only.
        String all = sent.get(0).body + sent.get(1).body + sent.get(2).body;
        assertTrue(all.contains("params:\"\""));
        assertTrue(all.contains("params:\"1\""));
        assertTrue(all.contains("params:\"2,3\""));
        assertTrue(sent.get(0).body.contains("param_name:\"service_status\""));
        // the pending row offers the actions, the finished one its status
        View pending = pendingRow(a, "小刚");
        // 小刚 with status 1 shows the action buttons.
        assertEquals(View.VISIBLE, pending.findViewById(R.id.button_bottom).getVisibility());
        assertTrue(textsOf(pendingRow(a, "小华")).contains("已完成"));
        // the phone service is not certified: the banner leads to certification
        View banner = a.findViewById(R.id.auth_info);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        runUntil(AuthBaseInfoActivity.class, 3000);
    }

    @Test
    public void pullingThePendingListReloadsIt() throws Exception {
        Activity a = phoneTab();
        ((XListView) ((ViewGroup) a.findViewById(R.id.viewpager)).getChildAt(0)).startRefresh();
        // The fourth request, the first after the three initial loads, must be the pending filter
        // 1 alone.
        waitForRequest("get/mobile_consult", 4);
        assertTrue(body(server.getRequests("get/mobile_consult"), 3).contains("params:\"1\""));
    }

    @Test
    public void callBackAndRefuseFromTheList() throws Exception {
        Activity a = phoneTab();
        // The call-back answer has no body.
        server.answer("api/user/app/calling/teacher", null, null);
        pendingRow(a, "小刚").findViewById(R.id.button_bottom).performClick();
        waitForRequest("api/user/app/calling/teacher", 1);
        String call = body(server.getRequests("api/user/app/calling/teacher"), 0);
        assertTrue(call.contains("order_id:\"P1\""));
        assertTrue(call.contains("teacherUserId:\"77\""));
        // the lists are loaded again
        waitForRequest("get/mobile_consult", 6);

        // Waiting for the reloaded lists lets pendingRow find a fresh 小刚 row before the refuse
        // button is clicked.
        waitFor(() -> texts(a).contains("小刚"));
        pendingRow(a, "小刚").findViewById(R.id.button_top).performClick();
        idle(200);
        ((android.widget.RadioButton) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "分配错误")).setChecked(true);
        // The reason radio button is checked before confirming, and its text becomes
        // reject_reasion in the refuse request.
        clickInDialog("确定");
        waitForRequest("online/refuse", 1);
        String refuse = body(server.getRequests("online/refuse"), 0);
        assertTrue(refuse.contains("order_id:\"P1\""));
        assertTrue(refuse.contains("reject_reasion:\"分配错误\""));
        // Refusing reloads the three lists once more, taking the count from 6 to 9.
        waitForRequest("get/mobile_consult", 9);
    }

    @Test
    public void phoneConsultDetailShowsTheOrder() throws Exception {
        Activity a = phoneTab();
        pendingRow(a, "小华").performClick();
        Activity detail = runUntil(AskPhoneDetailActivity.class, 3000);
        List<String> shown = texts(detail);
        assertTrue(shown.contains("订   单   号：P2"));
        assertTrue(shown.contains("通话时长：15分钟"));
        assertTrue(shown.contains("服务费用：50学豆"));
        assertTrue(shown.contains("择校"));
        // For this finished order, status 3, the call button is not visible.
        assertFalse(detail.findViewById(R.id.button_call).getVisibility() == View.VISIBLE);
    }

    @Test
    public void refusingFromTheDetailClosesItAndReloadsTheLists() throws Exception {
        // A single pending order of type 5 with no amount.
        String pending = "{\"list\":[{\"student_name\":\"小兰\",\"service_status\":\"1\",\"type\":\"5\",\"order_id\":\"P3\","
                + "\"appoint_long\":\"10\"}]}";
        server.answer("get/mobile_consult", "TproposeMobileList", pending);
        Activity a = open(AskPhoneMyListActivity.class, null);
        waitFor(() -> texts(a).contains("小兰"));
        pendingRow(a, "小兰").performClick();
        Activity detail = runUntil(AskPhoneDetailActivity.class, 3000);
        // The list screen is stopped behind the detail, so restart below brings it back the way
        // the phone would.
        stop(a);
        // The order label is matched with its exact spacing, which differs from the one checked in
        // phoneConsultDetailShowsTheOrder.
        assertTrue(texts(detail).contains("订        单       号：P3"));
        detail.findViewById(R.id.button_refuse).performClick();
        idle(200);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "该问题不在我的解答范围内").performClick();
        clickInDialog("确定");
        // a xuedou order is refused on its own command
        waitForRequest("online/refuse/xuedou", 1);
        assertTrue(body(server.getRequests("online/refuse/xuedou"), 0).contains("reject_reasion:\"该问题不在我的解答范围内\""));
        waitFor(detail::isFinishing);
        // Once the detail has finished, the list screen is restarted and must load its three lists
        // again, reaching 6 requests.
        restart(a);
        waitForRequest("get/mobile_consult", 6);
    }
}

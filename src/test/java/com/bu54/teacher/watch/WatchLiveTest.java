/*
 * Drives the app as teacher 100 watching teacher 200's room 5001. Each test first sets the test
 * server's answers, joins through the web page bridge with JoinOrCreateLive, and waits for the
 * live screen. It then acts on views and dialogs and checks the screens that opened, the request
 * bodies the server received and the IM messages sent. The room search answer picks the path:
 * platform_type "1" opens LiveActivity and "2" opens LiveBJActivity, and the extra fields decide
 * between a paid view and a trial. Answers must be set before the call that requests them, and the
 * end-of-live tests run watchPaid and then hostEnds, in that order.
 */
package com.bu54.teacher.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.BuyXuedouActivity;
import com.bu54.teacher.activity.CommentActivity;
import com.bu54.teacher.activity.PayActivity;
import com.bu54.teacher.custom.LiveOverMemberDialog;
import com.bu54.teacher.custom.LivePayDialog;
import com.bu54.teacher.db.MetaDbManager;
import com.bu54.teacher.net.vo.LivePresentVO;
import com.bu54.teacher.live.model.CurLiveInfo;
import com.bu54.teacher.live.views.LiveActivity;
import com.bu54.teacher.livebj.LiveBJActivity;
import com.bu54.teacher.view.MyGridView;
import com.baijiahulian.livecore.LiveSDK;
import com.tencent.TIMCustomElem;
import com.tencent.TIMGroupManager;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** H3-H6: watching a live as a member. */
public class WatchLiveTest extends WatchTestBase {

    /** The host (200) created the room's IM group and has the camera on, as the engine reports. */
    private void hostOnCamera(Activity live) throws Exception {
        // The ids extra carries "200", the user_id that room() gives every room, so the broadcast
        // concerns the room's host.
        Intent camera = new Intent("com.bu54.teacher.live.ACTION_CAMERA_OPEN_IN_LIVE");
        camera.putStringArrayListExtra("ids", new ArrayList<>(Arrays.asList("200")));
        live.sendBroadcast(camera);
        // Half a second of app time lets the receiver run before the caller goes on.
        idle(500);
    }

    /** H3: a paid member follows the host and answers the running class test. */
    @Test
    public void paidMemberFollowsAndAnswersTheTest() throws Exception {
        // is_try_see "1" gives a paid view: the asserts below expect id_status 0 on the screen's
        // intent and no trial in CurLiveInfo.
        server.answer("api/live/search/roomid/room/areaid", "LiveOnlineVO", room("2", "1", "\"is_try_see\":\"1\""));
        server.answer("api/live/question/timeremaining", "LiveQuestionTypeVo",
                "{\"q_id\":\"q1\",\"time\":60,\"selected_topic\":4,\"question_type\":0}");
        server.answer("api/user/live/details", "TeacherProfileVO", "{\"user_id\":\"200\",\"is_follow\":\"1\"}");
        page().JoinOrCreateLive("5001", false);
        Activity live = runUntil(LiveActivity.class, 5000);
        assertEquals(0, live.getIntent().getIntExtra("id_status", -1));
        assertFalse(CurLiveInfo.isTaste());
        assertEquals("200", CurLiveInfo.getHostID());
        assertTrue(dialogShows("单选题"));

        // The latest dialog is the question, since dialogShows just found its title there.
        Dialog ask = ShadowDialog.getLatestDialog();
        MyGridView options = (MyGridView) ask.findViewById(R.id.gridview);
        // A short idle lets the grid lay out its option views, so getChildAt(1) has a view to
        // pass.
        idle(100);
        // Position 1 is the second option, which the saved answer must carry as selected_value
        // "B".
        options.performItemClick(options.getChildAt(1), 1, 1);
        ask.findViewById(R.id.button_ok).performClick();
        // Waiting for the dialog to close gives the save request time to reach the server before
        // get(0) reads it; get(0) throws if no request came.
        assertTrue(waitFor(() -> !ask.isShowing()));
        String answer = server.getRequests("api/live/save/studentQuestion").get(0).body;
        assertTrue(answer, answer.contains("q_id:\"q1\"") && answer.contains("selected_value:\"B\""));

        // the host's profile says not followed yet: 关注 shows
        assertEquals(View.VISIBLE, live.findViewById(R.id.button_follow).getVisibility());
        live.findViewById(R.id.button_follow).performClick();
        // The test waits for the button to hide, then checks that the follow request named the
        // host 200.
        assertTrue(waitFor(() -> live.findViewById(R.id.button_follow).getVisibility() == View.GONE));
        assertTrue(server.getRequests("api/user/followTeacher").get(0).body.contains("200"));
    }

    /** H3: a member who has had the trial: the trial timer stops the live in the pay dialog; pay goes to the cashier. */
    @Test
    public void trialEndsInThePayDialog() throws Exception {
        // The room's IM group exists before joining, as a host would have made it; closeScreens
        // deletes group 5001 after each test.
        TIMGroupManager.getInstance().createGroup("AVChatRoom", null, "room", "5001", null);
        // is_try_see "0" with is_try_look "1" gives a trial; from live_free_time 5 the asserts
        // expect a trial length of 300 (5 × 60) and getMyTasteDuration 0.
        server.answer("api/live/search/roomid/room/areaid", "LiveOnlineVO", room("2", "1",
                "\"is_try_see\":\"0\",\"is_try_look\":\"1\",\"price_online\":\"9.9\",\"live_free_time\":5"));
        page().JoinOrCreateLive("5001", false);
        Activity live = runUntil(LiveActivity.class, 5000);
        assertTrue(CurLiveInfo.isTaste());
        assertEquals(300, CurLiveInfo.getTasteDuration());
        assertEquals(0, CurLiveInfo.getMyTasteDuration());
        hostOnCamera(live);
        // the free time already used up, the trial timer (a second per tick) ends it at once
        for (int i = 0; i < 500 && !(ShadowDialog.getLatestDialog() instanceof LivePayDialog); i++) {
            idle(100);
        }
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay instanceof LivePayDialog && pay.isShowing());
        assertTrue(texts(pay).contains("试看结束"));

        // Order o3 from the save call must reach the cashier as its tadeNum extra; the body's type
        // "1" is checked below.
        server.answer("get/save/live/online", "TproposeMobileVO", "{\"order_id\":\"o3\"}");
        server.answer("api/second/payorder/detail", "PayOrderResponseVO", "{\"amount\":\"9.9\"}");
        // clickInDialog fails, listing the dialog's texts, if no visible view reads exactly this.
        clickInDialog("去支付");
        Activity cashier = runUntil(PayActivity.class, 3000);
        assertEquals("o3", cashier.getIntent().getStringExtra("tadeNum"));
        assertTrue(server.getRequests("get/save/live/online").get(0).body.contains("type:\"1\""));
    }

    /** The last C2C message the app sent: its addressee and its content. */
    private static String lastC2C() throws Exception {
        // Takes the last message sent, so an empty list throws, and the first element must be a
        // custom element or the cast throws; the result is the peer, a space, then the payload
        // decoded as UTF-8.
        List<TIMMessage> sent = TIMManager.getInstance().getSentC2CMessages();
        TIMMessage msg = sent.get(sent.size() - 1);
        return msg.getConversation().getPeer() + " " + new String(((TIMCustomElem) msg.getElement(0)).getData(), "UTF-8");
    }

    /** A member asks the host to go on video, sees the countdown and cancels. */
    @Test
    public void requestToGoOnVideoIsSentAndCancelled() throws Exception {
        // With is_call_m "0" the video request button is expected to show, as the assert below
        // checks.
        server.answer("api/live/search/roomid/room/areaid", "LiveOnlineVO", room("2", "1", "\"is_try_see\":\"1\",\"is_call_m\":\"0\""));
        page().JoinOrCreateLive("5001", false);
        Activity live = runUntil(LiveActivity.class, 5000);
        idle(500);
        View button = live.findViewById(R.id.video_interact);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertTrue(dialogShows("申请"));
        clickInDialog("申请");
        idle(300);
        // lastC2C reads the sent list anew on each call; the request must go to peer 200 with
        // userAction 2049.
        assertTrue(lastC2C(), lastC2C().startsWith("200 ") && lastC2C().contains("\"userAction\":2049"));
        Dialog countdown = ShadowDialog.getLatestDialog();
        // The countdown's first visible text is a number of seconds followed by "s", such as
        // "30s".
        assertTrue(texts(countdown).toString(), texts(countdown).get(0).matches("\\d+s"));
        clickInDialog("取消");
        idle(300);
        // Cancelling sends userAction 2057 to the same peer and must close the countdown.
        assertTrue(lastC2C(), lastC2C().startsWith("200 ") && lastC2C().contains("\"userAction\":2057"));
        assertFalse(countdown.isShowing());
    }

    /** H5: a gift from the picker; then beans bought from it. */
    @Test
    public void giftIsSentAndBeansCanBeBought() throws Exception {
        // One present is stored in the local meta database before joining, so the picker's grid
        // holds it at position 0; its image URL points at the test server.
        LivePresentVO rose = new LivePresentVO();
        rose.setP_id("7");
        rose.setP_name("Rose");
        rose.setLearn_beans("10");
        rose.setType("1");
        rose.setAvatar_min(server.getBaseUrl() + "rose.png");
        MetaDbManager.getInstance(RuntimeEnvironment.getApplication()).insertOrUpdatePresent(Arrays.asList(rose));
        server.answer("api/live/search/roomid/room/areaid", "LiveOnlineVO", room("2", "1", "\"is_try_see\":\"1\""));
        page().JoinOrCreateLive("5001", false);
        Activity live = runUntil(LiveActivity.class, 5000);
        live.findViewById(R.id.btn_send_gift).performClick();
        idle(200);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        MyGridView grid = find(picker.getWindow().getDecorView(), MyGridView.class);
        // A null view is enough for this call; position 0 selects the rose.
        grid.performItemClick(null, 0, 0);
        picker.findViewById(R.id.button_send).performClick();
        // Waits for exactly one gift request; its body must carry the host, room 5001, the rose's
        // 10 beans as amount and its name.
        assertTrue(waitFor(() -> server.getRequests("api/song/gift").size() == 1));
        String sent = server.getRequests("api/song/gift").get(0).body;
        assertTrue(sent, sent.contains("teacher_id:\"200\"") && sent.contains("room_id:\"5001\"")
                && sent.contains("amount:\"10\"") && sent.contains("name:\"Rose\""));
        assertTrue(waitFor(() -> texts(live).contains("送了一个Rose")));

        // The bean shop's answers are set before it opens: one product, order id x9, and its pay
        // detail.
        server.answer("api/live/get/learnbean/list", "TVirtualProductVO", "[{\"name\":\"60 beans\",\"price\":\"6\"}]");
        server.answer("api/user/virtual/saveorder", "String", "\"x9\"");
        server.answer("api/second/payorder/detail", "PayOrderResponseVO", "{\"amount\":\"6\"}");
        ((View) picker.findViewById(R.id.layout_left)).performClick();
        Activity buy = runUntil(BuyXuedouActivity.class, 3000);
        assertTrue(waitFor(() -> texts(buy).contains("60 beans")));
        buy.findViewById(R.id.button_ok).performClick();
        Activity cashier = runUntil(PayActivity.class, 3000);
        assertEquals("x9", cashier.getIntent().getStringExtra("tadeNum"));
        assertEquals("购买学豆", cashier.getIntent().getStringExtra("tradeInfo"));
    }

    /**
     * Joins room 5001 as a paid member and gives the live screen 500 ms to settle; the end-of-live
     * tests share it.
     */
    private Activity watchPaid() throws Exception {
        server.answer("api/live/search/roomid/room/areaid", "LiveOnlineVO", room("2", "1", "\"is_try_see\":\"1\""));
        page().JoinOrCreateLive("5001", false);
        Activity live = runUntil(LiveActivity.class, 5000);
        idle(500);
        return live;
    }

    /** The host ended the live (LiveHelper's broadcast on the host's exit message). */
    private Dialog hostEnds(Activity live) throws Exception {
        // The end summary answer carries the host name, the title and 12 viewers; the dialog must
        // show 12.
        server.answer("api/live/get/student/online/endinfo", "LiveEndResponseVO",
                "{\"nickname\":\"Wang\",\"o_title\":\"Algebra\",\"person_num\":\"12\"}");
        // The recommended room is room() with 5001 renamed 6002 and host Wang renamed Li, so "Li"
        // in the dialog shows the recommendation loaded.
        server.answer("search/data/second", "SearchResultVO", "{\"resultList\":[" + room("2", "1", null)
                .replace("5001", "6002").replace("Wang", "Li") + "]}");
        live.sendBroadcast(new Intent("com.bu54.teacher.live.ACTION_HOST_LEAVE"));
        // Waits for both the end dialog and its recommendation, so the returned dialog is
        // complete.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof LiveOverMemberDialog
                && texts(ShadowDialog.getLatestDialog()).contains("Li")));
        Dialog end = ShadowDialog.getLatestDialog();
        assertTrue(texts(end).contains("12"));
        return end;
    }

    /** The host ended the live and the end info comes back without data: the member still leaves. */
    @Test
    public void endInfoWithoutDataStillLeavesTheLive() throws Exception {
        Activity live = watchPaid();
        // A null answer body is the case under test; exactly one end info request must still go
        // out, and then the screen must finish.
        server.answer("api/live/get/student/online/endinfo", "LiveEndResponseVO", null);
        live.sendBroadcast(new Intent("com.bu54.teacher.live.ACTION_HOST_LEAVE"));
        assertTrue(waitFor(() -> server.getRequests("api/live/get/student/online/endinfo").size() == 1));
        assertTrue(waitFor(() -> live.isFinishing()));
    }

    /** H6: the end summary; the host is rated. */
    @Test
    public void endDialogLeadsToTheRating() throws Exception {
        // watchPaid runs first so hostEnds has a live screen to broadcast to.
        Dialog end = hostEnds(watchPaid());
        // L1 is the default level and owns the tags Clear and Kind; the saved rating must carry L1
        // without any level being picked, plus the tapped tag Kind.
        server.answer("consult/getpraisesettings", "PraisePageVO", "{\"praiseLevelList\":["
                + "{\"levelId\":\"L1\",\"levelName\":\"Good\",\"isDefault\":\"1\",\"praiseTags\":[\"Clear\",\"Kind\"]},"
                + "{\"levelId\":\"L2\",\"levelName\":\"OK\",\"isDefault\":\"0\",\"praiseTags\":[]}]}");
        end.findViewById(R.id.btn_evaluate).performClick();
        Activity comment = runUntil(CommentActivity.class, 3000);
        assertEquals("200", comment.getIntent().getStringExtra("teacherId"));
        assertTrue(waitFor(() -> texts(comment).contains("Clear")));
        // click matches the whole text, so only the tag reading exactly "Kind" is tapped.
        assertTrue(click(comment.getWindow().getDecorView(), "Kind"));
        comment.findViewById(R.id.bt_commit).performClick();
        assertTrue(waitFor(() -> comment.isFinishing()));
        String saved = server.getRequests("consult/praise/save").get(0).body;
        // praise_type "3" is the value the save must carry on this path from the end dialog.
        assertTrue(saved, saved.contains("teacherId:\"200\"") && saved.contains("levelId:\"L1\"")
                && saved.contains("praiseLabels:\"Kind\"") && saved.contains("praise_type:\"3\""));
    }

    /** H8: a recommended room from the end dialog goes through the join decision. */
    @Test
    public void recommendedRoomIsJoined() throws Exception {
        Dialog end = hostEnds(watchPaid());
        // The second search answer is room 6002 with status "1" instead of "2".
        server.answer("api/live/search/roomid/room/areaid", "LiveOnlineVO", room("1", "1", "\"is_try_see\":\"1\"")
                .replace("5001", "6002"));
        end.findViewById(R.id.linear_item1).performClick();
        // The first search was the join of 5001, so the click must make a second one, for room
        // 6002.
        assertTrue(waitFor(() -> server.getRequests("api/live/search/roomid/room/areaid").size() == 2));
        assertTrue(server.getRequests("api/live/search/roomid/room/areaid").get(1).body.contains("room_id:\"6002\""));
        // With this status the join ends in a dialog showing 知道了 rather than in a live screen.
        assertTrue(dialogShows("知道了"));
    }

    @Test
    public void baijiayunRoomOpens() throws Exception {
        // platform_type "2" sends the join to LiveBJActivity, which also needs the sign from
        // api/live/get/bjy/sign.
        server.answer("api/live/search/roomid/room/areaid", "LiveOnlineVO", room("2", "2", "\"is_try_see\":\"1\""));
        server.answer("api/live/get/bjy/sign", "String", "\"sign1\"");
        page().JoinOrCreateLive("5001", false);
        Activity live = runUntil(LiveBJActivity.class, 5000);
        assertEquals("sign1", CurLiveInfo.getLiveOnlineVO().getBjSign());
        // The system message is built from room()'s host nickname Wang and title Algebra.
        assertTrue(waitFor(() -> texts(live).contains(
                "系统消息：您现在正在观看“Wang”开启的“Algebra”学习之旅，分享直播会有意想不到的惊喜哦！")));
        // Opening the room also sends at least one watch-history request.
        assertTrue(server.getRequests("api/live/add/history").size() > 0);
    }

    /** The lines of the room's chat list. */
    private static List<String> chat(Activity live) {
        // Each row view is built by the adapter with no recycled view and its visible texts are
        // gathered, so rows never laid out on screen still count.
        ListView list = (ListView) live.findViewById(R.id.im_msg_listview);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.addAll(textsOf(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    /** A viewer's own chat line comes back from the Baijiayun room; the quiz button waits for the teacher's survey. */
    @Test
    public void baijiayunViewerChatsAndAnswersTheSurvey() throws Exception {
        server.answer("api/live/search/roomid/room/areaid", "LiveOnlineVO", room("2", "2", "\"is_try_see\":\"1\""));
        server.answer("api/live/get/bjy/sign", "String", "\"sign1\"");
        page().JoinOrCreateLive("5001", false);
        Activity live = runUntil(LiveBJActivity.class, 5000);
        idle(500);
        View quiz = live.findViewById(R.id.btn_teachingtest_msg);
        assertEquals(View.GONE, quiz.getVisibility());
        live.findViewById(R.id.btn_member_chat).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_sendmessage)).setText("老师好");
        input.findViewById(R.id.btn_send).performClick();
        assertTrue(waitFor(() -> chat(live).contains("Me：老师好")));
        // A line from another user, 300 named Li, is delivered through the SDK into room 5001.
        LiveSDK.receiveMessage(5001, "300", "Li", "我也来了", null);
        assertTrue(waitFor(() -> chat(live).contains("Li：我也来了")));

        // The quiz button stays hidden until this survey arrives and must show afterwards.
        LiveSDK.receiveSurvey(5001, 1, false, true, false, false);
        assertTrue(dialogShows("单选题"));
        assertEquals(View.VISIBLE, quiz.getVisibility());
        Dialog ask = ShadowDialog.getLatestDialog();
        MyGridView options = (MyGridView) ask.findViewById(R.id.gridview);
        idle(100);
        // Position 1 is option B, which the results must show after answering.
        options.performItemClick(options.getChildAt(1), 1, 1);
        ask.findViewById(R.id.button_ok).performClick();
        assertTrue(waitFor(() -> !ask.isShowing()));
        idle(200);
        quiz.performClick();
        // Tapping the quiz button must show the results: one answer ("1人") and option B.
        assertTrue(dialogShows("1人"));
        assertTrue(dialogTexts().contains("B"));
    }
}

/*
 * Drives the teacher app end to end under Robolectric: a saved login, granted permissions and
 * network state bring up the main screen, the centre button opens the publish form, the form's
 * picker dialogs are confirmed, and confirming the form fetches a room id and enters the live
 * room. Tests register the server's replies for the paths they need, act on views, dialogs and
 * incoming IM messages, then check request bodies, toasts, dialog texts and static live state. The
 * helpers chain in order: mainLoggedIn, publishForm, fillForm, goLive, and room runs all four. The
 * fields options and startInfo are read when the helpers register replies, so a test must change
 * them before calling a helper.
 */
package com.bu54.teacher.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bu54.stub.ApiServer;
import com.bu54.stub.WhiteboardServer;
import com.bu54.teacher.AppTestBase;
import com.bu54.teacher.R;
import com.bu54.teacher.activity.IntroductionPagerActivity;
import com.bu54.teacher.activity.LiveCoverActivity;
import com.bu54.teacher.activity.LivePublishActivity;
import com.bu54.teacher.activity.MainActivity;
import com.bu54.teacher.activity.NewCropActivity;
import com.bu54.teacher.activity.PublicShareActivity;
import com.bu54.teacher.activity.SelectPPTActivity;
import com.bu54.teacher.live.model.CurLiveInfo;
import com.bu54.teacher.live.views.LiveActivity;
import com.bu54.teacher.manager.LoginManager;
import com.bu54.teacher.music.MusicActivity;
import com.bu54.teacher.music.MusicSearchActivity;
import com.bu54.teacher.music.util.MusicUtils;
import com.bu54.teacher.util.SafeSharePreferenceUtil;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.util.UtilSharedPreference;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.TextMessageBody;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** G1-G17, U1-U2: going live from the centre button and running the room as host. */
public class LiveHostTest extends AppTestBase {

    /**
     * Sign-in reply for user 1001; request bodies later checked for user_id "1001" get it from
     * here, as does the sender nickname in the chat-line assertions.
     */
    private static final String TEACHER = "{\"user_id\":\"1001\",\"token\":\"tk\",\"tls_sign\":\"sig\","
            + "\"chatUsername\":\"t1001\",\"chatPassword\":\"pw\",\"teacherDetail\":{\"userId\":1001,\"isFull\":\"1\","
            + "\"nickname\":\"Wang\",\"avatar\":\"a.png\",\"liveAuthStatus\":{\"auth_status\":\"3\"},"
            + "\"zxAuthStatus\":{\"auth_status\":\"1\"},\"dhAuthStatus\":{\"auth_status\":\"1\"}}}";
    /**
     * Each list holds exactly one entry, so every picker fillForm confirms has one choice, and the
     * room-id request is expected to carry g7, s2, 60 and 5 from here.
     */
    private static final String OPTIONS = "{\"topicGradeList\":[{\"searchName\":\"初一\",\"searchId\":\"g7\"}],"
            + "\"topicSubjectList\":[{\"searchName\":\"数学\",\"searchId\":\"s2\"}],"
            + "\"liveLengthList\":[{\"searchName\":\"60分钟\",\"levelId\":\"60\"}],"
            + "\"waitingDurationList\":[{\"searchName\":\"5分钟\",\"levelId\":\"5\"}]}";
    /** The publish form's options (start times, lengths, grades, subjects). */
    private String options = OPTIONS;
    /**
     * One member, 2002, so the room's member list has a row at position 0 for atTa and the card
     * tests to click.
     */
    private static final String MEMBERS = "{\"list\":[{\"nickname\":\"Li\",\"user_id\":\"2002\",\"avatar_new\":\"\"}]}";

    /** The start answer the splash gets. */
    private String startInfo = START_INFO;

    /**
     * Runs before every test, because static fields keep their values across tests in the same
     * JVM.
     */
    @Before
    public void reset() throws Exception {
        // app-wide state an earlier test of this JVM left: the last tap time, the in-live flag
        Field last = Util.class.getDeclaredField("lastClickTime");
        // Lets the write succeed even though the field is not public; if the field is renamed,
        // getDeclaredField throws and every test fails here.
        last.setAccessible(true);
        // A null target works only because the field is static, and setLong needs it to be a long;
        // 0 means no earlier tap time carries over.
        last.setLong(null, 0);
        // Starting from false means publishWithCoverGoesLive's isInLive check proves that the flow
        // itself set the flag.
        CurLiveInfo.setIsInLive(false);
    }

    // ---------------------------------------------------------------- the way in

    /** The main screen of a live-certified teacher whose saved token signs in at start, on a phone with network. */
    private Activity mainLoggedIn() throws Exception {
        // Registered before launch so the splash's start request finds it; startInfo is read now,
        // which is why memberGiftShows sets it before calling room().
        server.answer("api/start/info", "AppStartingResponseVO", startInfo);
        server.answer("chaifen/ubus/second/services/signIn", "TeacherInfoVO", TEACHER);
        LoginManager lm = LoginManager.getInstance();
        // Saving the logged-in state and a token makes the app sign in by itself at start, and the
        // signIn reply above supplies the teacher.
        UtilSharedPreference.saveInt(RuntimeEnvironment.getApplication(), lm.LOGIN_STATE_KEY, lm.LOGIN_STATE_LOGIN);
        SafeSharePreferenceUtil.saveString(lm.LOGIN_TOKEN_JSON_KEY, "tk");
        // Camera and microphone are granted up front, so the room's permission checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // A sticky broadcast is also delivered to receivers that register after it was sent.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The music test writes its download under the external storage directory, which needs
        // mounted storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        launch();
        // The intro pager comes first; its finish button leads on to MainActivity.
        runUntil(IntroductionPagerActivity.class, 20000).findViewById(R.id.button_finish).performClick();
        Activity main = runUntil(MainActivity.class, 20000);
        // Gives the main screen's post-start work time to run before a caller taps anything.
        idle(1000);
        return main;
    }

    /** The centre button to the publish form, its options loaded. */
    private LivePublishActivity publishForm() throws Exception {
        // options is read here, so endingShowsTheSummary's rewrite has to happen before this call.
        server.answer("api/live/commit/live/data", "ComboboxDataVO", options);
        mainLoggedIn().findViewById(R.id.iv_home).performClick();
        LivePublishActivity pub = (LivePublishActivity) runUntil(LivePublishActivity.class, 5000);
        // The pickers are filled from this reply, so fillForm must not run until the request has
        // been answered.
        waitFor("api/live/commit/live/data");
        idle(500);
        return pub;
    }

    /**
     * Order matters: grade, subject, start time, then length, each picker confirmed before the
     * next field is tapped.
     */
    private void fillForm(Activity pub) throws Exception {
        ((EditText) pub.findViewById(R.id.et_title)).setText("Fractions");
        ((EditText) pub.findViewById(R.id.et_price)).setText("9");
        for (int id : new int[]{R.id.tv_start_grade, R.id.tv_subject, R.id.tv_start_time, R.id.tv_time}) {
            pub.findViewById(id).performClick();
            idle(100);
            // A picker may open after other work, so this polls up to 50 times 100 ms (5 s) for a
            // showing dialog that has a confirm button.
            for (int i = 0; i < 50 && !isPicker(ShadowDialog.getLatestDialog()); i++) {
                idle(100);
            }
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
            idle(500);
        }
    }

    /**
     * Needing tv_confirm tells the pickers apart from other dialogs, and isShowing skips the
     * previous field's picker once it has been dismissed.
     */
    private static boolean isPicker(Dialog d) {
        return d != null && d.isShowing() && d.findViewById(R.id.tv_confirm) != null;
    }

    /** Confirms the form; the share app opens, and coming back from it enters the room. */
    private LiveActivity goLive(Activity pub, String room) throws Exception {
        // The room number that CurLiveInfo later reports comes from this reply, not from the form.
        server.answer("api/live/get/roomid", "LiveShareVO", "{\"roomId\":\"" + room + "\",\"title\":\"t\"}");
        pub.findViewById(R.id.withDrawConfirmButton).performClick();
        waitFor("api/live/get/roomid");
        idle(300);
        // The share app is never really shown; pausing and resuming the form's own controller
        // plays the return from it.
        controllerOf(pub).pause().resume();
        return (LiveActivity) runUntil(LiveActivity.class, 5000);
    }

    /** G1 -> G4: the room of a new live, once it broadcasts. */
    private LiveActivity room() throws Exception {
        // room numbers 8801 to match the group id that the IM tests send their messages to.
        LivePublishActivity pub = publishForm();
        fillForm(pub);
        LiveActivity live = goLive(pub, "8801");
        // Waiting for pushurl means commit/live has already been sent, so callers get a room that
        // is broadcasting.
        waitFor("api/live/commit/live/pushurl");
        idle(500);
        return live;
    }

    // ---------------------------------------------------------------- helpers

    private ActivityController<?> controllerOf(Activity a) {
        // Matches by identity; an activity that was not started through a tracked controller ends
        // in the AssertionError below.
        for (ActivityController<?> c : started) {
            if (c.get() == a) {
                return c;
            }
        }
        throw new AssertionError(a);
    }

    /** Runs the app until the server got the command; its last request. */
    private ApiServer.Request waitFor(String path) throws Exception {
        // Paths are matched by the server, so "p1.png" also waits for an image fetch, not only for
        // API commands.
        until(() -> !server.getRequests(path).isEmpty());
        List<ApiServer.Request> got = server.getRequests(path);
        // Paths hit more than once (heartbeat, pptAndPicture) return the newest request, so
        // callers check the latest body.
        return got.get(got.size() - 1);
    }

    private void until(BooleanSupplier done) throws Exception {
        // At most 400 rounds of 100 ms, i.e. 40 s of idle; the condition is checked once more
        // afterwards, so a late success still passes.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            idle(100);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Hands the result the child screen set to the screen that started it. */
    private void returnResult(Activity parent, Activity child) throws Exception {
        // The parent's onActivityResult gets the child's own start intent plus the result code and
        // data the child set.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle(500);
    }

    private static List<String> texts(Dialog d) {
        return textsOf(d.getWindow().getDecorView());
    }

    /** Clicks the shown text view with this text (the dialogs' buttons have no ids). */
    private static void click(Dialog d, String text) {
        clickIn(d.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search that skips hidden views along with all their children.
     */
    private static boolean clickIn(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        // contentEquals compares against a CharSequence such as a Spanned without converting it; a
        // matching view whose click runs no listener returns false, so the search goes on to its
        // siblings.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickIn(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps the button of a song row as the list's adapter builds it. */
    private void tapSong(Activity a) throws Exception {
        // getView builds a new row for the first data position, not the row on screen; with one
        // header view that is position 1, because getAdapter then wraps the headers.
        ListView lv = (ListView) a.findViewById(R.id.listview);
        lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).findViewById(R.id.button).performClick();
        idle(300);
    }

    // ---------------------------------------------------------------- G1-G3

    @Test
    public void publishWithCoverGoesLive() throws Exception {
        // Confirming an empty form must only show the title toast, without going live.
        LivePublishActivity pub = publishForm();
        pub.findViewById(R.id.withDrawConfirmButton).performClick();
        assertEquals("请输入直播标题", ShadowToast.getTextOfLatestToast());

        // G2: a gallery picture, cropped and uploaded
        pub.findViewById(R.id.imageview_live_cover).performClick();
        Activity cover = runUntil(LiveCoverActivity.class, 5000);
        cover.findViewById(R.id.btn_menu).performClick();
        idle(500);
        // This dialog button starts the picture pick, whose result is delivered by hand below.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_recode).performClick();
        // A real 800×800 PNG in the cache directory gives the cropper a readable file behind the
        // returned Uri.
        File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the intent the cover screen started for a result, with RESULT_OK and the file's
        // Uri as the picked image.
        shadowOf(cover).receiveResult(shadowOf(cover).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(pic)));
        Activity crop = runUntil(NewCropActivity.class, 5000);
        idle(500);
        // The action bar's right button confirms the crop and sets the result that returnResult
        // passes back.
        crop.findViewById(R.id.ab_standard_rightlay).performClick();
        returnResult(cover, crop);
        // The path "c.jpg" from this upload reply is what later shows up as live_cover in the
        // room-id request.
        server.answerBody("api/live/publish/services/uploadFile",
                "{\"status\":\"success\",\"data\":{\"path_new\":\"http://img/c.jpg\",\"path\":\"c.jpg\"}}");
        cover.findViewById(R.id.btn_ok).performClick();
        // The cover screen finishes once the upload is answered, and only then does its result go
        // back to the form.
        until(cover::isFinishing);
        returnResult(pub, cover);

        fillForm(pub);
        // G3: no WeChat or QQ on the phone, so the share goes to Weibo
        assertEquals(R.id.rb_weibo, ((android.widget.RadioGroup) pub.findViewById(R.id.rg)).getCheckedRadioButtonId());
        goLive(pub, "8801");
        // The first room-id request carries the form fields as key:"value" pairs, each checked
        // below.
        String sent = server.getRequests("api/live/get/roomid").get(0).body;
        for (String part : new String[]{"o_title:\"Fractions\"", "topic_grade:\"g7\"", "topic_subject:\"s2\"",
                "waiting_duration:\"5\"", "live_length:\"60\"", "price_online:\"9\"", "live_cover:\"c.jpg\""}) {
            assertTrue(sent, sent.contains(part));
        }
        // 8801 comes from goLive's room-id reply, and the in-live flag is set once the room is
        // entered.
        assertEquals(8801, CurLiveInfo.getRoomNum());
        assertTrue(CurLiveInfo.isInLive());
    }

    @Test
    public void preBroadcastAlreadyOpenOnThePcStaysOut() throws Exception {
        // is_exception "1" with status "1" points at room 8803 for the pre-broadcast case.
        server.answer("api/live/haslive", "LiveOnlineVO",
                "{\"is_exception\":\"1\",\"status\":\"1\",\"room_id\":\"8803\",\"o_title\":\"Preview\"}");
        // While the PC check answers "2" the form shows the toast and stays put; after it changes
        // to "1" the same tap enters room 8803.
        server.answer("api/live/client/have/live/inpc", "String", "\"2\"");
        LivePublishActivity pub = publishForm();
        pub.findViewById(R.id.withDrawConfirmButton).performClick();
        waitFor("api/live/client/have/live/inpc");
        idle(300);
        assertEquals("您已经在电脑端开启了此直播", ShadowToast.getTextOfLatestToast());
        assertFalse(top() instanceof LiveActivity);

        server.answer("api/live/client/have/live/inpc", "String", "\"1\"");
        // Lets time pass between the two taps on the confirm button.
        idle(600);
        pub.findViewById(R.id.withDrawConfirmButton).performClick();
        runUntil(LiveActivity.class, 5000);
        // No room-id reply is registered in this test, so 8803 can only come from the haslive
        // reply.
        assertEquals(8803, CurLiveInfo.getRoomNum());
    }

    // ---------------------------------------------------------------- G4, G5, G14

    @Test
    public void roomStartsBroadcasting() throws Exception {
        server.answer("api/live/get/share/infos", "LiveShareVO", "{\"title\":\"Fractions\",\"linkUrl\":\"http://x/l\"}");
        LiveActivity live = room();
        // The room creation request names the room from goLive and the signed-in user.
        String created = server.getRequests("api/live/commit/live").get(0).body;
        assertTrue(created, created.contains("room_id:\"8801\"") && created.contains("user_id:\"1001\""));
        // The push request asks for mode "1", and the heartbeat keeps naming room 8801.
        assertTrue(waitFor("api/live/commit/live/pushurl").body.contains("push_flow_mode:\"1\""));
        assertTrue(waitFor("api/live/heartbeat").body.contains("room_id:\"8801\""));
        String screen = textsOf(live.getWindow().getDecorView()).toString();
        assertTrue(screen, screen.contains("距开始讲课时间还剩") && screen.contains("系统消息："));

        // G5: beauty off, back camera, its flash on
        live.findViewById(R.id.btn_expland).performClick();
        idle(600);
        Dialog pop = ShadowDialog.getLatestDialog();
        // Each of the three toggles is tapped once, which flips its label, as the two assertions
        // below check.
        for (int id : new int[]{R.id.imageview_beauty, R.id.imageview_switch_cam, R.id.imageview_flash}) {
            pop.findViewById(id).performClick();
            idle(600);
        }
        assertEquals("开启美颜", ((TextView) pop.findViewById(R.id.imageview_beauty)).getText().toString());
        assertEquals("关闭闪光灯", ((TextView) pop.findViewById(R.id.imageview_flash)).getText().toString());

        // G14: the room's share info opens the share board
        live.findViewById(R.id.btn_share).performClick();
        // The share info is requested with type "101" before the board dialog is opened.
        assertTrue(waitFor("api/live/get/share/infos").body.contains("type:\"101\""));
        until(() -> texts(ShadowDialog.getLatestDialog()).contains("新浪微博"));
    }

    @Test
    public void roomCreationRefusedIsRetriedThenReported() throws Exception {
        // Every room creation gets error 10002, so the retries and the final error dialog both
        // show.
        server.fail("api/live/commit/live", 10002, "busy");
        LivePublishActivity pub = publishForm();
        fillForm(pub);
        goLive(pub, "8801");
        // Four requests in all, the first one and three retries, before the error dialog comes up.
        until(() -> server.getRequests("api/live/commit/live").size() == 4);
        idle(500);
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("创建直播间出错，请重新创建!"));
        // With no room created, the push request is never sent.
        assertTrue(server.getRequests("api/live/commit/live/pushurl").isEmpty());
    }

    // ---------------------------------------------------------------- G10

    @Test
    public void chatMessageAndBarrageShow() throws Exception {
        server.answer("api/live/user/virtual/account", "TeacherProfileVOList", MEMBERS);
        server.answer("api/user/live/details", "TeacherProfileVO", "{\"nickname\":\"Li\",\"user_id\":\"2002\"}");
        LiveActivity live = room();
        // the host has no chat button: the host writes through a member's card (@TA)
        assertEquals(View.GONE, live.findViewById(R.id.btn_chat).getVisibility());
        // The follow button is hidden for the host as well.
        assertEquals(View.GONE, live.findViewById(R.id.button_follow).getVisibility());
        Dialog input = atTa(live);
        EditText field = (EditText) input.findViewById(R.id.et_sendmessage);
        // @TA fills the input with "@", the member's nickname and a space, and the typed text is
        // appended after it.
        assertEquals("@Li ", field.getText().toString());
        field.append("hello class");
        input.findViewById(R.id.btn_send).performClick();
        // the list flushes on a 500 ms timer of wall-clock time
        until(() -> textsOf(live.findViewById(R.id.im_msg_listview)).contains("Wang：@Li hello class"));

        // The return value is ignored: input and field from the first call stay in use, which
        // holds only if the same dialog object opens again.
        atTa(live);
        // With the barrage switch on, the message shows in barrage_view and also reaches the
        // message list.
        input.findViewById(R.id.danmuSwitch).performClick();
        field.append("look here");
        input.findViewById(R.id.btn_send).performClick();
        idle(300);
        assertTrue(textsOf(live.findViewById(R.id.barrage_view)).toString().contains("look here"));
        until(() -> textsOf(live.findViewById(R.id.im_msg_listview)).contains("Wang：@Li look here"));
    }

    /** The first member's card, then its @TA: the input dialog that opens. */
    private Dialog atTa(LiveActivity live) throws Exception {
        // getChildAt(0) is the first laid-out row, so the member list must already show at least
        // one member.
        AdapterView<?> members = (AdapterView<?>) live.findViewById(R.id.listview_numbers);
        members.performItemClick(members.getChildAt(0), 0, 0);
        idle(500);
        // tab3 on the member card is the @TA action that opens the input dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tab3).performClick();
        idle(600);
        return ShadowDialog.getLatestDialog();
    }

    // ---------------------------------------------------------------- what members send (IM)

    /** A custom IM element: {"userAction": cmd, "actionParam": param}. */
    private static TIMCustomElem custom(int cmd, String param) {
        // Builds {"userAction":cmd,"actionParam":"param"}; param goes in as is, so it must not
        // contain a quote or a backslash.
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(("{\"userAction\":" + cmd + ",\"actionParam\":\"" + param + "\"}").getBytes());
        return elem;
    }

    /** Member 2002 (Li) enters the room, as the member's app announces it. */
    private void memberEnters() throws Exception {
        // once the room is entered (the host's quiz check is its sign): its listener is on and
        // its own fetch of the members, which replaces the real ones, is done
        waitFor("api/live/question/timeremaining");
        idle(300);
        // Command 1 sent to group 8801 from 2002 is the member's entry; the gift and video tests
        // need it first.
        TIMManager.getInstance().receiveGroupMessage("8801", "2002", "Li", "", custom(1, ""));
        idle(300);
    }

    @Test
    public void memberChatLineShows() throws Exception {
        LiveActivity live = room();
        // A plain text element to the group shows in the list as nickname, a full-width colon,
        // then the text.
        TIMTextElem text = new TIMTextElem();
        text.setText("hi teacher");
        TIMManager.getInstance().receiveGroupMessage("8801", "2002", "Li", "", text);
        until(() -> textsOf(live.findViewById(R.id.im_msg_listview)).contains("Li：hi teacher"));
    }

    @Test
    public void memberGiftShows() throws Exception {
        // the gifts come with the start answer, which has no areas
        startInfo = START_INFO.replace("\"list_present\":[]", "\"list_present\":[{\"p_id\":\"7\",\"p_name\":\"Rose\","
                + "\"learn_beans\":\"10\",\"type\":\"1\",\"avatar_min\":\"" + server.getBaseUrl() + "rose.png\"}]");
        // The start answer has to contain "list_present":[] exactly, or the replace does nothing
        // and gift 7 is never defined.
        LiveActivity live = room();
        memberEnters();
        // Command 4101 carries gift id "7", which matches p_id in the start answer above.
        TIMManager.getInstance().receiveGroupMessage("8801", "2002", "Li", "", custom(4101, "7"));
        until(() -> texts(live).contains("送了一个Rose"));
    }

    @Test
    public void memberRequestToGoOnVideoIsAccepted() throws Exception {
        room();
        memberEnters();
        // Command 2049 arrives as a private message, not a group message, and raises the invite
        // dialog.
        TIMManager.getInstance().receiveC2CMessage("2002", "Li", "", custom(2049, ""));
        until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.invite_agree) != null);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals("Li", ((TextView) ask.findViewById(R.id.tv_name)).getText().toString());
        // Agreeing sends 2051 back to 2002 and dismisses the dialog, which the next lines check.
        ask.findViewById(R.id.invite_agree).performClick();
        List<TIMMessage> sent = TIMManager.getInstance().getSentC2CMessages();
        TIMMessage answer = sent.get(sent.size() - 1);
        assertEquals("2002", answer.getConversation().getPeer());
        assertTrue(new String(((TIMCustomElem) answer.getElement(0)).getData(), "UTF-8").contains("\"userAction\":2051"));
        assertFalse(ask.isShowing());
    }

    // ---------------------------------------------------------------- G11, G12

    @Test
    public void memberCardActionsSendTheirCommands() throws Exception {
        server.answer("api/live/user/virtual/account", "TeacherProfileVOList", MEMBERS);
        // is_follow and role in this reply decide how the card starts, and the follow tap sends
        // status "00".
        server.answer("api/user/live/details", "TeacherProfileVO",
                "{\"nickname\":\"Li\",\"user_id\":\"2002\",\"is_follow\":\"1\",\"role\":\"1\"}");
        LiveActivity live = room();
        AdapterView<?> members = (AdapterView<?>) live.findViewById(R.id.listview_numbers);
        members.performItemClick(members.getChildAt(0), 0, 0);
        waitFor("api/user/live/details");
        idle(500);
        Dialog card = ShadowDialog.getLatestDialog();
        card.findViewById(R.id.bt_follow).performClick();
        assertTrue(waitFor("api/user/followTeacher").body.contains("userId:\"2002\",createUserId:\"1001\",status:\"00\""));
        idle(300);
        assertEquals("已关注", ((TextView) card.findViewById(R.id.bt_follow)).getText().toString());

        // The card's manage button has no id, so it is found by its text.
        click(card, "管理");
        idle(500);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_manage).performClick();
        assertTrue(waitFor("api/live/set/student/manager").body.contains("2002"));
        // Tapping the row again is needed before the card can be used for the next action.
        members.performItemClick(members.getChildAt(0), 0, 0);
        idle(500);
        click(card, "管理");
        idle(500);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_silence).performClick();
        // The silence request carries the room number 8801.
        assertTrue(waitFor("api/live/set/student/silence").body.contains("8801"));

        // G12: a private message from the card, then the room's message list
        members.performItemClick(members.getChildAt(0), 0, 0);
        idle(500);
        // tab1 opens the private chat; the sent text has to land as the last message of
        // conversation 2002.
        card.findViewById(R.id.tab1).performClick();
        idle(500);
        Dialog chat = ShadowDialog.getLatestDialog();
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("see you");
        chat.findViewById(R.id.btn_send).performClick();
        idle(500);
        assertEquals("see you", ((TextMessageBody) EMChatManager.getInstance().getConversation("2002").getLastMessage().getBody()).getMessage());
        assertTrue(texts(chat).contains("see you"));
        // The room's message list must also show the same private line.
        live.findViewById(R.id.btn_message).performClick();
        idle(500);
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("see you"));
    }

    // ---------------------------------------------------------------- G8

    @Test
    public void classTestPublishesAndShowsResults() throws Exception {
        // The question id "q9" from this reply is what the results query asks for later.
        server.answer("api/live/save/question", "String", "\"q9\"");
        // Two result groups; A's list holds one member, so its row reads "1人", while B has no
        // list.
        server.answer("api/live/save/quertQuestion", "LiveQuestionResponseVo",
                "[{\"selected_value\":\"A\",\"list\":[{\"nickname\":\"Li\"}]},{\"selected_value\":\"B\"}]");
        LiveActivity live = room();
        live.findViewById(R.id.btn_teachingtest_host).performClick();
        idle(600);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_send).performClick();
        String question = waitFor("api/live/save/question").body;
        // These defaults come from the class-test dialog with nothing changed: time 30,
        // selected_topic 2, question_type 0.
        assertTrue(question, question.contains("time:30,selected_topic:2,question_type:0,user_id:\"1001\",o_id:\"8801\""));
        idle(300);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        idle(600);
        // Once the question is published, the same button opens its results instead of the
        // question dialog.
        live.findViewById(R.id.btn_teachingtest_host).performClick();
        assertTrue(waitFor("api/live/save/quertQuestion").body.contains("q_id:\"q9\""));
        idle(500);
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(texts(result).contains("单选题"));
        ExpandableListView groups = (ExpandableListView) result.findViewById(R.id.listview);
        // One group for each entry in the reply, here 2.
        assertEquals(2, groups.getExpandableListAdapter().getGroupCount());
        List<String> first = textsOf(groups.getExpandableListAdapter().getGroupView(0, false, null, groups));
        assertTrue(first.toString(), first.contains("A") && first.contains("1人"));
    }

    // ---------------------------------------------------------------- G6, G7

    @Test
    public void coursewarePagesShow() throws Exception {
        String base = server.getBaseUrl();
        // One courseware, c1, with two pages served by the test server.
        server.answer("api/live/get/courseware/detai/list", "LiveCoursewareVO", "[{\"cw_id\":\"c1\",\"cw_name\":\"Algebra\","
                + "\"list\":[{\"url\":\"" + base + "p1.png\"},{\"url\":\"" + base + "p2.png\"}]}]");
        LiveActivity live = room();
        live.findViewById(R.id.btn_ppt).performClick();
        idle(600);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ppt).performClick();
        Activity select = runUntil(SelectPPTActivity.class, 5000);
        waitFor("api/live/get/courseware/detai/list");
        idle(500);
        ((ListView) select.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        // Picking the item saves ppt_ids "c1"; this is the first pptAndPicture request.
        assertTrue(waitFor("api/live/save/pptAndPicture").body.contains("ppt_ids:\"c1\""));
        returnResult(live, select);
        waitFor("p1.png");
        // Returning to the room loads page 1 and saves again (request 2) with ppt_index 0.
        until(() -> server.getRequests("api/live/save/pptAndPicture").size() == 2);
        String shown = waitFor("api/live/save/pptAndPicture").body;
        assertTrue(shown, shown.contains("o_id:\"8801\"") && shown.contains("ppt_index:0"));
        idle(600);
        live.findViewById(R.id.btn_next).performClick();
        waitFor("p2.png");
        // The next button loads p2 and sends request 3 with ppt_index 1.
        until(() -> server.getRequests("api/live/save/pptAndPicture").size() == 3);
        assertTrue(waitFor("api/live/save/pptAndPicture").body.contains("ppt_index:1"));
    }

    @Test
    public void whiteboardStrokeGoesOverTheSocket() throws Exception {
        WhiteboardServer board = new WhiteboardServer().begin();
        // The room reads the whiteboard address from this system property.
        System.setProperty("bu54.whiteboard", board.getUrl());
        try {
            LiveActivity live = room();
            live.findViewById(R.id.btn_ppt).performClick();
            idle(600);
            Dialog menu = ShadowDialog.getLatestDialog();
            View white = menu.findViewById(R.id.tv_white);
            (white.getVisibility() == View.VISIBLE ? white : menu.findViewById(R.id.tv_to_white)).performClick();
            // The canvas size has to be sent before any stroke.
            until(() -> board.getMessages().toString().contains("\"ckey\":\"canvassize\""));
            idle(600);
            live.findViewById(R.id.btn_edit1).performClick();
            View pad = live.findViewById(R.id.live_webview);
            // All four events share one down time and event time, t.
            long t = SystemClock.uptimeMillis();
            int[][] stroke = {{MotionEvent.ACTION_DOWN, 10, 10}, {MotionEvent.ACTION_MOVE, 30, 20},
                    {MotionEvent.ACTION_MOVE, 60, 40}, {MotionEvent.ACTION_UP, 60, 40}};
            for (int[] e : stroke) {
                pad.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], e[1], e[2], 0));
            }
            until(() -> board.getMessages().toString().contains("\"ckey\":\"pencil\""));
            String pencil = board.getMessages().toString();
            // DOWN(10,10) becomes x and y, and the two MOVEs become points; the UP at (60,40) adds
            // no point.
            assertTrue(pencil, pencil.contains("\"groupId\":\"8801\"") && pencil.contains("\"x\":10,\"y\":10,\"points\":[[30,20],[60,40]]"));
        } finally {
            // Cleared and stopped in finally, so a failing test does not leave later tests pointed
            // at this socket.
            System.clearProperty("bu54.whiteboard");
            board.stop();
        }
    }

    // ---------------------------------------------------------------- G9, U1, U2

    @Test
    public void musicSearchedDownloadedAndPlayed() throws Exception {
        // One song with hash h1; its hash lookup returns a URL on the test server, which serves
        // the bytes below.
        server.answer("api/user/baidu/music", "MusicResponse",
                "{\"data\":[{\"filename\":\"Moon River\",\"singername\":\"A\",\"hash\":\"h1\",\"duration\":120}]}");
        server.answer("api/user/baidu/music/hash", "MusicPlayInfo", "{\"url\":\"" + server.getBaseUrl() + "songs/moon.mp3\"}");
        server.answerBody("songs/moon.mp3", "ID3-some-music-bytes");
        // The download is expected at bu54/music/moon.mp3 under external storage.
        File song = new File(Environment.getExternalStorageDirectory(), "bu54/music/moon.mp3");
        // Registers a 120000 ms length with no preparation delay for that path, so the shadowed
        // MediaPlayer can prepare the downloaded file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(120000, 0));
        LiveActivity live = room();
        live.findViewById(R.id.btn_expland).performClick();
        idle(600);
        ShadowDialog.getLatestDialog().findViewById(R.id.textview_music_open).performClick();
        Activity music = runUntil(MusicActivity.class, 5000);
        idle(500);
        // U2: search, download, pick
        music.findViewById(R.id.textview_search_music).performClick();
        Activity search = runUntil(MusicSearchActivity.class, 5000);
        ((EditText) search.findViewById(R.id.edittext)).setText("moon");
        // Typing alone sends the search with params "moon"; no search button is tapped.
        assertTrue(waitFor("api/user/baidu/music").body.contains("params:\"moon\""));
        idle(500);
        // The first tap downloads the song; the second tap below, once the file exists, plays it.
        tapSong(search);
        assertTrue(waitFor("api/user/baidu/music/hash").body.contains("h1"));
        until(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(song.isFile());
        tapSong(search);
        assertTrue(MusicUtils.isPlaying());
        // Results go back one level at a time, search to music to room, until the room is on top
        // again.
        returnResult(music, search);
        returnResult(live, music);
        assertTrue(top() instanceof LiveActivity);

        // U1: the downloaded song is listed and picked again
        MusicUtils.stop();
        // After stop, the list is rebuilt from the downloaded file alone.
        live.findViewById(R.id.btn_expland).performClick();
        idle(600);
        ShadowDialog.getLatestDialog().findViewById(R.id.textview_music_open).performClick();
        music = runUntil(MusicActivity.class, 5000);
        idle(500);
        assertTrue(textsOf(((ListView) music.findViewById(R.id.listview)).getAdapter().getView(0, null, null)).contains("Moon River"));
        // Picking a downloaded song plays it and finishes the music screen.
        tapSong(music);
        assertTrue(MusicUtils.isPlaying());
        assertTrue(music.isFinishing());
        MusicUtils.pause();
        assertFalse(MusicUtils.isPlaying());
        MusicUtils.resume();
        assertTrue(MusicUtils.isPlaying());
        MusicUtils.stop();
    }

    // ---------------------------------------------------------------- G15, G16

    @Test
    public void endingShowsTheSummary() throws Exception {
        // a live that starts at once, so its replay can be offered for sale at the end
        options = OPTIONS.replace("\"levelId\":\"5\"", "\"levelId\":\"0\"");
        // person_num 12 and amount 27 show in the summary; price_record 5 goes into the replay
        // offer text.
        server.answer("api/live/end", "LiveEndResponseVO", "{\"person_num\":\"12\",\"amount\":\"27\",\"add_follower\":\"3\","
                + "\"save_time\":\"0\",\"price_record\":\"5\",\"room_id\":\"8801\"}");
        LiveActivity live = room();
        live.findViewById(R.id.btn_back).performClick();
        idle(600);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(texts(ask).contains("确定结束直播？"));
        // The confirm button is found by the app's own "sure" string.
        click(ask, live.getString(R.string.sure));
        assertTrue(waitFor("api/live/end").body.contains("room_id:\"8801\""));
        idle(1000);
        Dialog summary = ShadowDialog.getLatestDialog();
        List<String> shown = texts(summary);
        assertTrue(shown.toString(), shown.contains("12") && shown.contains("27") && shown.contains("是否愿意以5元接受别人观看录播"));
        // The summary's back button sends is_sells "0", finishes the room and clears the in-live
        // flag.
        summary.findViewById(R.id.btn_back_live_end).performClick();
        assertTrue(waitFor("api/live/update/sells/status").body.contains("is_sells:\"0\""));
        assertTrue(live.isFinishing());
        assertFalse(CurLiveInfo.isInLive());
    }

    @Test
    public void unfinishedLiveIsRejoined() throws Exception {
        // is_exception "0" here brings up the unfinished-live dialog instead of the publish form.
        server.answer("api/live/haslive", "LiveOnlineVO", "{\"is_exception\":\"0\"}");
        // The rejoin takes room 8801 from this reply, so the heartbeat names it even though no
        // room is created.
        server.answer("api/live/exception", "LiveOnlineVO", "{\"room_id\":\"8801\",\"o_title\":\"Fractions\",\"waiting_duration\":\"5\"}");
        Activity main = mainLoggedIn();
        main.findViewById(R.id.iv_home).performClick();
        waitFor("api/live/haslive");
        until(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog()).contains("您有一堂直播课还没有结束，请直接进入直播室"));
        Dialog d = ShadowDialog.getLatestDialog();
        click(d, main.getString(R.string.sure));
        assertTrue(waitFor("api/live/exception").body.contains("user_id:\"1001\""));
        runUntil(LiveActivity.class, 5000);
        assertTrue(CurLiveInfo.isReJoin());
        assertTrue(waitFor("api/live/heartbeat").body.contains("room_id:\"8801\""));
        // A rejoin never sends the room creation request.
        assertTrue(server.getRequests("api/live/commit/live").isEmpty());
    }

    // ---------------------------------------------------------------- G17

    @Test
    public void oldPublishScreenGoesLive() throws Exception {
        server.answer("api/live/commit/live/data", "ComboboxDataVO", OPTIONS);
        mainLoggedIn();
        // The old publish screen is started directly rather than from the centre button.
        Activity old = start(new Intent(RuntimeEnvironment.getApplication(), PublicShareActivity.class));
        waitFor("api/live/commit/live/data");
        idle(500);
        ((EditText) old.findViewById(R.id.et_title)).setText("Fractions");
        ((EditText) old.findViewById(R.id.et_price)).setText("9");
        // Only start time and length are tapped, and no picker is confirmed, yet the body must
        // still carry 5 and 60.
        old.findViewById(R.id.tv_start_time).performClick();
        idle(600);
        old.findViewById(R.id.tv_time).performClick();
        idle(600);
        goLive(old, "8802");
        String sent = server.getRequests("api/live/get/roomid").get(0).body;
        assertTrue(sent, sent.contains("waiting_duration:\"5\"") && sent.contains("live_length:\"60\""));
        // The room number from the room-id reply, 8802, is used to create the room.
        assertTrue(waitFor("api/live/commit/live").body.contains("room_id:\"8802\""));
    }
}

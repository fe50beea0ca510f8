/*
 * Drives the teacher app's chat features under Robolectric: signing in, the Message tab's
 * conversation list with unread badges, sending text and pictures, marking read and deleting,
 * background notifications, pushed dialogs, the message centre, attachment screens, timestamps and
 * voice playback. Before each test, freshChat resets the static chat and push singletons by
 * reflection, because they outlive a test inside the same sandbox. A test either signs in through
 * the screens (loginFromStart) or puts an account straight into the global cache (login) and
 * starts MainActivity itself. Incoming messages take one of two routes: receive goes through the
 * chat manager's receive path and then lets app time pass, while arrive only adds the message to
 * its conversation, before the chat screen opens.
 */
package com.bu54.teacher.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bu54.teacher.AppTestBase;
import com.bu54.teacher.R;
import com.bu54.teacher.activity.IntroductionPagerActivity;
import com.bu54.teacher.activity.LoginActivity;
import com.bu54.teacher.activity.MainActivity;
import com.bu54.teacher.activity.MessageActivity;
import com.bu54.teacher.activity.PictureSelectActivity;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.chat.activity.ChatActivity;
import com.bu54.teacher.chat.activity.ShowBigImage;
import com.bu54.teacher.chat.activity.ShowNormalFileActivity;
import com.bu54.teacher.chat.utils.ChatLoginUtil;
import com.bu54.teacher.chat.utils.VoicePlayClickListener;
import com.bu54.teacher.manager.MessageManager;
import com.bu54.teacher.manager.PushManager;
import com.bu54.teacher.net.vo.TeacherDetail;
import com.bu54.teacher.receiver.DialogPushReceiver;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.RadioButtonWithTitle;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.NormalFileMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ArrayList;
import java.util.Map;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ChatTest extends AppTestBase {

    /** A fresh process: the chat singletons outlive a test in the same sandbox. */
    @Before
    public void freshChat() throws Exception {
        // Resets the static chat login flag; the logout below does the same for the shared chat
        // manager.
        ChatLoginUtil.isLogin = false;
        // After logging out, the manager's private map named store is emptied, dropping every
        // conversation an earlier test left behind.
        EMChatManager.getInstance().logout(null);
        ((Map<?, ?>) field(EMChatManager.class, "store").get(EMChatManager.getInstance())).clear();
        try { // the app of this test may have registered the old instance already
            // Unregisters the receiver held by the old PushManager before that singleton is
            // dropped. IllegalArgumentException means this application never registered it, and
            // NullPointerException means the field is empty.
            app().unregisterReceiver((android.content.BroadcastReceiver) field(PushManager.class, "newMessageReceiver")
                    .get(PushManager.getInstance()));
        } catch (IllegalArgumentException | NullPointerException notHere) {
            // registered with an earlier test's app
        }
        // Nulling the static instance fields drops the managers an earlier test built, and onInit
        // then runs on whatever PushManager getInstance hands back.
        field(PushManager.class, "instance").set(null, null);
        field(MessageManager.class, "instance").set(null, null);
        PushManager.getInstance().onInit(); // as Bu54Application.onCreate does
    }

    /**
     * Looks up a field declared directly on cls, not an inherited one, and makes it accessible.
     * Static fields are then read or set with a null target. A wrong name throws
     * NoSuchFieldException.
     */
    static Field field(Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A logged-in teacher as after login, on a phone with network (its sticky broadcast). */
    static Account login() {
        // Builds the account in memory and caches it, with no sign-in request. User 1001 and chat
        // name t1001 match the signIn answer that loginFromStart serves, so both routes end with
        // the same teacher.
        Account account = new Account();
        account.setUserId(1001);
        account.setToken("tok1001");
        account.setChatUsername("t1001");
        account.setChatPassword("pw1001");
        TeacherDetail detail = new TeacherDetail();
        detail.setNickname("王老师");
        detail.setUserId(1001);
        account.setTeacherDetail(detail);
        GlobalCache.getInstance().setAccount(account);
        // Sticky, so a receiver that registers later still gets this connectivity broadcast when
        // it registers, as on a phone that is already online.
        app().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return account;
    }

    static Intent intent(Class<?> cls) {
        return new Intent(app(), cls);
    }

    /** A text message from a student arriving through the chat service. */
    EMMessage receive(String from, String nick, String text) throws Exception {
        // A receive-type text message; the overload below sets its sender and attributes.
        EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        m.addBody(new TextMessageBody(text));
        return receive(from, nick, m);
    }

    EMMessage receive(String from, String nick, EMMessage m) throws Exception {
        // Sets the sender and the nickname and type attributes, then passes the message through
        // the chat manager's receive path so the app's listeners run. A second of app time
        // follows, so the list, badges and notifications update before the caller checks them.
        m.setFrom(from);
        m.setAttribute("nickname", nick);
        m.setAttribute("type", 0);
        EMChatManager.getInstance().receiveMessage(app(), m);
        idle(1000);
        return m;
    }

    /** From the start, logged out: Mine's login line, the login screen and a made-up account; then the Message tab. */
    Activity loginFromStart() throws Exception {
        // With no cached account, the Mine tab shows its login line.
        GlobalCache.getInstance().setAccount(null);
        field(Util.class, "lastClickTime").setLong(null, 0); // the clock starts again in each test
        server.answer("api/start/info", "AppStartingResponseVO", START_INFO);
        // The sign-in answer carries the same token, ids and chat credentials that login() sets,
        // so assertions about user 1001 hold on either route.
        server.answer("chaifen/ubus/second/services/signIn", "TeacherInfoVO", "{\"token\":\"tok1001\",\"user_id\":\"1001\","
                + "\"chatUsername\":\"t1001\",\"chatPassword\":\"pw1001\",\"teacherDetail\":{\"nickname\":\"王老师\",\"userId\":1001}}");
        launch();
        // Finishing the introduction pager leads to the main screen.
        runUntil(IntroductionPagerActivity.class, 20000).findViewById(R.id.button_finish).performClick();
        Activity main = runUntil(MainActivity.class, 20000);
        main.findViewById(R.id.textview_unlogin).performClick();
        // performClick only asks for the login screen; the idle rounds in runUntil start it.
        Activity login = runUntil(LoginActivity.class, 3000);
        ((EditText) login.findViewById(R.id.edittext_account_name)).setText("13800001001");
        ((EditText) login.findViewById(R.id.edittext_account_password)).setText("abc123");
        idle(600); // a finger is not that quick
        // On a successful sign-in the app goes back to MainActivity, and runUntil waits for it to
        // be on top again.
        login.findViewById(R.id.button_login).performClick();
        runUntil(MainActivity.class, 5000);
        // Selects the Message tab, whose list lv_msg the tests then read.
        main.findViewById(R.id.radiobutton_message).performClick();
        idle(300);
        return main;
    }

    /** A picture on the phone. */
    static File photo(String name) throws Exception {
        // An 80 by 60 PNG in the cache directory. Its byte length is what the big-image check
        // compares later.
        File photo = new File(app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    /** The picture of the open chat's row i, once it is decoded (off the main thread) and opens. */
    View pictureOf(Activity chat, int i) throws Exception {
        // Polls up to 30 times with 200 ms of app time each, six seconds in all. The picture is
        // decoded off the main thread and only gets a click listener once shown, so a row that is
        // not laid out yet (getChildAt returns null) or is still loading is retried.
        ListView messages = (ListView) chat.findViewById(R.id.list);
        for (int t = 0; t < 30; t++) {
            idle(200);
            View row = messages.getChildAt(i);
            if (row != null && row.findViewById(R.id.iv_sendPicture).hasOnClickListeners()) {
                return row.findViewById(R.id.iv_sendPicture);
            }
        }
        throw new AssertionError("no picture shown in row " + i);
    }

    @Test
    public void loginThroughTheLoginScreenSignsIntoChat() throws Exception {
        Activity main = loginFromStart();
        // Connected shows that the chat credentials from the sign-in answer reached the chat
        // login.
        assertTrue(EMChatManager.getInstance().isConnected());
        // the offline messages are asked for once
        assertEquals(1, server.getRequests("ubus/services/msg").size());
        // Passing texts(main) as the message prints what was on screen if the empty-list text is
        // missing.
        assertTrue(texts(main).toString(), texts(main).contains("额，暂时还没有消息哦～"));
    }

    @Test
    public void twoStudentMessagesShowUnreadAndThePictureOpens() throws Exception {
        Activity main = loginFromStart();
        File photo = photo("homework.png");
        String url = Uri.fromFile(photo).toString();
        receive("s2002", "小明", "老师好");
        EMMessage picture = EMMessage.createReceiveMessage(EMMessage.Type.IMAGE);
        ImageMessageBody body = new ImageMessageBody();
        // A file Uri as the remote URL means the picture is already on the phone.
        body.setRemoteUrl(url);
        picture.addBody(body);
        receive("s3003", "小红", picture);

        ListView list = (ListView) main.findViewById(R.id.lv_msg);
        // Two senders give two conversations. s3003, which arrived later, is in row 0 and s2002 in
        // row 1, so the list is newest first.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(textsOf(row(main, 0)).contains("小红"));
        assertTrue(textsOf(row(main, 1)).containsAll(Arrays.asList("小明", "老师好")));
        assertEquals("1", ((TextView) row(main, 0).findViewById(R.id.tv_new_count)).getText().toString());
        assertEquals("1", ((TextView) row(main, 1).findViewById(R.id.tv_new_count)).getText().toString());
        // Runs the list's item listener with row 0's view, as a tap does.
        list.performItemClick(row(main, 0), 0, 0);
        Activity chat = runUntil(ChatActivity.class, 2000);
        pictureOf(chat, 0).performClick();
        Activity big = runUntil(ShowBigImage.class, 2000);
        // Compares the length of the file behind the big-image screen's uri extra with the
        // original, showing that the same picture reached it.
        assertEquals(photo.length(), new File(((Uri) big.getIntent().getParcelableExtra("uri")).getPath()).length());
    }

    /**
     * A quicker route than loginFromStart: the account is set directly and MainActivity is started
     * without the launcher or intro.
     */
    Activity mainOnMessageTab() throws Exception {
        login();
        Activity main = start(intent(MainActivity.class));
        idle(500);
        main.findViewById(R.id.radiobutton_message).performClick();
        idle(300);
        return main;
    }

    /** Row i of the message list as its adapter draws it now. */
    static View row(Activity main, int i) {
        // With a null convertView, getView inflates a new row, so it shows the adapter's data as
        // it is now rather than what was last laid out.
        ListView list = (ListView) main.findViewById(R.id.lv_msg);
        return list.getAdapter().getView(i, null, list);
    }

    static void clickDialogItem(String text) {
        // Works on the most recently shown dialog; assertNotNull fails the test if none was shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        findText(dialog.getWindow().getDecorView(), text).performClick();
    }

    /**
     * Depth-first search for the first TextView whose text equals the given text, visible or not;
     * returns null when there is none.
     */
    public static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void sentMessageShowsInChatAndMessageTab() throws Exception {
        login();
        Activity main = start(intent(MainActivity.class));
        idle(500);
        // chat login on start: the offline messages are asked for once
        assertEquals("\"1001\"", server.getRequests("ubus/services/msg").get(0).body.replaceAll(".*data:", "").replace("}", ""));
        Activity chat = start(intent(ChatActivity.class).putExtra("userId", "s2002").putExtra("nick_name", "小明"));
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("明天上课");
        // Opening the emoticon panel and picking its first face appends that face's code, which
        // gives the [):] at the end of the text checked below.
        chat.findViewById(R.id.iv_emoticons_normal).performClick();
        idle(300);
        GridView faces = (GridView) chat.findViewById(R.id.gridview);
        faces.performItemClick(null, 0, 0);
        chat.findViewById(R.id.btn_send).performClick();
        idle(300);
        assertEquals("明天上课[):]", ((TextMessageBody) EMChatManager.getInstance().getConversation("s2002").getLastMessage().getBody()).getMessage());
        assertTrue(texts(chat).toString(), texts(chat).contains("小明"));
        // SUCCESS shows the send finished within the 300 ms idle.
        assertEquals(EMMessage.Status.SUCCESS, EMChatManager.getInstance().getConversation("s2002").getLastMessage().status);
        // The chat is closed and the tab selected again before the conversation list is read.
        chat.finish();
        idle(300);
        main.findViewById(R.id.radiobutton_message).performClick();
        idle(300);
        assertTrue(texts(main).toString(), texts(main).contains("小明"));
        assertEquals("明天上课[):]", ((TextView) row(main, 0).findViewById(R.id.textview_subject_desc)).getText().toString());
        ListView list = (ListView) main.findViewById(R.id.lv_msg);
        list.performItemClick(row(main, 0), 0, 0);
        idle(300);
        // The tap opens the chat for the same student, carried in the userId extra.
        assertEquals("s2002", top().getIntent().getStringExtra("userId"));
    }

    @Test
    public void pictureControlSendsAPickedPictureAndShowsIt() throws Exception {
        login();
        start(intent(MainActivity.class));
        idle(300);
        Activity chat = start(intent(ChatActivity.class).putExtra("userId", "s2002").putExtra("nick_name", "小明"));
        chat.findViewById(R.id.btn_picture).performClick();
        Activity picker = runUntil(PictureSelectActivity.class, 2000);
        File photo = photo("board.png");
        // a picked picture comes back as its file Uri
        shadowOf(chat).receiveResult(picker.getIntent(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Waits until the sent picture is shown and clickable in row 0.
        pictureOf(chat, 0);
        EMMessage sent = EMChatManager.getInstance().getConversation("s2002").getLastMessage();
        // The sent message keeps the picked file's path as its local URL.
        assertEquals(photo.getPath(), ((ImageMessageBody) sent.getBody()).getLocalUrl());
        assertEquals(EMMessage.Status.SUCCESS, sent.status);
    }

    @Test
    public void markReadThenDeleteConversation() throws Exception {
        Activity main = mainOnMessageTab();
        receive("s3003", "小红", "老师好");
        RadioButtonWithTitle tab = (RadioButtonWithTitle) main.findViewById(R.id.radiobutton_message);
        // One received message sets both the tab's remind dot and a count of 1 on the row.
        assertEquals(View.VISIBLE, tab.getRemindVisibility());
        TextView badge = (TextView) row(main, 0).findViewById(R.id.tv_new_count);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        ListView list = (ListView) main.findViewById(R.id.lv_msg);
        // Calls the long-click listener directly; it shows the options dialog that clickDialogItem
        // reads.
        list.getOnItemLongClickListener().onItemLongClick(list, row(main, 0), 0, 0);
        // After the mark-read option, the badge is INVISIBLE rather than GONE and the
        // conversation's unread count is 0.
        clickDialogItem("标为已读");
        idle(200);
        assertEquals(View.INVISIBLE, ((TextView) row(main, 0).findViewById(R.id.tv_new_count)).getVisibility());
        assertEquals(0, EMChatManager.getInstance().getConversation("s3003").getUnreadMsgCount());

        list.getOnItemLongClickListener().onItemLongClick(list, row(main, 0), 0, 0);
        // After the delete option, the conversation is gone, the list shows its empty text and the
        // tab's remind dot is hidden.
        clickDialogItem("删除");
        idle(200);
        assertFalse(EMChatManager.getInstance().getAllConversations().containsKey("s3003"));
        assertTrue(texts(main).toString(), texts(main).contains("额，暂时还没有消息哦～"));
        assertEquals(View.INVISIBLE, tab.getRemindVisibility());
    }

    @Test
    public void newMessageInBackgroundNotifiesAndOpensChat() throws Exception {
        login();
        start(intent(MainActivity.class));
        idle(500);
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app().getPackageName(), 1, new String[0]);
        // The app's only process is reported as cached, so the app is in the background when the
        // message arrives and exactly one notification is expected.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Collections.singletonList(process));

        receive("s4004", "小刚", "作业做完了");
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        assertEquals(1, all.size());
        // getSavedIntent unwraps the notification's PendingIntent, and starting that intent does
        // what the tap would.
        Intent open = shadowOf(all.get(0).contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        Activity chat = start(open);
        idle(300);
        assertTrue(texts(chat).toString(), texts(chat).containsAll(Arrays.asList("小刚", "作业做完了")));
    }

    @Test
    public void pushedDialogBroadcastShowsPrompt() throws Exception {
        login();
        Activity main = start(intent(MainActivity.class));
        idle(500);
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app(), MainActivity.class);
        // The task list reports MainActivity on top, as a phone does while the app is in front.
        shadowOf(am).setTasks(Collections.singletonList(task));
        main.sendBroadcast(new Intent(DialogPushReceiver.ACTION_DIALOG).putExtra("content", "明天有公开课"));
        idle(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(findText(dialog.getWindow().getDecorView(), "明天有公开课"));
        // missed orders: the prompt tells the hour and minutes of now
        SimpleDateFormat time = new SimpleDateFormat("M月d日HH:mm");
        // The time is read both before and after the broadcast, so the check still passes if the
        // minute changes in between.
        String before = time.format(new Date());
        main.sendBroadcast(new Intent(DialogPushReceiver.ACTION_DIALOG).putExtra("num", 3));
        idle(200);
        String shown = textsOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("您在" + before) || shown.contains("您在" + time.format(new Date())));
    }

    @Test
    public void messageCentreOpensFromMainAndMine() throws Exception {
        login();
        Activity main = start(intent(MainActivity.class));
        idle(500);
        // The main screen's remind button is one way into the message centre; iv_msg below is the
        // other.
        main.findViewById(R.id.button_message_remind).performClick();
        idle(300);
        assertTrue(top() instanceof MessageActivity);
        top().finish();
        idle(300);
        main.findViewById(R.id.iv_msg).performClick();
        idle(300);
        Activity centre = top();
        assertTrue(centre instanceof MessageActivity);
        assertTrue(texts(centre).toString(), texts(centre).contains("额，暂时还没有消息哦～"));
        centre.findViewById(R.id.button_back).performClick();
        // Back only calls finish, so isFinishing is already true without any idle.
        assertTrue(centre.isFinishing());
    }

    /** Row i of the open chat as its adapter draws it now. */
    static View chatRow(Activity chat, int i) {
        ListView list = (ListView) chat.findViewById(R.id.list);
        return list.getAdapter().getView(i, null, list);
    }

    void arrive(String from, EMMessage m) throws Exception {
        // Adds the message straight to its conversation, skipping the receive path: no listener,
        // notification or idle runs. This is for messages that must be in place before the chat
        // screen opens.
        m.setFrom(from);
        m.setAttribute("nickname", "小明");
        EMChatManager.getInstance().getConversation(from).addMessage(m);
    }

    @Test
    public void attachmentsOpenTheirScreens() throws Exception {
        login();
        start(intent(MainActivity.class));
        idle(300);
        EMMessage place = EMMessage.createReceiveMessage(EMMessage.Type.LOCATION);
        place.addBody(new LocationMessageBody("海淀区中关村大街1号", 39.98, 116.31));
        arrive("s5005", place);
        EMMessage file = EMMessage.createReceiveMessage(EMMessage.Type.FILE);
        NormalFileMessageBody body = new NormalFileMessageBody(new File(app().getFilesDir(), "chat/file/plan.pdf"));
        // Pointing the remote URL at the server started for the test puts the download in its
        // request log, which is counted below.
        body.setRemoteUrl(server.getBaseUrl() + "files/plan.pdf");
        file.addBody(body);
        arrive("s5005", file);
        Activity chat = start(intent(ChatActivity.class).putExtra("userId", "s5005"));
        idle(300);

        // The location row's content opens the map screen with the address text.
        chatRow(chat, 0).findViewById(R.id.tv_chatcontent).performClick();
        Activity map = runUntil(com.bu54.teacher.chat.activity.BaiduMapActivity.class, 2000);
        assertTrue(texts(map).toString(), texts(map).containsAll(Arrays.asList("位置信息", "海淀区中关村大街1号")));
        map.finish();

        View fileRow = chatRow(chat, 1);
        // Before any download, the file row shows its not-downloaded label.
        assertEquals("未下载", ((TextView) fileRow.findViewById(R.id.tv_file_state)).getText().toString());
        fileRow.findViewById(R.id.ll_file_container).performClick();
        final Activity fetch = runUntil(ShowNormalFileActivity.class, 2000);
        // Up to 50 rounds of 100 ms, because the download screen finishes itself once the file is
        // saved.
        for (int i = 0; i < 50 && !fetch.isFinishing(); i++) {
            idle(100);
        }
        assertTrue(fetch.isFinishing());
        assertEquals(1, server.getRequests("files/plan.pdf").size());
        assertTrue(new File(app().getFilesDir(), "chat/file/plan.pdf").exists());
        // chatRow draws the row again, so the state label shows the download.
        assertEquals("已下载", ((TextView) chatRow(chat, 1).findViewById(R.id.tv_file_state)).getText().toString());
    }

    @Test
    public void timeShowsOnlyAfterAFiveMinuteGap() throws Exception {
        login();
        start(intent(MainActivity.class));
        idle(300);
        // An hour back keeps all three times in the past. Row 1 comes 5000 ms after row 0, under
        // the five minutes (300000 ms), so it hides its time. Row 2 comes 360000 − 5000 = 355000
        // ms after row 1, over five minutes, so it shows one.
        long t = System.currentTimeMillis() - 3600000L;
        String[] texts = {"老师好", "在吗", "明天上课吗"};
        long[] times = {t, t + 5000, t + 6 * 60000}; // five seconds, then six minutes later
        for (int i = 0; i < texts.length; i++) {
            EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
            m.addBody(new TextMessageBody(texts[i]));
            m.setAttribute("type", 0);
            m.setMsgTime(times[i]);
            arrive("s7007", m);
        }
        Activity chat = start(intent(ChatActivity.class).putExtra("userId", "s7007"));
        idle(300);
        assertEquals(View.VISIBLE, chatRow(chat, 0).findViewById(R.id.tv_timestamp).getVisibility());
        assertEquals(View.GONE, chatRow(chat, 1).findViewById(R.id.tv_timestamp).getVisibility());
        assertEquals(View.VISIBLE, chatRow(chat, 2).findViewById(R.id.tv_timestamp).getVisibility());
    }

    @Test
    public void voiceMessagePlaysAndStops() throws Exception {
        login();
        start(intent(MainActivity.class));
        idle(300);
        File clip = new File(app().getFilesDir(), "clip.amr");
        new FileOutputStream(clip).close();
        // Registers the empty clip as 3000 ms of media so ShadowMediaPlayer can prepare and play
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        EMMessage voice = EMMessage.createReceiveMessage(EMMessage.Type.VOICE);
        voice.addBody(new VoiceMessageBody(clip, 3));
        arrive("s6006", voice);
        Activity chat = start(intent(ChatActivity.class).putExtra("userId", "s6006"));
        idle(300);
        // The first tap starts playback and records the message id in a static.
        chatRow(chat, 0).findViewById(R.id.iv_voice).performClick();
        assertTrue(VoicePlayClickListener.isPlaying);
        assertEquals(voice.getMsgId(), ChatActivity.playMsgId);
        // A second tap on a freshly drawn row stops playback, so the play state lives in the
        // statics, not in the row view.
        chatRow(chat, 0).findViewById(R.id.iv_voice).performClick();
        assertFalse(VoicePlayClickListener.isPlaying);
        assertNull(ChatActivity.playMsgId);
    }
}

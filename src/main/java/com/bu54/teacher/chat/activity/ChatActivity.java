/*
 * onCreate wires the input bar and a one-page emoji grid, then reads the chat partner from the
 * intent and finishes at once if the id is empty. It then calls setUpConversation, which loads the
 * MessageManager conversation, refines name, avatar, gender and role from the partner's newest
 * message, and attaches a MessageAdapter. Typed text and picked pictures both go through send,
 * which tags the message with the consult askId when there is one, hands it to the conversation
 * and refreshes the list. A priority receiver takes the SDK's new-message broadcast for this
 * partner while the screen is in front. onDestroy unregisters that receiver, deletes a
 * conversation left empty and updates the unread total. Two static helpers show dialogs about
 * incoming messages on any BaseActivity.
 */
package com.bu54.teacher.chat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.activity.PictureSelectActivity;
import com.bu54.teacher.adapter.ExpressionAdapter;
import com.bu54.teacher.adapter.ExpressionPagerAdapter;
import com.bu54.teacher.adapter.MessageAdapter;
import com.bu54.teacher.chat.model.Bu54Conversation;
import com.bu54.teacher.chat.model.Bu54Message;
import com.bu54.teacher.chat.model.ImageMessage;
import com.bu54.teacher.chat.model.TextMessage;
import com.bu54.teacher.chat.utils.SmileUtils;
import com.bu54.teacher.custom.BottomToTopDialog;
import com.bu54.teacher.manager.Bu54NotificationManager;
import com.bu54.teacher.manager.MessageManager;
import com.bu54.teacher.manager.PushManager;
import com.bu54.teacher.util.Utils;
import com.bu54.teacher.view.CustomDialog;
import com.bu54.teacher.view.CustomTitle;
import com.bu54.teacher.view.ExpandGridView;
import com.bu54.teacher.view.PasteEditText;
import com.easemob.chat.EMChatManager;

import java.util.ArrayList;
import java.util.List;

/**
 * One-to-one chat with one user: the messages, a text box with emoji panel, pictures, and sending.
 * Extras: "userId" (the other party's chat user name), "nick_name", "avatar", "gender", "role".
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_USER_NAME = "nick_name";
    /** The head picture as stored (the one every caller passes as "avatar"). */
    public static final String EXTRA_USER_AVATAR_NEW = "avatar";
    /** The thumbnail form of the head picture, used when "avatar" is empty. */
    public static final String EXTRA_USER_AVATAR = "avatar_thumb";

    /** Id of the voice message playing now, or null. */
    public static String playMsgId;

    /**
     * The ee_1..ee_35 cells plus one delete cell make 36 cells; at 7 columns that is 5 full rows
     * with the delete cell alone on a sixth.
     */
    private static final int EMOJI_COUNT = 35;
    /** The app's picture picker, as feedback uses it. */
    private static final int REQUEST_PICTURE = 1010;

    private CustomTitle mTitle;
    private ListView listView;
    private PasteEditText mEditTextContent;
    private LinearLayout faceContainer;

    /**
     * Non-empty whenever onCreate runs past its early finish; the conversation and the receiver
     * filter both key on it.
     */
    private String toChatUsername;
    private String nickName;
    private String avatar;
    private String gender;
    /**
     * Defaults to 1 from the intent; setUpConversation overwrites it with the partner message's
     * role when that role is non-zero.
     */
    private int role;
    /** The consult record of this chat, which every message of a consult chat carries; else null. */
    private String askId;

    private Bu54Conversation conversation;
    private MessageAdapter adapter;
    /**
     * Stays null when onCreate finished early, which onDestroy checks for.
     */
    private NewMessageBroadcastReceiver receiver;
    /** True while this screen is shown (between onResume and onPause). */
    private boolean inForeground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitle = new CustomTitle(this, 5);
        mTitle.setContentLayout(R.layout.activity_chat);
        setContentView(mTitle.getMViewGroup());
        mTitle.getleftlay().setOnClickListener(this);

        listView = (ListView) findViewById(R.id.list);
        mEditTextContent = (PasteEditText) findViewById(R.id.et_sendmessage);
        faceContainer = (LinearLayout) findViewById(R.id.ll_face_container);
        Button buttonSend = (Button) findViewById(R.id.btn_send);
        findViewById(R.id.btn_picture).setOnClickListener(this);
        ImageView emoticons = (ImageView) findViewById(R.id.iv_emoticons_normal);
        ViewPager expressionViewpager = (ViewPager) findViewById(R.id.vPager);
        buttonSend.setOnClickListener(this);
        emoticons.setOnClickListener(this);
        mEditTextContent.setOnClickListener(this);
        // The emoji panel has a single page, holding every emoji.
        List<View> views = new ArrayList<View>();
        views.add(getGridChildView());
        expressionViewpager.setAdapter(new ExpressionPagerAdapter(views));

        Intent intent = getIntent();
        toChatUsername = intent.getStringExtra(EXTRA_USER_ID);
        // Finishing here skips setUpConversation and registration, leaving conversation, adapter
        // and receiver null; onResume and onDestroy test for that.
        if (TextUtils.isEmpty(toChatUsername)) {
            finish();
            return;
        }
        nickName = intent.getStringExtra(EXTRA_USER_NAME);
        avatar = intent.getStringExtra(EXTRA_USER_AVATAR_NEW);
        // The thumbnail extra is read only when "avatar" is absent or empty.
        if (TextUtils.isEmpty(avatar)) {
            avatar = intent.getStringExtra(EXTRA_USER_AVATAR);
        }
        gender = intent.getStringExtra("gender");
        role = intent.getIntExtra("role", 1);
        setUpConversation();

        receiver = new NewMessageBroadcastReceiver();
        // Listens on the action string the Easemob chat manager broadcasts new messages under.
        IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
        // ahead of PushManager's receiver, which would post a notification
        intentFilter.setPriority(500);
        // The RECEIVER_NOT_EXPORTED flag exists only from API 33; older versions use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }
    }

    private void setUpConversation() {
        // Conversation keyed by the partner's chat user name.
        conversation = MessageManager.getInstance().getConversation(toChatUsername);
        // The other party's last message knows them better than the caller; our own messages
        // (such as the one seeded when grabbing a question) carry our name.
        Bu54Message lastMsg = null;
        // Walks from newest to oldest. With three messages at indices 2, 1 and 0, askId comes from
        // the newest one that yields one, and lastMsg is the newest message not sent by this user.
        for (int i = conversation.getMsgCount() - 1; i >= 0; i--) {
            Bu54Message m = conversation.getMessage(i);
            if (m != null && askId == null) {
                askId = Utils.getAskId(m.getMessage());
            }
            if (m != null && lastMsg == null && !m.isSelf()) {
                lastMsg = m;
            }
        }
        if (lastMsg != null) {
            // Only non-empty values override what the intent supplied, so a sparse message keeps
            // the caller's data.
            if (!TextUtils.isEmpty(lastMsg.getNickName(conversation))) {
                nickName = lastMsg.getNickName(conversation);
            }
            if (!TextUtils.isEmpty(lastMsg.getAvatar(conversation))) {
                avatar = lastMsg.getAvatar(conversation);
            }
            if (!TextUtils.isEmpty(lastMsg.getGender())) {
                gender = lastMsg.getGender();
            }
            // A role of 0 is taken as unknown and does not replace the current one.
            if (lastMsg.getRole() != 0) {
                role = lastMsg.getRole();
            }
        }
        // The two fixed accounts "57" and "xiaoshi" get fixed names and avatar paths, overriding
        // both the intent and the messages.
        if ("57".equals(toChatUsername)) {
            nickName = "系统消息";
            avatar = "/img/xitong1.png";
        } else if ("xiaoshi".equals(toChatUsername)) {
            nickName = "老师好客服";
            avatar = "/img/kefu.png";
        }
        // Paths ending in "null" or "avatar.jpg" are treated as no picture and passed on as an
        // empty string; for example, "/img/null" becomes "".
        if (avatar != null && (avatar.endsWith("null") || avatar.endsWith("avatar.jpg"))) {
            avatar = "";
        }
        // The title falls back to the chat user name when no nickname is known.
        mTitle.setTitleText(TextUtils.isEmpty(nickName) ? toChatUsername : nickName);

        // Opening the chat marks everything read before the list is built.
        conversation.resetUnreadMsgCount();
        adapter = new MessageAdapter(this, toChatUsername, avatar);
        adapter.setItemLongListener(new MessageAdapter.OnItemLongListener() {
            @Override
            public void callBack(int position) {
                showMessageMenu(position);
            }
        });
        listView.setAdapter(adapter);
        // A touch on the list hides the keyboard and the emoji panel; returning false lets the
        // list still scroll and take clicks.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, android.view.MotionEvent event) {
                hideKeyboard();
                faceContainer.setVisibility(View.GONE);
                return false;
            }
        });
        // Opens scrolled to the newest message.
        if (listView.getCount() > 0) {
            listView.setSelection(listView.getCount() - 1);
        }
    }

    /** Copy and delete for a long-pressed text message. */
    private void showMessageMenu(int position) {
        // The position is used directly as a conversation index, so an out-of-range value is
        // ignored.
        if (position < 0 || position >= conversation.getMsgCount()) {
            return;
        }
        final Bu54Message message = conversation.getMessage(position);
        // Only text messages get the menu; a long press on any other kind does nothing.
        if (!(message instanceof TextMessage)) {
            return;
        }
        BottomToTopDialog menu = new BottomToTopDialog(this);
        menu.setDelListener(new BottomToTopDialog.DeleteListener() {
            @Override
            public void delete(boolean whetherDelete) {
                // The message is removed from the conversation before the adapter refresh, so the
                // row is gone when the list redraws.
                conversation.removeMessage(message);
                adapter.refresh();
            }
        });
        menu.setCopyListener(new BottomToTopDialog.CopyListener() {
            @Override
            public void copy() {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the message's digest text through the text-only clipboard API.
                clipboard.setText(message.getMessageDigest(ChatActivity.this));
            }
        });
        menu.show(true);
    }

    private View getGridChildView() {
        View view = View.inflate(this, R.layout.expression_gridview, null);
        ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
        gv.setNumColumns(7);
        List<String> list = new ArrayList<String>();
        // These names must match public static fields of SmileUtils, which the click handler reads
        // by reflection.
        for (int i = 1; i <= EMOJI_COUNT; i++) {
            list.add("ee_" + i);
        }
        list.add("delete_expression");
        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, 1, list);
        gv.setAdapter(expressionAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String filename = expressionAdapter.getItem(position);
                if ("delete_expression".equals(filename)) {
                    deleteBeforeCursor();
                    return;
                }
                try {
                    // Reads the SmileUtils static String field named after the cell, such as ee_3,
                    // and uses its value as the emoji code. A missing field throws, the error is
                    // only printed, and the tap does nothing.
                    String code = (String) SmileUtils.class.getField(filename).get(null);
                    // The spanned emoji is appended at the end of the text, not inserted at the
                    // cursor.
                    mEditTextContent.append(SmileUtils.getSmiledText(ChatActivity.this, code));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    /** Deletes the emoji code or the character before the cursor. */
    private void deleteBeforeCursor() {
        int selectionStart = mEditTextContent.getSelectionStart();
        // With the cursor at position 0 there is nothing before it to delete.
        if (selectionStart <= 0) {
            return;
        }
        String body = mEditTextContent.getText().toString().substring(0, selectionStart);
        // Example: the text "hi[x]" with the cursor at 5 gives start 2. If SmileUtils.containsKey
        // accepts "[x]", indices 2 to 5 go in one step; otherwise only index 4 is deleted.
        int start = body.lastIndexOf("[");
        if (start != -1 && SmileUtils.containsKey(body.substring(start, selectionStart))) {
            mEditTextContent.getEditableText().delete(start, selectionStart);
        } else {
            mEditTextContent.getEditableText().delete(selectionStart - 1, selectionStart);
        }
    }

    private void sendText(String content) {
        // Whitespace-only input is refused with a toast; any other content is sent as typed,
        // without trimming.
        if (content == null || content.trim().length() == 0) {
            Toast.makeText(this, "请输入内容再发送", Toast.LENGTH_SHORT).show();
            return;
        }
        send(new TextMessage(content, toChatUsername, 0, nickName, avatar, gender, role));
        // The box is cleared only after the message has been handed to send.
        mEditTextContent.setText("");
    }

    /** Into the conversation and the list; in a consult chat it carries the askId, as the others do. */
    private void send(Bu54Message message) {
        if (askId != null) {
            // The attribute is set before sendMessage so that it goes out with the message.
            message.getMessage().setAttribute("askId", askId);
        }
        conversation.sendMessage(message);
        adapter.refresh();
        // Jumps to the last row so the new message is visible.
        listView.setSelection(listView.getCount() - 1);
    }

    /** The picker hands back a taken photo as "path", a picked one as a file Uri (as in feedback). */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancel, or a result with no data are ignored.
        if (requestCode != REQUEST_PICTURE || resultCode != RESULT_OK || data == null) {
            return;
        }
        String path = data.getStringExtra("path");
        // For a file Uri, getPath yields the file's path on disk.
        if (TextUtils.isEmpty(path) && data.getData() != null) {
            path = data.getData().getPath();
        }
        if (!TextUtils.isEmpty(path)) {
            send(new ImageMessage(path, toChatUsername, 0, nickName, avatar, gender, role));
        }
    }

    @Override
    public void onClick(View v) {
        // The title's left area is matched by identity before the switch on view ids.
        if (v == mTitle.getleftlay()) {
            finish();
            return;
        }
        switch (v.getId()) {
            case R.id.btn_send:
                sendText(mEditTextContent.getText().toString());
                break;
            case R.id.btn_picture:
                startActivityForResult(new Intent(this, PictureSelectActivity.class).putExtra("avatar", "avatar"),
                        REQUEST_PICTURE);
                break;
            case R.id.iv_emoticons_normal:
                // Toggles the emoji panel; opening it hides the keyboard first, so the two are not
                // shown together.
                if (faceContainer.getVisibility() == View.VISIBLE) {
                    faceContainer.setVisibility(View.GONE);
                } else {
                    hideKeyboard();
                    faceContainer.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.et_sendmessage:
                // Tapping the input field closes the emoji panel so the keyboard can take its
                // place, and scrolls to the newest message.
                faceContainer.setVisibility(View.GONE);
                listView.setSelection(listView.getCount() - 1);
                break;
            default:
                break;
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // With nothing focused there is no window token, so the keyboard is left alone.
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports to the chat SDK that one of the app's screens is in front.
        EMChatManager.getInstance().activityResumed();
        inForeground = true;
        // The adapter is null when onCreate finished early. Otherwise, messages that arrived while
        // paused are marked read and shown.
        if (adapter != null) {
            conversation.resetUnreadMsgCount();
            adapter.refresh();
        }
    }

    @Override
    protected void onPause() {
        // Cleared before super, so the receiver stops taking broadcasts as soon as the screen
        // leaves the front.
        inForeground = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (receiver != null) {
            // unregisterReceiver throws if the receiver is not registered, so the error is caught
            // and only printed.
            try {
                unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            receiver = null;
        }
        if (conversation != null) {
            // A conversation with no messages is deleted from the chat SDK by user name; otherwise
            // its unread count is reset one last time.
            if (conversation.getMsgCount() <= 0) {
                EMChatManager.getInstance().deleteConversation(conversation.getUserName());
            } else {
                conversation.resetUnreadMsgCount();
            }
            // Recomputes the overall unread count now that this chat's count is zero.
            PushManager.getInstance().updateUnreadMsgCount();
        }
        super.onDestroy();
    }

    /** New messages of this chat are shown here; others go on to PushManager. */
    private class NewMessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String from = intent.getStringExtra("from");
            // Messages from other users, or any message while the screen is in the background, are
            // left untouched for later receivers.
            if (!inForeground || toChatUsername == null || !toChatUsername.equals(from)) {
                return;
            }
            // abortBroadcast ends the ordered broadcast here, so lower-priority receivers never
            // see this message.
            abortBroadcast();
            // The message is on screen right away, so it is counted as read.
            conversation.resetUnreadMsgCount();
            adapter.refresh();
            listView.setSelection(listView.getCount() - 1);
        }
    }

    /**
     * A message that asks for the teacher's attention: shows its text and offers to open the
     * chat with its sender.
     */
    public static void showDialog1(final Bu54Message message, final BaseActivity activity) {
        // A finishing activity has no usable window for a dialog, so nothing is shown.
        if (message == null || activity == null || activity.isFinishing()) {
            return;
        }
        // Called with no conversation, so the name comes from the message alone; the title falls
        // back to a generic label.
        String nick = message.getNickName(null);
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setTitle(TextUtils.isEmpty(nick) ? "新消息" : nick);
        builder.setMessage(message.getMessageDigest(activity));
        builder.setPositiveButton("查看", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Pending notifications are cleared before the chat opens.
                Bu54NotificationManager.clearNotification();
                Intent intent = new Intent(activity, ChatActivity.class);
                // Fills the same extras onCreate reads, with the sender as the chat partner.
                intent.putExtra(EXTRA_USER_ID, message.getSender());
                intent.putExtra(EXTRA_USER_NAME, message.getNickName(null));
                intent.putExtra(EXTRA_USER_AVATAR_NEW, message.getAvatar(null));
                intent.putExtra("gender", message.getGender());
                intent.putExtra("role", message.getRole());
                activity.startActivity(intent);
            }
        });
        builder.setNegativeButton("忽略", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Ignoring only closes the dialog; the message stays as it is.
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /** A reminder message: shows its text until the teacher confirms it. */
    public static void showDialogRemind(Bu54Message message, BaseActivity activity) {
        // Same guard as showDialog1: no message, no activity, or a finishing activity shows
        // nothing.
        if (message == null || activity == null || activity.isFinishing()) {
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setTitle("提醒");
        builder.setMessage(message.getMessageDigest(activity));
        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming only closes the dialog.
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}

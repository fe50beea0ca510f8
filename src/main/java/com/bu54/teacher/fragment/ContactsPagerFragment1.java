/*
 * Shows two tabs: chat conversations read from EMChatManager and a paged contact list fetched from
 * the server. Each resume or push refresh runs refresh(), which rebuilds the conversation list,
 * sorts it by last-message time and feeds the message adapter from MessageManager. It also resets
 * contact paging when the logged-in account changes, then sets which of the message list, contact
 * list or empty layout is visible. The contact tab builds its adapter on first use and asks for
 * page 1. Pull-refresh and load-more move the shared page number and call requestContactList, and
 * contactsRequesting blocks a second request until a callback clears it.
 */
package com.bu54.teacher.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.LoginActivity;
import com.bu54.teacher.chat.activity.ChatActivity;
import com.bu54.teacher.adapter.ContactListAdapter;
import com.bu54.teacher.adapter.MsgListAdapter;
import com.bu54.teacher.manager.Bu54NotificationManager;
import com.bu54.teacher.manager.MessageManager;
import com.bu54.teacher.manager.PushManager;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.PageResponseVO;
import com.bu54.teacher.net.vo.PageVO;
import com.bu54.teacher.net.vo.UserVO;
import com.bu54.teacher.net.vo.TContact;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.net.zjson.ZResponse;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.TimeUtil;
import com.bu54.teacher.view.XListView;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.fasterxml.jackson.core.type.TypeReference;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class ContactsPagerFragment1 extends BaseFragment implements View.OnClickListener,
        PushManager.RefreshMsgCountChangeListener {
    public static final String TAG = ContactsPagerFragment1.class.getSimpleName();
    /**
     * Set in onAttach and used as the context for the adapters, dialogs, intents and HTTP posts,
     * so none of them may run before attach.
     */
    Activity activity;
    private View rootView;
    XListView contactListView;
    private ImageView closeImage;
    private RadioButton msgTab;
    private RadioButton contactTab;
    private Button actionButton;
    private ImageView backImage;
    private LinearLayout emptyLayout;
    private ListView msgListView;

    public RelativeLayout errorItem;
    public TextView errorText;

    MsgListAdapter msgAdapter;
    ContactListAdapter contactAdapter;
    /**
     * Replaced by loadConversations with conversations that have at least one message, newest last
     * message first. The item click and long-click handlers take the row at the clicked position
     * from this list.
     */
    ArrayList<EMConversation> conversations = new ArrayList<EMConversation>();
    private TextView emptyText;
    private Button loginButton;

    /**
     * Id of the account whose contacts are loaded, or 0 when logged out. When the logged-in id
     * differs from it, paging restarts at page 1 and old contact rows are dropped.
     */
    private long currentUserId = 0;

    /**
     * Sent as the request body of every contact-list post. Its page number starts at 1, goes up on
     * load-more and goes back down when a later page fails.
     */
    PageVO page = new PageVO();

    /**
     * Remembered so that loadConversations re-applies whichever tab the user last picked.
     */
    private boolean showMsgTab = true;
    /**
     * Set just before the contact post and cleared only in the two callbacks, so overlapping pull
     * gestures cannot send a second request.
     */
    boolean contactsRequesting = false;

    public ContactsPagerFragment1() {
        // Delegates to the int constructor, whose only effect is turning on retain-instance.
        this(2131558466);
    }

    /**
     * The instance is retained across rotation, so conversations, page and currentUserId survive
     * it. rootView is rebuilt for each new Activity.
     */
    public ContactsPagerFragment1(int resId) {
        /**
         * 设置Fragment状态在屏幕发生旋转的时候不销毁
         */
        setRetainInstance(true);
    }

    /**
     * Needs the views found in onCreateView. It creates a fresh msgAdapter for the current list
     * view and sends the tab, action and back-button clicks to onClick.
     */
    private void initListeners() {
        msgAdapter = new MsgListAdapter(activity);
        msgListView.setAdapter(msgAdapter);

        msgListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            /**
             * 对话列表上的长按菜单
             */
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header rows. With a header, position 1 is the first
                // conversation at index 0, so one is subtracted whenever any header exists.
                if (msgListView.getHeaderViewsCount() > 0) {
                    position--;
                }
                // Captured as final so the dialog callback can still use it after the long click
                // has returned.
                final EMConversation tobeDeleteCons = conversations.get(position);
                final String tobeDeleteName = tobeDeleteCons.getUserName();

                // The switch below relies on this order: which 0 deletes the conversation and
                // which 1 clears its messages.
                String[] items = new String[]{"删除", "清空记录"};

                Dialog alertDialog = new AlertDialog.Builder(activity)
                        .setItems(items, new DialogInterface.OnClickListener() {

                            /**
                             * 点击“删除”或者“清空记录”；
                             */
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        // refresh() rebuilds the list afterwards. A cleared
                                        // conversation also drops out, because loadConversations
                                        // skips conversations with no messages.
                                        EMChatManager.getInstance()
                                                .deleteConversation(tobeDeleteName);
                                        refresh();
                                        break;
                                    case 1:
                                        EMChatManager.getInstance()
                                                .clearConversation(tobeDeleteName);
                                        refresh();
                                        break;
                                }
                            }
                        }).create();
                alertDialog.show();
                // Returning true consumes the long press, so the normal item click does not also
                // open the chat.
                return true;
            }

        });

        msgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            /**
             * 在对话列表中点击进入聊天界面
             */
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (msgListView.getHeaderViewsCount() > 0) {
                    position--;
                }
                EMConversation conversation = conversations.get(position);
                String from = conversation.getUserName();
                // 进入聊天页面
                Intent intent = new Intent(activity, ChatActivity.class);
                // The conversation's user name is passed as the "userId" extra for ChatActivity.
                intent.putExtra("userId", from);
                startActivity(intent);
            }

        });

        actionButton.setOnClickListener(this);
        msgTab.setOnClickListener(this);
        contactTab.setOnClickListener(this);
        backImage.setOnClickListener(this);
    }

    /**
     * 根据最后一条消息的时间排序
     */
    private void sortConversations(List<EMConversation> conversations) {
        // Orders newer last messages first. For times 100 and 200, compare returns 1, so the 200
        // conversation comes first. If either side has no last message it returns 1, placing con1
        // after con2.
        Collections.sort(conversations, new Comparator<EMConversation>() {

            @Override
            public int compare(final EMConversation con1, final EMConversation con2) {
                if (con1.getLastMessage() != null && con2.getLastMessage() != null) {
                    if (con2.getLastMessage().getMsgTime() == con1.getLastMessage().getMsgTime()) {
                        return 0;
                    } else if (con2.getLastMessage().getMsgTime() > con1.getLastMessage().getMsgTime()) {
                        return 1;
                    } else {
                        return -1;
                    }
                } else {
                    return 1;
                }
            }

        });

    }

    /**
     * Picks visibility from the tab and the login state. On the message tab, a logged-in user sees
     * the list or an empty layout without a login button; a logged-out user sees the empty layout
     * with the login button. On the contact tab, a logged-in user always sees the contact list,
     * even with no rows yet.
     */
    private void updateTabView(boolean showMessageTab) {
        if (showMessageTab) {

            actionButton.setVisibility(View.GONE);
            msgListView.setVisibility(View.VISIBLE);
            contactListView.setVisibility(View.GONE);
            if (GlobalCache.getInstance().isLogin()) {
                if (conversations != null && conversations.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    msgListView.setVisibility(View.VISIBLE);
                    contactListView.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    msgListView.setVisibility(View.GONE);
                    contactListView.setVisibility(View.GONE);
                    loginButton.setVisibility(View.GONE);
                    emptyText.setText("还没有收到过消息");
                }
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                msgListView.setVisibility(View.GONE);
                contactListView.setVisibility(View.GONE);
                loginButton.setVisibility(View.VISIBLE);
                emptyText.setText("暂无聊天消息");
            }
        } else {
            if (GlobalCache.getInstance().isLogin()) {
                contactListView.setVisibility(View.VISIBLE);
                msgListView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
            } else {

                emptyLayout.setVisibility(View.VISIBLE);
                msgListView.setVisibility(View.GONE);
                contactListView.setVisibility(View.GONE);
                loginButton.setVisibility(View.VISIBLE);
                emptyText.setText("暂无联系人");
            }
        }
    }

    /**
     * Always builds a new list rather than reusing the old one, so the click handlers index
     * whatever this pass produced.
     */
    private void loadConversations() {
        conversations = new ArrayList<EMConversation>();
        Map<String, EMConversation> con = EMChatManager.getInstance().getAllConversations();
        Collection<EMConversation> con1 = con.values();
        ArrayList<EMConversation> conList = new ArrayList<EMConversation>();
        conList.addAll(con1);

        for (EMConversation conversation : conList) {
            // Conversations with no messages are left out, which is how "清空记录" removes a row.
            if (conversation.getAllMessages().size() != 0) {
                conversations.add(conversation);
            }
        }

        sortConversations(conversations);

        if (GlobalCache.getInstance().isLogin()) {
            // Example: after logout currentUserId is 0, so logging in as 42 sets it to 42, resets
            // the page to 1 and drops old contact rows. The next contact-tab click then requests
            // page 1.
            if (GlobalCache.getInstance().getAccount().getUserId() != currentUserId) {
                currentUserId = GlobalCache.getInstance().getAccount().getUserId();
                page.setPage(1);
                // This uses the same threshold of 2 as onClick, which re-requests contacts only
                // when the adapter has 2 rows or fewer.
                if (contactAdapter != null && contactAdapter.getCount() > 2) {
                    contactAdapter.setData(null, true);
                }
            }
        } else {
            // Reset to 0 so the next login counts as an account change unless that account's id is
            // 0.
            currentUserId = 0;
        }

        // Reapplied because the conversation count may have changed between empty and non-empty.
        updateTabView(showMsgTab);


    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            // backImage is looked up with this same id, so both the close and back images finish
            // the host activity.
            case R.id.iv_close:
                this.activity.finish();
                break;
            case R.id.btn_msg:
                showMsgTab = true;
                updateTabView(showMsgTab);
                break;
            case R.id.btn_contact:
                showMsgTab = false;
                updateTabView(showMsgTab);
                // The contact list is fetched only when no adapter exists or it holds 2 rows or
                // fewer, so switching tabs back and forth keeps loaded contacts without a new
                // request.
                if (contactAdapter == null || contactAdapter.getCount() <= 2) {
                    if (contactAdapter == null) {
                        // The adapter also serves as the item click listener for contact rows.
                        contactAdapter = new ContactListAdapter(activity);
                        contactListView.setAdapter(contactAdapter);
                        contactListView.setOnItemClickListener(contactAdapter);
                    }
                    // Page 1 makes the success callback replace the rows instead of appending.
                    page.setPage(1);
                    requestContactList();
                }
                break;
            case R.id.btn_login:
                // After login, returning here resumes the fragment, and onResume's refresh picks
                // up the new account.
                Intent intent = new Intent(activity, LoginActivity.class);
                activity.startActivity(intent);

                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // rootView is built again for each view lifecycle, so views and adapters use the current
        // Activity.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_contacts,

                    container, false);
            msgListView = (ListView) rootView.findViewById(R.id.lv_msg);
            contactListView = (XListView) rootView.findViewById(R.id.lv_contact);
            // Both pull gestures are enabled. They reach listViewListener, which drives paging
            // through requestContactList.
            contactListView.setPullRefreshEnable(true);
            contactListView.setPullLoadEnable(true);
            contactListView.setRefreshTime(TimeUtil.getChatTime(System
                    .currentTimeMillis()));
            contactListView.setXListViewListener(listViewListener);
            closeImage = (ImageView) rootView.findViewById(R.id.iv_close);
            errorItem = (RelativeLayout) rootView.findViewById(R.id.rl_error_item);
            errorText = (TextView) rootView.findViewById(R.id.tv_connect_errormsg);
            actionButton = (Button) rootView.findViewById(R.id.btn_action_right);
            msgTab = (RadioButton) rootView.findViewById(R.id.btn_msg);
            contactTab = (RadioButton) rootView.findViewById(R.id.btn_contact);
            // R.id.iv_close is also used for closeImage, so both fields point at the same view.
            backImage = (ImageView) rootView.findViewById(R.id.iv_close);
            emptyText = (TextView) rootView.findViewById(R.id.txt_no_content);
            loginButton = (Button) rootView.findViewById(R.id.btn_login);
            loginButton.setOnClickListener(this);
            emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_empty);
            actionButton.setVisibility(View.GONE);


            closeImage.setOnClickListener(this);
            // Must run after all views above are found, because it attaches adapters and listeners
            // to them.
            initListeners();
            // A retained instance keeps contactAdapter from the previous view. Its rows are copied
            // into a new adapter built with the current activity and attached to the new list, so
            // contacts show again without a request.
            if (contactAdapter != null) {
                List<TContact> contacts = contactAdapter.getData();
                contactAdapter = new ContactListAdapter(activity);
                contactAdapter.setData(contacts, true);
                contactListView.setAdapter(contactAdapter);
                contactListView.setOnItemClickListener(contactAdapter);
            }


        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A retained view still attached to its old container cannot be added to the new one;
        // ViewGroup throws IllegalStateException. It is detached here and released, so
        // onCreateView builds a new one.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // Cleared so the next onCreateView inflates a new layout instead of reusing this one.
        rootView = null;

    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name must match the one passed to onPageStart in onResume for the analytics
        // pair to close.
        MobclickAgent.onPageEnd("ContactsPagerFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ContactsPagerFragment");
        // Reloads conversations on every resume, for example after returning from a chat or from
        // login.
        refresh();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pending notifications are cleared while this screen is visible. Push refreshes arrive
        // through refreshMsg only between onStart and onStop.
        Bu54NotificationManager.clearNotification();
        PushManager.getInstance().addRefreshMsgCountChangeListener(this);
        if (msgAdapter != null) {
            if (activity != null) {
                // msgAdapter keeps a context, which is pointed at the currently attached activity.
                msgAdapter.setContext(activity);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        PushManager.getInstance().removeRefreshMsgCountChangeListener(this);
    }

    /**
     * Clears and rebuilds conversations and updates the unread count. The message adapter gets its
     * rows from MessageManager rather than from the conversations list. Before the first
     * onCreateView, msgAdapter is null and only the list is rebuilt.
     */
    public void refresh() {

        conversations.clear();
        PushManager.getInstance().updateUnreadMsgCount();
        loadConversations();
        if (msgAdapter != null) {
            msgAdapter.setData(MessageManager.loadConversationsWithRecentChat());
        }
    }

    @Override
    public void refreshMsg() {
        // Called by PushManager on new messages; notifications are dropped because the list being
        // shown already includes them.
        Bu54NotificationManager.clearNotification();
        refresh();
    }

    private final XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            // Restarts at page 1 so the response replaces the rows.
            page.setPage(1);
            requestContactList();
        }

        @Override
        public void onLoadMore() {
            page.setDirection(1);
            // the next page, unless a request is still out and this one will be ignored
            if (!contactsRequesting) {
                // Example: with page 2 loaded, load-more asks for page 3. If that request fails,
                // onFailure lowers it back to 2.
                page.setPage(page.getPage() + 1);
            }
            requestContactList();
        }
    };

    final void requestContactList() {

        // only one request at a time, and only for a logged-in account
        if (contactsRequesting || GlobalCache.getInstance().getAccount() == null) {
            return;
        }
        // The user id is sent as a string field of the page object.
        page.setUserId(GlobalCache.getInstance().getAccount().getUserId() + "");
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(page);
        request.setToken(GlobalCache.getInstance().getToken());
        contactsRequesting = true;
        HttpUtils_2.httpPost(activity, "/api/info/contact/list", request,
                contactListCallback);

    }

    /**
     * The TypeReference gives Jackson the full generic type of the page response.
     */
    private BaseRequestCallback contactListCallback = new BaseRequestCallback<PageResponseVO<ArrayList<UserVO>>>() {

        @Override
        protected TypeReference<PageResponseVO<ArrayList<UserVO>>> getTypeReference() {
            return new TypeReference<PageResponseVO<ArrayList<UserVO>>>() {
            };

        }

        @Override
        protected void onFailure(int code, String msg) {
            // Both indicators are stopped because either gesture may have started this request.
            contactListView.stopLoadMore();
            contactListView.stopRefresh();
            contactListView.setPullLoadEnable(true);
            // The error row with the server message appears only when the list has fewer than 2
            // rows; otherwise the loaded rows stay visible without it.
            if (contactAdapter.getCount() < 2) {
                errorItem.setVisibility(View.VISIBLE);
                errorText.setText(msg);
            }
            // A failed load-more asks for the same page next time.
            if (page.getPage() > 1) {
                page.setPage(page.getPage() - 1);
            }
            // Cleared last so a new gesture can send the next request.
            contactsRequesting = false;

        }

        @Override
        protected void onSuccess(ZResponse<PageResponseVO<ArrayList<UserVO>>> response) {

            // The error row from an earlier failure is hidden once any request succeeds.
            errorItem.setVisibility(View.GONE);
            contactListView.stopLoadMore();
            contactListView.stopRefresh();
            contactListView.setRefreshTime(TimeUtil.getChatTime(System
                    .currentTimeMillis()));



            PageResponseVO<ArrayList<UserVO>> res = response.getData();

            // If the response has no data, the current rows are left as they are. Page 1 replaces
            // the rows, a later page is added below them.
            if (res != null) {
                ArrayList<UserVO> list = res.getItems();
                // Compiles only because UserVO is a TContact. The page check decides between
                // replacing the rows (page 1) and appending them.
                contactAdapter.setData(new ArrayList<TContact>(list), page.getPage() == 1);
            }
            contactsRequesting = false;

        }
    };
}

/*
 * Shows the user's chat conversation list, or a placeholder asking them to log in or saying there
 * are no messages yet. The view is inflated once and reused, and the fragment instance is retained
 * across activity re-creation. loadData refills eMConversations from MessageManager, hands the
 * list to MsgListAdapter, and showView picks which panel is visible. Reloads come from onResume,
 * from PushManager refreshMsg callbacks between onStart and onStop, from EventBus events with
 * state 8, and after a flag change. Tapping a row opens ChatActivity; long-pressing opens a bottom
 * dialog whose delete and flag callbacks change the conversation and then redraw.
 */
package com.bu54.teacher.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.activity.LoginActivity;
import com.bu54.teacher.adapter.MsgListAdapter;
import com.bu54.teacher.chat.activity.ChatActivity;
import com.bu54.teacher.chat.model.Bu54Conversation;
import com.bu54.teacher.chat.model.Bu54Message;
import com.bu54.teacher.chat.utils.ChatLoginUtil;
import com.bu54.teacher.custom.BottomToTopDialog;
import com.bu54.teacher.event.EventMessage;
import com.bu54.teacher.manager.MessageManager;
import com.bu54.teacher.manager.PushManager;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.view.CustomDialog;
import com.easemob.chat.EMChatManager;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class ContactsPagerFragment extends BaseFragment implements
        View.OnClickListener, PushManager.RefreshMsgCountChangeListener {
    public static final String TAG = "ContactsPagerFragment";
    private View view;
    private BaseActivity mActivity;
    private Button btLogin;
    private LinearLayout llUnLogin;
    private ImageView mImageViewBack;
    private Button actionbar_right3;
    private ImageView actionbar_backbtn;

    private ListView mMsgListView;
    private TextView tvP;

    public RelativeLayout errorItem;
    public TextView errorText;

    private MsgListAdapter mMsgAdapter;

   /**
    * Backing list for the list view; the click and long-click handlers index into it by position,
    * so it must stay the same list most recently passed to the adapter. loadData replaces this
    * reference instead of refilling it.
    */
   private ArrayList<Bu54Conversation> eMConversations = new ArrayList<Bu54Conversation>();

    /**
     * The color argument is ignored. setRetainInstance keeps this instance and its fields across
     * activity re-creation, which is what lets the cached view and list survive.
     */
    public ContactsPagerFragment(int fragmentColor) {
        setRetainInstance(true);
    }

    public ContactsPagerFragment() {
        this(R.color.white);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check prevents registering the fragment twice; onDestroy undoes the registration
        // with the matching check.
        if (! EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity, or this cast throws ClassCastException.
        mActivity = (BaseActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // A view kept from an earlier call is reused as is. Before it is returned, the else branch
        // detaches it from its old parent, because a View with a parent cannot be added to a new
        // container.
        if (view == null) {
            view = inflater.inflate(R.layout.contacts_pager_frame, container,
                    false);
            mImageViewBack = (ImageView) view.findViewById(R.id.button_back);
            errorItem = (RelativeLayout) view.findViewById(R.id.rl_error_item);
            errorText = (TextView) view.findViewById(R.id.tv_connect_errormsg);
            actionbar_right3 = (Button) view.findViewById(R.id.actionbar_right3);
            // Uses the same id as mImageViewBack, so both fields point at one ImageView, and its
            // clicks reach onClick under R.id.button_back.
            actionbar_backbtn = (ImageView) view.findViewById(R.id.button_back);
            mMsgListView = (ListView) view.findViewById(R.id.lv_msg);

            actionbar_right3.setVisibility(View.GONE);

            mImageViewBack.setOnClickListener(this);
            tvP = (TextView) view.findViewById(R.id.tv_p);
            btLogin = (Button) view.findViewById(R.id.button_login);
            btLogin.setOnClickListener(this);
            llUnLogin = (LinearLayout) view.findViewById(R.id.layout_unlogin);

            this.view = view;
            // Both calls depend on the lookups above: initLVAndVP binds the list and runs
            // showView, and initData attaches the listeners.
            initLVAndVP();
            initData();
        } else {
            if (view != null) {
                if (view.getParent() != null) {
                    ViewGroup parent = (ViewGroup) view.getParent();
                    parent.removeView(view);
                }
            }
        }

        return this.view;
    }


    /**
     * The adapter starts empty and gets its data from loadData, which onResume triggers.
     */
    private void initLVAndVP() {
        mMsgAdapter = new MsgListAdapter(mActivity);
        mMsgListView.setAdapter(mMsgAdapter);
        showView();
    }


    BottomToTopDialog bottomToTopDialog;
    /**
     * 弹出会话的删除/标记操作框
     */
    private void startBottomToTopDialog(final Bu54Conversation conversation, boolean isshowtop) {
        // True when the conversation has at least one unread message; the dialog receives it
        // together with isshowtop.
        boolean unRead;
        if (conversation.getUnreadMsgCount() > 0) {
            unRead = true;
        } else {
            unRead = false;
        }
        bottomToTopDialog = new BottomToTopDialog(mActivity, unRead, isshowtop);
        bottomToTopDialog
                .setDelListener(new BottomToTopDialog.DeleteListener() {

                    @Override
                    public void delete(boolean isTop) {
                        deleteMsgs(conversation, isTop);
                    }
                });
        bottomToTopDialog.setFlagListener(new BottomToTopDialog.FlagListener() {

            @Override
            public void flag(boolean unRead) {
                handleMsgsFlag(unRead, conversation);
            }
        });

        bottomToTopDialog.show(false);
    }



    /**
     * When unRead is true the conversation's unread count is reset, which marks it read; otherwise
     * MessageManager flags it unread. Either way the whole list is then reloaded so the adapter
     * shows the new state.
     */
    private void handleMsgsFlag(boolean unRead, Bu54Conversation conversation) {

        if (unRead) {
            conversation.resetUnreadMsgCount();
        } else {
            MessageManager.getInstance().flagMsgUnRead(conversation);
        }
        refresh();
    }



    /**
     * The conversation is dropped from the local list and deleted from the Easemob chat store by
     * user name, and the adapter is given the shortened list. The unread total is recalculated,
     * and cancleDialog re-runs showView, so deleting the last conversation switches to the empty
     * placeholder.
     */
    private void deleteMsgs(Bu54Conversation conversation, boolean isDelete) {

        eMConversations.remove(conversation);
        EMChatManager.getInstance().deleteConversation(conversation.getUserName());
        mMsgAdapter.setData(eMConversations);

        PushManager.getInstance().updateUnreadMsgCount();
        cancleDialog();
    }

    private void initData() {
        mMsgListView
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                                                   View view, final int position, long id) {
                        // The position indexes eMConversations directly, so the adapter must show
                        // this list in the same order with no header rows.
                        Bu54Conversation conversation = eMConversations.get(position);
                        startBottomToTopDialog(conversation, true);
                        return true;
                    }
                });

        mMsgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position,
                                    long id) {
                click(eMConversations, position);
            }
        });


        actionbar_right3.setOnClickListener(this);
        actionbar_backbtn.setOnClickListener(this);
    }


    /**
     * Dismisses customDialog if it is showing and then recomputes which panel is visible.
     */
    private void cancleDialog() {
        if (customDialog != null && customDialog.isShowing()) {
            customDialog.dismiss();
            customDialog.cancel();
            customDialog = null;
        }
        showView();
    }

    private CustomDialog customDialog;

    /**
     * Opens ChatActivity for the conversation at index i. Name, avatar, gender and role come from
     * the last message, so they are added only when the conversation holds at least one message;
     * with zero messages only userId is passed.
     */
    private void click(ArrayList<Bu54Conversation> msgs, int i) {
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        intent.putExtra("userId", msgs.get(i).getUserName());
        if (msgs.get(i).getMsgCount() > 0) {
            Bu54Message lastMsg = msgs.get(i).getLastMessage();
            intent.putExtra("nick_name", lastMsg.getNickName(msgs.get(i)));
            intent.putExtra("avatar", lastMsg.getAvatar(msgs.get(i)));
            intent.putExtra("gender", lastMsg.getGender());
            intent.putExtra("role", lastMsg.getRole());
        }
        startActivity(intent);
    }

    /**
     * 加载会话列表
     */
    public void loadData() {
        //检查是否是ChatLoginUtil。isLongin
        eMConversations.clear();
        // When the chat service is not logged in, the list stays empty after the clear above, so
        // showView falls back to a placeholder or a hidden list. When it is logged in, the
        // reference is replaced with a newly loaded list.
        if (ChatLoginUtil.isLogin) {
           eMConversations = MessageManager.loadConversationsWithRecentChat();
        }


        // The adapter is null until initLVAndVP has run in onCreateView.
        if (mMsgAdapter != null) {
            mMsgAdapter.setData(eMConversations);
        }
        showView();
    }


    public void refresh() {
        loadData();
    }


    @Override
    public void onStart() {
        // The listener is registered only while the fragment is started, so PushManager refresh
        // callbacks stop after onStop.
        PushManager.getInstance().addRefreshMsgCountChangeListener(this);
        super.onStart();
    }




    @Override
    public void onStop() {
        PushManager.getInstance()
                .removeRefreshMsgCountChangeListener(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();



    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment becomes visible again, picking up conversations that
        // changed while it was hidden.
        refresh();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onClick(View v) {
        // button_back finishes the host activity and button_login opens LoginActivity; the other
        // two ids do nothing.
        switch (v.getId()) {
            case R.id.button_back:
                mActivity.finish();
                break;
            case R.id.actionbar_right3:
                break;
            case R.id.actionbar_backbtn:
                break;
            case R.id.button_login:
                Intent intent = new Intent(mActivity,LoginActivity.class);
                mActivity.startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (view != null) {
            if (view.getParent() != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeView(view);
            }
        }
        // Clearing the cache makes the next onCreateView inflate a fresh layout, find the views
        // again and create a new adapter.
        view = null;
    }

    @Override
    public void refreshMsg() {
        refresh();
    }



    /**
     * There are four outcomes. Chat not logged in but app logged in: the placeholder is GONE and
     * the list is INVISIBLE, so the area is blank. App not logged in: the placeholder with the
     * login button is shown. Logged in with at least one conversation: the list is shown. Logged
     * in with none: the placeholder is shown without the login button. INVISIBLE, unlike GONE,
     * keeps the list's layout space.
     */
    private void showView() {
        if (!ChatLoginUtil.isLogin && GlobalCache.getInstance().isLogin()) {
            actionbar_right3.setVisibility(View.GONE);
            llUnLogin.setVisibility(View.GONE);
            mMsgListView.setVisibility(View.INVISIBLE);
        } else {
            actionbar_right3.setVisibility(View.GONE);
            if (!GlobalCache.getInstance().isLogin()) {
                llUnLogin.setVisibility(View.VISIBLE);
                mMsgListView.setVisibility(View.INVISIBLE);
                btLogin.setVisibility(View.VISIBLE);
                tvP.setText("额，暂时还没有消息哦～");
            } else {
                if (eMConversations != null && eMConversations.size() > 0) {
                    llUnLogin.setVisibility(View.GONE);
                    mMsgListView.setVisibility(View.VISIBLE);
                } else {
                    llUnLogin.setVisibility(View.VISIBLE);
                    btLogin.setVisibility(View.GONE);
                    mMsgListView.setVisibility(View.INVISIBLE);
                    tvP.setText("额，暂时还没有消息哦～");
                }
            }
        }
    }



    /**
     * Runs on the main thread so refresh can touch views; only state 8 triggers a reload, and
     * other states are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUserEvent(EventMessage event){
        if(event.getState() == 8){
            refresh();
        }
    }
}

package com.bu54.teacher.custom;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.adapter.MsgListAdapter;
import com.bu54.teacher.chat.model.Bu54Conversation;
import com.bu54.teacher.chat.model.Bu54Message;
import com.bu54.teacher.chat.utils.ChatLoginUtil;
import com.bu54.teacher.event.EventMessage;
import com.bu54.teacher.manager.MessageManager;
import com.bu54.teacher.manager.PushManager;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CustomDialog;
import com.easemob.chat.EMChatManager;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;

public class MessageListDialog implements PushManager.RefreshMsgCountChangeListener {

    private ListView mListView1, mListView2;
    private ViewPager mViewPager;
    private MsgListAdapter adapter1, adapter2;
    private TextView tv_no_message;
    private View mViewEmptyData;

    private TextView tv_followed, tv_unfollow;
    private View tab_line;

    private ArrayList<Bu54Conversation> followMsgMConversations = new ArrayList<Bu54Conversation>();
    private ArrayList<Bu54Conversation> otherMsgMConversations = new ArrayList<Bu54Conversation>();
    BottomToTopDialog bottomToTopDialog;
    private CustomDialog dialog;

    private Activity mContext;

    public MessageListDialog(Activity context) {
        this.mContext = context;
        init();
    }

    private RelativeLayout rl;

    private void init() {
        PushManager.getInstance().addRefreshMsgCountChangeListener(this);

        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);

        View contentView = View.inflate(mContext,
                R.layout.chatroom_popupwindow_message_list, null);
        builder.setContentView(contentView);

        initViews(contentView);
        rl = (RelativeLayout) contentView.findViewById(R.id.rl);

        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    Util.getScreenWidth(mContext),
                    Util.getScreenHeights(mContext) * 240 / 360);
            rl.setLayoutParams(params);

        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    Util.getScreenWidth(mContext),
                    Util.getScreenHeights(mContext) / 2);
            rl.setLayoutParams(params);
        }

        dialog = builder.create();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);

        Display d = mContext.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值

        lp.width = (int) (d.getWidth()); // 宽度设置为屏幕
        dialog.getWindow().setAttributes(lp);

    }

    /**
     * 显示在界面上
     */
    public void show() {

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {

                if (EventBus.getDefault().isRegistered(MessageListDialog.this)) {
                    EventBus.getDefault().unregister(MessageListDialog.this);
                }
                PushManager.getInstance().updateUnreadMsgCount();
                PushManager.getInstance().removeRefreshMsgCountChangeListener(
                        MessageListDialog.this);
            }
        });
        dialog.show();

        refresh();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    @Override
    public void refreshMsg() {
        refresh();
    }

    public void refresh() {
        if (GlobalCache.getInstance().isLogin() && ChatLoginUtil.isLogin) {
            loadData();
        }
    }

    /**
     * 加载列表数据，按照级别进行分类
     */
    public void loadData() {
        MessageManager.getInstance().handNormalMessage2Category(mContext);

        followMsgMConversations = MessageManager.getInstance()
                .geteMConversationNormalFollow();
        otherMsgMConversations = MessageManager.getInstance()
                .geteMConversationNormalOther();

        if (adapter1 != null) {
            adapter1.setData(followMsgMConversations);
        }
        if (adapter2 != null) {
            adapter2.setData(otherMsgMConversations);
        }

        judgeIsShowEmptyView();

    }

    private int screenWidth;

    public float getDensity() {

        DisplayMetrics dm = new DisplayMetrics();

        mContext.getWindow().getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        return dm.density;
    }

    private void initTabLineWidth() {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        mContext.getWindow().getWindowManager().getDefaultDisplay()
                .getMetrics(dpMetrics);
        int screenW = dpMetrics.widthPixels;
        screenWidth = screenW;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tab_line.getLayoutParams();
        lp.width = screenW / 2;
        if (screenW / 2 > 120) {
            lp.width = 120;
        }
        tab_line.setLayoutParams(lp);
    }

    private void initViews(View contentView) {
        getDensity();

        mViewPager = (ViewPager) contentView.findViewById(R.id.viewpager);
        mViewPager.setAdapter(mPagerAdapter);
        mListView1 = new ListView(mContext);
        mListView2 = new ListView(mContext);

        mViewEmptyData = contentView.findViewById(R.id.layout_empty_data);
        View iv_no_message = contentView.findViewById(R.id.iv_no_message);

        tv_followed = (TextView) contentView.findViewById(R.id.tv_followed);
        tv_unfollow = (TextView) contentView.findViewById(R.id.tv_unfollow);

        tab_line = contentView.findViewById(R.id.tab_line);
        initTabLineWidth();

        tv_followed.setOnClickListener(clickListener);
        tv_unfollow.setOnClickListener(clickListener);

        LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) iv_no_message
                .getLayoutParams();

        lp.width = (int) (92.0f * GlobalCache.getInstance()
                .getUiHeightMultiple());
        lp.height = (int) (92.0f * GlobalCache.getInstance()
                .getUiHeightMultiple());

        iv_no_message.setLayoutParams(lp);

        tv_no_message = (TextView) contentView
                .findViewById(R.id.tv_no_message);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                tv_followed.setTextColor(mContext.getResources().getColor(
                        (arg0 == 0 ? R.color.color_square_tag_background
                                : R.color.text_color_black)));
                tv_unfollow.setTextColor(mContext.getResources().getColor(
                        (arg0 == 1 ? R.color.color_square_tag_background
                                : R.color.text_color_black)));
                currentIndex = arg0;
                judgeIsShowEmptyView();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

                RelativeLayout.LayoutParams rl_lp = (RelativeLayout.LayoutParams) tab_line
                        .getLayoutParams();
                int tempWidth = 0;
                if (screenWidth / 2 - 120 > 0) {
                    tempWidth = (screenWidth / 2 - 120) / 2;
                }
                if (currentIndex <= arg0) {
                    rl_lp.leftMargin = (int) (arg1 * (screenWidth * 1.0 / 2)
                            + currentIndex * (screenWidth / 2)) + tempWidth;
                } else if (currentIndex > arg0) {
                    rl_lp.leftMargin = (int) (-(1 - arg1) * (screenWidth * 1.0 / 2)
                            + currentIndex * (screenWidth / 2) + tempWidth);
                }
                tab_line.setLayoutParams(rl_lp);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

        });

        adapter1 = new MsgListAdapter(mContext);
        adapter2 = new MsgListAdapter(mContext);
        mListView1.setAdapter(adapter1);
        mListView2.setAdapter(adapter2);

        mListView1.setDivider(new ColorDrawable(mContext.getResources()
                .getColor(R.color.color_diglog_background)));
        mListView2.setDivider(new ColorDrawable(mContext.getResources()
                .getColor(R.color.color_diglog_background)));

        mListView1.setDividerHeight(1);
        mListView2.setDividerHeight(1);

        mListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                click(followMsgMConversations, arg2, true);
            }
        });
        mListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                click(otherMsgMConversations, arg2, false);
            }
        });

        mListView1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {

                Bu54Conversation conversation = followMsgMConversations
                        .get(arg2);

                startBottomToTopDialog(conversation, true);
                return true;
            }
        });

        mListView2.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                Bu54Conversation conversation = otherMsgMConversations.get(arg2);
                startBottomToTopDialog(conversation, false);
                return true;
            }
        });

    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_followed:
                    mViewPager.setCurrentItem(0);
                    break;
                case R.id.tv_unfollow:
                    mViewPager.setCurrentItem(1);
                    break;
            }
        }

    };

    private void setTabLine() {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        mContext.getWindow().getWindowManager().getDefaultDisplay()
                .getMetrics(dpMetrics);
        int screenW = dpMetrics.widthPixels;
        screenWidth = screenW;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tab_line.getLayoutParams();
        int tempWidth = 0;
        if (screenW / 2 - 120 > 0) {
            tempWidth = (screenW / 2 - 120) / 2;
        }
        if (currentIndex == 0) {
            lp.leftMargin = tempWidth;
        } else {
            lp.leftMargin = screenW / 2 + tempWidth;
        }
        tab_line.setLayoutParams(lp);
    }

    private void startBottomToTopDialog(final Bu54Conversation conversation,
                                        boolean isAttention) {
        boolean isUnRead = conversation.getUnreadMsgCount() > 0;
        bottomToTopDialog = new BottomToTopDialog(mContext, isUnRead,
                isAttention);
        bottomToTopDialog.setDelListener(new BottomToTopDialog.DeleteListener() {

            @Override
            public void delete(boolean attention) {
                deleteMsgs(conversation, attention);

            }

        });

        bottomToTopDialog.setFlagListener(new BottomToTopDialog.FlagListener() {

            @Override
            public void flag(boolean isRead) {
                handleMsgsFlag(isRead, conversation);

            }
        });

        bottomToTopDialog.show(false);

    }

    /**
     * 处理消息的已读和未读状态
     *
     * @param isRead
     * @param conversation
     */
    private void handleMsgsFlag(boolean isRead, Bu54Conversation conversation) {
        if (isRead) {
            conversation.resetUnreadMsgCount();
        } else {
            MessageManager.getInstance().flagMsgUnRead(conversation);
        }
        refresh();
    }

    /**
     * 删除会话
     *
     * @param conversation
     * @param isFollowed
     */

    private void deleteMsgs(Bu54Conversation conversation, boolean isFollowed) {
        if (isFollowed) {
            followMsgMConversations.remove(conversation);
            adapter1.setData(followMsgMConversations);
        } else {
            otherMsgMConversations.remove(conversation);
            adapter2.setData(otherMsgMConversations);
        }

        EMChatManager.getInstance()
                .deleteConversation(conversation.getUserName());
        PushManager.getInstance().updateUnreadMsgCount();

        judgeIsShowEmptyView();
    }

    private boolean isFirst = true;

    private PagerAdapter mPagerAdapter = new PagerAdapter() {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            if (position == 0) {
                container.removeView(mListView1);
            } else if (position == 1) {
                container.removeView(mListView2);
            } else {
                super.destroyItem(container, position, object);
            }

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (position == 0) {
                container.addView(mListView1);
                return mListView1;
            } else if (position == 1) {
                container.addView(mListView2);
                return mListView2;
            }
            return super.instantiateItem(container, position);
        }

        @Override
        public int getCount() {

            return 2;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    };
    private int currentIndex;

    private void judgeIsShowEmptyView() {
        if (isFirst) {
            int firstCount = 0;
            for (int i = 0; i < followMsgMConversations.size(); i++) {
                firstCount += followMsgMConversations.get(i).getUnreadMsgCount();
            }

            int otherCount = 0;
            for (int i = 0; i < otherMsgMConversations.size(); i++) {
                otherCount += otherMsgMConversations.get(i).getUnreadMsgCount();
            }

            if (firstCount > 0) {
                mViewPager.setCurrentItem(0, true);
            } else if (otherCount > 0) {
                mViewPager.setCurrentItem(1, true);
            } else if (followMsgMConversations.size() <= 0 && otherMsgMConversations.size() > 0) {
                mViewPager.setCurrentItem(1, true);
            } else {
                mViewPager.setCurrentItem(0, true);
            }

            isFirst = false;
        }
        if (currentIndex == 0) {
            ArrayList<Bu54Conversation> datas = adapter1.getData();
            if (datas != null && datas.size() != 0) {
                mViewEmptyData.setVisibility(View.GONE);
            } else {
                mViewEmptyData.setVisibility(View.VISIBLE);
                tv_no_message.setText(mContext.getResources().getString(
                        R.string.live_no_message));
            }
        } else if (currentIndex == 1) {
            ArrayList<Bu54Conversation> datas = adapter2.getData();
            if (datas != null && datas.size() != 0) {
                mViewEmptyData.setVisibility(View.GONE);
            } else {
                mViewEmptyData.setVisibility(View.VISIBLE);
                tv_no_message.setText(mContext.getResources().getString(
                        R.string.live_attention_no_message));
            }
        }
    }

    private void click(final ArrayList<Bu54Conversation> conversations,
                       final int position, final boolean isFollowed) {
        final String userName = conversations.get(position).getUserName();
        String nickName = "";
        String cover = "";
        String gender = "F";
        int identify = 1;

        if (conversations.get(position).getMsgCount() > 0) {
            Bu54Message message = conversations.get(position).getLastMessage();
            nickName = message.getNickName(conversations.get(position));
            cover = message.getAvatar(conversations.get(position));
            gender = message.getGender();
            identify = message.getRole();
            if (conversations.get(position) != null) {
                conversations.get(position).resetUnreadMsgCount();
                loadData();
            }
        }

        MessageChatDialog messageChatDialog = new MessageChatDialog(mContext);
        messageChatDialog.show(userName, nickName, cover, gender, identify);
        messageChatDialog.setRefreshListener(new MessageChatDialog.RefreshListener() {
            @Override
            public void callBack() {
                refresh();
            }
        });
        messageChatDialog.setDismissListener(new MessageChatDialog.DismissListener() {
            @Override
            public void callBack() {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog.cancel();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUserEvent(EventMessage message) {
        if (null == dialog)
            return;

        int state = message.getState();
        if (state == 1) {

            Display d = mContext.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
            Window dialogWindow = dialog.getWindow();
            android.view.WindowManager.LayoutParams lp = dialogWindow
                    .getAttributes(); // 获取对话框当前的参数值

            lp.width = (int) (d.getWidth()); // 宽度设置为屏幕
            lp.height = Util.getScreenHeights(mContext) * 240 / 360;
            dialogWindow.setAttributes(lp);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    Util.getScreenWidth(mContext),
                    Util.getScreenHeights(mContext) * 240 / 360);
            rl.setLayoutParams(params);

        } else if (state == 2) {

            Display d = mContext.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
            Window dialogWindow = dialog.getWindow();
            android.view.WindowManager.LayoutParams lp = dialogWindow
                    .getAttributes(); // 获取对话框当前的参数值

            lp.width = (int) (d.getWidth()); // 宽度设置为屏幕
            lp.height = Util.getScreenHeights(mContext) / 2; // 高度
            dialogWindow.setAttributes(lp);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    Util.getScreenWidth(mContext),
                    Util.getScreenHeights(mContext) / 2);
            rl.setLayoutParams(params);
        }

        setTabLine();
        if (bottomToTopDialog != null) {
            bottomToTopDialog.cancle();
        }
    }

    public void onDestroy() {
        PushManager.getInstance().removeRefreshMsgCountChangeListener(this);
    }
}

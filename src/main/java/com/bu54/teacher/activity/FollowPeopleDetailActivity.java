/*
 * Shows one user's profile on two swipeable pages, an info page and a paged list of the people
 * that user follows, and lets the signed-in user follow, unfollow, block or unblock that user and
 * follow or unfollow people in the list. The profile comes ready-made in the launching Intent or,
 * when a userId extra is given, from the live details endpoint; each onStart then fills the header
 * and reloads the first list page. followDetailInfo is the shared header state: its is_follow and
 * is_myblack codes set the button labels, choose which request a tap sends, and are flipped by the
 * request callbacks after the server replies. Follow changes are mirrored into the local
 * MetaDbManager store and block changes into the EaseMob contact blacklist.
 */
package com.bu54.teacher.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.adapter.MyFollowDetailAdapter;
import com.bu54.teacher.db.MetaDbManager;
import com.bu54.teacher.event.EventMessage;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.PageVO;
import com.bu54.teacher.net.vo.TeacherProfileVO;
import com.bu54.teacher.net.vo.TeacherProfileVOList;
import com.bu54.teacher.net.vo.UserFollowVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.ImageUtil;
import com.bu54.teacher.util.TimeUtil;
import com.bu54.teacher.util.ToastUtils;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.util.Utils;
import com.bu54.teacher.view.CustomDialog;
import com.bu54.teacher.view.XListView;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener itself, so every header button registered in initView is handled
 * by the one onClick switch below.
 */
public class FollowPeopleDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Profile on display, set from the Intent or replaced by requestInfo, and changed in place by
     * the follow and block callbacks so later taps read the updated codes. Codes used here:
     * is_follow "1" means not followed and "2" followed; is_myblack "1" means not blocked and "2"
     * blocked.
     */
    private TeacherProfileVO followDetailInfo;
    /**
     * When non-empty, onStart fetches the profile from the server instead of using the serialized
     * extra.
     */
    private String intentUserId;
    private ImageView ivUserIcon;
    private TextView tvXueDouCount;
    private TextView tvSex;
    private TextView tvSchool;
    private TextView tvUserName;
    private ImageView ivExit;
    private TextView tvZhuYe;
    private TextView tvGuanZhuSms;
    private TextView tvGuanZhuLaHei;
    private TextView tvuUserId;
    private TextView tvGuanZhuCloseFollow;
    private TextView tvGuanzhuNumber;
    private ImageView ivTabLine;
    /**
     * Holds two pages in a fixed order: index 0 is the info view and index 1 the follow list; the
     * tab labels, onClick and the tab line all assume this order.
     */
    private ViewPager mViewPager;
    private Context mContext;
    private Adapter adapter;
    private XListView mListView;
    private MyFollowDetailAdapter followList; // 关注列表
    private LinearLayout mLayoutNull;
    /**
     * Stops list requests from overlapping; requestData sets it and only
     * myFollowCallBack.onFinshed clears it.
     */
    private boolean isLoading = false;
    /**
     * Lets only the first list request show the progress dialog; later refreshes and load-mores
     * run without it.
     */
    private boolean showPross = true;
    private static final int PAGE_SIZE = 10;
    /**
     * Next page to request, counted from 1; reset to 1 on refresh and advanced only after a full
     * page arrives.
     */
    private int pageIndex = 1;
    /**
     * Rows of every loaded page, in order, also passed to the adapter; an index here is the list
     * position minus one.
     */
    private List<TeacherProfileVO> mList = new ArrayList<TeacherProfileVO>();
    private List<View> viewList = new ArrayList<View>();
    /**
     * Set before a first-page request so the next successful reply clears mList instead of
     * appending to it.
     */
    private boolean isRefresh;
    /**
     * Row picked by the last follow-icon tap; SingleFollow reads it when the reply arrives to find
     * which row to update.
     */
    private int index;

    /**
     * initTabLineWidth needs ivTabLine, which initView looks up, so it must come after initView;
     * loading data is left to onStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        useTransparentActionBar();
        super.onCreate(savedInstanceState);
        // Logged on every creation, including nested detail pages opened from the follow list.
        MobclickAgent.onEvent(FollowPeopleDetailActivity.this, "zhiboxueshengxiangqingye_enter");
        setContentView(R.layout.activity_follow_people_detail);
        mContext = this;
        getFollowDetailInfo();
        initView();
        initTabLineWidth();
    }

    /**
     * Either extra may be absent, which leaves followDetailInfo or intentUserId null; later code
     * checks both before use.
     */
    private void getFollowDetailInfo() {
        final Intent intent = getIntent();
        followDetailInfo = (TeacherProfileVO) intent.getSerializableExtra("TeacherProfileVO");
        intentUserId = intent.getStringExtra("userId");
    }

    private void initView() {
        ivUserIcon = (ImageView) findViewById(R.id.imageview_head);
        tvXueDouCount = (TextView) findViewById(R.id.tv_xuedou_count);
        tvUserName = (TextView) findViewById(R.id.tv_username);
        ivExit = (ImageView) findViewById(R.id.iv_exit);
        tvZhuYe = (TextView) findViewById(R.id.tv_zhuye);
        tvGuanzhuNumber = (TextView) findViewById(R.id.tv_guanzhu_number);
        ivTabLine = (ImageView) findViewById(R.id.tab_line);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        tvGuanZhuCloseFollow = (TextView) findViewById(R.id.tv_guanzhu_close_follow);
        tvGuanZhuLaHei = (TextView) findViewById(R.id.tv_guanzhu_lahei);

        // Both pager pages are inflated with no parent; Adapter attaches them to the ViewPager
        // when needed.
        View view = View.inflate(mContext, R.layout.follow_detail_info, null);
        tvSex = (TextView) view.findViewById(R.id.tv_sex);
        tvSchool = (TextView) view.findViewById(R.id.tv_school);
        tvuUserId = (TextView) view.findViewById(R.id.tv_userid);

        // initMListView must run after mListView is found and before the first requestData, since
        // it installs the adapter that setData later fills.
        View viewFollowList = View.inflate(mContext, R.layout.fragment_follow, null);
        mListView = (XListView) viewFollowList.findViewById(R.id.listview);
        initMListView();
        mLayoutNull = (LinearLayout) viewFollowList.findViewById(R.id.layout_null);
        viewList.add(view);
        viewList.add(viewFollowList);

        adapter = new Adapter(viewList);
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(mOnPagerChangeListener);
        ivExit.setOnClickListener(this);
        tvZhuYe.setOnClickListener(this);
        tvGuanzhuNumber.setOnClickListener(this);
        tvGuanZhuCloseFollow.setOnClickListener(this);
        tvGuanZhuLaHei.setOnClickListener(this);
        // the message button is never looked up in this layout
        if (tvGuanZhuSms != null) {
            tvGuanZhuSms.setOnClickListener(this);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the page becomes visible again. Without a userId extra the Intent's
        // profile is shown at once, and pageIndex and isRefresh are reset so the list restarts at
        // page 1 and replaces old rows.
        if (!TextUtils.isEmpty(intentUserId)) {
            requestInfo();
        } else {
            initValue();
            pageIndex = 1;
            isRefresh = true;
            requestData();
        }
    }

    /**
     * Only a TeacherProfileVO reply replaces followDetailInfo and starts the list load; any other
     * reply leaves the header and list as they were. The progress dialog is closed in onFinshed
     * whatever the outcome.
     */
    private void requestInfo() {
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(intentUserId);
        showProgressDialog();
        HttpUtils_2.httpPost(FollowPeopleDetailActivity.this, "api/user/live/details/", request, new BaseRequestCallback() {
            @Override
            public void onSuccess(int messageCode, Object response) {
                if (response != null && response instanceof TeacherProfileVO) {
                    followDetailInfo = (TeacherProfileVO) response;
                    initValue();
                    pageIndex = 1;
                    isRefresh = true;
                    requestData();
                }
            }

            @Override
            public void onFinshed(int messageCode, Object response) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Pull-to-refresh is on from the start, while load-more stays off until a full page has
     * arrived.
     */
    private void initMListView() {
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(reListener);
        mListView.setRefreshTime(TimeUtil.getChatTime(System.currentTimeMillis()));
        followList = new MyFollowDetailAdapter(FollowPeopleDetailActivity.this);
        // One listener serves both whole-row clicks from the list and clicks the adapter passes
        // in; a view id of iv_is_follow means a follow-icon tap, anything else opens the row's
        // profile.
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is ignored and position n maps to mList entry n-1, because ListView
                // counts header rows in item positions.
                if (position == 0) {
                    return;
                }
                position = position - 1;
                index = position;
                if (view.getId() == R.id.iv_is_follow) {
                    // Row code "1" sends status "00" to the follow endpoint, "2" sends "01" to the
                    // unfollow endpoint; any other code sends nothing.
                    if ("1".equals(mList.get(index).getIs_follow())) {
                        requestFollowIcon("00", "api/user/followTeacher/", mList.get(index).getUser_id());
                    } else if ("2".equals(mList.get(index).getIs_follow())) {
                        requestFollowIcon("01", "api/user/unfollowTeacher/",
                                mList.get(index).getUser_id());
                    }
                } else {
                    // The new instance of this activity gets only the profile extra, so its
                    // onStart skips requestInfo and shows that profile directly.
                    Intent intent = new Intent(mContext, FollowPeopleDetailActivity.class);
                    intent.putExtra("TeacherProfileVO", (Serializable) mList.get(position));
                    startActivity(intent);
                }
            }
        };
        followList.setMItemOnClickLinstener(itemClickListener);
        mListView.setOnItemClickListener(itemClickListener);
        mListView.setAdapter(followList);
    }

    /**
     * Does nothing when followDetailInfo is null or empty by Util.isNullOrEmpty. Empty fields are
     * hidden or keep their layout text, except the xuedou count, which falls back to "0".
     */
    private void initValue() {
        if (!Util.isNullOrEmpty(followDetailInfo)) {
            String icon_url = followDetailInfo.getAvatar_new();
            if (!TextUtils.isEmpty(icon_url)) {
                ImageLoader.getInstance(mContext).DisplayHeadImage(true, icon_url, ivUserIcon);
            } else {
                // Without an avatar URL the default image is chosen by gender; with neither, the
                // view keeps what it already showed.
                String icon_sex = followDetailInfo.getGender();
                if (!TextUtils.isEmpty(icon_sex)){
                    ImageUtil.setDefaultImage(ivUserIcon, icon_sex);
                }
            }

            String name = followDetailInfo.getNickname();
            if (!TextUtils.isEmpty(name)) {
                tvUserName.setText(name);
            }

            String xueDouCount = followDetailInfo.getXuedou_amount();
            if (!TextUtils.isEmpty(xueDouCount)) {
                tvXueDouCount.setText(xueDouCount);
            } else {
                tvXueDouCount.setText("0");
            }

            String sex = followDetailInfo.getGender();
            if (!TextUtils.isEmpty(sex)) {
                tvSex.setVisibility(View.VISIBLE);
                // Only F or M, in any letter case, sets a label; another non-empty value keeps the
                // view visible with its previous text.
                if ("F".equalsIgnoreCase(sex)) {
                    tvSex.setText("女");
                } else if ("M".equalsIgnoreCase(sex)) {
                    tvSex.setText("男");
                }
            } else {
                tvSex.setVisibility(View.GONE);
            }
            String school = followDetailInfo.getGrade();
            if (!TextUtils.isEmpty(school)) {
                tvSchool.setVisibility(View.VISIBLE);
                tvSchool.setText(school);
            } else {
                tvSchool.setVisibility(View.GONE);
            }
            String userId = followDetailInfo.getUser_id();
            if (!TextUtils.isEmpty(userId)) {
                tvuUserId.setVisibility(View.VISIBLE);
                tvuUserId.setText(userId);
            } else {
                tvuUserId.setVisibility(View.GONE);
            }
            String localBlack = followDetailInfo.getIs_myblack();
            if (!TextUtils.isEmpty(localBlack)) {
                // Code "1" shows the block label in the la_hei color; any other non-empty code
                // shows the unblock label in grey.
                tvGuanZhuLaHei.setText("1".equals(localBlack) ? "拉黑" : "解除拉黑");
                tvGuanZhuLaHei.setTextColor("1".equals(localBlack) ? getResources().getColor(R.color.la_hei) : getResources().getColor(R.color.text_color_grey));
            } else {
                // A missing block code is written back as "1", so onClick, which ignores empty
                // codes, will offer the block dialog on the next tap.
                followDetailInfo.setIs_myblack("1");
                tvGuanZhuLaHei.setText("拉黑");
            }

            String localFollow = followDetailInfo.getIs_follow();
            // "1" shows the follow label and any other non-empty code the followed label; an empty
            // code leaves the layout text.
            if (!TextUtils.isEmpty(localFollow)) {
                tvGuanZhuCloseFollow.setText("1".equals(localFollow) ? "关注" : "已关注");
            }

        }
    }

    /**
     * Handles replies to follow-icon taps in the list. It flips the row at index from the code it
     * had when sent and does not read the response.
     */
    private BaseRequestCallback SingleFollow = new BaseRequestCallback() {
        @Override
        public void onSuccess(int messageCode, Object response) {
            // Following: the row becomes "2", is stored in the local follow table, is removed from
            // the EaseMob blacklist on a separate thread whose failures are only logged, and is
            // marked not blocked.
            if ("1".equals(mList.get(index).getIs_follow())) {
                mList.get(index).setIs_follow("2");
                MetaDbManager.getInstance().insertOrUpdateFollow(mList.get(index).getUser_id());
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            EMContactManager.getInstance().deleteUserFromBlackList(mList.get(index).getUser_id());
                        } catch (EaseMobException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                mList.get(index).setIs_myblack("1");
                followList.notifyDataSetChanged();

            } else if ("2".equals(mList.get(index).getIs_follow())) {
                // Unfollowing: the row becomes "1" and its local follow record is deleted.
                mList.get(index).setIs_follow("1");
                MetaDbManager.getInstance().deleteFollow(mList.get(index).getUser_id());
                followList.notifyDataSetChanged();
            }
        }

        @Override
        public void onError(int messageCode, String error) {
            super.onError(messageCode, error);
        }

        @Override
        public void onFinshed(int messageCode, Object response) {
            super.onFinshed(messageCode, response);
            // Closes the dialog that requestFollowIcon opened, after success or error.
            dismissProgressDialog();
        }
    };

    /**
     * Sends status "00" (follow) or "01" (unfollow) for a list user to the given endpoint, with
     * the signed-in account as creator. The user's own id is refused with a toast before any
     * dialog opens.
     */
    private void requestFollowIcon(String is_follow, String intface, String user_id) {
        if (Utils.isMyId(user_id)) {
            ToastUtils.show(mContext, "关注失败");
            return;
        }
        showProgressDialog();
        if (!TextUtils.isEmpty(user_id)) {
            ZJsonRequest request = ZJsonRequest.getDefault();
            UserFollowVO userFollowVO = new UserFollowVO();
            // Requires GlobalCache to hold an account, since its id is read with no null check.
            userFollowVO.setCreateUserId("" + GlobalCache.getInstance().getAccount().getUserId());
            userFollowVO.setUserId(user_id);
            userFollowVO.setStatus(is_follow);
            request.setData(userFollowVO);
            HttpUtils_2.httpPost(mContext, intface, request, SingleFollow);
        }

    }

    /**
     * Refresh restarts at page 1 and marks the next reply to replace rows; load-more just requests
     * pageIndex, which the previous full page already advanced.
     */
    private final XListView.IXListViewListener reListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            pageIndex = 1;
            isRefresh = true;
            mListView.setRefreshTime(TimeUtil.getChatTime(System.currentTimeMillis()));
            requestData();
        }

        @Override
        public void onLoadMore() {
            requestData();
        }
    };

    /**
     * Sends one page request unless one is in flight. Nothing is sent unless a signed-in account
     * with a non-zero id is cached.
     */
    private void requestData() {
        if (!isLoading) {
            if (showPross) {
                showPross = false;
                showProgressDialog();
            }
            if (GlobalCache.getInstance().getAccount() != null && GlobalCache.getInstance().getAccount().getUserId() != 0) {
                ZJsonRequest request = ZJsonRequest.getDefault();
                PageVO pageVO = new PageVO();
                // Asks for the follow list of the displayed user; when that id is unknown, the
                // PageVO goes out with no user id.
                if (!Util.isNullOrEmpty(followDetailInfo)) {
                    String userId = followDetailInfo.getUser_id();
                    if (!TextUtils.isEmpty(userId)) {
                        pageVO.setUserId(userId);
                    }
                }
                // For example, the first call after onStart sends page 1 with size 10.
                pageVO.setPage(pageIndex);
                pageVO.setPageSize(PAGE_SIZE);
                request.setData(pageVO);
                HttpUtils_2.httpPost(FollowPeopleDetailActivity.this, "api/user/myfollow/userlist/", request, myFollowCallBack);
            }
            isLoading = true;
        }

    }

    /**
     * Receives list pages. onSuccess replaces or appends rows and decides whether more pages
     * exist; onFinshed, run after success or error, ends the loading state and shows the empty
     * view when no rows are held.
     */
    private BaseRequestCallback myFollowCallBack = new BaseRequestCallback() {
        private TeacherProfileVOList vo;

        @Override
        public void onSuccess(int messageCode, Object response) {
            // The clear runs before the reply is checked, so a refresh whose reply is not a list
            // still empties mList.
            if (isRefresh) {
                mList.clear();
                isRefresh = false;
            }
            if (response != null && response instanceof TeacherProfileVOList) {
                vo = (TeacherProfileVOList) response;
                if (!Util.isNullOrEmpty(vo)) {

                    int total = vo.getTotal();
                    // The tab label shows the server's total count, not the number of rows loaded
                    // so far.
                    tvGuanzhuNumber.setText("关注 " + total);
                    List<TeacherProfileVO> listForOne = vo.getList();
                    if (!Util.isNullOrEmpty(listForOne)) {
                        mList.addAll(listForOne);
                        followList.setData(mList);
                        // A full page means more may follow. Example: replies of 10 then 4 rows;
                        // after the first, pageIndex becomes 2 and load-more turns on; after the
                        // second, load-more turns off and pageIndex stays 2. An empty page changes
                        // neither.
                        if (listForOne.size() >= PAGE_SIZE) {
                            mListView.setPullLoadEnable(true);
                            pageIndex++;
                        } else {
                            mListView.setPullLoadEnable(false);
                        }
                    }
                }
            }
        }

        @Override
        public void onError(int messageCode, String error) {
            super.onError(messageCode, error);
        }

        @Override
        public void onFinshed(int messageCode, Object response) {
            super.onFinshed(messageCode, response);
            dismissProgressDialog();
            mListView.stopRefresh();
            mListView.stopLoadMore();
            // The empty layout replaces the list only when mList is empty, so a failed load-more
            // keeps earlier rows visible.
            mLayoutNull.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            if (Util.isNullOrEmpty(mList)) {
                mLayoutNull.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }
            // Cleared last so the next refresh or load-more can start a request.
            isLoading = false;
        }
    };

    /**
     * The two tab labels switch pages directly; the follow and block buttons act on
     * followDetailInfo and ignore taps while their code is empty or the profile is null.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_exit:
                finish();
                break;
            case R.id.tv_zhuye:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.tv_guanzhu_number:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.tv_guanzhu_close_follow:
                MobclickAgent.onEvent(FollowPeopleDetailActivity.this, "zhiboxueshengxiangqingye_guanzhu_click");
                String follow = followDetailInfo == null ? null : followDetailInfo.getIs_follow();
                if (!TextUtils.isEmpty(follow)) {
                    // Same mapping as the list icon: "1" follows with "00" and "2" unfollows with
                    // "01".
                    if ("1".equals(follow)) {
                        requestFollow("00", "api/user/followTeacher/");
                    } else if ("2".equals(follow)) {
                        requestFollow("01", "api/user/unfollowTeacher/");
                    }
                }
                break;

            case R.id.tv_guanzhu_lahei:
                MobclickAgent.onEvent(FollowPeopleDetailActivity.this, "zhiboxueshengxiangqingye_lahei_click");
                String localBlack = followDetailInfo == null ? null : followDetailInfo.getIs_myblack();
                if (!TextUtils.isEmpty(localBlack)) {
                    // Block asks for confirmation and sends status "2"; unblock asks and sends
                    // "1". Neither dialog closes on an outside touch.
                    if ("1".equals(localBlack)) {//拉黑
                        CustomDialog.Builder builder = new CustomDialog.Builder(mContext).setMessage("拉黑将解除您与TA的关注关系,对方不可以在关注您或私信您").setTitle("提示").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestBlack("2");
                                // Both cancel and dismiss are called; the request has already been
                                // sent by this point.
                                if (dialog != null) {
                                    dialog.cancel();
                                    dialog.dismiss();
                                }
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (dialog != null) {
                                    dialog.cancel();
                                    dialog.dismiss();
                                }
                            }
                        });
                        builder.setRightGreen(false);
                        CustomDialog dialog = builder.create();
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    } else if ("2".equals(localBlack)) {//解除拉黑
                        CustomDialog.Builder builder = new CustomDialog.Builder(mContext).setTitle("提示").setMessage("您确定要解除拉黑此用户么？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestBlack("1");
                                if (dialog != null) {
                                    dialog.cancel();
                                    dialog.dismiss();
                                }
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (dialog != null) {
                                    dialog.cancel();
                                    dialog.dismiss();
                                }
                            }
                        });
                        builder.setRightGreen(false);
                        CustomDialog creategroupBuilder = builder.create();
                        creategroupBuilder.setCanceledOnTouchOutside(false);
                        creategroupBuilder.show();
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * Follow or unfollow for the displayed user, with the same own-id check as requestFollowIcon,
     * reporting to myRequestFollowList. followDetailInfo is non-null here because onClick only
     * calls this after reading a non-empty code from it.
     */
    private void requestFollow(String is_follow, String interfaceUrl) {
        String user_id = followDetailInfo.getUser_id();
        if (Utils.isMyId(user_id)) {
            ToastUtils.show(mContext, "关注失败");
            return;
        }
        showProgressDialog();
        if (!TextUtils.isEmpty(user_id)) {
            ZJsonRequest request = ZJsonRequest.getDefault();
            UserFollowVO userFollowVO = new UserFollowVO();
            userFollowVO.setCreateUserId("" + GlobalCache.getInstance().getAccount().getUserId());
            userFollowVO.setUserId(user_id);
            userFollowVO.setStatus(is_follow);
            request.setData(userFollowVO);
            HttpUtils_2.httpPost(mContext, interfaceUrl, request, myRequestFollowList);
        }
    }

    /**
     * Block or unblock the displayed user through the blacklist endpoint. The empty-id and own-id
     * checks both run before the progress dialog, so a refused request leaves no dialog open.
     */
    private void requestBlack(String is_blackList) {

        String user_id = followDetailInfo.getUser_id();
        if (!TextUtils.isEmpty(user_id)) {
            if (Utils.isMyId(user_id)) {
                ToastUtils.show(FollowPeopleDetailActivity.this, "拉黑失败");
                return;
            }
            ZJsonRequest request = ZJsonRequest.getDefault();
            UserFollowVO userFollowVO = new UserFollowVO();
            userFollowVO.setCreateUserId("" + GlobalCache.getInstance().getAccount().getUserId());
            userFollowVO.setUserId(user_id);
            showProgressDialog();
            userFollowVO.setStatus(is_blackList);
            request.setData(userFollowVO);
            HttpUtils_2.httpPost(mContext, "api/user/addremove/blacklist/", request, myRequestBlackList);
        }
    }

    /**
     * Handles follow replies for the displayed user; like SingleFollow it flips from the state at
     * send time and does not read the response.
     */
    private BaseRequestCallback myRequestFollowList = new BaseRequestCallback() {
        @Override
        public void onSuccess(int messageCode, Object response) {
            if ("1".equals(followDetailInfo.getIs_follow())) {
                tvGuanZhuCloseFollow.setText("已关注");
                // The event is posted before is_follow changes to "2".
                EventBus.getDefault().post(new EventMessage(4, followDetailInfo));
                followDetailInfo.setIs_follow("2");
                MetaDbManager.getInstance().insertOrUpdateFollow(followDetailInfo.getUser_id());

                // Following also ends any block: the block label resets, the EaseMob blacklist
                // entry is removed on a separate thread, and is_myblack becomes "1".
                tvGuanZhuLaHei.setText("拉黑");
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            EMContactManager.getInstance().deleteUserFromBlackList(followDetailInfo.getUser_id());
                        } catch (EaseMobException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                followDetailInfo.setIs_myblack("1");
                // Resolves to la_hei, since is_myblack was set to "1" just before.
                tvGuanZhuLaHei.setTextColor("1".equals(followDetailInfo.getIs_myblack()) ? getResources().getColor(R.color.la_hei) : getResources().getColor(R.color.text_color_grey));
            } else if ("2".equals(followDetailInfo.getIs_follow())) {
                // Unfollowing flips the label and code back to "1" and deletes the local follow
                // record; block state is left as it was.
                tvGuanZhuCloseFollow.setText("关注");
                followDetailInfo.setIs_follow("1");
                MetaDbManager.getInstance().deleteFollow(followDetailInfo.getUser_id());
            }
        }

        @Override
        public void onError(int messageCode, String error) {
            super.onError(messageCode, error);
        }

        @Override
        public void onFinshed(int messageCode, Object response) {
            super.onFinshed(messageCode, response);
            dismissProgressDialog();
        }
    };

    /**
     * Handles block replies. Unlike the follow callbacks, it changes state only when the reply is
     * the string Success in any letter case; otherwise it shows a failure toast chosen by the
     * current block code.
     */
    private BaseRequestCallback myRequestBlackList = new BaseRequestCallback() {

        @Override
        public void onSuccess(int messageCode, Object response) {
            if (response != null && response instanceof String) {

                String json = (String) response;
                if (!TextUtils.isEmpty(json)) {
                    if ("Success".equalsIgnoreCase(json)) {
                        // Blocking also ends the follow: both labels reset, the user is added to
                        // the EaseMob blacklist on a separate thread, the codes become blocked "2"
                        // and not followed "1", and the local follow record is removed.
                        if ("1".equals(followDetailInfo.getIs_myblack())) {//拉黑
                            tvGuanZhuLaHei.setText("解除拉黑");
                            tvGuanZhuCloseFollow.setText("关注");
                            new Thread(new Runnable() {
                                public void run() {

                                    try {
                                        EMContactManager.getInstance().addUserToBlackList(followDetailInfo.getUser_id(), true);
                                    } catch (EaseMobException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                            followDetailInfo.setIs_myblack("2");
                            followDetailInfo.setIs_follow("1");
                            MetaDbManager.getInstance(mContext).deleteFollow(followDetailInfo.getUser_id());
                            tvGuanZhuLaHei.setTextColor(getResources().getColor(R.color.text_color_grey));

                        } else if ("2".equals(followDetailInfo.getIs_myblack())) {//解除拉黑
                            // Unblocking restores only the block state; the follow code stays "1",
                            // so the user must be followed again separately.
                            tvGuanZhuLaHei.setText("拉黑");
                            new Thread(new Runnable() {
                                public void run() {
                                    try {
                                        EMContactManager.getInstance().deleteUserFromBlackList(followDetailInfo.getUser_id());
                                    } catch (EaseMobException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                            followDetailInfo.setIs_myblack("1");
                            tvGuanZhuLaHei.setTextColor(getResources().getColor(R.color.la_hei));
                        }
                    } else {

                        if ("1".equals(followDetailInfo.getIs_myblack())) {
                            ToastUtils.show(mContext, "亲，拉黑失败了");
                        } else if ("2".equals(followDetailInfo.getIs_myblack())) {

                            ToastUtils.show(mContext, "亲，解除失败了");
                        }

                    }
                }
            }
        }

        @Override
        public void onError(int messageCode, String error) {
            super.onError(messageCode, error);
        }

        @Override
        public void onFinshed(int messageCode, Object response) {
            super.onFinshed(messageCode, response);
            dismissProgressDialog();

        }
    };
    /**
     * Page last selected; onPageScrolled compares it with position to tell forward swipes from
     * backward ones.
     */
    private int currentIndex;
    private ViewPager.OnPageChangeListener mOnPagerChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Moves the tab line under the half of the screen being swiped to. offset centers the
            // line in its half: with screenWidth 1080 each half is 540 and offset is (540 - 100) /
            // 2 = 220, so page 0 rests at 220 and page 1 at 760. When a half is 100 px or less,
            // offset is 0.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivTabLine.getLayoutParams();
            int offset = (screenWidth / 2) - 100 > 0 ? ((screenWidth / 2) - 100) / 2 : 0;
            // Forward swipe from currentIndex 0: position 0 with positionOffset 0.5 gives 0.5 *
            // 540 + 0 + 220 = 490.
            if (currentIndex <= position) {
                params.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 2) + currentIndex * (screenWidth / 2)) + offset;
            } else {
                // Backward swipe from currentIndex 1: position 0 with positionOffset 0.7 gives
                // -0.3 * 540 + 540 + 220 = 598, moving toward 220.
                params.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / 2) + currentIndex * (screenWidth / 2) + offset);
            }
            ivTabLine.setLayoutParams(params);

        }

        // Highlights the selected tab label and greys the other, then records the page for
        // onPageScrolled.
        @Override
        public void onPageSelected(int position) {
            tvZhuYe.setTextColor(position == 0 ? getResources().getColor(
                    R.color.color_square_tag_background) : getResources().getColor(
                    R.color.text_color_grey));
            tvGuanzhuNumber.setTextColor(position == 1 ? getResources().getColor(
                    R.color.color_square_tag_background) : getResources().getColor(
                    R.color.text_color_grey));
            currentIndex = position;
        }

    };

    /**
     * Width in pixels, set by initTabLineWidth during onCreate and read by onPageScrolled.
     */
    private int screenWidth;

    /**
     * Pager adapter over a fixed list of inflated views; each view is its own page key, so
     * isViewFromObject compares by identity.
     */
    class Adapter extends PagerAdapter {

        private List<View> adapterList;

        public Adapter(List<View> list) {
            adapterList = list;
        }

        @Override
        public int getCount() {
            return adapterList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Attaches the stored view when needed; destroyItem detaches it, and it can be
            // attached again later because the list keeps it.
            container.addView(adapterList.get(position));
            return adapterList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {

            return arg0 == arg1;
        }

    }

    /**
     * Caps the tab line at 100 px, or half the screen width if that is smaller; for example, 1080
     * px gives 100 and 160 px gives 80.
     */
    private void initTabLineWidth() {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        screenWidth = dpMetrics.widthPixels;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivTabLine.getLayoutParams();
        params.width = (screenWidth / 2) > 100 ? 100 : screenWidth / 2;
        ivTabLine.setLayoutParams(params);
    }

    /**
     * Every exit that goes through finish, including the exit button, logs the back event after
     * the activity is told to finish.
     */
    @Override
    public void finish() {
        super.finish();
        MobclickAgent.onEvent(this, "zhiboxueshengxiangqingye_back");
    }

}

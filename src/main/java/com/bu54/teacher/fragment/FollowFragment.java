/*
 * Shows a paged list of people for the signed-in account, either those it follows or those
 * following it, picked by the string stored under EXTRA_TAG in the fragment arguments, and lets
 * each row be followed or unfollowed. onStart and pull-to-refresh reset pageIndex to 1 and call
 * requestData, which posts one page request. myFollowCallBack appends the page to mList, turns on
 * load-more when a full page arrives, and switches to an empty-state panel when mList stays empty.
 * The isLoading flag blocks further list requests until onFinshed clears it. Follow taps go
 * through requestFollowIcon, with unfollow first confirmed in a bottom dialog, and SingleFollow
 * flips the row's flag and the local follow record.
 */
package com.bu54.teacher.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.activity.FollowPeopleDetailActivity;
import com.bu54.teacher.activity.MainActivity;
import com.bu54.teacher.adapter.MyFollowAdapter;
import com.bu54.teacher.db.MetaDbManager;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.PageVO;
import com.bu54.teacher.net.vo.TeacherProfileVO;
import com.bu54.teacher.net.vo.TeacherProfileVOList;
import com.bu54.teacher.net.vo.UserFollowVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.AuthUtils;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.TimeUtil;
import com.bu54.teacher.util.ToastUtils;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.util.Utils;
import com.bu54.teacher.view.CustomDialog;
import com.bu54.teacher.view.XListView;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FollowFragment extends BaseFragment {
    /**
     * Argument key and its two accepted values: TAG_ASK_MY_GZ makes requestData use the myfollow
     * endpoint and TAG_ASK_GZ_MY the followme endpoint, while any other value sends no list
     * request.
     */
    public static String EXTRA_TAG = "exter_tag";
    public static String TAG_ASK_MY_GZ = "tag_ask_my_gz";
    public static String TAG_ASK_GZ_MY = "tag_ask_gz_my";
    /**
     * Used both as the page size sent to the server and as the threshold that turns load-more on.
     */
    private static final int PAGE_SIZE = 10;
    private BaseActivity mActivity;
    private MyFollowAdapter mAdapter;
    private XListView mListView;
    private View mContentView;
    private List<TeacherProfileVO> mList = new ArrayList<TeacherProfileVO>();
    /**
     * One-based page number sent with each list request; it advances only after a full page comes
     * back.
     */
    private int pageIndex = 1;
    /**
     * Lets the progress dialog appear only for the first list request of this fragment instance,
     * since nothing sets it back to true.
     */
    private boolean showPross = true;
    /**
     * Marks that the next successful response must replace mList rather than append to it.
     */
    private boolean isRefresh;
    private LinearLayout mlayoutNull;
    private TextView tvSeeHot, tvNull;
    private String page_tag;
    private Dialog dialog;
    /**
     * Adapter index of the row whose follow button was last tapped; SingleFollow reads it when the
     * response arrives, so it must still point at that row.
     */
    private int position;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must be a BaseActivity, or this cast throws ClassCastException.
        mActivity = (BaseActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments Bundle.
        if (getArguments().containsKey(EXTRA_TAG)) {
            page_tag = getArguments().getString(EXTRA_TAG);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls and initViews runs only once; a
        // reused view is first detached from its old parent, because Android refuses to add a view
        // that already has a parent.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.fragment_follow, container, false);
            initViews(mContentView);
        } else {
            if (mContentView != null) {
                ViewGroup parent = (ViewGroup) mContentView.getParent();
                if (parent != null) {
                    parent.removeView(mContentView);
                }
            }
        }

        return mContentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads from the first page each time the fragment starts, replacing whatever mList
        // held.
        pageIndex = 1;
        isRefresh = true;
        requestData();
    }

    private void initViews(View view) {
        mListView = (XListView) view.findViewById(R.id.listview);
        mlayoutNull = (LinearLayout) view.findViewById(R.id.layout_null);
        tvSeeHot = (TextView) view.findViewById(R.id.tv_see_hot);
        tvNull = (TextView) view.findViewById(R.id.tv_null);
        mListView.setPullRefreshEnable(true);
        // Load-more stays off until a response returns a full page.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(reListener);
        mListView.setOnItemClickListener(itemOnclik);
        mListView.setRefreshTime(TimeUtil.getChatTime(System.currentTimeMillis()));
        // The flag passed to the adapter is true only on the my-follow page.
        mAdapter = new MyFollowAdapter(mActivity, TAG_ASK_MY_GZ.equals(page_tag));
        mListView.setAdapter(mAdapter);
        mAdapter.setOnClickPosition(new MyFollowAdapter.OnClickPosition() {
            @Override
            public void onClickPosition(int pos) {
                position = pos;
                TeacherProfileVO teacherProfileVO = mList.get(pos);
                // An is_follow of "1" sends a follow with status "00" straight away; "2" asks for
                // confirmation before sending an unfollow with status "01"; any other value does
                // nothing.
                if ("1".equals(teacherProfileVO.getIs_follow())) {
                    requestFollowIcon("00", "api/user/followTeacher/", mList.get(pos).getUser_id());
                } else if ("2".equals(teacherProfileVO.getIs_follow())) {
                    cancelFollowDiaglog("01", "api/user/unfollowTeacher/", mList.get(pos).getUser_id());
                }

            }
        });


        tvSeeHot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only when AuthUtils.userAuth passes does it return to MainActivity with
                // MOVE_FLAG 6, using FLAG_ACTIVITY_CLEAR_TOP so activities above it are closed.
                if (AuthUtils.userAuth(mActivity, 3, 1)) {
                    Intent intent = new Intent(mActivity, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra(MainActivity.MOVE_FLAG, 6);
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * 取消关注对话框
     */
    private void cancelFollowDiaglog(final String state, final String url, final String userid) {
        // Builds a full-width dialog anchored to the bottom and keeps it in the dialog field so
        // both buttons can close it.
        CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
        View layout_contact_confirm = View
                .inflate(mActivity, R.layout.layout_confirm_cancel, null);

        TextView tv_cancle = (TextView) layout_contact_confirm.findViewById(R.id.tv_cancle);
        TextView tv_confirm = (TextView) layout_contact_confirm.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The unfollow request is sent before the dialog closes, with the state, url and
                // user id captured when the dialog was built.
                requestFollowIcon(state, url, userid);

                // Once the field is cleared, a second tap on either button does nothing.
                if (dialog == null)
                    return;
                dialog.dismiss();
                dialog.cancel();
                dialog = null;
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog == null)
                    return;
                dialog.dismiss();
                dialog.cancel();
                dialog = null;
            }
        });
        builder.setContentView(layout_contact_confirm);
        dialog = builder.create();
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setGravity(Gravity.BOTTOM);


        Display display = mActivity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Setting the width to the display width makes the sheet span the screen.
        lp.width = display.getWidth();
        window.setAttributes(lp);
        // Tapping outside closes the dialog without sending a request.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }


    /**
     * Skips when a list request is in flight or no account is signed in (null account or user id
     * 0); isLoading is set after dispatch and cleared only in myFollowCallBack.onFinshed.
     */
    private void requestData() {
        //发起网络请求
        if (!isLoading && GlobalCache.getInstance().getAccount() != null
                && GlobalCache.getInstance().getAccount().getUserId() != 0) {
            if (TAG_ASK_MY_GZ.equals(page_tag)){
                // The progress dialog is used only on the my-follow page.
                if (showPross) {
                    showPross = false;
                    mActivity.showProgressDialog();
                }
                requestMyFollowListData();
            }else if (TAG_ASK_GZ_MY.equals(page_tag)){
                requestFollowMyListData();
            }

            isLoading = true;
        }

    }


    /**
     * Shared by requestData, onRefresh and myFollowCallBack so that only one list request runs at
     * a time.
     */
    boolean isLoading = false;
    private final XListView.IXListViewListener reListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // A request is already in flight, or no account can send one, so only the pull
            // header is reset.
            if (isLoading || GlobalCache.getInstance().getAccount() == null
                    || GlobalCache.getInstance().getAccount().getUserId() == 0) {
                mListView.stopRefresh();
                return;
            }
            pageIndex = 1;
            isRefresh = true;
            mListView.setRefreshTime(TimeUtil.getChatTime(System.currentTimeMillis()));
            requestData();

        }

        @Override
        public void onLoadMore() {
            // Requests the page pageIndex already points to, which the last full page advanced;
            // requestData's isLoading guard still applies.
            requestData();
        }
    };
    private final AdapterView.OnItemClickListener itemOnclik = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The analytics event is logged for every tap, including taps that are ignored below.
            MobclickAgent.onEvent(mActivity, "wodeguanzhuliebiao_liebiao_click");

            // List positions count one header row, so position 0 is skipped and adapter items sit
            // one lower: a tap at position 3 opens adapter item 2.
            if (position == 0)
                return;
            Object object = mAdapter.getItem(position - 1);
            if (object == null)
                return;
            if (object instanceof TeacherProfileVO) {
                TeacherProfileVO teacherProfileVO = (TeacherProfileVO) object;
                Intent intent = new Intent(mActivity, FollowPeopleDetailActivity.class);
                intent.putExtra("TeacherProfileVO", teacherProfileVO);
                startActivity(intent);
            }


        }
    };


    //=========================================接口回调

    /**
     * 关注列表
     */
    private BaseRequestCallback myFollowCallBack = new BaseRequestCallback() {
        @Override
        public void onSuccess(int method, Object response) {

            // Clearing happens only on success, so a failed refresh keeps the old rows on screen.
            if (isRefresh) {
                mList.clear();
                isRefresh = false;
            }
            if (response != null && response instanceof TeacherProfileVOList) {
                TeacherProfileVOList data = (TeacherProfileVOList) response;
                // An empty response returns here without touching pageIndex or the load-more
                // state.
                if (Util.isNullOrEmpty(data)) {

                    return;
                }
                List<TeacherProfileVO> list = data.getList();

                if (!Util.isNullOrEmpty(list)) {
                    mList.addAll(list);
                    mAdapter.setData(mList);

                    // Example: a page of 10 items turns load-more on and moves pageIndex from 1 to
                    // 2; a page of 7 turns it off and leaves pageIndex unchanged.
                    if (list.size() >= PAGE_SIZE) {
                        mListView.setPullLoadEnable(true);
                        pageIndex++;
                    } else {
                        mListView.setPullLoadEnable(false);
                    }
                }
            }
        }

        @Override
        public void onError(int method, String error) {
            super.onError(method, error);
        }

        @Override
        public void onFinshed(int method, Object response) {
            // Resets the progress dialog and both pull indicators before choosing between the list
            // and the empty panel.
            super.onFinshed(method, response);
            mActivity.dismissProgressDialog();
            mListView.stopRefresh();
            mListView.stopLoadMore();
            mlayoutNull.setVisibility(View.GONE);
            if (TAG_ASK_MY_GZ.equals(page_tag)){
                tvSeeHot.setVisibility(View.GONE);
            }
            mListView.setVisibility(View.VISIBLE);
            // With no rows, the list is hidden and the panel text depends on the page; tvSeeHot is
            // shown only on the page other than my-follow.
            if (Util.isNullOrEmpty(mList)) {
                mlayoutNull.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                if (TAG_ASK_MY_GZ.equals(page_tag)){
                    tvNull.setText("咦，还没关注任何人呢？\n海量名师在等着你哦~");
                }else {
                    tvSeeHot.setVisibility(View.VISIBLE);
                    tvNull.setText("咦，还没收到关注吗？\n发布精彩课程将吸引更多人关注哦~\n");
                }
            } else {
                mListView.setVisibility(View.VISIBLE);
            }

            // Clearing the flag here is what lets the next refresh or load-more send a request.
            isLoading = false;
        }
    };
    /**
     * 关注
     */
    private BaseRequestCallback SingleFollow = new BaseRequestCallback() {
        @Override
        public void onSuccess(int method, Object response) {
            // The row's flag as it was before the request decides which change the response
            // confirms.
            if ("1".equals(mList.get(position).getIs_follow())) {  //关注前

                //关注、移出黑名单
                mList.get(position).setIs_follow("2");
                // A follow records the user in the local follow table and sets is_myblack to "1".
                MetaDbManager.getInstance().insertOrUpdateFollow(mList.get(position).getUser_id());
                final String blackUserId = mList.get(position).getUser_id();
                // The blacklist removal runs on its own thread so this callback does not wait for
                // it; an EaseMobException is only printed.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            EMContactManager.getInstance().deleteUserFromBlackList(blackUserId);
                        } catch (EaseMobException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                mList.get(position).setIs_myblack("1");

                mAdapter.notifyDataSetChanged();

            } else if ("2".equals(mList.get(position).getIs_follow())) {

                // An unfollow sets the flag back to "1" and removes the local follow record.
                mList.get(position).setIs_follow("1");
                MetaDbManager.getInstance().deleteFollow(mList.get(position).getUser_id());
                mAdapter.notifyDataSetChanged();
            }

        }

        @Override
        public void onError(int method, String error) {
            super.onError(method, error);
        }

        @Override
        public void onFinshed(int method, Object response) {
            super.onFinshed(method, response);
            // Each follow request shows the progress dialog in requestFollowIcon, so it is closed
            // here.
            mActivity.dismissProgressDialog();
        }
    };


    /**
     * Builds a PageVO with the user id as a string, the current pageIndex and PAGE_SIZE; it
     * differs from requestMyFollowListData only in the endpoint.
     */
    private void requestFollowMyListData() {

        if (GlobalCache.getInstance().getAccount() == null
                || GlobalCache.getInstance().getAccount().getUserId() == 0) {
            return;
        }
        ZJsonRequest request = ZJsonRequest.getDefault();

        PageVO pageVO = new PageVO();
        pageVO.setUserId(GlobalCache.getInstance().getAccount().getUserId() + "");
        pageVO.setPage(pageIndex);
        pageVO.setPageSize(PAGE_SIZE);
        request.setData(pageVO);
        HttpUtils_2.httpPost(mActivity, "api/user/followme/userlist/", request,
                myFollowCallBack);
    }

    private void requestMyFollowListData() {

        // Repeats requestData's account check, so the request is built only with a signed-in
        // account.
        if (GlobalCache.getInstance().getAccount() == null
                || GlobalCache.getInstance().getAccount().getUserId() == 0) {
            return;
        }
        ZJsonRequest request = ZJsonRequest.getDefault();

        PageVO pageVO = new PageVO();
        pageVO.setUserId(GlobalCache.getInstance().getAccount().getUserId() + "");
        pageVO.setPage(pageIndex);
        pageVO.setPageSize(PAGE_SIZE);
        request.setData(pageVO);
        HttpUtils_2.httpPost(mActivity, "api/user/myfollow/userlist/", request,
                myFollowCallBack);
    }


    /**
     * A follow on the user's own id is refused with a toast before any dialog or request; state is
     * "00" to follow and "01" to unfollow, as passed by the row click handler.
     */
    private void requestFollowIcon(String state, String url, String userid) {
        if (Utils.isMyId(userid)) {
            ToastUtils.show("关注失败");
            return;
        }
        mActivity.showProgressDialog();
        // An empty user id sends no request.
        if (!TextUtils.isEmpty(userid)) {
            ZJsonRequest request = ZJsonRequest.getDefault();
            UserFollowVO user = new UserFollowVO();
            user.setCreateUserId(GlobalCache.getInstance().getAccount().getUserId() + "");// 创建人
            user.setUserId(userid);// 被关注人
            user.setStatus(state);// 获取关注或取消关注
            request.setData(user);
            HttpUtils_2.httpPost(mActivity, url, request, SingleFollow);
        }

    }
}

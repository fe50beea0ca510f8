/*
 * Shows one of three paged lists of the logged-in account's live sessions, chosen by the EXTRA_TAG
 * argument: the two sale-status tags use MyLiveHistoryAdapter and the live tag uses
 * LiveListAdapter. Loading runs from initViews or the pull listener through requestData and
 * requestListData to a POST on search/data/second. myLiveHistoryCallBack then appends each page to
 * mList, pushes it to the active adapter, and on finish updates the empty-state layout. pageIndex,
 * isRefresh and isLoding are shared by the listener, the request code and the callback, and
 * together they keep at most one list request in flight. Tapping a live item first fetches room
 * info and, depending on its status, shows a dialog, opens LivePublishActivity or shows a toast.
 * onResume then sends the user back to MainActivity after a publish screen was opened.
 */
package com.bu54.teacher.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.activity.LivePublishActivity;
import com.bu54.teacher.activity.MainActivity;
import com.bu54.teacher.adapter.LiveListAdapter;
import com.bu54.teacher.adapter.MyLiveHistoryAdapter;
import com.bu54.teacher.live.utils.LiveUtil;
import com.bu54.teacher.manager.LoginManager;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.KeyDicVO;
import com.bu54.teacher.net.vo.LiveOnlineVO;
import com.bu54.teacher.net.vo.SearchResultVO;
import com.bu54.teacher.net.vo.SearchVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.AuthUtils;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.PermissionUtils;
import com.bu54.teacher.util.TimeUtil;
import com.bu54.teacher.util.ToastUtils;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CustomDialog;
import com.bu54.teacher.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的课程点播
 */
public class MyLiveHistoryFragment extends BaseFragment {

    /**
     * Argument key read in onCreate; its value should be one of the TAG_ASK_* constants, which
     * pick the adapter, the query filters and the empty-state text.
     */
    public static final String EXTRA_TAG = "exter_tag";
    /**
     * Sent as the page size and also used as the "full page" threshold: a response with at least
     * this many rows enables load-more and advances pageIndex.
     */
    private static final int PAGE_SIZE = 10;
    public static final String TAG_ASK_ZAISHOUZHONG = "tag_ask_zaishouzhong";//在售中
    public static final String TAG_ASK_TINGSHOU = "tag_ask_tingshou";//停售中
    public static final String TAG_ASK_ZHIBO = "tag_ask_zhibo";//直播

    private String page_tag;
    /**
     * Kept across view recreation so onCreateView can hand back the same inflated tree instead of
     * inflating and reloading again.
     */
    private View mContentView;
    private XListView mListView;
    private MyLiveHistoryAdapter mAdapter;
    private BaseActivity mActivity;
    /**
     * Accumulates every loaded page; the same list instance is handed to whichever adapter is
     * active and is cleared only by the first successful response after a refresh.
     */
    private List<Object> mList = new ArrayList<Object>();
    private LinearLayout mlayoutNull;
    /**
     * 1-based page the next request asks for; reset to 1 on refresh and incremented only when a
     * full page arrives.
     */
    private int pageIndex = 1;
    /**
     * True from requestData until onFinshed, or until the early return in requestListData, so
     * repeated calls in between are ignored.
     */
    private boolean isLoding;
    /**
     * Tells the next onSuccess to drop the existing rows before appending the new page.
     */
    private boolean isRefresh;
    /**
     * One-shot flag, so the progress dialog appears only for the first request and only on the
     * live tag.
     */
    private boolean showPross = true;
    /**
     * True only for the on-sale tag; passed to MyLiveHistoryAdapter at creation and again on every
     * successful load.
     */
    private boolean isShare = false;
    private TextView liveNotHave;
    private LiveListAdapter liveListAdapter;//直播分页Adapter
    /**
     * Set when LivePublishActivity is launched and consumed by onResume.
     */
    private boolean isIntoHome = false;//是否已进入直播

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must be a BaseActivity, otherwise this cast throws ClassCastException.
        mActivity = (BaseActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs an arguments bundle; without one getArguments() returns null and this call throws.
        if (getArguments().containsKey(EXTRA_TAG)) {
            page_tag = getArguments().getString(EXTRA_TAG);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // After the view is destroyed while the fragment survives, the old tree is reused but must
        // first leave its previous parent, because a View with a parent cannot be added again.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.fragment_live_history, container, false);
            initViews(mContentView);
        } else if (mContentView != null) {
            if (mContentView.getParent() != null) {
                ViewGroup parent = (ViewGroup) mContentView.getParent();
                parent.removeView(mContentView);
            }
        }
        return mContentView;
    }

    private void initViews(View view) {
        mListView = (XListView) view.findViewById(R.id.listview);
        mlayoutNull = (LinearLayout) view.findViewById(R.id.layout_null);
        liveNotHave = (TextView) view.findViewById(R.id.live_not_have);
        view.findViewById(R.id.tv_see_hot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Util.quickClick()) {
                    return;
                }
                // Returning false here aborts the navigation.
                if (!AuthUtils.userAuth(mActivity, 3, 1)) {
                    return;
                }
                Intent intent = new Intent(mActivity, MainActivity.class);
                // CLEAR_TOP closes any activities stacked above an existing MainActivity instead
                // of adding a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(MainActivity.MOVE_FLAG, 6);
                startActivity(intent);
            }
        });
        mListView.setPullRefreshEnable(true);
        // Load-more starts off and is enabled only by onSuccess after a full page.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(reListener);
        mListView.setOnItemClickListener(itemOnclik);
        mListView.setRefreshTime(TimeUtil.getChatTime(System.currentTimeMillis()));
        if (TAG_ASK_ZHIBO.equals(page_tag)) {
            liveListAdapter = new LiveListAdapter(mActivity);
            mListView.setAdapter(liveListAdapter);
            mListView.setDividerHeight(0);
        } else {
            isShare = TAG_ASK_ZAISHOUZHONG.equals(page_tag) ? true : false;
            mAdapter = new MyLiveHistoryAdapter(mActivity, isShare);
            mListView.setAdapter(mAdapter);
            mListView.setDividerHeight(0);
        }
        // The first load counts as a refresh so the first success starts from an empty list.
        pageIndex = 1;
        isRefresh = true;
        requestData();
    }

    /**
     * Public and also returned by getReListener, so other code can trigger refresh or load-more
     * through the same guarded path.
     */
    public final XListView.IXListViewListener reListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            if (mListView == null) {
                return;
            }
            // isLoding stays true until the response finishes, so a pull made while a request
            // is pending only closes the header.
            if (isLoding) {
                mListView.stopRefresh();
                return;
            }
            pageIndex = 1;
            isRefresh = true;
            mListView.setRefreshTime(TimeUtil.getChatTime(System
                    .currentTimeMillis()));
            requestData();
        }

        @Override
        public void onLoadMore() {
            // Asks for pageIndex as already advanced by the last full page; isRefresh stays false,
            // so the rows are appended, and requestData ignores the call while a request is in
            // flight.
            requestData();

        }

    };

    public XListView.IXListViewListener getReListener() {
        return reListener;
    }

    /**
     * Public entry point; it returns silently while a request is outstanding.
     */
    public void requestData() {
        if (isLoding) {
            return;
        }
        if (showPross) {
            showPross = false;
            //展示progress
            if (TAG_ASK_ZHIBO.equals(page_tag)) {
                mActivity.showProgressDialog();
            }
        }
        // Set before the request is built; requestListData's early return and onFinshed are the
        // two places that clear it again.
        isLoding = true;
        requestListData();
    }

    private final AdapterView.OnItemClickListener itemOnclik = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 第0项是列表头
            if (position == 0) {
                return;
            }
            MobclickAgent.onEvent(mActivity, "wodezhibolishi_zhiboshi_click");
            Object obj;
            if (TAG_ASK_ZHIBO.equals(page_tag)) {//liveListAdapter
                // The header takes position 0, so adapter indexes are shifted down by one; for
                // example, a tap on position 3 reads adapter item 2.
                obj = liveListAdapter.getItem(position - 1);
            } else {
                obj = mAdapter.getItem(position - 1);
            }
            if (obj == null) {
                return;
            }
            // Only LiveOnlineVO items react, and only for a logged-in user; anything else is
            // ignored.
            if (obj instanceof LiveOnlineVO) {
                LiveOnlineVO liveOnlineVO = (LiveOnlineVO) obj;
                if (LoginManager.getInstance().isLogin()) {
                    if (TAG_ASK_ZHIBO.equals(page_tag)) {
                        //在线直播去跳转前，获取直播各个状态
                        requestLiveRunOut(liveOnlineVO.getRoom_id());
                    } else {
                        LiveUtil.startLivePlayer(mActivity, liveOnlineVO);
                    }
                }
            }
        }

    };

    /*
     * 获取列表
     */
    private void requestListData() {
        // Without an account or with user id 0 no request is sent and no callback runs, so this
        // branch undoes requestData's state itself: progress dialog, header/footer and isLoding.
        if (GlobalCache.getInstance().getAccount() == null
                || GlobalCache.getInstance().getAccount().getUserId() == 0) {
            if (TAG_ASK_ZHIBO.equals(page_tag)) {
                mActivity.dismissProgressDialog();
            }
            mListView.stopRefresh();
            mListView.stopLoadMore();
            isLoding = false;
            return;
        }
        ZJsonRequest request = ZJsonRequest.getDefault();
        SearchVO data = new SearchVO();
        data.setTag("6");
        data.setPage(pageIndex);
        data.setPageSize(PAGE_SIZE);
        KeyDicVO keyDic = new KeyDicVO();
        // The two sale tags differ only in sell status; the live tag sets a different live status
        // and sort and no sell status. Any other tag sends only the user id.
        if (page_tag.equals(TAG_ASK_ZAISHOUZHONG)) {
            keyDic.setSellStatus("1");
            keyDic.setLiveStatus("3");
            keyDic.setSortType("7");
        } else if (page_tag.equals(TAG_ASK_TINGSHOU)) {
            keyDic.setSellStatus("0");
            keyDic.setLiveStatus("3");
            keyDic.setSortType("7");
        } else if (page_tag.equals(TAG_ASK_ZHIBO)) {
            keyDic.setLiveStatus("1");
            keyDic.setSortType("3");
        }
        // The user id is sent as a decimal string.
        keyDic.setUserId(GlobalCache.getInstance().getAccount().getUserId() + "");
        data.setParams(keyDic);
        request.setData(data);
        // Goes to the CMS server address; the result is delivered to myLiveHistoryCallBack.
        HttpUtils_2.httpPost(mActivity, "search/data/second", HttpUtils_2.SERVER_ADDRESS_CMS, request,
                myLiveHistoryCallBack);
    }

    private BaseRequestCallback myLiveHistoryCallBack = new BaseRequestCallback() {
        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(int reqId, Object result) {

            // Clearing here rather than at pull time keeps the old rows on screen until new data
            // arrives, and the flag stays set until a success comes in.
            if (isRefresh) {
                mList.clear();
                isRefresh = false;
            }
            // A result that is not a SearchResultVO, or an empty page, leaves mList, the adapter
            // and the load-more setting unchanged.
            if ((result != null) && (result instanceof SearchResultVO)) {
                SearchResultVO resultVO = (SearchResultVO) result;
                List<LiveOnlineVO> data = resultVO.getResultList();
                if (!Util.isNullOrEmpty(data)) {
                    mList.addAll(data);
                    //直播使用另一个Adapter
                    if (TAG_ASK_ZHIBO.equals(page_tag)) {
                        liveListAdapter.setmList(mList);
                    } else {
                        if (TAG_ASK_ZAISHOUZHONG.equals(page_tag)) {
                            isShare = true;
                        } else {
                            isShare = false;
                        }
                        mAdapter.setData(mList, isShare);
                    }
                    // Example: 10 rows enable load-more and move pageIndex from 1 to 2, while 7
                    // rows disable load-more and leave pageIndex at 1.
                    if (data.size() >= PAGE_SIZE) {
                        mListView.setPullLoadEnable(true);
                        pageIndex++;
                    } else {
                        mListView.setPullLoadEnable(false);
                    }
                }
            }
        }

        @Override
        public void onError(int reqId, String desc) {
            super.onError(reqId, desc);
        }

        @Override
        public void onFinshed(int reqId, Object result) {
            super.onFinshed(reqId, result);
            //隐藏progress,
            if (TAG_ASK_ZHIBO.equals(page_tag)) {
                mActivity.dismissProgressDialog();
            }
            mListView.stopRefresh();
            mListView.stopLoadMore();
            // Hidden first and shown again below, so visibility always reflects the current
            // contents of mList.
            mlayoutNull.setVisibility(View.GONE);

            if (Util.isNullOrEmpty(mList)) {
                mlayoutNull.setVisibility(View.VISIBLE);
                if (TAG_ASK_ZAISHOUZHONG.equals(page_tag)) {
                    liveNotHave.setText("咦，竟然什么都没有呢！\n 赶快去开启精彩直播吧！");
                } else if (TAG_ASK_TINGSHOU.equals(page_tag)) {
                    liveNotHave.setText("咦，竟然什么都没有呢！\n赶快去开启精彩直播吧！");
                } else if (TAG_ASK_ZHIBO.equals(page_tag)) {
                    liveNotHave.setText("咦，竟然什么都没有呢！\n赶快去开启精彩直播吧！");
                }
                // INVISIBLE rather than GONE keeps the list's space in the layout while the empty
                // view shows.
                mListView.setVisibility(View.INVISIBLE);
            } else {
                mListView.setVisibility(View.VISIBLE);
            }
            // Cleared last so that a new request can start only after the UI has been settled.
            isLoding = false;
        }
    };

    /*
    在线直播进入聊天室前，进行直播各个状态判断
     */
    public void requestLiveRunOut(String roomId) {
        if (!LoginManager.getInstance().isLogin()) {
            return;
        }
        // Dismissed in this request's onFinshed.
        mActivity.showProgressDialog();
        ZJsonRequest request = ZJsonRequest.getDefault();
        // The room id string itself is the request payload.
        request.setData(roomId);
        HttpUtils_2.httpPost(mActivity, "api/live/room/info", request,
                new BaseRequestCallback() {
                    @Override
                    public void onSuccess(int reqId, Object result) {
                        if (result != null) {
                            // Assumes any non-null result is a LiveOnlineVO.
                            LiveOnlineVO vo = (LiveOnlineVO) result;
                            String status = vo.getTime_status();
                            String times = vo.getPredict_enter_time();
                            // Used only in the early-arrival message when the server gives no
                            // expected entry time.
                            if (TextUtils.isEmpty(times)) {
                                times = "预告时间";
                            }
                            if (!TextUtils.isEmpty(status)) {
                                // Status "1" shows a dialog with the time, "2" opens the
                                // publishing screen, and "3" shows a toast; an empty or other
                                // status does nothing.
                                if ("1".equals(status)) {//未到时间,dialog
                                    CustomDialog customDialog = new CustomDialog.Builder(mActivity)
                                            .setTitle("提示")
                                            .setMessage("您好,您来早啦，请于" + times + "后进入直播室！")
                                            .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    if (dialog != null) {
                                                        dialog.dismiss();
                                                    }
                                                }
                                            })
                                            .create();
                                    customDialog.setCanceledOnTouchOutside(true);
                                    customDialog.show();
                                } else if ("2".equals(status)) {//进入直播
                                    // Set before the permission check, so it is set even if the
                                    // check fails.
                                    isIntoHome = true;
                                    if (PermissionUtils.checkLivePermission(mActivity)) {
                                        Intent intent = new Intent(mActivity, LivePublishActivity.class);
                                        intent.putExtra("liveType", 1);
                                        // The whole room-info VO goes to the publishing screen
                                        // under the key "yuboData".
                                        intent.putExtra("yuboData", vo);
                                        startActivity(intent);
                                    }
                                } else if ("3".equals(status)) {//过期
                                    ToastUtils.show(mActivity, "您好，您迟到了，该直播已被系统取消，学生支付的费用将被退回。");
                                }
                            }
                        }
                    }

                    @Override
                    public void onFinshed(int reqId, Object result) {
                        super.onFinshed(reqId, result);
                        mActivity.dismissProgressDialog();
                    }
                });

    }

    //进入直播后返回时，跳转到主页并关闭当前页
    @Override
    public void onResume() {
        super.onResume();
        // One-shot: cleared before redirecting, so only the first resume after entering a live
        // room opens MainActivity and finishes the host activity.
        if (isIntoHome) {
            isIntoHome = false;
            Intent intent = new Intent(mActivity, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(MainActivity.MOVE_FLAG, 3);
            startActivity(intent);
            mActivity.finish();
        }
    }
}

/*
 * Shows a pull-to-refresh list of live items from "square/reset", with a banner header and a
 * search box, and keeps the list current with two timers. Every list call goes through
 * requestData, and one shared callback merges each reply into the single result object the adapter
 * was built with. A full reload (type "0") or a load-more (type "1") changes result at once. A
 * silent refresh (type "2") only fills tempData, and the views timer copies tempData into result
 * every two seconds. onResume starts both timers while the fragment is visible, onPause stops
 * them, and the views timer also pauses while the list is being scrolled.
 */
package com.bu54.teacher.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.activity.H5MainActivity;
import com.bu54.teacher.activity.TutorialActivity;
import com.bu54.teacher.adapter.TeacherLiveListAdapter;
import com.bu54.teacher.db.MetaDbManager;
import com.bu54.teacher.live.utils.LiveUtil;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.AdImgVO;
import com.bu54.teacher.net.vo.AdVo;
import com.bu54.teacher.net.vo.ItemVO;
import com.bu54.teacher.net.vo.KeyDicVO;
import com.bu54.teacher.net.vo.LiveOnlineVO;
import com.bu54.teacher.net.vo.SearchResultVO;
import com.bu54.teacher.net.vo.SearchVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.LocationUtil;
import com.bu54.teacher.util.SafeSharePreferenceUtil;
import com.bu54.teacher.util.TimeUtil;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.BannerView;
import com.bu54.teacher.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class SquareFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "SquareFragment";

    private BaseActivity mActivity;
    private View view;
    private XListView mListView;
    private TeacherLiveListAdapter mAdapter;
    /**
     * Only onCreate assigns this, and only while it is null; later replies clear and refill its
     * list in place, so the adapter built on it keeps working with the same object.
     */
    private SearchResultVO result;
    /**
     * Sent with every list request; an empty string means no search filter and also turns on the
     * even-length trimming in the callback and in the timer handler.
     */
    private String keyword = "";
    protected boolean isCreated = false;
    private BannerView mBannerView;
    private List<AdVo> mBannerList;
    private TextView tvSearch, mTvP;
    private EditText etSearch;
    private ImageView mImageViewClean;
    private LinearLayout llNoHave;
    private Button mButton;
    private TextView tvAgain;
    /**
     * Seconds between silent refreshes, read from the square_stop_time setting; it stays 0 when
     * the setting is missing or empty, and then the data timer is never scheduled.
     */
    private int allRefreshTimerLong;
    private Timer mRefreshDataTimer;
    private Timer mRefreshViewsTimer;
    private Timer updateShowNumTimer;
    /**
     * True while a type "2" request is the one in flight; requestData sets it and onSuccess clears
     * it, and it lets requestData decide whether to queue a blocked call.
     */
    private boolean isAllRefresh = false;
    private boolean neddAllRefresh = false;
    /**
     * Number of luboList items held in result, as adjusted by the trimming below; it is the page
     * passed for load-more and the page size for a silent refresh.
     */
    private int luboIndex;
    /**
     * Staging list for silent-refresh replies; the views timer copies it into result and then
     * empties it, so a silent refresh can reach the screen up to about two seconds later.
     */
    private List<LiveOnlineVO> tempData = new ArrayList<>();


    /**
     * setRetainInstance(true) keeps this instance, with result, luboIndex and the timer fields,
     * when the host activity is re-created for a configuration change.
     */
    public SquareFragment(int color) {
        super();
        setRetainInstance(true);
    }

    /**
     * Android re-creates fragments through the public no-argument constructor.
     */
    public SquareFragment() {
        this(R.color.white);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;

        // result and its list must be non-null before onCreateView passes result to the adapter
        // and onStart reads the list's size.
        if (result == null) {
            result = new SearchResultVO();
            result.setResultList(new ArrayList<LiveOnlineVO>());
        }

        // mActivity is already set here, because onAttach runs before onCreate.
        initAllRefreshTimerLong();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires a BaseActivity host; the progress dialog calls and every request use
        // this reference.
        mActivity = (BaseActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (view == null) {
            // The view is built once and cached. Together with setRetainInstance(true), the same
            // widgets and adapter survive re-creation of the view while attached to one activity.
            view = inflater
                    .inflate(R.layout.fragment_square, container, false);
            mListView = (XListView) view.findViewById(R.id.lv);
            mListView.setXListViewListener(listViewListener);
            mListView.setOnScrollListener(mOnScrollListener);
            mListView.setPullRefreshEnable(true);
            // Load-more starts off; the reload branch of the callback turns it on only when the
            // server reports more items.
            mListView.setPullLoadEnable(false);

            tvSearch = (TextView) view.findViewById(R.id.textview_search);
            mTvP = (TextView) view.findViewById(R.id.tv_p);
            tvSearch.setOnClickListener(this);
            etSearch = (EditText) view.findViewById(R.id.edittext_search);
            mImageViewClean = (ImageView) view.findViewById(R.id.imageview_clean);
            etSearch.addTextChangedListener(mTextWatcher);
            mButton = (Button) view.findViewById(R.id.button_login);
            tvAgain = (TextView) view.findViewById(R.id.tv_again);
            // Retry link that onError shows when the list is empty.
            tvAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListView.startRefresh();
                }
            });
            llNoHave = (LinearLayout) view.findViewById(R.id.layout_unlogin);
            // The adapter is given the shared result object and the listener that asks for a
            // silent refresh.
            mAdapter = new TeacherLiveListAdapter(mActivity, result, true, mLiveRefreshListener);
            mBannerView = new BannerView(mActivity);
            // The banner is added as a list header, so it scrolls with the list rows.
            mListView.addHeaderView(mBannerView);
            mListView.setAdapter(mAdapter);
            etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId,
                                              KeyEvent event) {
                    // The keyboard's search action runs the same type "0" reload as the search
                    // button, but it keeps the text untrimmed as the keyword.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        //搜索功能
                        keyword = etSearch.getText().toString();
                        mActivity.showProgressDialog();
                        requestData("0");
                        return true;
                    }
                    return false;
                }
            });
            etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // The button next to the box reads 取消 (cancel) while the box is empty and 搜索
                    // (search) when it has text; onClick handles both.
                    if (hasFocus) {
                        setClearIconVisible(etSearch.getText().toString().trim().length() > 0);
                        tvSearch.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(etSearch.getText().toString().trim())) {
                            tvSearch.setTextColor(mActivity.getResources().getColor(R.color.text_color_black));
                            tvSearch.setText("取消");
                        } else {
                            tvSearch.setTextColor(mActivity.getResources().getColor(R.color.color_square_tag_background));
                            tvSearch.setText("搜索");
                        }
                    } else {
                        setClearIconVisible(false);
                    }
                }
            });
            etSearch.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Restores the focusability that onClick removes when a search is cancelled;
                    // returning false lets the EditText still handle the touch itself.
                    etSearch.setFocusable(true);
                    etSearch.setFocusableInTouchMode(true);
                    etSearch.requestFocus();
                    return false;
                }
            });
        } else {
            // On reuse, the cached view may still belong to the previous container and must be
            // removed first, because adding a view that already has a parent throws
            // IllegalStateException.
            ViewParent viewParent = view.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(view);
            }
        }
        // Banners are requested on every onCreateView, including when the cached view is reused.
        requestBannerList();
        return view;
    }

    /**
     * Shows or hides the clear icon; each time it is shown, a new click listener that empties the
     * search box is set on it.
     */
    private void setClearIconVisible(boolean visible) {
        if (visible) {
            mImageViewClean.setVisibility(View.VISIBLE);
            mImageViewClean.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    etSearch.setText("");
                }
            });
        } else {
            mImageViewClean.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only on the first call: the flag is saved as false before the tutorial starts, so later
     * calls return at once.
     */
    private void showTutorial() {
        if (!SafeSharePreferenceUtil.getBoolean("isFristStart_Square", true)) {
            return;
        }
        SafeSharePreferenceUtil.saveBoolean("isFristStart_Square", false);
        mActivity.startActivity(new Intent(mActivity, TutorialActivity.class).putExtra(
                TutorialActivity.EXTRA, TutorialActivity.EXTRA_TYPE_SQUARE));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the cached view here makes the next onCreateView after a reattach inflate new
        // widgets for the new activity.
        view = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // An empty list gets a full reload with the search reset and a progress dialog; otherwise
        // the items already shown are silently re-fetched.
        if (result.getResultList().size() <= 0) {
            keyword = "";
            etSearch.setText("");
            tvSearch.setVisibility(View.GONE);
            mActivity.showProgressDialog();
            requestData("0");
        } else {
            requestData("2");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textview_search:
                // An empty keyword means cancel: the button hides and the box becomes unfocusable,
                // and the reload below then fetches the unfiltered list.
                keyword = etSearch.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    tvSearch.setVisibility(View.GONE);
                    etSearch.setFocusable(false);
                    etSearch.setFocusableInTouchMode(false);
                }
                mActivity.showProgressDialog();
                requestData("0");
                break;
        }
    }

    /**
     * Page size for reloads and load-more; silent refreshes use luboIndex instead.
     */
    private final int PAGESIZE = 50;

    /**
     * Adapter callback; it asks for a silent refresh only when something is already shown.
     */
    private LiveUtil.LiveRefreshListener mLiveRefreshListener = new LiveUtil.LiveRefreshListener() {

        @Override
        public void refresh() {
            if (result.getResultList().size() > 0) {
                requestData("2");
            }
        }
    };

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reacts only while the box has focus, so text set without focus leaves the button and
            // the clear icon unchanged.
            if (etSearch != null && etSearch.hasFocus()) {
                tvSearch.setVisibility(View.VISIBLE);
                setClearIconVisible(etSearch.getText().toString().trim().length() > 0);
                if (TextUtils.isEmpty(etSearch.getText().toString().trim())) {
                    tvSearch.setTextColor(mActivity.getResources().getColor(R.color.text_color_black));
                    tvSearch.setText("取消");
                } else {
                    tvSearch.setTextColor(mActivity.getResources().getColor(R.color.color_square_tag_background));
                    tvSearch.setText("搜索");
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Pull-down reloads from page 0; pull-up loads more starting at luboIndex.
     */
    private final XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            requestData("0");
        }

        @Override
        public void onLoadMore() {
            requestData("1");
        }
    };


    private final AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The views timer stops during touch scroll and fling and restarts when scrolling goes
            // idle, so tempData is not swapped in while the list is moving.
            if (getUserVisibleHint()) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING: {
                        stopRefreshViewsTimer();
                        break;
                    }
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
                        startRefreshViewsTimer();
                        break;
                    }
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: {
                        stopRefreshViewsTimer();
                        break;
                    }
                    default:
                        break;
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
        }
    };

    /**
     * Guard flag, set just before the post and cleared in onFinshed; while it is true, requestData
     * sends nothing.
     */
    boolean isLoading = false;
    /**
     * True when the request in flight is type "0"; it selects the reload branch in onSuccess.
     */
    boolean isRefresh = false;
    /**
     * Holds a single queued type; a later blocked call overwrites an earlier one.
     */
    private String pendingType;
    /**
     * A single request object is reused; each call overwrites its params and its paging.
     */
    private SearchVO vo = new SearchVO();

    /**
     * Every list request goes through here. Type "0" reloads from page 0 with PAGESIZE items, "1"
     * loads more from luboIndex, and "2" silently re-fetches the first luboIndex items into
     * tempData. Calls made while a request is in flight are dropped, except that a reload or
     * load-more made during a silent refresh runs once that refresh finishes.
     */
    private void requestData(String type) {
        // Only a call made during a silent refresh is queued; calls made during a reload or
        // load-more are dropped, and type "2" calls are never queued.
        if (isLoading) {
            if (isAllRefresh && !"2".equals(type)) {
                pendingType = type;
            }
            return;
        }
        // Both flags are reset first, so that at most the branch below that matches this type sets
        // one of them again.
        isRefresh = false;
        isAllRefresh = false;
        KeyDicVO dic = new KeyDicVO();
        dic.setKeyword(keyword);
        dic.setSellStatus("1");
        dic.setLiveStatus("2,3");
        dic.setRoom_type("1");
        dic.setSortType("3");
        dic.setReset_type(type);
        vo.setParams(dic);
        vo.setTag("6");
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(vo);
        request.setToken(GlobalCache.getInstance().getToken());
        if ("0".equals(type)) {
            vo.setPage(0);
            vo.setPageSize(PAGESIZE);
            isRefresh = true;
        } else if ("1".equals(type)) {
            vo.setPage(luboIndex);
            vo.setPageSize(PAGESIZE);
        } else if ("2".equals(type)) {
            vo.setPage(0);
            vo.setPageSize(luboIndex);
            isAllRefresh = true;
        }
        // The flag is set only once the request is fully built, right before posting.
        isLoading = true;
        HttpUtils_2.httpPost(mActivity, "square/reset", HttpUtils_2.SERVER_ADDRESS_CMS, request,
                callBack);
    }

    private BaseRequestCallback callBack = new BaseRequestCallback() {
        @Override
        public void onFinshed(int code, Object data) {
            super.onFinshed(code, data);
            mActivity.dismissProgressDialog();
            mListView.stopRefresh();
            mListView.stopLoadMore();
            isLoading = false;
            if (pendingType != null) {
                String type = pendingType;
                pendingType = null;
                requestData(type);
            }
        }

        @Override
        public void onSuccess(int code, Object data) {
            if (data != null && data instanceof SearchResultVO) {
                SearchResultVO resultVO = (SearchResultVO) data;
                if (resultVO == null) {
                    resultVO = new SearchResultVO();
                }
                if (resultVO.getResultList() == null) {
                    resultVO.setResultList(new ArrayList<LiveOnlineVO>());
                }
                // Silent refresh: the reply goes only into tempData, and the screen changes the
                // next time the views timer fires. luboIndex changes only when luboList is
                // non-empty.
                if (isAllRefresh) {
                    isAllRefresh = false;
                    neddAllRefresh = false;
                    tempData.clear();
                    tempData.addAll(resultVO.getResultList());
                    if (!Util.isNullOrEmpty(resultVO.getLuboList())) {
                        tempData.addAll(resultVO.getLuboList());
                        luboIndex = resultVO.getLuboList().size();
                    }
                } else if (isRefresh) {
                    result.getResultList().clear();
                    tempData.clear();
                    mListView.setRefreshTime(TimeUtil.getChatTime(System.currentTimeMillis()));

                    // When both lists are empty, the empty panel is shown without the retry link
                    // and load-more is turned off.
                    if (Util.isNullOrEmpty(resultVO.getResultList())
                            && Util.isNullOrEmpty(resultVO.getLuboList())) {
                        llNoHave.setVisibility(View.VISIBLE);
                        mTvP.setText("真抱歉！\n暂时没能找到您感兴趣的内容哦~");
                        tvAgain.setVisibility(View.GONE);
                        mButton.setVisibility(View.GONE);
                        mListView.setPullLoadEnable(false);
                    } else {
                        llNoHave.setVisibility(View.GONE);
                        // resultList items come first and luboList items last, and luboIndex
                        // counts only the latter.
                        result.getResultList().addAll(resultVO.getResultList());
                        luboIndex = 0;
                        if (!Util.isNullOrEmpty(resultVO.getLuboList())) {
                            result.getResultList().addAll(resultVO.getLuboList());
                            luboIndex = resultVO.getLuboList().size();
                        }

                        // Load-more stays on only while the first page's resultList is smaller
                        // than pageInfo's total.
                        if (resultVO.getResultList().size() >= resultVO.getPageInfo().getTotal()) {
                            mListView.setPullLoadEnable(false);
                        } else {
                            mListView.setPullLoadEnable(true);
                        }

                        // With no keyword, an odd-length list loses its last item, which is a lubo
                        // item whenever luboIndex is above 0. For example, 5 result items plus 8
                        // lubo items make 13, so one is removed and luboIndex goes from 8 to 7.
                        if (TextUtils.isEmpty(keyword)) {
                            if ((result.getResultList().size() & 1) != 0) {
                                result.getResultList().remove(result.getResultList().size() - 1);
                                if (luboIndex > 0) {
                                    luboIndex = luboIndex - 1;
                                }
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Load-more: an empty luboList ends paging. Otherwise luboIndex grows by the
                    // page length (for example, 7 plus 10 gives 17) and resetData merges the page
                    // in.
                    if (Util.isNullOrEmpty(resultVO.getLuboList())) {
                        mListView.setPullLoadEnable(false);
                    } else {
                        luboIndex = luboIndex + resultVO.getLuboList().size();
                        resetData(resultVO.getLuboList());
                        // Here the whole merged list, not only the reply, is compared with the
                        // total.
                        if (result.getResultList().size() >= resultVO.getPageInfo().getTotal()) {
                            mListView.setPullLoadEnable(false);
                        }

                        if (TextUtils.isEmpty(keyword)) {
                            if ((result.getResultList().size() & 1) != 0) {
                                result.getResultList().remove(result.getResultList().size() - 1);
                                luboIndex = luboIndex - 1;
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }

            } else {
                // The reply is not a SearchResultVO: the empty panel appears only for a reload or
                // when nothing is shown. Items already shown are kept otherwise, and load-more is
                // turned off in both cases.
                if (isRefresh || result.getResultList().size() <= 0) {
                    result.getResultList().clear();
                    llNoHave.setVisibility(View.VISIBLE);
                    mTvP.setText("真抱歉！\n暂时没能找到您感兴趣的内容哦~");
                    tvAgain.setVisibility(View.GONE);
                    mButton.setVisibility(View.GONE);
                    mAdapter.notifyDataSetChanged();
                }
                mListView.setPullLoadEnable(false);
            }
        }

        @Override
        public void onError(int code, String msg) {
            super.onError(code, msg);
            // The retry panel appears only when nothing is shown; a failed refresh or load-more
            // keeps the current items.
            if (result.getResultList().size() <= 0) {
                llNoHave.setVisibility(View.VISIBLE);
                mTvP.setText("网络走丢啦，怪我喽~快重新加载吧！");
                tvAgain.setVisibility(View.VISIBLE);
                mButton.setVisibility(View.GONE);
            }
        }
    };


    /**
     * Merges a page by O_id: existing items whose id is in the page are removed, and the whole
     * page is appended. For example, [a,b,c] merged with [b,d] becomes [a,c,b,d]. A null or empty
     * page leaves result unchanged.
     */
    private void resetData(List<LiveOnlineVO> list) {
        if (Util.isNullOrEmpty(list)) {
            return;
        }

        Map<String, LiveOnlineVO> map = new HashMap<>();
        for (LiveOnlineVO vo : list) {
            map.put(vo.getO_id(), vo);
        }
        List<LiveOnlineVO> temp = new ArrayList<>();
        if (!Util.isNullOrEmpty(result.getResultList())) {
            for (LiveOnlineVO vo : result.getResultList()) {
                if (map.get(vo.getO_id()) == null) {
                    temp.add(vo);
                }
            }
        }
        temp.addAll(list);
        result.getResultList().clear();
        result.getResultList().addAll(temp);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks for the banners for the current city code; unlike the list callback, this callback's
     * onFinshed does nothing.
     */
    public void requestBannerList() {
        AdImgVO vo = new AdImgVO();
        vo.setType("1");
        vo.setCode("c_banner");
        vo.setArea_id(LocationUtil.getCurrentLocation().getCityCode());

        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(vo);
        HttpUtils_2.httpPost(mActivity, "api/teacherindex/banners/", request,
                new BaseRequestCallback() {

                    @Override
                    public void onSuccess(int code, Object data) {
                        // The unchecked cast expects the reply to be a list of AdVo.
                        mBannerList = (List<AdVo>) data;
                        showBanner();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                    }

                    @Override
                    public void onFinshed(int code, Object data) {

                    }
                });
    }

    /**
     * With no banners it returns early and leaves the header's visibility as it is.
     */
    public void showBanner() {
        if (mBannerList != null && mBannerList.size() > 0) {
            mBannerView.setVisibility(View.VISIBLE);
        } else {
            return;
        }
        ArrayList<String> arrayList = new ArrayList<String>();
        for (AdVo vo : mBannerList) {
            arrayList.add(vo.image_new);
        }
        mBannerView.setImageUrl(arrayList);
        mBannerView.setOnBannerItemClickListenner(new BannerView.BannerViewItemClickListener() {

            @Override
            public void onBannerItemClickListenner(int position) {
                // The position indexes mBannerList, which matches the URL list built above from
                // the same items in the same order.
                AdVo vo = mBannerList.get(position);
                // A click is reported only when the banner has an id, and the web page opens only
                // when it has a url; each check is independent.
                if (!TextUtils.isEmpty(vo.id)) {
                    adclickrate(vo.id);
                }
                if (!TextUtils.isEmpty(vo.url)) {
                    Intent webIntent = new Intent(mActivity, H5MainActivity.class);
                    webIntent.putExtra("banner", true);
                    webIntent.putExtra(H5MainActivity.FLAG_RIGTH_BUTTON, H5MainActivity.SHARE);
                    webIntent.putExtra(H5MainActivity.FLAG_URL_FILED, vo.url);
                    webIntent.putExtra(H5MainActivity.FLAG_TITLE_FILED, vo.title);
                    webIntent.putExtra(H5MainActivity.FLAG_SHARE_CONTENT, vo.remark);
                    webIntent.putExtra(H5MainActivity.SHARE_IMAGE_URL, vo.thumbnail_img);
                    webIntent.putExtra("isOneActivity", true);
                    webIntent.putExtra("isBanner", true);
                    mActivity.startActivity(webIntent);
                }
            }
        });
    }

    /**
     * Takes the first setting whose name matches square_stop_time, ignoring case. For example, a
     * value of "30" means a silent refresh every 30 seconds, and a non-numeric value makes
     * Integer.valueOf throw NumberFormatException.
     */
    private void initAllRefreshTimerLong() {
        List<ItemVO> settings = MetaDbManager.getInstance(mActivity).getSetting();
        if (!Util.isNullOrEmpty(settings)) {
            for (ItemVO vo : settings) {
                if ("square_stop_time".equalsIgnoreCase(vo.getItemName())) {
                    if (!TextUtils.isEmpty(vo.getItemValue())) {
                        allRefreshTimerLong = Integer.valueOf(vo.getItemValue());
                    }
                    break;
                }
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Both timers run only while the fragment is marked as visible to the user.
        if (getUserVisibleHint()) {
            startRefreshDataTimer();
            startRefreshViewsTimer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopRefreshDataTimer();
        stopRefreshViewsTimer();
    }

    /**
     * The timer threads post messages here, so the list changes run on the looper of the thread
     * that created this Handler rather than on a timer thread.
     */
    private Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 1 comes from the data timer and starts a silent refresh, but only when the list
            // has items.
            if (msg.what == 1) {
                if (result.getResultList().size() > 0) {
                    neddAllRefresh = true;
                    requestData("2");
                }
            } else if (msg.what == 2) {
                // what 2 comes from the views timer and swaps in the staged data, then empties
                // tempData so each snapshot is applied only once; the same even-length trimming as
                // the callback applies here.
                if (!Util.isNullOrEmpty(tempData)) {
                    llNoHave.setVisibility(View.GONE);
                    result.getResultList().clear();
                    result.getResultList().addAll(tempData);
                    if (TextUtils.isEmpty(keyword)) {
                        if ((result.getResultList().size() & 1) != 0) {
                            result.getResultList().remove(result.getResultList().size() - 1);
                            luboIndex = luboIndex - 1;
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    tempData.clear();
                }
            }

        }
    };

    /**
     * Schedules a repeating task whose first run comes one interval later, for example 30 gives
     * 30000 ms; with an interval of 0 nothing is scheduled. Timer(true) runs on a daemon thread.
     */
    public void startRefreshDataTimer() {
        if (allRefreshTimerLong > 0) {
            if (mRefreshDataTimer == null) {
                mRefreshDataTimer = new Timer(true);
            }
            mRefreshDataTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 1;
                    mTimerHandler.sendMessage(msg);
                }
            }, allRefreshTimerLong * 1000, allRefreshTimerLong * 1000);
        }
    }

    /**
     * A cancelled Timer cannot schedule again, so the field is nulled and the next start creates a
     * new one.
     */
    private void stopRefreshDataTimer() {
        if (mRefreshDataTimer != null) {
            mRefreshDataTimer.cancel();
            mRefreshDataTimer = null;
        }
    }

    /**
     * Posts a message every 2000 ms, with the first one after 2000 ms.
     */
    private void startRefreshViewsTimer() {
        if (mRefreshViewsTimer == null) {
            mRefreshViewsTimer = new Timer(true);
        }
        mRefreshViewsTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 2;
                mTimerHandler.sendMessage(msg);
            }
        }, 2000, 2000);
    }

    private void stopRefreshViewsTimer() {
        if (mRefreshViewsTimer != null) {
            mRefreshViewsTimer.cancel();
            mRefreshViewsTimer = null;
        }
    }

    /**
     * Reports a banner click by id to the CMS server; the reply is ignored.
     */
    private void adclickrate(String id) {
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(id);
        HttpUtils_2.httpPost(mActivity, "advertisement/save/adclickrate",
                HttpUtils_2.SERVER_ADDRESS_CMS, request, new BaseRequestCallback() {

                    @Override
                    public void onSuccess(int code, Object data) {
                    }
                });
    }
}

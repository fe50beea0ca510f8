/*
 * Shows a paged list of the logged-in account's students, fetched from
 * api/live/get/student/teacher/info with a user id, page and page size. It follows a guarded load
 * pattern: requestData sets isLoding, myStudentListCallBack appends each page to mList and pushes
 * it to StudentListAdapter, and onFinshed closes the header/footer, toggles the empty view and
 * clears isLoding. Unlike a one-time load, every onCreateView call, including one that reuses the
 * retained view, resets to page 1 and reloads. Tapping a row opens StudentDetailActivity with the
 * row's user id.
 */
package com.bu54.teacher.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.activity.StudentDetailActivity;
import com.bu54.teacher.adapter.StudentListAdapter;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.PageVO;
import com.bu54.teacher.net.vo.StudentProfileVO;
import com.bu54.teacher.net.vo.TeacherVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.TimeUtil;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的学生列表
 */
public class MyStudentFragment extends BaseFragment {
    public static final String EXTRA_TAG = "extra_tag";
    public static final String TAG_ASK_COURSE_OFFLINE = "ask_course_offline";

    /**
     * Sent as the page size and also used as the full-page threshold that enables load-more.
     */
    private final static int PAGE_SIZE = 10;
    private View mContentView;
    private XListView mListView;
    private StudentListAdapter mAdapter;
    private BaseActivity mActivity;
    /**
     * Accumulates all loaded pages; StudentListAdapter is given this same list on every update.
     */
    private List<Object> mList = new ArrayList<Object>();
    private View mViewDataNull;
    /**
     * 1-based page requested next; advanced only after a full page.
     */
    private int pageIndex = 1;
    /**
     * Tells the next onSuccess to empty the list before appending.
     */
    private boolean isRefresh;
    /**
     * Guards against overlapping requests; it stays true from requestData until onFinshed.
     */
    private boolean isLoding=false;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A retained view is detached from its old parent before it is returned, because a View
        // can have only one parent.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.fragment_mystudent, container, false);
            initViews(mContentView);
        } else if (mContentView != null) {
            ViewGroup parent = (ViewGroup) mContentView.getParent();
            if (null != parent) {
                parent.removeView(mContentView);
            }
        }
        // Runs on every view creation, so coming back to this fragment always reloads from page 1.
        pageIndex = 1;
        isRefresh = true;
        requestData();
        return mContentView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must be a BaseActivity or this cast throws.
        mActivity = (BaseActivity) activity;
    }

    private void initViews(View view) {
        mViewDataNull = view.findViewById(R.id.layout_null);
        mListView = (XListView) view.findViewById(R.id.listview);
        mListView.setPullRefreshEnable(true);
        // Load-more stays off until a full page has arrived.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(reListener);
        mListView.setOnItemClickListener(itemOnclik);
        mListView.setRefreshTime(TimeUtil.getChatTime(System.currentTimeMillis()));
        mAdapter = new StudentListAdapter(mActivity);
        mListView.setAdapter(mAdapter);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the retained view here lets the next onCreateView attach it to a new
        // container.
        if (mContentView != null) {
            ViewGroup parent = (ViewGroup) mContentView.getParent();
            if (parent != null) {
                parent.removeView(mContentView);
            }
        }
    }

    private final XListView.IXListViewListener reListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // A pull made while a request is still in flight only closes the
            // header.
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
            // Requests the page already advanced by the last full response, and rows are appended
            // because isRefresh is false.
            requestData();
        }
    };

    private void requestData() {
        // Without an account or with user id 0 the method returns before isLoding is set, so no
        // request is made and the list view is left as it was.
        if (GlobalCache.getInstance().getAccount() == null
                || GlobalCache.getInstance().getAccount().getUserId() == 0) {
            return;
        }
        if (isLoding){
            return;
        }
        isLoding = true;
        ZJsonRequest request = ZJsonRequest.getDefault();
        PageVO data = new PageVO();
        data.setUserId(GlobalCache.getInstance().getAccount().getUserId() + "");
        data.setPage(pageIndex);
        data.setPageSize(PAGE_SIZE);
        request.setData(data);
        HttpUtils_2.httpPost(mActivity, "api/live/get/student/teacher/info", request,
                myStudentListCallBack);
    }

    private BaseRequestCallback myStudentListCallBack = new BaseRequestCallback() {
        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(int reqId, Object result) {

            // Empties the adapter as soon as any success arrives, so a refresh that returns no
            // rows ends with an empty list.
            if (isRefresh) {
                mList.clear();
                mAdapter.setData(mList);
                isRefresh = false;
            }
            // The response is expected to be a raw List and is cast unchecked to TeacherVO rows.
            if ((result != null) && (result instanceof List)) {
                List<TeacherVO> data = (List<TeacherVO>) result;

                if (!Util.isNullOrEmpty(data)) {
                    mList.addAll(data);
                        mAdapter.setData(mList);

                    // Example: 10 rows enable load-more and move pageIndex from 1 to 2, while
                    // fewer rows disable load-more.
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
            mListView.stopRefresh();
            mListView.stopLoadMore();
            mViewDataNull.setVisibility(View.GONE);
            // The empty view shows only when no rows are loaded at all.
            if (Util.isNullOrEmpty(mList)) {
                mViewDataNull.setVisibility(View.VISIBLE);
            }
            isLoding = false;
        }
    };

    private final AdapterView.OnItemClickListener itemOnclik = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Position 0 is the list header, so rows map to adapter index position - 1.
            if (position == 0) {
                return;
            }
            Object obj = mAdapter.getItem(position - 1);
            if (obj == null) {
                return;
            }
            // It stays null when the item is neither type, and the detail screen is still started
            // with a null "userid" extra.
            String userId = null;
            if (obj instanceof StudentProfileVO) {
                userId = ((StudentProfileVO) obj).getUser_id();
            } else if (obj instanceof TeacherVO) {
                userId = ((TeacherVO) obj).getTeacherId();
            }
            Intent intent = new Intent(mActivity, StudentDetailActivity.class);
            intent.putExtra("userid", userId);
            startActivity(intent);

        }
    };


}

/*
 * Shows three paged lists of phone consultations for the logged-in user, one per tab, in a
 * ViewPager driven by a TabView. Each list has its own page counter and refresh flag, and
 * requestList is the single path that posts a paged request for a status filter and appends the
 * rows to the matching adapter. Pull-to-refresh and load-more arrive through one shared listener
 * and are routed by the current tab index. Full reloads come from refreshUI, which is triggered
 * directly by an adapter callback, by an activity result, or on the next onStart after the static
 * flag has been set.
 */
package com.bu54.teacher.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.adapter.AskPhoneListAdapter;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.PageVO;
import com.bu54.teacher.net.vo.TproposeMobileList;
import com.bu54.teacher.net.vo.TproposeMobileVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.view.TabView;
import com.bu54.teacher.view.XListView;

import java.util.ArrayList;

/**
 * Registered as the XListView listener of all three lists, so onRefresh and onLoadMore cannot tell
 * which list fired and use the selected tab instead.
 */
public class PhoneAskFragment extends BaseFragment implements XListView.IXListViewListener {
    /**
     * The pager and the tabs map position 0 to mListView2 (type "1"), position 1 to mListView3
     * (type "2") and position 2 to mListView1 (type "0"); the same order is repeated in onRefresh,
     * onLoadMore, judgeIsShowEmptyView and the pager adapter.
     */
    private XListView mListView1;
    private XListView mListView2;
    private XListView mListView3;
    private BaseActivity mActivity;
    private AskPhoneListAdapter adapter1;
    private AskPhoneListAdapter adapter2;
    private AskPhoneListAdapter adapter3;
    /**
     * Next page to request for type "0"; page2 and page3 serve types "1" and "2". They start at 1,
     * go up by one after each successful response and return to 1 on refresh.
     */
    private int page = 1;
    private int page2 = 1;
    private int page3 = 1;
    /**
     * Sent as the page size; a response with fewer rows than this turns load-more off for that
     * list.
     */
    private int pageSize = 10;
    /**
     * Set by onRefresh and cleared in onSuccess or onError. While a flag is set, the next successful response
     * for that type clears the list before adding rows, and further pull-to-refresh on that list
     * is ignored.
     */
    private boolean isRefresh1, isRefresh2, isRefresh3;
    private TabView mTabView;
    private View mViewEmptyData;
    private ViewPager mViewPager;

    /**
     * Passed to every adapter, so a refresh call from any adapter reloads all three lists; the
     * boolean argument is ignored.
     */
    private final RefreshInterface mRefreshInterface2 = new RefreshInterface() {
        @Override
        public void refresh(boolean b) {
            refreshUI();
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity, or this cast throws ClassCastException; the progress
        // dialog and the list views depend on it.
        mActivity = (BaseActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_ask_phone_my_list, container, false);
        initViews(view);
        // A single progress dialog covers all three requests, and it is dismissed by whichever
        // request finishes first.
        mActivity.showProgressDialog();
        requestList("0");
        requestList("1");
        requestList("2");
        return view;
    }

    private void initViews(View view) {
        mTabView = (TabView) view.findViewById(R.id.tabview);

        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);

        mViewPager.setAdapter(mPagerAdapter);


        mListView1 = new XListView(mActivity);
        mListView2 = new XListView(mActivity);
        mListView3 = new XListView(mActivity);

        mTabView = (TabView) view.findViewById(R.id.tabview);
        mViewEmptyData = view.findViewById(R.id.layout_empty_data);
        // The title order must match the pager positions, because the tab index is also used as
        // the pager index.
        mTabView.setTitles(new String[]{"待处理", "已结束", "全部"});
        mTabView.setOnTabChangeListenner(new TabView.OnTabChangeListener() {
            @Override
            public void onTabChange(int i) {
                // A tap moves the pager with animation and then re-checks the empty view against
                // the newly selected tab.
                mViewPager.setCurrentItem(i, true);
                judgeIsShowEmptyView();
            }
        });

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the tab index in step after a swipe, since refresh, load-more and the
                // empty-view check read the tab index and not the pager.
                mTabView.setCurrentIndex(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        mListView1.setPullRefreshEnable(true);
        mListView2.setPullRefreshEnable(true);
        mListView3.setPullRefreshEnable(true);

        // Load-more stays off until a response returns a full page of pageSize rows.
        mListView1.setPullLoadEnable(false);
        mListView2.setPullLoadEnable(false);
        mListView3.setPullLoadEnable(false);
        adapter1 = new AskPhoneListAdapter(mActivity, mRefreshInterface2);
        adapter2 = new AskPhoneListAdapter(mActivity, mRefreshInterface2);
        adapter3 = new AskPhoneListAdapter(mActivity, mRefreshInterface2);
        mListView1.setAdapter(adapter1);
        mListView2.setAdapter(adapter2);
        mListView3.setAdapter(adapter3);

        // Each adapter handles the clicks on its own rows.
        mListView1.setOnItemClickListener(adapter1);
        mListView2.setOnItemClickListener(adapter2);
        mListView3.setOnItemClickListener(adapter3);

        mListView1.setXListViewListener(this);
        mListView2.setXListViewListener(this);
        mListView3.setXListViewListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The static flag is read and cleared here, so a pending reload request runs once, on the
        // next start.
        if (needRfresh) {
            needRfresh = false;
            refreshUI();
        }
    }


    /**
     * Builds a PageVO filtered on service_status and posts it. Type "0" sends page with params "",
     * "1" sends page2 with "1", and "2" sends page3 with "2,3". For example, after one successful
     * type "1" response, page2 is 2 and the next request asks for page 2.
     */
    private void requestList(final String type) {
        // Requires an account in GlobalCache; the user id is sent as a string.
        long userid = GlobalCache.getInstance().getAccount()
                .getUserId();
        PageVO vo = new PageVO();
        if ("0".equalsIgnoreCase(type)) {
            vo.setPage(page);
            vo.setParams("");
        } else if ("1".equalsIgnoreCase(type)) {
            vo.setPage(page2);
            vo.setParams("1");
        } else if ("2".equalsIgnoreCase(type)) {
            vo.setPage(page3);
            vo.setParams("2,3");
        } else {
            vo.setPage(page);
            vo.setParams(type);
        }
        vo.setPageSize(pageSize);
        vo.setParam_name("service_status");
        vo.setUserId(userid + "");
        ZJsonRequest userParams = ZJsonRequest.getDefault();
        userParams.setData(vo);
        HttpUtils_2.httpPost(mActivity, "/get/mobile_consult",
                userParams, new BaseRequestCallback() {
                    @Override
                    public void onFinshed(int requestCode, Object result) {
                        // The callback does not track which list started the request, so it ends
                        // the refresh and load-more state on all three lists and dismisses the
                        // shared dialog.
                        mActivity.dismissProgressDialog();
                        mListView1.stopRefresh();
                        mListView1.stopLoadMore();
                        mListView2.stopRefresh();
                        mListView2.stopLoadMore();
                        mListView3.stopRefresh();
                        mListView3.stopLoadMore();
                    }

                    @Override
                    public void onSuccess(int requestCode, Object result) {
                        // The list is cleared only on success. If the refresh request fails, onError
                        // clears its flag.
                        if ("0".equalsIgnoreCase(type)) {
                            if (isRefresh1) {
                                adapter1.clearData();
                                isRefresh1 = false;
                            }
                        } else if ("1".equalsIgnoreCase(type)) {
                            if (isRefresh2) {
                                adapter2.clearData();
                                isRefresh2 = false;
                            }
                        } else if ("2".equalsIgnoreCase(type)) {
                            if (isRefresh3) {
                                adapter3.clearData();
                                isRefresh3 = false;
                            }
                        }
                        // A null result still falls through to updateUI, so the empty view is
                        // refreshed even when nothing was added.
                        if (result != null) {
                            TproposeMobileList resList = (TproposeMobileList) result;
                            if (resList != null && resList.getList() != null) {
                                ArrayList<TproposeMobileVO> phoneList = (ArrayList<TproposeMobileVO>) resList
                                        .getList();
                                // Example: with pageSize 10, a response with 10 rows enables
                                // load-more, and a later response with 4 rows disables it for that
                                // list.
                                if (phoneList.size() < pageSize) {
                                    if ("0".equalsIgnoreCase(type)) {
                                        mListView1.setPullLoadEnable(false);
                                    } else if ("1".equalsIgnoreCase(type)) {
                                        mListView2.setPullLoadEnable(false);
                                    } else if ("2".equalsIgnoreCase(type)) {
                                        mListView3.setPullLoadEnable(false);
                                    } else {
                                        mListView1.setPullLoadEnable(false);
                                    }
                                } else {
                                    if ("0".equalsIgnoreCase(type)) {
                                        mListView1.setPullLoadEnable(true);
                                    } else if ("1".equalsIgnoreCase(type)) {
                                        mListView2.setPullLoadEnable(true);
                                    } else if ("2".equalsIgnoreCase(type)) {
                                        mListView3.setPullLoadEnable(true);
                                    } else {
                                        mListView1.setPullLoadEnable(true);
                                    }
                                }

                                // The counter is incremented after every success, including a
                                // short last page, so it always points at the next page to fetch.
                                if ("0".equalsIgnoreCase(type)) {
                                    page++;
                                    adapter1.addData(phoneList);
                                } else if ("1".equalsIgnoreCase(type)) {
                                    page2++;
                                    adapter2.addData(phoneList);
                                } else if ("2".equalsIgnoreCase(type)) {
                                    page3++;
                                    adapter3.addData(phoneList);
                                } else {
                                    page++;
                                    adapter1.addData(phoneList);
                                }
                            }
                        }
                        // Re-checks the empty view for the tab that is currently shown, which may
                        // not be the list that was just loaded.
                        updateUI();
                    }

                    @Override
                    public void onError(int errorCode, String errorMesg) {
                        // After the base handling, only the refresh flag is cleared; the list
                        // keeps its old rows and the page counter stays reset to 1, so the next
                        // pull can start a new refresh.
                        super.onError(errorCode, errorMesg);
                        if ("0".equalsIgnoreCase(type)) {
                            isRefresh1 = false;
                        } else if ("1".equalsIgnoreCase(type)) {
                            isRefresh2 = false;
                        } else if ("2".equalsIgnoreCase(type)) {
                            isRefresh3 = false;
                        }
                    }
                });
    }

    protected void updateUI() {
        judgeIsShowEmptyView();
    }

    @Override
    public void onRefresh() {
        // Tab 0 refreshes type "1", tab 1 refreshes type "2" and tab 2 refreshes type "0".
        int currentIndex = mTabView.getCurrentIndex();
        if (currentIndex == 0) {
            // A refresh is already pending for this list, so the pull state is stopped here and no
            // second request is sent.
            if (isRefresh2) {
                mListView2.stopRefresh();
                return;
            }
            // Resetting to 1 makes the request fetch the first page, and the flag makes onSuccess
            // drop the old rows before adding the new ones.
            page2 = 1;
            isRefresh2 = true;
            requestList("1");
        } else if (1 == currentIndex) {
            if (isRefresh3) {
                mListView3.stopRefresh();
                return;
            }
            page3 = 1;
            isRefresh3 = true;
            requestList("2");
        } else if (2 == currentIndex) {
            if (isRefresh1) {
                mListView1.stopRefresh();
                return;
            }
            page = 1;
            isRefresh1 = true;
            requestList("0");
        }
    }


    @Override
    public void onLoadMore() {
        // Reuses the list's current page counter, which already points past the last page loaded,
        // so no increment is needed here.
        int currentIndex = mTabView.getCurrentIndex();
        if (currentIndex == 0) {
            requestList("1");
        } else if (1 == currentIndex) {
            requestList("2");
        } else if (2 == currentIndex) {
            requestList("0");
        }
    }

    /**
     * Static, so it is shared by all instances of this fragment; it is written only through
     * mRefreshInterface and read in onStart.
     */
    private static boolean needRfresh;

    /**
     * Clears the adapters right away instead of using the refresh flags, so the lists show empty
     * until the three responses arrive.
     */
    private void refreshUI() {
        page = 1;
        page2 = 1;
        page3 = 1;
        adapter1.clearData();
        adapter2.clearData();
        adapter3.clearData();
        mActivity.showProgressDialog();
        requestList("0");
        requestList("1");
        requestList("2");
    }

    /**
     * Static entry point that only records the request; the actual reload happens in the next
     * onStart, not at call time.
     */
    public static final RefreshInterface mRefreshInterface = new RefreshInterface() {
        @Override
        public void refresh(boolean refresh) {
            needRfresh = refresh;
        }
    };

    public interface RefreshInterface {
        public void refresh(boolean refresh);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1001 with RESULT_OK reloads the lists; any other result is ignored.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            refreshUI();
        }
    }

    /**
     * One empty-data view is shared by all tabs; it is visible when the adapter of the currently
     * selected tab holds no rows.
     */
    private void judgeIsShowEmptyView() {
        int currentIndex = mTabView.getCurrentIndex();
        if (currentIndex == 0) {
            if (adapter2.getData().size() == 0) {
                mViewEmptyData.setVisibility(View.VISIBLE);
            } else {
                mViewEmptyData.setVisibility(View.GONE);
            }
        } else if (currentIndex == 1) {
            if (adapter3.getData().size() == 0) {
                mViewEmptyData.setVisibility(View.VISIBLE);
            } else {
                mViewEmptyData.setVisibility(View.GONE);
            }
        } else if (currentIndex == 2) {
            if (adapter1.getData().size() == 0) {
                mViewEmptyData.setVisibility(View.VISIBLE);
            } else {
                mViewEmptyData.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Returns the list views themselves as page keys, which is why isViewFromObject compares by
     * identity.
     */
    private PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same XListView instance is added again each time its position is instantiated,
            // and destroyItem removes it, so each list is attached to at most one container at a
            // time.
            if (position == 0) {
                container.addView(mListView2);
                return mListView2;
            } else if (position == 1) {
                container.addView(mListView3);
                return mListView3;
            } else if (position == 2) {
                container.addView(mListView1);
                return mListView1;
            }
            // Not reached while getCount returns 3.
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (position == 0) {
                container.removeView(mListView2);
            } else if (position == 1) {
                container.removeView(mListView3);
            } else if (position == 2) {
                container.removeView(mListView1);
            } else {
                super.destroyItem(container, position, object);
            }
        }

        @Override
        public int getCount() {
            // Must match the three tab titles and the three branches in instantiateItem and
            // destroyItem.
            return 3;
        }
    };


}

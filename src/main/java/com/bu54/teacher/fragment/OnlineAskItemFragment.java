/*
 * Shows one tab of the online consultation screen, chosen by the "position" argument. Tab 0 lists
 * the parent OnlineAskFragment's onlineRecordIngs, tab 1 its onlineRecordEnds, and tab 2 pages
 * consultation orders from the server into a list it owns. On tab 2, pull-to-refresh and load-more
 * both go through loadData, which posts a PageVO request and hands the reply to requestCallback.
 * The loading and isRefresh flags tie each request to its reply, and requestCallback merges the
 * page into orderList and updates the empty view. The root view is built once and cached in
 * contentView, so the list setup in onCreateView runs only on the first call.
 */
package com.bu54.teacher.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.activity.OnlineOrderDetail;
import com.bu54.teacher.activity.TeacherOnlineRecordDetailIng;
import com.bu54.teacher.adapter.OnlineAskListAdapter;
import com.bu54.teacher.adapter.OnlineAskTeacherOrderListAdapter;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.PageVO;
import com.bu54.teacher.net.vo.TproposeMobileList;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.view.XListView;

import java.util.ArrayList;

public class OnlineAskItemFragment extends BaseFragment {
    XListView listView;
    LinearLayout emptyView;
    BaseActivity activity;
    private TextView emptyText;
    OnlineAskFragment ownerFragment;
    TproposeMobileList orderList;
    private OnlineAskListAdapter listAdapter;
    OnlineAskTeacherOrderListAdapter orderAdapter;

    /**
     * Tab index read from the arguments in onCreate; every tab-specific branch below switches on
     * it.
     */
    int position;
    private PageVO pageRequest;
    /**
     * True from the moment loadData posts a request until one of requestCallback's handlers runs;
     * while it is set, further loadData calls are ignored, so two pages are never requested at
     * once.
     */
    boolean loading = false;
    /**
     * Mode of the request in flight: true means the reply replaces orderList, and false means it
     * is appended.
     */
    boolean isRefresh = false;

    /**
     * Root view kept across onCreateView calls so the list, adapters and loaded rows survive when
     * the tab's view is recreated.
     */
    private View contentView;

    private final XListView.IXListViewListener refreshListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            loadData(true);
        }

        @Override
        public void onLoadMore() {
            loadData(false);
        }
    };

    /**
     * Starts a page request for tab 2: a refresh resets to page 1, and a load-more asks for the
     * next page. Example: after pages 1 and 2 have loaded, a load-more sets page 3; if that
     * request fails, requestCallback steps it back to 2.
     */
    final void loadData(boolean refresh) {
        if (loading || GlobalCache.getInstance().getAccount() == null) {
            // When a request is already pending, its reply will stop the indicators, so only the
            // no-account case stops them here; otherwise the pull gesture would keep spinning.
            if (!loading) {
                listView.stopRefresh();
                listView.stopLoadMore();
            }
            return;
        }
        if (refresh) {
            pageRequest.setPage(1);
        } else {
            pageRequest.setPage(pageRequest.getPage() + 1);
        }
        // The user id is read from the signed-in account on every call, so each request carries
        // the current account.
        pageRequest.setUserId(GlobalCache.getInstance().getAccount().getUserId()
                + "");
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(pageRequest);
        request.setToken(GlobalCache.getInstance().getToken());
        // Both flags are set before posting so the callback sees this request's mode.
        loading = true;
        isRefresh = refresh;
        HttpUtils_2.httpPost(activity, "get/pay/online_consult", request,
                requestCallback);

    }

    /**
     * Reply handler shared by all tab 2 requests; it reads the fields set by loadData rather than
     * anything bound to a single request.
     */
    private BaseRequestCallback requestCallback = new BaseRequestCallback() {

        @Override
        protected void onSuccess(Object data, String jsonData) {
            super.onSuccess(data, jsonData);
            // Cleared first so a later pull can start a new request even when the reply carries no
            // list.
            loading = false;

            TproposeMobileList orderListResponse = (TproposeMobileList) data;

            // A null reply or null list leaves orderList and the page number unchanged.
            if (orderListResponse == null || orderListResponse.getList() == null) {
                listView.stopRefresh();
                listView.stopLoadMore();
                return;
            }

            if (isRefresh) {
                // Old rows are cleared only once a refresh reply arrives, so they stay visible
                // while the request is pending and after a failure.
                orderList.getList().clear();
            }
            listView.stopRefresh();
            listView.stopLoadMore();
            orderList.getList().addAll(orderListResponse.getList());
            // 不足一页时不再加载更多
            listView.setPullLoadEnable(orderListResponse.getList().size() >= 10);
            orderAdapter.notifyDataSetChanged();

            // The empty view follows the total of all loaded pages, not just this reply.
            if (orderList.getList().size() != 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }

        }

        @Override
        protected void onFailure(String message) {
            super.onFailure(message);
            listView.stopRefresh();
            listView.stopLoadMore();
            // Only a failed load-more is rolled back, since loadData advanced the page for it; a
            // failed refresh already asked for page 1. Example: page 3 fails, the page returns to
            // 2, and the next load-more asks for 3 again.
            if (loading && !isRefresh) {
                pageRequest.setPage(pageRequest.getPage() - 1);
            }
            loading = false;
            isRefresh = false;
        }

        @Override
        protected void onFail(String message, String jsonData) {
            // Same recovery as onFailure, for the callback's other failure path.
            super.onFail(message, jsonData);
            listView.stopRefresh();
            listView.stopLoadMore();
            if (loading && !isRefresh) {
                pageRequest.setPage(pageRequest.getPage() - 1);
            }
            loading = false;
            isRefresh = false;
        }
    };

    /**
     * position is the tab index, stored under "position" and read back in onCreate.
     */
    public static OnlineAskItemFragment newInstance(int position) {
        OnlineAskItemFragment fragment = new OnlineAskItemFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both casts throw ClassCastException unless the host activity is a BaseActivity and the
        // parent fragment is an OnlineAskFragment.
        this.activity = (BaseActivity) activity;
        ownerFragment = (OnlineAskFragment) getParentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be set, as newInstance does. Only tab 2 allocates the paging request
        // and the order list; tabs 0 and 1 read their rows from the parent fragment.
        position = getArguments().getInt("position");
        if (position == 2) {
            pageRequest = new PageVO();
            orderList = new TproposeMobileList();
            orderList.setList(new ArrayList<>());
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Built only on the first call; later calls reuse the same view, adapters and listeners.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_online_record_common, null);
            listView = (XListView) contentView
                    .findViewById(R.id.listView);
            emptyView = (LinearLayout) contentView.findViewById(R.id.empty_view);
            listView.setXListViewListener(refreshListener);
            emptyText = (TextView) contentView.findViewById(R.id.empty_text);
            listView.setPullRefreshEnable(true);
            // Load-more stays off until tab 2 receives a full page.
            listView.setPullLoadEnable(false);

            if (position == 0) {
                // The empty view reflects the parent's list as it is now; resetFragmentData
                // updates it when that list changes later.
                if (ownerFragment.onlineRecordIngs != null && ownerFragment.onlineRecordIngs.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
                listAdapter = new OnlineAskListAdapter(ownerFragment.onlineRecordIngs,
                        activity);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        Bundle bundle = new Bundle();
                        // The clicked position is shifted down by one to index the list, so
                        // position 1 opens element 0; the same shifted index is sent as the
                        // "position" extra.
                        bundle.putSerializable("onlineRecord", ownerFragment.onlineRecordIngs.get(position - 1));
                        bundle.putInt("position", position - 1);

                        Intent intent = new Intent(activity, TeacherOnlineRecordDetailIng.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1000);
                    }
                });
                listView.setAdapter(listAdapter);
            } else if (position == 1) {
                if (ownerFragment.onlineRecordEnds != null && ownerFragment.onlineRecordEnds.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
                listAdapter = new OnlineAskListAdapter(ownerFragment.onlineRecordEnds,
                        activity);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("onlineRecord", ownerFragment.onlineRecordEnds.get(position - 1));
                        bundle.putInt("position", position - 1);

                        Intent intent = new Intent(activity, TeacherOnlineRecordDetailIng.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1000);
                    }
                });
                listView.setAdapter(listAdapter);
            } else if (position == 2) {
                emptyText.setText("还没有咨询订单哦");
                orderAdapter = new OnlineAskTeacherOrderListAdapter(
                        orderList, activity);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        Bundle bundle = new Bundle();
                        // Same one-step shift as the other tabs, applied to the rows loaded from
                        // the server.
                        bundle.putSerializable("tproposeMobile", orderList.getList().get(position - 1));
                        bundle.putInt("position", position - 1);

                        Intent intent = new Intent(activity, OnlineOrderDetail.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1001);
                    }
                });
                listView.setAdapter(orderAdapter);
                // Tab 2 shows the refresh indicator and requests page 1 as soon as its view is
                // first built.
                listView.startRefresh();
                loadData(true);
            }

        } else {
            //缓存的view需要判断是否已经被加过parent，
            // 如果有parent需要从parent删除，
            // 要不然会发生这个view已经有parent的错误。
            if (contentView != null && contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
        }
        return contentView;
    }


    @Override
    public void onStart() {
        // On each start, tabs 0 and 1 give their adapter the parent's current list, so rows
        // changed while the fragment was stopped are shown.
        if (position == 0) {
            if (listAdapter != null) {
                listAdapter.setData(ownerFragment.onlineRecordIngs);
            }
        } else if (position == 1) {
            if (listAdapter != null) {
                listAdapter.setData(ownerFragment.onlineRecordEnds);
            }
        } else if (position == 2) {
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }
        super.onStart();
    }

    /**
     * Lets the parent update the empty view of tab 0 or 1 after its lists change. It does nothing
     * for tab 2 or while emptyView is still null; when the fragment has no activity, the empty
     * view is shown.
     */
    public void resetFragmentData() {
        if (position == 0) {
            if (activity != null && ownerFragment.onlineRecordIngs != null && ownerFragment.onlineRecordIngs.size() > 0) {
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
            } else {
                if (emptyView != null) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        } else if (position == 1) {
            if (activity != null && ownerFragment.onlineRecordEnds != null && ownerFragment.onlineRecordEnds.size() > 0) {
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
            } else {
                if (emptyView != null) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}

/*
 * Shows one tab of the online consultation screen, chosen by the "position" argument. Tabs 0 and 1
 * list the parent OnlineAskFragment's onlineRecordIngs and onlineRecordEnds, and tab 2 pages
 * OnlineVO items from the CMS server. On tab 2, refresh and load-more call loadData, which sends
 * the single onlineVo object as the paging request. onActivityResult can replace that object and
 * the list with values returned by the detail screen, and requestCallback merges each reply into
 * onlineVos. The loading and isRefresh flags tie a request to its reply, and the root view is
 * cached in contentView so setup runs only on the first onCreateView.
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
import com.bu54.teacher.activity.OnlineAskDetail;
import com.bu54.teacher.activity.TeacherOnlineRecordDetailIng;
import com.bu54.teacher.adapter.OnlineAskListAdapter;
import com.bu54.teacher.adapter.OnlineAskTeacherListAdapter;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.OnlineVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.view.XListView;

import java.util.ArrayList;

public class OnlineAskItemFragmentOld extends BaseFragment {
    XListView listView;
    LinearLayout emptyView;
    BaseActivity activity;
    private TextView emptyText;
    OnlineAskFragment ownerFragment;
    /**
     * Rows shown on tab 2; the same list is filled by requestCallback and may be swapped out by
     * onActivityResult.
     */
    ArrayList<OnlineVO> onlineVos;
    private OnlineAskListAdapter listAdapter;
    OnlineAskTeacherListAdapter teacherAdapter;

    int position;
    /**
     * Request body for tab 2, whose page field holds the page most recently asked for.
     */
    OnlineVO onlineVo;
    /**
     * Set while a request is pending so overlapping pulls are ignored.
     */
    boolean loading = false;
    boolean isRefresh = false;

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
     * Returns at once while a request is pending; that request's reply stops the indicators.
     */
    final void loadData(boolean refresh) {
        if (loading) {
            return;
        }
        // A refresh asks for page 1; a load-more asks for one past the current page, so page 2
        // becomes 3.
        if (refresh) {
            onlineVo.setPage(1);
        } else {
            onlineVo.setPage(onlineVo.getPage() + 1);
        }
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(onlineVo);
        request.setToken(GlobalCache.getInstance().getToken());
        loading = true;
        isRefresh = refresh;
        // Posted to the CMS server address, with the same callback for every request.
        HttpUtils_2.httpPost(activity, "teacher/online/list", HttpUtils_2.SERVER_ADDRESS_CMS,
                request, requestCallback);

    }

    private BaseRequestCallback requestCallback = new BaseRequestCallback() {

        @Override
        protected void onSuccess(Object data, String jsonData) {
            super.onSuccess(data, jsonData);
            // Cleared first so a reply without a list still lets the next pull start a request.
            loading = false;

            OnlineVO orderListResponse = (OnlineVO) data;

            // A null reply or null list leaves the rows and the page number unchanged.
            if (orderListResponse == null || orderListResponse.getOnlineVos() == null) {
                listView.stopRefresh();
                listView.stopLoadMore();
                return;
            }

            if (isRefresh) {
                // A refresh drops old rows only when its reply arrives, so they stay visible while
                // it is pending or if it fails.
                onlineVos.clear();
            }
            listView.stopRefresh();
            listView.stopLoadMore();
            onlineVos.addAll(orderListResponse.getOnlineVos());
            // 不足一页时不再加载更多
            listView.setPullLoadEnable(orderListResponse.getOnlineVos().size() >= 10);
            teacherAdapter.notifyDataSetChanged();

            // The empty view follows all rows loaded so far, not just this reply.
            if (onlineVos.size() != 0) {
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
            // Only a failed load-more is undone, since loadData advanced the page for it. Example:
            // page 4 fails, the page returns to 3, and the next load-more asks for 4 again.
            if (loading && !isRefresh) {
                onlineVo.setPage(onlineVo.getPage() - 1);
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
                onlineVo.setPage(onlineVo.getPage() - 1);
            }
            loading = false;
            isRefresh = false;
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result from OnlineAskDetail, started with request code 1001 by tab 2's click handler.
        if (requestCode == 1001) {
            // With no result data, the current list and page stay as they are.
            if (data != null) {
                // The returned list and paging object replace this fragment's own, so paging
                // continues from the returned page: a returned page of 4 makes the next load-more
                // ask for page 5.
                onlineVos = (ArrayList<OnlineVO>) data
                        .getSerializableExtra("onlineVos");
                onlineVo = (OnlineVO) data.getSerializableExtra("vo");
                int position = data.getIntExtra("position", 0);
                // The adapter is handed the new list because onlineVos now refers to a different
                // list from the one the adapter was built with.
                teacherAdapter.setData(onlineVos);
                teacherAdapter.notifyDataSetChanged();
                // Scrolls to the index the detail screen returns, or to the top when it sends
                // none.
                listView.setSelection(position);
            }
        }
    }

    /**
     * position is the tab index, stored under "position".
     */
    public static OnlineAskItemFragmentOld newInstance(int position) {
        OnlineAskItemFragmentOld fragment = new OnlineAskItemFragmentOld();

        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (BaseActivity) activity;
        // Both casts throw ClassCastException unless the host is a BaseActivity inside an
        // OnlineAskFragment.
        ownerFragment = (OnlineAskFragment) getParentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only tab 2 allocates its paging request and list; tabs 0 and 1 read their rows from the
        // parent fragment.
        position = getArguments().getInt("position");
        if (position == 2) {
            onlineVo = new OnlineVO();
            onlineVos = new ArrayList<OnlineVO>();
        }

    }

    private View contentView;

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
                // Empty view state comes from the parent's list as it is now; resetFragmentData
                // updates it later.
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
                        // position 1 opens element 0.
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
                emptyText.setText("手慢了，您所擅长的服务已经被抢光了！\n下次要快哦！");
                teacherAdapter = new OnlineAskTeacherListAdapter(
                        onlineVos, activity);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        Bundle bundle = new Bundle();
                        // getSerializableExtra returns null when a result lacked "onlineVos", so
                        // the list field can be null after onActivityResult.
                        if (onlineVos == null) {
                            return;
                        }
                        // Same one-step shift; only the item is sent, with no "position" extra.
                        bundle.putSerializable("onlineVo", onlineVos.get(position - 1));

                        Intent intent = new Intent(activity, OnlineAskDetail.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1001);
                    }
                });
                listView.setAdapter(teacherAdapter);
                // Tab 2 shows the refresh indicator and loads page 1 when its view is first built.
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
        // On each start, tabs 0 and 1 pass the parent's current list to their adapter.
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
     * for tab 2 or while emptyView is null; with no activity, the empty view is shown.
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

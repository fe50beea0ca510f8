/*
 * Lists online consultation requests that can be grabbed, fetched page by page from
 * teacher/online/list, with pull-to-refresh and a refresh control in the title. queryVo carries
 * the page number. requestList(true) restarts at page 1 and clears the list when the response
 * arrives, while requestList(false) advances one page and appends. Tapping an item opens
 * OnlineDetailActivity with the whole list, the query and the index, and that screen's result
 * replaces the list and query here. Refreshing also starts a background profile fetch when no
 * teacher detail is cached.
 */
package com.bu54.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.adapter.OnlineAskTeacherListAdapter;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.OnlineVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.view.CustomTitle;
import com.bu54.teacher.view.NumberView;
import com.bu54.teacher.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class OnlineListActivity extends BaseActivity implements
        View.OnClickListener {
    XListView listView;
    OnlineAskTeacherListAdapter adapter;
    LinearLayout emptyLayout;
    private TextView hintText, emptyText;
    NumberView countView;
    /**
     * Holds the "extra_onlinecount" intent extra, shown in countView when not empty.
     */
    String onlineCount;
    private CustomTitle title;

    /**
     * Remembers the argument of the last requestList call, so listCallback knows whether to clear:
     * true means the request restarted at page 1.
     */
    boolean isLoadMore;

    ArrayList<OnlineVO> onlineVos = new ArrayList<OnlineVO>();

    OnlineVO queryVo = new OnlineVO();

    /**
     * Pull-down reloads from page 1 and, off the UI thread, fetches the profile when the cached
     * account lacks teacher detail. onLoadMore advances to the next page.
     */
    private final XListView.IXListViewListener refreshListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {

            requestList(true);
            new Thread(new Runnable() {

                @Override
                public void run() {
                    if (GlobalCache.getInstance().getAccount() == null
                            || GlobalCache.getInstance().getAccount()
                            .getTeacherDetail() == null) {
                        GlobalCache.getInstance().getUserProfileTask(null);
                    }
                }
            }).start();

        }

        @Override
        public void onLoadMore() {
            requestList(false);
        }
    };

    boolean loading = false;

    private BaseRequestCallback listCallback = new BaseRequestCallback() {
        @Override
        public void onSuccess(int statusCode, Object obj) {
            loading = false;
            listView.stopRefresh();

            // Clearing waits for the response, so old items stay visible during a refresh. The
            // list then scrolls back to the top.
            if (isLoadMore) {
                onlineVos.clear();
                listView.setSelection(0);
            }
            if (obj instanceof ArrayList) {
                ArrayList<OnlineVO> vos = (ArrayList<OnlineVO>) obj;
                if (vos.size() > 0) {
                    onlineVos.addAll(vos);
                }
            }
            adapter.notifyDataSetChanged();
            // The empty layout shows whenever the list is empty after a response, including when
            // the response was not a list.
            emptyLayout.setVisibility(onlineVos.size() == 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onError(int statusCode, String msg) {
            loading = false;
            // Only the busy flag and the spinner are reset; the list and the page number stay as
            // they were.
            listView.stopRefresh();
        }
    };

    private void initViews() {
        countView = (NumberView) findViewById(R.id.nv_order_list_count);
        listView = (XListView) findViewById(R.id.lv_online_list);
        listView.setXListViewListener(refreshListener);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);

        // initializing empty list view
        emptyText = (TextView) findViewById(R.id.empty_text);
        hintText = (TextView) findViewById(R.id.hint_text);
        hintText.setVisibility(View.GONE);

        emptyText.setGravity(Gravity.CENTER_HORIZONTAL
                | Gravity.CENTER_VERTICAL);
        emptyText.setText("手慢了，您所擅长的服务已经被抢光了！\n下次要快哦！");
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);

        adapter = new OnlineAskTeacherListAdapter(onlineVos, this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // the list header takes position 0
                if (position - 1 >= 0 && onlineVos.size() > position - 1) {
                    Intent intent = new Intent();
                    intent.putExtra("vo", queryVo);
                    intent.putExtra("onlineVos", onlineVos);
                    intent.putExtra("position", position - 1);
                    intent.setClass(OnlineListActivity.this,
                            OnlineDetailActivity.class);
                    // Request code 1001 is matched in onActivityResult to restore the returned
                    // list.
                    startActivityForResult(intent, 1001);
                }
            }
        });

        listView.setAdapter(adapter);
    }

    /**
     * Example: at page 2, requestList(false) sends page 3 and requestList(true) sends page 1.
     * While a request is in flight, the call only stops the refresh spinner, so the pull gesture
     * does not stay stuck.
     */
    final void requestList(boolean isLoadMore) {
        if (!loading) {
            if (isLoadMore) {
                queryVo.setPage(1);
            } else {
                queryVo.setPage(queryVo.getPage() + 1);
            }
            ZJsonRequest request = ZJsonRequest.getDefault();
            request.setData(queryVo);
            request.setToken(GlobalCache.getInstance().getToken());
            loading = true;
            this.isLoadMore = isLoadMore;
            HttpUtils_2.httpPost(this, "teacher/online/list",
                    HttpUtils_2.SERVER_ADDRESS_CMS, request, listCallback);
        } else {
            listView.stopRefresh();
        }
    }

    private void showOnlineCount() {
        onlineCount = getIntent().getStringExtra("extra_onlinecount");
        if (!TextUtils.isEmpty(onlineCount)) {
            countView.setVisibility(View.VISIBLE);
            // The number is set 200 ms after countView is made visible.
            countView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    countView.setNumberStr(onlineCount);
                }
            }, 200);
        }
    }

    private void initTitle() {
        title.getleftlay().setOnClickListener(this);
        title.setTitleText("抢单");
    }

    @Override
    public void finish() {
        MobclickAgent.onEvent(this, "zhengzaizixun_back");
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            // The data is null when the detail screen finished without setting a result, for
            // example after a grab, and the current list is then kept.
            if (data != null) {
                onlineVos = (ArrayList<OnlineVO>) data
                        .getSerializableExtra("onlineVos");
                queryVo = (OnlineVO) data.getSerializableExtra("vo");
                int position = data.getIntExtra("position", 0);
                // A new adapter is needed because onlineVos now refers to a different list object
                // than the one the old adapter was given.
                adapter = new OnlineAskTeacherListAdapter(onlineVos, this);
                listView.setAdapter(adapter);
                listView.setSelection(position);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_back:
                finish();
                break;
            case R.id.lay_right:
                requestList(true);
                listView.setSelection(0);
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        if (GlobalCache.getInstance().getAccount() == null
                                || GlobalCache.getInstance().getAccount()
                                .getTeacherDetail() == null) {
                            GlobalCache.getInstance().getUserProfileTask(null);
                        }
                    }
                }).start();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "zhengzaizixun_enter");
        title = new CustomTitle(this, 5);
        title.setContentLayout(R.layout.activity_order_taken);
        setContentView(title.getMViewGroup());

        initViews();
        showOnlineCount();
        initTitle();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loads only when nothing is shown, so coming back from the detail screen with items
        // already listed does not reload from page 1.
        if (onlineVos == null || onlineVos.size() <= 0) {
            requestList(true);
            listView.startRefresh();
        }
    }
}

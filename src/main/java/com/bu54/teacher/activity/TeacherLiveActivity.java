/*
 * Shows a paged, pull-to-refresh list of one teacher's live sessions; the teacher's id and
 * nickname arrive as intent extras. requestLive posts a search for page pageNum, and the shared
 * callback appends the results to mList, which the adapter displays. pageNum and isRefresh carry
 * the paging state between requests: a refresh resets to page 1 and sets isRefresh, so the next
 * successful response clears the old rows first. Load-more is enabled only after a full page
 * arrives. Tapping a row leads to playback, a join check or a password prompt, depending on the
 * session's fields, unless a LiveActivity is already open.
 */
package com.bu54.teacher.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.adapter.TeacherDetailLiveAdapter;
import com.bu54.teacher.application.Bu54Application;
import com.bu54.teacher.live.utils.LiveUtil;
import com.bu54.teacher.live.views.LiveActivity;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.KeyDicVO;
import com.bu54.teacher.net.vo.LiveOnlineVO;
import com.bu54.teacher.net.vo.SearchResultVO;
import com.bu54.teacher.net.vo.SearchVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CustomDialog;
import com.bu54.teacher.view.CustomTitle;
import com.bu54.teacher.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class TeacherLiveActivity extends BaseActivity {

    private XListView mListView;
    private TeacherDetailLiveAdapter mAdapter;
    /**
     * Rows accumulated across pages; the adapter receives this same list on every update.
     */
    private List<LiveOnlineVO> mList = new ArrayList<LiveOnlineVO>();
    public static final String EXTRA_TEACHER_ID = "teacher_id";
    public static final String EXTRA_TEACHER_NICKNAME = "teacher_nickname";
    private static final int PAGE_SIZE = 10;
    /**
     * Next page to request; starts at 1 and advances only after a successful full page.
     */
    private int pageNum = 1;
    /**
     * True from a pull-to-refresh until its response succeeds or fails; it blocks a second refresh
     * and tells onSuccess to clear the old rows.
     */
    private boolean isRefresh;

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        initListView();
        // The first page loads once on creation; the callback's onFinshed dismisses the progress
        // dialog.
        showProgressDialog();
        requestLive();
    }

    private void initActionBar() {
        CustomTitle customTitle = new CustomTitle(this, 7);
        customTitle.setContentLayout(R.layout.activity_my_live_history_new);
        setContentView(customTitle.getMViewGroup());

        customTitle.getleftlay().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The nickname extra is concatenated as is; if it is absent, Java string concatenation
        // inserts "null".
        customTitle.setTitleText(getIntent().getStringExtra(EXTRA_TEACHER_NICKNAME) + "的直播历史");
    }

    private void initListView() {
        mListView = (XListView) findViewById(R.id.listview);
        mListView.setPullRefreshEnable(true);
        // Load-more stays off until a response returns a full page.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(mListener);
        mAdapter = new TeacherDetailLiveAdapter(this);
        mListView.setAdapter(mAdapter);
        // 直播页面已打开时不响应列表点击
        boolean isFind = false;
        for (int i = 0; i < Bu54Application.getInstance().getAllActivitys().size(); i++) {
            BaseActivity activity = (BaseActivity) Bu54Application.getInstance()
                    .getAllActivitys().get(i);
            if (activity != null && activity instanceof LiveActivity) {
                isFind = true;
                break;
            }
        }
        if (!isFind) {
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is ignored and the other positions are shifted by one, so row n
                    // maps to mList index n-1.
                    if (position != 0) {
                        LiveOnlineVO vo = mList.get(position - 1);
                        // Status "3" goes straight to the player. Otherwise, a try-see "1"
                        // session, or a room_type other than "2", goes through judgeCanJoinLiveNew
                        // with the room id; room_type "2" asks for a password first.
                        if ("3".equals(vo.getStatus())) {
                            LiveUtil.startLivePlayer(TeacherLiveActivity.this, vo);
                        } else {
                            if ("1".equals(vo.getIs_try_see())) {
                                LiveUtil.judgeCanJoinLiveNew(TeacherLiveActivity.this,
                                        vo.getRoom_id(), false);
                            } else {
                                if ("2".equals(vo.getRoom_type())) {
                                    showPasswdRoomDialog();
                                } else {
                                    LiveUtil.judgeCanJoinLiveNew(TeacherLiveActivity.this,
                                            vo.getRoom_id(), false);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    private void showPasswdRoomDialog() {
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(
                TeacherLiveActivity.this);
        View view = getLayoutInflater().inflate(R.layout.dialog_password_room, null);
        customBuilder.setContentView(view);
        customBuilder.setTitle("提示");
        customBuilder.setShowXX(true);
        final EditText etPassword = (EditText) view.findViewById(R.id.et_password);
        etPassword.requestFocus();
        // On an empty password the dialog stays open and a toast asks for one. Otherwise it closes
        // and passes the typed password, with true, to judgeCanJoinLiveNew.
        customBuilder.setPositiveButton("进入",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String password = etPassword.getText().toString();
                        if (TextUtils.isEmpty(password)) {
                            Toast.makeText(TeacherLiveActivity.this,
                                    "请输入房间密码", Toast.LENGTH_SHORT).show();
                        } else {
                            dialog.dismiss();
                            LiveUtil.judgeCanJoinLiveNew(TeacherLiveActivity.this, password,
                                    true);
                        }
                    }
                });
        customBuilder.create().show();
        // Runs 100 ms later, once the dialog is on screen with the field focused, and then toggles
        // the soft keyboard.
        mBaseHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 100);
    }

    private final XListView.IXListViewListener mListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // Ignored while a refresh is pending, so a repeated pull cannot reset pageNum twice.
            if (!isRefresh) {
                pageNum = 1;
                isRefresh = true;
                requestLive();
            }
        }

        @Override
        public void onLoadMore() {
            // Uses the current pageNum, which onSuccess has already moved past the last full page.
            requestLive();
        }
    };

    private void requestLive() {
        SearchVO vo = new SearchVO();
        // These filter values are sent unchanged to the CMS search endpoint, together with the
        // teacher id from EXTRA_TEACHER_ID.
        vo.setTag("6");
        vo.setPage(pageNum);
        vo.setPageSize(PAGE_SIZE);
        KeyDicVO paramsVo = new KeyDicVO();
        paramsVo.setSellStatus("1");
        paramsVo.setLiveStatus("1,2,3");
        paramsVo.setSortType("3");
        paramsVo.setUserId(getIntent().getStringExtra(EXTRA_TEACHER_ID));
        vo.setParams(paramsVo);
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(vo);
        HttpUtils_2.httpPost(this, "search/data/second", HttpUtils_2.SERVER_ADDRESS_CMS, request,
                callBack);
    }

    private BaseRequestCallback callBack = new BaseRequestCallback() {
        @Override
        public void onSuccess(int tag, Object data) {
            // Old rows are cleared only when the response arrives, so they stay visible during the
            // refresh; the adapter is emptied even if the new page brings no data.
            if (isRefresh) {
                mList.clear();
                mAdapter.setData(mList);
                isRefresh = false;
            }
            if (data != null && data instanceof SearchResultVO) {
                List<LiveOnlineVO> list = ((SearchResultVO) data).getResultList();
                if (!Util.isNullOrEmpty(list)) {
                    mList.addAll(list);
                    mAdapter.setData(mList);
                    // With PAGE_SIZE 10, a page of 10 rows moves pageNum to 2 and turns load-more
                    // on, while 4 rows turn it off and leave pageNum unchanged. An empty or
                    // missing list changes neither.
                    if (list.size() >= PAGE_SIZE) {
                        mListView.setPullLoadEnable(true);
                        pageNum++;
                    } else {
                        mListView.setPullLoadEnable(false);
                    }
                }
            }
        }

        @Override
        public void onError(int tag, String message) {
            super.onError(tag, message);
            // Clearing the flag lets a later pull refresh again; the existing rows stay.
            isRefresh = false;
        }

        @Override
        public void onFinshed(int tag, Object data) {
            super.onFinshed(tag, data);
            // Runs after both success and error, so the spinner and the pull indicators always
            // stop.
            dismissProgressDialog();
            mListView.stopRefresh();
            mListView.stopLoadMore();
            // The empty-state view is reset first and shown again only when no rows have
            // accumulated at all.
            findViewById(R.id.layout_null).setVisibility(View.GONE);
            if (Util.isNullOrEmpty(mList)) {
                findViewById(R.id.layout_null).setVisibility(View.VISIBLE);
            }
        }
    };
}

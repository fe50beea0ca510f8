/*
 * Shows a bottom-anchored, full-width dialog that lists complaint reasons for a live room and
 * posts the chosen one as a report. Reasons come either from the list passed to the constructor or
 * from a server request started by the other constructor. Whenever a non-empty list arrives, init
 * rebuilds the rows without recreating the dialog. show must be called with a user id and a room
 * id before a row is tapped, because onClick reports against the ids it stored. While shown, the
 * object is subscribed to EventBus so state-1 and state-2 messages resize the window, and it
 * unsubscribes when the dialog is dismissed.
 */
package com.bu54.teacher.custom;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.event.EventMessage;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.LiveInfoVO;
import com.bu54.teacher.net.vo.LiveOnlineVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.ToastUtils;
import com.bu54.teacher.view.CustomDialog;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;

public class LiveReportDialog implements View.OnClickListener {

    private final BaseActivity mContext;
    private Dialog dialog;
    private LinearLayout mContentView;
    /**
     * Reason rows to display. It starts empty so the dialog can be built before any server data
     * arrives, and only a non-empty list ever replaces it.
     */
    private ArrayList<LiveInfoVO> reasons = new ArrayList<>();
    /**
     * Target of the next report. show sets these and onClick reads them, so both stay null until
     * show has been called with two non-empty ids.
     */
    private String mUserId4Report;
    private String mRoomId4Report;

    /**
     * Starts the reason request first, then builds the dialog. Until the reasons arrive, the sheet
     * holds only the cancel row; the request's success path calls init again to refill it.
     */
    public LiveReportDialog(BaseActivity context) {
        this.mContext = context;
        requestReportData();
        init();
    }

    /**
     * A null or empty list leaves reasons empty, so the dialog shows only the cancel row, and no
     * server request is made from this constructor.
     */
    public LiveReportDialog(BaseActivity context, ArrayList<LiveInfoVO> reasons) {
        this.mContext = context;
        if (reasons != null && reasons.size() > 0) {
            this.reasons.clear();
            this.reasons.addAll(reasons);
        }
        init();
    }


    private void init() {//初始话Dialog布局
        // The dialog and its window setup are created once. Later calls, such as the one after the
        // server reply, skip this block and only rebuild the rows.
        if (dialog == null) {
            dialog = new CustomDialog.Builder(mContext).create();
            mContentView = (LinearLayout) mContext.getLayoutInflater().inflate(R.layout.dialog_live_report, null);
            dialog.setContentView(mContentView);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.mystyle);
            Display d = mContext.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = window.getAttributes();
            p.width = d.getWidth();
            window.setAttributes(p);
            // Unregistering here pairs with the registration in show, so a dismissed dialog stops
            // receiving resize events. The isRegistered check covers a dismissal that had no prior
            // registration.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (EventBus.getDefault().isRegistered(LiveReportDialog.this)) {
                        EventBus.getDefault().unregister(LiveReportDialog.this);
                    }
                }
            });

        }

        // Clearing first keeps a repeat call from stacking a second copy of every row and of the
        // cancel button.
        mContentView.removeAllViews();
        fillReasons();
    }

    /**
     * 根据数据填充LinearLayout
     */
    private void fillReasons() {
        // Each reason adds a text row followed by a divider. The row's tag holds the remark, which
        // onClick sends as the report text. With three reasons there are six children before the
        // cancel row, seven in total.
        for (int i = 0; i < reasons.size(); i++) {
            TextView textView = new TextView(mContext);
            textView.setText(reasons.get(i).getRemark());
            textView.setTag(reasons.get(i).getRemark());
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(mContext.getResources().getColor(R.color.text_color_black));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mLayoutParams.setMargins(0, (int) mContext.getResources().getDimension(R.dimen.small_area_marginright), 0
                    , (int) mContext.getResources().getDimension(R.dimen.small_area_marginright));
            textView.setLayoutParams(mLayoutParams);
            mContentView.addView(textView);
            View view1 = new View(mContext);
            view1.setBackgroundColor(mContext.getResources().getColor(R.color.bg_divider_line));
            LinearLayout.LayoutParams mLayoutParams1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, (int) mContext.getResources().getDimension(R.dimen.line_height));
            view1.setLayoutParams(mLayoutParams1);
            mContentView.addView(view1);
            textView.setOnClickListener(this);
        }
        // The cancel row is added last, with no divider after it. Its tag is the same label that
        // onClick checks, so a reason whose remark equals that label would also only cancel.
        TextView textView = new TextView(mContext);
        textView.setText("取消");
        textView.setTag("取消");
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(mContext.getResources().getColor(R.color.text_color_black));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setBackgroundColor(mContext.getResources().getColor(R.color.color_diglog_top));
        textView.setPadding(0, (int) mContext.getResources().getDimension(R.dimen.small_area_marginright), 0
                , (int) mContext.getResources().getDimension(R.dimen.small_area_marginright));
        mContentView.addView(textView);
        textView.setOnClickListener(this);
    }


    /**
     * Does nothing unless both ids are non-empty. Otherwise it registers for resize events, sizes
     * the window for the current orientation and stores the ids for the next report.
     */
    public void show(String userId, String roomId) {
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(roomId)) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setDialogWidrh(true);
            } else {
                setDialogWidrh(false);
            }
            mUserId4Report = userId;
            mRoomId4Report = roomId;
            dialog.show();
        }
    }

    /**
     * 从服务器获取数据
     */
    private void requestReportData() {

        ZJsonRequest request = ZJsonRequest.getDefault();
        // Sends "0" as the body of the reason-list request.
        request.setData("0");
        HttpUtils_2.httpPost(mContext, "api/live/complain/content", request, new BaseRequestCallback() {
            @Override
            public void onSuccess(int rt, Object data) {
                // A null reply or an empty list keeps the current reasons; only a non-empty list
                // replaces them and rebuilds the rows. Errors are ignored, so whatever list is
                // already shown stays.
                if (data != null) {
                    ArrayList<LiveInfoVO> reasons = (ArrayList<LiveInfoVO>) data;
                    if (reasons.size() > 0) {
                        LiveReportDialog.this.reasons.clear();
                        LiveReportDialog.this.reasons.addAll(reasons);
                        init();
                    }
                }

            }

            @Override
            public void onError(int rt, String errMsg) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Every clickable child built in fillReasons carries a String tag, so this cast holds for
        // each row, the cancel row included.
        String tag = (String) v.getTag();
        if ("取消".equalsIgnoreCase(tag)) {
            dialog.cancel();
        } else {
            report(mUserId4Report, mRoomId4Report, tag);
        }

    }

    /**
     * Builds the complaint with type "0" and the tapped remark as its title. The dialog stays open
     * until the server reports success; then a toast shows and dismissal unregisters from
     * EventBus. Errors go to the base callback's handling.
     */
    private void report(String userId, String roomId, String text) {
        LiveOnlineVO liveOnlineVO = new LiveOnlineVO();
        liveOnlineVO.setUser_id(userId);
        liveOnlineVO.setRoom_id(roomId);
        liveOnlineVO.setType("0");
        liveOnlineVO.setO_title(text);
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(liveOnlineVO);

        HttpUtils_2.httpPost(mContext, "api/live/save/complain/content", request, new BaseRequestCallback() {
            @Override
            public void onSuccess(int rt, Object data) {

                ToastUtils.show(mContext, "举报成功");
                dialog.dismiss();
            }

            @Override
            public void onError(int rt, String errMsg) {
                super.onError(rt, errMsg);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUserEvent(EventMessage eventMessage) {
        // Guards against events that arrive before the dialog exists. State 1 sizes the window for
        // landscape, state 2 for portrait, and any other state is ignored.
        if (dialog == null) return;
        Display mDisplay = mContext.getWindowManager().getDefaultDisplay();
        int state = eventMessage.getState();
        if (state == 1
                ) {
            setDialogWidrh(true);
        } else if (state == 2
                ) {
            setDialogWidrh(false);
        }
    }


    /**
     * Both branches set the window width to the display's current width, so the result depends
     * only on that width at call time, e.g. the long side of the screen when in landscape.
     */
    private void setDialogWidrh(boolean isLand) {
        Display mDisplay = mContext.getWindowManager().getDefaultDisplay();
        if (isLand) {
            Window mWindow = dialog.getWindow();
            WindowManager.LayoutParams mParams = mWindow.getAttributes();
            mParams.width = mDisplay.getWidth() ;
            mWindow.setAttributes(mParams);
        } else {
            Display d = mContext.getWindowManager().getDefaultDisplay();
            Window window = dialog.getWindow();
            WindowManager.LayoutParams p = window.getAttributes();
            p.width = d.getWidth();
            window.setAttributes(p);
        }
    }
}

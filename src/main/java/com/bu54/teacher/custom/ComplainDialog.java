/*
 * Builds a bordered multi-line text box in code, wraps it in a CustomDialog with cancel and submit
 * buttons, and shows it from the constructor. Submit trims the text and rejects an empty one with
 * a toast. Otherwise it posts a LiveOnlineVO carrying the current user id and the text as o_title.
 * A sending flag blocks repeat posts until the request's finished callback clears it and hides the
 * progress dialog. On success the live object and its adapter row are marked so they no longer
 * offer a complaint, and the dialog is dismissed; on error only a toast is shown.
 */
package com.bu54.teacher.custom;

import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.adapter.LiveAdapter;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.LiveOnlineVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.ToastUtils;
import com.bu54.teacher.view.CustomDialog;

import java.util.List;

/**
 * Complaint about a bought live, shown as soon as it is built. The text is sent with the live's
 * room and order ids through the live complaint command (type "1"; type "0" is the in-room report
 * of LiveReportDialog). After a complaint is accepted the row no longer offers the complaint link.
 */
public class ComplainDialog {

    /**
     * Enforced by the LengthFilter below and quoted in the hint; pasted text longer than this is
     * cut to this many characters.
     */
    private static final int MAX_LENGTH = 200;

    private final BaseActivity mContext;
    private final LiveOnlineVO mLive;
    private final LiveAdapter mAdapter;
    private final int mPosition;
    private CustomDialog dialog;
    private EditText mEditText;
    private boolean sending;

    public ComplainDialog(BaseActivity context, LiveOnlineVO live, LiveAdapter adapter, int position) {
        this.mContext = context;
        this.mLive = live;
        this.mAdapter = adapter;
        this.mPosition = position;
        // init both builds and shows the dialog, so constructing an instance is enough to display
        // it.
        init();
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v,
                mContext.getResources().getDisplayMetrics());
    }

    private void init() {
        LinearLayout content = new LinearLayout(mContext);
        content.setPadding(dp(16), dp(4), dp(16), dp(16));
        mEditText = new EditText(mContext);
        mEditText.setHint("请输入投诉内容（" + MAX_LENGTH + "字以内）");
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mEditText.setGravity(Gravity.TOP | Gravity.LEFT);
        mEditText.setMinLines(4);
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        GradientDrawable border = new GradientDrawable();
        border.setColor(0xFFFFFFFF);
        // The stroke width is one raw pixel and is not converted through dp, so it stays a
        // hairline on every density.
        border.setStroke(1, 0xFFDDDDDD);
        border.setCornerRadius(dp(4));
        mEditText.setBackgroundDrawable(border);
        mEditText.setPadding(dp(8), dp(8), dp(8), dp(8));
        content.addView(mEditText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle("投诉");
        builder.setContentView(content);
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("提交", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // Trimmed first, so text made only of spaces counts as empty and gets the prompt
                // toast instead of a request.
                String text = mEditText.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    ToastUtils.show(mContext, "请输入投诉内容");
                    return;
                }
                submit(text);
            }
        });
        dialog = builder.create();
        // A stray tap outside the dialog does not discard text the user has typed.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void submit(String text) {
        // Ignores a second submit tap while a post is in flight; the flag is cleared only in
        // onFinshed.
        if (sending) {
            return;
        }
        LiveOnlineVO vo = new LiveOnlineVO();
        // With no logged-in account the user id stays unset, and the request is still sent.
        if (GlobalCache.getInstance().getAccount() != null) {
            vo.setUser_id(GlobalCache.getInstance().getAccount().getUserId() + "");
        }
        vo.setRoom_id(mLive.getRoom_id());
        vo.setO_id(mLive.getO_id());
        vo.setType("1");
        vo.setO_title(text);
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(vo);
        // Set before the progress dialog and the post, so any tap after this point is ignored.
        sending = true;
        mContext.showProgressDialog();
        HttpUtils_2.httpPost(mContext, "api/live/save/complain/content", request, new BaseRequestCallback() {
            @Override
            public void onSuccess(int code, Object data) {
                ToastUtils.show(mContext, "投诉成功");
                markComplained();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onError(int code, String message) {
                ToastUtils.show(mContext, TextUtils.isEmpty(message) ? "投诉失败" : message);
            }

            @Override
            public void onFinshed(int code, Object data) {
                // Clears the guard and hides the progress dialog, so a complaint that failed can
                // be submitted again.
                sending = false;
                mContext.dismissProgressDialog();
            }
        });
    }

    /** The complained live, found at its row, no longer offers the complaint link. */
    private void markComplained() {
        // mLive and the list element may be different objects, so both are updated; the bounds and
        // type checks skip the row when the position no longer fits the list or points at an item
        // that is not a live.
        mLive.setCanComplain("0");
        if (mAdapter != null) {
            List<Object> list = mAdapter.getmList();
            if (list != null && mPosition >= 0 && mPosition < list.size()
                    && list.get(mPosition) instanceof LiveOnlineVO) {
                ((LiveOnlineVO) list.get(mPosition)).setCanComplain("0");
            }
            // Redraws the rows so the complaint link reflects the new flag.
            mAdapter.notifyDataSetChanged();
        }
    }
}

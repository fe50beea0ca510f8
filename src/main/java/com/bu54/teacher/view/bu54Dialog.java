/*
 * Builds dialogs in code on top of CustomDialog.Builder. In the appointment flow, showSetClass's
 * refuse button leads to askReasonAndRefuse. That method installs a reason callback, opens the
 * generic refuse dialog with three preset reasons and checks the chosen text. requestRefuse then
 * posts two requests in order before telling the RefuseListener. The refuse dialog is the only one
 * kept in a field, so dismissRefuseDialog can close it from the callback. The reason callback is
 * shared state that each askReasonAndRefuse call replaces.
 */
package com.bu54.teacher.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bu54.teacher.activity.SetClassActivity;
import com.bu54.teacher.fragment.CourseCardFragment;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.CourseCardRegisTrationOrderForTeacherVO;
import com.bu54.teacher.net.vo.SendSMSMsgVO;
import com.bu54.teacher.net.vo.TableColValueVO;
import com.bu54.teacher.net.vo.TeacherCardRecordVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.ToastUtils;

import java.util.ArrayList;

/**
 * The app's course and prompt dialogs: the refuse-reason dialog, the new-appointment ("set class")
 * dialog, the plain prompt with an icon and the recommendation notice.
 */
public class bu54Dialog {

    /** Longest refuse reason the server takes. */
    private static final int MAX_REASON_LENGTH = 200;
    /** Request code SetClassActivity is started with from the course card list. */
    private static final int REQUEST_SET_CLASS = 60005;
    /** Result code SetClassActivity closes with when the list should reload. */
    private static final int RESULT_SET_CLASS = 60006;

    private final Context mContext;
    /**
     * Set only by the two-argument constructor. When present, the set-class screen is started from
     * it so its result comes back to the fragment.
     */
    private CourseCardFragment mFragment;
    private CustomDialog mRefuseDialog;
    /**
     * Called by the refuse dialog's confirm button; without it, confirm simply closes the dialog.
     */
    private RefuseReasonCallback mRefuseReasonCallback;

    public bu54Dialog(Context context) {
        this.mContext = context;
    }

    /** Set-class results go back to the fragment, which reloads its list. */
    public bu54Dialog(Context context, CourseCardFragment fragment) {
        this.mContext = context;
        this.mFragment = fragment;
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v,
                mContext.getResources().getDisplayMetrics());
    }

    public void setRefuseReasonCallback(RefuseReasonCallback callback) {
        this.mRefuseReasonCallback = callback;
    }

    /**
     * Refuse-reason dialog: the preset reasons as choices plus a text field for an own reason. The
     * typed text wins over the choice. Confirm hands the reason (possibly empty) to the callback,
     * which closes the dialog with dismissRefuseDialog when it accepts it.
     */
    public void showRefuseDialog(String title, ArrayList<String> reasons) {
        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(dp(16), dp(4), dp(16), dp(12));

        final RadioGroup group = new RadioGroup(mContext);
        group.setOrientation(RadioGroup.VERTICAL);
        if (reasons != null) {
            for (int i = 0; i < reasons.size(); i++) {
                RadioButton rb = new RadioButton(mContext);
                // Ids start at 1 because getCheckedRadioButtonId returns -1 when nothing is
                // checked; confirm maps id i back to reasons.get(i - 1).
                rb.setId(i + 1);
                rb.setText(reasons.get(i));
                rb.setTextColor(0xFF333333);
                rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                group.addView(rb, new RadioGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, dp(40)));
            }
        }
        content.addView(group, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final EditText editText = new EditText(mContext);
        editText.setHint("其他理由（" + MAX_REASON_LENGTH + "字以内）");
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        editText.setGravity(Gravity.TOP | Gravity.LEFT);
        editText.setMinLines(3);
        // One character more than allowed can be typed, so an over-long reason reaches
        // askReasonAndRefuse's callback, whose length check then shows its message.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_REASON_LENGTH + 1)});
        GradientDrawable border = new GradientDrawable();
        border.setColor(0xFFFFFFFF);
        // The stroke width of 1 is in pixels, not dp.
        border.setStroke(1, 0xFFDDDDDD);
        border.setCornerRadius(dp(4));
        editText.setBackgroundDrawable(border);
        editText.setPadding(dp(8), dp(8), dp(8), dp(8));
        LinearLayout.LayoutParams elp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        elp.topMargin = dp(8);
        content.addView(editText, elp);

        final ArrayList<String> choices = reasons;
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(title);
        builder.setContentView(content);
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Typed text, trimmed, takes precedence; the checked choice is used only when the
                // field is empty or blank.
                String reason = editText.getText().toString().trim();
                if (TextUtils.isEmpty(reason)) {
                    int checked = group.getCheckedRadioButtonId();
                    // The range check covers nothing checked (-1) and null reasons, and in those
                    // cases the reason stays empty.
                    if (choices != null && checked > 0 && checked <= choices.size()) {
                        reason = choices.get(checked - 1);
                    }
                }
                if (mRefuseReasonCallback != null) {
                    mRefuseReasonCallback.onReasonCallback(reason);
                } else {
                    dismissRefuseDialog();
                }
            }
        });
        // Closes a refuse dialog still open from an earlier call, so mRefuseDialog tracks only the
        // latest one.
        dismissRefuseDialog();
        mRefuseDialog = builder.create();
        // Outside taps do not cancel, so the dialog closes only through its buttons or the
        // callback.
        mRefuseDialog.setCanceledOnTouchOutside(false);
        mRefuseDialog.show();
    }

    public void dismissRefuseDialog() {
        if (mRefuseDialog != null && mRefuseDialog.isShowing()) {
            mRefuseDialog.dismiss();
        }
        // The field is cleared even when the dialog was already hidden, so a later call does not
        // dismiss a stale dialog.
        mRefuseDialog = null;
    }

    /**
     * Refuses a new appointment from its set-class screen: asks the reason, sends it, and closes
     * the screen with the result that makes the course list reload.
     */
    public void showRefuseDialog(final CourseCardRegisTrationOrderForTeacherVO order, final Activity activity) {
        if (order == null) {
            return;
        }
        askReasonAndRefuse(order.getOrderid(), new RefuseListener() {
            @Override
            public void onRefuse() {
                if (activity != null) {
                    // RESULT_SET_CLASS tells the activity's caller to reload the course list.
                    activity.setResult(RESULT_SET_CLASS);
                    activity.finish();
                }
            }
        });
    }

    private void askReasonAndRefuse(final String orderId, final RefuseListener listener) {
        setRefuseReasonCallback(new RefuseReasonCallback() {
            @Override
            public void onReasonCallback(String reason) {
                // Returning without dismissing leaves the dialog open so the user can correct the
                // input.
                if (TextUtils.isEmpty(reason)) {
                    ToastUtils.show(mContext, "请选择或填写拒绝理由");
                    return;
                }
                if (reason.length() > MAX_REASON_LENGTH) {
                    ToastUtils.show(mContext, "拒绝理由不能超过" + MAX_REASON_LENGTH + "字");
                    return;
                }
                // The dialog closes before the network calls, and it is not reopened if a request
                // fails; only a toast appears.
                dismissRefuseDialog();
                requestRefuse(orderId, reason, listener);
            }
        });
        ArrayList<String> reasons = new ArrayList<String>();
        reasons.add("时间不合适");
        reasons.add("距离太远");
        reasons.add("科目或年级不匹配");
        showRefuseDialog("拒绝理由", reasons);
    }

    /**
     * The reason is stored on the order first, then the appointment is closed; both are the
     * commands the course screens use for an order's text and for closing an appointment.
     */
    private void requestRefuse(final String orderId, String reason, final RefuseListener listener) {
        TableColValueVO vo = new TableColValueVO();
        vo.setId(orderId);
        vo.setValue(reason);
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(vo);
        HttpUtils_2.httpPost(mContext, "/api/update/table/content", request, new BaseRequestCallback() {
            @Override
            public void onSuccess(int code, Object data) {
                // The close request is sent only after the reason was stored; if storing fails,
                // nothing further is sent.
                ZJsonRequest close = ZJsonRequest.getDefault();
                close.setData(orderId);
                HttpUtils_2.httpPost(mContext, "/api/update/yuyue/status", close, new BaseRequestCallback() {
                    @Override
                    public void onSuccess(int code, Object data) {
                        ToastUtils.show(mContext, "已拒绝该预约");
                        if (listener != null) {
                            // Reached only after both requests succeed.
                            listener.onRefuse();
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        ToastUtils.show(mContext, TextUtils.isEmpty(message) ? "操作失败" : message);
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                ToastUtils.show(mContext, TextUtils.isEmpty(message) ? "操作失败" : message);
            }
        });
    }

    /** A prompt with an icon, a title and an HTML message, closed with "我知道了". */
    public void showDialogPrompt(String title, String content, int iconRes) {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(dp(20), dp(8), dp(20), dp(16));
        // An icon resource of 0 means the dialog has no icon.
        if (iconRes != 0) {
            ImageView icon = new ImageView(mContext);
            icon.setImageResource(iconRes);
            layout.addView(icon, new LinearLayout.LayoutParams(dp(80), dp(80)));
        }
        TextView text = new TextView(mContext);
        // Html.fromHtml lets the message carry simple markup; a null message shows an empty text.
        text.setText(content == null ? "" : Html.fromHtml(content));
        text.setTextColor(0xFF333333);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tlp.topMargin = dp(12);
        layout.addView(text, tlp);

        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(title);
        builder.setContentView(layout);
        builder.setPositiveButton("我知道了", null);
        CustomDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /** Notice pushed after login (/easemob/msg/lists) that the platform has a recommendation. */
    public void showDialogTuijian(SendSMSMsgVO vo) {
        if (vo == null) {
            return;
        }
        // The message text is fixed, and vo only has to be non-null.
        showDialogPrompt("温馨提示", "平台为您推荐了新的消息，请及时查看。", 0);
    }

    /** New appointment pushed by the server (status "1"): set the class hours or refuse it. */
    public void showSetClassDiolog(CourseCardRegisTrationOrderForTeacherVO order) {
        if (order == null) {
            return;
        }
        // A null listener means a refuse from this dialog only shows the toast; nothing else is
        // told.
        showSetClass(order.getOrderid(), order.getStudent_nick_name(), order.getSubject_name(),
                order.getAddress(), null);
    }

    /** New appointment from the course card list; listener hears when it was refused. */
    public void showSetClassDiolog(TeacherCardRecordVO record, RefuseListener listener) {
        if (record == null) {
            return;
        }
        showSetClass(record.getOrder_id(), record.getNickname(), record.getSubject(),
                record.getAddress(), listener);
    }

    private void showSetClass(final String orderId, String name, String subject, String address,
                              final RefuseListener listener) {
        StringBuilder message = new StringBuilder();
        // A missing name leaves the sentence without it; subject and address lines are added only
        // when present.
        message.append("学生").append(TextUtils.isEmpty(name) ? "" : name).append("预约了您的课程");
        if (!TextUtils.isEmpty(subject)) {
            message.append("\n科目：").append(subject);
        }
        if (!TextUtils.isEmpty(address)) {
            message.append("\n地址：").append(address);
        }
        message.append("\n请尽快与学生沟通并设置课时。");

        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle("新的预约", true);
        builder.setMessage(message.toString());
        builder.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The prompt closes first, then the reason dialog opens for the same order and
                // listener.
                dialog.dismiss();
                askReasonAndRefuse(orderId, listener);
            }
        });
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(mContext, SetClassActivity.class);
                intent.putExtra("orderId", orderId);
                // From the fragment, the result reaches its onActivityResult with
                // REQUEST_SET_CLASS; otherwise the screen starts without a result.
                if (mFragment != null) {
                    mFragment.startActivityForResult(intent, REQUEST_SET_CLASS);
                } else {
                    if (!(mContext instanceof Activity)) {
                        // Starting an activity from a non-activity context requires
                        // FLAG_ACTIVITY_NEW_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    mContext.startActivity(intent);
                }
            }
        });
        CustomDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /** Gets the refuse reason the user confirmed. */
    public interface RefuseReasonCallback {
        /**
         * Receives the trimmed typed text, the chosen preset or an empty string.
         */
        void onReasonCallback(String reason);
    }

    /** Told once an appointment has been refused on the server. */
    public interface RefuseListener {
        void onRefuse();
    }
}

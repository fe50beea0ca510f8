/*
 * Broadcast receiver that turns intent extras into dialogs, but only when a task reported by
 * getRunningTasks(100) has an activity of this app on top. One intent can show several dialogs: a
 * recommendation dialog for a SendSMSMsgVO extra, a prompt for a non-empty content string, and
 * then either a class-setting dialog for a course card order or, when no order is attached, a
 * missed-orders prompt. Each dialog is built on its own new bu54Dialog for the receiving context.
 */
package com.bu54.teacher.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bu54.teacher.R;
import com.bu54.teacher.net.vo.CourseCardRegisTrationOrderForTeacherVO;
import com.bu54.teacher.net.vo.SendSMSMsgVO;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.view.bu54Dialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DialogPushReceiver extends BroadcastReceiver {

    public static final String ACTION_DIALOG = "neal.pushtest.action.teacher.Dialog";

    @Override
    public void onReceive(Context context, Intent intent) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> appProcesses = activityManager
                .getRunningTasks(100);
        // Only the first matching task is handled; the return at the end of the block leaves the
        // loop, so dialogs are not repeated per matching task.
        for (final ActivityManager.RunningTaskInfo appProcess : appProcesses) {
            if (appProcess.topActivity.getPackageName().equals(
                    context.getPackageName())) {
                SendSMSMsgVO vo = (SendSMSMsgVO) intent
                        .getSerializableExtra("SendSMSMsgVO");
                if (vo != null) {

                    new bu54Dialog(context)
                            .showDialogTuijian(vo);
                }

                String content = intent.getStringExtra("content");
                if (!TextUtils.isEmpty(content)) {
                    new bu54Dialog(context).showDialogPrompt("温馨提示", content,
                            R.drawable.search_null_icon);
                }

                CourseCardRegisTrationOrderForTeacherVO d = (CourseCardRegisTrationOrderForTeacherVO) intent
                        .getSerializableExtra("data");
                // Without an order, the num extra counts missed orders; an absent num defaults to
                // 0 and, like any value of 0 or less, shows nothing.
                if (d == null) {
                    int num = intent.getIntExtra("num", 0);

                    if (num > 0) {
                        // Month, day and 24-hour time with no padding on month or day, e.g. the
                        // 5th of March at 14:07 formats as 3月5日14:07.
                        SimpleDateFormat sp = new SimpleDateFormat("M月d日HH:mm");
                        String sss = sp.format(new Date());
                        new bu54Dialog(context).showDialogPrompt("预约信息", "您在"
                                + sss + "之前错过了<font color=\"bisque\">" + num
                                + "</font>个大单老师好再给您派单时要及时接单哦！",
                                R.drawable.search_null_icon);
                    }
                } else {
                    // An order is ignored while no account is cached.
                    if (GlobalCache.getInstance().getAccount() == null) {
                        return;
                    }
                    // Only status "1" opens the class-setting dialog; any other status, or null,
                    // shows nothing.
                    if ("1".equals(d.getStatus())) {
                        bu54Dialog dialog = new bu54Dialog(context);
                        dialog.showSetClassDiolog(d);
                    }
                }
                return;
            }
        }
    }

}

/*
 * Static helpers for the chat screens: a network check, an external storage check, a one-line
 * summary of a message, and the class name of the foreground activity. getMessageDigest maps each
 * message type to a localized label. Text messages are the exception: their body is used directly
 * or, for some type attributes, unwrapped from JSON.
 */
package com.bu54.teacher.chat.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.bu54.teacher.R;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;

import java.util.List;

import org.json.JSONObject;

public class CommonUtils {

    /**
     * 检测网络是否可用
     */
    public static boolean isNetWorkConnected(Context context) {
        // A null context, or no active network, gives false; otherwise the result is whatever the
        // active network reports as available.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 判断是否有外存卡
     */
    public static boolean isExitsSdcard() {
        // Only MEDIA_MOUNTED counts, so storage mounted read-only returns false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return true;
        else
            return false;
    }

    /**
     * 获取消息摘要
     */
    public static String getMessageDigest(EMMessage message, Context context) {
        String digest = "";
        if (message == null) {
            return digest;
        }
        switch (message.getType()) {
            case LOCATION: // 位置消息
                // A received location is formatted with the sender's nickname attribute. If that
                // attribute is missing, the exception is printed and the unformatted template is
                // returned. A sent location uses only the prefix string.
                if (message.direct == EMMessage.Direct.RECEIVE) {
                    digest = getResString(context, R.string.location_recv);
                    try {
                        digest = String.format(digest, message.getStringAttribute("nickname"));
                    } catch (EaseMobException e) {
                        e.printStackTrace();
                    }
                    return digest;
                } else {
                    digest = getResString(context, R.string.location_prefix);
                }
                break;
            case IMAGE: // 图片消息
                digest = getResString(context, R.string.picture);
                break;
            case VOICE:// 语音消息
                digest = getResString(context, R.string.voice);
                break;
            case VIDEO: // 视频消息
                digest = getResString(context, R.string.video);
                break;
            case TXT: // 文本消息
                digest = ((TextMessageBody) message.getBody()).getMessage();
                try {
                    // The type attribute is read as an int first, and as a string parsed to int if
                    // that throws. Types 0 and 10 keep the raw body. Any other type replaces it
                    // with the JSON field "msg", so type 3 with body {"msg":"hi"} gives "hi". If
                    // both attempts fail, the raw body stays, because digest changes only after
                    // getString succeeds.
                    int type = message.getIntAttribute("type");
                    if (0 != type && 10 != type) {
                        digest = new JSONObject(digest).getString("msg");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        int type = Integer.parseInt(message.getStringAttribute("type"));
                        if (0 != type && 10 != type) {
                            digest = new JSONObject(digest).getString("msg");
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                break;
            case FILE: // 普通文件消息
                digest = getResString(context, R.string.file);
                break;
            case CMD: // 透传消息
                // This is a fixed literal, not a string resource, so it is not localized.
                digest = "您有新信息";
                break;
            default:
                // Unknown types return an empty string rather than null.
                System.err.println("error, unknow type");
                return "";
        }

        return digest;
    }

    static String getResString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    public static String getTopActivity(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the single top task is requested; a null or empty list gives "". Since Android 5.0
        // the platform restricts this call, mostly to the caller's own tasks.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);

        if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
            return (runningTaskInfos.get(0).topActivity).getClassName();
        } else
            return "";
    }
}

/*
 * Converts chat command messages to and from a JSON text with the keys cmd, params and userid. It
 * also maps incoming IMessageModel messages into LiveBJMsgVO objects. Every msgToJson overload
 * delegates to the three-argument form, filling an empty string for a missing params or userid and
 * CMD_UNKNOW for a missing cmd. jsonToMsg treats a message with an empty channel as plain text,
 * and otherwise parses the channel as that JSON.
 */
package com.bu54.teacher.livebj;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baijiahulian.livecore.models.imodels.IMessageModel;
import com.bu54.teacher.net.vo.LiveBJMsgVO;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveBJMsgUtils {

    //未知消息
    public static final int CMD_UNKNOW = -1;

    //不标准的key
    public static ArrayList<String> keyList = new ArrayList<>();

    static {
        keyList.add("关注了\b");
        keyList.add("送了一个\b");
        keyList.add("分享了直播课程。\b");
        keyList.add("我进入直播课堂啦。\b");
    }

    public static String msgToJson(int cmd) {
        return msgToJson(cmd, "", "");
    }

    public static String msgToJson(int cmd, @NonNull String userid) {
        return msgToJson(cmd, "", userid);
    }

    public static String msgToJson(@NonNull String params) {
        return msgToJson(CMD_UNKNOW, params, "");
    }

    public static String msgToJson(@NonNull String params, @NonNull String userid) {
        return msgToJson(CMD_UNKNOW, params, userid);
    }

    /**
     * JSONObject.quote escapes the strings, so msgToJson(3, "a\"b", "7") yields
     * {"cmd":3,"params":"a\"b","userid":"7"}.
     */
    public static String msgToJson(int cmd, @NonNull String params, @NonNull String userid) {
        StringBuffer sb = new StringBuffer();
        sb.append("{\"cmd\":");
        sb.append(cmd);
        sb.append(",");
        sb.append("\"params\":");
        sb.append(JSONObject.quote(params));
        sb.append(",");
        sb.append("\"userid\":");
        sb.append(JSONObject.quote(userid));
        sb.append("}");
        return sb.toString();
    }

    public static LiveBJMsgVO jsonToMsg(IMessageModel msg) {
        LiveBJMsgVO result = new LiveBJMsgVO();
        result.setFromId(msg.getFrom().getNumber());
        result.setFromName(msg.getFrom().getName());

        String channel = msg.getChannel();
        if (TextUtils.isEmpty(channel)) {
            String content = msg.getContent();
            // The loop stops at the first marker other than the last one. Content that holds only
            // the final marker keeps the flag false.
            for (int i = 0; i < keyList.size(); i++) {
                if (content.contains(keyList.get(i))) {
                    if (i != keyList.size() - 1) {
                        result.setSYS(true);
                        break;
                    }
                }
            }

            result.setContent(msg.getContent());
            return result;
        }

        // Keys that are absent or null leave their fields unset. A parse failure, or a cmd that is
        // not an int, returns null, which is the only way this method returns null.
        try {
            JSONObject jo = new JSONObject(channel);

            if (!jo.isNull("cmd")) {
                result.setCmd(jo.getInt("cmd"));
            }

            if (!jo.isNull("params")) {
                result.setParams(jo.getString("params"));
            }
            if (!jo.isNull("userid")) {
                result.setUserid(jo.getString("userid"));
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

/*
 * Wraps a command (CMD) message. showMessage draws nothing, showStatus only toggles the spinner
 * and failure icon, and the summary is built from the command action by getMessageDigest.
 */
package com.bu54.teacher.chat.model;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.view.View;

import com.bu54.teacher.adapter.MessageAdapter;
import com.bu54.teacher.adapter.MessageAdapter.ViewHolder;
import com.bu54.teacher.chat.utils.SmileUtils;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class CMDMessage extends Bu54Message{

    public CMDMessage(EMMessage message) {
        this.message = message;
    }

    @Override
    public void showMessage(Activity activity, MessageAdapter adapter, ViewHolder holder) {
    }

    @Override
    public void showStatus(Activity activity, MessageAdapter adapter, ViewHolder holder) {
        // CREATE and other states leave the views unchanged, and nothing is sent from here, unlike
        // FileMessage.
        switch (message.status) {
        case INPROGRESS:
            holder.pb.setVisibility(View.VISIBLE);
            holder.staus_iv.setVisibility(View.GONE);
            break;
        case SUCCESS:
            holder.pb.setVisibility(View.GONE);
            holder.staus_iv.setVisibility(View.GONE);
            break;
        case FAIL:
            holder.pb.setVisibility(View.GONE);
            holder.staus_iv.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
        
    }

    @Override
    public Spannable getSummary(Context context) {
        return SmileUtils.getSmiledText(context, getMessageDigest(context));
    }

	@Override
	public String getMessageDigest(Context ctx) {
		if (message == null) {
			return "";
		}
		// Example: type 3 with action {"msg":"hi"} gives "hi". Types 0 and 10 keep the raw string.
		// If JSON parsing fails, the raw action is returned unchanged.
		String action = ((CmdMessageBody) message.getBody()).action;
		int type = this.getType();
		// 其他类型的文案放在JSON的msg字段里
		if (type != 0 && 10 != type) {
			try {
				action = new JSONObject(action).getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return action;
	}
    
    private static int getNumLength(int max) {
		return String.valueOf(max).length();
	}

    @Override
    public void save() {}

}

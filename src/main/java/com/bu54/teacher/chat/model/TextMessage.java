/*
 * Wraps a text chat message, built from a string for sending or taken from a received message. For
 * plain types the body is shown as is; for other message types the body is a JSON string whose
 * "msg" field is displayed. The display path goes showMessage, then getSummary, then
 * getMessageDigest, then emoji conversion by SmileUtils. Send status is shown only for the user's
 * own messages, and unrecognised statuses trigger a background send.
 */
package com.bu54.teacher.chat.model;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.bu54.teacher.adapter.MessageAdapter;
import com.bu54.teacher.chat.utils.SmileUtils;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//文字需要处理EMoJi。
public class TextMessage extends Bu54Message {
	
	public TextMessage(EMMessage msg){
		this.message = msg;
	}
	
	public TextMessage(String txt, String secondaryTo, int chatType,
			String from, String userNick, String avatar, int grade) {
		message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		TextMessageBody txtBody = new TextMessageBody(txt);
		message.addBody(txtBody);
		message.setReceipt(secondaryTo);
		setAttributes(chatType, userNick, from, avatar, grade);
	}

	/**
	 * Copies the spans and sorts them by start offset in edtext, ascending. Example: spans
	 * starting at 5 and 2 come back as 2, 5. Subtracting offsets cannot overflow here, since
	 * offsets are small.
	 */
	private List<ImageSpan> sortByIndex(final Editable edtext,
			ImageSpan[] emojis) {
		List<ImageSpan> spans = new ArrayList<ImageSpan>();
		for (ImageSpan span : emojis) {
			spans.add(span);
		}
		Collections.sort(spans, new Comparator<ImageSpan>() {

			@Override
			public int compare(ImageSpan lhs, ImageSpan rhs) {
				int lhsIndex = edtext.getSpanStart(lhs);
				int rhsIndex = edtext.getSpanStart(rhs);
				return lhsIndex - rhsIndex;
			}
		});
		return spans;
	}

	@Override
	public void showMessage(Activity act,
			MessageAdapter adapter, MessageAdapter.ViewHolder holder) {
		// Emoji spans come from getSummary, so the view receives styled text rather than the raw
		// body.
		Spannable span = Spannable.Factory.getInstance().newSpannable(getSummary(act));
		holder.tv.setText(span, TextView.BufferType.SPANNABLE);
		// Only the sender's own messages show progress or failure indicators.
		if (isSelf()) {
			showStatus(act, adapter, holder);
		}
	}

	@Override
	public void showStatus(Activity act, MessageAdapter adapter,
			MessageAdapter.ViewHolder holder) {
		// 显示正常显示信息的状态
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
			// Any other status starts the background send.
			sendMsgInBackground(act, adapter, holder);
		}
	}

	@Override
	public Spannable getSummary(Context mContext) {
		// update UI to show text message digest
		String digest = getMessageDigest(mContext);
		return SmileUtils.getSmiledText(mContext, digest);
	}

	@Override
	public String getMessageDigest(Context mContext) {
		String digest;
		if(message == null){
			return "";
		}
		// update UI to show text message digest
		digest = ((TextMessageBody) message.getBody()).getMessage();
		// Types 0, 10 and 20 hold plain text; any other type holds JSON, and only its "msg" field
		// is shown. If parsing fails, the raw body string is returned instead.
		int type = getType();
		// other message types carry a JSON body with the text under "msg"
		if(type != 0 && 10 != type && 20 != type){
			JSONObject jb;
			try {
				jb = new JSONObject(digest);
				digest = jb.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return digest;
	}
	
	/**
	 * Returns the body parsed as JSON for any type except 0 and 10. It returns null for those two
	 * types, for a null message, or when parsing fails. Type 20 is parsed here even though
	 * getMessageDigest treats it as plain text.
	 */
	public JSONObject getMessageJson(Context mContext) {
		JSONObject jsonObj = null;
		if(message == null){
			return null;
		}
		String impl = ((TextMessageBody) message.getBody()).getMessage();
		int type = getType();
		if(type != 0 && 10 != type){
			JSONObject jb;
			try {
				jb = new JSONObject(impl);
				jsonObj = jb;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonObj;
	}
	
	/**
	 * Digit count of the decimal string, including any minus sign.
	 */
	private static int getNumLength(int num) {
		return String.valueOf(num).length();
	}

	@Override
	public void save() {
	}

}

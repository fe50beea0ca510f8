package com.bu54.teacher.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.TeacherDetailNew2Activity;
import com.bu54.teacher.chat.model.Bu54Conversation;
import com.bu54.teacher.chat.model.Bu54Message;
import com.bu54.teacher.chat.utils.SmileUtils;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.ImageUtil;
import com.bu54.teacher.util.LogUtil;
import com.easemob.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * Shows one row per conversation with the last message's sender, text and time, plus an unread
 * badge. The list passed to setData is kept as given, and getData returns that same list.
 */
public class MsgListAdapter extends BaseAdapter implements View.OnClickListener {
	private Activity context;
	private ArrayList<Bu54Conversation> eMConversations;

	public ArrayList<Bu54Conversation> getData() {
		return eMConversations;
	}

	public MsgListAdapter(Activity context) {
		this.setContext(context);
	}

	public void setData(ArrayList<Bu54Conversation> eMConversations) {

		this.eMConversations = eMConversations;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Reports no rows until setData has been called, so the list can be attached before data
		// arrives.
		return eMConversations == null ? 0 : eMConversations.size();
	}

	@Override
	public Object getItem(int position) {
		return eMConversations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.item_list_student, null);
			holder.imageViewHead = (ImageView) convertView
					.findViewById(R.id.imageview_head);
			holder.ivSex = (ImageView) convertView.findViewById(R.id.iv_sex);
			holder.textViewName = (TextView) convertView
					.findViewById(R.id.textview_username);
			holder.textViewTime = (TextView) convertView
					.findViewById(R.id.textview_time);
			holder.textViewMsg = (TextView) convertView
					.findViewById(R.id.textview_subject_desc);
			holder.textViewNewCount = (TextView) convertView
					.findViewById(R.id.tv_new_count);
			holder.vline = convertView.findViewById(R.id.v_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rows are recycled, so the divider is set in both branches. Only the last row hides it.
		if (position == getCount() - 1) {
			holder.vline.setVisibility(View.GONE);
		} else {
			holder.vline.setVisibility(View.VISIBLE);
		}

		// Stores the row position on the head image so onClick can find the matching conversation.
		holder.imageViewHead.setTag(position);
		// 获取与此用户/群聊的会话
		Bu54Conversation conversation = eMConversations.get(position);
		// 获取未读消息数
		int unreadMsgCount = conversation.getUnreadMsgCount();
		// Counts of zero or less hide the badge. INVISIBLE keeps its space, so the row layout does
		// not shift.
		if (unreadMsgCount <= 0) {
			holder.textViewNewCount.setVisibility(View.INVISIBLE);
		} else {
			holder.textViewNewCount.setVisibility(View.VISIBLE);
			holder.textViewNewCount.setText("" + unreadMsgCount);
		}
		// 获取与此用户/群聊的会话的聊天记录
		Bu54Message lastMessage = conversation.getLastMessage();
		holder.textViewMsg.setText(
				SmileUtils.getSmiledText(
						getContext(),
						lastMessage.getMessageDigest(getContext())),
				TextView.BufferType.SPANNABLE);
		if (lastMessage != null) {
			holder.textViewTime.setText(DateUtils
					.getTimestampString(new Date(lastMessage.getMsgTime())));
		}
		String tvNickName = lastMessage.getNickName(conversation);
		// Names longer than 7 characters are cut to 7 plus "...". A 10-character name shows its
		// first 7 characters followed by "...".
		if (tvNickName != null && tvNickName.length() > 7) {
			tvNickName = tvNickName.substring(0, 7) + "...";

		}
		holder.textViewName.setText(tvNickName);
		String avatar = lastMessage.getAvatar(conversation);
		String gender = lastMessage.getGender();
		if (TextUtils.isEmpty(avatar)) {
			int role = lastMessage.getRole();
			// Role 1 gets a role-specific default head image. Every other role gets the
			// gender-only default.
			if (role == 1) {
				ImageUtil.setDefaultImage(holder.imageViewHead, gender, role);
			} else {
				ImageUtil.setDefaultImage(holder.imageViewHead, gender);
			}

		} else {
			ImageLoader.getInstance(context).DisplayImage(true, true, avatar,
					holder.imageViewHead, 150, true, null);

		}
		// Any gender other than "M" or "F", including null, hides the sex icon.
		if ("M".equals(gender)) {
			holder.ivSex.setImageResource(R.drawable.icon_man);
			holder.ivSex.setVisibility(View.VISIBLE);
		} else if ("F".equals(gender)) {
			holder.ivSex.setVisibility(View.VISIBLE);
			holder.ivSex.setImageResource(R.drawable.icon_weman);
		} else {
			holder.ivSex.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView imageViewHead;
		TextView textViewName;
		TextView textViewTime;
		TextView textViewMsg;
		TextView textViewNewCount;
		ImageView ivSex;
		private View vline;
	}

	@Override
	public void onClick(View v) {
		LogUtil.d("onClick");
		if (v.getId() == R.id.imageview_head) {
			// The tag is the position set in getView for this view.
			int position = (Integer) v.getTag();
			Intent home = new Intent(getContext(),
					TeacherDetailNew2Activity.class);
			// If reading the id throws, the detail screen still opens, just without a teacherId
			// extra.
			try {
				home.putExtra("teacherId",
						eMConversations.get(position).getName());
			} catch (Exception e) {
				e.printStackTrace();
			}
			context.startActivity(home);
		}
	}

	public Activity getContext() {
		return context;
	}

	public void setContext(Activity context) {
		this.context = context;
	}
}

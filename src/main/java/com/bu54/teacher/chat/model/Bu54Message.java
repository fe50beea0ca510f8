/*
 * Wraps an Easemob EMMessage for the chat list. Subclasses supply rendering, status display,
 * digest and save, while this base class holds the shared code for sending, download progress and
 * analytics, plus readers for custom attributes. Sending goes through sendMsgInBackground or
 * sendPictureMessage. Their SDK callbacks report timing to Umeng through sendEvent2Umeng and then
 * update views on the UI thread. setAttributes writes the local account's profile under plain keys
 * and the peer's under "tag_" keys; getAvatar, getRole, getGender and getNickName read the plain
 * keys for received messages and the "tag_" keys for sent ones.
 */
package com.bu54.teacher.chat.model;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.adapter.MessageAdapter;
import com.bu54.teacher.adapter.MessageAdapter.ViewHolder;
import com.bu54.teacher.chat.utils.CommonUtils;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.util.GlobalCache;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.Direct;
import com.easemob.chat.EMMessage.Status;
import com.easemob.chat.FileMessageBody;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;

public abstract class Bu54Message {
	
	protected final String TAG = "Message";
	public static final String IMAGE_DIR = "chat/image/";
	public static final String VOICE_DIR = "chat/audio/";
	public static final String VIDEO_DIR = "chat/video";

	public enum Type {
		TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
	}
	/**
	 * Package-private and assigned only by subclass constructors; nearly every method below
	 * dereferences it, so a subclass must set it before the object is used.
	 */
	EMMessage message;
	private String desc;
	/**
	 * Computed by setHasTime and read through getHasTime; true for the first message or after a
	 * gap of more than five minutes.
	 */
	private boolean hasTime;
	/**
	 * Progress timers keyed by message id. A subclass redrawing a row can use this map to see that
	 * a timer is already running for this message, instead of starting a second one. Hashtable
	 * access is synchronized.
	 */
	protected Map<String, Timer> timers = new Hashtable<String, Timer>();
	
	public EMMessage getMessage() {
		return message;
	}
	
	public long getMsgTime() {
	    return message.getMsgTime();
	}

	public String getMsgId() {
		return message.getMsgId();
	}
	
	/**
	 * Only rewinds the status to CREATE; nothing is sent here. The next showStatus call of a
	 * subclass that sends from its default branch, such as FileMessage, then sends it again.
	 */
	public void resendMsg(){
		 message.status = EMMessage.Status.CREATE;
	}

	public String getSender() {
		return message.getFrom();
	}

	public boolean isSelf() {
		return message.direct == EMMessage.Direct.SEND;
	}

	public boolean getHasTime() {
		return hasTime;
	}

	/**
	 * Pass the message shown just before this one; null means this is the first message, which
	 * always gets a time label.
	 */
	public void setHasTime(EMMessage prevMessage) {
		if (prevMessage == null) {
			hasTime = true;
			return;
		}

		// The gap must exceed five minutes; getMsgTime returns milliseconds. With times 1000 and
		// 301000 the gap is exactly 300000, so no time label is shown.
		hasTime = message.getMsgTime() - prevMessage.getMsgTime() > 5 * 60 * 1000;
	}

	public abstract void save();

	public abstract void showMessage(Activity activity,
			final MessageAdapter adapter, final ViewHolder holder);

	public abstract void showStatus(Activity activity,
			final MessageAdapter adapter, final ViewHolder holder);
	/**
	 * All view work is posted to the UI thread because this is called from SDK send callbacks.
	 * notifyDataSetChanged makes the adapter rebind its rows so they show the final status. The
	 * failure toast depends on message.status being FAIL at the moment the runnable runs.
	 */
	protected void updateSendedView(final Activity activity,
			final MessageAdapter adapter, final ViewHolder holder) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (message.getType() == EMMessage.Type.VIDEO) {
					holder.tv.setVisibility(View.GONE);
				}

				if (message.status == Status.FAIL) {
					Toast.makeText(activity, activity.getString(R.string.send_fail)+activity.getString(R.string.connect_failuer_toast), Toast.LENGTH_SHORT).show();
				}

				adapter.notifyDataSetChanged();

			}
		});
	}
	/**
	 * Reports one send to Umeng. Duration is the number of milliseconds from start (taken just
	 * before sendMessage) until this runnable runs, cast to int. The map says "success" only if
	 * status is SUCCESS at that moment. TXT and LOCATION share the text_msg event; FILE, CMD and
	 * any other type send nothing. Example: start 1000, run at 3500 gives 2500.
	 */
	protected void sendEvent2Umeng(final Activity activity,final long start){
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				long end = System.currentTimeMillis();
				long duration = end - start;
				Map<String, String> map = new HashMap<String, String>();
				if (message.status == Status.SUCCESS) {
					map.put("status", "success");
				}else{
					map.put("status", "failure");
				}
				
				switch (message.getType()) {
				case TXT:
				case LOCATION:
					MobclickAgent.onEventValue(activity, "text_msg", map, (int)duration);
					MobclickAgent.onEventDuration(activity, "text_msg", (int)duration);
					break;
				case IMAGE:
					MobclickAgent.onEventValue(activity, "img_msg", map, (int)duration);
					MobclickAgent.onEventDuration(activity, "img_msg",(int)duration);
					break;
				case VOICE:
					MobclickAgent.onEventValue(activity, "voice_msg", map, (int)duration);
					MobclickAgent.onEventDuration(activity, "voice_msg", (int)duration);
					break;
				case VIDEO:
					MobclickAgent.onEventValue(activity, "video_msg", map, (int)duration);
					MobclickAgent.onEventDuration(activity, "video_msg", (int)duration);
					break;
				default:
					break;
				}
			}
		});	
	
		
	}

	public abstract String getMessageDigest(Context ctx);

	public abstract Spannable getSummary(Context context);

	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc){
		this.desc = desc;
	}

	/**
	 * Only retries messages whose status is FAIL while the network is connected; the SDK fetch
	 * runs on a new thread so the caller returns at once.
	 */
	public void asyncFetchMessage(Context context,final BaseAdapter adapter) {
		if (message.status == Status.FAIL && CommonUtils.isNetWorkConnected(context)) {
			new Thread(){
				@Override
				public void run() {
					EMChatManager.getInstance().asyncFetchMessage(
							Bu54Message.this.message);
				}	
			}.start();
			
		}
	}
	/**
	 * Shows the spinner and percentage, then registers a download callback on the file body. The
	 * progress text and the final hiding of both views happen only for IMAGE messages. A
	 * successful download of any type refreshes the adapter.
	 */
	protected void showDownloadImageProgress(final Activity activity,final MessageAdapter adapter, final ViewHolder holder){
		System.err.println("!!! show download image progress");
		FileMessageBody imgBody = (FileMessageBody) message.getBody();
		if (holder.pb != null)
			holder.pb.setVisibility(View.VISIBLE);
		if (holder.tv != null)
			holder.tv.setVisibility(View.VISIBLE);
		imgBody.setDownloadCallback(new EMCallBack() {

			@Override
			public void onSuccess() {

				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (message.getType() == EMMessage.Type.IMAGE) {
							holder.pb.setVisibility(View.GONE);
							holder.tv.setVisibility(View.GONE);
						}
						adapter.notifyDataSetChanged();

					}
				});

			}

			@Override
			public void onError(int i, String s) {
			}

			@Override
			public void onProgress(final int progress, String status) {

				if (message.getType() == EMMessage.Type.IMAGE) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							holder.tv.setText(progress + "%");
						}
					});

				}

			}

		});
	}
	/**
	 * Sends an image with a visible counter reset to 0%. onProgress updates the percentage;
	 * success hides the counter and spinner; error also shows the status icon and a failure toast.
	 * Both outcomes are reported to Umeng. Unlike sendMsgInBackground, the adapter is not
	 * notified, so only this holder's views change. An exception during setup or the send call is
	 * printed and swallowed.
	 */
	protected void sendPictureMessage(final Activity activity,final ViewHolder holder){
		try {
			String to = message.getTo();
			holder.staus_iv.setVisibility(View.GONE);
			holder.pb.setVisibility(View.VISIBLE);
			holder.tv.setVisibility(View.VISIBLE);
			holder.tv.setText("0%");
			final long start = System.currentTimeMillis();
			EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

				@Override
				public void onSuccess() {
					Log.d(TAG, "send image message successfully");
					sendEvent2Umeng(activity, start);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// send success
							holder.pb.setVisibility(View.GONE);
							holder.tv.setVisibility(View.GONE);

						}
					});
				}

				@Override
				public void onError(int code, String message) {
					sendEvent2Umeng(activity, start);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							holder.pb.setVisibility(View.GONE);
							holder.tv.setVisibility(View.GONE);
							holder.staus_iv.setVisibility(View.VISIBLE);
							Toast.makeText(activity, activity.getString(R.string.send_fail)+activity.getString(R.string.connect_failuer_toast), Toast.LENGTH_SHORT).show();
						}
					});
				}

				@Override
				public void onProgress(final int progress, String status) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							holder.tv.setText(progress + "%");
						}
					});
					
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	/**
	 * Generic send path: it hides the status icon, shows the spinner and ignores progress. Success
	 * and error both end in the same two calls, and updateSendedView tells them apart by reading
	 * message.status.
	 */
	protected void sendMsgInBackground(final Activity activity,final MessageAdapter adapter,
			final ViewHolder holder) {
		holder.staus_iv.setVisibility(View.GONE);
		holder.pb.setVisibility(View.VISIBLE);

		final long start = System.currentTimeMillis();
		// 调用sdk发送异步行为
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {
				sendEvent2Umeng(activity, start);
			    updateSendedView(activity, adapter, holder);
			}

			@Override
			public void onError(int code, String message) {
				sendEvent2Umeng(activity, start);
				updateSendedView(activity, adapter, holder);
			}

			@Override
			public void onProgress(int progress, String status) {

			}

		});
	}
	
	String getStrng(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	/**
	 * Reads "type" as an int attribute and falls back to parsing a string attribute; if both fail,
	 * the result is 0. Example: a type stored as the string "10" fails the int read and yields 10
	 * from the fallback. CMDMessage uses this value to choose how to decode its action.
	 */
	public int getType(){
		int type = 0;
		try {
			type = message.getIntAttribute("type");
		} catch (Exception e) {
			e.printStackTrace();
			try {
				type = Integer.parseInt(message.getStringAttribute("type"));
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return type;
	}
	
	/**
	 * Conversations with the user names "xiaoshi" and "57" get fixed image paths whatever the
	 * attributes say. Otherwise, received messages read "avatar_new" and then "avatar" if the
	 * first is missing or empty; sent messages read "tag_avatar_new" and then "tag_avatar". A null
	 * conversation skips the fixed-name check but reads the same keys.
	 */
	public String getAvatar(Bu54Conversation conversation){
		String avatar = "";
		if(conversation == null){
			if (!isSelf()) {
				try {
					avatar = message.getStringAttribute("avatar_new");
				} catch (Exception e) {
				}
				if (TextUtils.isEmpty(avatar)) {
					try {
						avatar = message.getStringAttribute("avatar");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				try {
					avatar = message.getStringAttribute("tag_avatar_new");
				} catch (Exception e) {
				}
				if (TextUtils.isEmpty(avatar)) {
					try {
						avatar = message.getStringAttribute("tag_avatar");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else {
		   if("xiaoshi".equals(conversation.getUserName())){
			   return "/img/kefu.png";
			}else if("57".equals(conversation.getUserName())){
				 return "/img/xitong1.png";
			}else{
				if (!isSelf()) {
	                try {
	                      avatar = message.getStringAttribute("avatar_new");
	                   } catch (Exception e) {
	                   }
	                 if (TextUtils.isEmpty(avatar)) {
	                    try {
	                      avatar = message.getStringAttribute("avatar");
	                    } catch (Exception e) {
	                      e.printStackTrace();
	                   }
	                   }
				}else{
					try {
						avatar = message.getStringAttribute("tag_avatar_new");
					} catch (Exception e) {
					}
					if (TextUtils.isEmpty(avatar)) {
						try {
							avatar = message.getStringAttribute("tag_avatar");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
	}
		return avatar;
	}
	
	/**
	 * Received messages return the sender's "role"; sent ones return "tag_role", which
	 * setAttributes limits to 1 or 2. A missing or non-int attribute gives 0.
	 */
	public int getRole() {
		if (!isSelf()) {
			try {
				return message.getIntAttribute("role");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			try {
				return message.getIntAttribute("tag_role");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
	
	public String getGender() {
		if (!isSelf()) {
			try {
				return message.getStringAttribute("gender");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				return message.getStringAttribute("tag_gender");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * Same fixed user names as getAvatar, here mapped to fixed display names. Other conversations
	 * choose the key by direction: RECEIVE reads "nickname" and any other direction reads
	 * "tag_nickname". Returns "" when the attribute can't be read.
	 */
	public String getNickName(Bu54Conversation conversation) {
		if (conversation == null) {
			if (!isSelf()) {
				try {
					return message.getStringAttribute("nickname");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					return message.getStringAttribute("tag_nickname");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			if ("xiaoshi".equals(conversation.getUserName())) {
				return "老师好客服";
			} else if ("57".equals(conversation.getUserName())) {
				return "系统消息";
			} else {
				if (message.direct == Direct.RECEIVE) {
					try {
						return message.getStringAttribute("nickname");
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						return message.getStringAttribute("tag_nickname");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return "";
	}
	
	/**
	 * This getter and the ones below each read one string attribute and return "" if it can't be
	 * read, so a missing key looks the same as an empty one.
	 */
	public String getUserId(){
		String userId = "";
		try {
			userId = message.getStringAttribute("user_id");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userId;
	}
	
	public String getRoomId(){
		String roomId = "";
		try {
			roomId = message.getStringAttribute("roomid");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return roomId;
	}

	// cardids
	public String getCardIds() {
		String cardIds = "";
		try {
			cardIds = message.getStringAttribute("ids");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cardIds;
	}

	// orderid
	public String getOrderId() {
		String orderID = "";
		try {
			orderID = message.getStringAttribute("order_id");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return orderID;
	}

	// teacherid
	public String getTeacherId() {
		String teacherId = "";
		try {
			teacherId = message.getStringAttribute("teacher_id");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return teacherId;
	}

	// teacher name
	public String getTeacherName() {
		String teacherName = "";
		try {
			teacherName = message.getStringAttribute("teacher_name");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return teacherName;
	}

	
	/**
	 * Stamps profile attributes before sending. The plain keys come from the logged-in account in
	 * GlobalCache; they are all "" when no account or teacher detail is cached, and role is always
	 * 1. The "tag_" keys come from the arguments, with null turned into "". Each avatar is stored
	 * twice: the "_new" key holds the path as given and the other holds HttpUtils_2's thumbnail
	 * relative address, or "" for a null avatar.
	 */
	public void setAttributes(int type,String tag_avatar,String tag_nickname,String tag_gender,int role) {
        message.setAttribute("type", type);
        if(GlobalCache.getInstance().getAccount() !=null && GlobalCache.getInstance().getAccount().getTeacherDetail() !=null){
	        message.setAttribute("avatar_new", GlobalCache.getInstance().getAccount().getTeacherDetail().getAvatar()==null?"":GlobalCache.getInstance().getAccount().getTeacherDetail().getAvatar());
	        message.setAttribute("avatar",GlobalCache.getInstance().getAccount().getTeacherDetail().getAvatar()==null?"":HttpUtils_2.getThumbnailRelativeAddress(GlobalCache.getInstance().getAccount().getTeacherDetail().getAvatar()));
	        message.setAttribute("user_id", GlobalCache.getInstance().getAccount().getUserId()+"");
	        message.setAttribute("nickname", GlobalCache.getInstance().getAccount().getTeacherDetail().getNickname()==null?"":GlobalCache.getInstance().getAccount().getTeacherDetail().getNickname());
	        message.setAttribute("gender", GlobalCache.getInstance().getAccount().getTeacherDetail().getGender()==null?"":GlobalCache.getInstance().getAccount().getTeacherDetail().getGender());
        }else{
        	message.setAttribute("avatar_new", "");
        	message.setAttribute("avatar","");
        	message.setAttribute("user_id", "");
        	message.setAttribute("nickname","");
        	message.setAttribute("gender","");
        }
        message.setAttribute("role", 1);
        
        message.setAttribute("tag_avatar_new", tag_avatar==null?"":tag_avatar);
        message.setAttribute("tag_avatar",tag_avatar==null?"":HttpUtils_2.getThumbnailRelativeAddress(tag_avatar));
        message.setAttribute("tag_nickname", tag_nickname==null?"":tag_nickname);
        message.setAttribute("tag_gender", tag_gender==null?"":tag_gender);
        // Any role other than 1 is stored as 2; for example, both 0 and 3 become 2.
        message.setAttribute("tag_role", role==1?1:2);
        
	}
}

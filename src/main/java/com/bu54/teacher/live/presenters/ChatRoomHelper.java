/*
 * Creates an AVChatRoom group through the Tencent group manager, named by the caller and with the
 * current user's room number as the fourth argument, then reports the outcome to an
 * EnterChatRoomCallBack. One error code is routed to onReEnter and every other failure to onError.
 */
package com.bu54.teacher.live.presenters;

import com.bu54.teacher.live.model.MySelfInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;

public class ChatRoomHelper extends Presenter {

	public ChatRoomHelper() {
		super();
	}

	@Override
	public void onDestory() {

	}

	public void createChatRoom(String chatName, final EnterChatRoomCallBack cb) {
		// The group starts with no members.
		ArrayList groupMemeber = new ArrayList();
		TIMGroupManager.getInstance().createGroup(
				"AVChatRoom", groupMemeber, chatName,
				MySelfInfo.getInstance().getMyRoomNum() + "",
				new TIMValueCallBack<String>() {

					@Override
					public void onError(int code, String msg) {
						// 10025: the room already exists, enter it again
						if (code == 10025)
							cb.onReEnter();
						else
							cb.onError(code, msg);
					}

					@Override
					public void onSuccess(String groupId) {
						cb.onSuccess(groupId);
					}
				});
	}

	/**
	 * For each createChatRoom call, exactly one of these methods runs, from inside the group
	 * manager's callback.
	 */
	public interface EnterChatRoomCallBack {
		void onSuccess(String groupId);

		void onError(int errorcode, String errorString);

		void onReEnter();
	}
}

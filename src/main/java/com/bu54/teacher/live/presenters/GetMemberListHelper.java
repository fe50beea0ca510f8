/*
 * Fetches the IM group member list for a room and turns it into MemberInfo objects that carry only
 * user ids. The result arrives asynchronously through MemberListCallback. On success the list
 * leaves out null or empty ids and the host, matched case-insensitively against
 * CurLiveInfo.getHostID(). On failure the SDK's code and message are passed through unchanged, and
 * a null callback simply drops either result.
 */
package com.bu54.teacher.live.presenters;

import com.bu54.teacher.live.model.CurLiveInfo;
import com.bu54.teacher.live.model.MemberInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 从 IM 聊天室取直播间的真实成员（不含主播）。成员只有 id，名字与头像由调用方再查
 */
public class GetMemberListHelper {

    public interface MemberListCallback {
        void onSuccess(ArrayList<MemberInfo> list);

        void onError(int errCode, String errMsg);
    }

    public static void getMemberList(String roomId, final MemberListCallback callback) {
        TIMGroupManager.getInstance().getGroupMembers(roomId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> infos) {
                // The list is built even when infos is null, so callers receive an empty list
                // rather than null.
                ArrayList<MemberInfo> members = new ArrayList<>();
                if (infos != null) {
                    for (TIMGroupMemberInfo info : infos) {
                        String id = info.getUser();
                        if (id == null || id.length() == 0 || id.equalsIgnoreCase(CurLiveInfo.getHostID())) {
                            continue;
                        }
                        MemberInfo member = new MemberInfo();
                        member.setUserId(id);
                        members.add(member);
                    }
                }
                if (callback != null) {
                    callback.onSuccess(members);
                }
            }
        });
    }
}

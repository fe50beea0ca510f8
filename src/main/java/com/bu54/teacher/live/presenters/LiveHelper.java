/*
 * Connects a live room's IM and AV SDK traffic to a LiveView. Incoming messages arrive at
 * mMsgListener, which initTIMListener registers. parseIMMessage filters them, and handleCustomMsg
 * decodes the JSON command and then either calls the view or changes this client's AV role.
 * Outgoing commands are built by buildCustomMessage and sent to the room's group conversation or
 * to a one-to-one conversation. Device calls look up their controllers from QavsdkControl on every
 * call and do nothing when there is no AV context. onDestory unregisters the listener and drops
 * the view and context, and later callbacks then skip their view calls.
 */
package com.bu54.teacher.live.presenters;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.text.TextUtils;
import android.widget.Toast;

import com.bu54.teacher.interfaces.LiveSendMsgInterface;
import com.bu54.teacher.live.avcontrollers.QavsdkControl;
import com.bu54.teacher.live.model.CurLiveInfo;
import com.bu54.teacher.live.model.MemberInfo;
import com.bu54.teacher.live.model.MySelfInfo;
import com.bu54.teacher.live.presenters.viewinface.LiveView;
import com.bu54.teacher.live.utils.AVRoomError;
import com.bu54.teacher.util.LogUtil;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.tencent.av.TIMAvManager;
import com.tencent.av.sdk.AVAudioCtrl;
import com.tencent.av.sdk.AVCallback;
import com.tencent.av.sdk.AVContext;
import com.tencent.av.sdk.AVRoomMulti;
import com.tencent.av.sdk.AVVideoCtrl;
import com.tencent.av.sdk.AVView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 直播间的消息与音视频控制：IM 群消息/单聊消息的收发，摄像头、麦克风、扬声器，连麦时的权限与角色，推流与录制。
 * <p>
 * 自定义消息的内容是 JSON：{"userAction": 命令, "actionParam": 参数}。
 */
public class LiveHelper extends Presenter implements LiveSendMsgInterface {
    private static final String TAG = "bbf";

    /** 成员进入直播间 */
    public static final int CMD_ENTER_LIVE = 1;
    /** 离开直播间；主播发出时表示直播结束 */
    public static final int CMD_EXIT_LIVE = 2;
    /** 点赞 */
    public static final int CMD_PRAISE = 3;
    /** 成员向主播申请连麦（单聊） */
    public static final int CMD_REQUEST_INTERACT = 2049;
    /** 关闭某人的连麦画面，参数为其 id（群消息） */
    public static final int CMD_CANCEL_INTERACT = 2050;
    /** 主播同意连麦（单聊） */
    public static final int CMD_AGREE_INTERACT = 2051;
    /** 主播拒绝连麦（单聊） */
    public static final int CMD_REFUSE_INTERACT = 2052;
    /** 成员的连麦申请超时取消（单聊） */
    public static final int CMD_CANCEL_REQUEST = 2057;
    /** 这个值及以上是业务命令（管理、礼物、弹幕、测试、课件……），交给 LiveBusinessHelper */
    public static final int CMD_BUSINESS_BASE = 4097;
    /** 弹幕 */
    public static final int CMD_BARRAGE = 4102;

    /**
     * Both key names are shared by buildCustomMessage and handleCustomMsg, so changing one side
     * without the other breaks decoding.
     */
    public static final String CMD_KEY = "userAction";
    public static final String CMD_PARAM = "actionParam";

    /**
     * handleCustomMsg sends this broadcast only on a non-host client, when CMD_EXIT_LIVE arrives
     * from the host id.
     */
    public static final String ACTION_HOST_LEAVE = "com.bu54.teacher.live.ACTION_HOST_LEAVE";

    /**
     * These ids are passed to enableCamera and switchCamera; FRONT_CAMERA also decides whether the
     * local picture is mirrored.
     */
    private static final int FRONT_CAMERA = 0;
    private static final int BACK_CAMERA = 1;
    /** 连麦成员的权限与角色 */
    private static final long INTERACT_MEMBER_AUTH = -1L;
    private static final String INTERACT_MEMBER_ROLE = "LiveGuest";
    /** 普通成员的权限与角色（与进房时相同） */
    private static final long NORMAL_MEMBER_AUTH = 170L;
    private static final String NORMAL_MEMBER_ROLE = "NormalMember";

    /** 正在录制的房间号，同一房间只开始录制一次 */
    private static long sRecordingRoomNum = -1;

    private Context mContext;
    private LiveView mLiveView;
    private String mChatRoomId;
    private TIMConversation mGroupConversation;
    /**
     * Known members, with at most one entry per id compared case-insensitively because
     * addMember2Cache replaces duplicates; senderInfo reads names and avatars from it.
     */
    private final ArrayList<MemberInfo> mCacheMembers = new ArrayList<>();
    /** 已请求画面的远端视频 */
    private final LinkedHashSet<String> mVideoIds = new LinkedHashSet<>();

    /**
     * Changed only after a switch succeeds, so it names the camera the SDK last confirmed.
     */
    private int mCurrentCamera = FRONT_CAMERA;
    private boolean bCameraOn = false;
    private boolean bMicOn = false;
    private boolean mFlashOn = false;
    /**
     * mPaused stops repeated pause or resume calls; the two BeforePause flags record what pause
     * turned off, so resume reopens only those devices.
     */
    private boolean mPaused = false;
    private boolean mCameraOnBeforePause = false;
    private boolean mMicOnBeforePause = false;

    public LiveHelper(Context context, LiveView liveView) {
        mContext = context;
        mLiveView = liveView;
    }

    // ------------------------------------------------------------------ IM

    /**
     * 开始接收直播间（IM 群 chatRoomId）的消息
     */
    public void initTIMListener(String chatRoomId) {
        // Stored before the conversation is looked up, so roomId() filters incoming group messages
        // by this id.
        mChatRoomId = chatRoomId;
        mGroupConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, chatRoomId);
        // Removing first keeps a second initTIMListener call from registering the same listener
        // twice.
        TIMManager.getInstance().removeMessageListener(mMsgListener);
        TIMManager.getInstance().addMessageListener(mMsgListener);
    }

    /**
     * Created once per helper, so the same instance can be removed and added again.
     */
    private final TIMMessageListener mMsgListener = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> list) {
            parseIMMessage(list);
            // 其他监听者也要收到这些消息
            return false;
        }
    };

    /**
     * Lazily creates the conversation, using the room number as the group id when no chat-room id
     * was set; after onDestory nulls the conversation, the next call recreates it.
     */
    private TIMConversation getGroupConversation() {
        if (mGroupConversation == null) {
            String roomId = mChatRoomId != null ? mChatRoomId : "" + CurLiveInfo.getRoomNum();
            mGroupConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, roomId);
        }
        return mGroupConversation;
    }

    /**
     * Drops messages sent by this user, messages with an empty sender, and group messages from
     * other groups; one-to-one messages pass. Elements are handled in order: custom elements by
     * handleCustomMsg, and text elements only when they come from the group.
     */
    private void parseIMMessage(List<TIMMessage> list) {
        if (list == null || mLiveView == null) {
            return;
        }
        String myId = MySelfInfo.getInstance().getId();
        for (TIMMessage msg : list) {
            // Checked again for each message, so if the view is cleared while earlier messages are
            // handled, the rest are skipped.
            if (msg == null || mLiveView == null) {
                continue;
            }
            String senderId = msg.getSender();
            // 自己发出的消息已在本地显示
            if (msg.isSelf() || TextUtils.isEmpty(senderId) || senderId.equals(myId)) {
                continue;
            }
            TIMConversation conversation = msg.getConversation();
            // One-to-one messages have a non-group conversation: they skip the room check, and
            // their text elements are ignored below.
            boolean isGroup = conversation != null && conversation.getType() == TIMConversationType.Group;
            // 其他群的消息不属于这个直播间
            if (isGroup && !TextUtils.equals(conversation.getPeer(), roomId())) {
                continue;
            }
            // Resolved once per message and shared by all of its elements.
            MemberInfo sender = senderInfo(msg, senderId);
            for (int i = 0; i < msg.getElementCount(); i++) {
                TIMElem elem = msg.getElement(i);
                if (elem instanceof TIMCustomElem) {
                    handleCustomMsg((TIMCustomElem) elem, sender);
                } else if (elem instanceof TIMTextElem && isGroup) {
                    mLiveView.refreshText(((TIMTextElem) elem).getText(), sender.getUserName(), senderId);
                }
                // If handling an element led to mLiveView being cleared (onDestory does this), the
                // whole batch stops here instead of calling a null view.
                if (mLiveView == null) {
                    return;
                }
            }
        }
    }

    /**
     * Uses the same fallback as getGroupConversation: the stored chat-room id, otherwise the room
     * number as text.
     */
    private String roomId() {
        return mChatRoomId != null ? mChatRoomId : "" + CurLiveInfo.getRoomNum();
    }

    /**
     * 发送者的名字与头像：先取消息里带的资料，没有时取成员缓存，主播取直播信息
     */
    private MemberInfo senderInfo(TIMMessage msg, String senderId) {
        MemberInfo sender = new MemberInfo();
        sender.setUserId(senderId);
        TIMUserProfile profile = msg.getSenderProfile();
        String name = profile != null ? profile.getNickName() : null;
        String avatar = profile != null ? profile.getFaceUrl() : null;
        MemberInfo cached = findCachedMember(senderId);
        if (cached != null) {
            if (TextUtils.isEmpty(name)) {
                name = cached.getUserName();
            }
            if (TextUtils.isEmpty(avatar)) {
                avatar = cached.getAvatar();
            }
        }
        // The host fallback runs after the cache, so cached values take precedence. For example, a
        // host with no profile nickname but a cached name "A" shows "A"; with neither, the host
        // shows CurLiveInfo's host name.
        if (senderId.equalsIgnoreCase(CurLiveInfo.getHostID())) {
            if (TextUtils.isEmpty(name)) {
                name = CurLiveInfo.getHostName();
            }
            if (TextUtils.isEmpty(avatar)) {
                avatar = CurLiveInfo.getHostAvator();
            }
        }
        // As a last resort the id itself is used, so the view never receives an empty name.
        sender.setUserName(TextUtils.isEmpty(name) ? senderId : name);
        sender.setAvatar(avatar);
        return sender;
    }

    /**
     * Decodes the data as UTF-8 JSON. A missing or non-integer userAction makes getInt throw, and
     * the message is logged and dropped; a missing or null actionParam becomes an empty string.
     */
    private void handleCustomMsg(TIMCustomElem elem, MemberInfo sender) {
        int action;
        String param;
        try {
            byte[] data = elem.getData();
            if (data == null) {
                return;
            }
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            action = json.getInt(CMD_KEY);
            param = json.isNull(CMD_PARAM) ? "" : json.getString(CMD_PARAM);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        } catch (JSONException e) {
            LogUtil.e(TAG, "bad custom message: " + e.getMessage());
            return;
        }
        String senderId = sender.getUserId();
        // An id status of 1 is how this class tells the host's client apart from other clients.
        boolean iAmHost = MySelfInfo.getInstance().getIdStatus() == 1;
        switch (action) {
            case CMD_ENTER_LIVE:
                mLiveView.memberJoin(sender);
                break;
            case CMD_EXIT_LIVE:
                // The same command means the broadcast has ended when it comes from the host and a
                // member has left otherwise; the host's own client sends no broadcast.
                if (senderId.equalsIgnoreCase(CurLiveInfo.getHostID())) {
                    // 主播结束了直播
                    if (!iAmHost && mContext != null) {
                        mContext.sendBroadcast(new Intent(ACTION_HOST_LEAVE));
                    }
                } else {
                    mLiveView.memberQuit(senderId, sender.getUserName());
                }
                break;
            case CMD_PRAISE:
                mLiveView.refreshThumbUp();
                break;
            case CMD_REQUEST_INTERACT:
                if (iAmHost) {
                    mLiveView.showHostInteractionReqDialog(sender);
                }
                break;
            case CMD_CANCEL_REQUEST:
                if (iAmHost) {
                    mLiveView.hideInviteDialog();
                }
                break;
            case CMD_AGREE_INTERACT:
                // Agreement is acted on only when it comes from the host id; the refusal case
                // below checks only that this client is not the host.
                if (!iAmHost && senderId.equalsIgnoreCase(CurLiveInfo.getHostID())) {
                    mLiveView.cancelRequestInteractView();
                    mLiveView.cancelInviteView(senderId);
                    // 升为连麦成员后打开摄像头与麦克风
                    changeAuthandRole(true, INTERACT_MEMBER_AUTH, INTERACT_MEMBER_ROLE);
                }
                break;
            case CMD_REFUSE_INTERACT:
                if (!iAmHost) {
                    mLiveView.cancelRequestInteractView();
                    mLiveView.cancelInviteView(senderId);
                    toast("老师暂时不能与您互动");
                }
                break;
            case CMD_CANCEL_INTERACT:
                // param is the id whose video closes. Every client removes it from mVideoIds so
                // later requestViewList calls stop asking for it, but only the named member
                // demotes itself.
                if (!TextUtils.isEmpty(param)) {
                    if (param.equals(MySelfInfo.getInstance().getId())) {
                        // 主播关闭了我的连麦
                        mLiveView.hideInviteDialog();
                        changeAuthandRole(false, NORMAL_MEMBER_AUTH, NORMAL_MEMBER_ROLE);
                    }
                    mVideoIds.remove(param);
                    QavsdkControl.getInstance().closeMemberView(param);
                    mLiveView.refreshUI(param);
                }
                break;
            default:
                // Unlisted codes below CMD_BUSINESS_BASE are logged and ignored; codes at or above
                // it go to the view together with the raw element.
                if (action >= CMD_BUSINESS_BASE) {
                    mLiveView.handBusinessMsg(elem, sender);
                } else {
                    LogUtil.d(TAG, "ignored custom message " + action);
                }
                break;
        }
    }

    /**
     * Always returns a message. A null param is sent as an empty string, and if UTF-8 is
     * unavailable the platform default charset is used. For example, cmd 3 with a null param gives
     * a JSON object with userAction 3 and an empty actionParam.
     */
    private TIMMessage buildCustomMessage(int cmd, String param) {
        JSONObject json = new JSONObject();
        try {
            json.put(CMD_KEY, cmd);
            json.put(CMD_PARAM, param == null ? "" : param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TIMCustomElem elem = new TIMCustomElem();
        try {
            elem.setData(json.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            elem.setData(json.toString().getBytes());
        }
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        return msg;
    }

    /**
     * 向直播间发送一条自定义消息
     */
    public void sendGroupMessage(int cmd, String param) {
        sendGroupMessage(cmd, param, null);
    }

    /**
     * The callback hears about a failure both when there is no conversation (code -1) and when the
     * SDK send fails; perpareQuitRoom relies on both paths reaching it.
     */
    private void sendGroupMessage(final int cmd, String param, final TIMValueCallBack<TIMMessage> callBack) {
        TIMMessage msg = buildCustomMessage(cmd, param);
        TIMConversation conversation = getGroupConversation();
        if (conversation == null) {
            LogUtil.e(TAG, "send group message " + cmd + ": no conversation");
            if (callBack != null) {
                callBack.onError(-1, "no conversation");
            }
            return;
        }
        conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                LogUtil.e(TAG, "send group message " + cmd + " failed: " + code + " " + desc);
                // 10017 additionally shows the muted toast before the caller's callback runs.
                if (code == 10017) {
                    toast("您已被禁言");
                }
                if (callBack != null) {
                    callBack.onError(code, desc);
                }
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                if (callBack != null) {
                    callBack.onSuccess(timMessage);
                }
            }
        });
    }

    /**
     * 给 sendId 发送一条单聊自定义消息
     */
    public void sendC2CMessage(final int cmd, String param, String sendId) {
        // Fire and forget: an empty target returns without a message, and the outcome is only
        // logged.
        if (TextUtils.isEmpty(sendId)) {
            return;
        }
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, sendId);
        if (conversation == null) {
            LogUtil.e(TAG, "send c2c message " + cmd + ": no conversation");
            return;
        }
        conversation.sendMessage(buildCustomMessage(cmd, param), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                LogUtil.e(TAG, "send c2c message " + cmd + " failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                LogUtil.d(TAG, "send c2c message " + cmd + " success");
            }
        });
    }

    /**
     * 发送聊天文字，成功后显示在自己的聊天列表里
     */
    @Override
    public void sendMsg(final String msg) {
        // The local echo waits for the SDK to report success, so a failed or muted send never
        // shows up in this user's own chat list.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        TIMTextElem elem = new TIMTextElem();
        elem.setText(msg);
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        TIMConversation conversation = getGroupConversation();
        if (conversation == null) {
            toast("消息发送失败");
            return;
        }
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                LogUtil.e(TAG, "send text failed: " + code + " " + desc);
                toast(code == 10017 ? "您已被禁言" : "消息发送失败");
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                if (mLiveView != null) {
                    mLiveView.refreshText(msg, MySelfInfo.getInstance().getNickName(), MySelfInfo.getInstance().getId());
                }
            }
        });
    }

    /**
     * 发送弹幕，并马上在自己这里显示
     */
    @Override
    public void sendBarrage(String barrage) {
        if (TextUtils.isEmpty(barrage)) {
            return;
        }
        // Shown locally right after the send is handed off, whether or not the send later fails.
        sendGroupMessage(CMD_BARRAGE, barrage);
        if (mLiveView != null) {
            mLiveView.displayBarrage(MySelfInfo.getInstance().getAvatar(), MySelfInfo.getInstance().getNickName(), barrage);
        }
    }

    /**
     * 准备退出：主动退出时先通知直播间（主播发出即表示直播结束），然后让界面退房
     */
    public void perpareQuitRoom(final boolean bPurpose) {
        // A purposeful quit waits for the exit message to finish either way, so readyToQuit(true)
        // follows both success and failure; any other quit skips the message.
        if (bPurpose) {
            sendGroupMessage(CMD_EXIT_LIVE, "", new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int code, String desc) {
                    if (mLiveView != null) {
                        mLiveView.readyToQuit(true);
                    }
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {
                    if (mLiveView != null) {
                        mLiveView.readyToQuit(true);
                    }
                }
            });
        } else if (mLiveView != null) {
            mLiveView.readyToQuit(false);
        }
    }

    public void addMember2Cache(MemberInfo member) {
        if (member == null || member.getUserId() == null) {
            return;
        }
        // Removing the old entry and then appending moves a re-added member to the end and keeps
        // one entry per id.
        MemberInfo old = findCachedMember(member.getUserId());
        if (old != null) {
            mCacheMembers.remove(old);
        }
        mCacheMembers.add(member);
    }

    public ArrayList<MemberInfo> getCacheMemberList() {
        // Returns the cache list itself, so changes made by the caller also affect senderInfo
        // lookups.
        return mCacheMembers;
    }

    /**
     * id must not be null; matching ignores case, like the host id checks elsewhere.
     */
    private MemberInfo findCachedMember(String id) {
        for (MemberInfo member : mCacheMembers) {
            if (id.equalsIgnoreCase(member.getUserId())) {
                return member;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ 音视频

    private AVVideoCtrl videoCtrl() {
        // Looked up on every call, so each operation uses the current AV context and gets null
        // when there is none.
        AVContext context = QavsdkControl.getInstance().getAVContext();
        return context == null ? null : context.getVideoCtrl();
    }

    private AVAudioCtrl audioCtrl() {
        AVContext context = QavsdkControl.getInstance().getAVContext();
        return context == null ? null : context.getAudioCtrl();
    }

    /**
     * getCamera returns Object; anything other than an android Camera is treated as no camera.
     */
    private Camera camera() {
        AVVideoCtrl ctrl = videoCtrl();
        Object camera = ctrl == null ? null : ctrl.getCamera();
        return camera instanceof Camera ? (Camera) camera : null;
    }

    /**
     * 打开摄像头与麦克风（主播开播、成员连麦时）
     */
    public void openCameraAndMic() {
        openCamera();
        enableMic(true);
    }

    /**
     * bMicOn changes only when a controller exists, so pause records the last state that was
     * actually applied.
     */
    private void enableMic(boolean enable) {
        AVAudioCtrl ctrl = audioCtrl();
        if (ctrl != null) {
            ctrl.enableMic(enable);
            bMicOn = enable;
        }
    }

    /**
     * 打开摄像头，打开后显示自己的画面
     */
    public void openCamera() {
        AVVideoCtrl ctrl = videoCtrl();
        if (ctrl == null) {
            LogUtil.e(TAG, "openCamera: no AV context");
            return;
        }
        // Captured as final for the callback, which sets mirroring from the camera that was
        // requested.
        final int camera = mCurrentCamera;
        int ret = ctrl.enableCamera(camera, true, new AVVideoCtrl.EnableCameraCompleteCallback() {
            @Override
            protected void onComplete(boolean enable, int result) {
                LogUtil.d(TAG, "open camera result:" + result + " " + AVRoomError.getErrorMsg(result));
                // Camera state, the flash flag and mirroring change only on result 0; the flash
                // flag goes back to off.
                if (result == 0) {
                    bCameraOn = true;
                    mFlashOn = false;
                    QavsdkControl.getInstance().setMirror(camera == FRONT_CAMERA);
                    if (mLiveView != null) {
                        mLiveView.showVideoView(true, MySelfInfo.getInstance().getId());
                    }
                }
            }
        });
        // ret is only the immediate return value of the request; the real outcome arrives in
        // onComplete.
        LogUtil.d(TAG, "enableCamera ret:" + ret);
    }

    /**
     * 关闭摄像头，自己的画面随之关闭
     */
    public void closeCamera() {
        AVVideoCtrl ctrl = videoCtrl();
        if (ctrl == null) {
            return;
        }
        // Closes mCurrentCamera. On success this user's local video entry in QavsdkControl is
        // cleared, while bCameraOn drops only then.
        ctrl.enableCamera(mCurrentCamera, false, new AVVideoCtrl.EnableCameraCompleteCallback() {
            @Override
            protected void onComplete(boolean enable, int result) {
                LogUtil.d(TAG, "close camera result:" + result);
                if (result == 0) {
                    bCameraOn = false;
                    mFlashOn = false;
                    QavsdkControl.getInstance().setLocalHasVideo(false, MySelfInfo.getInstance().getId());
                }
            }
        });
    }

    /**
     * The camera close is skipped when the camera is not on, but the mic is always disabled.
     */
    private void closeCameraAndMic() {
        if (bCameraOn) {
            closeCamera();
        }
        enableMic(false);
    }

    /**
     * 前后摄像头切换
     */
    public void switchCamera() {
        AVVideoCtrl ctrl = videoCtrl();
        if (ctrl == null || !bCameraOn) {
            return;
        }
        // Toggles between the two ids. mCurrentCamera takes the callback's cameraId only on
        // success, so a failed switch leaves it unchanged.
        final int target = mCurrentCamera == FRONT_CAMERA ? BACK_CAMERA : FRONT_CAMERA;
        ctrl.switchCamera(target, new AVVideoCtrl.SwitchCameraCompleteCallback() {
            @Override
            protected void onComplete(int cameraId, int result) {
                LogUtil.d(TAG, "switch camera result:" + result);
                if (result == 0) {
                    mCurrentCamera = cameraId;
                    mFlashOn = false;
                    QavsdkControl.getInstance().setMirror(cameraId == FRONT_CAMERA);
                }
            }
        });
    }

    public boolean isFrontCamera() {
        return mCurrentCamera == FRONT_CAMERA;
    }

    /**
     * 开关闪光灯（后置摄像头）
     */
    public boolean toggleFlashLight() {
        // Refuses the front camera. Returns true only when the new mode is supported and applied:
        // with the flash off and TORCH supported, it sets TORCH and flips mFlashOn to true;
        // otherwise nothing changes. RuntimeExceptions from the camera are caught and reported as
        // false.
        Camera camera = camera();
        if (camera == null || isFrontCamera()) {
            return false;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            String mode = mFlashOn ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH;
            if (modes == null || !modes.contains(mode)) {
                return false;
            }
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
            mFlashOn = !mFlashOn;
            return true;
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "toggleFlashLight failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * 对焦一次
     */
    public void postAutoFocus() {
        Camera camera = camera();
        if (camera == null) {
            return;
        }
        try {
            List<String> modes = camera.getParameters().getSupportedFocusModes();
            // Focus is triggered only when the camera lists FOCUS_MODE_AUTO; the null callback
            // means its result is not used.
            if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                camera.autoFocus(null);
            }
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "postAutoFocus failed: " + e.getMessage());
        }
    }

    /**
     * 开关美颜
     */
    public void openBeauty(boolean open) {
        AVVideoCtrl ctrl = videoCtrl();
        if (ctrl != null) {
            // Off sends 0; on sends a fixed level.
            ctrl.inputBeautyParam(open ? 7.0f : 0f);
        }
    }

    /**
     * 预览的摄像头变化时同步画面镜像（前置镜像）
     */
    public void setCameraPreviewChangeCallback() {
        AVVideoCtrl ctrl = videoCtrl();
        if (ctrl == null) {
            return;
        }
        // Updates mirroring whenever the SDK reports a preview change, separately from
        // switchCamera's own update.
        ctrl.setCameraPreviewChangeCallback(new AVVideoCtrl.CameraPreviewChangeCallback() {
            @Override
            public void onCameraPreviewChangeCallback(int cameraId) {
                QavsdkControl.getInstance().setMirror(cameraId == FRONT_CAMERA);
            }
        });
    }

    public void openSpeaker() {
        AVAudioCtrl ctrl = audioCtrl();
        if (ctrl != null) {
            ctrl.enableSpeaker(true);
        }
    }

    public void muteSpeaker() {
        AVAudioCtrl ctrl = audioCtrl();
        if (ctrl != null) {
            ctrl.enableSpeaker(false);
        }
    }

    public void muteMic() {
        enableMic(false);
    }

    /**
     * 修改自己在 AV 房间里的权限与角色。promote 为 true 是升为连麦成员（完成后打开摄像头与麦克风），
     * 为 false 是降回普通成员（先关闭摄像头与麦克风）
     */
    public void changeAuthandRole(final boolean promote, long authBits, final String role) {
        final AVRoomMulti room = QavsdkControl.getInstance().getAvRoomMulti();
        // Without a room the view is still told the change failed.
        if (room == null) {
            if (mLiveView != null) {
                mLiveView.changeIndifineResult(false);
            }
            return;
        }
        // Demotion closes the devices before authority changes, so the camera and mic are off even
        // if the change fails; promotion opens them only after both steps succeed.
        if (!promote) {
            closeCameraAndMic();
        }
        room.changeAuthority(authBits, null, new AVCallback() {
            @Override
            public void onComplete(int result, String errMsg) {
                LogUtil.d(TAG, "changeAuthority result:" + result + " " + errMsg);
                if (result != 0) {
                    if (mLiveView != null) {
                        mLiveView.changeIndifineResult(false);
                    }
                    return;
                }
                // The role change runs only after the authority change succeeds. The view gets
                // exactly one result per call: false on the first failure, otherwise the role
                // step's result.
                room.changeAVControlRole(role, new AVCallback() {
                    @Override
                    public void onComplete(int result, String errMsg) {
                        LogUtil.d(TAG, "changeAVControlRole " + role + " result:" + result + " " + errMsg);
                        if (result == 0 && promote) {
                            openCameraAndMic();
                        }
                        if (mLiveView != null) {
                            mLiveView.changeIndifineResult(result == 0);
                        }
                    }
                });
            }
        });
    }

    /**
     * 请求 ids 的摄像头画面，拿到后逐个显示
     */
    public void requestViewList(ArrayList<String> ids) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        AVRoomMulti room = QavsdkControl.getInstance().getAvRoomMulti();
        if (room == null) {
            return;
        }
        // This user's own id is skipped, so the room is asked only for other members' video.
        String myId = MySelfInfo.getInstance().getId();
        for (String id : ids) {
            if (!TextUtils.isEmpty(id) && !id.equals(myId)) {
                mVideoIds.add(id);
            }
        }
        // mVideoIds accumulates across calls; nothing is sent only when the set is still empty
        // after filtering.
        if (mVideoIds.isEmpty()) {
            return;
        }
        // 每次请求都带上全部要看的画面
        String[] identifiers = mVideoIds.toArray(new String[mVideoIds.size()]);
        AVView[] views = new AVView[identifiers.length];
        for (int i = 0; i < views.length; i++) {
            // Every slot asks for the big camera stream.
            AVView view = new AVView();
            view.videoSrcType = AVView.VIDEO_SRC_TYPE_CAMERA;
            view.viewSizeType = AVView.VIEW_SIZE_TYPE_BIG;
            views[i] = view;
        }
        room.requestViewList(identifiers, views, identifiers.length, new AVRoomMulti.RequestViewListCompleteCallback() {
            @Override
            protected void OnComplete(String[] identifierList, AVView[] viewList, int count, int result) {
                LogUtil.d(TAG, "requestViewList result:" + result + " count:" + count);
                if (result != 0 || identifierList == null) {
                    return;
                }
                // Bounded by both count and the array length. Non-host ids not yet tracked are
                // added to QavsdkControl's remote list, and every returned id, host included, is
                // then shown.
                for (int i = 0; i < count && i < identifierList.length; i++) {
                    String id = identifierList[i];
                    if (!id.equalsIgnoreCase(CurLiveInfo.getHostID())
                            && !QavsdkControl.getInstance().getRemoteVideoIds().contains(id)) {
                        QavsdkControl.getInstance().addRemoteVideoMembers(id);
                    }
                    if (mLiveView != null) {
                        mLiveView.showVideoView(false, id);
                    }
                }
            }
        });
    }

    /**
     * 开始旁路推流（主播），推流地址交给界面上报服务器
     */
    public void pushAction() {
        // The room number is narrowed to int for the SDK and used as both the room id and the
        // relation id. It also names the channel: room 1234 gives channel bu54_1234, streamed as
        // HLS.
        int roomNum = (int) CurLiveInfo.getRoomNum();
        TIMAvManager.RoomInfo roomInfo = new TIMAvManager.RoomInfo();
        roomInfo.setRoomId(roomNum);
        roomInfo.setRelationId(roomNum);
        TIMAvManager.StreamParam streamParam = new TIMAvManager.StreamParam();
        streamParam.setChannelName("bu54_" + roomNum);
        streamParam.setEncode(TIMAvManager.StreamEncode.HLS);
        TIMAvManager.getInstance().requestMultiVideoStreamerStart(roomInfo, streamParam,
                new TIMValueCallBack<TIMAvManager.StreamRes>() {
                    @Override
                    public void onError(int code, String desc) {
                        LogUtil.e(TAG, "push stream failed: " + code + " " + desc);
                    }

                    @Override
                    public void onSuccess(TIMAvManager.StreamRes streamRes) {
                        LogUtil.d(TAG, "push stream success");
                        if (mLiveView != null) {
                            mLiveView.pushStreamSucc(streamRes);
                        }
                    }
                });
    }

    /**
     * 开始录制当前房间（主播）；同一房间只开始一次
     */
    public static void startRecord() {
        // A second call for the same room returns early while a start is pending or has succeeded;
        // a failed start resets the guard so it can be retried. The filename adds the millisecond
        // clock, for example bu54_1234_ followed by the current millis.
        final long roomNum = CurLiveInfo.getRoomNum();
        if (roomNum == sRecordingRoomNum) {
            return;
        }
        sRecordingRoomNum = roomNum;
        TIMAvManager.RoomInfo roomInfo = new TIMAvManager.RoomInfo();
        roomInfo.setRoomId((int) roomNum);
        roomInfo.setRelationId((int) roomNum);
        TIMAvManager.RecordParam recordParam = new TIMAvManager.RecordParam();
        recordParam.setFilename("bu54_" + roomNum + "_" + System.currentTimeMillis());
        TIMAvManager.getInstance().requestMultiVideoRecorderStart(roomInfo, recordParam, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                LogUtil.e(TAG, "start record failed: " + code + " " + desc);
                sRecordingRoomNum = -1;
            }

            @Override
            public void onSuccess() {
                LogUtil.d(TAG, "start record success room:" + roomNum);
            }
        });
    }

    /**
     * 被强制退出时马上关闭摄像头与麦克风
     */
    public void forceCloseRes() {
        // Also forgets the requested videos, so a later requestViewList starts from an empty set.
        closeCameraAndMic();
        mVideoIds.clear();
    }

    /**
     * 回到前台：恢复离开前打开着的摄像头与麦克风
     */
    public void resume() {
        if (!mPaused) {
            return;
        }
        // The flags are cleared after use, so they cannot reopen devices on a later resume.
        mPaused = false;
        if (mCameraOnBeforePause) {
            openCamera();
        }
        if (mMicOnBeforePause) {
            enableMic(true);
        }
        mCameraOnBeforePause = false;
        mMicOnBeforePause = false;
    }

    /**
     * 进入后台：放开摄像头，关闭麦克风
     */
    public void pause() {
        if (mPaused) {
            return;
        }
        mPaused = true;
        // State is recorded before closing, because closeCameraAndMic changes bMicOn at once and
        // bCameraOn when the close completes.
        mCameraOnBeforePause = bCameraOn;
        mMicOnBeforePause = bMicOn;
        closeCameraAndMic();
    }

    /**
     * Does nothing once onDestory clears mContext, so late SDK callbacks need no check of their
     * own.
     */
    private void toast(String text) {
        if (mContext != null) {
            Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestory() {
        // Unregistering first stops new messages reaching parseIMMessage, and nulling mLiveView
        // makes pending callbacks skip their view calls. Resetting sRecordingRoomNum lets
        // recording start again for any room, including the same one.
        TIMManager.getInstance().removeMessageListener(mMsgListener);
        mGroupConversation = null;
        mLiveView = null;
        mContext = null;
        mCacheMembers.clear();
        mVideoIds.clear();
        sRecordingRoomNum = -1;
    }
}

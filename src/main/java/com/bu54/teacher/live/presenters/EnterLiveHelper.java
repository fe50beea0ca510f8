/*
 * Enters and leaves a live room made of an IM chat group and an AV room, and tells a web server
 * when a teacher's live starts and ends. Entry runs startEnterRoom, then IM group creation
 * (teacher, getIdStatus() of 1) or group join (everyone else), then EnterAVRoom. The AV SDK
 * answers through mEventListener, which starts audio and then either posts the start to the server
 * or tells the view directly. Leaving runs quiteLive, which may first post the end or fetch end
 * info, then quiteAVRoom, whose exit finishes in onExitRoomComplete with IM teardown, audio stop
 * and a view callback. Failures funnel into handError, which retries through a shared repeatCount
 * or hands off to reStartAVSDK for a relogin that replays the failed step, while the static flags
 * isInChatRoom and isInAVRoom record progress for every instance.
 */
package com.bu54.teacher.live.presenters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.bu54.teacher.live.avcontrollers.QavsdkControl;
import com.bu54.teacher.live.model.CurLiveInfo;
import com.bu54.teacher.live.model.MySelfInfo;
import com.bu54.teacher.live.presenters.viewinface.EnterQuiteRoomView;
import com.bu54.teacher.live.utils.AVRoomError;
import com.bu54.teacher.manager.LoginManager;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.LiveEndResponseVO;
import com.bu54.teacher.net.vo.LiveOnlineVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.LogUtil;
import com.bu54.teacher.util.SafeSharePreferenceUtil;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupManager;
import com.tencent.TIMManager;
import com.tencent.TIMValueCallBack;
import com.tencent.av.sdk.AVAudioCtrl;
import com.tencent.av.sdk.AVContext;
import com.tencent.av.sdk.AVRoomMulti;

import java.util.ArrayList;

/**
 * 进入房间离开房间帮助类
 */
public class EnterLiveHelper extends Presenter {

    private final static String TAG = "fbb";
    private LiveHelper mLiveHelper;

    /**
     * Set from outside through setLogoutByOther; only the teacher branch of quiteLive reads it,
     * skipping the end-of-live server post and going straight to a delayed quiteAVRoom, and it is
     * cleared there so the skip happens once per setting.
     */
    private boolean isLogoutByOther = false;

    /**
     * Holds the identifiers from the latest has-camera-video endpoint event; each such event
     * clears and refills this same list and puts it into the broadcast intent, and setVideo_ids
     * swaps the reference so later events fill the new list instead.
     */
    private ArrayList<String> video_ids = new ArrayList<>();

    /**
     * Compared with the eventid passed to onEndpointsUpdateInfo: ids 1, 2, 3 and 4 get real
     * handling, 5 and 6 only keep the event out of the log, and 6 and 8 fall into empty cases, as
     * does 7 through default.
     */
    private static final int TYPE_MEMBER_CHANGE_IN = 1;
    private static final int TYPE_MEMBER_CHANGE_OUT = 2;
    private static final int TYPE_MEMBER_CHANGE_HAS_CAMERA_VIDEO = 3;
    private static final int TYPE_MEMBER_CHANGE_NO_CAMERA_VIDEO = 4;
    private static final int TYPE_MEMBER_CHANGE_HAS_AUDIO = 5;
    private static final int TYPE_MEMBER_CHANGE_NO_AUDIO = 6;
    private static final int TYPE_MEMBER_CHANGE_HAS_SCREEN_VIDEO = 7;
    private static final int TYPE_MEMBER_CHANGE_NO_SCREEN_VIDEO = 8;

    /**
     * Returns the list object itself, not a copy, so a caller sees its contents replaced on the
     * next has-camera-video event.
     */
    public ArrayList<String> getVideo_ids() {
        return video_ids;
    }

    public void setVideo_ids(ArrayList<String> video_ids) {
        this.video_ids = video_ids;
    }


    /**
     * Needed for broadcasts and HTTP posts; onDestory sets it to null, which is why the broadcasts
     * in onEndpointsUpdateInfo check it before sending.
     */
    private Context mContext;
    /**
     * Static, so the value is shared by all EnterLiveHelper instances and outlives any one helper;
     * it is set on join or create success and on the already-member or already-exists codes, and
     * cleared only in the success callbacks of the IM group quit or delete.
     */
    private static boolean isInChatRoom = false; //是否在IM聊天房间中
    /**
     * Also static; it turns true only in onEnterRoomComplete with result 0 and false on exit or
     * disconnect, and quiteLive and quiteAVRoom use it to choose between a real exitRoom and
     * purely local cleanup.
     */
    private static boolean isInAVRoom = false;   //是否在AV房间中

    //退出操作的类型
    //上一步操作是创建房间
    public static final int ERROR_TYPE_CREATE_CHATROOM = 1;
    //上一步操作是退出房间
    public static final int ERROR_TYPE_LEAVE_CHATROOM = 2;
    //上一步操作是进入房间
    public static final int ERROR_TYPE_JOIN_CHATROOM = 3;
    //AV进入房间操作错误
    public static final int ERROR_TYPE_ENTER_AVROOM = 4;
    //AV退出房间操作错误
    public static final int ERROR_TYPE_LEAVE_AVROOM = 5;
    //服务器上传直播状态错误
    public static final int ERROR_TYPE_NOTIFYSERVER_CREATE = 6;
    //服务器结束直播状态错误
    public static final int ERROR_TYPE_NOTIFYSERVER_END = 7;
    //登录时候AVSDK没有初始化成功
    public static final int ERROR_TYPE_AVSDK_NOT_START = 8;
    //AV房间连接断开
    public static final int ERROR_TYPE_AVROOM_DISCONNECT = 9;
    //进入房间前操作错误
    public static final int ERROR_TYPE_PREENTER_AVROOM = 10;

    /**
     * Receives every outcome of entry and exit; each call into it is guarded because onDestory
     * nulls it while SDK and HTTP callbacks can still arrive afterwards.
     */
    private EnterQuiteRoomView mStepInOutView;

    public EnterLiveHelper(Context context, EnterQuiteRoomView view) {
        this.mContext = context;
        mStepInOutView = view;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the helper; it exists
     * only to retry EnterAVRoom after a delay, which handError schedules with a 200 ms delay for
     * the pre-enter error code 1101 once a restart has already been tried.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ERROR_TYPE_PREENTER_AVROOM:
                    // Retries with CurLiveInfo's current room number rather than the one that
                    // failed, so the retry always targets whatever room is current at that moment.
                    EnterAVRoom((int) CurLiveInfo.getRoomNum());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * AVSDK请求回调
     */
    private AVRoomMulti.EventListener mEventListener = new AVRoomMulti.EventListener() {
        // Result 0 means the room was entered: the room object is stored in QavsdkControl,
        // isInAVRoom flips, audio starts, and then either the start is posted to the server
        // (teacher, first entry) or the view hears enterRoomComplete at once. Code 10999 goes
        // straight to reStartAVSDK and any other code goes through handError as
        // ERROR_TYPE_ENTER_AVROOM.
        @Override
        public void onEnterRoomComplete(int result) {

            if (result == 0) {
                LogUtil.d("bbf", "onEnterRoomComplete result：" + result + " " + AVRoomError.getErrorMsg(result));
                // Stored first so anything reading the room from QavsdkControl after this callback
                // finds the entered room.
                QavsdkControl.getInstance().setAvRoomMulti(QavsdkControl.getInstance().getAVContext().getRoom());
                isInAVRoom = true;
                //连接后启动音频服务
                initAudioService();
                //进入房间成功开始上传直播在线状态
                if (MySelfInfo.getInstance().getIdStatus() == 1) {
                    //如果是重P下要重新进入房间 就无需再上传服务器
                    if (!CurLiveInfo.isReJoin()) {
                        // On this path the view's enterRoomComplete waits for the success callback
                        // of notifyServerCreateRoom; with isReJoin true the post is skipped and
                        // the view is told immediately.
                        notifyServerCreateRoom();
                    } else {//重P需要重新设置状态
                        if (mStepInOutView != null) {
                            mStepInOutView.enterRoomComplete();
                        }
                    }

                } else {
                    if (mStepInOutView != null) {
                        mStepInOutView.enterRoomComplete();
                    }
                }
            } else if (result == 10999) {
                // Skips the error log branch; handError would also send 10999 for
                // ERROR_TYPE_ENTER_AVROOM to reStartAVSDK, so both routes end in the same place.
                reStartAVSDK(ERROR_TYPE_ENTER_AVROOM, result, AVRoomError.getErrorMsg(result));
            } else {
                LogUtil.e("bbf", "onEnterRoomComplete result：" + result + " " + AVRoomError.getErrorMsg(result));
                handError(ERROR_TYPE_ENTER_AVROOM, result, AVRoomError.getErrorMsg(result));
            }
        }


        // Runs after an exitRoom started by quiteAVRoom or forceCloseRes: it clears the AV flag,
        // leaves or deletes the IM group, resets the request count, stops audio and reports
        // quiteRoomComplete. quiteAVRoom performs this same sequence itself when no AV room had
        // been entered.
        @Override
        public void onExitRoomComplete() {
            LogUtil.d("bbf", "onExitRoomComplete result");
            isInAVRoom = false;
            quiteIMChatRoom();
            CurLiveInfo.setCurrentRequestCount(0);
            uninitAudioService();
            if (mStepInOutView != null) {
                mStepInOutView.quiteRoomComplete();
            }
        }

        @Override
        public void onRoomDisconnect(int reason) {
            LogUtil.d("bbf", "onRoomDisconnect code:" + reason);
            // The flag check makes the cleanup run once per entered room; a disconnect that
            // arrives after exit or before a successful entry does nothing.
            if (isInAVRoom) {
                isInAVRoom = false;
                quiteIMChatRoom();
                CurLiveInfo.setCurrentRequestCount(0);
                //断开直播服务
                uninitAudioService();
                // With a view attached the disconnect is reported through handError; once
                // onDestory has nulled the view, a teacher's live is still posted as ended to the
                // server instead.
                if (mStepInOutView != null) {
                    handError(ERROR_TYPE_AVROOM_DISCONNECT, reason, AVRoomError.getErrorMsg(reason));
                } else {
                    if (MySelfInfo.getInstance().getIdStatus() == 1) {
                        notifyServerLiveEnd();
                    }
                }
            }
        }

        @Override
        public void onPrivilegeDiffNotify(int arg0) {
        }

        @Override
        public void onCameraSettingNotify(int arg0, int arg1, int arg2) {
        }

        @Override
        public void onEndpointsUpdateInfo(int eventid, String[] updateList) {
            // Audio on and off events (5 and 6) stay out of the debug log; every other event id is
            // logged before the switch.
            if(eventid!=TYPE_MEMBER_CHANGE_HAS_AUDIO&&eventid!=TYPE_MEMBER_CHANGE_NO_AUDIO){
                LogUtil.d("bbf", "onEndpointsUpdateInfo eventid = " + eventid);
            }

            switch (eventid) {
                case TYPE_MEMBER_CHANGE_IN:
                    Log.i("fbb", "stepin id  " + updateList.length);
                    break;
                case TYPE_MEMBER_CHANGE_NO_CAMERA_VIDEO:
                    // A fresh list is built for each event, so receivers of the camera-close
                    // broadcast get only the identifiers named in this update.
                    StringBuilder sb2 = new StringBuilder();
                    ArrayList<String> ids = new ArrayList<>();
                    for (String id : updateList) {
                        ids.add(id);
                        sb2.append(" ").append(id);
                    }
                    Intent intent2 = new Intent("com.bu54.teacher.live.ACTION_CAMERA_CLOSE_IN_LIVE");
                    intent2.putStringArrayListExtra("ids", ids);

                    if (mContext != null) {
                        mContext.sendBroadcast(intent2);
                    }

                    break;
                case TYPE_MEMBER_CHANGE_HAS_CAMERA_VIDEO:
                    // Unlike the close case, this overwrites the shared video_ids, so it always
                    // holds only the latest event's identifiers; for example an update of [a, b]
                    // after one of [c] leaves [a, b], not [c, a, b].
                    video_ids.clear();
                    for (String id : updateList) {
                        video_ids.add(id);
                        Log.i("fbb", "camera id " + id);
                    }
                    Intent intent3 = new Intent("com.bu54.teacher.live.ACTION_CAMERA_OPEN_IN_LIVE");
                    intent3.putStringArrayListExtra("ids", video_ids);
                    if (mContext != null) {
                        mContext.sendBroadcast(intent3);
                    }
                    break;
                case TYPE_MEMBER_CHANGE_NO_AUDIO:
                    break;
                case TYPE_MEMBER_CHANGE_OUT:
                    // Departing members go to the view as the raw identifier array from the SDK,
                    // with no copying or filtering.
                    if (mStepInOutView != null) {
                        mStepInOutView.memberQuiteLive(updateList);
                    }
                    break;
                case TYPE_MEMBER_CHANGE_NO_SCREEN_VIDEO:

                    break;
                default:
                    break;
            }

        }

        @Override
        public void onRoomEvent(int arg0, int arg1, Object arg2) {
        }

        @Override
        public void onSemiAutoRecvCameraVideo(String[] identifierList) {
            // Forwards the identifiers the SDK reports in semi-automatic camera video receipt
            // straight to the view, when one is attached.
            if(mStepInOutView!=null)
            {
                mStepInOutView.alreadyInLive(identifierList);
            }
        }

    };
    /**
     * One counter shared by every retrying branch of handError (server create, server end, chat
     * room create and join, pre-enter); it is reset to 0 only when a branch passes its limit, not
     * after a success, so counts from different operations add up.
     */
    private int repeatCount = 0; //一些操作的错误重复数
    /**
     * StateOfAVSDKRestart starts at NONE and is set to SUCCESS or FAIL by the relogin callbacks;
     * nothing in this class sets it back, and once it has left NONE reStartAVSDK reports errors
     * straight to the view instead of logging in again.
     */
    public final int STATE_AVSDK_RESTART_NONE = 0;      //AVSDK未经过重新初始化
    public final int STATE_AVSDK_RESTART_FAIL = 2;      //AVSDK重连尝试失败
    public final int STATE_AVSDK_RESTART_SUCCESS = 3;   //AVSDK重连尝试成功
    private int StateOfAVSDKRestart = STATE_AVSDK_RESTART_NONE;
    /**
     * Failed relogin attempts in the current restart; reset to 0 at each restart and compared
     * against 3 in the relogin error callback.
     */
    private int reStartAVSDKCount = 0; //重连AVSDK次数

    /**
     * 启动直播
     */
    public void startEnterRoom() {
        // A teacher creates the IM group and AV room under their own room number from MySelfInfo;
        // everyone else joins CurLiveInfo's room number, cast to int.
        if (MySelfInfo.getInstance().getIdStatus() == 1) {
            createLive();
        } else {
            joinLive((int) CurLiveInfo.getRoomNum());
        }
    }

    /**
     * 启动AVSDK
     */
    public void startAVSDK() {
        LogUtil.e("bbf", "startAVSDK EnterLiveHelper !");
        // The user's id and signature are set in QavsdkControl before the context starts;
        // EnterAVRoom needs that context and reports ERROR_TYPE_AVSDK_NOT_START when it is null.
        QavsdkControl.getInstance().setAvConfig(0, "ACCOUNT_TYPE", MySelfInfo.getInstance().getId(), MySelfInfo.getInstance().getUserSig());
        QavsdkControl.getInstance().startContext();
    }

    /**
     * 停止AVSDK
     */
    public void stopAVSDK() {
        LogUtil.e("bbf", "stopAVSDK EnterLiveHelper !");
        QavsdkControl.getInstance().stopContext();
    }

    /**
     * 通知服务器推流地址
     */
    public void notifyServerPushUrl(String pushUrl) {
        LogUtil.d("bbf", "start notifyServerPushUrl 通知服务器推流地址");
        // Fills the LiveOnlineVO from CurLiveInfo with room number, host id, push mode and the
        // given URL and posts it; success and failure are only logged, so no part of the entry or
        // exit flow waits on this request.
        LiveOnlineVO liveOnlineVO = CurLiveInfo.getLiveOnlineVO();
        liveOnlineVO.setRoom_id(CurLiveInfo.getRoomNum() + "");
        liveOnlineVO.setUser_id(CurLiveInfo.getHostID());
        liveOnlineVO.setPush_flow_mode("1");
        liveOnlineVO.setHls(pushUrl);
        ZJsonRequest request = ZJsonRequest.getDefault();

        request.setData(liveOnlineVO);
        HttpUtils_2.httpPost(mContext, "api/live/commit/live/pushurl", request, new BaseRequestCallback() {
            @Override
            public void onSuccess(int status, Object result) {
                LogUtil.d("bbf", "notifyServerPushUrl success");

            }

            @Override
            public void onError(int status, String msg) {
                super.onError(status, msg);
                LogUtil.e("bbf", "notifyServerPushUrl fail");

            }

            @Override
            public void onFinshed(int eStatus, Object result) {
                super.onFinshed(eStatus, result);
            }
        });
    }

    /**
     * 通知服务器开播
     */
    public void notifyServerCreateRoom() {
        LogUtil.d("bbf", "start notifyServerCreateRoom");
        // Posts room number and host id. The view gets enterRoomComplete only after the server
        // answers with success; a failure goes to handError as ERROR_TYPE_NOTIFYSERVER_CREATE,
        // which reposts for status 10002 and reports enterRoomError otherwise.
        LiveOnlineVO liveOnlineVO = CurLiveInfo.getLiveOnlineVO();
        liveOnlineVO.setRoom_id(CurLiveInfo.getRoomNum() + "");
        liveOnlineVO.setUser_id(CurLiveInfo.getHostID());
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(liveOnlineVO);
        HttpUtils_2.httpPost(mContext, "api/live/commit/live", request, new BaseRequestCallback() {
            @Override
            public void onSuccess(int status, Object result) {
                LogUtil.d("bbf", "requestServer CreateRoom success");
                if (mStepInOutView != null) {
                    mStepInOutView.enterRoomComplete();
                }

            }

            @Override
            public void onError(int status, String msg) {
                super.onError(status, msg);
                Log.e("bbf", "requestServer CreateRoom fail");
                handError(ERROR_TYPE_NOTIFYSERVER_CREATE, status, msg);
            }

            @Override
            public void onFinshed(int eStatus, Object result) {
                super.onFinshed(eStatus, result);
            }
        });
    }

    /**
     * 创建直播
     */
    private void createLive() {
        LogUtil.d("bbf", "createLive");
        createIMChatRoom();
    }

    /**
     * 创建IM聊天房间
     */
    private void createIMChatRoom() {
        // The group is created with an empty admin list and the teacher's room number as its group
        // id, the same number later handed to createAVRoom, so the IM group and the AV room are
        // addressed by one number.
        ArrayList<String> admins = new ArrayList<>();
        LogUtil.d("bbf", "createIMChatRoom roomNum:" + (int) MySelfInfo.getInstance().getMyRoomNum());
        TIMGroupManager.getInstance().createGroup("AVChatRoom", admins, "bu54LiveChatRoomName", MySelfInfo.getInstance().getMyRoomNum() + "", new TIMValueCallBack<String>() {
            @Override
            public void onError(int i, String s) {
                LogUtil.e("bbf", "create IMroom  error" + " " + s+"i "+i);
                // Handled the same as onSuccess: the chat flag is set and the AV room is entered,
                // so a teacher whose group survived an earlier session can still start.
                if (i == 10025) {//error 创建房间失败 已经存在 再进入一次聊天室
                    isInChatRoom = true;
                    createAVRoom((int)MySelfInfo.getInstance().getMyRoomNum());
                } else {
                    handError(ERROR_TYPE_CREATE_CHATROOM, i, s);
                }
            }

            @Override
            public void onSuccess(String s) {
                LogUtil.d("bbf", "createIMChatRoom onSuccess:" + s);
                isInChatRoom = true;
                createAVRoom((int) MySelfInfo.getInstance().getMyRoomNum());
            }
        });
    }

    /**
     * 创建AV房间
     *
     * @param roomNum 房间号码
     */
    private void createAVRoom(int roomNum) {
        LogUtil.d("bbf", "createAVRoom roomNum:" + roomNum);
        EnterAVRoom(roomNum);
    }

    /**
     * 初始化AV控件层
     *
     * @param rootView 放置AV控件的布局View
     */
    public void initAvUILayer(View rootView) {
        // Without an AV context the UI layer is simply not built and nothing is reported to the
        // view.
        if (QavsdkControl.getInstance().getAVContext() != null) //避免因为服务器未能初始化成功而抛出错误
            QavsdkControl.getInstance().initAvUILayer(mContext, rootView);
    }

    /**
     * 加入直播
     *
     * @param chatRoomId 房间号码
     */
    private void joinLive(int chatRoomId) {
        LogUtil.d("bbf", "joinLive " + chatRoomId);
        joinIMChatRoom(chatRoomId);
    }

    /**
     * 加入IM聊天房间
     *
     * @param chatRoomId 房间号码
     */
    private void joinIMChatRoom(final int chatRoomId) {
        LogUtil.d("bbf", "joinIMChatRoom " + chatRoomId);
        // Applies to join the group named by the room number; the AV room joined afterwards uses
        // CurLiveInfo's room number rather than chatRoomId, and every caller in this class passes
        // that same number.
        TIMGroupManager.getInstance().applyJoinGroup(chatRoomId + "", "申请加入" + chatRoomId, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                if (i == 10013) { //已经在群中 申请不了 就进入AV房间
                    LogUtil.d("bbf", "join IM room " + chatRoomId + " fail :" + s + " " + i);
                    joinAVRoom((int) CurLiveInfo.getRoomNum());
                    isInChatRoom = true;
                }else {
                    LogUtil.e("bbf", "join IM room " + chatRoomId + " fail :" + s + " " + i);
                    handError(ERROR_TYPE_JOIN_CHATROOM, i, s);
                }

            }

            @Override
            public void onSuccess() {
                LogUtil.d("bbf", "join IM room " + chatRoomId + " success ");
                isInChatRoom = true;
                joinAVRoom((int) CurLiveInfo.getRoomNum());
            }
        });
    }

    /**
     * 加入AV房间
     *
     * @param roomNum 房间号码
     */
    private void joinAVRoom(int roomNum) {
        LogUtil.d("bbf", "joinAVRoom " + roomNum);
        EnterAVRoom(roomNum);
    }

    /**
     * 退出直播
     */
    public void quiteLive(boolean switchToPortrait) {
        LogUtil.d("bbf", "quiteLive ");
        // A new Handler is made per call on the calling thread's looper, purely to delay
        // quiteAVRoom by 500 ms on the branches that skip a network request.
        final Handler handler = new Handler();
        // Teacher branch: after a kick-out the room is left after 500 ms with no server post; when
        // in the AV room the end is posted first and the room is left from its success callback;
        // otherwise the room is left after the delay.
        if (MySelfInfo.getInstance().getIdStatus() == 1) { //老师结束直播
            if (isLogoutByOther) { //被手机其他端踢下
                isLogoutByOther = false;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        quiteAVRoom();
                    }
                }, 500);
            } else {
                if (isInAVRoom) {
                    notifyServerLiveEnd();
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            quiteAVRoom();
                        }
                    }, 500);
                }
            }
        } else {
            // Non-teacher branch: switching to portrait, or not being in the AV room, leaves after
            // 500 ms; otherwise the end info is requested first and the room is left from its
            // callback.
            if (switchToPortrait) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        quiteAVRoom();
                    }
                }, 500);
            } else {
                if (isInAVRoom) {
                    getAudienceLiveEndMsg();
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            quiteAVRoom();
                        }
                    }, 500);
                }
            }

        }

    }

    /**
     * 通知服务器直播结束
     */
    public void notifyServerLiveEnd() {
        LogUtil.d("bbf", "start notifyServerLiveEnd");
        // Builds a new LiveOnlineVO with room number, own id and signature. On success the end
        // details reach the view, a live_identification of "0" sets the isFirstLive preference,
        // and quiteAVRoom runs; on failure handError reposts for status 10002 or reports
        // quiteRoomError, and this method does not leave the room.
        LiveOnlineVO liveOnlineVO = new LiveOnlineVO();
        liveOnlineVO.setRoom_id(CurLiveInfo.getRoomNum() + "");
        liveOnlineVO.setUser_id(MySelfInfo.getInstance().getId());
        liveOnlineVO.setSignature(MySelfInfo.getInstance().getUserSig());
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(liveOnlineVO);
        HttpUtils_2.httpPost(mContext, "api/live/end", request, new BaseRequestCallback() {
            @Override
            public void onSuccess(int status, Object result) {
                LogUtil.d("bbf", "notifyServerLiveEnd success");
                if (result != null && result instanceof LiveEndResponseVO) {
                    LiveEndResponseVO liveEndResponse = (LiveEndResponseVO) result;
                    if ("0".equals(liveEndResponse.getLive_identification())) {
                        SafeSharePreferenceUtil.saveBoolean("isFirstLive", true);
                    }
                    if (mStepInOutView != null) {
                        mStepInOutView.catchLiveDetailOnEnding(liveEndResponse);
                    }
                }
                // Runs on every success answer, even when the result is not a LiveEndResponseVO,
                // so the AV exit starts only after the server has replied with success.
                quiteAVRoom();

            }

            @Override
            public void onError(int status, String msg) {
                LogUtil.e("bbf", "notifyServerLiveEnd failed status:" + status + " msg:" + msg);
                handError(ERROR_TYPE_NOTIFYSERVER_END, status, msg);
                super.onError(status, msg);
            }

            @Override
            public void onFinshed(int eStatus, Object result) {
                super.onFinshed(eStatus, result);
            }
        });
    }

    /**
     * 退出AV房间
     */
    private void quiteAVRoom() {
        // When in the AV room only exitRoom is started here and the rest of the teardown happens
        // in onExitRoomComplete; this branch expects getAVContext() to be non-null whenever
        // isInAVRoom is true.
        LogUtil.d("bbf", "quiteAVRoom isInAVRoom:" + isInAVRoom);
        if (isInAVRoom) {
            LogUtil.d("bbf", "pre quiteAVRoom result:" + QavsdkControl.getInstance().getAVContext().exitRoom());
        } else {
            // Same teardown as onExitRoomComplete, done at once because no AV exit callback will
            // come; the view hears quiteRoomComplete on both paths.
            quiteIMChatRoom();
            CurLiveInfo.setCurrentRequestCount(0);
            //断开直播服务
            uninitAudioService();
            if (mStepInOutView != null) {
                mStepInOutView.quiteRoomComplete();
            }
        }


    }


    /**
     * 退出IM聊天房间
     */
    private void quiteIMChatRoom() {
        LogUtil.d("bbf", "quiteIMChatRoom ");
        // Acts only while isInChatRoom is true; the teacher deletes the group and others quit it.
        // The flag clears only in the success callbacks, so after an error a later call tries
        // again.
        if (isInChatRoom) {
            if (MySelfInfo.getInstance().getIdStatus() == 1) {
                TIMGroupManager.getInstance().deleteGroup(CurLiveInfo.getRoomNum() + "", new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        LogUtil.d("bbf", "quiteIMChatRoom Error：" + s);
                    }

                    @Override
                    public void onSuccess() {
                        isInChatRoom = false;
                        LogUtil.d("bbf", "quiteIMChatRoom Success");
                    }
                });
                // Requested right away rather than inside the delete callback, so it is issued
                // whether or not the group delete succeeds, and it is keyed by the teacher's own
                // room number.
                TIMManager.getInstance().deleteConversation(TIMConversationType.Group, MySelfInfo.getInstance().getMyRoomNum() + "");
            } else {
                TIMGroupManager.getInstance().quitGroup(CurLiveInfo.getRoomNum() + "", new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        Log.e("fbb", "onError i: " + i + "  " + s);
                        LogUtil.d("bbf", "quiteIMChatRoom Error：" + s);
                    }

                    @Override
                    public void onSuccess() {
                        LogUtil.d("bbf", "quiteIMChatRoom Success");
                        isInChatRoom = false;
                    }
                });
            }
        }
    }

    /**
     * 进入AV房间
     */
    private void EnterAVRoom(int roomNum) {
        LogUtil.d("bbf", "EnterAVRoom roomNum：" + roomNum);
        // Teacher: auth with -1 and null, role picked from the definition string, auto-create on,
        // mic and speaker on; for example "2" selects HighHost, while "3" or null falls back to
        // Host like "1", since equalsIgnoreCase on a null argument returns false. Others: auth
        // 170, NormalMember role, no auto-create, speaker on. Both then share the audio category
        // and video receive mode set below.
        AVContext mAVContext = QavsdkControl.getInstance().getAVContext();
        AVRoomMulti.EnterParam.Builder builder = new AVRoomMulti.EnterParam.Builder(roomNum);

        if (MySelfInfo.getInstance().getIdStatus() == 1) {
            AVRoomMulti.EnterParam.Builder builder1 = builder.auth(-1L, null);
            String definition = CurLiveInfo.getLiveOnlineVO().getDefinition();
            if ("0".equalsIgnoreCase(definition)) {
                builder1.avControlRole("SmoothHost");
            } else if ("1".equalsIgnoreCase(definition)) {
                builder1.avControlRole("Host");
            } else if ("2".equalsIgnoreCase(definition)) {
                builder1.avControlRole("HighHost");
            } else {
                builder1.avControlRole("Host");
            }
            builder1.autoCreateRoom(true)
                    .isEnableMic(true)
                    .isEnableSpeaker(true);
        } else {
            builder.auth(170L, null)
                    .avControlRole("NormalMember")
                    .autoCreateRoom(false)
                    .isEnableSpeaker(true);
        }
        builder.audioCategory(0).videoRecvMode(1);

        if (null != mAVContext) {
            int resultEnter = mAVContext.enterRoom(mEventListener, builder.build());
            LogUtil.d("bbf", "pre EnterAVRoom result " + resultEnter);
            // A non-zero return is handled here as a pre-enter error; with 0 the final outcome
            // arrives later in onEnterRoomComplete.
            if (0 != resultEnter) {
                handError(ERROR_TYPE_PREENTER_AVROOM, resultEnter, AVRoomError.getErrorMsg(resultEnter));
            }
        } else {
            LogUtil.e("bbf", "直播服务未初始化");
            // Uses -1 as the error code so the view can tell this case apart from SDK-reported
            // codes.
            handError(ERROR_TYPE_AVSDK_NOT_START, -1, "直播服务未初始化");
        }
    }

    /**
     * 直播启动退出等流程的错误处理
     *
     * @param operationType 操作状态,可以使用本类已经预设好的一些常量值
     * @param errorMsg      错误信息
     * @param errCode       错误码
     */
    public void handError(int operationType, final int errCode, String errorMsg) {

        // Routes each failure by the step it came from: retrying branches share repeatCount with a
        // limit of 3 (10 for pre-enter), certain codes go to reStartAVSDK, a disconnect goes to
        // onRoomDisconnect, and the rest reach the view as enterRoomError for entry steps or
        // quiteRoomError for leave steps. Operation types outside the switch are ignored.
        switch (operationType) {
            case ERROR_TYPE_AVROOM_DISCONNECT:
                if (mStepInOutView != null) {
                    mStepInOutView.onRoomDisconnect(errCode, errorMsg);
                }
                break;
            case ERROR_TYPE_ENTER_AVROOM:
                if (errCode == 10999 ||
                        errCode == 1003) {
                    reStartAVSDK(operationType, errCode, errorMsg);
                    return;
                } else {
                    if (mStepInOutView != null) {
                        mStepInOutView.enterRoomError(operationType, errCode, errorMsg);
                    }
                }
                break;
            case ERROR_TYPE_LEAVE_AVROOM:
                if (mStepInOutView != null)
                    mStepInOutView.quiteRoomError(operationType, errCode, errorMsg);
                break;
            case ERROR_TYPE_NOTIFYSERVER_CREATE:
                // Worked example: with repeatCount at 0, the first three 10002 failures repost
                // (count 1, 2, 3) and the fourth reports enterRoomError and resets the count to 0;
                // the end and chat room branches follow the same pattern.
                if (errCode == 10002) {
                    repeatCount++;
                    if (repeatCount <= 3) {
                        notifyServerCreateRoom();
                    } else {
                        repeatCount = 0;
                        if (mStepInOutView != null) {
                            mStepInOutView.enterRoomError(operationType, errCode, errorMsg);
                        }
                    }
                } else {
                    if (mStepInOutView != null)
                        mStepInOutView.enterRoomError(operationType, errCode, errorMsg);
                }
                break;
            case ERROR_TYPE_NOTIFYSERVER_END:
                if (errCode == 10002) {
                    repeatCount++;
                    if (repeatCount <= 3) {
                        notifyServerLiveEnd();
                    } else {
                        repeatCount = 0;
                        if (mStepInOutView != null) {
                            mStepInOutView.quiteRoomError(operationType, errCode, errorMsg);
                        }
                    }
                } else {
                    if (mStepInOutView != null) {
                        mStepInOutView.quiteRoomError(operationType, errCode, errorMsg);
                    }
                }
                break;
            case ERROR_TYPE_JOIN_CHATROOM:
                // The retry reuses CurLiveInfo's room number, so it joins the same group the
                // failed attempt asked for.
                if (errCode == 6012) { //请求超时
                    LogUtil.e("bbf", "进入聊天室超时,尝试重新进入");
                    repeatCount++;
                    if (repeatCount <= 3) {
                        joinIMChatRoom((int) CurLiveInfo.getRoomNum());
                    } else {
                        repeatCount = 0;
                        if (mStepInOutView != null) {
                            mStepInOutView.enterRoomError(operationType, errCode, errorMsg);
                        }
                    }
                } else if (errCode == 6014 || errCode == 6013) {
                    reStartAVSDK(operationType, errCode, errorMsg);
                } else if (errCode == 1003) {

                    reStartAVSDK(operationType, errCode, errorMsg);
                } else {
                    if (mStepInOutView != null) {
                        mStepInOutView.enterRoomError(operationType, errCode, errorMsg);
                    }
                }
                break;
            case ERROR_TYPE_LEAVE_CHATROOM:
                if (mStepInOutView != null) {
                    mStepInOutView.quiteRoomError(operationType, errCode, errorMsg);
                }
                break;
            case ERROR_TYPE_CREATE_CHATROOM:

                if (errCode == 6012) { //请求超时
                    LogUtil.e("bbf", "创建聊天室超时,尝试重新创建");
                    repeatCount++;
                    if (repeatCount <= 3) {
                        createIMChatRoom();
                    } else {
                        repeatCount = 0;
                        if (mStepInOutView != null) {
                            mStepInOutView.enterRoomError(operationType, errCode, errorMsg);
                        }
                    }
                } else if (errCode == 6014 || errCode == 6013) {
                    reStartAVSDK(operationType, errCode, errorMsg);
                } else {
                    if (mStepInOutView != null) {
                        mStepInOutView.enterRoomError(operationType, errCode, errorMsg);
                    }
                }
                break;
            case ERROR_TYPE_AVSDK_NOT_START:
                if (mStepInOutView != null)
                    mStepInOutView.enterRoomError(operationType, errCode, errorMsg);
                break;
            case ERROR_TYPE_PREENTER_AVROOM:
                // For 1101 with no restart tried yet a relogin starts; once a restart has
                // succeeded or failed, EnterAVRoom is retried through mHandler, ten retries spaced
                // 200 ms apart, before the view gets enterRoomError.
                if (errCode == 1101) {
                    if (StateOfAVSDKRestart == STATE_AVSDK_RESTART_NONE) {
                        reStartAVSDK(operationType, errCode, errorMsg);
                    } else {
                        repeatCount++;
                        if (repeatCount <= 10) {
                            mHandler.sendEmptyMessageDelayed(ERROR_TYPE_PREENTER_AVROOM, 200);
                        } else {
                            repeatCount = 0;
                            if (mStepInOutView != null)
                                mStepInOutView.enterRoomError(operationType, errCode, errorMsg);

                        }
                    }
                } else {
                    if (mStepInOutView != null)
                        mStepInOutView.enterRoomError(operationType, errCode, errorMsg);
                }
                break;
        }
    }

    /*
    * 重新登录AVSDK
    * */
    private void reStartAVSDK(final int opearType, final int errCode, final String errorMsg) {

        // Logs in again only while the state is NONE. On success the state becomes SUCCESS and the
        // failed step is replayed: chat room create or join, or EnterAVRoom for the three AV
        // types. On error the same callback logs in again until the third failure, which sets FAIL
        // and reports enterRoomError; up to three attempts in all.
        if (StateOfAVSDKRestart == STATE_AVSDK_RESTART_SUCCESS ||
                StateOfAVSDKRestart == STATE_AVSDK_RESTART_FAIL) {
            if (mStepInOutView != null) {
                mStepInOutView.enterRoomError(opearType, errCode, errorMsg);
            }
            return;
        }
        reStartAVSDKCount = 0;
        LogUtil.e("bbf", "reStartAVSDK count:" + (reStartAVSDKCount + 1));
        LoginManager.getInstance().reLogin(new LoginManager.ReLoginCallBack() {
            @Override
            public void onSuccess() {
                StateOfAVSDKRestart = STATE_AVSDK_RESTART_SUCCESS;
                switch (opearType) {
                    case ERROR_TYPE_CREATE_CHATROOM:
                        createIMChatRoom();
                        break;
                    case ERROR_TYPE_JOIN_CHATROOM:
                        joinIMChatRoom((int) CurLiveInfo.getRoomNum());
                        break;
                    case ERROR_TYPE_ENTER_AVROOM:
                    case ERROR_TYPE_PREENTER_AVROOM:
                    case ERROR_TYPE_AVSDK_NOT_START:
                        EnterAVRoom((int) CurLiveInfo.getRoomNum());
                        break;
                }
            }

            @Override
            public void onError(String reLoginError) {
                reStartAVSDKCount++;
                LogUtil.e("bbf", "reStartAVSDK count:" + reStartAVSDKCount);
                if (reStartAVSDKCount >= 3) {
                    StateOfAVSDKRestart = STATE_AVSDK_RESTART_FAIL;
                    if (mStepInOutView != null) {
                        mStepInOutView.enterRoomError(opearType, errCode, errorMsg);
                    }
                } else {
                    // Passes this same callback, so reStartAVSDKCount keeps rising across attempts
                    // until it reaches 3.
                    LoginManager.getInstance().reLogin(this);
                }

            }
        });

    }


    /**
     * 注销音频数据回调接口
     */
    public void removeCallBack() {
        // Unregisters the audio data callbacks for ids 0 through 6; callers must make sure the AV
        // context exists, since it is dereferenced before the audio-control null check.
        AVAudioCtrl avAudioCtrl = QavsdkControl.getInstance().getAVContext().getAudioCtrl();
        if (null != avAudioCtrl) {
            avAudioCtrl.unregistAudioDataCallback(0);
            avAudioCtrl.unregistAudioDataCallback(1);
            avAudioCtrl.unregistAudioDataCallback(2);
            avAudioCtrl.unregistAudioDataCallback(3);
            avAudioCtrl.unregistAudioDataCallback(4);
            avAudioCtrl.unregistAudioDataCallback(5);
            avAudioCtrl.unregistAudioDataCallback(6);

        }
    }

    /**
     * 启动音频服务
     */
    private void initAudioService() {
        LogUtil.d("bbf", "initAudioService ");
        // Each link of the chain is checked, so with no context or no audio control the service is
        // not started and nothing is reported.
        if (QavsdkControl.getInstance() != null && QavsdkControl.getInstance().getAVContext() != null && QavsdkControl.getInstance().getAVContext().getAudioCtrl() != null) {
            QavsdkControl.getInstance().getAVContext().getAudioCtrl().startTRAEService();
        }
    }

    /**
     * 停止音频服务
     */
    private void uninitAudioService() {
        LogUtil.d("bbf", "uninitAudioService ");
        // Reached from every teardown path (exit complete, disconnect and local quit) and guarded
        // the same way as initAudioService.
        if (QavsdkControl.getInstance() != null && QavsdkControl.getInstance().getAVContext() != null && QavsdkControl.getInstance().getAVContext().getAudioCtrl() != null) {
            QavsdkControl.getInstance().getAVContext().getAudioCtrl().stopTRAEService();
        }
    }

    private boolean forceClose = false;

    //强制退房
    public void forceCloseRes() {
        // Starts exitRoom without any server post or isInAVRoom check; the remaining teardown is
        // left to onExitRoomComplete.
        forceClose = true;
        Log.d("bbf", "forceCloseRes enterLiveHelper");
        AVContext avContext = QavsdkControl.getInstance().getAVContext();
        if (avContext != null) {
            avContext.exitRoom();
        }
    }


    @Override
    public void onDestory() {
        // Only the view and context are dropped; pending SDK and HTTP callbacks still run and rely
        // on the null checks throughout, while the static room flags and the SDK room are left as
        // they are.
        mStepInOutView = null;
        mContext = null;
    }


    /**
     * Posts the room number as plain text data, not a LiveOnlineVO, using the overload that names
     * HttpUtils_2.SERVER_ADDRESS; quiteLive calls it only for a non-teacher still in the AV room
     * who is not switching to portrait.
     */
    private void getAudienceLiveEndMsg() {
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(CurLiveInfo.getRoomNum() + "");

        HttpUtils_2.httpPost(mContext, "api/live/get/student/online/endinfo", HttpUtils_2.SERVER_ADDRESS,
                request, new BaseRequestCallback() {
                    @Override
                    public void onSuccess(int status, Object result) {
                        // The end info is shown only when the result is a LiveEndResponseVO. The room
                        // is left on every answer, as on error.
                        if (result != null && result instanceof LiveEndResponseVO) {
                            if (mStepInOutView != null) {
                                mStepInOutView.catchLiveDetailOnEnding((LiveEndResponseVO) result);
                            }
                        }
                        quiteAVRoom();
                    }

                    @Override
                    public void onError(int status, String msg) {
                        //请求失败也退出AVSDK房间和IM房间
                        quiteAVRoom();

                    }
                });
    }

    public boolean isLogoutByOther() {
        return isLogoutByOther;
    }

    /**
     * Set this before calling quiteLive; it only changes the teacher branch and is cleared there
     * once read.
     */
    public void setLogoutByOther(boolean logoutByOther) {
        isLogoutByOther = logoutByOther;
    }
}

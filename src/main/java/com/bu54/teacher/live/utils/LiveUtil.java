/*
 * Routes the signed-in user into a live room, or into playback of a recorded room, by combining
 * server lookups with the shared room state held in CurLiveInfo and MySelfInfo. The main entry
 * flow is judgeCanJoinLiveNew: it searches for the room, fetches a platform sign when platform
 * type is "2", then handLiveData branches on room status and payment flags to a prompt, an order,
 * the pay screen, or joinLive/joinLiveByTaste. Every room entry first checks CurLiveInfo.isInLive,
 * then resets state with initLiveRoomState, then fills CurLiveInfo before starting an activity.
 * Playback runs startLivePlayer, getPlayInfo, getBjPlayToken (when needed) and
 * startPlayerActivity, caching the token in shared preferences under "BJG_TOKEN".
 */
package com.bu54.teacher.live.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baijiahulian.livecore.context.LPConstants;
import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.activity.LivePayActivity;
import com.bu54.teacher.activity.LivePlayerActivity;
import com.bu54.teacher.activity.LivePlayerBJYActivity;
import com.bu54.teacher.activity.LoadDateActivity;
import com.bu54.teacher.activity.LoginActivity;
import com.bu54.teacher.application.Bu54Application;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.live.avcontrollers.QavsdkControl;
import com.bu54.teacher.live.model.CurLiveInfo;
import com.bu54.teacher.live.model.MySelfInfo;
import com.bu54.teacher.live.views.LiveActivity;
import com.bu54.teacher.livebj.LiveBJActivity;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.BJYLiveRoomRequestVO;
import com.bu54.teacher.net.vo.LiveInfoVO;
import com.bu54.teacher.net.vo.LiveOnlineVO;
import com.bu54.teacher.net.vo.TproposeMobileVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.LocationUtil;
import com.bu54.teacher.util.LogUtil;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.util.UtilSharedPreference;
import com.bu54.teacher.view.CustomDialog;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Stateless helper; all room state lives in the static CurLiveInfo and MySelfInfo objects, so
 * these methods are meant to be called on the UI thread from an activity.
 */
public class LiveUtil {

    /**
     * Callback handed through the join flow; handLiveData and handEndLiveRoom call it after
     * telling the user a room can no longer be joined, so the caller can reload its list.
     */
    public interface LiveRefreshListener {
        void refresh();
    }

    /**
     * 初始化直播间状态
     */
    private static void initLiveRoomState() {
        // Clears the rejoin and taste flags and resets MySelfInfo; each entry path calls this
        // before setting its own values, so anything set earlier (for example setIsReJoin(true))
        // would be wiped if the order were swapped.
        CurLiveInfo.setIsReJoin(false);
        CurLiveInfo.setIsTaste(false);
        MySelfInfo.getInstance().resetData();
    }

    /**
     * 老师进入直播间
     *
     * @param context
     */
    private static void hostEnterRoom(Context context) {
        LogUtil.d("bbf", "hostEnterRoom " + CurLiveInfo.getRoomNum());
        // Marking the user as in a live before the activity starts makes every later entry call
        // return early at its isInLive check, which blocks a second room from being opened on top.
        CurLiveInfo.setIsInLive(true);
        Intent in = new Intent(context, LiveActivity.class);
        context.startActivity(in);
    }

    /**
     * 学生进入直播间
     *
     * @param context
     */
    private static void memberEnterRoom(Context context) {
        LogUtil.d("bbf", "memberEnterRoom " + CurLiveInfo.getRoomNum());
        Intent intent = null;
        // Reads the VO that the caller stored with CurLiveInfo.setLiveOnlineVO just before calling
        // this; joinLive and joinLiveByTaste both set it first, otherwise this line would see a
        // stale or missing VO.
        if ("2".equals(CurLiveInfo.getLiveOnlineVO().getPlatform_type())) {
            intent = new Intent(context, LiveBJActivity.class);
        } else {
            intent = new Intent(context, LiveActivity.class);
        }
        // Members are passed id_status 0, matching MySelfInfo.setIdStatus(0) in the join methods;
        // hosts use 1 and go through hostEnterRoom, which passes no such extra.
        intent.putExtra("id_status", 0);
        context.startActivity(intent);
    }

    /**
     * 老师断网重新登录进入直播间
     *
     * @param context
     * @param liveOnlineVo
     */
    private static void hostRejoinLive(Context context, LiveOnlineVO liveOnlineVo) {

        // Called only from the public hostRejoinLive callback, after the server reported an
        // unfinished live with a non-empty room id.
        LogUtil.d("bbf", "hostRejoinLive ");

        // The guards are re-checked here because the server reply arrives asynchronously and the
        // user may have entered a room or moved to the loading screen meanwhile.
        if (CurLiveInfo.isInLive()) {
            return;
        }

        // While the loading screen (LoadDateActivity) is on top, the rejoin is dropped rather than
        // opening the live room over it.
        if (Bu54Application.getInstance().getTopActiveActivity() instanceof LoadDateActivity) {
            LogUtil.e("bbf", "top activity is LoadDateActivity");
            return;
        }

        initLiveRoomState();
        // Must come after initLiveRoomState, which resets this flag to false.
        CurLiveInfo.setIsReJoin(true);
        // Integer.valueOf throws NumberFormatException for a non-numeric room id, which would end
        // the callback before the room is entered.
        MySelfInfo.getInstance().setMyRoomNum(
                Integer.valueOf(liveOnlineVo.getRoom_id()));
        MySelfInfo.getInstance().setIdStatus(1);
        // Profile fields are copied only when both the account and its teacher detail exist;
        // otherwise MySelfInfo keeps the values left by resetData.
        Account account = GlobalCache.getInstance().getAccount();
        if (account != null && account.getTeacherDetail() != null) {
            MySelfInfo.getInstance().setId("" + account.getUserId());
            MySelfInfo.getInstance().setNickName(
                    account.getTeacherDetail().getNickname());
            MySelfInfo.getInstance().setAvatar(
                    account.getTeacherDetail().getAvatar_new());
        }
        // The host ID is taken from MySelfInfo after it was filled above, so the host's own user
        // id becomes the room's host id.
        CurLiveInfo.setLiveOnlineVO(liveOnlineVo);
        CurLiveInfo.setHostID(MySelfInfo.getInstance().getId());
        CurLiveInfo.setRoomNum(MySelfInfo.getInstance().getMyRoomNum());

        // switch to LiveActivity
        hostEnterRoom(context);
    }

    /**
     * 老师创建直播间
     *
     * @param context
     * @param roomId
     * @param liveOnlineVo
     */
    public static boolean creaLive(Context context, String roomId,
                                   LiveOnlineVO liveOnlineVo) {

        // Returns false without any change when a live is already open, and true once the host
        // room activity has been started.
        LogUtil.d("bbf", "creaLive ");

        // Same guard as the other entry paths: an open live blocks a new one.
        if (CurLiveInfo.isInLive()) {
            return false;
        }

        initLiveRoomState();
        // roomId is parsed as a long; a non-numeric string throws NumberFormatException before any
        // state beyond the reset is written.
        MySelfInfo.getInstance().setMyRoomNum(Long.valueOf(roomId));
        MySelfInfo.getInstance().setIdStatus(1);
        Account account = GlobalCache.getInstance().getAccount();
        if (account != null && account.getTeacherDetail() != null) {
            MySelfInfo.getInstance().setId("" + account.getUserId());
            MySelfInfo.getInstance().setNickName(
                    account.getTeacherDetail().getNickname());
            MySelfInfo.getInstance().setAvatar(
                    account.getTeacherDetail().getAvatar_new());
        }
        CurLiveInfo.setLiveOnlineVO(liveOnlineVo);
        // Unlike the rejoin path, the created room also gets its title from the VO.
        CurLiveInfo.setTitle(liveOnlineVo.getO_title());
        CurLiveInfo.setHostID(MySelfInfo.getInstance().getId());
        CurLiveInfo.setRoomNum(MySelfInfo.getInstance().getMyRoomNum());

        // switch to LiveActivity
        hostEnterRoom(context);
        // True means only that the activity was launched, not that the live session itself
        // started.
        return true;
    }

    /**
     * 学生加入直播间
     *
     * @param context
     * @param liveOnlineVo
     */
    private static void joinLive(Context context, LiveOnlineVO liveOnlineVo) {

        // Full (non-trial) entry as a member; reached from judgeCanJoin, handPayed, handNoPay and
        // checkLiveData.
        LogUtil.d("bbf", "joinLive ");

        if (CurLiveInfo.isInLive()) {
            return;
        }

        initLiveRoomState();
        // Status 0 marks the current user as an audience member rather than the host.
        MySelfInfo.getInstance().setIdStatus(0);
        Account account = GlobalCache.getInstance().getAccount();
        if (account != null && account.getTeacherDetail() != null) {
            MySelfInfo.getInstance().setId("" + account.getUserId());
            MySelfInfo.getInstance().setNickName(
                    account.getTeacherDetail().getNickname());
            MySelfInfo.getInstance().setAvatar(
                    account.getTeacherDetail().getAvatar_new());
        }
        // For members the host fields come from the room VO, not from the signed-in account.
        CurLiveInfo.setHostID(liveOnlineVo.getUser_id());
        CurLiveInfo.setHostName(liveOnlineVo.getUser_nickname());
        CurLiveInfo.setHostAvator(liveOnlineVo.getHeadUrl());
        // The room id is parsed with Long.valueOf; a non-numeric id throws before memberEnterRoom
        // runs.
        CurLiveInfo.setRoomNum(Long.valueOf(liveOnlineVo.getRoom_id()));
        CurLiveInfo.setLiveOnlineVO(liveOnlineVo);

        // switch to the live room
        memberEnterRoom(context);
    }

    /**
     * 学生试听加入直播间
     *
     * @param context
     * @param liveOnlineVo
     * @param totalTasteDuration
     * @param remainderTasteDuration
     */
    public static void joinLiveByTaste(Context context,
                                       LiveOnlineVO liveOnlineVo, int totalTasteDuration,
                                       int remainderTasteDuration) {

        // Trial entry: same setup as joinLive plus a taste flag and two durations in seconds, the
        // full trial length and the part still left.
        LogUtil.d("bbf", "joinLiveByTaste ");

        // Returns silently when a live is already open, so the trial values below are not written.
        if (CurLiveInfo.isInLive()) {
            return;
        }

        initLiveRoomState();
        MySelfInfo.getInstance().setIdStatus(0);
        Account account = GlobalCache.getInstance().getAccount();
        if (account != null && account.getTeacherDetail() != null) {
            MySelfInfo.getInstance().setId("" + account.getUserId());
            MySelfInfo.getInstance().setNickName(
                    account.getTeacherDetail().getNickname());
            MySelfInfo.getInstance().setAvatar(
                    account.getTeacherDetail().getAvatar_new());
        }
        // Set after initLiveRoomState, which clears it; the durations below are read together with
        // this flag by the room screens.
        CurLiveInfo.setIsTaste(true);
        // Callers pass total = free minutes times 60 and remainder either the same value (first
        // trial) or 0 (trial used up), e.g. 5 minutes gives 300 and 300, or 300 and 0.
        CurLiveInfo.setTasteDuration(totalTasteDuration);
        CurLiveInfo.setMyTasteDuration(remainderTasteDuration);
        CurLiveInfo.setHostID(liveOnlineVo.getUser_id());
        CurLiveInfo.setHostName(liveOnlineVo.getUser_nickname());
        CurLiveInfo.setHostAvator(liveOnlineVo.getHeadUrl());
        CurLiveInfo.setRoomNum(Long.valueOf(liveOnlineVo.getRoom_id()));
        CurLiveInfo.setLiveOnlineVO(liveOnlineVo);

        // switch to the live room
        memberEnterRoom(context);
    }

    /**
     * 判断学生是否能加入房间
     *
     * @param context
     * @param liveOnlineVo
     * @param userId
     */
    public static void judgeCanJoin(final BaseActivity context,
                                    final LiveOnlineVO liveOnlineVo, final String userId) {
        // Shows a progress dialog that onFinshed hides once the info request completes.
        context.showProgressDialog();
        // Only the room's o_id and the given user id are sent; the reply decides between full
        // entry and trial entry.
        LiveOnlineVO requestVo = new LiveOnlineVO();
        requestVo.setO_id(liveOnlineVo.getO_id());
        requestVo.setUser_id(userId);
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(requestVo);

        // On a null reply nothing is opened, but onFinshed still hides the progress dialog.
        HttpUtils_2.httpPost(context, "api/live/info", request,
                new BaseRequestCallback() {

                    @Override
                    public void onSuccess(int flag, Object responseObj) {
                        if (responseObj != null) {
                            LiveInfoVO result = (LiveInfoVO) responseObj;
                            // When is_user is "1" the user enters fully; any other value,
                            // including null, leads to trial entry.
                            if ("1".equalsIgnoreCase(result.getIs_user())) {
                                joinLive(context, liveOnlineVo);
                            } else {
                                // First trial: remaining time equals the full free time, unless
                                // the free time is 0, in which case both are 0.
                                if ("0".equalsIgnoreCase(result.getIs_try_see())) {// 没试听过
                                    // Server free time is in minutes; e.g. 5 becomes 300 seconds.
                                    int total_taste_duration = result.getLive_free_time() * 60;
                                    if (total_taste_duration > 0) {
                                        joinLiveByTaste(context, liveOnlineVo,total_taste_duration,total_taste_duration);
                                    } else {
                                        joinLiveByTaste(context, liveOnlineVo,total_taste_duration,0);
                                    }
                                } else {// 试听过
                                    // The trial was already used, so the remainder passed is 0
                                    // while the total is kept.
                                    int total_taste_duration = result.getLive_free_time() * 60;
                                    joinLiveByTaste(context, liveOnlineVo,total_taste_duration,0);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(int flag, String object) {
                        super.onError(flag, object);
                    }

                    @Override
                    public void onFinshed(int flag, Object responseObj) {
                        // Runs after success or error, so the dialog is hidden either way.
                        context.dismissProgressDialog();
                    }

                });
    }

    /**
     * 老师断网退出直播间后重新登录判断是否正在直播
     *
     * @param context
     */
    public static void hostRejoinLive(final Context context, String userId) {


        // Skipped when the user is already in a live.
        if (CurLiveInfo.isInLive()) {
            return;
        }

        // Skipped while the loading screen is the top activity.
        if (Bu54Application.getInstance().getTopActiveActivity() instanceof LoadDateActivity) {
            LogUtil.e("bbf", "top activity is LoadDateActivity");
            return;
        }

        // The query is skipped until QavsdkControl reports its context as started.
        if (!QavsdkControl.getInstance().getIsStartContext()) {
            LogUtil.e("bbf", "直播服务尚未启动");
            return;
        }

        LogUtil.d("bbf", "hostRejoinLive judge");

        // Only the user id is sent; the reply names a room that is still open for this host, if
        // any.
        LiveOnlineVO requestVo = new LiveOnlineVO();
        requestVo.setUser_id(userId);
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(requestVo);

        // Errors only fall through to the base callback; nothing is opened.
        HttpUtils_2.httpPost(context, "api/live/exception", request,
                new BaseRequestCallback() {

                    @Override
                    public void onSuccess(int flag, Object responseObj) {
                        if (responseObj != null) {
                            LiveOnlineVO result = (LiveOnlineVO) responseObj;
                            // An empty or null room id means no unfinished live, so nothing
                            // happens; otherwise the private overload re-checks its guards and
                            // rejoins.
                            if (!TextUtils.isEmpty(result.getRoom_id())) {
                                LogUtil.d("bbf", "hostRejoinLive jump 2 RejoinLive");
                                hostRejoinLive(context, result);
                            }
                        }
                    }

                    @Override
                    public void onError(int flag, String object) {
                        super.onError(flag, object);

                    }

                    @Override
                    public void onFinshed(int flag, Object responseObj) {
                        super.onFinshed(flag, responseObj);

                    }

                });
    }

    /**
     * Convenience overload without a refresh listener; every handler in the chain checks the
     * listener for null before calling it.
     */
    public static void judgeCanJoinLiveNew(final BaseActivity context, String roomKey,
                                           boolean inputPassword) {
        judgeCanJoinLiveNew(context, roomKey, inputPassword, null);
    }

    public static void judgeCanJoinLiveNew(final BaseActivity context, String roomKey,
                                           boolean inputPassword, final LiveRefreshListener mLiveRefreshListener) {

        // Not signed in: the login screen opens and no search is made.
        if (!GlobalCache.getInstance().isLogin()) {
            context.startActivity(new Intent(context, LoginActivity.class));
            return;
        }
        // The progress dialog stays up through the search and, for platform "2", through the sign
        // request, both of which hide it in onFinshed.
        context.showProgressDialog(false, false);
        ZJsonRequest request = ZJsonRequest.getDefault();

        LiveOnlineVO requestVo = new LiveOnlineVO();
        // The same string is sent either as a room password or as a room id, and the endpoint
        // below is chosen by the same flag.
        if (inputPassword) {
            requestVo.setRoom_pwd(roomKey);
        } else {
            requestVo.setRoom_id(roomKey);
        }

        // The area id is sent only when a current location with a city code is known; otherwise
        // the field is left unset.
        if (LocationUtil.getCurrentLocation() != null
                && LocationUtil.getCurrentLocation().getCityCode() != null) {
            requestVo.setArea_id(LocationUtil.getCurrentLocation()
                    .getCityCode());
        }

        request.setData(requestVo);

        // Two search endpoints: one looks up by password, the other by room id, both also taking
        // the area id.
        HttpUtils_2.httpPost(context, inputPassword ? "api/live/search/pwd/room/areaid"
                : "api/live/search/roomid/room/areaid", request, new BaseRequestCallback() {

            @Override
            public void onSuccess(int flag, Object responseObj) {
                if (responseObj != null) {
                    final LiveOnlineVO liveOnlineVo = (LiveOnlineVO) responseObj;
                    // With no account, userId stays "", which a real room owner id is not expected
                    // to match.
                    Account account = GlobalCache.getInstance().getAccount();
                    String userId = "";
                    if (account != null) {
                        userId = "" + account.getUserId();
                    }
                    // The current user owns this room, so a dialog shows and the join flow stops.
                    if (liveOnlineVo.getUser_id().equals(userId)) {
                        showPromptDialog(context, "自己不能购买自己的课程哦！");
                    } else {
                        // Platform "2" rooms need a sign fetched before the status checks; other
                        // platforms go straight to handLiveData.
                        if ("2".equals(liveOnlineVo.getPlatform_type())) {//博教云签名
                            getBJSign(context, liveOnlineVo, mLiveRefreshListener);
                        } else {
                            handLiveData(liveOnlineVo, context, mLiveRefreshListener);
                        }
                    }
                } else {
                    // A null reply means no room was found for the key.
                    Toast.makeText(context, "房间不存在", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int flag, String object) {
                super.onError(flag, object);
            }

            @Override
            public void onFinshed(int flag, Object responseObj) {
                context.dismissProgressDialog();
            }

        });

    }

    /**
     * 获得博教云课程签名
     *
     * @param context
     * @param liveOnlineVO
     * @param mLiveRefreshListener
     */
    public static void getBJSign(final BaseActivity context, final LiveOnlineVO liveOnlineVO, final LiveRefreshListener mLiveRefreshListener) {
        // Builds a sign request for the room and the current user, then stores the returned string
        // on the VO before running the status checks.
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        BJYLiveRoomRequestVO requestVo = new BJYLiveRoomRequestVO();
        requestVo.setRoom_id(liveOnlineVO.getRoom_id());
        // The user is always registered as a student, using the type value from the live-core
        // library's LPUserType enum.
        requestVo.setUser_type("" + LPConstants.LPUserType.Student.getType());
        // Name, avatar and user number are sent only when an account with teacher detail exists.
        if (GlobalCache.getInstance().getAccount() != null && GlobalCache.getInstance().getAccount().getTeacherDetail() != null) {
            requestVo.setUser_avatar(GlobalCache.getInstance().getAccount().getTeacherDetail().getAvatar_new());
            requestVo.setUser_name(GlobalCache.getInstance().getAccount().getTeacherDetail().getNickname());
            requestVo.setUser_number("" + GlobalCache.getInstance().getAccount().getUserId());
        }
        zJsonRequest.setData(requestVo);
        HttpUtils_2.httpPost(context, "api/live/get/bjy/sign",
                zJsonRequest, new BaseRequestCallback() {
                    @Override
                    public void onSuccess(int flag, Object data) {
                        if (data != null) {
                            // The sign travels on the same VO object, so later screens that
                            // receive this VO can read it.
                            liveOnlineVO.setBjSign((String) data);
                            handLiveData(liveOnlineVO, context, mLiveRefreshListener);
                        } else {
                            Toast.makeText(context, "房间不存在", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFinshed(int flag, Object data) {
                        // Hides the progress dialog that judgeCanJoinLiveNew opened.
                        context.dismissProgressDialog();
                    }
                });
    }

    /**
     * 处理直播数据
     *
     * @param vo
     * @param context
     * @param mLiveRefreshListener
     */
    public static void handLiveData(LiveOnlineVO vo, final BaseActivity context, final LiveRefreshListener mLiveRefreshListener) {
        // Status values as labelled below: "5" cancelled, "6" overdue, "3" ended, "4" transcoding;
        // any other value, including "1" and "2", goes to handNormalLiveRoom.
        String liveBaojiaStatus = vo.getStatus();
        // Cancelled, overdue and transcoding rooms show a message and then ask the caller to
        // refresh its list.
        if ("5".equals(liveBaojiaStatus)) {// 取消直播
            handCancelLiveRoom(vo, context);
            if (mLiveRefreshListener != null) {
                mLiveRefreshListener.refresh();
            }
        } else if ("6".equals(liveBaojiaStatus)) {// 过期直播
            handOverdueLiveRoom(vo, context);
            if (mLiveRefreshListener != null) {
                mLiveRefreshListener.refresh();
            }
        } else if ("3".equals(liveBaojiaStatus)) {// 结束直播
            // The ended case decides itself whether to refresh, because it may instead offer the
            // recording.
            handEndLiveRoom(vo, context, mLiveRefreshListener);
        } else if ("4".equals(liveBaojiaStatus)) {// 转码中的直播
            // Transcoding rooms are treated like finished rooms without a recording.
            handZhuanmaLiveRoom(vo, context);
            if (mLiveRefreshListener != null) {
                mLiveRefreshListener.refresh();
            }
        } else {
            // No refresh here: the room is joinable or payable.
            handNormalLiveRoom(vo, context);
        }
    }
    private static void handZhuanmaLiveRoom(LiveOnlineVO vo,
                                            final BaseActivity context) {
        // is_try_see "0" gives a toast pointing elsewhere; any other value, including null, gives
        // a dialog pointing to the user's live history.
        String is_try_see = vo.getIs_try_see();// 是否是试听后枪单,0不是1是
        // 非试听后枪单
        if ("0".equals(is_try_see)) {
            showPromptToast(
                    context,
                    "很抱歉，您来晚啦，老师直播已经结束啦！您可以去广场观看其他热门直播！");
        } else {
            // 试听后枪单提示找我的直播查看录播
            showPromptDialog(
                    context,
                    "很抱歉，您来晚啦，老师直播已经结束啦！您可以去我的直播历史查看录播哦！");
        }
    }

    /**
     * Offers the recording only when one exists and the room type is not "2"; otherwise shows the
     * same toast/dialog split as the other closed states.
     */
    private static void handEndLiveRoom(LiveOnlineVO vo,
                                        final BaseActivity context, final LiveRefreshListener mLiveRefreshListener) {
        String is_try_see = vo.getIs_try_see();// 是否是试听后枪单,0不是1是
        // A recording is offered only if fileSet has at least one entry and room_type is not "2",
        // e.g. three files and type "1" offers it, while three files and type "2" does not.
        if (vo != null && vo.getFileSet() != null
                && vo.getFileSet().size() > 0
                && !"2".equals(vo.getRoom_type())) {// 有录播文件且不是一对一小班课时提供录播
            // 非试听后枪单
            if ("0".equals(is_try_see)) {
                // Both is_try_see branches show the same dialog text; its positive button starts
                // playback through startLivePlayer.
                showPromptLookLuboDialog(
                        context,
                        "很抱歉，您来晚了，老师直播已经结束啦！您可以去观看录播或者去广场观看其他热门直播！",
                        vo);
            } else {
                // 试听后枪单
                showPromptLookLuboDialog(
                        context,
                        "很抱歉，您来晚了，老师直播已经结束啦！您可以去观看录播或者去广场观看其他热门直播！",
                        vo);
            }
        } else {
            // 非试听后枪单
            if ("0".equals(is_try_see)) {
                showPromptToast(
                        context,
                        "很抱歉，您来晚了，老师直播已经结束啦！您可以去广场观看其他热门直播！");
            } else {
                // 试听后枪单提示找我的直播查看录播
                showPromptDialog(
                        context,
                        "很抱歉，您来晚啦，老师直播已经结束啦！您可以去我的直播历史查看录播哦！");
            }
            // The refresh fires only when no recording was offered; choosing the recording dialog
            // leaves the list unchanged.
            if (mLiveRefreshListener != null) {
                mLiveRefreshListener.refresh();
            }
        }
    }

    /**
     * Overdue room: toast for is_try_see "0", otherwise a dialog about the fee being returned.
     */
    private static void handOverdueLiveRoom(LiveOnlineVO vo,
                                            final BaseActivity context) {
        // Read before the branch; a null value falls to the dialog branch.
        String is_try_see = vo.getIs_try_see();// 是否是试听后枪单,0不是1是
        // 非试听后枪单
        if ("0".equals(is_try_see)) {
            showPromptToast(
                    context,
                    "很抱歉，该老师由于时间原因没有来直播，您可以去广场观看其他热门直播！");
        } else {
            // 试听后枪单提示本次费用系统会在24小时内退回到老师好钱包中
            showPromptDialog(
                    context,
                    "很抱歉，该老师由于时间原因没有来直播，您支付的流量费系统将在24小时内退回至您的老师好钱包！");
        }
    }

    /**
     * Cancelled room: same toast/dialog split as the overdue case, with its own wording.
     */
    private static void handCancelLiveRoom(LiveOnlineVO vo,
                                           final BaseActivity context) {
        String is_try_see = vo.getIs_try_see();// 是否是试听后枪单,0不是1是
        // 非试听后枪单
        if ("0".equals(is_try_see)) {
            showPromptToast(
                    context,
                    "很抱歉，该老师由于时间原因取消了此直播，您可以去广场观看其他热门直播！");
        } else {
            // 试听后枪单提示本次费用系统会在24小时内退回到老师好钱包中
            showPromptDialog(
                    context,
                    "很抱歉，该老师由于时间原因取消了此直播，您支付的流量费系统将在24小时内退回至您的老师好钱包！");
        }
    }

    /**
     * Pending or running room: is_try_see is used here as the paid flag.
     */
    private static void handNormalLiveRoom(LiveOnlineVO vo, final BaseActivity context) {
        String isPay = vo.getIs_try_see();// 是否付费
        // Exactly "1" counts as paid; any other value, including null, goes to the unpaid path.
        if ("1".equals(isPay)) {// 付费
            handPayed(vo, context);
        } else {// 未付费
            handNoPay(vo, context);
        }
    }

    /**
     * Paid user: status "1" shows the not-started dialog, "2" joins fully; any other status does
     * nothing.
     */
    private static void handPayed(LiveOnlineVO vo, final BaseActivity context) {
        String status = vo.getStatus();
        if ("1".equals(status)) {// 待开始
            showPromptDialog(context, vo);
        } else if ("2".equals(status)) {// 直播中
            joinLive(context, vo);
        }
    }

    /**
     * Unpaid user: decides between a full-room toast, a free order, the pay screen, or a trial
     * entry.
     */
    private static void handNoPay(LiveOnlineVO vo, final BaseActivity context) {
        String status = vo.getStatus();// 直播间1为待开始2为进行中3为已结束
        String interact_num = vo.getInteract_num();// 直播间设置的互动学生数
        // A missing or non-numeric interact_num leaves this at 0, which routes as "no interactive
        // seats".
        int interactNum = 0;
        try {
            interactNum = Integer.parseInt(interact_num);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing or non-numeric price leaves this at 0, which routes the user down the free
        // paths below.
        String price_normal = vo.getPrice_online();// 直播间流量费
        double priceNormal = 0;
        try {
            priceNormal = Double.parseDouble(price_normal);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both flags are compared to exact strings, so null matches neither "0" nor "1".
        String hasInteract = vo.getHasinteract();// 0为没有我的旁观，1为有
        String is_observe = vo.getIs_observe();// 0为没有旁观师生，1为有

        String room_type = vo.getRoom_type();// 直播间类型1一对一2一对一小班课

        // Checked before status: with seats set, no observers and no seat of the user's own, the
        // room is shown as full whatever its status, e.g. interact 3, "0", "0".
        if (interactNum > 0 && "0".equals(is_observe)
                && "0".equals(hasInteract)) {// 有互动名额,没有旁观，无本人互动
            handNoPayHudongNoPangguanNoHasHudongminge(vo, context);
        } else if ("1".equals(status)) {// 直播间状态为待开始
            // Free case: either seats with observers, no own seat and price 0, or no seats and
            // price 0; e.g. interact 0 and price "0" qualifies, price "9.9" goes to payment.
            if ((interactNum > 0 && "1".equals(is_observe)
                    && "0".equals(hasInteract) && priceNormal <= 0.0)
                    || (interactNum <= 0 && priceNormal <= 0.0)) {// 有旁观，无本人互动，流量费为 0 / 互动名额为 0，流量费为 0
                // 下单后提示直播尚未开始
                placeOrder(context, vo);
                // Both room types show the same dialog; the dialog itself changes its text by room
                // type.
                if ("2".equals(room_type)) {// 一对一小班课
                    showPromptDialog(context, vo);
                } else {// 一对一
                    showPromptDialog(context, vo);
                }
            } else {
                // 其余情况进入支付界面
                startLivePay(context, vo);
            }
        } else if ("2".equals(status)) {// 直播间状态为进行中
            // Same free test as for the pending state; a free running room is ordered and entered
            // at once.
            if ((interactNum > 0 && "1".equals(is_observe)
                    && "0".equals(hasInteract) && priceNormal <= 0.0)
                    || (interactNum <= 0 && priceNormal <= 0.0)) {// 有旁观，无本人互动，流量费为 0 / 互动名额为 0，流量费为 0
                // 下单后直接进入直播间
                placeOrder(context, vo);
                // The order request is still in flight here; entry does not wait for its reply.
                joinLive(context, vo);
            } else {
                // Paid room of type "2" that is running: trial entry with the full free time and
                // no time left, e.g. 10 minutes gives 600 and 0.
                if ("2".equals(room_type)) {// 一对一小班课
                    int liveFreeTime1 = vo.getLive_free_time();
                    int total_taste_duration1 = liveFreeTime1 * 60;
                    joinLiveByTaste(context, vo,total_taste_duration1, 0);
                    return;
                }
                // Other paid running rooms go to the trial-or-full decision.
                checkLiveData(context, vo, interactNum, hasInteract);
            }
        }
    }

    /**
     * Shown when the interactive seats are taken and no observers are allowed.
     */
    private static void handNoPayHudongNoPangguanNoHasHudongminge(
            LiveOnlineVO vo, final BaseActivity context) {
        showPromptToast(context,
                "很抱歉，您来晚啦，该房间学生已满，您可以去广场观看其他热门直播！");
    }

    /**
     * Chooses full entry or trial entry for an unpaid running room from the is_user flag, the
     * own-seat flag and whether the trial was used.
     */
    private static void checkLiveData(final BaseActivity context,
                                      LiveOnlineVO vo, int interactNum, String hasInteract) {
        // is_user "1": full entry when there are no seats or the user has no seat flagged "1";
        // otherwise trial entry.
        if ("1".equalsIgnoreCase(vo.getIs_user())) {// 我的专属直播间

            // E.g. interactNum 0 joins fully; interactNum 2 with hasInteract "1" falls to the
            // trial branches below.
            if (interactNum <= 0
                    || !"1".equals(hasInteract)) {
                // 直接跳转直播界面
                joinLive(context, vo);
            } else {
                // Not yet tried: the remainder equals the total if positive; a zero free time
                // gives 0 and 0.
                if ("0".equalsIgnoreCase(vo.getIs_try_look())) {// 没试看过
                    // 直播间里的免费时间是分钟，统一为秒,比如 6 分钟为 360 秒
                    int liveFreeTime = vo.getLive_free_time();
                    int total_taste_duration = liveFreeTime * 60;
                    if (total_taste_duration > 0) {
                        joinLiveByTaste(context, vo, total_taste_duration,
                                total_taste_duration);
                    } else {
                        joinLiveByTaste(context, vo, total_taste_duration, 0);
                    }
                } else {// 试看过
                    // 直播间里的免费时间是分钟，统一为秒,比如 6 分钟为 360 秒
                    int liveFreeTime = vo.getLive_free_time();
                    int total_taste_duration = liveFreeTime * 60;
                    joinLiveByTaste(context, vo, total_taste_duration, 0);
                }
            }
        } else {// 不是我的专属直播间
            // Other users always get trial entry, with the remainder set as in the branch above.
            if ("0".equalsIgnoreCase(vo.getIs_try_look())) {// 没试看过
                // 直播间里的免费时间是分钟，统一为秒,比如 6 分钟为 360 秒
                int liveFreeTime = vo.getLive_free_time();
                int total_taste_duration = liveFreeTime * 60;
                if (total_taste_duration > 0) {
                    joinLiveByTaste(context, vo, total_taste_duration,
                            total_taste_duration);
                } else {
                    joinLiveByTaste(context, vo, total_taste_duration, 0);
                }
            } else {// 试看过
                // 直播间里的免费时间是分钟，统一为秒,比如 6 分钟为 360 秒
                int liveFreeTime = vo.getLive_free_time();
                int total_taste_duration = liveFreeTime * 60;
                joinLiveByTaste(context, vo, total_taste_duration, 0);
            }
        }
    }

    /**
     * Two-button dialog for an ended room that has a recording; the positive button starts
     * playback, the negative one only closes.
     */
    private static void showPromptLookLuboDialog(final BaseActivity context,
                                                 String message, final LiveOnlineVO vo) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage(message);
        builder.setGravity(Gravity.CENTER_VERTICAL
                | Gravity.CENTER_HORIZONTAL);
        // A null listener leaves closing to the dialog class.
        builder.setNegativeButton("取消", null);
        // Dismisses the dialog first, then starts playback, which checks login and may show its
        // own progress dialog.
        builder.setPositiveButton("观看录播", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dialog.cancel();
                startLivePlayer(context, vo);
            }
        });
        CustomDialog cusDialog = builder.create();
        cusDialog.show();
    }

    /**
     * 显示提示toast
     *
     * @param context
     * @param message
     */
    private static void showPromptToast(final BaseActivity context,
                                        String message) {
        // The toast is created with empty text only to get its default view (a LinearLayout);
        // where the toast has no view of its own (text toasts drawn by the system), a new one.
        Toast customToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        // Centred on screen with no offset.
        customToast.setGravity(Gravity.CENTER_VERTICAL
                | Gravity.CENTER_HORIZONTAL, 0, 0);
        LinearLayout layout = customToast.getView() instanceof LinearLayout
                ? (LinearLayout) customToast.getView() : new LinearLayout(context);
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER_VERTICAL
                | Gravity.CENTER_HORIZONTAL);
        textView.setText(message);
        // White text on the toast's default background, with sizes taken from app dimension
        // resources.
        textView.setTextColor(context.getResources().getColor(
                R.color.white));
        // The pixel size is applied as raw pixels, so the resource value is not scaled again.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.textsize_normal));
        textView.setLineSpacing(context.getResources().getDimension(R.dimen.edge_distance_short), 1);
        // Removes the toast's own children so only the new text view is shown.
        layout.removeAllViews();
        // Width is three fifths of the screen, divided first: a 1080 px screen gives 1080 / 5 =
        // 216, times 3 = 648 px.
        layout.addView(textView, Util.getScreenWidth(context) / 5 * 3,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        customToast.setView(layout);
        customToast.show();
    }

    /**
     * 显示提示对话框
     *
     * @param context
     * @param message
     */
    public static void showPromptDialog(final BaseActivity context, String message) {
        // One-button dialog with a fixed message; the button only closes it.
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage(message);
        builder.setGravity(Gravity.CENTER_VERTICAL
                | Gravity.CENTER_HORIZONTAL);
        // A null listener leaves closing to the dialog class.
        builder.setPositiveButton("知道了", null);
        CustomDialog cusDialog = builder.create();
        cusDialog.show();
    }

    /**
     * 显示提示对话框
     *
     * @param context
     * @param vo
     */
    public static void showPromptDialog(final BaseActivity context, LiveOnlineVO vo) {
        // Not-started dialog built from a custom layout showing title, start time and a message
        // naming the teacher.
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        View layoutView = context.getLayoutInflater().inflate(
                R.layout.live_prompt_dialog, null);
        builder.setContentView(layoutView);

        TextView tv_title = (TextView) layoutView.findViewById(R.id.tv_title);//标题
        TextView tv_content = (TextView) layoutView.findViewById(R.id.tv_content);//提示语
        TextView tv_start_time = (TextView) layoutView.findViewById(R.id.tv_start_time);//时间

        // Title and teacher name are shown as given; a null nickname would appear as the text
        // "null" in the message.
        tv_title.setText(vo.getO_title());
        // With no start time, the time view keeps whatever text the layout defines.
        if (vo.getStart_time() != null) {
            tv_start_time.setText(new SimpleDateFormat("yyyy.MM.dd HH:mm:ss")
                    .format(vo.getStart_time()));
        }
        String teacher_name = vo.getUser_nickname();
        // Room type "2" adds a reminder about the password; other types get the shorter text.
        if ("2".equals(vo.getRoom_type())) {// 一对一小班课
            tv_content
                    .setText("欢迎您来到" + teacher_name + "的直播课堂，还没有开始直播，请您记住密码稍后再来，您也可以在我的直播里找到它，不要告诉别人哦！");
        } else {
            tv_content.setText("欢迎您来到" + teacher_name
                    + "的直播课堂，还没有开始直播，请您稍后再来，您也可以在我的直播里找到它！");
        }
        // The only button closes the dialog and takes no other action.
        builder.setPositiveButton("知道了", null);
        CustomDialog cusDialog = builder.create();
        cusDialog.show();
    }

    /**
     * Playback entry; a signed-out user goes to login, and a null VO is ignored.
     */
    public static void startLivePlayer(Context context, LiveOnlineVO liveOnlineVO) {
        if (GlobalCache.getInstance().isLogin()) {
            // A null VO returns without a progress dialog or request.
            if (liveOnlineVO == null) {
                return;
            }
            // The context must be a BaseActivity here, because getPlayInfo casts it to show a
            // progress dialog.
            getPlayInfo(context, liveOnlineVO);
        } else {
            context.startActivity(new Intent(context, LoginActivity.class));
        }
    }

    /**
     * 支付直播费用
     */
    public static void startLivePay(Context context, LiveOnlineVO liveOnlineVO) {
        // Opens the payment screen with the room VO as the only extra.
        Intent intent = new Intent(context, LivePayActivity.class);
        // The extra key "mLiveOnlineVO" is shared with the player screens started below.
        intent.putExtra("mLiveOnlineVO", liveOnlineVO);
        context.startActivity(intent);
    }

    /**
     * 学生生成订单
     *
     * @param context
     */
    private static void placeOrder(final BaseActivity context, LiveOnlineVO liveInfo) {
        // Sends an order for the current user without waiting; the reply is ignored by all three
        // callbacks.
        TproposeMobileVO propose = new TproposeMobileVO();
        propose.setTeacher_id(liveInfo.getUser_id());
        propose.setStudent_id("" + GlobalCache.getInstance().getAccount().getUserId());
        propose.setConsult_id(liveInfo.getO_id());
        if (LocationUtil.getCurrentLocation() != null
                && LocationUtil.getCurrentLocation().getCityCode() != null) {
            propose.setArea_id(LocationUtil.getCurrentLocation()
                    .getCityCode());
        }
        // Type "1" for a running room (status "2"), "5" for any other status, including the
        // pending rooms that reach this method.
        if ("2".equals(liveInfo.getStatus())) {
            propose.setType("1");
        } else {
            propose.setType("5");
        }

        ZJsonRequest request = ZJsonRequest.getDefault();

        request.setData(propose);

        // Callers continue right after this call, so a failed order does not stop the dialog or
        // room entry that follows.
        HttpUtils_2.httpPost(context, "get/save/live/online", request, new BaseRequestCallback() {

            @Override
            public void onSuccess(int flag, Object responseObj) {

            }

            @Override
            public void onError(int flag, String object) {

            }

            @Override
            public void onFinshed(int flag, Object responseObj) {

            }

        });
    }

    /**
     * 获取直播播放信息
     *
     * @param context
     */
    private static void getPlayInfo(final Context context, final LiveOnlineVO liveInfo) {
        ((BaseActivity) context).showProgressDialog();
        // The earlier cast means a context that is not a BaseActivity throws ClassCastException
        // before any request.
        ZJsonRequest request = ZJsonRequest.getDefault();

        // Only the room id is sent, to fetch the list of recorded files.
        request.setData(liveInfo.getRoom_id());
        // Success and error end the same way, by opening a player, so the recording list is
        // optional for playback.
        HttpUtils_2.httpPost(context, "api/live/queryfilelubo", request, new BaseRequestCallback() {
            @Override
            public void onSuccess(int flag, Object responseObj) {
                if (responseObj != null) {
                    // The file set is stored on the VO only for a non-empty list; otherwise the VO
                    // keeps its earlier value.
                    if (responseObj instanceof List) {
                        List fileSet = (List) responseObj;
                        if (!Util.isNullOrEmpty(fileSet)) {
                            liveInfo.setFileSet(fileSet);
                        }
                    }
                }
                // A token cached by an earlier getBjPlayToken call is reused so the token request
                // is skipped.
                String bjgToken = UtilSharedPreference.getStringValue(context, "BJG_TOKEN");
                // Platform "1" opens the player without a token; platform "2" needs one; any other
                // type opens nothing.
                if ("1".equals(liveInfo.getPlatform_type())) {//腾讯云
                    startPlayerActivity(context, liveInfo, null);
                } else if ("2".equals(liveInfo.getPlatform_type())) {//博教云
                    // No cached token, or an empty one: fetch it first, which opens the player
                    // when it completes.
                    if (bjgToken == null || "".equals(bjgToken)) {
                        //去拿token
                        getBjPlayToken(context, liveInfo);
                    } else {
                        startPlayerActivity(context, liveInfo, bjgToken);
                    }
                }
            }

            // The error path skips the file list but still routes by platform type the same way.
            @Override
            public void onError(int flag, String object) {
                // Same cached-token lookup as in onSuccess.
                String bjgToken = UtilSharedPreference.getStringValue(context, "BJG_TOKEN");
                if ("1".equals(liveInfo.getPlatform_type())) {//腾讯云
                    startPlayerActivity(context, liveInfo, null);
                } else if ("2".equals(liveInfo.getPlatform_type())) {//博教云
                    if (bjgToken == null || "".equals(bjgToken)) {
                        //去拿token
                        getBjPlayToken(context, liveInfo);
                    } else {
                        startPlayerActivity(context, liveInfo, bjgToken);
                    }
                }
            }

            @Override
            public void onFinshed(int flag, Object responseObj) {
                ((BaseActivity) context).dismissProgressDialog();
            }

        });
    }

    /**
     * 获取博教云播放token
     *
     * @param context
     * @param liveInfo
     */
    public static void getBjPlayToken(final Context context, final LiveOnlineVO liveInfo) {
        ((BaseActivity) context).showProgressDialog();
        // The context must be a BaseActivity, as the cast above requires.
        ZJsonRequest request = ZJsonRequest.getDefault();

        // The room id alone is sent to request a playback token.
        request.setData(liveInfo.getRoom_id());
        HttpUtils_2.httpPost(context, "api/live/get/bjy/play/token", request, new BaseRequestCallback() {
            @Override
            public void onSuccess(int flag, Object responseObj) {
                // A null reply opens nothing, but onFinshed still hides the progress dialog.
                if (responseObj != null) {
                    String bjyToken = (String) responseObj;
                    LogUtil.d("zzg", "BJY_token received");
                    // The token is cached in shared preferences so later playback skips this
                    // request.
                    UtilSharedPreference.saveString(context, "BJG_TOKEN", bjyToken);
                    startPlayerActivity(context, liveInfo, bjyToken);
                }
            }

            @Override
            public void onError(int flag, String object) {
                // On error an empty string is passed; since it is not null, the player for
                // platform "2" is still opened, with an empty token.
                startPlayerActivity(context, liveInfo, "");
            }

            @Override
            public void onFinshed(int flag, Object responseObj) {
                ((BaseActivity) context).dismissProgressDialog();
            }
        });
    }

    /**
     * Picks the player screen from the token: null means the player for platform "1", any non-null
     * value (even "") the token-based player.
     */
    private static void startPlayerActivity(Context context, LiveOnlineVO liveInfo, String token) {
        // getPlayInfo passes null only for platform "1".
        if (token == null) {
            Intent intent = new Intent(context, LivePlayerActivity.class);
            intent.putExtra("mLiveOnlineVO", liveInfo);
            context.startActivity(intent);
        } else {
            // The log shows "***" for a non-empty token and nothing for an empty one, so the token
            // value itself is not logged.
            LogUtil.d("zzg", "录播token---" + (token.length() > 0 ? "***" : ""));
            // The VO and the token go to the player as extras "mLiveOnlineVO" and "token".
            Intent intent = new Intent(context, LivePlayerBJYActivity.class);
            intent.putExtra("mLiveOnlineVO", liveInfo);
            intent.putExtra("token", token);
            context.startActivity(intent);
        }
    }

}

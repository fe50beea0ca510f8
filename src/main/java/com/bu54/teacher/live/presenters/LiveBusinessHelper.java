/*
 * Wraps the live-room HTTP calls and the incoming room commands for one screen, and reports each
 * outcome to a LiveBusinessView. Most request methods fill a value object, wrap it in the default
 * ZJsonRequest and post it to a relative API path through HttpUtils_2. The callback then maps the
 * reply into MemberInfo lists or flags and calls the matching view method. Room-wide data comes
 * from the static CurLiveInfo, MySelfInfo and GlobalCache holders rather than from parameters.
 * Custom messages, either a LiveBJMsgVO or a chat element carrying JSON, all reach one dispatcher
 * that switches on a numeric command. Its courseware cases share the curTime field so stale
 * timestamps are dropped.
 */
package com.bu54.teacher.live.presenters;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.application.Bu54Application;
import com.bu54.teacher.db.MetaDbManager;
import com.bu54.teacher.event.EventMessage;
import com.bu54.teacher.live.model.CurLiveInfo;
import com.bu54.teacher.live.model.MemberInfo;
import com.bu54.teacher.live.model.MySelfInfo;
import com.bu54.teacher.live.presenters.viewinface.LiveBusinessView;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.GiftVO;
import com.bu54.teacher.net.vo.LiveBJMsgVO;
import com.bu54.teacher.net.vo.LiveOnlineVO;
import com.bu54.teacher.net.vo.LiveOnlineViewHistoryVO;
import com.bu54.teacher.net.vo.LivePresentVO;
import com.bu54.teacher.net.vo.LiveQuestionResponseVo;
import com.bu54.teacher.net.vo.LiveQuestionResultVo;
import com.bu54.teacher.net.vo.LiveQuestionTypeVo;
import com.bu54.teacher.net.vo.TeacherLiveInfoVO;
import com.bu54.teacher.net.vo.TeacherProfileVO;
import com.bu54.teacher.net.vo.TeacherProfileVOList;
import com.bu54.teacher.net.vo.UserAccountInfoResponse;
import com.bu54.teacher.net.vo.UserAccountVO;
import com.bu54.teacher.net.vo.UserFollowVO;
import com.bu54.teacher.net.vo.UserInfoRequest;
import com.bu54.teacher.net.zjson.JsonUtil;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.LocationUtil;
import com.bu54.teacher.util.LogUtil;
import com.bu54.teacher.util.Util;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 这个类用来调用接口和处理消息
 */
public class LiveBusinessHelper extends Presenter {
    /**
     * Context for the request methods that take no context argument, and for the toast when
     * sendTeachingTest fails. onDestory sets it to null.
     */
    private Context mContext;
    /**
     * Receives every result of this class. The callbacks call it without a null check, and
     * onDestory sets it to null.
     */
    private LiveBusinessView mLiveBusinessView;
    /**
     * Newest courseware timestamp accepted by commands 4106 and 4107. It starts at 0, so the first
     * positive timestamp is accepted. Both commands share it, so a close whose timestamp is older
     * than the last accepted open is dropped, and the reverse.
     */
    private long curTime = 0;

    /**
     * Only stores the two references. No request is sent until one of the methods below is called.
     */
    public LiveBusinessHelper(Context context, LiveBusinessView liveBusinessView) {
        mContext = context;
        mLiveBusinessView = liveBusinessView;
    }

    /**
     * 获取管理员
     *
     * @param id
     */
    public void getManagerList(String id) {
        // The id string itself is the request data, with no value object around it.
        ZJsonRequest mZJsonRequest = ZJsonRequest.getDefault();
        mZJsonRequest.setData(id);
        HttpUtils_2.httpPost(mContext, "api/live/get/student/manager/list",
                mZJsonRequest, new BaseRequestCallback() {
                    @Override
                    public void onSuccess(int responseCode, Object vo) {
                        // A non-null reply is cast to TeacherLiveInfoVO. The live info is reported
                        // as successful first, even when its manager list then turns out to be
                        // empty, and the manager list follows.
                        if (vo != null) {
                            TeacherLiveInfoVO teacherLiveInfoVO = (TeacherLiveInfoVO) vo;
                            mLiveBusinessView.getTeacherLiveInfoResult(true, teacherLiveInfoVO);
                            ArrayList<LiveOnlineVO> list = teacherLiveInfoVO.getList();
                            // Each LiveOnlineVO becomes a MemberInfo with nickname, id and avatar,
                            // flagged as manager. A missing or empty list is reported as null
                            // rather than as an empty list, so the view has to read null as no
                            // managers.
                            if (list != null && list.size() > 0) {
                                ArrayList<MemberInfo> managers = new ArrayList<>();
                                for (int i = 0; i < list.size(); i++) {
                                    MemberInfo member = new MemberInfo();
                                    member.setUserName(list.get(i).getUser_nickname());
                                    member.setUserId(list.get(i).getUser_id());
                                    member.setAvatar(list.get(i).getHeadUrl());
                                    member.setIsManager(true);
                                    managers.add(member);
                                }
                                mLiveBusinessView.getManagerListResult(managers);
                                return;
                            }
                            mLiveBusinessView.getManagerListResult(null);
                            return;
                        }
                        // With a null reply both results fail. Note the order is managers first
                        // here, while the success path reports the live info first.
                        mLiveBusinessView.getManagerListResult(null);
                        mLiveBusinessView.getTeacherLiveInfoResult(false, null);
                    }

                    @Override
                    public void onError(int responseCode, String message) {
                        // A request error reports the same null and false pair as a null reply.
                        super.onError(responseCode, message);
                        mLiveBusinessView.getManagerListResult(null);
                        mLiveBusinessView.getTeacherLiveInfoResult(false, null);
                    }

                });
    }

    /**
     * 获取禁言的人
     *
     * @param id
     */
    public void getSilenceList(String id) {
        // Same request shape as getManagerList, but the reply is used directly as the list instead
        // of coming inside a wrapper object.
        ZJsonRequest mZJsonRequest = ZJsonRequest.getDefault();
        mZJsonRequest.setData(id);
        HttpUtils_2.httpPost(mContext, "api/live/get/student/silence/list",
                mZJsonRequest, new BaseRequestCallback() {
                    @Override
                    public void onSuccess(int responseCode, Object vo) {
                        if (vo != null) {
                            // The reply is cast straight to a list of LiveOnlineVO. Each entry
                            // becomes a MemberInfo flagged as silenced.
                            ArrayList<LiveOnlineVO> list = (ArrayList<LiveOnlineVO>) vo;
                            if (list.size() > 0) {
                                ArrayList<MemberInfo> silenceList = new ArrayList<>();
                                for (int i = 0; i < list.size(); i++) {
                                    MemberInfo member = new MemberInfo();
                                    member.setUserName(list.get(i).getUser_nickname());
                                    member.setUserId(list.get(i).getUser_id());
                                    member.setAvatar(list.get(i).getHeadUrl());
                                    member.setIsSilence(true);
                                    silenceList.add(member);
                                }
                                mLiveBusinessView.getSilenceListResult(silenceList);
                                return;
                            }
                        }
                        // Reached by a null reply and by an empty list alike, and both report
                        // null.
                        mLiveBusinessView.getSilenceListResult(null);
                    }

                    @Override
                    public void onError(int responseCode, String message) {
                        super.onError(responseCode, message);
                        mLiveBusinessView.getSilenceListResult(null);
                    }


                    @Override
                    public void onFinshed(int stateCode, Object vo) {
                        super.onFinshed(stateCode, vo);
                    }
                });
    }


    /**
     * 设置或取消管理员
     *
     * @param member
     * @param isManager
     */
    public void setManager(final MemberInfo member, final boolean isManager) {
        // The request flag is inverted relative to the boolean: granting manager sends is_admin_tb
        // "0" and revoking sends "1". getManagerAndSilencerStatus reads back the same encoding,
        // where "0" sets the manager flag.
        LiveOnlineVO lo = new LiveOnlineVO();
        lo.setUser_id(member.getUserId());
        if (isManager) {
            lo.setIs_admin_tb("0");
        } else {
            lo.setIs_admin_tb("1");
        }

        ZJsonRequest mZJsonRequest = ZJsonRequest.getDefault();
        mZJsonRequest.setData(lo);
        HttpUtils_2.httpPost(mContext, "api/live/set/student/manager",
                mZJsonRequest, new BaseRequestCallback() {
                    @Override
                    public void onSuccess(int responseCode, Object vo) {
                        // The passed MemberInfo changes only after the server accepts, so a failed
                        // request leaves its flag as it was. isManager picks the view method:
                        // setManagerResult for a grant, cancelManagerResult for a revoke, each
                        // with the member id.
                        if (isManager) {
                            member.setIsManager(true);
                            mLiveBusinessView.setManagerResult(true, member.getUserId());

                        } else {
                            member.setIsManager(false);
                            mLiveBusinessView.cancelManagerResult(true, member.getUserId());
                        }

                    }

                    @Override
                    public void onError(int responseCode, String message) {
                        super.onError(responseCode, message);
                        // On error the member object is left untouched, and the same view method
                        // as on success receives false.
                        if (isManager) {
                            mLiveBusinessView.setManagerResult(false, member.getUserId());
                        } else {
                            mLiveBusinessView.cancelManagerResult(false, member.getUserId());
                        }
                    }
                });
    }

    /**
     * 设置或取消禁言
     *
     * @param memberInfo
     * @param isSilence
     */
    public void setSilence(final MemberInfo memberInfo, String roomNum, final boolean isSilence) {
        // Same encoding as setManager, "0" to switch silence on and "1" to switch it off, sent
        // together with the room id.
        LiveOnlineVO lo = new LiveOnlineVO();
        lo.setUser_id(memberInfo.getUserId());
        if (isSilence) {
            lo.setIs_no_speak("0");
        } else {
            lo.setIs_no_speak("1");
        }
        lo.setRoom_id(roomNum);

        ZJsonRequest mZJsonRequest = ZJsonRequest.getDefault();
        mZJsonRequest.setData(lo);
        HttpUtils_2.httpPost(mContext, "api/live/set/student/silence",
                mZJsonRequest, new BaseRequestCallback() {
                    @Override
                    public void onSuccess(int responseCode, Object vo) {
                        // The third argument true marks a result of this client's own request.
                        // handMsg calls the same two view methods with false when the change
                        // arrives as a room command, which lets the view tell the two apart.
                        if (isSilence) {
                            memberInfo.setIsSilence(true);
                            mLiveBusinessView.setSilenceResult(true, memberInfo.getUserId(), true);

                        } else {
                            memberInfo.setIsSilence(false);
                            mLiveBusinessView.cancelSilenceResult(true, memberInfo.getUserId(), true);
                        }
                    }


                    @Override
                    public void onError(int responseCode, String message) {
                        super.onError(responseCode, message);
                        // Failure reports false through the method that matches the requested
                        // direction. memberInfo keeps its previous silence flag.
                        if (isSilence) {
                            mLiveBusinessView.setSilenceResult(false, memberInfo.getUserId(), true);
                        } else {
                            mLiveBusinessView.cancelSilenceResult(false, memberInfo.getUserId(), true);
                        }
                    }
                });
    }

    /**
     * 获取管理员禁言状态
     *
     * @param memberInfo
     * @param getId
     * @param roomNum
     */
    public void getManagerAndSilencerStatus(final MemberInfo memberInfo, String getId, String roomNum) {
        // user_id carries getId and student_user_id carries the member being checked. The room id
        // limits the check to one room.
        LiveOnlineVO lo = new LiveOnlineVO();
        lo.setUser_id(getId);
        lo.setStudent_user_id(memberInfo.getUserId());
        lo.setRoom_id(roomNum);

        ZJsonRequest mZJsonRequest = ZJsonRequest.getDefault();
        mZJsonRequest.setData(lo);
        HttpUtils_2.httpPost(mContext, "api/live/is/student/manager/silence",
                mZJsonRequest, new BaseRequestCallback() {
                    @Override
                    public void onSuccess(int responseCode, Object vo) {
                        if (vo != null) {
                            ArrayList<LiveOnlineVO> list = (ArrayList<LiveOnlineVO>) vo;
                            if (list.size() > 0) {
                                // Only the first entry is read. "0" turns a flag on, and any other
                                // value leaves the existing flag as it is rather than clearing it,
                                // so a reused MemberInfo keeps an earlier true. Both fields are
                                // read without null checks.
                                if (list.get(0).getIs_no_speak().equalsIgnoreCase("0")) {
                                    memberInfo.setIsSilence(true);
                                }
                                if (list.get(0).getIs_admin_tb().equalsIgnoreCase("0")) {
                                    memberInfo.setIsManager(true);
                                }
                                mLiveBusinessView.getManagerAndSilenceResult(true, memberInfo);
                                return;
                            }
                        }
                        // A null reply or an empty list reports false, with the member unchanged.
                        mLiveBusinessView.getManagerAndSilenceResult(false, memberInfo);
                    }

                    @Override
                    public void onError(int responseCode, String message) {
                        super.onError(responseCode, message);
                        mLiveBusinessView.getManagerAndSilenceResult(false, memberInfo);
                    }
                });
    }

    /**
     * The gift request is built from the host id and room number in CurLiveInfo plus the present's
     * learn_beans amount and name. On success the view is told first, then requestAccountBalance
     * runs, so getXuedouAmountResult later receives the balance after the spend.
     */
    public void sendPresent(final LivePresentVO vo) {
        GiftVO gift = new GiftVO();
        gift.setTeacher_id(CurLiveInfo.getHostID());
        gift.setRoom_id(CurLiveInfo.getRoomNum() + "");
        gift.setAmount(vo.getLearn_beans());
        gift.setName(vo.getP_name());
        ZJsonRequest zq = ZJsonRequest.getDefault();
        zq.setData(gift);
        HttpUtils_2.httpPost(mContext,
                "api/song/gift", zq,
                new BaseRequestCallback() {

                    @Override
                    public void onSuccess(int responseCode, Object result) {
                        mLiveBusinessView.sendGiftResult(true, vo);
                        requestAccountBalance();
                    }

                    @Override
                    public void onError(int responseCode, String message) {
                        super.onError(responseCode, message);
                        // Failure reports the same present with false and does not refresh the
                        // balance.
                        mLiveBusinessView.sendGiftResult(false, vo);
                    }
                });
    }

    /**
     * 余额
     */
    public void requestAccountBalance() {
        // Returns with no request and no view call when no account is cached or its user id is 0.
        if (GlobalCache.getInstance().getAccount() == null || GlobalCache.getInstance().getAccount().getUserId() == 0)
            return;
        UserInfoRequest ui = new UserInfoRequest();
        ui.setUserId(GlobalCache.getInstance().getAccount().getUserId() + "");
        ZJsonRequest zq = ZJsonRequest.getDefault();
        zq.setData(ui);
        HttpUtils_2.httpPost(mContext, "api/user/pay/accountInfo/",
                zq, new BaseRequestCallback() {
                    @Override
                    public void onSuccess(int responseCode, Object vo) {
                        // Only a UserAccountInfoResponse reply reaches the view. Any other reply
                        // type, and any request error, results in no view call at all.
                        if (vo != null && vo instanceof UserAccountInfoResponse) {
                            UserAccountInfoResponse ar = (UserAccountInfoResponse) vo;
                            if (ar != null) {
                                mLiveBusinessView.getXuedouAmountResult(ar.getXuedou_amount());
                            }
                        }
                    }

                    @Override
                    public void onFinshed(int stateCode, Object vo) {
                        super.onFinshed(stateCode, vo);
                    }
                });

    }

    /**
     * 更新回放的视频地址
     *
     * @param context
     * @param videoIds
     */
    public static void updateLoadVideoIds(Context context, List<String> videoIds) {
        // Static because it needs no instance state. It writes the video ids, the current user id
        // and the user signature into the object returned by CurLiveInfo.getLiveOnlineVO(), then
        // posts that object.
        LiveOnlineVO vo = CurLiveInfo.getLiveOnlineVO();
        vo.setVideoIds(videoIds);
        vo.setUser_id(MySelfInfo.getInstance().getId());
        vo.setSignature(MySelfInfo.getInstance().getUserSig());
        ZJsonRequest zq = ZJsonRequest.getDefault();
        zq.setData(vo);
        HttpUtils_2.httpPost(context, "api/live/end/video",
                zq, new BaseRequestCallback() {

                    // The reply is ignored. The error and finish callbacks only forward to the
                    // base class, so the caller gets no result.
                    @Override
                    public void onSuccess(int responseCode, Object vo) {
                    }

                    @Override
                    public void onError(int responseCode, String message) {
                        super.onError(responseCode, message);
                    }

                    @Override
                    public void onFinshed(int stateCode, Object vo) {
                        super.onFinshed(stateCode, vo);
                    }
                });
    }

    /**
     * 服务器记录观众看了
     */
    public void notifyServerMemberTaste(Context context, String userId, String oId) {
        // Posts the given o_id and user id. All three callbacks are empty and do not call super,
        // so any handling in the base class is skipped as well.
        LiveOnlineVO vo = new LiveOnlineVO();
        vo.setO_id(oId);
        vo.setUser_id(userId);
        ZJsonRequest zq = ZJsonRequest.getDefault();
        zq.setData(vo);
        HttpUtils_2.httpPost(context, "api/live/info/update",
                zq, new BaseRequestCallback() {

                    @Override
                    public void onSuccess(int responseCode, Object vo) {
                    }

                    @Override
                    public void onError(int responseCode, String message) {
                    }

                    @Override
                    public void onFinshed(int stateCode, Object vo) {
                    }
                });
    }

    /**
     * 服务器记录观众看了
     */
    public void setMeLooked(Context context) {
        // Does nothing when there is no current live info or no cached account. Unlike
        // requestAccountBalance, a user id of 0 is not checked here.
        if (CurLiveInfo.getLiveOnlineVO() == null || GlobalCache.getInstance().getAccount() == null) {
            return;
        }

        LiveOnlineVO vo = new LiveOnlineVO();
        // o_id comes from the current live info and user_id from the cached account. The parameter
        // named context, not mContext, is the one used to post.
        vo.setO_id(CurLiveInfo.getLiveOnlineVO().getO_id());
        vo.setUser_id(GlobalCache.getInstance().getAccount().getUserId() + "");

        // The city code is added only when a current location with a non-null city code exists.
        // Otherwise area_id stays unset.
        if (LocationUtil.getCurrentLocation() != null && LocationUtil.getCurrentLocation().getCityCode() != null) {
            vo.setArea_id(LocationUtil.getCurrentLocation().getCityCode());
        }

        ZJsonRequest zq = ZJsonRequest.getDefault();
        zq.setData(vo);
        // Fire-and-forget call: the callbacks only forward to the base class.
        HttpUtils_2.httpPost(context, "api/live/add/view", zq, new BaseRequestCallback() {
            @Override
            public void onSuccess(int responseCode, Object vo) {
            }

            @Override
            public void onError(int responseCode, String message) {
                super.onError(responseCode, message);
            }

            @Override
            public void onFinshed(int stateCode, Object vo) {
                super.onFinshed(stateCode, vo);
            }

        });
    }

    /**
     * 用户观看直播课程记录
     *
     * @param context
     */
    public void liveWathchEnterRecord(Context context) {
        // Same guard as setMeLooked: no current live info or no account means no record is sent.
        if (CurLiveInfo.getLiveOnlineVO() == null || GlobalCache.getInstance().getAccount() == null) {
            return;
        }

        LiveOnlineViewHistoryVO vo = new LiveOnlineViewHistoryVO();
        vo.setO_id(CurLiveInfo.getLiveOnlineVO().getO_id());
        vo.setUser_id(GlobalCache.getInstance().getAccount().getUserId() + "");
        // The entry and exit records differ only in type: "0" here and "1" in
        // liveWathchExitRecord. Status is "2" in both.
        vo.setStatus("2");
        vo.setType("0");
        if (LocationUtil.getCurrentLocation() != null && LocationUtil.getCurrentLocation().getCityCode() != null) {
            vo.setArea_id(LocationUtil.getCurrentLocation().getCityCode());
        }
        ZJsonRequest zq = ZJsonRequest.getDefault();
        zq.setData(vo);
        // No callback is supplied, so this class never sees the reply.
        HttpUtils_2.httpPost(context, "api/live/add/history", zq, null);
    }

    /**
     * Exit counterpart of liveWathchEnterRecord, with the same guard, the same o_id, user id and
     * optional area, and type "1".
     */
    public void liveWathchExitRecord(Context context) {
        if (CurLiveInfo.getLiveOnlineVO() == null || GlobalCache.getInstance().getAccount() == null) {
            return;
        }

        LiveOnlineViewHistoryVO vo = new LiveOnlineViewHistoryVO();
        vo.setO_id(CurLiveInfo.getLiveOnlineVO().getO_id());
        vo.setUser_id(GlobalCache.getInstance().getAccount().getUserId() + "");
        vo.setStatus("2");
        vo.setType("1");
        if (LocationUtil.getCurrentLocation() != null && LocationUtil.getCurrentLocation().getCityCode() != null) {
            vo.setArea_id(LocationUtil.getCurrentLocation().getCityCode());
        }
        ZJsonRequest zq = ZJsonRequest.getDefault();
        zq.setData(vo);
        HttpUtils_2.httpPost(context, "api/live/add/history", zq, null);
    }

    /**
     * 获取真实用户（未包含虚拟账号）
     *
     * @param context
     */
    public void getRealMembers(final Context context) {
        // Fetches the room's members through GetMemberListHelper, keyed by the room number as a
        // string. A failed or empty fetch reports false with null. Otherwise getMemversName fills
        // in missing names and reports the final list.
        GetMemberListHelper.getMemberList(CurLiveInfo.getRoomNum() + "", new GetMemberListHelper.MemberListCallback() {
            @Override
            public void onSuccess(ArrayList<MemberInfo> list) {
                if (list == null || list.size() <= 0) {
                    mLiveBusinessView.getRealMembers(false, null);
                } else {
                    getMemversName(context, list);
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                mLiveBusinessView.getRealMembers(false, null);
            }
        });
    }

    /**
     * Members that already have a user name are kept as they are. The ids of nameless members are
     * joined with commas and looked up in a single request. Example: ids 11 and 12 with no name
     * and 13 with a name give request data "11,12", and members starts with 13.
     */
    public void getMemversName(Context context, ArrayList<MemberInfo> list) {
        final ArrayList<MemberInfo> members = new ArrayList<>();
        StringBuffer sb = new StringBuffer("");
        for (int i = 0; i < list.size(); i++) {
            MemberInfo memberInfo = list.get(i);
            if (!TextUtils.isEmpty(memberInfo.getUserName())) {
                members.add(memberInfo);
            } else {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(list.get(i).getUserId());
            }
        }
        // When every member already has a name, no request is made and the list is reported at
        // once with true.
        if (TextUtils.isEmpty(sb.toString())) {
            mLiveBusinessView.getRealMembers(true, members);
            return;
        }
        ZJsonRequest zq = ZJsonRequest.getDefault();
        zq.setData(sb.toString());
        HttpUtils_2.httpPost(context, "/api/live/get/virtualAccount/info", zq, new BaseRequestCallback() {
            @Override
            public void onSuccess(int responseCode, Object vo) {
                if (vo != null) {
                    // Accounts from the lookup are appended after the members that already had
                    // names, so the final order can differ from the input order. Each gets
                    // avatar_new, user_id and nickname.
                    ArrayList<UserAccountVO> list = (ArrayList<UserAccountVO>) vo;
                    for (int i = 0; i < list.size(); i++) {
                        MemberInfo memberInfo = new MemberInfo();
                        UserAccountVO vo1 = list.get(i);
                        memberInfo.setAvatar(vo1.avatar_new);
                        memberInfo.setUserId(vo1.user_id);
                        memberInfo.setUserName(vo1.nickname);
                        members.add(memberInfo);
                    }
                }
            }

            @Override
            public void onError(int responseCode, String message) {
                super.onError(responseCode, message);
            }

            @Override
            public void onFinshed(int stateCode, Object vo) {
                super.onFinshed(stateCode, vo);
                // The result is reported here rather than in onSuccess, and always with true. A
                // lookup that adds nobody therefore still reports the members that already had
                // names.
                mLiveBusinessView.getRealMembers(true, members);
            }
        });
    }

    /**
     * 添加虚拟用户
     *
     * @param context
     */
    public void addVirtualMembers(Context context, final int idStatus) {
        // idStatus 1 is sent as type "0", and every other value as "1". getVirtualMembers uses
        // type "2" on the same path. idStatus goes back to the view unchanged so the caller can
        // match the reply to its request.
        LiveOnlineVO vo = new LiveOnlineVO();
        if (idStatus == 1) {
            vo.setType("0");
        } else {
            vo.setType("1");
        }
        // The room number from CurLiveInfo is sent as a string.
        vo.setRoom_id(CurLiveInfo.getRoomNum() + "");
        ZJsonRequest zq = ZJsonRequest.getDefault();
        zq.setData(vo);
        HttpUtils_2.httpPost(context, "api/live/user/virtual/account", zq, new BaseRequestCallback() {
            @Override
            public void onSuccess(int responseCode, Object vo) {
                if (vo != null) {
                    // The reply is cast to TeacherProfileVOList, and each entry becomes a
                    // MemberInfo with nickname, user id and avatar. A null reply, a missing list
                    // or an empty list falls through and reports false with null.
                    TeacherProfileVOList list = (TeacherProfileVOList) vo;
                    if (list != null && list.getList() != null && list.getList().size() > 0) {
                        ArrayList<MemberInfo> members = new ArrayList<>();
                        for (int i = 0; i < list.getList().size(); i++) {
                            MemberInfo member = new MemberInfo();
                            member.setUserName(((TeacherProfileVO) list.getList().get(i)).getNickname());
                            member.setUserId(((TeacherProfileVO) list.getList().get(i)).getUser_id());
                            member.setAvatar(((TeacherProfileVO) list.getList().get(i)).getAvatar_new());
                            members.add(member);
                        }
                        mLiveBusinessView.addVirtualMembers(true, members, idStatus);
                        return;

                    }
                }
                mLiveBusinessView.addVirtualMembers(false, null, idStatus);
            }

            @Override
            public void onError(int responseCode, String message) {
                super.onError(responseCode, message);
                mLiveBusinessView.addVirtualMembers(false, null, idStatus);
            }

            @Override
            public void onFinshed(int stateCode, Object vo) {
                super.onFinshed(stateCode, vo);
            }
        });
    }

    /**
     * 获取虚拟用户列表
     *
     * @param context
     */
    public void getVirtualMembers(Context context) {
        // Same endpoint as addVirtualMembers, but with type "2". handMsg also calls this for
        // command 4103, passing the application context instead of an activity.
        LiveOnlineVO vo = new LiveOnlineVO();
        vo.setType("2");
        vo.setRoom_id(CurLiveInfo.getRoomNum() + "");
        ZJsonRequest zq = ZJsonRequest.getDefault();
        zq.setData(vo);
        HttpUtils_2.httpPost(context, "api/live/user/virtual/account", zq, new BaseRequestCallback() {
            @Override
            public void onSuccess(int responseCode, Object vo) {
                if (vo != null) {
                    TeacherProfileVOList list = (TeacherProfileVOList) vo;
                    // Same mapping and the same empty-reply handling as addVirtualMembers, but
                    // reported through getVirtualMembers.
                    if (list != null && list.getList() != null && list.getList().size() > 0) {
                        ArrayList<MemberInfo> members = new ArrayList<>();
                        for (int i = 0; i < list.getList().size(); i++) {
                            MemberInfo member = new MemberInfo();
                            member.setUserName(((TeacherProfileVO) list.getList().get(i)).getNickname());
                            member.setUserId(((TeacherProfileVO) list.getList().get(i)).getUser_id());
                            member.setAvatar(((TeacherProfileVO) list.getList().get(i)).getAvatar_new());
                            members.add(member);
                        }
                        mLiveBusinessView.getVirtualMembers(true, members);
                        return;

                    }
                }
                mLiveBusinessView.getVirtualMembers(false, null);
            }

            @Override
            public void onError(int responseCode, String message) {
                super.onError(responseCode, message);
                mLiveBusinessView.getVirtualMembers(false, null);
            }

            @Override
            public void onFinshed(int stateCode, Object vo) {
                super.onFinshed(stateCode, vo);
            }
        });
    }

    /**
     * Posts the room id, host id and current person count. Outcomes are only logged, and the view
     * is never called.
     */
    public void sendHeartBeat(Context context, String roomNum, String hostId, String curNum) {
        LogUtil.d("bbf", "sendHeartBeat ");
        LiveOnlineVO lo = new LiveOnlineVO();
        lo.setRoom_id(roomNum);
        lo.setUser_id(hostId);
        lo.setPerson_num(curNum);

        ZJsonRequest mZJsonRequest = ZJsonRequest.getDefault();
        mZJsonRequest.setData(lo);
        HttpUtils_2.httpPost(context, "api/live/heartbeat", mZJsonRequest, new BaseRequestCallback() {
            @Override
            public void onSuccess(int responseCode, Object vo) {
                LogUtil.d("bbf", "sendHeartBeat onSuccess");
            }

            @Override
            public void onError(int responseCode, String message) {
                LogUtil.d("bbf", "sendHeartBeat onError " + responseCode + " " + message);

            }

            @Override
            public void onFinshed(int stateCode, Object vo) {
            }
        });
    }

    /**
     * The teacher user id is sent as raw data. A TeacherProfileVO reply first copies its follow
     * flag into the current LiveOnlineVO and then goes to the view. Other replies and errors
     * produce no view call.
     */
    public void getUserInfor(Context context, String teacherUserID) {
        ZJsonRequest zq = ZJsonRequest.getDefault();
        zq.setData(teacherUserID);
        HttpUtils_2.httpPost(context, "api/user/live/details/", zq, new BaseRequestCallback() {
            @Override
            public void onSuccess(int responseCode, Object vo) {
                if (vo != null && vo instanceof TeacherProfileVO) {
                    TeacherProfileVO teacherProfileVO = (TeacherProfileVO) vo;
                    CurLiveInfo.getLiveOnlineVO().setIs_follow(teacherProfileVO.getIs_follow());
                    mLiveBusinessView.userInfo(teacherProfileVO);
                }
            }
        });

    }

    public void requestFollow(final Context context, final String teacherUserId) {

        // Returns before any dialog is shown when there is no account or its user id is 0. The
        // context is cast to BaseActivity to show and dismiss the progress dialog, so it must be
        // one.
        if (GlobalCache.getInstance().getAccount() == null || GlobalCache.getInstance().getAccount().getUserId() == 0) {
            return;
        }

        ((BaseActivity) context).showProgressDialog();

        ZJsonRequest zq = ZJsonRequest.getDefault();
        UserFollowVO follow = new UserFollowVO();
        follow.setCreateUserId(GlobalCache.getInstance().getAccount().getUserId() + "");
        follow.setUserId(teacherUserId);
        // The request pairs the cached account as creator with the teacher as the followed user.
        follow.setStatus("00");
        zq.setData(follow);

        HttpUtils_2.httpPost(context, "api/user/followTeacher/",
                zq, new BaseRequestCallback() {
                    @Override
                    public void onSuccess(int responseCode, Object vo) {
                        ((BaseActivity) context).dismissProgressDialog();
                        Toast.makeText(context, "关注成功", Toast.LENGTH_SHORT).show();
                        // On success the follow is stored locally and an EventMessage is posted on
                        // the default EventBus. The current live info's follow flag is then set to
                        // "2" before the view is told.
                        MetaDbManager.getInstance().insertOrUpdateFollow(teacherUserId);
                        // 4: 已关注老师事件
                        EventMessage message = new EventMessage(4, teacherUserId);
                        EventBus.getDefault().post(message);
                        CurLiveInfo.getLiveOnlineVO().setIs_follow("2");
                        mLiveBusinessView.followTeacher(true);
                    }

                    @Override
                    public void onError(int responseCode, String message) {
                        // An error only dismisses the dialog. followTeacher is never called with
                        // false.
                        super.onError(responseCode, message);
                        ((BaseActivity) context).dismissProgressDialog();
                    }

                });
    }

    /**
     * Shows a dialog, then stamps the question with the host id and the room number as o_id. The
     * same question object is mutated and handed back to the view.
     */
    public void sendTeachingTest(final Context context, final LiveQuestionTypeVo question) {
        ((BaseActivity) context).showProgressDialog();
        question.setUser_id(CurLiveInfo.getHostID());
        question.setO_id(CurLiveInfo.getRoomNum() + "");
        ZJsonRequest zq = ZJsonRequest.getDefault();
        zq.setData(question);
        HttpUtils_2.httpPost(context, "api/live/save/question", zq, new BaseRequestCallback() {
            @Override
            public void onSuccess(int responseCode, Object vo) {
                // A non-empty String reply is taken as the new question id. Any other reply still
                // reports success, with q_id left as it was.
                if (vo != null && vo instanceof String) {
                    String id = (String) vo;
                    if (!TextUtils.isEmpty(id)) {
                        question.setQ_id(id);
                    }
                }
                mLiveBusinessView.sendTeachingTest(true, question);
            }

            @Override
            public void onError(int responseCode, String message) {
                super.onError(responseCode, message);
                // The toast uses mContext, while the dialog uses the context argument.
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                mLiveBusinessView.sendTeachingTest(false, question);
            }

            @Override
            public void onFinshed(int stateCode, Object vo) {
                // The dialog is dismissed here rather than in onSuccess or onError, so only one
                // place closes it.
                super.onFinshed(stateCode, vo);
                ((BaseActivity) context).dismissProgressDialog();
            }
        });
    }

    /**
     * Shows a dialog first. The cached account's user id is written only when an account with a
     * non-zero id exists; otherwise the result object keeps whatever user id it already had.
     */
    public void askTeachingTest(final Context context, final LiveQuestionResultVo resultVo) {
        ((BaseActivity) context).showProgressDialog();

        if (GlobalCache.getInstance().getAccount() != null && GlobalCache.getInstance().getAccount().getUserId() != 0) {
            resultVo.setUser_id(GlobalCache.getInstance().getAccount().getUserId() + "");
        }
        // remark is set to "1" on every answer sent from here.
        resultVo.setRemark("1");
        ZJsonRequest zq = ZJsonRequest.getDefault();
        zq.setData(resultVo);
        HttpUtils_2.httpPost(context, "api/live/save/studentQuestion", zq, new BaseRequestCallback() {
            @Override
            public void onSuccess(int responseCode, Object vo) {
                mLiveBusinessView.askTeachingTest(true, resultVo);
            }

            @Override
            public void onError(int responseCode, String message) {
                super.onError(responseCode, message);
                // An error shows the server message as a toast and reports false with the same
                // result object.
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                mLiveBusinessView.askTeachingTest(false, resultVo);
            }

            @Override
            public void onFinshed(int stateCode, Object vo) {
                super.onFinshed(stateCode, vo);
                ((BaseActivity) context).dismissProgressDialog();
            }
        });
    }

    /**
     * Queries by question id only. The view hears nothing unless the reply is a non-empty list,
     * and an error only shows a toast.
     */
    public void getTeachingTestResults(final Context context, String testId) {
        ((BaseActivity) context).showProgressDialog();
        LiveQuestionResultVo resultVo = new LiveQuestionResultVo();
        resultVo.setQ_id(testId);
        ZJsonRequest zq = ZJsonRequest.getDefault();
        zq.setData(resultVo);
        HttpUtils_2.httpPost(context, "api/live/save/quertQuestion", zq, new BaseRequestCallback() {
            @Override
            public void onSuccess(int responseCode, Object vo) {
                if (vo != null && vo instanceof List<?>) {
                    ArrayList<LiveQuestionResponseVo> list = (ArrayList<LiveQuestionResponseVo>) vo;
                    if (!Util.isNullOrEmpty(list)) {
                        // Util.isNullOrEmpty filters out an empty list, so getTeachingTestQuestion
                        // always receives at least one entry.
                        mLiveBusinessView.getTeachingTestQuestion(list);
                    }
                }
            }

            @Override
            public void onError(int responseCode, String message) {
                super.onError(responseCode, message);
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinshed(int stateCode, Object vo) {
                super.onFinshed(stateCode, vo);
                ((BaseActivity) context).dismissProgressDialog();
            }
        });
    }

    /**
     * Posts the current user id and the room number as o_id. Only a LiveQuestionTypeVo reply
     * reaches the view, and errors go to the base class alone.
     */
    public void getTeachingTest(final Context context) {
        LiveQuestionTypeVo vo = new LiveQuestionTypeVo();
        vo.setUser_id(MySelfInfo.getInstance().getId());
        vo.setO_id(CurLiveInfo.getRoomNum() + "");
        ZJsonRequest mZJsonRequest = ZJsonRequest.getDefault();
        mZJsonRequest.setData(vo);
        HttpUtils_2.httpPost(context, "api/live/question/timeremaining",
                mZJsonRequest, new BaseRequestCallback() {

                    @Override
                    public void onSuccess(int responseCode, Object result) {
                        if (result != null && result instanceof LiveQuestionTypeVo) {
                            LiveQuestionTypeVo vo = (LiveQuestionTypeVo) result;
                            if (vo != null) {
                                mLiveBusinessView.getTeachingTest(vo);
                            }
                        }
                    }
                });
    }

    /**
     * Builds a MemberInfo from the sender's id and name and passes the command and its parameter
     * string to handMsg. Both message forms therefore reach the same dispatcher.
     */
    public void handBusinessMsg(LiveBJMsgVO liveMsgVO) {
        MemberInfo member = new MemberInfo();
        member.setUserId(liveMsgVO.getFromId());
        member.setUserName(liveMsgVO.getFromName());
        handMsg(liveMsgVO.getCmd(), liveMsgVO.getParams(), member);
    }

    /**
     * The element is cast to TIMCustomElem, so only custom elements may be passed. Its bytes are
     * decoded as UTF-8 JSON with an integer userAction and an optional actionParam string.
     * Example: {"userAction":4108} gives an empty parameter and leads to switchCourseware.
     */
    public void handBusinessMsg(TIMElem elem, MemberInfo member) {
        //自定义的消息
        TIMCustomElem elem2 = (TIMCustomElem) elem;
        //获取自定义消息的data
        String data = null;
        try {
            data = new String(elem2.getData(), "UTF-8");
            //解析json串
            JSONObject json = (JSONObject) new JSONTokener(data).nextValue();
            // getInt throws JSONException when userAction is missing or not a number. Like a
            // failed decode or non-object JSON, that ends in a printed stack trace and the message
            // is dropped before handMsg.
            int userAction = json.getInt("userAction");
            //文本消息
            String msgContent = "";
            // A missing or JSON-null actionParam becomes the empty string rather than null.
            if (!json.isNull("actionParam")) {
                msgContent = json.getString("actionParam");
            }
            handMsg(userAction, msgContent, member);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles one room command. Codes not listed reach default and are ignored. For the manager
     * and silence codes, actionParam is the target user id.
     */
    private void handMsg(int userAction, String actionParam, MemberInfo member) {
        switch (userAction) {
            // 设置管理员
            case 4097:
                // Reported as success straight away, since the command itself carries the change
                // and no request is made.
                mLiveBusinessView.setManagerResult(true, actionParam);
                break;

            // 取消管理员
            case 4098:
                mLiveBusinessView.cancelManagerResult(true, actionParam);
                break;

            // 禁言
            case 4099:
                // The third argument is false here, unlike in setSilence, which marks a change
                // received from the room rather than one this client requested.
                mLiveBusinessView.setSilenceResult(true, actionParam, false);
                break;

            // 取消禁言
            case 4100:
                mLiveBusinessView.cancelSilenceResult(true, actionParam, false);
                break;

            // 礼物
            case 4101:
                // Gifts and barrage are dropped when the sender is missing or has no user id. The
                // parameter is passed on unparsed.
                if (member != null && !TextUtils.isEmpty(member.getUserId())) {
                    mLiveBusinessView.reciveGift(member.getUserId(), actionParam);
                }
                break;

            // 弹幕
            case LiveHelper.CMD_BARRAGE:
                if (member != null && !TextUtils.isEmpty(member.getUserId())) {
                    mLiveBusinessView.reciveBarrag(member.getUserId(), actionParam);
                }
                break;

            case 4103:
                LogUtil.d("bbf", "刷新虚拟账号");
                // Reloads the virtual member list, and the result reaches the view through
                // getVirtualMembers.
                getVirtualMembers(Bu54Application.getInstance().getApplicationContext());
                break;

            // 随堂测试
            case 4104:
                if (!TextUtils.isEmpty(actionParam)) {
                    // The parameter is parsed as a question. A null parse result is skipped, and
                    // so is an empty parameter.
                    LiveQuestionTypeVo vo = (LiveQuestionTypeVo) JsonUtil.getObjectFromJson(actionParam, LiveQuestionTypeVo.class);
                    if (vo != null) {
                        mLiveBusinessView.reciveTeachingTest(vo);
                    }
                }
                break;

            // 随堂测试答案
            case 4105:
                if (!TextUtils.isEmpty(actionParam)) {
                    // Same parse-and-skip pattern as the case above, but for an answer object.
                    LiveQuestionResultVo vo = (LiveQuestionResultVo) JsonUtil.getObjectFromJson(actionParam, LiveQuestionResultVo.class);
                    if (vo != null) {
                        mLiveBusinessView.reciveTeachingTestQueation(vo);
                    }
                }
                break;

            // 打开课件，只处理比上次更新的时间戳
            case 4106:
                try {
                    // A parameter that is not a number skips the timestamp check and opens anyway,
                    // without changing curTime. Example: with curTime 1500, "1400" is ignored,
                    // "1600" opens and stores 1600, and "abc" opens with curTime still 1500.
                    long curTime = Long.parseLong(actionParam);
                    if (this.curTime < curTime) {
                        this.curTime = curTime;
                        mLiveBusinessView.openLiveWebView(false);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    mLiveBusinessView.openLiveWebView(false);
                }
                break;

            // 关闭课件，只处理比上次更新的时间戳
            case 4107:
                try {
                    // Close compares against the same curTime as open, so a close is accepted only
                    // when it is newer than the last accepted open or close. An unparsable
                    // parameter closes without changing curTime.
                    long curTime = Long.parseLong(actionParam);
                    if (this.curTime < curTime) {
                        this.curTime = curTime;
                        mLiveBusinessView.closeLiveWebView();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    mLiveBusinessView.closeLiveWebView();
                }
                break;

            // 切换课件
            case 4108:
                // Switching courseware has no timestamp check and ignores actionParam.
                mLiveBusinessView.switchCourseware();
                break;

            // 打开视频
            case 4109:
                // Both video commands first call openLiveWebView(false) and then change the GL
                // view's visibility one second later. new Handler() binds to the looper of the
                // calling thread.
                mLiveBusinessView.openLiveWebView(false);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mLiveBusinessView.setGLViewVisibility(true);

                    }
                }, 1000);
                break;

            // 关闭视频
            case 4110:
                mLiveBusinessView.openLiveWebView(false);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mLiveBusinessView.setGLViewVisibility(false);

                    }
                }, 1000);
                break;

            // 分享
            case 4111:
                // The share and follow cases read the sender's name and id without a check, so
                // member must be non-null for these commands.
                mLiveBusinessView.addText(member.getUserName(), "分享了直播", member.getUserId());
                break;

            // 关注
            case 4112:
                String msg = "关注了老师";
                // The wording changes only when actionParam equals the cached account's user id as
                // a decimal string. With no account, or a null parameter, the default text is
                // kept.
                if (actionParam != null && GlobalCache.getInstance().getAccount() != null) {
                    if (actionParam.equals(GlobalCache.getInstance().getAccount().getUserId() + "")) {
                        msg = "关注了您";
                    }
                }
                mLiveBusinessView.addText(member.getUserName(), msg, member.getUserId());
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestory() {
        // Clears the view and context references and leaves curTime as it is. No request is sent
        // or cancelled here.
        mLiveBusinessView = null;
        mContext = null;

    }

}

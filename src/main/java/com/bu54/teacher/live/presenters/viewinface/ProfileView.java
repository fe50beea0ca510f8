package com.bu54.teacher.live.presenters.viewinface;

import com.tencent.TIMUserProfile;

import java.util.List;

/**
 * 用户资料的回调接口（ProfileInfoHelper）
 */
public interface ProfileView {

    /**
     * 自己的资料
     */
    void updateProfileInfo(TIMUserProfile profile);

    /**
     * 查询到的一组用户资料，identify 为请求编号
     */
    void updateUserInfo(int identify, List<TIMUserProfile> profiles);
}

/*
 * Bundles a LiveQuestionpptAndPicVo with the picture and courseware detail lists that go with it,
 * plus a type_name label. The field's type is written fully qualified although it is in the same
 * package, which means the same as the simple name. Nothing ties liveQuestionPicUrlList to the
 * picUrl list inside the bundled object. They are separate references and may hold different
 * contents.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;
import java.util.List;

public class LiveResultPicOrPPtUrlVo implements Serializable {
    private static final long serialVersionUID = 8943148122070054280L;
    // 课件详情分类对象
    private com.bu54.teacher.net.vo.LiveQuestionpptAndPicVo liveQuestionpptAndPicVo;
    // 图片详情集合
    private List<LiveQuestionPicUrlVo> liveQuestionPicUrlList;
    // ppt详情集合
    private List<LiveCoursewareDetailVO> liveCoursewareDetailVOList;
    
    private String type_name;
    
    public String getType_name() {
		return type_name;
	}
	public void setType_name(String type_name) {
		this.type_name = type_name;
	}
    
    public List<LiveQuestionPicUrlVo> getLiveQuestionPicUrlList() {
        return liveQuestionPicUrlList;
    }
    /**
     * Stores the caller's list itself, so later changes to that list are seen through the getter.
     */
    public void setLiveQuestionPicUrlList(List<LiveQuestionPicUrlVo> liveQuestionPicUrlList) {
        this.liveQuestionPicUrlList = liveQuestionPicUrlList;
    }
    public List<LiveCoursewareDetailVO> getLiveCoursewareDetailVOList() {
        return liveCoursewareDetailVOList;
    }
    public void setLiveCoursewareDetailVOList(List<LiveCoursewareDetailVO> liveCoursewareDetailVOList) {
        this.liveCoursewareDetailVOList = liveCoursewareDetailVOList;
    }
    public LiveQuestionpptAndPicVo getLiveQuestionpptAndPicVo() {
        return liveQuestionpptAndPicVo;
    }
    public void setLiveQuestionpptAndPicVo(LiveQuestionpptAndPicVo liveQuestionpptAndPicVo) {
        this.liveQuestionpptAndPicVo = liveQuestionpptAndPicVo;
    }
    /**
     * Static, returns the serialization constant without needing an instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

}

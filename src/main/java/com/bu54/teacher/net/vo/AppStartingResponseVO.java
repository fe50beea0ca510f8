/*
 * Bundles lookup data into one Serializable bean: lists of areas, subject types, grades, levels,
 * teaching models, teacher tags, certification types, payment methods and gifts, plus a fee range
 * object and two text values. The class has no logic beyond one getter and one setter per field.
 * Each getter returns the stored list object itself, so a caller that changes a returned list
 * changes this object's contents. Every field is null until its setter runs.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;
import java.util.List;

public class AppStartingResponseVO implements Serializable {

    /**
     * These constants are boxed Integer rather than int, so comparing one of them with another
     * Integer should use equals, because == on boxed values compares object identity.
     */
    public static final Integer PRESENT_SWITCH_P_CODE = 1017;
    public static final Integer SQUARE_STOP_TIME = 1018;
    public static final Integer XUEDOU_SWITCH_PCODE = 1019;
    public static final Integer STU_MIN_TX = 1021;
    public static final Integer TEACH_MIN_TX = 1022;
    
    private List<ItemVO> list_itemVo;
    /**
     * list_goodat and list_good_all_channel both hold GoodVO elements, so the element type alone
     * does not tell the two lists apart, and callers must choose the field by name.
     */
    private List<GoodVO> list_goodat;// 老师擅长领域的数据
    private List<PayMethodVO> list_pay;// 支付宝微信等支付方式
	private List<AreaResponse> list_area;//地区
	private List<SubjectTypeVO> list_subjecttype;//科目

    private List<GradeVO> list_grade;//年级
    private List<LevelListResponse> list_level;// 讲课级别集合
    private List<TeachModelListResponse> list_teachmodel;// 教学模式集合
    private List<TeacherTagVO> list_teachertag;// 老师标签集合
    /**
     * Unlike the fields around it, this is a single object and not a list. Its getter returns
     * null, not an empty value, when nothing was set.
     */
    private TeacherFeeRangeVO teacherfeerange;// 老师费用范围联动集合

    private List<FamousTeacherTagSVO> list_famousteachertag;// 名师标签集合
    private List<CertTypeVO> list_certtype;// 认证类型集合
    private List<LivePresentVO> list_present; // 礼物数据

    /**
     * Free text kept as a plain String; nothing here checks its length or content.
     */
    private String warm_Field_Cue;//老师第三阶段预填入的文字

	private String underCon;// 老师最低提现条件

	private List<GoodVO> list_good_all_channel;// 老师所有科目
	public List<GoodVO> getList_good_all_channel() {
		return list_good_all_channel;
	}
	public void setList_good_all_channel(List<GoodVO> list_good_all_channel) {
		this.list_good_all_channel = list_good_all_channel;
	}
	public String getUnderCon() {
		return underCon;
	}
	public void setUnderCon(String underCon) {
		this.underCon = underCon;
	}
	public List<AreaResponse> getList_area() {
		return list_area;
	}
	public void setList_area(List<AreaResponse> list_area) {
		this.list_area = list_area;
	}
	public List<SubjectTypeVO> getList_subjecttype() {
		return list_subjecttype;
	}
	public void setList_subjecttype(List<SubjectTypeVO> list_subjecttype) {
		this.list_subjecttype = list_subjecttype;
	}
	public List<GradeVO> getList_grade() {
		return list_grade;
	}
	public void setList_grade(List<GradeVO> list_grade) {
		this.list_grade = list_grade;
	}
	public List<LevelListResponse> getList_level() {
		return list_level;
	}
	public void setList_level(List<LevelListResponse> list_level) {
		this.list_level = list_level;
	}
	public List<TeachModelListResponse> getList_teachmodel() {
		return list_teachmodel;
	}
	public void setList_teachmodel(List<TeachModelListResponse> list_teachmodel) {
		this.list_teachmodel = list_teachmodel;
	}
	public List<TeacherTagVO> getList_teachertag() {
		return list_teachertag;
	}
	public void setList_teachertag(List<TeacherTagVO> list_teachertag) {
		this.list_teachertag = list_teachertag;
	}
	public TeacherFeeRangeVO getTeacherfeerange() {
		return teacherfeerange;
	}
	public void setTeacherfeerange(TeacherFeeRangeVO teacherfeerange) {
		this.teacherfeerange = teacherfeerange;
	}
	public List<FamousTeacherTagSVO> getList_famousteachertag() {
		return list_famousteachertag;
	}
	/**
	 * The setter stores the reference it is given, so later changes the caller makes to that list
	 * show through getList_famousteachertag.
	 */
	public void setList_famousteachertag(
			List<FamousTeacherTagSVO> list_famousteachertag) {
		this.list_famousteachertag = list_famousteachertag;
	}
	public List<CertTypeVO> getList_certtype() {
		return list_certtype;
	}
	public void setList_certtype(List<CertTypeVO> list_certtype) {
		this.list_certtype = list_certtype;
	}
	public List<LivePresentVO> getList_present() {
		return list_present;
	}
	public void setList_present(List<LivePresentVO> list_present) {
		this.list_present = list_present;
	}
	public List<ItemVO> getList_itemVo() {
		return list_itemVo;
	}
	public void setList_itemVo(List<ItemVO> list_itemVo) {
		this.list_itemVo = list_itemVo;
	}
	public List<GoodVO> getList_goodat() {
		return list_goodat;
	}
	public void setList_goodat(List<GoodVO> list_goodat) {
		this.list_goodat = list_goodat;
	}
	public List<PayMethodVO> getList_pay() {
		return list_pay;
	}
	public void setList_pay(List<PayMethodVO> list_pay) {
		this.list_pay = list_pay;
	}
	public String getWarm_Field_Cue() {
		return warm_Field_Cue;
	}
	public void setWarm_Field_Cue(String warm_Field_Cue) {
		this.warm_Field_Cue = warm_Field_Cue;
	}
}

/*
 * Holds a flat, serializable record of teacher-related values. Almost every member is a
 * getter/setter pair that stores or returns its field as given, with no checks and no copying. The
 * one derived accessor is getTagFormats, which builds a new list from the comma-separated tag
 * string on every call instead of returning stored state. Several values can be reached both as
 * public fields and through accessors. Some names appear twice with near-identical spelling, and
 * each spelling has its own field. No call order is enforced: an instance is filled by setters or
 * direct field writes and read back later.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Because the class is Serializable, every non-static, non-transient field is written when an
 * instance is serialized. The nested value types held here must therefore be Serializable as well,
 * or serialization throws NotSerializableException whenever one of those fields is non-null. Date
 * and BigDecimal already meet this.
 */
public class TeacherDetail implements Serializable {

	/**
	 * Fixed stream identifier. Changing it makes previously serialized instances fail to
	 * deserialize with InvalidClassException, even if the fields are unchanged.
	 */
	private static final long serialVersionUID = -1642439466100254634L;

	/**
	 * These status codes are Strings, not numbers, so compare them with equals. "00" and "0" are
	 * different values. Static constants are not part of the serialized state.
	 */
	public static final String RENZHENG_STATUS_ING = "-1";
	public static final String RENZHENG_STATUS_UNDO = "00";
	public static final String RENZHENG_STATUS_SUCCESS = "01";
	public static final String RENZHENG_STATUS_FAIL = "02";

	/**
	 * Kept as a BigDecimal, so it can be null when unset, and it has no default.
	 */
	private BigDecimal n;
	/**
	 * grade and in_school are public, so callers can write them directly and bypass the setters.
	 * Both routes read and write the same field.
	 */
	public String grade;
	public String in_school;

	/**
	 * A free-form String flag. The class never interprets or validates its value.
	 */
	private String isFull;// 精选讲师标签

	private String teacher_type;// 机构类型
	
	private String is_tech_cert;// 资质老师

	private String page_view;// 课程关注度

	/**
	 * Only a reference to a LiveOnlineVO is stored. setLive does not copy the object, so changes
	 * made through the getter's result show up here.
	 */
	private LiveOnlineVO live;// 直播信息

	public String getIs_prelive() {
		return is_prelive;
	}

	public void setIs_prelive(String is_prelive) {
		this.is_prelive = is_prelive;
	}

	public String getLive_count() {
		return live_count;
	}

	public void setLive_count(String live_count) {
		this.live_count = live_count;
	}

	/**
	 * Declared below its accessors, which Java allows. live_count is a String, so numeric use
	 * needs parsing by the caller.
	 */
	private String live_count;
	private String is_prelive;// 是否预热

	public LiveOnlineVO getLive() {
		return live;
	}

	public void setLive(LiveOnlineVO live) {
		this.live = live;
	}

	public String getPage_view() {
		return page_view;
	}

	public void setPage_view(String page_view) {
		this.page_view = page_view;
	}

	public String getIs_tech_cert() {
		return is_tech_cert;
	}

	public void setIs_tech_cert(String is_tech_cert) {
		this.is_tech_cert = is_tech_cert;
	}

	public String getTeacher_type() {
		return teacher_type;
	}

	public void setTeacher_type(String teacher_type) {
		this.teacher_type = teacher_type;
	}

	public String getIsFull() {
		return isFull;
	}

	public void setIsFull(String isFull) {
		this.isFull = isFull;
	}

	/**
	 * 机构信息
	 */
	private CmsTeacherSimpleVO csv;

	/**
	 * cert_type is a separate String field, independent of the is_tech_cert value above.
	 */
	private String cert_type;

	public CmsTeacherSimpleVO getCsv() {
		return csv;
	}

	public String getCert_type() {
		return cert_type;
	}

	public void setCert_type(String cert_type) {
		this.cert_type = cert_type;
	}

	public void setCsv(CmsTeacherSimpleVO csv) {
		this.csv = csv;
	}

	/**
	 * Three independent AuthServiceVO references. Each is null until its setter is called, so
	 * callers must handle null before reading from them.
	 */
	private AuthServiceVO dhAuthStatus;
	private AuthServiceVO zxAuthStatus;
	private AuthServiceVO liveAuthStatus;

	public AuthServiceVO getDhAuthStatus() {
		return dhAuthStatus;
	}

	public void setDhAuthStatus(AuthServiceVO dhAuthStatus) {
		this.dhAuthStatus = dhAuthStatus;
	}

	public AuthServiceVO getZxAuthStatus() {
		return zxAuthStatus;
	}

	public void setZxAuthStatus(AuthServiceVO zxAuthStatus) {
		this.zxAuthStatus = zxAuthStatus;
	}

	public AuthServiceVO getLiveAuthStatus() {
		return liveAuthStatus;
	}

	public void setLiveAuthStatus(AuthServiceVO liveAuthStatus) {
		this.liveAuthStatus = liveAuthStatus;
	}

	private String service_status;

	public String getService_status() {
		return service_status;
	}

	public void setService_status(String service_status) {
		this.service_status = service_status;
	}

	/**
	 * Prices in this class use different types: ms_price and unitPrice are Strings, lecturePrice
	 * and institutionprice are BigDecimals, and public_price is an Integer. Converting between
	 * them is left to callers.
	 */
	private String ms_price;

	public String getMs_price() {
		return ms_price;
	}

	public void setMs_price(String ms_price) {
		this.ms_price = ms_price;
	}

	private String unitPrice;

	public String getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}

	/**
	 * is_follow holds whatever String it was given. No boolean conversion happens here.
	 */
	private String is_follow;

	public String getIs_follow() {
		return is_follow;
	}

	public void setIs_follow(String is_follow) {
		this.is_follow = is_follow;
	}

	private String satisfaction;

	public String getSatisfaction() {
		return satisfaction;
	}

	public void setSatisfaction(String satisfaction) {
		this.satisfaction = satisfaction;
	}

	private String follows;

	public String getFollows() {
		return follows;
	}

	public void setFollows(String follows) {
		this.follows = follows;
	}

	private String services;

	public String getServices() {
		return services;
	}

	public void setServices(String services) {
		this.services = services;
	}

	private String consultProfile;

	public String getConsultProfile() {
		return consultProfile;
	}

	public void setConsultProfile(String consultProfile) {
		this.consultProfile = consultProfile;
	}

	private String is_finish_class;

	public String getIs_finish_class() {
		return is_finish_class;
	}

	public void setIs_finish_class(String is_finish_class) {
		this.is_finish_class = is_finish_class;
	}

	/**
	 * Starts at "0", so a new instance reports "0" rather than null until the setter runs.
	 * setGross_wages can still store null.
	 */
	private String gross_wages = "0";

	public String getGross_wages() {
		return gross_wages;
	}

	public void setGross_wages(String gross_wages) {
		this.gross_wages = gross_wages;
	}

	/**
	 * count and amount are plain Strings with no default, so they read as null until set.
	 */
	private String count;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	private String amount;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	/**
	 * studentNum is a primitive int, so it defaults to 0 and cannot be null. studentCount further
	 * down is a separate, nullable Integer.
	 */
	private int studentNum;

	public int getStudentNum() {
		return studentNum;
	}

	public void setStudentNum(int studentNum) {
		this.studentNum = studentNum;
	}

	/**
	 * Stored only through setTagFormats. The getter below does not read this field; it rebuilds
	 * its result from tag.
	 */
	private List<String> tagFormats;

	public void setTagFormats(List<String> tagFormats) {
		this.tagFormats = tagFormats;
	}

	public String getNewLevel() {
		return newLevel;
	}

	public void setNewLevel(String newLevel) {
		this.newLevel = newLevel;
	}

	public BigDecimal getN() {
		return n;
	}

	public void setN(BigDecimal n) {
		this.n = n;
	}

	// 由逗号分隔的 tag 生成标签列表
	public List<String> getTagFormats() {
		// A new ArrayList is created on each call, so the caller can modify the returned list
		// without changing this object. Calling it twice gives two distinct lists.
		List<String> list = new ArrayList<String>();

		// "".equals(null) is false, so a null tag passes the first test and is stopped by the
		// second. Both null and "" therefore produce an empty list.
		if (!"".equals(getTag()) && getTag() != null) {
			// String.split drops trailing empty pieces but keeps interior and leading ones. For
			// example, "math,english" gives [math, english], "a,,b," gives [a, "", b], and ",a"
			// gives ["", a]. Spaces around commas are kept as part of the tags.
			String[] ss = getTag().split(",");

			for (String s : ss) {
				list.add(s);
			}
		}

		return list;
	}

	/**
	 * Public, like grade, so direct writes and setIs_sign change the same value.
	 */
	public String is_sign;
	/**
	 * newLevel and new_level (declared later) are two separate fields. setNewLevel does not change
	 * what getNew_level returns, and the reverse is also true.
	 */
	private String newLevel;

	public String getIs_sign() {
		return is_sign;
	}
	
	/**
	 * Reads teacherAlias, the same field getTeacherAlias returns. There is no matching
	 * setTeacher_alias, so writes go through setTeacherAlias.
	 */
	public String getTeacher_alias() {
		return teacherAlias;
	}

	public void setIs_sign(String is_sign) {
		this.is_sign = is_sign;
	}

	/**
	 * Public and also exposed through getSnrating and setSnrating. The int snratingNum further
	 * down is stored separately and is not derived from this object.
	 */
	public SnRatingVO snrating;

	public SnRatingVO getSnrating() {
		return snrating;
	}

	public void setSnrating(SnRatingVO snrating) {
		this.snrating = snrating;
	}

	public String getIn_school() {
		return in_school;
	}

	public void setIn_school(String in_school) {
		this.in_school = in_school;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	/**
	 * 名师标签
	 */
	private String famous_tag;

	/**
	 * tag is the only input getTagFormats reads, so setting it changes what getTagFormats returns
	 * on the next call.
	 */
	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getFamous_tag() {
		return famous_tag;
	}

	public void setFamous_tag(String famous_tag) {
		this.famous_tag = famous_tag;
	}

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	/**
	 * 保护期
	 */
	public String protection;
	/**
	 * The list reference is stored and returned as is. Code that adds to the list from getPicList
	 * changes this object's contents.
	 */
	private List<TeachCertificationVO> picList;

	public String getProtection() {
		return protection;
	}

	public void setProtection(String protection) {
		this.protection = protection;
	}

	public List<TeachCertificationVO> getPicList() {
		return picList;
	}

	public void setPicList(List<TeachCertificationVO> picList) {
		this.picList = picList;
	}

	/**
	 * avatar and avatar_new are separate fields with separate accessors, and neither is derived
	 * from the other.
	 */
	private String avatar;
	private String priMobile;
	private String userStatus;
	/**
	 * 真实姓名
	 */
	private String cName;
	/**
	 * 证件类型
	 */
	private String idTtype;
	/**
	 * 证件号
	 */
	private String idCardNo;

	/** 教授科目 */
	private String subject;
	/**
	 * 性别
	 */
	private String gender;
	/**
	 * 出生年月
	 */
	private Date birthdate;
	/**
	 * 邀请码
	 */
	private String IinviteCode;
	/**
	 * 教师个人签名
	 */
	private String remark;
	/**
	 * 昵称
	 */
	private String nickname;
	/**
	 * 纬度
	 */
	private BigDecimal latitude;
	/**
	 * 经度
	 */
	private BigDecimal longitude;
	/**
	 * 教师用户表主键
	 */
	private Integer id;
	/**
	 * 外键：帐号表
	 */
	private Integer userId;
	/**
	 * 教师头像
	 */
	private Integer head;
	/**
	 * 教师化名
	 */
	private String teacherAlias;
	/**
	 * 教师联系方式
	 */
	private String contactTel;
	/**
	 * 教师帐号状态
	 */
	private String status;
	/**
	 * 教师广告权值
	 */
	private Integer adWeight;
	/**
	 * Email地址
	 */
	private String email;
	/**
	 * 教师等级
	 */
	private String level;
	/**
	 * 授课类型
	 */
	private String coachType;
	/**
	 * 教师个人介绍
	 */
	private String teacherAbstract;
	/**
	 * 学生数量
	 */
	private Integer studentCount;
	/**
	 * 讲座地点
	 */
	private String lectureAddr;
	/**
	 * 讲座价格
	 */
	private BigDecimal lecturePrice;

	/**
	 * 平台评分
	 */
	private int avgScore;
	/**
	 * 服务评分
	 */
	private Integer serviceScore;
	/**
	 * 外貌评分
	 */
	private Integer exteriorScore;
	/**
	 * 授课评分
	 */
	private Integer lectureScore;
	/**
	 * 证件号
	 */
	private String certNo;
	/**
	 * 广告语
	 */
	private String adContent;

	/**
	 * 用户类型
	 */
	private String role;

	// 老师账户地址
	public String area_id;
	/**
	 * province_id and city_id are private, but area_id is public. All three are kept as Strings.
	 */
	private String province_id;
	private String city_id;

	/**
	 * 级别范围表
	 */
	private Integer techRangeId;
	/**
	 * 科目类别
	 */
	private String TechType00;
	/**
	 * 阶段类别
	 */
	private String TechType01;
	/**
	 * 级别类别
	 */
	private String TechType02;
	/**
	 * geoHash is stored independently of latitude and longitude. Setting the coordinates does not
	 * recompute it.
	 */
	private String geoHash;
	private String displayAddr;
	/**
	 * 自我评价
	 */
	private String selfAssessment;
	/**
	 * 听课价格
	 */
	private BigDecimal institutionprice;

	/**
	 * 公开价格
	 */
	private Integer public_price;

	/**
	 * 更新人
	 */
	private Integer updateUserId;
	/**
	 * 更新时间
	 */
	private Date updateDt;

	/**
	 * A primitive int that defaults to 0, so an unset value cannot be told apart from a real zero.
	 */
	private int snratingNum;

	private String backgroundImg;

	/**
	 * Null until setPriceSpaces runs, unlike getTagFormats, which never returns null.
	 */
	private List<PriceSpaceVO> priceSpaces;

	private String deviceId;
	private String mobileNum;
	/**
	 * nickName and nickname differ only in case and are different fields. getNickName and
	 * getNickname return different values unless both are set the same way.
	 */
	private String nickName;
	private String chinaName;

	// 环信中的用户名
	private String chatUsername;

	private String avatar_new;
	private String backgroundImg_new;

	/**
	 * teacherLevel, level, newLevel and new_level are four independent Strings. None of the
	 * accessors copies one into another.
	 */
	private String teacherLevel;

	/**
	 * 学生id
	 */
	private long studentId;
	/**
	 * 老师id
	 */
	private long teacherId;

	/**
	 * Read and written through getNew_level and setNew_level. This is not the same field that
	 * getNewLevel uses.
	 */
	private String new_level;

	private String userAccount;

	/**
	 * 身份证照片
	 */
	private int idcardnum;
	/**
	 * 成就上传
	 */
	private int achievenum;
	/**
	 * 年级群
	 */
	private String grade_group;
	/**
	 * As with the other lists, the reference is shared with the caller, not copied.
	 */
	private List<AuthenticationVO> authList;

	private String service_type;
	private String service_name;

	// 标签
	public String tag;

	/**
	 * isConsultExpert is stored as a String, so callers compare the text instead of using a
	 * boolean.
	 */
	private String isConsultExpert;// 是否专家顾问
	private String title_name;
	private String major_name;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getPriMobile() {
		return priMobile;
	}

	public void setPriMobile(String priMobile) {
		this.priMobile = priMobile;
	}

	public String getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(String userStatus) {
		this.userStatus = userStatus;
	}

	/**
	 * The accessor names keep the field's lower-case c, so getcName and setcName are the property
	 * names to use.
	 */
	public String getcName() {
		return cName;
	}

	public void setcName(String cName) {
		this.cName = cName;
	}

	public String getIdTtype() {
		return idTtype;
	}

	public void setIdTtype(String idTtype) {
		this.idTtype = idTtype;
	}

	public String getIdCardNo() {
		return idCardNo;
	}

	public void setIdCardNo(String idCardNo) {
		this.idCardNo = idCardNo;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public Date getBirthdate() {
		return birthdate;
	}

	public void setBirthdate(Date birthdate) {
		this.birthdate = birthdate;
	}

	public String getIinviteCode() {
		return IinviteCode;
	}

	public void setIinviteCode(String IinviteCode) {
		this.IinviteCode = IinviteCode;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public BigDecimal getLatitude() {
		return latitude;
	}

	public void setLatitude(BigDecimal latitude) {
		this.latitude = latitude;
	}

	public BigDecimal getLongitude() {
		return longitude;
	}

	public void setLongitude(BigDecimal longitude) {
		this.longitude = longitude;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Integer getHead() {
		return head;
	}

	public void setHead(Integer head) {
		this.head = head;
	}

	public String getTeacherAlias() {
		return teacherAlias;
	}

	public void setTeacherAlias(String teacherAlias) {
		this.teacherAlias = teacherAlias;
	}

	public String getContactTel() {
		return contactTel;
	}

	public void setContactTel(String contactTel) {
		this.contactTel = contactTel;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Integer getAdWeight() {
		return adWeight;
	}

	public void setAdWeight(Integer adWeight) {
		this.adWeight = adWeight;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getCoachType() {
		return coachType;
	}

	public void setCoachType(String coachType) {
		this.coachType = coachType;
	}

	public String getTeacherAbstract() {
		return teacherAbstract;
	}

	public void setTeacherAbstract(String teacherAbstract) {
		this.teacherAbstract = teacherAbstract;
	}

	public Integer getStudentCount() {
		return studentCount;
	}

	public void setStudentCount(Integer studentCount) {
		this.studentCount = studentCount;
	}

	public String getLectureAddr() {
		return lectureAddr;
	}

	public void setLectureAddr(String lectureAddr) {
		this.lectureAddr = lectureAddr;
	}

	public BigDecimal getLecturePrice() {
		return lecturePrice;
	}

	public void setLecturePrice(BigDecimal lecturePrice) {
		this.lecturePrice = lecturePrice;
	}

	public int getAvgScore() {
		return avgScore;
	}

	/**
	 * Unboxes the Integer into the int field. Passing null throws NullPointerException instead of
	 * storing null.
	 */
	public void setAvgScore(Integer avgScore) {
		this.avgScore = avgScore;
	}

	public Integer getServiceScore() {
		return serviceScore;
	}

	public void setServiceScore(Integer serviceScore) {
		this.serviceScore = serviceScore;
	}

	public Integer getExteriorScore() {
		return exteriorScore;
	}

	public void setExteriorScore(Integer exteriorScore) {
		this.exteriorScore = exteriorScore;
	}

	public Integer getLectureScore() {
		return lectureScore;
	}

	public void setLectureScore(Integer lectureScore) {
		this.lectureScore = lectureScore;
	}

	public String getCertNo() {
		return certNo;
	}

	public void setCertNo(String certNo) {
		this.certNo = certNo;
	}

	public String getAdContent() {
		return adContent;
	}

	public void setAdContent(String adContent) {
		this.adContent = adContent;
	}

	public Integer getTechRangeId() {
		return techRangeId;
	}

	public void setTechRangeId(Integer techRangeId) {
		this.techRangeId = techRangeId;
	}

	public String getTechType00() {
		return TechType00;
	}

	/**
	 * No this. prefix is needed because the parameter techType00 differs in case from the field
	 * TechType00. Renaming the parameter to match the field would turn this line into a
	 * self-assignment.
	 */
	public void setTechType00(String techType00) {
		TechType00 = techType00;
	}

	public String getTechType01() {
		return TechType01;
	}

	public void setTechType01(String techType01) {
		TechType01 = techType01;
	}

	public String getTechType02() {
		return TechType02;
	}

	public void setTechType02(String techType02) {
		TechType02 = techType02;
	}

	public String getGeoHash() {
		return geoHash;
	}

	public void setGeoHash(String geoHash) {
		this.geoHash = geoHash;
	}

	public String getDisplayAddr() {
		return displayAddr;
	}

	public void setDisplayAddr(String displayAddr) {
		this.displayAddr = displayAddr;
	}

	public Integer getUpdateUserId() {
		return updateUserId;
	}

	public void setUpdateUserId(Integer updateUserId) {
		this.updateUserId = updateUserId;
	}

	public Date getUpdateDt() {
		return updateDt;
	}

	public void setUpdateDt(Date updateDt) {
		this.updateDt = updateDt;
	}

	public String getSelfAssessment() {
		return selfAssessment;
	}

	public void setSelfAssessment(String selfAssessment) {
		this.selfAssessment = selfAssessment;
	}

	public BigDecimal getInstitutionprice() {
		return institutionprice;
	}

	public void setInstitutionprice(BigDecimal institutionprice) {
		this.institutionprice = institutionprice;
	}

	public Integer getPublic_price() {
		return public_price;
	}

	public void setPublic_price(Integer public_price) {
		this.public_price = public_price;
	}

	public int getSnratingNum() {
		return snratingNum;
	}

	public void setSnratingNum(int snratingNum) {
		this.snratingNum = snratingNum;
	}

	public String getBackgroundImg() {
		return backgroundImg;
	}

	public void setBackgroundImg(String backgroundImg) {
		this.backgroundImg = backgroundImg;
	}

	/**
	 * May return null if never set. Otherwise it returns the same list object that was passed to
	 * setPriceSpaces.
	 */
	public List<PriceSpaceVO> getPriceSpaces() {
		return priceSpaces;
	}

	public void setPriceSpaces(List<PriceSpaceVO> priceSpaces) {
		this.priceSpaces = priceSpaces;
	}

	public String getChatUsername() {
		return chatUsername;
	}

	public void setChatUsername(String chatUsername) {
		this.chatUsername = chatUsername;
	}

	public String getAvatar_new() {
		return avatar_new;
	}

	public void setAvatar_new(String avatar_new) {
		this.avatar_new = avatar_new;
	}

	public String getBackgroundImg_new() {
		return backgroundImg_new;
	}

	public void setBackgroundImg_new(String backgroundImg_new) {
		this.backgroundImg_new = backgroundImg_new;
	}

	/**
	 * studentId and teacherId are primitive longs that default to 0. They are separate from the
	 * Integer id and userId fields.
	 */
	public long getStudentId() {
		return studentId;
	}

	public void setStudentId(long studentId) {
		this.studentId = studentId;
	}

	public long getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(long teacherId) {
		this.teacherId = teacherId;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getNew_level() {
		return new_level;
	}

	public void setNew_level(String new_level) {
		this.new_level = new_level;
	}

	public String getTeacherLevel() {
		return teacherLevel;
	}

	public void setTeacherLevel(String teacherLevel) {
		this.teacherLevel = teacherLevel;
	}

	public String getChinaName() {
		return chinaName;
	}

	public void setChinaName(String chinaName) {
		this.chinaName = chinaName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getMobileNum() {
		return mobileNum;
	}

	public void setMobileNum(String mobileNum) {
		this.mobileNum = mobileNum;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public int getIdcardnum() {
		return idcardnum;
	}

	public void setIdcardnum(int idcardnum) {
		this.idcardnum = idcardnum;
	}

	public int getAchievenum() {
		return achievenum;
	}

	public void setAchievenum(int achievenum) {
		this.achievenum = achievenum;
	}

	public String getGrade_group() {
		return grade_group;
	}

	public void setGrade_group(String grade_group) {
		this.grade_group = grade_group;
	}

	/**
	 * Overload of setAvgScore. An int argument selects this version and an Integer argument
	 * selects the boxed one above. Both end up writing the same int field.
	 */
	public void setAvgScore(int avgScore) {
		this.avgScore = avgScore;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getProvince_id() {
		return province_id;
	}

	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	/**
	 * Returns the stored list, which is null until set. Callers that iterate over it need a null
	 * check.
	 */
	public List<AuthenticationVO> getAuthList() {
		return authList;
	}

	public void setAuthList(List<AuthenticationVO> authList) {
		this.authList = authList;
	}

	public String getService_type() {
		return service_type;
	}

	public void setService_type(String service_type) {
		this.service_type = service_type;
	}

	public String getService_name() {
		return service_name;
	}

	public void setService_name(String service_name) {
		this.service_name = service_name;
	}

	public String getIsConsultExpert() {
		return isConsultExpert;
	}

	public void setIsConsultExpert(String isConsultExpert) {
		this.isConsultExpert = isConsultExpert;
	}

	public String getTitle_name() {
		return title_name;
	}

	public void setTitle_name(String title_name) {
		this.title_name = title_name;
	}

	/**
	 * title_name and major_name are plain Strings with no default, so they read as null until set.
	 */
	public String getMajor_name() {
		return major_name;
	}

	public void setMajor_name(String major_name) {
		this.major_name = major_name;
	}

}

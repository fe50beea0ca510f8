/*
 * Twelve school grades. The code runs from 1 to 12 across all levels, while the group (1 primary,
 * 2 junior middle, 3 senior middle) and the grade name restart at each level. For example, code 7
 * is group 2's first grade.
 */
package com.bu54.teacher.bean;

public enum GradeEnum {
	xiaoxue_1(1,"小学",1,"一年级"),
	xiaoxue_2(1,"小学",2,"二年级"),
	xiaoxue_3(1,"小学",3,"三年级"),
	xiaoxue_4(1,"小学",4,"四年级"),
	xiaoxue_5(1,"小学",5,"五年级"),
	xiaoxue_6(1,"小学",6,"六年级"),
	chuzhong_1(2,"初中",7,"一年级"),
	chuzhong_2(2,"初中",8,"二年级"),
	chuzhong_3(2,"初中",9,"三年级"),
	gaozhong_1(3,"高中",10,"一年级"),
	gaozhong_2(3,"高中",11,"二年级"),
	gaozhong_3(3,"高中",12,"三年级");
	/**
	 * 组
	 */
	int group;
	/**
	 * 组名
	 */
	String groupName;
	/**
	 * 年级代码
	 */
	int code;
	/**
	 * 年级名
	 */
	String name;
	
	private GradeEnum(int group,String groupName,int code,String name){
		this.group=group;
		this.groupName=groupName;
		this.code=code;
		this.name=name;
	}
	/**
	 * An instance method, so it needs some constant to be called on; codes outside 1 to 12 return
	 * null.
	 */
	public GradeEnum fromCode(int code){
		switch (code) {
		case 1:
			return GradeEnum.xiaoxue_1;
		case 2:
			return GradeEnum.xiaoxue_2;
		case 3:
			return GradeEnum.xiaoxue_3;
		case 4:
			return GradeEnum.xiaoxue_4;
		case 5:
			return GradeEnum.xiaoxue_5;
		case 6:
			return GradeEnum.xiaoxue_6;
		case 7:
			return GradeEnum.chuzhong_1;
		case 8:
			return GradeEnum.chuzhong_2;
		case 9:
			return GradeEnum.chuzhong_3;
		case 10:
			return GradeEnum.gaozhong_1;
		case 11:
			return GradeEnum.gaozhong_2;
		case 12:
			return GradeEnum.gaozhong_3;
		default:
			return null;
		}
	}
	public int getCode() {
		return code;
	}
	/**
	 * Setters change the constant itself, and since each constant is a single shared instance, the
	 * change is seen everywhere in the process.
	 */
	public void setCode(int code) {
		this.code = code;
	}
	public int getGroup() {
		return group;
	}
	public void setGroup(int group) {
		this.group = group;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
}

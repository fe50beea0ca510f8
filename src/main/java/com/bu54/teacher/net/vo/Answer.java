/*
 * Serializable bean of three strings, a child's birthday and an answer's description and name,
 * each with a getter and a setter. The birthday is kept as a String, so no date format is checked
 * here.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class Answer implements Serializable {
	private static final long serialVersionUID = 1L;

	private String childBirthday;
	private String answerDesc;
	private String answerName;

	public String getChildBirthday() {
		return childBirthday;
	}

	public void setChildBirthday(String childBirthday) {
		this.childBirthday = childBirthday;
	}

	public String getAnswerDesc() {
		return answerDesc;
	}

	public void setAnswerDesc(String answerDesc) {
		this.answerDesc = answerDesc;
	}

	public String getAnswerName() {
		return answerName;
	}

	public void setAnswerName(String answerName) {
		this.answerName = answerName;
	}
}

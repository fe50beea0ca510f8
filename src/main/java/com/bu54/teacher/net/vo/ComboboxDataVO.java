/*
 * Groups the option lists for several pickers, each a list of SearchItemVO, with one tips string.
 * The accessors only store and return references, so the list handed in is the same list handed
 * back.
 */
package com.bu54.teacher.net.vo;

import java.util.List;

/**
 * The class does not implement Serializable, so Java serialization of it, or of any object that
 * holds it, throws NotSerializableException.
 */
public class ComboboxDataVO {
	
	private List<SearchItemVO> topicGradeList;
	
	private List<SearchItemVO> topicSubjectList;
	
	private List<SearchItemVO> liveLengthList;
	
	private List<SearchItemVO> waitingDurationList;
	
	private String online_tips;

	public List<SearchItemVO> getWaitingDurationList() {
		return waitingDurationList;
	}

	public void setWaitingDurationList(List<SearchItemVO> waitingDurationList) {
		this.waitingDurationList = waitingDurationList;
	}

	public List<SearchItemVO> getLiveLengthList() {
		return liveLengthList;
	}

	public void setLiveLengthList(List<SearchItemVO> liveLengthList) {
		this.liveLengthList = liveLengthList;
	}

	public List<SearchItemVO> getTopicGradeList() {
		return topicGradeList;
	}

	public void setTopicGradeList(List<SearchItemVO> topicGradeList) {
		this.topicGradeList = topicGradeList;
	}

	public List<SearchItemVO> getTopicSubjectList() {
		return topicSubjectList;
	}

	public void setTopicSubjectList(List<SearchItemVO> topicSubjectList) {
		this.topicSubjectList = topicSubjectList;
	}

	public String getOnline_tips() {
		return online_tips;
	}

	public void setOnline_tips(String online_tips) {
		this.online_tips = online_tips;
	}
}

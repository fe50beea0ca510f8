/*
 * Rating submission of twelve strings: user ids, an average and three part scores, message text,
 * status, rater reference, item, version and source id. All of them are set through setters only.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class SnRatingSVO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * create_user_id and update_user_id are set independently; the class does not copy one into
	 * the other.
	 */
	private String create_user_id;
	/**
	 * avg_score is stored as given and is never computed from service_score, exterior_score and
	 * lecture_score in this class; each one is set on its own.
	 */
	private String avg_score;
	private String service_score;
	private String exterior_score;
	private String lecture_score;
	private String msg_content;
	private String status;
	private String ref_rater;
	private String update_user_id;
	private String item;
	private String version_new;
	private String from_id;

	public void setCreate_user_id(String create_user_id) {
		this.create_user_id = create_user_id;
	}

	public void setAvg_score(String avg_score) {
		this.avg_score = avg_score;
	}

	public void setService_score(String service_score) {
		this.service_score = service_score;
	}

	public void setExterior_score(String exterior_score) {
		this.exterior_score = exterior_score;
	}

	public void setLecture_score(String lecture_score) {
		this.lecture_score = lecture_score;
	}

	public void setMsg_content(String msg_content) {
		this.msg_content = msg_content;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setRef_rater(String ref_rater) {
		this.ref_rater = ref_rater;
	}

	public void setUpdate_user_id(String update_user_id) {
		this.update_user_id = update_user_id;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public void setVersion_new(String version_new) {
		this.version_new = version_new;
	}

	public void setFrom_id(String from_id) {
		this.from_id = from_id;
	}
}

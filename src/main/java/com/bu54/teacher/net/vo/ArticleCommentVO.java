/*
 * Serializable comment on an article: commenter, content, date, praise count and whether the
 * viewer has praised it. headUrl, id, commentorName, commentDate and genderStr have getters only,
 * and articleId has a setter only, so through these methods the first group can't be set and
 * articleId can't be read back.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;
import java.util.Date;

public class ArticleCommentVO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Primitive int, so it is 0 when never set.
	 */
	private int praiseCount;
	/**
	 * Its getter is isHasPraised, the bean form of the field name hasPraised.
	 */
	private boolean hasPraised;
	private String headUrl;
	private String id;
	private String commentorName;
	private Date commentDate;
	private String commentContent;
	private String commentorId;
	private String genderStr;
	private String articleId;

	public int getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public boolean isHasPraised() {
		return hasPraised;
	}

	public void setHasPraised(boolean hasPraised) {
		this.hasPraised = hasPraised;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public String getId() {
		return id;
	}

	public String getCommentorName() {
		return commentorName;
	}

	public Date getCommentDate() {
		return commentDate;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public String getCommentorId() {
		return commentorId;
	}

	public void setCommentorId(String commentorId) {
		this.commentorId = commentorId;
	}

	public String getGenderStr() {
		return genderStr;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}
}

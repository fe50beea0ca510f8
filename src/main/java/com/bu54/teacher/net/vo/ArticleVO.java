/*
 * Serializable article entry that also carries paging values (page, pageSize, total) besides the
 * article's counts, title, type name and teacher. Several fields are one-way here: teacherInfo,
 * articleId, title, articleTypeName and total are only read, and userId, teacherId and pageSize
 * are only written.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class ArticleVO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * A nested TeacherVO with a getter only, so it is null unless filled by other means than this
	 * class's methods.
	 */
	private TeacherVO teacherInfo;
	/**
	 * Like the other int fields, it defaults to 0 when not set.
	 */
	private int page;
	private int articleLook;
	private int articleComment;
	private String userId;
	private String articleId;
	private String teacherId;
	private String title;
	private String articleTypeName;
	private int pageSize;
	private int total;

	public TeacherVO getTeacherInfo() {
		return teacherInfo;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getArticleLook() {
		return articleLook;
	}

	public void setArticleLook(int articleLook) {
		this.articleLook = articleLook;
	}

	public int getArticleComment() {
		return articleComment;
	}

	public void setArticleComment(int articleComment) {
		this.articleComment = articleComment;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getArticleId() {
		return articleId;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	public String getTitle() {
		return title;
	}

	public String getArticleTypeName() {
		return articleTypeName;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotal() {
		return total;
	}
}

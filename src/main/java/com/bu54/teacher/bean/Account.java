/*
 * Serializable holder of the signed-in user's session data: user id, token, teacher detail, chat
 * credentials and several signature values, filled field by field or from a server TeacherInfoVO.
 * The chat getters turn a missing value into an empty string so callers need no null check.
 */
package com.bu54.teacher.bean;

import android.text.TextUtils;

import com.bu54.teacher.net.vo.TeacherDetail;
import com.bu54.teacher.net.vo.TeacherInfoVO;

import java.io.Serializable;

public class Account implements Serializable {
    /**
     * Role codes are strings, with "2" for teacher and "1" for student.
     */
    public static final String ROLE_TEACHER = "2";
    public static final String ROLE_STUDENT = "1";
    private long userId;
    private String token;
    private TeacherDetail teacherDetail;
    private String ChatPassword;
    private String ChatUsername;
    private String tls_sign;

    private String file_sign;

    public String getFile_sign() {
        return file_sign;
    }

    public void setFile_sign(String file_sign) {
        this.file_sign = file_sign;
    }

    private String buketname;
    public String getBuketname() {
        return buketname;
    }

    public void setBuketname(String buketname) {
        this.buketname = buketname;
    }



    public String getTls_sign() {
        return tls_sign;
    }

    public void setTls_sign(String tls_sign) {
        this.tls_sign = tls_sign;
    }

    public Account(){

    }

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public TeacherDetail getTeacherDetail() {
		return teacherDetail;
	}

	public void setTeacherDetail(TeacherDetail teacherDetail) {
		this.teacherDetail = teacherDetail;
	}


	public String getChatPassword() {
		if (ChatPassword == null) {
			return "";
		}
		return ChatPassword;
	}

	public void setChatPassword(String chatPassword) {
		this.ChatPassword = chatPassword;
	}

	public String getChatUsername() {
		if (ChatUsername == null) {
			return "";
		}
		return ChatUsername;
	}

	public void setChatUsername(String chatUsername) {
		this.ChatUsername = chatUsername;
	}

	/**
	 * Copies only values the VO actually carries: null objects are skipped, and so are empty
	 * strings for token, user id and chat fields. Skipped fields keep their defaults (userId 0,
	 * the rest null).
	 */
	public Account(TeacherInfoVO vo) {
		if (vo.getTls_sign() != null) {
			setTls_sign(vo.getTls_sign());
		}
		if (vo.getFile_sign() != null) {
			setFile_sign(vo.getFile_sign());
		}
		if (vo.getBuketname() != null) {
			setBuketname(vo.getBuketname());
		}
		if (vo.getTeacherDetail() != null) {
			setTeacherDetail(vo.getTeacherDetail());
		}
		if (!TextUtils.isEmpty(vo.getToken())) {
			setToken(vo.getToken());
		}

		if (!TextUtils.isEmpty(vo.getUser_id())) {
			// The id arrives as text and is parsed here, e.g. "1024" becomes 1024L; a non-numeric
			// string makes Long.valueOf throw NumberFormatException and the constructor fails.
			setUserId(Long.valueOf(vo.getUser_id()));
		}
		if (!TextUtils.isEmpty(vo.getChatUsername())) {
			setChatUsername(vo.getChatUsername());
		}
		if (!TextUtils.isEmpty(vo.getChatPassword())) {
			setChatPassword(vo.getChatPassword());
		}
	}

}

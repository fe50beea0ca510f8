/*
 * Builds a value object from a chat message's extension attributes: the message constructor reads
 * each attribute by key into its own field, and the accessors then expose them. Every read in that
 * constructor sits in its own try block that prints the stack trace and moves on. A missing or
 * unreadable attribute therefore leaves only that field at its default (null, or 0 for type), and
 * later fields are still filled. The no-argument constructor leaves every field at its default,
 * for callers that fill them through setters.
 */
package com.bu54.teacher.net.vo;

import com.bu54.teacher.util.Utils;
import com.easemob.chat.EMMessage;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the value Java derives changes whenever the fields change,
 * and earlier serialized copies then fail to deserialize.
 */
public class Ext implements Serializable {
	
	private int type;
	private String avatar_new;
	private String avatar;
	private String user_id;
	private String gender;
	private String role;
	private String nickname;
	private String tag_nickname;
	private String tag_avatar;
	private String tag_avatar_new;
	private String tag_gender;
	private String tag_role;
	private String extEvaluate;
	private String askId;
	private String extContent;
	/**
	 * 课堂id
	 */
	private String roomid;
	
	
	public Ext(){
		
	}
	/**
	 * Every statement here is wrapped in a catch of Exception, so the constructor returns normally
	 * even for a null message, giving an object with all fields at their defaults. askId comes
	 * from Utils.getAskId, and a failure there leaves askId null.
	 */
	public Ext(EMMessage message){
		try {
			setAskId(Utils.getAskId(message));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// type is read as an int first; if that throws, the string form is parsed instead. For a
		// string attribute "3" the fallback sets type to 3. Text such as "abc" makes parseInt
		// throw, and type stays 0.
		try {
			this.type = message.getIntAttribute("type");
		} catch (Exception e) {
			e.printStackTrace();
			/*
			 * fall back to the string form of the attribute
			 */
			try {
				this.type = Integer.parseInt(message.getStringAttribute("type"));
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			
		}
		
		// Each key string equals its field name. Whether the read throws or yields null, a key the
		// message lacks ends with that field null without stopping construction.
		try {
			this.avatar_new = message.getStringAttribute("avatar_new");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			this.avatar = message.getStringAttribute("avatar");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			this.user_id = message.getStringAttribute("user_id");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			this.gender = message.getStringAttribute("gender");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			this.role = message.getStringAttribute("role");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			this.nickname = message.getStringAttribute("nickname");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			this.tag_nickname = message.getStringAttribute("tag_nickname");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			this.tag_avatar = message.getStringAttribute("tag_avatar");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			this.tag_avatar_new = message.getStringAttribute("tag_avatar_new");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			this.tag_gender = message.getStringAttribute("tag_gender");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			this.tag_role = message.getStringAttribute("tag_role");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			this.extEvaluate = message.getStringAttribute("extEvaluate");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			this.extContent = message.getStringAttribute("extContent");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			this.roomid = message.getStringAttribute("roomid");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getAvatar_new() {
		return avatar_new;
	}
	public void setAvatar_new(String avatar_new) {
		this.avatar_new = avatar_new;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getRole() {
		return role;
	}
	public void setRole(String role) {
		this.role = role;
	}

	
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getTag_nickname() {
		return tag_nickname;
	}
	public void setTag_nickname(String tag_nickname) {
		this.tag_nickname = tag_nickname;
	}
	public String getTag_avatar() {
		return tag_avatar;
	}
	public void setTag_avatar(String tag_avatar) {
		this.tag_avatar = tag_avatar;
	}
	public String getTag_avatar_new() {
		return tag_avatar_new;
	}
	public void setTag_avatar_new(String tag_avatar_new) {
		this.tag_avatar_new = tag_avatar_new;
	}
	public String getTag_gender() {
		return tag_gender;
	}
	public void setTag_gender(String tag_gender) {
		this.tag_gender = tag_gender;
	}
	public String getTag_role() {
		return tag_role;
	}
	public void setTag_role(String tag_role) {
		this.tag_role = tag_role;
	}
	public String getExtEvaluate() {
		return extEvaluate;
	}
	public void setExtEvaluate(String extEvaluate) {
		this.extEvaluate = extEvaluate;
	}
	public String getAskId() {
		return askId;
	}
	public void setAskId(String askId) {
		this.askId = askId;
	}

	public String getExtContent() {
		return extContent;
	}

	public void setExtContent(String extContent) {
		this.extContent = extContent;
	}

	public String getRoomid() {
		return roomid;
	}

	public void setRoomid(String roomid) {
		this.roomid = roomid;
	}
}

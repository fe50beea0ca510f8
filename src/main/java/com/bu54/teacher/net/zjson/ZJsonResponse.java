/*
 * Reply envelope that ZIJsonFactory fills from server JSON. code, msg, time and the ids are copied
 * from the reply. data holds a mapped model object, a List, or a raw org.json value.
 */
package com.bu54.teacher.net.zjson;

import java.util.List;

public class ZJsonResponse<T>{

	/**
     * 返回码
     */
	private Integer code;
	/**
     * 返回消息内容
     */
    private String msg = "成功";
    /**
     * 
     *返回时间。 
     */
    private long time;

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
	
	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public static <T> ZJsonResponse<T> getDefault() {
		return new ZJsonResponse<T>();
	}
	
	/**
     * 返回的json对应对象
     */
    private T data;

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	private String objId = "";

	private String yid = "";
	private String token = "";
	
	public String getObjId() {
		if (this.objId != null && !"".equals(this.objId)) {
			return this.objId;
		}
		// Before data is set, an empty objId makes this return null, and that is what
		// ZIJsonFactory sees when the reply has no objId key.
		if (this.data != null) {
			if (this.data instanceof List) {
				List temp = (List) this.data;
				if (temp != null && temp.size() > 0) {
					return ZJsonConstants.getObjId(temp.get(0).getClass());
				}
			} else {
				return ZJsonConstants.getObjId(this.data.getClass());
			}
		}
		return null;
	}

	public String getYid() {
		return yid;
	}

	public void setYid(String yid) {
		this.yid = yid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	/**
	 * time is a primitive, so it always appears in the output. msg appears unless it was set to
	 * null, and a null code is left out.
	 */
	public String toJson() {
		return JsonUtil.getJsonFromObject(this);
	}

	@Override
	public String toString() {
		return "ZJsonResponse [toJson()=" + toJson() + "]";
	}

}

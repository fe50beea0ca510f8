/*
 * Request envelope sent to the server. The constructor fills in the token from GlobalCache, a
 * device id from the telephony service and the app version code. toJson serializes every non-null
 * declared field, data included, through JsonUtil. setData also fixes objId from the data's class
 * through ZJsonConstants, unless an objId was already set.
 */
package com.bu54.teacher.net.zjson;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.bu54.teacher.application.Bu54Application;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.GlobalUtils;

import java.util.List;

public class ZJsonRequest<T> {
	private String objId = "";
	private String yid = "";
    private String token = "";
	private String code = null;
	// 验证码
	private String yzmid = null;
	private String fromid = "Android";
	private String channel = "Android";
	private String client_type = "teacher";
	private String sub_class = "mobile";
	
	private int version;
	
	/**
	 * Bu54Application's instance must already exist. Any failure while reading the device id,
	 * including a null service, leaves yid empty.
	 */
	public ZJsonRequest() {
		this.token = GlobalCache.getInstance().getToken();
		TelephonyManager tm = (TelephonyManager) Bu54Application.getInstance()
				.getApplicationContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			this.yid = tm.getDeviceId();
		} catch (Exception e) {
			this.yid = "";
		}
		this.version = GlobalUtils.getVersionCode();
	}

	public static <T> ZJsonRequest<T> getDefault() {
		return new ZJsonRequest<T>();
	}
	
	/**
     * 传递的json对应的对象
     */
    private T data;

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
		// A non-empty objId is kept. Otherwise a List uses its first element's class, and an empty
		// list gives a null objId, which drops the key from the JSON.
		this.objId = getObjId();
	}
	
	public String getObjId() {
		if (this.objId != null && !"".equals(this.objId)) {
			return this.objId;
		}
		if (this.data != null) {
			if (this.data instanceof List) {
				List temp = (List) this.data;
				if (temp != null && temp.size() > 0) {
					return ZJsonConstants.getObjId(temp.get(0).getClass());
				} else
					return null;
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

	public String toJson() {
		return JsonUtil.getJsonFromObject(this);
	}

	@Override
	public String toString() {
		return "ZJsonRequest [toJson()=" + toJson() + "]";
	}
	
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Reads yzmid, the same field that setVericodeId and setYzmid write.
	 */
	public String getTokenid() {
		return this.yzmid;
	}

	public void setVericodeId(String vericodeid) {
		this.yzmid = vericodeid;
	}
	
	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
	
	
	public String getYzmid() {
		return yzmid;
	}

	public void setYzmid(String yzmid) {
		this.yzmid = yzmid;
	}

	public String getFromid() {
		return fromid;
	}

	public void setFromid(String fromid) {
		this.fromid = fromid;
	}


}

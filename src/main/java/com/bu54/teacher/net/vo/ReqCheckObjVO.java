/*
 * Plain serializable bean for a request carrying code, outboundtelno, client_type, type,
 * remote_addr, version, yid and yzmid, all as strings; every accessor reads or writes its private
 * field unchanged.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class ReqCheckObjVO implements Serializable {
	/**
	 * The explicit serialVersionUID keeps the serialized form's identity stable while fields are
	 * added or removed; changing it breaks deserialization of data written before.
	 */
	private static final long serialVersionUID = -5791345985053398185L;
	private String code;
	private String outboundtelno;
    private String client_type;
    private String type;
    private String remote_addr;
    private String version;
    private String yid;
    private String yzmid;
    
	public String getYzmid() {
		return yzmid;
	}
	public void setYzmid(String yzmid) {
		this.yzmid = yzmid;
	}
	public String getYid() {
		return yid;
	}
	public void setYid(String yid) {
		this.yid = yid;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getOutboundtelno() {
		return outboundtelno;
	}
	public void setOutboundtelno(String outboundtelno) {
		this.outboundtelno = outboundtelno;
	}
	public String getClient_type() {
		return client_type;
	}
	public void setClient_type(String client_type) {
		this.client_type = client_type;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getRemote_addr() {
		return remote_addr;
	}
	public void setRemote_addr(String remote_addr) {
		this.remote_addr = remote_addr;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	/**
	 * Static accessor that only returns the serialVersionUID constant; because it is static it is
	 * not an instance bean property.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
}

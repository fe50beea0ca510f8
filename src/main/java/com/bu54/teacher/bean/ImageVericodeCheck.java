package com.bu54.teacher.bean;

import com.bu54.teacher.handler.IHttpCallback;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.zjson.ZJsonRequest;

/**
 * A request the server turned back with code 5555 (image verification code needed): the ticket,
 * the url and what is needed to send the request again once the code is entered. Form posts carry
 * an IHttpCallback and a String body, JSON posts a BaseRequestCallback and a ZJsonRequest.
 */
public class ImageVericodeCheck {
	private String imageVericodeId;
	private String requestUrl;
	private IHttpCallback callBack;
	private String data;
	private BaseRequestCallback callBack2;
	private ZJsonRequest data2;

	public ImageVericodeCheck(String imageVericodeId, String requestUrl, IHttpCallback callBack, String data) {
		this.imageVericodeId = imageVericodeId;
		this.requestUrl = requestUrl;
		this.callBack = callBack;
		this.data = data;
	}

	public ImageVericodeCheck(String imageVericodeId, String requestUrl, BaseRequestCallback callBack2,
			ZJsonRequest data2) {
		this.imageVericodeId = imageVericodeId;
		this.requestUrl = requestUrl;
		this.callBack2 = callBack2;
		this.data2 = data2;
	}

	public String getImageVericodeId() {
		return imageVericodeId;
	}

	public String getRequestUrl() {
		return requestUrl;
	}

	public IHttpCallback getCallBack() {
		return callBack;
	}

	public String getData() {
		return data;
	}

	public BaseRequestCallback getCallBack2() {
		return callBack2;
	}

	public ZJsonRequest getData2() {
		return data2;
	}
}

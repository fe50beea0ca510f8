/*
 * Links a picture to the item named by o_id; pic can be read and set, while o_id can only be set.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class LiveQuestionPicUrlVo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String o_id;
	private String pic;

	public void setO_id(String o_id) {
		this.o_id = o_id;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}

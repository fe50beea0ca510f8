/*
 * Describes one courseware item for live teaching: id, name, size and creation time as strings
 * plus a list of detail entries, all read-only.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;
import java.util.List;

public class LiveCoursewareVO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The only writable field, so a selection can be marked on the object itself; it starts false.
	 */
	private boolean selected;
	private String cw_id;
	private List<LiveCoursewareDetailVO> list;
	private String size;
	private String create_time;
	private String cw_name;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getCw_id() {
		return cw_id;
	}

	public List<LiveCoursewareDetailVO> getList() {
		return list;
	}

	public String getSize() {
		return size;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getCw_name() {
		return cw_name;
	}
}

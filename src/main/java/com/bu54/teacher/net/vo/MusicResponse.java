/*
 * Wraps the MusicInfo result list; getData hands back the stored list reference, null when unset.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;
import java.util.List;

public class MusicResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<MusicInfo> data;

	public List<MusicInfo> getData() {
		return data;
	}
}

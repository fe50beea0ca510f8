/*
 * Read-only pair of an int volume id and a volume name; the id is 0 when never set.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class VolumeVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private int volumeId;
	private String volumeName;

	public int getVolumeId() {
		return volumeId;
	}

	public String getVolumeName() {
		return volumeName;
	}
}

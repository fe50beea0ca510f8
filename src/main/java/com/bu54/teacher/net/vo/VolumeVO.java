package com.bu54.teacher.net.vo;

import java.io.Serializable;

public class VolumeVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String volumeId;
	private String volumeName;

	public String getVolumeId() {
		return volumeId;
	}

	public String getVolumeName() {
		return volumeName;
	}
}

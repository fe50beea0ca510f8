// Stand-in for the Yixia VCamera SDK's MediaObject (a recording of the camera recorder, which can't
// be had here): the recorded video's output path.
package com.yixia.camera.model;

import java.io.Serializable;

public class MediaObject implements Serializable {
    private String outputVideoPath;

    public String getOutputVideoPath() {
        return outputVideoPath;
    }
}

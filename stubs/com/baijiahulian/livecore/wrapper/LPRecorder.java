// Stand-in for the Baijiayun live SDK's LPRecorder (camera/microphone publisher of a live-class engine that can't be had here).
// The room's recorder keeps the publishing state it is told; nothing is captured or sent.
package com.baijiahulian.livecore.wrapper;

import com.baijiahulian.avsdk.liveplayer.CameraGLTextureView;
import com.baijiahulian.livecore.context.LPConstants;

public interface LPRecorder {
    void setPreview(CameraGLTextureView view);

    void setCaptureVideoDefinition(LPConstants.LPResolutionType type);

    void switchCamera();

    void openBeautyFilter();

    void closeBeautyFilter();

    void openFlashLight();

    void closeFlashLight();

    void publish();

    void stopPublishing();

    boolean isPublishing();

    void attachVideo();

    void detachVideo();

    boolean isVideoAttached();

    void attachAudio();

    void detachAudio();

    boolean isAudioAttached();

    void invalidVideo();
}

// Stand-in for the Tencent AV SDK's AVVideoCtrl (video control of a live audio/video engine that can't be had here): no video.
// Turning the camera on or off and switching it answer success through their callbacks, posted on the main looper;
// there is no camera device, so getCamera gives null.
package com.tencent.av.sdk;

public class AVVideoCtrl {
    private boolean cameraOn;
    private int cameraId;
    private float beautyParam;
    private CameraPreviewChangeCallback previewChangeCallback;

    AVVideoCtrl() {
    }

    public static class EnableCameraCompleteCallback {
        protected void onComplete(boolean enable, int result) {
        }
    }

    public static class SwitchCameraCompleteCallback {
        protected void onComplete(int cameraId, int result) {
        }
    }

    public interface CameraPreviewChangeCallback {
        void onCameraPreviewChangeCallback(int cameraId);
    }

    /** No camera or decoder runs, so there are no video statistics. */
    public String getQualityTips() {
        return "";
    }

    /** 0: the request is taken; the outcome (success) comes through the callback. */
    public int enableCamera(final int camera, final boolean enable, final EnableCameraCompleteCallback callback) {
        synchronized (this) {
            cameraOn = enable;
            if (enable) {
                cameraId = camera;
            }
        }
        AVContext.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onComplete(enable, 0);
                }
            }
        });
        return 0;
    }

    /** 0: the request is taken; the outcome (success) comes through the callback, then the preview change is told. */
    public int switchCamera(final int camera, final SwitchCameraCompleteCallback callback) {
        final CameraPreviewChangeCallback preview;
        synchronized (this) {
            cameraId = camera;
            preview = cameraOn ? previewChangeCallback : null;
        }
        AVContext.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onComplete(camera, 0);
                }
                if (preview != null) {
                    preview.onCameraPreviewChangeCallback(camera);
                }
            }
        });
        return 0;
    }

    /** The android.hardware.Camera in use; none, as there is no device. */
    public Object getCamera() {
        return null;
    }

    public synchronized void inputBeautyParam(float value) {
        beautyParam = value;
    }

    public synchronized void setCameraPreviewChangeCallback(CameraPreviewChangeCallback callback) {
        previewChangeCallback = callback;
    }
}

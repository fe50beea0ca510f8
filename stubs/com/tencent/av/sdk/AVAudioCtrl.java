// Stand-in for the Tencent AV SDK's AVAudioCtrl (audio control of a live audio/video engine that can't be had here):
// keeps whether the audio service runs, whether mic and speaker are on and which data callbacks are registered; no sound.
package com.tencent.av.sdk;

import java.util.HashSet;
import java.util.Set;

public class AVAudioCtrl {
    private boolean traeStarted;
    private boolean micOn;
    private boolean speakerOn;
    private final Set<Integer> audioDataCallbacks = new HashSet<>();

    AVAudioCtrl() {
    }

    public synchronized String getQualityTips() {
        return "audio service:" + (traeStarted ? "on" : "off") + " mic:" + (micOn ? "on" : "off")
                + " speaker:" + (speakerOn ? "on" : "off") + "\n";
    }

    /** Always takes the change: there is no device to refuse it. */
    public synchronized boolean enableMic(boolean enable) {
        micOn = enable;
        return true;
    }

    public synchronized boolean enableSpeaker(boolean enable) {
        speakerOn = enable;
        return true;
    }

    public synchronized void unregistAudioDataCallback(int srcType) {
        audioDataCallbacks.remove(srcType);
    }

    public synchronized void startTRAEService() {
        traeStarted = true;
    }

    public synchronized void stopTRAEService() {
        traeStarted = false;
    }
}

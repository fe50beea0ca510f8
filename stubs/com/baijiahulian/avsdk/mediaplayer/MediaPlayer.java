// Stand-in for the Baijiayun AV SDK's MediaPlayer (a native live/VOD player engine that can't be had here):
// opening, preparing, playing and seeking answer through the MediaPlayerListener, posted on the main looper; nothing is
// decoded or drawn, so size and duration stay 0 and the position is only where it was last sought to.
package com.baijiahulian.avsdk.mediaplayer;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

public class MediaPlayer {
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean debugInfo;
    private MediaPlayerListener listener;
    private SurfaceView display;
    private String dataSource;
    private int appId;
    private boolean opened;
    private boolean playing;
    private int position;
    private float speed = 1f;

    public MediaPlayer() {
    }

    public void setDebugInfo(boolean debugInfo) {
        this.debugInfo = debugInfo;
    }

    public void setMediaPlayerListener(MediaPlayerListener listener) {
        this.listener = listener;
    }

    public void _setDisplay(SurfaceView view) {
        display = view;
    }

    public void setDataSource(String url, int appId) {
        this.dataSource = url;
        this.appId = appId;
    }

    /** Opens the source: success and prepared when a source is set, else an error report. */
    public void _prepareAsync() {
        if (dataSource == null || dataSource.isEmpty()) {
            post(new Event() {
                @Override
                void fire(MediaPlayerListener l) {
                    l.onErrorReport(-1, 0);
                }
            });
            return;
        }
        opened = true;
        position = 0;
        post(new Event() {
            @Override
            void fire(MediaPlayerListener l) {
                l.onOpenSucess();
                l.onPrepared();
            }
        });
    }

    public void play() {
        if (!opened) {
            return;
        }
        playing = true;
        post(new Event() {
            @Override
            void fire(MediaPlayerListener l) {
                l.onWillPlay();
            }
        });
    }

    public boolean pause() {
        if (!opened) {
            return false;
        }
        playing = false;
        return true;
    }

    public boolean close() {
        boolean was = opened;
        opened = false;
        playing = false;
        position = 0;
        return was;
    }

    public void seekTo(int position) {
        if (!opened) {
            return;
        }
        this.position = Math.max(0, position);
        post(new Event() {
            @Override
            void fire(MediaPlayerListener l) {
                l.onSeekComplete();
            }
        });
    }

    public int getCurrentPlayPos() {
        return position;
    }

    public int _getDuration() {
        return 0;
    }

    public int _getVideoWidth() {
        return 0;
    }

    public int _getVideoHeight() {
        return 0;
    }

    public void speedUp(float speed) {
        this.speed = speed;
    }

    public void onDestroy() {
        close();
        listener = null;
        display = null;
    }

    public void _releasePlayer() {
        close();
        dataSource = null;
    }

    private abstract static class Event {
        abstract void fire(MediaPlayerListener l);
    }

    private void post(final Event e) {
        main.post(new Runnable() {
            @Override
            public void run() {
                MediaPlayerListener l = listener;
                if (l != null) {
                    e.fire(l);
                }
            }
        });
    }
}

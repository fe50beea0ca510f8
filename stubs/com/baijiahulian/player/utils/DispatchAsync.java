// Stand-in for the Baijiayun video player SDK's DispatchAsync (the SDK's worker/main-thread helper; the SDK can't be had
// here): runs runInBackground on a worker thread, then runInMain on the main looper.
package com.baijiahulian.player.utils;

import android.os.Handler;
import android.os.Looper;

public class DispatchAsync {

    public static void dispatchAsync(final SimpleDispatchRunnable runnable) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                runnable.runInBackground();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        runnable.runInMain();
                    }
                });
            }
        }, "DispatchAsync").start();
    }

    /** Both steps are optional: override the ones needed. */
    public static class SimpleDispatchRunnable {
        public void runInBackground() {
        }

        public void runInMain() {
        }
    }
}

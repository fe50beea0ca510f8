// Stand-in for the Baidu Map SDK's SDKInitializer (the SDK's native engine can't be had here):
// there is nothing to load, so initializing does nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
        // The stand-in map needs no engine, key check or native library.
    }
}

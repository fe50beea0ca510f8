// Stand-in for the Baijiayun AV SDK's ViETextureViewRenderer (video renderer of a native live-stream engine that can't be had
// here): hands out a plain TextureView that shows nothing.
package com.baijiahulian.avsdk.liveplayer;

import android.content.Context;
import android.view.TextureView;

public class ViETextureViewRenderer {
    public static TextureView CreateRenderer(Context context, boolean useOpenGLES2) {
        return new TextureView(context);
    }
}

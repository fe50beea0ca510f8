// Stand-in for the Baijiayun AV SDK's CameraGLTextureView (the camera preview of a native capture engine that can't be had
// here): a plain TextureView that shows nothing.
package com.baijiahulian.avsdk.liveplayer;

import android.content.Context;
import android.view.TextureView;

public class CameraGLTextureView extends TextureView {
    public CameraGLTextureView(Context context) {
        super(context);
    }
}

/*
 * Paints the view's drawable cropped to a circle in place of the usual ImageView drawing, since
 * super.onDraw is never called. onDraw gets a bitmap from toBitmap, scales it to cover a circle as
 * wide as the shorter side of the padded content area, and fills that circle with a clamped bitmap
 * shader. The paint and matrix are reused across draws.
 */
package com.bu54.teacher.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image cropped to a centred circle (head icons).
 */
public class CircleImageView extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = toBitmap(getDrawable());
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (bitmap == null || width <= 0 || height <= 0) {
            return;
        }
        // The circle fits the shorter side, so a 200×120 content area gives a diameter of 120.
        float diameter = Math.min(width, height);
        // Centre-crop the bitmap onto the circle.
        float scale = Math.max(diameter / bitmap.getWidth(), diameter / bitmap.getHeight());
        // Example: a 300×150 bitmap with diameter 120 gives scale max(0.4, 0.8) = 0.8, which makes
        // it 240×120. The height fits and the width spills over by 120, split evenly by the
        // translation below.
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        shaderMatrix.setScale(scale, scale);
        // The translation comes after scaling so that the scaled bitmap's centre lands on the
        // circle's centre.
        shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(shaderMatrix);
        paint.setShader(shader);
        canvas.drawCircle(cx, cy, diameter / 2f, paint);
    }

    static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Colour drawables have no size of their own; a small bitmap of the colour does.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 2;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 2;
        // Each call with a non-bitmap drawable allocates a new bitmap, so onDraw makes one per
        // frame for such drawables.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // setBounds must come before draw so the drawable fills exactly the new bitmap.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}

package com.bu54.teacher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Two sine waves along the bottom of the "mine" header: a translucent one behind and one in
 * front, each filled down to the bottom edge. HeaderWaveHelper sets the colours and moves them.
 */
public class HeaderWaveView extends View {

    private final Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint behindPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /** 0..1: how far the waves have moved along one wave length. */
    private float waveShiftRatio;

    public HeaderWaveView(Context context) {
        super(context);
        init();
    }

    public HeaderWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeaderWaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        frontPaint.setStyle(Paint.Style.FILL);
        behindPaint.setStyle(Paint.Style.FILL);
        setColors(0x808FECDB, 0x4050D8C0);
    }

    public void setColors(int frontColor, int behindColor) {
        frontPaint.setColor(frontColor);
        behindPaint.setColor(behindColor);
        invalidate();
    }

    public void setWaveShiftRatio(float ratio) {
        waveShiftRatio = ratio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        float amplitude = height / 6f;
        float waterLine = height / 2f;
        drawWave(canvas, behindPaint, width, height, amplitude, waterLine, waveShiftRatio + 0.25f);
        drawWave(canvas, frontPaint, width, height, amplitude, waterLine, waveShiftRatio);
    }

    private void drawWave(Canvas canvas, Paint paint, int width, int height, float amplitude,
                          float waterLine, float shift) {
        double omega = 2 * Math.PI / width;
        path.reset();
        path.moveTo(0, height);
        for (int x = 0; x <= width; x += 4) {
            float y = (float) (waterLine + amplitude * Math.sin(omega * x + 2 * Math.PI * shift));
            path.lineTo(x, y);
        }
        path.lineTo(width, height);
        path.close();
        canvas.drawPath(path, paint);
    }
}

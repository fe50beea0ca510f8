/*
 * Draws an image span centred on the middle of the text's ascent-to-descent range instead of
 * sitting on the baseline.
 */
package com.bu54.teacher.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

public class CenterAlignImageSpan extends ImageSpan {

    public CenterAlignImageSpan(Drawable b) {
        super(b);
    }

    public CenterAlignImageSpan(Bitmap b) {
        super(b);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text,
            int start, int end, float x, int top, int y, int bottom,
            @NonNull Paint paint) {
        Drawable b = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // With baseline y 100, ascent -28 and descent 7, (7 + 100 + 100 - 28) / 2 = 89; a drawable
        // 40 high then starts at 89 - 20 = 69.
        int textBelowMiddle = (fm.descent + y + y + fm.ascent) / 2;
        int drawableHeight = b.getBounds().bottom;
        int translateY = textBelowMiddle - drawableHeight / 2;
        canvas.save();
        canvas.translate(x, translateY);
        b.draw(canvas);
        canvas.restore();
    }

}

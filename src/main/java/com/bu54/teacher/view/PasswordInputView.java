/*
 * Draws a fixed six-cell number box over a plain EditText. init turns the field into a numeric
 * password input capped at six characters, with no cursor, long press or background. onMeasure
 * gives the cells a square default height. onDraw paints the border, the five inner dividers and
 * one dot per character typed. The text itself stays in the EditText, and only its length reaches
 * the drawing.
 */
package com.bu54.teacher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Six-digit pay password box: a row of six cells with a dot for each digit typed. The digits are
 * kept as the EditText's text, so getText and text watchers work as usual.
 */
public class PasswordInputView extends EditText {

    private static final int PASSWORD_LENGTH = 6;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float density;

    public PasswordInputView(Context context) {
        super(context);
        init();
    }

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PasswordInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Density converts the dp sizes used below (stroke, minimum height, corner radius) into
        // pixels.
        density = getResources().getDisplayMetrics().density;
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter caps typed or pasted text at six characters; onDraw also stops at six
        // dots.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        setCursorVisible(false);
        setLongClickable(false);
        setBackgroundDrawable(null);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The stroke is at least one pixel wide, so the border does not vanish on low-density
        // screens.
        borderPaint.setStrokeWidth(Math.max(1f, density));
        borderPaint.setColor(0xFFCCCCCC);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(Color.BLACK);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cells are square unless the layout fixes the height.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // A 600 px wide box has 100 px cells, so its height becomes 100 px. The 40 dp floor
            // wins only for narrow boxes: 180 px wide at density 2 gives 30 px, which is raised to
            // 80 px.
            int height = getMeasuredWidth() / PASSWORD_LENGTH;
            setMeasuredDimension(getMeasuredWidth(), Math.max(height, (int) (40 * density)));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting the rectangle by half the stroke keeps the whole border line inside the view
        // instead of clipping its outer half.
        float half = borderPaint.getStrokeWidth() / 2;
        float width = getWidth();
        float height = getHeight();
        rect.set(half, half, width - half, height - half);
        canvas.drawRoundRect(rect, 4 * density, 4 * density, borderPaint);
        float cell = width / PASSWORD_LENGTH;
        for (int i = 1; i < PASSWORD_LENGTH; i++) {
            canvas.drawLine(cell * i, 0, cell * i, height, borderPaint);
        }
        int length = getText() == null ? 0 : getText().length();
        // The dot radius is an eighth of the smaller of cell width and height, so dots still fit
        // when the layout fixes a short height.
        float radius = Math.min(cell, height) / 8;
        for (int i = 0; i < length && i < PASSWORD_LENGTH; i++) {
            canvas.drawCircle(cell * i + cell / 2, height / 2, radius, dotPaint);
        }
    }
}

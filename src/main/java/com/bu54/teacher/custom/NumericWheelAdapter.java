/*
 * Computes each label on demand from the two bounds instead of keeping a list. Every index gets
 * its text by adding the index to the minimum.
 */
package com.bu54.teacher.custom;

/**
 * Wheel items for the whole numbers from minValue to maxValue, both included.
 */
public class NumericWheelAdapter implements WheelAdapter {

    private final int minValue;
    private final int maxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        // A reversed range such as (5, 3) gives 0 items instead of a negative count.
        return Math.max(0, maxValue - minValue + 1);
    }

    @Override
    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        return String.valueOf(minValue + index);
    }

    @Override
    public int getMaximumLength() {
        // Both ends are measured because a negative minimum can be longer; for example, (-100, 5)
        // gives 4.
        return Math.max(String.valueOf(maxValue).length(), String.valueOf(minValue).length());
    }
}

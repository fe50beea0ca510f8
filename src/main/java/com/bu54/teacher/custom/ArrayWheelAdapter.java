/*
 * Serves a possibly null array to a wheel as text, calling toString() on each element when asked.
 * A null array reads as empty and null elements as null text.
 */
package com.bu54.teacher.custom;

/**
 * Wheel items from an array; each item is shown through its toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

    private final T[] items;

    public ArrayWheelAdapter(T[] items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public String getItem(int index) {
        if (items == null || index < 0 || index >= items.length || items[index] == null) {
            return null;
        }
        return items[index].toString();
    }

    /**
     * Length of the longest non-null item's text; items 5, 12 and 100 give 3, and a null or
     * all-null array gives 0.
     */
    @Override
    public int getMaximumLength() {
        int max = 0;
        if (items != null) {
            for (T item : items) {
                if (item != null) {
                    max = Math.max(max, item.toString().length());
                }
            }
        }
        return max;
    }
}

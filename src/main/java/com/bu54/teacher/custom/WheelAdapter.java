package com.bu54.teacher.custom;

/**
 * Items shown by a {@link WheelView}.
 */
public interface WheelAdapter {

    int getItemsCount();

    /** The text of the item at index, or null when index is out of range. */
    String getItem(int index);

    /** Length of the longest item text, or -1 when unknown. */
    int getMaximumLength();
}

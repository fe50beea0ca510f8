package com.bu54.teacher.custom;

/**
 * Told when the user starts moving a {@link WheelView} and when it has come to rest on an item.
 */
public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}

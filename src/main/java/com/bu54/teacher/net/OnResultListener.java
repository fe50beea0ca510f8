package com.bu54.teacher.net;

/**
 * Result of a ResponseUtils: the outcome and the values read from the answer.
 */
public interface OnResultListener<T> {
    void onResult(T result, Object[] objects);
}

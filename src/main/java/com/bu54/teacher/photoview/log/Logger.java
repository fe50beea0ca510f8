/*
 * Logging contract of five method pairs, v, d, i, w and e, each taking a tag and a message, with
 * an overload that also takes a Throwable, all returning an int.
 */
package com.bu54.teacher.photoview.log;

public interface Logger {

    public int v(String tag, String msg);

    public int v(String tag, String msg, Throwable tr);

    public int d(String tag, String msg);

    public int d(String tag, String msg, Throwable tr);

    public int i(String tag, String msg);

    public int i(String tag, String msg, Throwable tr);

    public int w(String tag, String msg);

    public int w(String tag, String msg, Throwable tr);

    public int e(String tag, String msg);

    public int e(String tag, String msg, Throwable tr);
}

package com.bu54.teacher.net;

/**
 * Commands that a ResponseUtils knows how to read.
 */
public class CommandCode {
    /** ubus/services/PerformJsonRequest: a list of rows plus paging values. */
    public static final int COMMAND_PERFORM = 1;
}

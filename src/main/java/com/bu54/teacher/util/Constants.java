package com.bu54.teacher.util;

/**
 * Names of the preference file that keeps the saved login account, and of its keys.
 */
public class Constants {
    public static final String PREFRENCE_NAME_MAIN = "bu54_main";
    /** JSON text {username, password} of the last saved account. */
    public static final String PREFRENCE_NAME_ACCOUNT = "account";
    public static final String PREFRENCE_NAME_USERNAME = "username";
    public static final String PREFRENCE_NAME_PASSWORD = "password";
    public static final String PREFRENCE_NAME_SAVE_PASSWORD = "save_password";
}

// Stand-in part shared by the sign-in and share services (QQ, Weibo, Umeng social): the account signed in on the phone's
// QQ and Weibo apps, named by the system property bu54.social.account that a run sets. Unset: there is none, so sign-in
// and share end as not installed or cancelled. Set: that account signs in and shares; its uid is a number made from the
// name and its token is made from the name and the uid.
package com.bu54.stub;

public final class SocialAccount {
    public static final String PROPERTY = "bu54.social.account";

    private SocialAccount() {
    }

    /** The account's name, or null when none is set. */
    public static String name() {
        String name = System.getProperty(PROPERTY);
        return name == null || name.trim().isEmpty() ? null : name.trim();
    }

    public static String uid() {
        String name = name();
        return name == null ? null : String.valueOf(name.hashCode() & 0x7fffffffL);
    }

    public static String token() {
        String name = name();
        return name == null ? null : "token-" + uid() + "-" + name;
    }

    /** Whether token is the signed-in account's. */
    public static boolean owns(String token) {
        return token != null && token.equals(token());
    }
}

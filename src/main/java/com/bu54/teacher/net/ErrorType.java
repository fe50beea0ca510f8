package com.bu54.teacher.net;

/**
 * XMPP error types. Each constant keeps the lower-case string used on the wire.
 */
public enum ErrorType {
	ok("ok"),
    cancel("cancel"),
    continue_processing("continue"),
    modify("modify"),
    auth("auth"),
    wait("wait");
	private String value;
	/**
     * Returns the error type from an XMPP string.
     *
     * @param errorType the error type value passed in XMPP packets.
     * @return the corresponding ErrorType.
     * @throws IllegalArgumentException if the value matches none of the
     *         defined error types.
     */
    public static ErrorType fromXMPP(String errorType) {
        // Null fails with NullPointerException, unlike an unknown string, which fails with
        // IllegalArgumentException.
        if (errorType == null) {
            throw new NullPointerException();
        }
        // Matching ignores case, so "WAIT" and "wait" both map to wait.
        errorType = errorType.toLowerCase();
        // Only cancel, continue, modify, auth and wait are checked, so "ok" throws like an unknown
        // value.
        if (cancel.toXMPP().equals(errorType)) {
            return cancel;
        }
        else if (continue_processing.toXMPP().equals(errorType)) {
            return continue_processing;
        }
        else if (modify.toXMPP().equals(errorType)) {
            return modify;
        }
        else if (auth.toXMPP().equals(errorType)) {
            return auth;
        }
        else if (wait.toXMPP().equals(errorType)) {
            return wait;
        }
        throw new IllegalArgumentException("Type invalid:"+errorType);
    }
    
    ErrorType(String value){
    	this.value = value;
    }
    
    /**
     * Returns the error type as the XMPP String value.
     *
     * @return the error type as a String.
     */
    public String toXMPP() {
        return value;
    }
}

/*
 * Maps named error conditions to a hyphenated condition string, an ErrorType category and a
 * numeric code, and looks a condition up by its code. Each constant's constructor stores the three
 * values, the getters hand them back, and fromCode compares its argument against the code of each
 * constant in turn. For example, fromCode(4042) returns recipient_unavailable, whose getMsg() is
 * "recipient-unavailable" and whose getType() is ErrorType.wait. All 23 codes are distinct, so the
 * order of the checks in fromCode does not change which constant a code maps to.
 */
package com.bu54.teacher.net;

public enum PacketError {
	ok("ok", ErrorType.ok, 2001),
    bad_request("bad-request", ErrorType.modify, 4001),
    conflict("conflict", ErrorType.cancel, 4091),
    feature_not_implemented("feature-not-implemented", ErrorType.cancel, 5011),
    forbidden("forbidden", ErrorType.auth, 4031),
    gone("gone", ErrorType.modify, 3021),
    internal_server_error("internal-server-error", ErrorType.wait, 5001),
    item_not_found("item-not-found", ErrorType.cancel, 4041),
    user_not_found("user-not-found", ErrorType.modify, 4002),
    not_acceptable("not-acceptable", ErrorType.modify, 4061),
    not_allowed("not-allowed", ErrorType.cancel, 4051),
    not_authorized("not-authorized", ErrorType.auth, 4011),
    payment_required("payment-required", ErrorType.auth, 4021),
    recipient_unavailable("recipient-unavailable", ErrorType.wait, 4042),
    redirect("redirect", ErrorType.modify, 3022),
    registration_required("registration-required", ErrorType.auth, 4071),
    remote_server_not_found("remote-server-not-found", ErrorType.cancel, 4043),
    remote_server_timeout("remote-server-timeout", ErrorType.wait, 5041),
    resource_constraint("resource-constraint", ErrorType.wait, 5002),
    service_unavailable("service-unavailable", ErrorType.cancel, 5031),
    subscription_required("subscription-required", ErrorType.auth, 4072),
    undefined_condition("undefined-condition", ErrorType.wait, 5003),
    unexpected_request("unexpected-request", ErrorType.wait, 4003);
    ;
	
	/**
	 * Stored as a boxed Integer but set only from the int constructor argument, so it is never
	 * null and getCode can unbox it without a check. The three fields are package-private, so code
	 * in the same package can read them without the getters.
	 */
	Integer code;
	ErrorType type;
	/**
	 * Holds the condition name in hyphenated form, for example "item-not-found" for
	 * item_not_found, and getMsg returns it unchanged.
	 */
	String msg;
	PacketError(String msg, ErrorType type, int code){
		this.code = code;
		this.type = type;
		this.msg = msg;
	}
	/**
     * Returns the error code associated with the error condition.
     *
     * @return the error code.
     */
    public int getCode() {
        return code;
    }
    public String getMsg() {
        return msg;
    }

    /**
     * Returns the error type associated with the error condition.
     *
     * @return the error type.
     */
    public ErrorType getType() {
        return type;
    }
    
    /**
     * Looks up a condition by code through a linear scan. An unknown code such as 1234 throws
     * IllegalArgumentException.
     */
    public static PacketError fromCode(int code){
    	// ok is tested first and user_not_found second, ahead of their declaration order. Because
    	// no two constants share a code, this order only changes how many comparisons run: 2001
    	// matches after one comparison and 4003 after all 23.
    	if (ok.getCode() == code) {
            return ok;
        }
        else if (user_not_found.getCode() == code) {
            return user_not_found;
        }
        else if (bad_request.getCode() == code) {
            return bad_request;
        }
        else if (conflict.getCode() == code) {
            return conflict;
        }
        else if (feature_not_implemented.getCode() == code) {
            return feature_not_implemented;
        }
        else if (forbidden.getCode() == code) {
            return forbidden;
        }
        else if (gone.getCode() == code) {
            return gone;
        }
        else if (internal_server_error.getCode() == code) {
            return internal_server_error;
        }
        else if (item_not_found.getCode() == code) {
            return item_not_found;
        }
        else if (not_acceptable.getCode() == code) {
            return not_acceptable;
        }
        else if (not_allowed.getCode() == code) {
            return not_allowed;
        }
        else if (not_authorized.getCode() == code) {
            return not_authorized;
        }
        else if (payment_required.getCode() == code) {
            return payment_required;
        }
        else if (recipient_unavailable.getCode() == code) {
            return recipient_unavailable;
        }
        else if (redirect.getCode() == code) {
            return redirect;
        }
        else if (registration_required.getCode() == code) {
            return registration_required;
        }
        else if (remote_server_not_found.getCode() == code) {
            return remote_server_not_found;
        }
        else if (remote_server_timeout.getCode() == code) {
            return remote_server_timeout;
        }
        else if (resource_constraint.getCode() == code) {
            return resource_constraint;
        }
        else if (service_unavailable.getCode() == code) {
            return service_unavailable;
        }
        else if (subscription_required.getCode() == code) {
            return subscription_required;
        }
        else if (undefined_condition.getCode() == code) {
            return undefined_condition;
        }
        else if (unexpected_request.getCode() == code) {
            return unexpected_request;
        }
        
        // Reached for any code not listed, including 0 and negative values, so a caller passing a
        // code from outside this enum must catch IllegalArgumentException.
        throw new IllegalArgumentException("Code invalid:"+code);
    }
}

// Stand-in for the Baijiayun common network v2 BJRequestBody (a request body of a vendor HTTP library that can't be had
// here): keeps the form fields.
package com.baijiahulian.common.networkv2;

import java.util.HashMap;
import java.util.Map;

public class BJRequestBody {
    private final Map<String, String> form;

    private BJRequestBody(Map<String, String> form) {
        this.form = form;
    }

    public static BJRequestBody createWithFormEncode(Map<String, String> params) {
        return new BJRequestBody(params == null ? new HashMap<String, String>() : new HashMap<>(params));
    }
}

// Stand-in for the Baijiayun live SDK's LPError (an error of a live-class service that can't be had here). Data type only:
// the stand-in's rooms report no errors.
package com.baijiahulian.livecore.context;

public class LPError {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

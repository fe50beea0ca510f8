/*
 * Unchecked exception whose four constructors only hand a message, a cause, both or neither to
 * RuntimeException, so throwers need not declare it.
 */
package com.bu54.teacher.exception;

public class NetErrorException extends RuntimeException {

    public NetErrorException() {
        super();
    }

    public NetErrorException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public NetErrorException(String detailMessage) {
        super(detailMessage);
    }

    public NetErrorException(Throwable throwable) {
        super(throwable);
    }

}

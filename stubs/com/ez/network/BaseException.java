// Stand-in for the camera vendor's RTC SDK network error (com.ez.network): an error code and a message.
package com.ez.network;

public class BaseException extends Exception {
    public final int code;
    public String msg;

    public BaseException(int code) {
        super("error " + code);
        this.code = code;
    }
}

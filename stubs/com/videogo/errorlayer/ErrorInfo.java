// Stand-in for the camera cloud SDK's error report sent with player messages (com.videogo).
package com.videogo.errorlayer;

import com.videogo.exception.BaseException;

public class ErrorInfo {
    public int errorCode;
    public String description;

    public ErrorInfo(BaseException e) {
        this.errorCode = e.getErrorCode();
        this.description = e.getMessage();
    }

    @Override
    public String toString() {
        return "ErrorInfo{errorCode=" + errorCode + ", description=" + description + "}";
    }
}

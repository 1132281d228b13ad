// Stand-in for the QQ SDK's sign-in error, passed to IUiListener.onError.
package com.tencent.tauth;

public class UiError {

    private final int code;
    private final String message;

    UiError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "UiError " + code + ": " + message;
    }
}

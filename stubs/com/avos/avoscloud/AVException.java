// Stand-in for LeanCloud's error type, handed to IM callbacks by the in-memory IM replacement.
package com.avos.avoscloud;

public class AVException extends Exception {
    private final int code;

    public AVException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

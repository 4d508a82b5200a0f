/*
 * Unchecked exception carrying a numeric error code and a message, the message also passed to
 * RuntimeException.
 */
package com.ralvalor.baselibrary.exception;

/**
 * 服务端返回的业务错误，code见ErrorMapping
 */
public class ServerException extends RuntimeException {
    public int code;
    public String message;

    public ServerException(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }
}

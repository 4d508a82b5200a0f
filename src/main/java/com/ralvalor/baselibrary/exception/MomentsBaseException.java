/*
 * Exception that wraps a cause and adds a public error code, a message first copied from the
 * cause, and a key path that defaults to MomentsConstants.MOMENTS_PATH_DEFAULT. ExceptionEngine
 * overwrites the message in every branch.
 */
package com.ralvalor.baselibrary.exception;

import com.ralvalor.baselibrary.constant.MomentsConstants;

public class MomentsBaseException extends Exception {

    /** 错误码 */
    public int code;

    /** 错误信息 */
    public String errorMessage;

    /** 错误key */
    public String keyPath = MomentsConstants.MOMENTS_PATH_DEFAULT;

    public MomentsBaseException(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
        this.errorMessage = throwable.getMessage();
    }

    public String getKeyPath() {
        return keyPath;
    }

    public void setKeyPath(String keyPath) {
        this.keyPath = keyPath;
    }

}

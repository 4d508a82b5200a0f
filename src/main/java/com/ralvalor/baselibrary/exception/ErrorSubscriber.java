/*
 * RxJava Observer base whose onError turns any Throwable into a MomentsBaseException, wrapping
 * unknown types with code UNKNOWN, and hands it to the subclass's typed onError.
 */
package com.ralvalor.baselibrary.exception;

import io.reactivex.Observer;

public abstract class ErrorSubscriber<T> implements Observer<T> {

    @Override
    public void onError(Throwable e) {
        if (e instanceof MomentsBaseException) {
            onError((MomentsBaseException)e);
        } else {
            onError(new MomentsBaseException(e, ErrorMapping.UNKNOWN));
        }
    }

    protected abstract void onError(MomentsBaseException error);

}

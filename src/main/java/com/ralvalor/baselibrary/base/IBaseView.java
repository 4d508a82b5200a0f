/*
 * View contract that BaseObserver calls: loading shown and hidden per key, errors passed as
 * exceptions, and toasts.
 */
package com.ralvalor.baselibrary.base;

import com.ralvalor.baselibrary.exception.MomentsBaseException;

public interface IBaseView {
    void showLoading(String msg,String key);
    void hideLoading(String key);
    void showError(MomentsBaseException ex);
    void showToast(String msg);
}

/*
 * Observer that reports one request's progress to an IBaseView. It shows loading on subscribe and
 * hides it on each item, or on completion if no item came. On error it hides loading, tags the
 * exception with the request path and passes it to showError.
 */
package com.ralvalor.baselibrary.base;

import com.ralvalor.baselibrary.exception.ErrorSubscriber;
import com.ralvalor.baselibrary.exception.MomentsBaseException;

import io.reactivex.disposables.Disposable;

public class BaseObserver<T> extends ErrorSubscriber<T> {
    private IBaseView baseView;
    private boolean showLoading;
    private String loadingText;

    /**
     * "DEFAULT" is the key BaseFragment treats as a page-content error.
     */
    private String requestPath = "DEFAULT";

    /**
     * Set by onNext and read in onComplete, so loading is not hidden a second time.
     */
    private boolean received;

    public BaseObserver(IBaseView baseView, boolean showLoading) {
        // Default loading text used when the caller gives none.
        this(baseView, showLoading, "正在加载……");
    }

    public BaseObserver(IBaseView baseView, String loadingText) {
        this(baseView, true, loadingText);
    }

    /**
     * 显示加载框，并指定请求路径
     */
    public BaseObserver(IBaseView baseView, String loadingText, String requestPath) {
        this(baseView, true, loadingText, requestPath);
    }


    public BaseObserver(IBaseView baseView, boolean showLoading, String loadingText) {
        this(baseView, showLoading, loadingText, "DEFAULT");
    }

    /**
     * 可自定义加载key，便于异常处理
     */
    public BaseObserver(IBaseView baseView, boolean showLoading, String loadingText, String requestPath) {
        this.baseView = baseView;
        this.showLoading = showLoading;
        this.loadingText = loadingText;
        this.requestPath = requestPath;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // The request path goes with the show, so the view can tell requests apart.
        if (showLoading)
            baseView.showLoading(loadingText, requestPath);
    }


    @Override
    public void onComplete() {
        // A request that ends without an item hides its loading here.
        if (showLoading && !received)
            baseView.hideLoading(requestPath);
    }

    @Override
    public void onNext(T t) {
        received = true;
        // Loading is hidden when an item arrives, and on completion only when none did.
        if (showLoading)
            baseView.hideLoading(requestPath);
    }

    @Override
    protected void onError(MomentsBaseException ex) {

        if (showLoading)
            baseView.hideLoading(requestPath);

        // The key path is set before showError because the view routes on it.
        ex.setKeyPath(requestPath);
        baseView.showError(ex);
        ex.printStackTrace();
    }
}

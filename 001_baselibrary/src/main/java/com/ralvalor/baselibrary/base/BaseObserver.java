package com.ralvalor.baselibrary.base;

import com.ralvalor.baselibrary.exception.ErrorSubscriber;
import com.ralvalor.baselibrary.exception.MomentsBaseException;

import io.reactivex.disposables.Disposable;

/**
 * 此基类重写了onSubscribe()和onNext()方法,并可以根据情况自动处理Loading提示，以及简单的Error提示
 * 子类应该重写onError(MomentsBaseException)方法，来处理不同情况下的异常
 */
public class BaseObserver<T> extends ErrorSubscriber<T> {

    private IBaseView baseView;
    protected boolean showLoading;
    private String loadingText;
    /**
     * "DEFAULT" is the key BaseFragment.showError treats as content loading; errors then use the
     * placeholder layout instead of a toast.
     */
    private String requestPath = "DEFAULT";
    private boolean received;

    /**
     * @param baseView    处理回调的View
     * @param showLoading 是否显示全局Loading
     */
    public BaseObserver(IBaseView baseView, boolean showLoading) {
        this(baseView, showLoading, "正在加载……");
    }

    /**
     * @param baseView    处理回调的View
     * @param loadingText 全局Loading提示
     */
    public BaseObserver(IBaseView baseView, String loadingText) {
        this(baseView, true, loadingText);
    }

    /**
     * @param baseView    处理回调的View
     * @param loadingText 全局Loading提示
     * @param requestPath 请求路径
     */
    public BaseObserver(IBaseView baseView, String loadingText, String requestPath) {
        this(baseView, true, loadingText, requestPath);
    }

    /**
     * @param baseView    处理回调的View
     * @param showLoading 是否显示全局Loading
     * @param loadingText 全局Loading提示
     */
    public BaseObserver(IBaseView baseView, boolean showLoading, String loadingText) {
        this(baseView, showLoading, loadingText, "DEFAULT");
    }

    /**
     * @param baseView    处理回调的View
     * @param showLoading 是否显示全局Loading
     * @param loadingText 全局Loading提示
     * @param requestPath 请求路径
     */
    public BaseObserver(IBaseView baseView, boolean showLoading, String loadingText, String requestPath) {
        this.baseView = baseView;
        this.showLoading = showLoading;
        this.loadingText = loadingText;
        this.requestPath = requestPath;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Loading shown here is hidden by onNext or onError, or by onComplete when no item came.
        if (showLoading) {
            baseView.showLoading(loadingText, requestPath);
        }
    }

    @Override
    public void onNext(T t) {
        received = true;
        if (showLoading) {
            baseView.hideLoading(requestPath);
        }
    }

    @Override
    protected void onError(MomentsBaseException ex) {
        if (showLoading) {
            baseView.hideLoading(requestPath);
        }
        // The key path is set before showError because the view branches on it to choose between
        // layout and toast.
        ex.setKeyPath(requestPath);
        baseView.showError(ex);
        ex.printStackTrace();
    }

    @Override
    public void onComplete() {
        if (showLoading && !received) {
            baseView.hideLoading(requestPath);
        }
    }

}

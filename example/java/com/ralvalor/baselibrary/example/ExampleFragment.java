/*
 * Shows one moments text inside a fragment. initData replaces any error from the moments source
 * with the exception that ExceptionEngine.handleException returns. It then ties the stream to the
 * lifecycle provider and subscribes a BaseObserver, which is given this fragment and a loading
 * text. Each string it receives is written into the moments TextView. The loading type is cover,
 * and the error parent is that TextView's parent.
 */
package com.ralvalor.baselibrary.example;

import android.arch.lifecycle.Lifecycle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvalor.baselibrary.R;
import com.ralvalor.baselibrary.base.BaseFragment;
import com.ralvalor.baselibrary.base.BaseObserver;
import com.ralvalor.baselibrary.base.LoadingType;
import com.ralvalor.baselibrary.exception.ExceptionEngine;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * Loads the moments through a BaseObserver, with the loading and error views over its content.
 */
public class ExampleFragment extends BaseFragment {
    /**
     * Where the moments come from: a real app asks its server here.
     */
    public static Observable<String> moments = Observable.just("今天团队聚餐，感谢大家的努力！");

    /**
     * Set in initView; getErrorParentView and onNext dereference it, so they rely on initView
     * having run before them.
     */
    private TextView momentsView;

    @Override
    protected int getRootView() {
        return R.layout.example_fragment;
    }

    @Override
    protected void initView(View rootView, LayoutInflater inflater) {
        momentsView = rootView.findViewById(R.id.example_moments);
    }

    @Override
    protected LoadingType getLoadingType() {
        return LoadingType.LOAD_TYPE_COVER;
    }

    @Override
    protected ViewGroup getErrorParentView() {
        return (ViewGroup) momentsView.getParent();
    }

    @Override
    protected void initData(LifecycleProvider<Lifecycle.Event> provider) {
        // The cast picks the Function overload of onErrorResumeNext, so the lambda is read as a
        // mapping from the error to a replacement stream rather than as a source.
        moments.onErrorResumeNext((Function<Throwable, Observable<String>>) e -> Observable.error(ExceptionEngine.handleException(e)))
                .compose(provider.bindToLifecycle())
                .subscribe(new BaseObserver<String>(this, "正在加载……") {
                    @Override
                    public void onNext(String text) {
                        super.onNext(text);
                        momentsView.setText(text);
                    }
                });
    }
}

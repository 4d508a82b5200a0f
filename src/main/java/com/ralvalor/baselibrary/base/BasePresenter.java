/*
 * Presenter base that keeps the lifecycle provider given at construction and returns it from
 * getProvider.
 */
package com.ralvalor.baselibrary.base;

import android.arch.lifecycle.Lifecycle;

import com.trello.rxlifecycle2.LifecycleProvider;

/**
 * presenter基类
 */

public class BasePresenter{
    private LifecycleProvider<Lifecycle.Event> provider;

    public BasePresenter(LifecycleProvider<Lifecycle.Event> provider) {
        this.provider = provider;
    }

    public LifecycleProvider<Lifecycle.Event> getProvider() {
        return provider;
    }


}

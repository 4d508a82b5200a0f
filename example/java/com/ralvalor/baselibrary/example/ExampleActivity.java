package com.ralvalor.baselibrary.example;

import android.arch.lifecycle.Lifecycle;

import com.ralvalor.baselibrary.R;
import com.ralvalor.baselibrary.base.BaseActivity;
import com.trello.rxlifecycle2.LifecycleProvider;

/**
 * The example screen: a toolbar with a title above the moments that ExampleFragment loads.
 */
public class ExampleActivity extends BaseActivity {

    @Override
    protected int getRootView() {
        return R.layout.example_activity;
    }

    @Override
    protected void initView() {
        setMomentsTitle("Moments");
    }

    @Override
    protected void initData(LifecycleProvider<Lifecycle.Event> provider) {
    }
}

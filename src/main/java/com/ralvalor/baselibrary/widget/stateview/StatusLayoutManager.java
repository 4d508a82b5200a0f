/*
 * Collects click listeners for the error, empty and no-network views through its Builder. regist
 * creates a SwitchStatusLayoutManager for a parent with those listeners; listeners never set are
 * passed as null.
 */
package com.ralvalor.baselibrary.widget.stateview;

import android.view.View;
import android.view.ViewGroup;

/**
 * 状态布局管理：在父布局上注册加载、错误、空数据、无网络视图
 */
public class StatusLayoutManager {
    private final Builder builder;

    public StatusLayoutManager(Builder builder) {
        this.builder = builder;
    }

    /**
     * 在父布局上注册状态布局，状态视图会盖住父布局原有的内容
     */
    public SwitchStatusLayoutManager regist(ViewGroup parent) {
        // Each call builds a new manager with its own state and reads the listeners now, so later
        // Builder changes don't reach it.
        return new SwitchStatusLayoutManager(parent, builder.errorClickListener,
                builder.emptyClickListener, builder.noNetWorkClickListener);
    }

    /**
     * Each add method replaces any earlier listener of its kind.
     */
    public static class Builder {
        private View.OnClickListener errorClickListener;
        private View.OnClickListener emptyClickListener;
        private View.OnClickListener noNetWorkClickListener;

        public Builder addErrorClickListener(View.OnClickListener listener) {
            errorClickListener = listener;
            return this;
        }

        public Builder addEmptyClickListener(View.OnClickListener listener) {
            emptyClickListener = listener;
            return this;
        }

        public Builder addNoNetWorkClickListener(View.OnClickListener listener) {
            noNetWorkClickListener = listener;
            return this;
        }
    }
}

/*
 * Switches a parent between its own children and one inflated status view. Showing a status
 * removes any earlier status view, sets every other child GONE while remembering the visibility
 * each had, and appends the new view. showContentView removes the status view and puts the
 * remembered visibilities back. hideStatusView removes only a matching status view and leaves the
 * content hidden.
 */
package com.ralvalor.baselibrary.widget.stateview;

import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvalor.baselibrary.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 切换父布局上的状态视图与内容，状态视图的id：1 加载，2 错误，3 空数据，4 无网络
 */
public class SwitchStatusLayoutManager {
    /**
     * Stored in statusId for the shown view; 0 means none is shown.
     */
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_ERROR = 2;
    public static final int STATUS_EMPTY = 3;
    public static final int STATUS_NO_NETWORK = 4;

    private final ViewGroup parent;
    private final View.OnClickListener errorClickListener;
    private final View.OnClickListener emptyClickListener;
    private final View.OnClickListener noNetWorkClickListener;

    /**
     * 当前显示的状态视图及其id
     */
    private View statusView;
    private int statusId;
    /**
     * 状态视图显示时被隐藏的内容视图，以及它们原来的可见性
     */
    private final Map<View, Integer> hiddenContent = new HashMap<>();

    SwitchStatusLayoutManager(ViewGroup parent, View.OnClickListener errorClickListener,
                              View.OnClickListener emptyClickListener, View.OnClickListener noNetWorkClickListener) {
        this.parent = parent;
        this.errorClickListener = errorClickListener;
        this.emptyClickListener = emptyClickListener;
        this.noNetWorkClickListener = noNetWorkClickListener;
    }

    public void showContentView() {
        removeStatusView();
        // Each child gets its recorded visibility back, so one that was INVISIBLE before a status
        // view showed stays INVISIBLE.
        for (Map.Entry<View, Integer> content : hiddenContent.entrySet()) {
            content.getKey().setVisibility(content.getValue());
        }
        // Cleared so the next status view records visibilities afresh.
        hiddenContent.clear();
    }

    public void showLoadingView() {
        showLoadingView(null);
    }

    public void showLoadingView(String text) {
        showStatusView(STATUS_LOADING, R.layout.moments_status_loading, text, null);
    }

    public void showErrorView(String text) {
        showStatusView(STATUS_ERROR, R.layout.moments_status_error, text, errorClickListener);
    }

    public void showEmptyView(String text) {
        showStatusView(STATUS_EMPTY, R.layout.moments_status_empty, text, emptyClickListener);
    }

    public void showNoNetWorkView(String text) {
        showStatusView(STATUS_NO_NETWORK, R.layout.moments_status_no_network, text, noNetWorkClickListener);
    }

    /**
     * 隐藏id对应的状态视图，内容由showContentView恢复
     */
    public void hideStatusView(int id) {
        // A mismatched id does nothing: hideStatusView(STATUS_ERROR) while loading shows leaves
        // the loading view in place.
        if (statusId == id) {
            removeStatusView();
        }
    }

    public void release() {
        showContentView();
    }

    private void showStatusView(int id, @LayoutRes int layout, String text, View.OnClickListener listener) {
        // Removing the old status view before the loop keeps it from being recorded and hidden as
        // content.
        removeStatusView();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View content = parent.getChildAt(i);
            // A child already recorded keeps its first visibility. Going from loading to error
            // finds the content GONE and already recorded, so VISIBLE isn't overwritten with GONE.
            // Children added since are recorded now.
            if (!hiddenContent.containsKey(content)) {
                hiddenContent.put(content, content.getVisibility());
                content.setVisibility(View.GONE);
            }
        }
        statusView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        // With text, the layout must contain tv_status_text; null keeps the layout's own text.
        if (text != null) {
            ((TextView) statusView.findViewById(R.id.tv_status_text)).setText(text);
        }
        statusView.setOnClickListener(listener);
        parent.addView(statusView);
        statusId = id;
    }

    private void removeStatusView() {
        if (statusView != null) {
            parent.removeView(statusView);
            statusView = null;
            statusId = 0;
        }
    }
}

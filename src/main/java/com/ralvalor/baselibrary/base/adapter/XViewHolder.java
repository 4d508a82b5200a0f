/*
 * Row holder whose helpers find a child of the item by id on every call, set text or an image
 * resource on it, and return the holder so calls can chain.
 */
package com.ralvalor.baselibrary.base.adapter;

import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * XRecyclerViewAdapter的ViewHolder，按id操作条目里的控件
 */
public class XViewHolder extends RecyclerView.ViewHolder {

    public XViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Nothing is cached. V is inferred from the assignment, so a view of another type throws
     * ClassCastException there, and a missing id gives null.
     */
    public <V extends View> V getView(@IdRes int viewId) {
        return itemView.findViewById(viewId);
    }

    public XViewHolder setText(@IdRes int viewId, CharSequence text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }

    public XViewHolder setImageResource(@IdRes int viewId, @DrawableRes int resId) {
        ImageView imageView = getView(viewId);
        imageView.setImageResource(resId);
        return this;
    }
}

/*
 * Adapter for rows that all share one layout. onCreateViewHolder inflates that layout into an
 * XViewHolder. onBindViewHolder hands the holder, the item and its position to the subclass's
 * bindData, then sets the row's click handler. The row count is the size of dataLists, kept by the
 * base class.
 */
package com.ralvalor.baselibrary.base.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 单一条目布局的RecyclerView适配器，子类在bindData中填充条目
 */
public abstract class XRecyclerViewAdapter<T> extends BaseRecyclerViewAdapter<T, XViewHolder> {
    private final RecyclerView recyclerView;
    @LayoutRes
    private final int layoutId;
    private OnItemClickListener onItemClickListener;

    public XRecyclerViewAdapter(@NonNull RecyclerView recyclerView, List<T> dataLists, @LayoutRes int layoutId) {
        super(dataLists);
        this.recyclerView = recyclerView;
        this.layoutId = layoutId;
    }

    @NonNull
    @Override
    public XViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent without attaching lets the parent's layout params apply, while
        // RecyclerView adds the view itself.
        return new XViewHolder(LayoutInflater.from(recyclerView.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull XViewHolder holder, int position) {
        bindData(holder, getItem(position), position);
        // The listener field is read at click time, so one set after binding still works, and a
        // null one ignores the click. The position passed is the holder's current adapter
        // position, which can differ from the bound position after items move and can be
        // RecyclerView.NO_POSITION.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataLists.size();
    }

    /**
     * 填充条目
     */
    protected abstract void bindData(XViewHolder holder, T data, int position);

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}

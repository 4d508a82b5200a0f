package com.ralvalor.baselibrary.base.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 封装BaseRecyclerViewAdapter<br>
 * 封装操作列表类型相关操作，便于后续拓展<br>
 */
public abstract class BaseRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * The list passed in is kept by reference, not copied. Every mutator below edits it in place
     * and then calls notifyDataSetChanged.
     */
    protected List<T> dataLists;

    /**
     * Starts from an empty mutable ArrayList, so the mutators work without a supplied list.
     */
    public BaseRecyclerViewAdapter() {
        this(new ArrayList<>());
    }

    /**
     * The list must be mutable, because clear, add, remove and set are called on it directly.
     */
    public BaseRecyclerViewAdapter(@NonNull List<T> dataLists) {
        this.dataLists = dataLists;
    }

    /**
     * 获取条目数据
     *
     * @param position 当前数据的位置
     */
    public T getItem(int position) {
        return dataLists.get(position);
    }

    /**
     * 获取所有条目数据<br>
     * 该方法不要轻易使用<br>
     */
    public List<T> getDataLists() {
        // Returns the live list. Changes made through it are not followed by a refresh.
        return dataLists;
    }

    /**
     * 修改所有条目数据<br>
     */
    public void setDataLists(List<T> datas) {
        // The list is cleared first, so a null or empty argument leaves the adapter empty. The
        // adapter's own list is copied before that, so it can be passed back in.
        if (datas == dataLists) datas = new ArrayList<>(datas);
        dataLists.clear();
        if (datas != null && !datas.isEmpty()) {
            dataLists.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * 添加数据
     *
     * @param data 需要添加的数据项
     */
    public void add(T data) {
        dataLists.add(data);
        notifyDataSetChanged();
    }

    /**
     * 添加数据
     *
     * @param position 需要添加数据的位置
     * @param data     需要添加的数据项
     */
    public void add(int position, T data) {
        dataLists.add(position, data);
        notifyDataSetChanged();
    }

    /**
     * 添加数据
     *
     * @param datas 需要添加数据集合
     */
    public void addAll(List<T> datas) {
        dataLists.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * 添加数据
     *
     * @param position 需要添加数据的位置
     * @param datas    需要添加数据集合
     */
    public void addAll(int position, List<T> datas) {
        dataLists.addAll(position, datas);
        notifyDataSetChanged();
    }

    /**
     * 删除数据
     *
     * @param position 需要删除数据的位置
     */
    public void remove(int position) {
        dataLists.remove(position);
        notifyDataSetChanged();
    }

    /**
     * 删除数据
     *
     * @param data 需要删除的数据
     */
    public void remove(T data) {
        // Removes only the first element equal to data. With no match the list is unchanged, but
        // it is still refreshed.
        dataLists.remove(data);
        notifyDataSetChanged();
    }

    /**
     * 替换数据
     *
     * @param location 需要替换数据的位置
     * @param newData  需要插入的新数据
     */
    public void replace(int location, T newData) {
        dataLists.set(location, newData);
        notifyDataSetChanged();
    }

    /**
     * 替换数据
     *
     * @param oldData 需要替换的老数据
     * @param newData 需要插入的新数据
     */
    public void replace(T oldData, T newData) {
        // indexOf uses equals and takes the first match.
        replace(dataLists.indexOf(oldData), newData);
    }

    /**
     * 移动数据项(交换两个位置的数据)
     *
     * @param fromPosition 起始位置
     * @param toPosition   结束位置
     */
    public void move(int fromPosition, int toPosition) {
        // The two items are exchanged and the items between them stay put: moving 0 to 2 on
        // [a,b,c] gives [c,b,a].
        Collections.swap(dataLists, fromPosition, toPosition);
        notifyDataSetChanged();
    }

    /**
     * 清除所有数据
     */
    public void clear() {
        dataLists.clear();
        notifyDataSetChanged();
    }
}

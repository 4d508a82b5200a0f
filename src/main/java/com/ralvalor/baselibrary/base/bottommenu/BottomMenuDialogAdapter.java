/*
 * Shows bottom-menu entries in a RecyclerView, with a row layout for the list type and a grid
 * layout for any other type. In list mode it keeps one shared label width, taken from the longest
 * name by character count among the current and incoming items, drawn at 16dp text size, plus 15dp
 * of padding. addAll recomputes that width before passing the items to the superclass. bindData
 * then applies it to every row's name view. The type must be set before the measurement runs,
 * which is why the constructor assigns it before calling addAll.
 */
package com.ralvalor.baselibrary.base.bottommenu;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;

import com.ralvalor.baselibrary.R;
import com.ralvalor.baselibrary.base.BottomDialogType;
import com.ralvalor.baselibrary.base.adapter.XRecyclerViewAdapter;
import com.ralvalor.baselibrary.base.adapter.XViewHolder;
import com.ralvalor.baselibrary.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class BottomMenuDialogAdapter extends XRecyclerViewAdapter<BottomMenuBean> {
    private Context context;
    private BottomDialogType type;

    /**
     * Longest name from the last measurement, chosen by String length rather than by drawn width.
     */
    private String maxLengthTitle = "";
    /**
     * Shared label width in pixels; it stays 0 until a list-mode measurement runs.
     */
    private int maxTextWidth = 0;

    public BottomMenuDialogAdapter(@NonNull RecyclerView recyclerView, List<BottomMenuBean> dataLists, Context context, BottomDialogType type) {
        super(recyclerView, dataLists, (type == BottomDialogType.BOTTOM_TYPE_LIST ? R.layout.moments_item_bottom_dialog : R.layout.moments_item_bottom_gird_dialog));
        this.context = context;
        this.type = type;
        // Items given here are measured as addAll measures them.
        addAll(new ArrayList<>());
    }

    @Override
    public void addAll(List<BottomMenuBean> datas) {
        if (type == BottomDialogType.BOTTOM_TYPE_LIST) {
            // Reset, then measured over every item the list will hold, so earlier rows keep their
            // room.
            maxTextWidth = 0;
            maxLengthTitle = "";
            // Works on a copy so existing rows are measured too, without changing dataLists before
            // super.addAll adds the new items.
            List<BottomMenuBean> items = new ArrayList<>(dataLists);
            items.addAll(datas);
            for (BottomMenuBean menuBean : items) {
                // The strict comparison keeps the first of several names with equal length.
                if (maxLengthTitle.length() < menuBean.getItemName().length()) {
                    maxLengthTitle = menuBean.getItemName();
                }
            }
            TextPaint textPaint = new TextPaint();
            textPaint.setTextSize(DensityUtil.dip2px(context, 16));
            Rect bounds = new Rect();
            textPaint.getTextBounds(maxLengthTitle, 0, maxLengthTitle.length(), bounds);

            // For example, if the longest name measures 120px and 15dp converts to 30px, every
            // label is set to 150px.
            maxTextWidth = bounds.width() + DensityUtil.dip2px(context, 15);
        }
        super.addAll(datas);
    }

    @Override
    protected void bindData(XViewHolder holder, BottomMenuBean data,int position) {
        holder.setImageResource(R.id.tv_image, data.getItemResources());
        holder.setText(R.id.tv_name, data.getItemName());
        if (type == BottomDialogType.BOTTOM_TYPE_LIST) {
            final View view = holder.getView(R.id.tv_name);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // All rows get the same width, so labels line up. The constructor and addAll set this
            // value.
            layoutParams.width = maxTextWidth;
            view.setLayoutParams(layoutParams);
        }
    }

}

/*
 * Holds one bottom-menu entry: a drawable resource id for its icon and a display name.
 * BottomMenuDialogAdapter binds both into each row and, in list mode, compares name lengths, so a
 * name must be non-null there.
 */
package com.ralvalor.baselibrary.base.bottommenu;

import android.support.annotation.DrawableRes;

public class BottomMenuBean {

    /**
     * 条目资源图片ID
     */
    @DrawableRes
    private int itemResources;
    /**
     * 条目名称
     */
    private String itemName;

    public BottomMenuBean() {

    }

    public BottomMenuBean(@DrawableRes int itemResources, String itemName) {
        this.itemResources = itemResources;
        this.itemName = itemName;
    }

    public int getItemResources() {
        return itemResources;
    }

    public void setItemResources(int itemResources) {
        this.itemResources = itemResources;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
}

package com.ralvalor.baselibrary.base;

/**
 * 底部Dialog类型
 */
public enum BottomDialogType {
    /**
     * list样式外包BottomSheetDialog
     */
    BOTTOM_TYPE_LIST,

    /**
     * grid样式外包BottomSheetDialog
     */
    BOTTOM_TYPE_GIRD,

    /**
     * 不使用
     */
    BOTTOM_TYPE_NONE
}

package com.ralvalor.baselibrary.base;

public enum LoadingType {
    /**
     * In BaseFragment, NONE also means that no one-shot override is set.
     */
    LOAD_TYPE_NONE,// 不加载样式
    LOAD_TYPE_DIALOG,// 弹框样式
    LOAD_TYPE_COVER// 直接在布局上添加
}

/*
 * Integer constants for title alignment: left is 0, centered is 1.
 */
package com.ralvalor.baselibrary.base;

public class TitleGravity {
    /**
     * 标题靠左对齐
     */
    public static final int GRAVITY_LEFT = 0;

    /**
     * 标题居中对齐
     */
    public static final int GRAVITY_CENTER = 1;
}

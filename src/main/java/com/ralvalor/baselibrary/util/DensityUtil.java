/*
 * Converts dp to pixels by screen density: 10dp at density 1.5 is 15 + 0.5 = 15.5, truncated to
 * 15px.
 */
package com.ralvalor.baselibrary.util;

import android.content.Context;

/**
 * dp与px转换
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}

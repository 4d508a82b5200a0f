/*
 * Callback that passes one visibility flag as a boxed Boolean, which may be null.
 */
package com.ralvalor.baselibrary.listener;

public interface PersonalTapVisableListener {
    /**
     * 是否可见
     */
   void visible(Boolean isVisible);
}

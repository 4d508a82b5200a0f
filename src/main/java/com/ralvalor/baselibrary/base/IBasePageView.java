/*
 * Base view contract plus a paging callback that receives a count and last-page and first-page
 * flags.
 */
package com.ralvalor.baselibrary.base;

public interface IBasePageView extends IBaseView {
    void onGetPageInfo(long count, boolean last, boolean first);
}

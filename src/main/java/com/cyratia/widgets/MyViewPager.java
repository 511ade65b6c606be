package com.cyratia.widgets;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager that swipes between the app's pages.
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    /**
     * Shows the page at position, scrolling to it when smooth, else at once; a position past the
     * last page wraps round, as sTracksRoot.getPageIndex does.
     */
    public void showPage(int position, boolean smooth) {
        setCurrentItem(position % getAdapter().getCount(), smooth);
    }
}

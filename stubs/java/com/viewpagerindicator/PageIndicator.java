/*
 * Stand-in for the ViewPagerIndicator library's PageIndicator, which no registry here serves for
 * AndroidX. Only the members the app calls.
 */
package com.viewpagerindicator;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator {

    void setViewPager(ViewPager view);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
